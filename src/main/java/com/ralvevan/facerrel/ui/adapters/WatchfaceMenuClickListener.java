/*
 * Opens the manage-mode popup for one list row and owns the remove and export task pairs that
 * MenuItemListener starts. Each instance builds its providers with itself as owner and wraps each
 * in a TaskController, so a row's tasks and menu share one watchface and adapter. The popup is
 * inflated on each click, with export shown only for eligible watchfaces.
 */
package com.ralvevan.facerrel.ui.adapters;

import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.task2.TaskController;
import com.ralvevan.facerrel.model.sort.ParseWatchface;

class WatchfaceMenuClickListener implements View.OnClickListener {

    final WatchfaceAdapter adapter;

    protected final RemoveTaskProvider removeProvider;
    protected final TaskController<Watchface2, Void, Boolean> removeTask;
    protected final ExportTaskProvider exportProvider;
    protected final TaskController<Watchface2, Void, Boolean> exportTask;

    final Watchface2 watchface;

    /**
     * Each provider must exist before the controller that takes it; both get this before watchface
     * is assigned, so they read the watchface only later.
     */
    public WatchfaceMenuClickListener(WatchfaceAdapter adapter, Watchface2 watchface) {
        this.adapter = adapter;
        this.removeProvider = new RemoveTaskProvider(this);
        this.removeTask = new TaskController<>(removeProvider);
        this.exportProvider = new ExportTaskProvider(this);
        this.exportTask = new TaskController<>(exportProvider);
        this.watchface = watchface;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(adapter.getContext(), v);
        popup.setOnMenuItemClickListener(new MenuItemListener(this));
        popup.inflate(R.menu.cards_menu);
        Menu menu = popup.getMenu();

        // Export is offered only for non-draft watchfaces whose id has at least 12 characters.
        MenuItem exportItem = menu.findItem(R.id.action_export_draft);
        if (exportItem != null && watchface != null) {
            // Drafts and ids under 12 characters hide export; an 11-character id hides it and a
            // 12-character one shows it.
            if (!(watchface instanceof ParseWatchface) && watchface.getId().length() >= 12) {
                exportItem.setVisible(true);
            } else {
                exportItem.setVisible(false);
            }
        }

        MenuItem removeItem = menu.findItem(R.id.action_remove_mywatchfaces);
        if (removeItem != null) {
            // Remove is disabled rather than hidden when no watchface is bound.
            if (watchface != null) {
                removeItem.setEnabled(true);
            } else {
                removeItem.setEnabled(false);
            }
        }

        popup.show();
    }
}
