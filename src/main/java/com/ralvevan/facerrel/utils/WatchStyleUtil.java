package com.ralvevan.facerrel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvevan.facerrel.lib.model.ImmutableWatchStyle;
import com.ralvevan.facerrel.lib.model.WatchStyle;

/**
 * Class that persists and vends a watchstyle object via Shared Preferences.
 **/
public class WatchStyleUtil {

    //Shared preferences constants
    private static final String PROP_OK_GOOGLE_POS = "okGooglePositon";
    private static final String PROP_HAS_LARGE_PEEK_CARD = "propHasLargePickCards";
    private static final String PROP_STATUS_BAR_POS = "propStatusBarPos";
    private static final String SHARED_PREFS = "watchStyleSharedPrefs";

    /**
     * Default for both positions when nothing has been saved yet.
     */
    private static final int DEFAULT_PLACEMENT = 49;

    private static WatchStyleUtil instance = null;

    /**
     * The first caller's context is kept for the life of the process; later contexts are ignored.
     */
    public static WatchStyleUtil getInstance(Context context) {
        if(instance == null)
            instance  = new WatchStyleUtil(context);
        return instance;
    }

    // Context
    private Context context;
    private OnWatchStyleChangedListener onWatchStyleChangedListener;

    private WatchStyleUtil(Context context) {
        this.context = context;
    }

    public void setOnWatchStyleChangedListener(OnWatchStyleChangedListener onWatchStyleChangedListener) {
        this.onWatchStyleChangedListener = onWatchStyleChangedListener;
    }

    /**
     * Tell the WatchStyle Util that a new WatchStyle has been received.
     * Save the values and notify the listener, if one is set.
     * @param watchStyle
     */
    public void onWatchStyleChangeReceived(WatchStyle watchStyle) {
        // Save to shared preferences.
        saveWatchStyle(watchStyle);

        //Send update to listener method, if one is set
        if(onWatchStyleChangedListener != null) {
            onWatchStyleChangedListener.onWatchStyleChanged(watchStyle);
        }
    }

    /**
     * When the containing instance is destroyed, call this so the singleton drops
     * its listener reference. This helps avoid memory leaks from being a singleton.
     */
    public void onDestroy() {
        onWatchStyleChangedListener = null;
    }

    /**
     * Save a watchstyle to the cached prefrences
     * @param watchStyle
     */
    private void saveWatchStyle(final WatchStyle watchStyle) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(PROP_OK_GOOGLE_POS, watchStyle.getOkGooglePosition());
        editor.putInt(PROP_STATUS_BAR_POS, watchStyle.getStatusBarPosition());
        editor.putBoolean(PROP_HAS_LARGE_PEEK_CARD, watchStyle.hasLargePeekCards());

        editor.apply();
    }

    /**
     * Returns the current watchstyle in use.
     * @return the saved watchstyle, with defaults for missing values
     */
    public WatchStyle getWatchStyle() {
        // Missing keys fall back to defaults, so this never returns null even before any style is
        // saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return new ImmutableWatchStyle(
                sharedPreferences.getInt(PROP_OK_GOOGLE_POS, DEFAULT_PLACEMENT),
                sharedPreferences.getInt(PROP_STATUS_BAR_POS, DEFAULT_PLACEMENT),
                sharedPreferences.getBoolean(PROP_HAS_LARGE_PEEK_CARD, false));
    }

    /**
     * Interface through which subscribing classes are informed of watch style changes.
     */
    public interface OnWatchStyleChangedListener {
        public void onWatchStyleChanged(WatchStyle watchStyle);
    }
}
