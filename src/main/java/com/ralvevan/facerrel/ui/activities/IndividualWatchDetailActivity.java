package com.ralvevan.facerrel.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.sync.RemoteSyncService;
import com.ralvevan.facerrel.ui.fragments.IndividualWatchfaceDetailFragment;

/**
 * The detail screen of an individual watchface app: the given "Watchface" extra, or else the app's
 * own watchface.
 */
public class IndividualWatchDetailActivity extends WatchfaceDetailActivity {

    private IndividualWatchfaceDetailFragment fragment;

    @Override
    protected Fragment createFragment() {
        fragment = new IndividualWatchfaceDetailFragment();
        fragment.shouldShowShareTooltip(getIntent().getStringExtra("OriginExtra") != null
                ? getIntent().getStringExtra("OriginExtra") : getClass().getSimpleName());
        return fragment;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (fragment != null) {
            Watchface2 watchface = getIntent().getParcelableExtra("Watchface");
            fragment.registerShareReceiver(watchface);
            if (watchface == null) {
                // Fetches and pins the app's own face; the fragment reloads when the sync completes.
                startService(new Intent(this, RemoteSyncService.class)
                        .putExtra("ExtraCMD", "CmdSyncParseWatchMetaData")
                        .putExtra("WatchfaceIDs", new String[]{getWatchfaceId()}));
            }
        }
    }

    /**
     * The id of this app's own watchface.
     */
    public String getWatchfaceId() {
        return getString(R.string.watchface_id);
    }
}
