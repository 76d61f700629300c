/*
 * Shows the watchfaces of one store collection in a grid, topped by a header holding a banner
 * image, shuffle banner, description, title, pricing text, settings icon and purchase button.
 * setCollection is the hub: it moves this fragment's listener to the new collection's tagged
 * barrier, passes the collection to a running CollectionWatchfaceLoader and pushes it into every
 * header view found so far. It can therefore be called before or after the view exists. initHeader
 * looks the header views up and reruns the shared update helpers. Purchase results come in through
 * onActivityResult, which hands them to BillingManager, and through onBillingResult, which hides
 * the purchase button on success and starts a transaction sync.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.billing.IabInventory;
import com.ralvevan.facerrel.billing.IabPurchaseListener;
import com.ralvevan.facerrel.billing.IabResult;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.model.store.CollectionInfo;
import com.ralvevan.facerrel.model.WatchfaceIdCache;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.sync.RemoteSyncService;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.sync.service.BillingManager;
import com.ralvevan.facerrel.sync.loaders.CollectionWatchfaceLoader;
import com.ralvevan.facerrel.ui.adapters.WatchfaceAdapter;
import com.ralvevan.facerrel.ui.listeners.SyncClickListener;
import com.ralvevan.facerrel.ui.views.CollectionBannerImage;
import com.ralvevan.facerrel.ui.views.shuffle.CollectionShuffleBanner;
import com.ralvevan.facerrel.utils.AnalyticsTracker;
import com.ralvevan.facerrel.utils.BuildFlavorCheck;
import com.parse.ParseUser;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for displaying watchfaces associated with a specific Collection, in Grid View.
 */
public class CollectionGridFragment extends WatchfaceGridFragment implements IabPurchaseListener {
    // An (optional) collection of watchfaces to display.
    private ParseCollection collection;

    // The associated collection banner image.
    private CollectionBannerImage bannerImage;

    //Collection header components
    private TextView descText;
    /**
     * Header views are looked up in initHeader and stay null until the header is inflated, so
     * every use of them is null-checked.
     */
    private TextView pricingText;
    private TextView titleText;
    private View settingsIcon;
    String sectionId;

    // The shuffle banner.
    private CollectionShuffleBanner shuffleBanner;
    //Store purchase-related fields
    private FloatingActionButton purchaseButton;

    /**
     * Single adapter for this grid, created lazily by getOrCreateAdapter; createAdapter and
     * setCollection's notifyDataSetChanged both act on this same instance.
     */
    WatchfaceAdapter adapter2 = null;

    /**
     * Price label shown after the item count in the pricing text; it stays empty until setPricing
     * is called. For example, 5 items and a price of "$1.99" give "5 for $1.99".
     */
    private String pricing = "";
    private FrameLayout headerLayout;
    /**
     * Kept so that a loader created later in onCreateLoader gets the same flag that setCollection
     * passed to an existing loader.
     */
    private boolean forceReload;

    @Override
    protected ArrayAdapter createAdapter() {
        // Delegates to getOrCreateAdapter, so this returns null when the fragment has no context.
        return getOrCreateAdapter();
    }

    /**
     * Call this method to change the content displayed to the user.
     *
     * @param collection The collection of watchfaces to display.
     */
    public synchronized void setCollection(ParseCollection collection, boolean forceReload) {
        // force flag to bypass unchanged collection on purchase
        this.forceReload = forceReload;

        // Clean up previous collection.
        if (this.collection != null) {
            // The old barrier's listener is removed before the new one is added, so updates for a
            // collection that is no longer shown stop reaching this fragment.
            BarrierRegistry.getTaggedBarrier(this.collection.getId()).removeListener(this);
        }
        // Listen for updates to the given collection.
        if (collection != null) {
            BarrierRegistry.getTaggedBarrier(collection.getId()).addListener(this);
        }
        this.collection = collection;


        // Setup watchface loader if the fragment is attached
        if (getActivity() != null) {
            // Only an existing loader is updated here. When none exists yet, onCreateLoader reads
            // the collection and forceReload from the fields, which is why both are assigned
            // before this point.
            android.support.v4.app.LoaderManager manager = getLoaderManager();
            if (manager != null) {
                android.support.v4.content.Loader loader = manager.getLoader(CollectionWatchfaceLoader.loaderId);
                if (loader instanceof CollectionWatchfaceLoader) {
                    ((CollectionWatchfaceLoader) loader).setCollection(this.collection, forceReload);
                }
            }
        }

        // Update Banner.
        if (bannerImage != null) {
            // Push update.
            bannerImage.setStoreCollection(collection);
        }

        // These null checks let setCollection run before the header is inflated; the text is then
        // filled in only on a later call.
        if (descText != null && collection != null) {
            descText.setText(collection.getDescription());
        }
        if (titleText != null && collection != null) {
            titleText.setText(collection.getTitle());
        }

        // Update Shuffle Button.
        if (shuffleBanner != null) {
            // Push update.
            shuffleBanner.setStoreCollection(collection);
        }

        // Update adapter.
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
        }

        // Purchase button, title and settings icon depend on both the build flavor and the current
        // collection, so they are recomputed on every change.
        updatePurchaseButton();
        updateTitleVisibility();
        updateSettingsIcon();

        if (pricingText != null && getCollection() != null) {
            pricingText.setText(getCollection().getItems().size() + " for " + pricing);
        }

        // Allow grid to refresh.
        AbsListView gridView = getGridView(getView());
        if (gridView != null) {
            gridView.requestLayout();
            gridView.invalidate();
        }

        //Hide the header view on one specific collection, and the shuffle banner on collections with fewer than two watchfaces.
        if (this.collection != null) {
            // A collection with one fixed id hides the whole header. Any other collection with
            // fewer than two items, for example zero or one, hides only the shuffle banner.
            if (this.collection.getId().equals("H970NY6clz")) {
                if (headerLayout != null) {
                    headerLayout.setVisibility(View.GONE);
                }
            }else if(this.collection.getItems().size() < 2){
                if(shuffleBanner != null){
                    shuffleBanner.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Convenience overload that never forces a reload of the loader.
     */
    public synchronized void setCollection(ParseCollection collection) {
        setCollection(collection, false);
    }

    /**
     * Call this method to retrieve the curent collection.
     */
    protected synchronized ParseCollection getCollection() {
        return this.collection;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Default behavior.
        super.onCreate(savedInstanceState);

        // Register shuffle button receivers.
        Context ctx = getContext();
        // onCreate runs before the view is created, so the shuffle banner is normally still null
        // here and initHeader registers its receivers instead.
        if (shuffleBanner != null && ctx != null) {
            shuffleBanner.registerReceivers(ctx);
        }

        // Listen for updates to the current collection.
        if (collection != null) {
            // Covers a collection that was set before the fragment was created; setCollection only
            // adds a listener when it is called.
            BarrierRegistry.getTaggedBarrier(collection.getId()).addListener(this);
        }

    }

    @Override
    public void onDestroy() {
        // Default behavior.
        super.onDestroy();

        // Stop listening for updates to the collection.
        if(collection != null) {
            // Mirrors the registration in onCreate and setCollection so the barrier no longer
            // holds this fragment once it is destroyed.
            BarrierRegistry.getTaggedBarrier(collection.getId()).removeListener(this);
        }

        // Unregister shuffle button receivers.
        Context ctx = getContext();
        if (shuffleBanner != null && ctx != null) {
            shuffleBanner.unregisterReceivers(ctx);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(collection != null) {
            // An analytics event with the collection's title and id is sent only when the
            // collection has a "name" key. Otherwise setCollection is rerun with the same
            // collection, which pushes it into the header views and the loader again.
            if (collection.has("name")) {
                String title = collection.getTitle();
                JSONObject params = new JSONObject();
                try {
                    params.put("section name", collection.getTitle());
                    params.put("section id", collection.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AnalyticsTracker.getInstance(getActivity()).trackEvent(null, "Store Collection View", null, null, params);
            } else {
                setCollection(collection);
            }
        }

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates this fragment's own layout instead of calling super.createView; initHeader then
        // looks up the grid inside this layout to attach the header.
        View rootView = inflater.inflate(R.layout.fragment_collection_grid, container, false);

        // Create grid header.
        initHeader(inflater, rootView);

        //Hide heading for one specific collection
        if (collection != null) {
            // Applies the same hidden-header rule as setCollection, for a collection that was set
            // before the view was created.
            if (collection.getId().equals("H970NY6clz")) {
                if (headerLayout != null) {
                    headerLayout.setVisibility(View.GONE);
                }
            }
        }

        // Return the view.
        return rootView;
    }

    //Callback received when a purchase is finished
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String payload = null;

        // The extras are examined only when a response code is present. The result is still
        // forwarded to BillingManager at the end in every case.
        if (data.hasExtra("RESPONSE_CODE")) {
            // Get the required response information.
            int responseCode = data.getIntExtra("RESPONSE_CODE", -1);
            String purchaseData = null;

            if (data.hasExtra("INAPP_PURCHASE_DATA")) {
                // Get the user payload info.
                purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                try {
                    JSONObject purchaseJson = new JSONObject(purchaseData);
                    // optString with a null fallback yields null when the key is missing, which
                    // triggers the user-based fallback below.
                    payload = purchaseJson.optString("developerPayload", null);
                } catch (JSONException e) {
                    Log.w(WatchfaceDetailFragment.class.getSimpleName(), "Could not extract developerPayload due to exception; no data will be sent.", e);
                }
            }

            // Fall back to a payload built from the current Parse user.
            if (payload == null) {
                // Fallback payload is a JSON object holding only the current user's object id
                // under "userID"; it is skipped when no user is signed in.
                ParseUser user = UserSession.getInstance().getUser();
                if (user != null) {
                    JSONObject payloadJson = new JSONObject();
                    try {
                        payloadJson.put("userID", user.getObjectId());
                        payload = payloadJson.toString();
                    } catch (JSONException e) {
                        Log.w(WatchfaceDetailFragment.class.getSimpleName(), "Could not extract developerPayload due to exception; no data will be sent.", e);
                    }
                }
            }
            // Any response code other than 0 or 7 is logged as a failure; neither branch changes
            // state.
            if (responseCode != 0 && responseCode != 7) {
                Log.e(CollectionGridFragment.class.getSimpleName(), "onActivityResult received purchase failed");

            } else {
                Log.e(CollectionGridFragment.class.getSimpleName(), "onActivityResult received, purchase succesfull");


            }
        }
        BillingManager.getInstance().handlePurchaseResult(requestCode, resultCode, data);
    }



    /**
     * Initialize the shuffle header.
     *
     * @param inflater The LayoutInflater used to inflate the header.
     * @param rootView The root view which will contain the header.
     */
    protected void initHeader(LayoutInflater inflater, View rootView) {
        // Create shuffle header.
        headerLayout = (FrameLayout)inflater.inflate(R.layout.view_collection_grid_header, null, false);
        // Each header view is type-checked or cast. A view that is missing leaves its field null,
        // and the update helpers then skip it.
        if (headerLayout != null) {
            // Attempt to find the banner image.
            View bannerImageView = headerLayout.findViewById(R.id.collection_banner_image);
            if (bannerImageView != null && (bannerImageView instanceof CollectionBannerImage)) {
                bannerImage = (CollectionBannerImage)bannerImageView;
            }


            View shuffleImageView = headerLayout.findViewById(R.id.collection_shuffle_banner);
            if (shuffleImageView != null && (shuffleImageView instanceof CollectionShuffleBanner)) {
                shuffleBanner = (CollectionShuffleBanner)shuffleImageView;
                Context ctx = getContext();
                if (ctx != null) {
                    shuffleBanner.registerReceivers(ctx);
                }
            }

            View descTextView = headerLayout.findViewById(R.id.collection_desc_text);
            if (descTextView != null && descTextView instanceof TextView) {
                descText = (TextView) descTextView;
            }
            settingsIcon = headerLayout.findViewById(R.id.settings_indv_ico);


            purchaseButton = (FloatingActionButton) headerLayout.findViewById(R.id.purchase_button);
            pricingText = (TextView) headerLayout.findViewById(R.id.collection_pricing_text);

            // Fills the pricing text at build time for a collection that was set before the view
            // existed, using the same "count for price" format.
            if (pricingText != null && getCollection() != null) {
                pricingText.setText(getCollection().getItems().size() + " for " + pricing);
            }

            titleText = (TextView) headerLayout.findViewById(R.id.collection_desc_title);

            // These helpers run again here because setCollection may have run before these views
            // were found.
            updatePurchaseButton();
            updateTitleVisibility();
            updateSettingsIcon();

            // Attempt to add the header to the grid view.
            AbsListView gridView = getGridView(rootView);
            // The header is attached only when the grid supports header views; otherwise the
            // fields are still wired but the header is not displayed.
            if (gridView != null && (gridView instanceof GridViewWithHeaderAndFooter)) {
                GridViewWithHeaderAndFooter gridWithHeader = ((GridViewWithHeaderAndFooter) gridView);
                gridWithHeader.addHeaderView(headerLayout, null, true);
                headerLayout.requestLayout();
                headerLayout.invalidate();
                gridWithHeader.requestLayout();
                gridWithHeader.invalidate();
                Log.e(CollectionGridFragment.class.getSimpleName(), "Added collectionHeader to grid view.");
            } else {
                Log.e(CollectionGridFragment.class.getSimpleName(), "Failed to add header; list view was null.");
            }
        }


    }

    @Override
    protected AdapterView.OnItemClickListener createItemClickListener() {
        // The click listener receives this fragment so it can act on the fragment's collection and
        // state.
        return new CollectionItemClickListener(this);
    }

    /**
     * Retrieves the existing or creates a new adapter for this grid.
     *
     * @return The adapter.
     */
    protected WatchfaceAdapter getOrCreateAdapter() {
        // Returns null without a context. Otherwise the first call creates the adapter with an
        // empty list, and later calls return that same instance.
        WatchfaceAdapter adapter = null;

        Context ctx = getContext();
        if(ctx != null) {
            // Check if an adapter already exists
            if(adapter2 == null) {
                adapter2 = new WatchfaceAdapter(ctx, R.layout.layout_watchface_store_collection_grid, new ArrayList<Watchface2>());
            }

            // Return the adpater
            adapter = adapter2;
        }
        return adapter;
    }

    public void setSectionId(String sectionId){
        this.sectionId = sectionId;
    }


    @Override
    protected boolean shouldShowList(int page) {
        boolean showList = true;

        // Retrieve the curent collection.
        CollectionInfo collection = getCollection();

        // On the first page, the list is hidden while the collection's barrier reports idle. Past
        // the first page it is always shown. For example, with an idle barrier page 0 gives false
        // and page 1 gives true; with no collection every page gives true.
        if (collection != null) {
            if (BarrierRegistry.getTaggedBarrier(collection.getId()).isIdle()) {
                // Don't show the list
                showList = false;
            }
        }

        // Past the first page the list is always shown.
        if (page > 0) {
            showList = true;
        }
        return showList;
    }


    @Override
    protected int getLoaderId() {
        return CollectionWatchfaceLoader.loaderId;
    }

    @Override
    public android.support.v4.content.Loader<List<? extends Watchface2>> onCreateLoader(int id, Bundle args) {
        android.support.v4.content.Loader<List<? extends  Watchface2>> loader = null;
        if (id == CollectionWatchfaceLoader.loaderId) {
            // The loader is created through its factory and then given the current collection and
            // forceReload flag, when a collection is set.
            CollectionWatchfaceLoader collectionLoader = CollectionWatchfaceLoader.create(getContext());

            // Update the collection.
            ParseCollection collection = getCollection();
            if (collection != null) {
                collectionLoader.setCollection(collection, forceReload);
            }
            loader = collectionLoader;
        }
        return loader;
    }

    @Override
    public synchronized void onLoadFinished(android.support.v4.content.Loader<List<? extends Watchface2>> listLoader, List<? extends Watchface2> watchface2List) {

        super.onLoadFinished(listLoader, watchface2List);
        // Rechecks WatchfaceIdCache after each load, so the button's visibility follows the cache
        // as it stands when the data arrives.
        updatePurchaseButton();

    }

    @Override
    public void onBillingResult(IabResult result, IabInventory inv) {
        if(result != null) {
            int responseCode = result.getResponse();

            // Only a successful result hides the purchase button. The transaction sync below
            // starts whatever the result, even a null one, as long as an activity is attached.
            if (responseCode != 0 && responseCode != 7) {
                Log.e(CollectionGridFragment.class.getSimpleName(), "onIabPurchaseFinished received purchase failed");
            } else {
                Log.e(CollectionGridFragment.class.getSimpleName(), "onIabPurchaseFinished received, purchase successful");
                if (purchaseButton != null) {
                    purchaseButton.setVisibility(View.GONE);
                }
            }
        }
        //Perform a sync of the purchase transactions
        final Activity activity = getActivity();
        if (activity != null) {
            Intent purchaseTransactionIntent = new Intent(activity, RemoteSyncService.class);
            // The extra tells RemoteSyncService which command to run.
            purchaseTransactionIntent.putExtra("ExtraCMD", "CmdSyncParseTransactions");
            activity.startService(purchaseTransactionIntent);
        }
    }

    /**
     * The price is stored so that later header builds and setCollection calls use it; the text is
     * updated at once if the view and collection already exist.
     */
    public void setPricing(String pricing) {
        this.pricing = pricing;
        if (pricingText != null && getCollection() != null) {
            pricingText.setText(getCollection().getItems().size() + " for " + pricing);
        }
    }

    private void updatePurchaseButton() {
        //Only show this button if this apk is building for individual flavor.
        if(!BuildFlavorCheck.isIndividualBuild()) {
            if (purchaseButton != null) {
                purchaseButton.setVisibility(View.GONE);
            }

            if (pricingText != null) {
                pricingText.setVisibility(View.GONE);
            }
        } else {

            //Check whether this collection has already been purchased
            ParseCollection storeCollection = getCollection();
            boolean isPurchased = storeCollection != null && WatchfaceIdCache.getInstance().containsCommentId(storeCollection.getId());
            android.support.v4.app.FragmentActivity activity = getActivity();

            if (purchaseButton != null) {
                if (!isPurchased && activity != null) {
                    // The listener is rebuilt on every update with the current collection, and
                    // this fragment is passed as the purchase listener so onBillingResult receives
                    // the outcome.
                    purchaseButton.setOnClickListener(new SyncClickListener(activity, storeCollection, BillingManager.getInstance(), this));
                    purchaseButton.setVisibility(View.VISIBLE);
                    if (pricingText != null) {
                        pricingText.setVisibility(View.VISIBLE);
                    }
                    Log.i(CollectionGridFragment.class.getSimpleName(), "Collection Purchase Button visibility set to VISIBLE.");
                } else {
                    purchaseButton.setVisibility(View.GONE);
                    if (pricingText != null) {
                        pricingText.setVisibility(View.GONE);
                    }
                    Log.i(CollectionGridFragment.class.getSimpleName(), "Collection Purchase Button visibility set to GONE.");
                }
            } else {
                // A missing button is only logged; the pricing text keeps its visibility.
                Log.w(CollectionGridFragment.class.getSimpleName(), "Unable to configure Collection Purchase Button, prerequisites not met; aborting.");
            }

        }
    }

    private void updateTitleVisibility() {
        // The title is shown only in the individual build, matching the purchase controls.
        if (titleText != null) {
            if (!BuildFlavorCheck.isIndividualBuild()) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateSettingsIcon() {
        // The settings icon gets its click listener and becomes visible only in the individual
        // build; otherwise it is hidden.
        if(settingsIcon != null) {
            if (BuildFlavorCheck.isIndividualBuild()) {
                settingsIcon.setOnClickListener(new SettingsButtonListener(this));
                settingsIcon.setVisibility(View.VISIBLE);
            } else {
                settingsIcon.setVisibility(View.GONE);
            }
        }
    }

}
