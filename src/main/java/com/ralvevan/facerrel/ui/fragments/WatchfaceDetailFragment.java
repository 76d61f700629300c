package com.ralvevan.facerrel.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.florent37.viewanimator.e_2;
import com.parse.ParseUser;
import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.billing.IabInventory;
import com.ralvevan.facerrel.billing.IabPurchaseListener;
import com.ralvevan.facerrel.billing.IabResult;
import com.ralvevan.facerrel.lib.f.DisplayMode;
import com.ralvevan.facerrel.lib.model.CacheableModel;
import com.ralvevan.facerrel.lib.model.ImageSource;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.renderer.WatchfaceRenderer;
import com.ralvevan.facerrel.lib.task2.TaskController;
import com.ralvevan.facerrel.lib.task2.TaskExecutors;
import com.ralvevan.facerrel.lib.tokens.TurboState;
import com.ralvevan.facerrel.model.Titled;
import com.ralvevan.facerrel.model.WatchfaceIdCache;
import com.ralvevan.facerrel.model.lock.LockKey;
import com.ralvevan.facerrel.model.lock.LockState;
import com.ralvevan.facerrel.model.lock2.RequiredAppsLock;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.sort.WatchfaceUtils;
import com.ralvevan.facerrel.sync.fetch.AuthorWatchfaceLoader;
import com.ralvevan.facerrel.sync.service.BillingManager;
import com.ralvevan.facerrel.ui.adapters.WatchfaceAdapter;
import com.ralvevan.facerrel.ui.intro.IntroAnimator;
import com.ralvevan.facerrel.ui.listeners.WatchfaceSyncListener;
import com.ralvevan.facerrel.ui.loaders.CommentLoader;
import com.ralvevan.facerrel.ui.loaders.JsonLoader;
import com.ralvevan.facerrel.ui.views.AdView;
import com.ralvevan.facerrel.ui.views.DetailScrollView;
import com.ralvevan.facerrel.ui.views.comments.WatchfaceCommentLayout;
import com.ralvevan.facerrel.utils.AnalyticsTracker;
import com.ralvevan.facerrel.utils.WatchfacePreviewLoader;
import com.ralvevan.facerrel.utils.advertisement.AdManager;
import com.ralvevan.facerrel.utils.lock.LockManager;
import com.ralvevan.facerrel.utils.share.WatchFaceShareLauncher;
import com.squareup.picasso.Target;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A detailed representation of a SINGLE watchface: the live preview, its metadata, price or lock,
 * related faces and comments.
 */
public class WatchfaceDetailFragment extends BaseWatchfaceFragment
        implements LoaderManager.LoaderCallbacks<CacheableModel>, IabPurchaseListener {

    private Watchface2 watchface;
    private MyWatchfacesMode mode = MyWatchfacesMode.NONE;
    private boolean showRefresh = false;

    WatchfaceRenderer<CacheableModel> renderer;
    DetailScrollView scrollView;
    FloatingActionButton fab;

    TextView framerateText;
    TextView priceText;
    TextView authorNameView;
    TextView turboText;
    TextView linkDescriptionText;
    TextView getAppLinkText;
    View loadingCommentLayout;
    WatchfaceCommentLayout commentLayout;
    View relatedFacesLayout;
    AdView adView;
    AdManager adManager;
    ArrayAdapter<Watchface2> relatedFacesAdapter;
    View lockParentLayout;
    View lockLayout;
    View lockLayoutActive;
    View lockProgressBar;
    View individualLinkLayout;
    MenuItem shareMenuItem;
    private Menu menu;

    final PurchaseTaskFactory purchaseHandler = new PurchaseTaskFactory(this);
    PurchaseTask verifyTask;
    DetailPriceFetchTask syncTask;
    private final TaskController<String, Void, ParseUser> authorTask = new TaskController<>(new UserLoadTaskFactory(this));
    private final TaskController<String, Void, ImageSource> iconTask = new TaskController<>(new CommentTaskFactory(this));
    private IntroAnimator unlockAnimator;
    private Target previewTarget;
    private BroadcastReceiver commentsReloadReceiver;
    private BroadcastReceiver commentShareReceiver;

    ClickType viewState = ClickType.NONE;
    /** The last background alpha applied while scrolling. */
    float unusedFloat = 0;
    /** Set when a comment was just written, so the reloaded list scrolls to it. */
    boolean unusedFlag = false;
    /** The author's display name. */
    String unusedString;
    final String prefKeyWrittenComment = "hasWrittenComment";

    boolean suppressRelated = false;
    final List<String[]> localWatchfaceIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Intent intent = getActivity().getIntent();
        watchface = intent.getParcelableExtra("Watchface");
        String modeName = intent.getStringExtra("MyWatchfacesModeExtra");
        if (modeName != null) {
            mode = MyWatchfacesMode.valueOf(modeName);
        }
        showRefresh = intent.getBooleanExtra("ShowRefreshOptionExtra", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createContentView(inflater, container, savedInstanceState);
        restartLoaders(false);
        return rootView;
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watchface_detail, container, false);
        rootView = view;
        Activity activity = getActivity();
        addCallback.setContext(activity);

        renderer = getRenderer(view);
        renderer.setOnClickListener(new WatchfaceClickListener(this));
        renderer.setOnLongClickListener(new WatchfaceLongClickListener(this));
        renderer.setOnTouchListener(new DetailTouchListener(this));
        renderer.setOnFrameRateChangedListener(new FpsListener(this));
        getDeviceImage(view).setOnTouchListener(new ModeToggleListener(this));

        scrollView = (DetailScrollView) view.findViewById(R.id.main_scroll_view);
        scrollView.setViewStateListener(new AlphaSliderListener(this), getResources().getDimensionPixelSize(R.dimen.detail_preview_height));
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        framerateText = (TextView) view.findViewById(R.id.watchface_framerate);
        turboText = (TextView) view.findViewById(R.id.renderer_turbo_txt);
        priceText = (TextView) view.findViewById(R.id.price_text);
        authorNameView = (TextView) view.findViewById(R.id.author_name);
        authorNameView.setOnClickListener(new AuthorWatchfaceClickListener(this));
        individualLinkLayout = view.findViewById(R.id.watchface_individual_link_layout);
        linkDescriptionText = (TextView) view.findViewById(R.id.watchface_link_description);
        getAppLinkText = (TextView) view.findViewById(R.id.get_app_now_link);

        lockParentLayout = view.findViewById(R.id.lock_parent_layout);
        lockLayout = view.findViewById(R.id.lock_layout);
        lockLayoutActive = view.findViewById(R.id.lock_layout_active);
        lockProgressBar = view.findViewById(R.id.lock_progress_bar);
        unlockAnimator = new IntroAnimator(activity, null, null,
                (ImageView) view.findViewById(R.id.lock_layout_img),
                (TextView) view.findViewById(R.id.lock_layout_unlock_msg),
                (FrameLayout) lockLayoutActive,
                (TextView) view.findViewById(R.id.locked_watchface_name),
                (AppCompatButton) view.findViewById(R.id.unlock_button),
                (ImageView) view.findViewById(R.id.lock_layout_center_img));

        relatedFacesLayout = view.findViewById(R.id.related_faces_layout);
        adView = (AdView) view.findViewById(R.id.ad_view);
        adManager = new AdManager(activity);
        relatedFacesAdapter = new WatchfaceAdapter(activity, R.layout.related_face_item, new ArrayList<Watchface2>());
        GridView relatedList = (GridView) view.findViewById(R.id.related_faces_list);
        relatedList.setAdapter(relatedFacesAdapter);
        relatedList.setOnItemClickListener(new RelatedFacesClickListener(this));

        loadingCommentLayout = view.findViewById(R.id.loading_comment_layout);
        commentLayout = (WatchfaceCommentLayout) view.findViewById(R.id.comment_layout);
        commentLayout.setWriteReviewClickListener(new WriteCommentClickListener(this));

        if (watchface != null) {
            bindWatchface(view, watchface);
        }

        commentsReloadReceiver = new CommentsReloadReceiver(this);
        activity.registerReceiver(commentsReloadReceiver, new IntentFilter("actionCommentWritten"));
        commentShareReceiver = new CommentReceiver(this, watchface);
        activity.registerReceiver(commentShareReceiver, new IntentFilter("actionShareWatchComment"));
        return view;
    }

    private void bindWatchface(View view, Watchface2 face) {
        ((TextView) view.findViewById(R.id.watchface_title)).setText(face.getDisplayTitle());
        ((TextView) view.findViewById(R.id.watchface_description)).setText(face.getDescription());
        previewTarget = new PreviewImageTarget(this);
        WatchfacePreviewLoader.loadPreview(getActivity(), face, previewTarget);
        applyWatchfaceColors(face);
        bindFeatures(face);
        if (face.getUserId() != null) {
            authorTask.start(face.getUserId());
        }
        if (!suppressRelated && face.getUserId() != null) {
            new RelatedWatchfacesTask(this, new AuthorWatchfaceLoader(getActivity(), false))
                    .executeOnExecutor(TaskExecutors.getCachedExecutor(), face.getUserId());
        }
        adManager.loadAd(face.getId(), adView);
        // The lock is requested once its receiver is registered: here on a shown screen, else on resume.
        if (isResumed()) {
            refreshWatchface(face, true);
        }
    }

    /**
     * Starts (or with restart, restarts) the detail model and comment loaders for the shown face.
     */
    void restartLoaders(boolean restart) {
        String id = (watchface != null) ? watchface.getId() : null;
        if (id == null) {
            return;
        }
        LoaderManager manager = getLoaderManager();
        CommentLoaderCallbacks commentCallbacks = new CommentLoaderCallbacks(this);
        Loader<CacheableModel> detailLoader;
        Loader<List<? extends Titled>> commentLoader;
        if (restart) {
            detailLoader = manager.restartLoader(getDetailLoaderId(), null, this);
            commentLoader = manager.restartLoader(CommentLoader.PAGE_SIZE, null, commentCallbacks);
        } else {
            detailLoader = manager.initLoader(getDetailLoaderId(), null, this);
            commentLoader = manager.initLoader(CommentLoader.PAGE_SIZE, null, commentCallbacks);
        }
        ((JsonLoader) detailLoader).setWatchfaceId(id);
        ((CommentLoader) commentLoader).setWatchfaceId(id);
    }

    protected int getDetailLoaderId() {
        return JsonLoader.PAGE_SIZE;
    }

    @Override
    public Loader<CacheableModel> onCreateLoader(int id, Bundle args) {
        Loader<CacheableModel> loader = null;
        if (id == JsonLoader.PAGE_SIZE) {
            loader = new JsonLoader(getContext());
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<CacheableModel> loader, CacheableModel data) {
        if (data != null && renderer != null) {
            renderer.setData(data);
            renderer.setVisibility(View.VISIBLE);
            renderer.setMode(DisplayMode.STANDARD);
            getDeviceImage(rootView).setImageResource(R.drawable.ic_mode_active_1);
            getPreviewImage(rootView).setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<CacheableModel> loader) {
        if (renderer != null) {
            renderer.setData(null);
        }
    }

    public Watchface2 getWatchface() {
        return watchface;
    }

    protected synchronized MyWatchfacesMode getAction() {
        return mode;
    }

    /**
     * Checks the lock of a face with a secret key; otherwise fetches its price.
     */
    void refreshWatchface(Watchface2 face, boolean fetch) {
        Context context = getContext();
        if (context == null || face == null) {
            return;
        }
        if (face.hasSecretKey()) {
            lockProgressBar.setVisibility(View.VISIBLE);
            LockManager manager = LockManager.getInstance(context.getApplicationContext());
            // The lock is looked up by the key id on the face's record, wherever the face was opened.
            ParseWatchface record = WatchfaceUtils.fetchWatchface(face.getId());
            if (record != null) {
                manager.mapKeyId(face.getId(), record.getSecretKey());
            }
            manager.requestLock(face.getId(), new PurchaseCheckCallback(this, face,
                    manager.getLockState(face.getId(), false) != LockState.LOCKED), fetch);
        } else {
            updateFabStatus(face, LockState.UNLOCKED);
        }
    }

    /**
     * Shows the lock panel for a locked or unopened face, or the price for an unlocked one.
     */
    void updateFabStatus(Watchface2 face, LockState state) {
        if (state == LockState.UNLOCKED) {
            if (lockParentLayout.getVisibility() == View.VISIBLE) {
                e_2.a(lockParentLayout).f().a(300L).a(new HideAnimationCallback(this)).c();
            }
            loadPrice(face);
            return;
        }
        updateFabState(ClaimState.INACTIVE);
        priceText.setText(R.string.locked);
        lockParentLayout.setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.locked_watchface_name)).setText(face.getDisplayTitle());
        if (state == LockState.UNOPENED) {
            lockLayout.setVisibility(View.GONE);
            lockLayoutActive.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.unlock_button).setOnClickListener(new PurchaseClickListener(this, unlockAnimator, face));
            unlockAnimator.hideViewsThenAnimate();
        } else {
            lockLayoutActive.setVisibility(View.GONE);
            lockLayout.setVisibility(View.VISIBLE);
            bindLock(face, LockManager.getInstance(getContext()).getKeyForWatchface(face.getId()));
        }
    }

    /**
     * Tells how to open a locked face: install the linked app, or share the face.
     */
    private void bindLock(Watchface2 face, LockKey key) {
        TextView description = (TextView) rootView.findViewById(R.id.lock_description);
        AppCompatButton action = (AppCompatButton) rootView.findViewById(R.id.link);
        if (key != null && "APP_LINK".equals(key.getType())) {
            String appName = RequiredAppsLock.parseAppName(key.getConfig());
            List<String> apps = RequiredAppsLock.parseRequiredApps(key.getConfig());
            String url = "market://details?id=" + ((apps != null && apps.size() > 0) ? apps.get(0) : "");
            description.setText(getString(R.string.lock_app_link, appName));
            action.setText(R.string.lock_install_app);
            action.setOnClickListener(new InstallAppClickListener(this, face, appName, url));
        } else if (key != null && "SHARE".equals(key.getType())) {
            description.setText(R.string.lock_share);
            action.setVisibility(View.GONE);
        } else {
            description.setText(R.string.lock_other);
            action.setText(R.string.got_it);
            action.setOnClickListener(new GotItClickListener(this, face));
        }
    }

    private void loadPrice(Watchface2 face) {
        String sku = face.getGooglePlayId();
        if (sku == null || "".equals(sku) || WatchfaceIdCache.getInstance().containsWatchfaceId(face.getId())) {
            priceText.setText((sku == null || "".equals(sku)) ? R.string.price_free : R.string.price_owned);
            updateFabState(ClaimState.SYNC);
        } else {
            synchronized (this) {
                if (syncTask == null) {
                    syncTask = new DetailPriceFetchTask(this, getContext());
                    syncTask.execute(sku);
                }
            }
        }
    }

    protected void updateFabState(ClaimState newState) {
        Activity activity = getActivity();
        if (fab == null || activity == null) {
            return;
        }
        if (ClaimState.SYNC.equals(newState)) {
            fab.setVisibility(View.VISIBLE);
            fab.setImageResource(R.drawable.ic_fab_sync);
            fab.setOnClickListener(new WatchfaceSyncListener(activity, watchface));
        } else if (ClaimState.PURCHASE.equals(newState)) {
            fab.setVisibility(View.VISIBLE);
            fab.setImageResource(R.drawable.ic_fab_purchase);
            fab.setOnClickListener(new com.ralvevan.facerrel.ui.listeners.PurchaseClickListener(activity, watchface, BillingManager.getInstance(), this));
        } else {
            fab.setVisibility(View.GONE);
            fab.setOnClickListener(null);
        }
    }

    protected ImageButton getWifiLevel() {
        return fab;
    }

    /**
     * The store answered a purchase flow: on success (or an item already owned) the purchase is
     * read from the inventory and claimed.
     */
    @Override
    public void onBillingResult(IabResult result, IabInventory purchase) {
        if (result.getResponse() == 0 || result.getResponse() == 7) {
            if (verifyTask == null) {
                verifyTask = new PurchaseTask(this, purchaseHandler);
            }
            BillingManager.getInstance().queryInventoryAsync(new PurchaseLoadedCallback(this));
        }
    }

    void track(Watchface2 face, String event) {
        JSONObject props = new JSONObject();
        try {
            props.put("watchfaceId", face.getId());
            props.put("watchfaceTitle", face.getDisplayTitle());
            Activity activity = getActivity();
            if (activity != null) {
                props.put("origin", activity.getIntent().getStringExtra("OriginExtra"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsTracker.getInstance(getContext()).trackEventWithProperties(event, props);
    }

    void updateBackgroundAlpha(int alpha) {
        Activity activity = getActivity();
        if (activity instanceof AppCompatActivity && watchface != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                ColorDrawable background = new ColorDrawable(watchface.getPrimaryColor());
                background.setAlpha(alpha);
                actionBar.setBackgroundDrawable(background);
            }
        }
    }

    void applyWatchfaceColors(Watchface2 face) {
        if (watchface == null) {
            // A face bound after the view was made (an individual app's own face) shows as one
            // from the intent does; binding it applies its colours.
            watchface = face;
            bindWatchface(rootView, face);
            restartLoaders(false);
            return;
        }
        View background = getBackgroundView(rootView);
        if (background != null) {
            background.setBackgroundColor(face.getPrimaryColor());
        }
        if (fab != null) {
            fab.setBackgroundTintList(ColorStateList.valueOf(face.getSecondaryColor()));
        }
    }

    void bindFeatures(Watchface2 face) {
        GridLayout grid = (GridLayout) rootView.findViewById(R.id.feature_grid);
        grid.removeAllViews();
        List<String> features = face.getFeatures();
        if (features != null) {
            for (String feature : features) {
                TextView item = new TextView(getActivity());
                item.setText(feature);
                grid.addView(item);
            }
        }
        grid.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutSizer(this, grid));
    }

    /**
     * Names the chosen watch model under the preview.
     */
    void bindDeviceInfo() {
        TextView device = (TextView) rootView.findViewById(R.id.watchface_device);
        App app = App.getInstance();
        device.setText(app.getDeviceName(app.getWatchDevice()));
    }

    void updateTurboLabel() {
        if (turboText != null && renderer != null) {
            TurboState state = renderer.getTurboMode();
            turboText.setText(state == TurboState.NONE ? "" : state.name().replace('_', ' '));
        }
    }

    void setTurboSpinning(boolean spinning) {
        View turboImage = rootView.findViewById(R.id.renderer_turbo_image);
        if (spinning) {
            turboImage.setVisibility(View.VISIBLE);
            e_2.a(turboImage).h(0f, 360f).a(-1).a(600L).c();
        } else {
            turboImage.clearAnimation();
            turboImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shares one of this face's comments, with the face's link.
     */
    void saveWatchface(Context context, Watchface2 face, Titled comment) {
        WatchFaceShareLauncher launcher = new WatchFaceShareLauncher(context);
        launcher.setWatchFace(comment);
        TaskExecutors.getCachedExecutor().execute(new ShareLaunchRunnable(launcher, face));
    }

    void shareWatchface(Context context, Watchface2 face) {
        TaskExecutors.getCachedExecutor().execute(new ShareLaunchRunnable(new WatchFaceShareLauncher(context), face));
    }

    /**
     * Names the author under the title in the action bar.
     */
    void notifyMetaUserUpdate(Activity activity, String authorName) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(authorName);
            }
        }
    }

    /**
     * Starts loading the icon of the given user into the author icon.
     * @return true if the load was started.
     */
    boolean loadCommentIcon(String userId) {
        if (watchfaceCallbacks == null) {
            watchfaceCallbacks = new AuthorIconTarget(this);
        }
        return iconTask.start(userId);
    }

    void showAuthorComment() {
        rootView.findViewById(R.id.watchface_author).setVisibility(View.VISIBLE);
    }

    void broadcastLayoutReloadRequest() {
        rootView.requestLayout();
    }

    @Override
    Snackbar getAddSnackbar(View view) {
        return Snackbar.make(view, R.string.added_mywatchfaces, Snackbar.LENGTH_LONG)
                .setAction(R.string.view_my_watchfaces, new MyWatchfacesClickListener(this));
    }

    @Override
    Snackbar getRemoveSnackbar(View view) {
        return Snackbar.make(view, R.string.removed_mywatchfaces, Snackbar.LENGTH_LONG)
                .setAction(R.string.view_my_watchfaces, new MyWatchfacesClickListener2(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        inflateMenu(menu, inflater);
    }

    protected void inflateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detail_menu, menu);
        shareMenuItem = menu.findItem(R.id.action_share);
        menu.findItem(R.id.action_refresh).setVisible(showRefresh);
        updateMenuVisibility(true);
    }

    /**
     * Shows the add or remove item that fits the mode the screen was opened in.
     */
    void updateMenuVisibility(boolean visible) {
        if (menu != null && menu.findItem(R.id.action_add_mywatchfaces) != null) {
            MyWatchfacesMode action = getAction();
            menu.findItem(R.id.action_add_mywatchfaces).setVisible(visible && action == MyWatchfacesMode.ADD);
            menu.findItem(R.id.action_remove_mywatchfaces).setVisible(visible && action == MyWatchfacesMode.REMOVE);
        }
    }

    void setItemVisibility(boolean visible) {
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_mywatchfaces) {
            new AddToCollectionListener(this).onAction();
        } else if (id == R.id.action_remove_mywatchfaces) {
            Context context = getContext();
            if (context != null && watchface != null) {
                removeCallback.setContext(context);
                removeTask.start(watchface);
            }
        } else if (id == R.id.action_share) {
            shareWatchface(getContext(), watchface);
        } else if (id == R.id.action_refresh) {
            restartLoaders(true);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        LockManager.getInstance(getContext().getApplicationContext()).registerLockReceiver();
        if (renderer != null && (renderer.getMode() == DisplayMode.STANDARD || renderer.getMode() == DisplayMode.DETAILED)) {
            renderer.startFrameLoop();
        }
        if (watchface != null) {
            refreshWatchface(watchface, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LockManager.getInstance(getContext().getApplicationContext()).unregisterLockReceiver();
        if (renderer != null) {
            renderer.stopFrameLoop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getActivity();
        if (activity != null) {
            if (commentsReloadReceiver != null) {
                activity.unregisterReceiver(commentsReloadReceiver);
            }
            if (commentShareReceiver != null) {
                activity.unregisterReceiver(commentShareReceiver);
            }
        }
        if (commentLayout != null) {
            commentLayout.unregisterShareReceivers();
        }
        if (adManager != null) {
            adManager.stop();
        }
    }
}
