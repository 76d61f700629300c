/*
 * Handles clicks on the row popup menu built by WatchfaceMenuClickListener, reading the owner's
 * watchface, adapter and task pairs. Remove and export each hand the adapter's context to the
 * matching provider before starting its controller, since the providers create no task while their
 * context is null.
 */
package com.ralvevan.facerrel.ui.adapters;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.model.WatchfaceIdCache;

class MenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final WatchfaceMenuClickListener owner;

    MenuItemListener(WatchfaceMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_remove_mywatchfaces:
                // The check uses only the id cache, unlike the adapter's owned test, which also
                // needs a Google Play id.
                if (WatchfaceIdCache.getInstance().containsWatchfaceId(owner.watchface.getId())) {
                    // Owned watchfaces can't be removed; tell the user with a toast.
                    final Context context = owner.adapter.getContext();
                    if (context != null) {
                        Toast.makeText(
                                context,
                                R.string.remove_mywatchfaces_owned,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    owner.removeProvider.setContext(owner.adapter.getContext());
                    owner.removeTask.start(owner.watchface);
                }
                return true;
            case R.id.action_export_draft:
                // When logged out with no context, no toast appears and control falls through: the
                // provider gets that null context, so its factory returns no task.
                if (UserSession.getInstance().getUser() == null) {
                    final Context context = owner.adapter.getContext();
                    if (context != null) {
                        Toast.makeText(
                                context,
                                R.string.export_draft_loggedout,
                                Toast.LENGTH_LONG
                        ).show();
                        return true;
                    }
                }
                owner.exportProvider.setContext(owner.adapter.getContext());
                owner.exportTask.start(owner.watchface);
                // Returning true marks the click handled; other item ids return false so other
                // handlers may take them.
                return true;
            default:
                return false;
        }
    }
}
