/*
 * Shows the detail screen for one watchface inside a standalone watchface app, adding a link row
 * that opens the app with package com.ralvevan.facerrel or its Play Store page, a share and
 * settings menu, and a receiver for sync-complete broadcasts. The watchface comes in one of two
 * ways: registerShareReceiver is handed it directly, or, when it is handed null,
 * bindScrollListener looks it up in the local Parse datastore by the id the hosting activity
 * holds. Both paths end in a binder that records the id, applies the colors, stores the face in
 * watchface2 and reveals the share item. The receiver registered in createContentView is
 * unregistered in onDestroy, and shouldShowShareTooltip must be called before the options menu is
 * inflated.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.ui.activities.IndividualCollectionActivity;
import com.ralvevan.facerrel.ui.activities.IndividualWatchDetailActivity;
import com.ralvevan.facerrel.ui.activities.SettingsActivity;
import com.ralvevan.facerrel.utils.AnalyticsTracker;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * Detail view of a single watchface inside an individual watchface app, with a link to the Facer app.
 */
public class IndividualWatchfaceDetailFragment extends WatchfaceDetailFragment {
    private static final String TAG = IndividualWatchfaceDetailFragment.class.getSimpleName();

    private boolean loaded = false;

    private BroadcastReceiver receiver;
    /**
     * Face that is shown and shared; while it is null the share action does nothing and
     * inflateMenu leaves the share item hidden.
     */
    Watchface2 watchface2;
    /**
     * Name of the hosting activity, set by shouldShowShareTooltip; inflateMenu calls contains on
     * it, so it must be set before the menu is inflated.
     */
    private String sourceActivity;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base layout is built first so that the settings below replace whatever the base
        // class configured.
        View contentView = super.createContentView(inflater, container, savedInstanceState);

        //Override host class settings
        suppressRelated = true;

        restartLoaders(false);

        //Indiv link extension
        individualLinkLayout.setVisibility(View.VISIBLE);
        individualLinkLayout.setOnClickListener(new ReloadButtonListener(this));
        bindLikeListener();

        // Listen for completed Parse syncs.
        receiver = new ReloadReceiver(this);
        // Each sync-complete broadcast is handed to ReloadReceiver until onDestroy unregisters it.
        this.getActivity().registerReceiver(receiver, new IntentFilter("com.littlelabs.facer.ParseSyncComplete"));

        return contentView;
    }

    /**
     * Hides the related faces in both cases; a null watchface also hides the floating button and
     * falls back to a lookup in the local datastore.
     */
    public void registerShareReceiver(Watchface2 watchface) {
        relatedFacesLayout.setVisibility(View.GONE);

        if (watchface != null) {
            loadRelatedFaces(watchface);
        } else {
            fab.setVisibility(View.GONE);
            bindScrollListener();
        }
    }

    /**
     * Binds the individual link text and underlines the app link.
     */
    private void bindLikeListener() {

        String basetext = getResources().getString(R.string.individual_link_base_text);
        String parselink = getResources().getString(R.string.individual_link_text);

        linkDescriptionText.setText(basetext);
        linkDescriptionText.setOnClickListener(new RetryButtonListener(this));
        getAppLinkText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    @Override
    public void onResume() {
        super.onResume();
        bindDeviceInfo();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is null when onDestroy runs before createContentView, and then there is
        // nothing to unregister.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View individualFragment = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the features again when a face was already bound before this view was created, for
        // example when the view is recreated.
        if (watchface2 != null) {
            bindFeatures(watchface2);
        }

        return individualFragment;
    }

    /**
     * Runs find() synchronously on the calling thread and only against the local datastore; the
     * host must be an IndividualWatchDetailActivity or the cast fails. Only the first match is
     * bound, and no match or a ParseException leaves the fragment without a watchface.
     */
    final void bindScrollListener() {
        // Query the Parse watchface by the id the hosting activity holds.
        ParseQuery<ParseWatchface> payloadQuery = ParseQuery.getQuery(ParseWatchface.class);
        payloadQuery.fromLocalDatastore();

        payloadQuery.whereEqualTo("objectId", ((IndividualWatchDetailActivity) this.getActivity()).getWatchfaceId());
        try {
            List<ParseWatchface> faces = payloadQuery.find();
            if (faces.size() > 0 && faces.get(0) != null) {
                ParseWatchface mParsWatchface2 = faces.get(0);
                bindParseWatchface(mParsWatchface2);
            }
        } catch (ParseException exc) {
            // Unable to fetch the Watchface.
            exc.printStackTrace();
        }
    }

    /**
     * Opens the Facer app if it is installed, otherwise its Play Store page.
     */
    final void trackShareTooltipShown() {

        Context context = this.getContext();

        if (context != null) {

            PackageManager manager = this.getContext().getPackageManager();
            try {
                // Null when no app with that package is installed; throwing here sends both
                // failure cases to the same Play Store fallback.
                Intent launchIntent = manager.getLaunchIntentForPackage("com.ralvevan.facerrel");
                if (launchIntent == null) {
                    throw new PackageManager.NameNotFoundException();
                }
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                this.getContext().startActivity(launchIntent);

            } catch (PackageManager.NameNotFoundException e) {
                try {

                    String url = showShareTooltip();

                    // showShareTooltip returns this marker when the link could not be built, and
                    // then nothing is opened.
                    if (!url.equals("exception")) {
                        Uri uri = Uri.parse(url);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }

                } catch (ActivityNotFoundException anfe) {
                    // Reached only when no activity can view the https link, so the market-scheme
                    // URI is tried instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralvevan.facerrel")));
                }
            }

            // Log an event.
            AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
            // The event is logged whenever a context exists, whether the app, the store page or
            // nothing was opened.
            tracker.trackEventWithProperties("Facer Core Link Clicked", new JSONObject());
        }
    }

    /**
     * Builds the Play Store link with this app as referrer, or "exception" if the link is malformed.
     */
    private String showShareTooltip() {
        String token1 = getResources().getString(R.string.app_display_name);
        String token2 = getResources().getString(R.string.watchface_id);

        // Drops the first six characters of the resource, which must therefore hold at least six
        // or substring throws; a twelve-character value keeps its last six.
        String token2Truncated = token2.substring(6, token2.length());

        String toFormat = "https://play.google.com/store/apps/details?id=com.ralvevan.facerrel&referrer=utm_source=" + token1 + token2Truncated;
        String formatted = "exception";
        try {
            URL tokenUrl = new URL(toFormat);
            // The multi-argument URI constructor percent-encodes characters that are illegal in
            // each component, so an app name "My App" becomes "My%20App" in the referrer.
            URI uri = new URI(tokenUrl.getProtocol(), tokenUrl.getUserInfo(), tokenUrl.getHost(), tokenUrl.getPort(), tokenUrl.getPath(), tokenUrl.getQuery(), tokenUrl.getRef());
            tokenUrl = uri.toURL();
            formatted = tokenUrl.toString();

        } catch (MalformedURLException murle) {
            murle.printStackTrace();
        } catch (URISyntaxException use) {
            use.printStackTrace();
        }

        return formatted;
    }

    /**
     * Hosts whose name contains IndividualCollectionActivity get no menu; otherwise the share item
     * is kept for setItemVisibility and shown at once if a face is already bound.
     */
    @Override
    protected void inflateMenu(Menu menu, MenuInflater inflater) {
        //Initialize the menu items
        if (!sourceActivity.contains(IndividualCollectionActivity.class.getSimpleName())) {
            inflater.inflate(R.menu.individual_menu, menu);
            this.shareMenuItem = menu.findItem(R.id.ind_action_share);
            if (this.watchface2 != null) {
                this.setItemVisibility(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //Demultiplex the item here based on action id
        boolean res = true;
        if (item.getItemId() == R.id.ind_action_share) {
            if (this.watchface2 != null) {
                shareWatchface(this.getContext(), this.watchface2);
            }
        } else if (item.getItemId() == R.id.ind_action_settings) {
            startActivity(new Intent(this.getActivity(), SettingsActivity.class));
        } else {
            // Unrecognised ids return false so that the activity or other fragments can handle
            // them.
            res = false;
        }

        return res;
    }

    @Override
    protected synchronized MyWatchfacesMode getAction() {
        return MyWatchfacesMode.INDIVIDUAL;
    }

    private void loadRelatedFaces(Watchface2 watchface) {
        // The id is stored as a one-element array, then the colors are applied and the share item
        // shown.
        localWatchfaceIds.add(new String[]{watchface.getId()});

        applyWatchfaceColors(watchface);

        this.watchface2 = watchface;
        this.setItemVisibility(true);
    }

    /**
     * Same steps as loadRelatedFaces, for a face read from the local datastore; a ParseWatchface
     * is assignable to watchface2, so sharing later treats both the same way.
     */
    private void bindParseWatchface(ParseWatchface watchface2) {
        localWatchfaceIds.add(new String[]{watchface2.getId()});

        applyWatchfaceColors(watchface2);

        this.watchface2 = watchface2;
        this.setItemVisibility(true);
    }

    /**
     * Sets the name of the activity that hosts this fragment.
     */
    public void shouldShowShareTooltip(String source) {
        sourceActivity = source;
    }


}
