package com.ralvevan.facerrel.ui.adapters;

import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.View;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;

/**
 * The card menu of faces that are not in My Watchfaces (VIEW and DRAFT lists): only the export as
 * a draft is offered.
 */
class ViewMenuClickListener extends WatchfaceMenuClickListener {

    ViewMenuClickListener(WatchfaceAdapter adapter, Watchface2 watchface) {
        super(adapter, watchface);
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(adapter.getContext(), v);
        popup.setOnMenuItemClickListener(new MenuItemListener(this));
        popup.inflate(R.menu.cards_menu);
        Menu menu = popup.getMenu();
        menu.findItem(R.id.action_remove_mywatchfaces).setVisible(false);
        menu.findItem(R.id.action_export_draft).setVisible(watchface != null);
        popup.show();
    }
}
