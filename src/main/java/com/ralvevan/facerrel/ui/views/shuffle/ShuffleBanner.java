package com.ralvevan.facerrel.ui.views.shuffle;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.prefs.BooleanPreference;
import com.ralvevan.facerrel.sync.local.cycler.CyclerSettings;
import com.ralvevan.facerrel.sync.local.cycler.StartedCyclingReceiver;
import com.ralvevan.facerrel.sync.local.cycler.StoppedCyclingReceiver;

import java.util.concurrent.TimeUnit;

/**
 * Base banner that lets the user start or stop shuffling the watch faces of a cycle ID.
 */
public abstract class ShuffleBanner extends FrameLayout {

    /**
     * Shared time unit exposed to other classes; it is not used by the banner itself.
     */
    public static final TimeUnit timeUnit = TimeUnit.SECONDS;
    /**
     * Receives intents broadcast when cycling starts for a Collection ID.
     */
    protected StartedCyclingReceiver cycleReceiver = new CycleChangeReceiver(this);
    /**
     * Receives intents broadcast when cycling stops for a Collection ID.
     */
    protected StoppedCyclingReceiver cycleChangeReceiver = new CycleStatusReceiver(this);
    /**
     * Preference recording whether the shuffle dialog should be skipped.
     */
    final BooleanPreference prefs;

    /**
     * Lets the listeners in this package open the private first-run dialog.
     */
    static void openFirstRunDialog(ShuffleBanner banner, Context context) {
        // Lets package-level listeners reach the private dialog method.
        banner.showFirstRunDialog(context);
    }

    /**
     * Constructor that inflates and sets up the layout using the provided Context.
     */
    public ShuffleBanner(Context context) {
        super(context);
        // prefs must be set before inflateLayout, since subclass overrides running from it may
        // lead to listeners that read prefs.
        this.prefs = new BooleanPreference(context, "HasShownCyclerDialogPref");
        // Calls a subclass override while that subclass's fields still hold default values.
        this.inflateLayout(context);
    }

    /**
     * Constructor that inflates and sets up the layout using the provided Context.
     */
    public ShuffleBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.prefs = new BooleanPreference(context, "HasShownCyclerDialogPref");
        this.inflateLayout(context);
    }

    /**
     * Constructor that inflates and sets up the layout using the provided Context.
     */
    public ShuffleBanner(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.prefs = new BooleanPreference(context, "HasShownCyclerDialogPref");
        this.inflateLayout(context);
    }

    /**
     * Inflates the banner layout into this view.
     */
    protected void inflateLayout(Context context) {
        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                // Inflates directly into this FrameLayout, so the banner views become its
                // children.
                inflater.inflate(R.layout.view_collection_shuffle_banner, this);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Reapplies state after XML inflation, once the subclass's fields are initialized.
        this.setupSubscribeOptions(this.getContext());
    }

    /**
     * Recomputes the green or gray state from CyclerSettings; safe to call repeatedly, which
     * receivers and setters do.
     */
    protected void setupSubscribeOptions(Context context) {

        //Check for null context
        if (context != null) {

            //Grab the preferences loader
            CyclerSettings settings = CyclerSettings.getInstance(context);
            // Can be null, for example before an author or collection is set, or when nobody is
            // signed in.
            String cycleId = this.getCycleID();

            //Setup the title for the view
            View toggle = this.findViewById(R.id.shuffle_banner);
            // Visibility is always passed as true, so the GONE branch is never taken from here.
            this.applyBannerState(
                    toggle, true, settings.isCycling(cycleId));

            //Apply changes to the view
            this.requestLayout();
            this.invalidate();

        }
    }

    /**
     * Applies a background color, header, and OnClickListener for a subscription option.
     *
     * @param banner    The view for the subscribe button within this layout.
     * @param visible   <code>true</code> if the banner should be set to be visible; <code>false</code> indicates that it should be hidden.
     * @param isCycling <code>true</code> if the banner's cycle is currently active.
     */
    private void applyBannerState(View banner, boolean visible, boolean isCycling) {
        if (visible) {
            //Configure visibility
            banner.setVisibility(View.VISIBLE);
            // While active, a tap stops cycling; while inactive, a tap starts it, possibly after
            // the dialog.
            if (isCycling) {
                //Apply the active listener and state
                banner.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.shuffle_banner_green));
                // A new listener is attached on every refresh, replacing the previous one.
                banner.setOnClickListener(new StopCyclingListener(this));
                this.setHeaderText(banner, this.getResources().getString(R.string.banner_shuffle_header_active_text));
            } else {
                //Apply the inactive listener and state
                banner.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.shuffle_banner_gray));
                banner.setOnClickListener(new CyclingToggleListener(this));
                this.setHeaderText(banner, this.getResources().getString(R.string.banner_shuffle_header_inactive));
            }
        } else {
            //Configure visibility
            banner.setVisibility(View.GONE);
        }
    }

    private void setHeaderText(View banner, String headerText) {
        // Assumes the header view exists inside the banner; a missing view causes a
        // NullPointerException.
        TextView header = (TextView) banner.findViewById(R.id.shuffle_banner_header);
        header.setText(headerText);
    }

    /**
     * Shows the dialog explaining the shuffle feature.
     */
    private void showFirstRunDialog(Context context) {
        if (context != null) {

            //Inflate the dialog contents
            View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_shuffle_feature, null);

            //Configure an AlertDialog content and okay/cancel options
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogLayout);
            // The OK listener receives the dialog layout so that it can read the don't-show-again
            // checkbox.
            builder.setPositiveButton(R.string.dialog_shuffle_okay, new DialogOkListener(this, dialogLayout, context));
            // Cancel does nothing beyond closing the dialog.
            builder.setNegativeButton(R.string.cancel, new DialogCancelListener(this));

            //Create and show the dialog
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Must be paired with unregisterReceivers on the same host, or the receivers outlive the view.
     */
    public void registerReceivers(Context host) {

        //Check for a null host
        if (host != null) {
            // Any registration exception is swallowed, so a failure leaves the banner without live
            // updates.
            try {

                //Register both cycling receivers
                host.registerReceiver(
                        this.cycleReceiver,
                        StartedCyclingReceiver.startedFilter);

                host.registerReceiver(
                        this.cycleChangeReceiver,
                        StoppedCyclingReceiver.stoppedFilter);

            } catch (Exception exception) {
                // Registration failures are ignored
            }
        }
    }

    /**
     * Unregistering a receiver that was never registered throws; that is swallowed here.
     */
    public void unregisterReceivers(Context host) {

        //Check for a null host
        if (host != null) {
            // If the first unregister throws, the second receiver is not unregistered.
            try {

                //Unregister both cycling receivers
                host.unregisterReceiver(
                        this.cycleReceiver);

                host.unregisterReceiver(
                        this.cycleChangeReceiver);

            } catch (Exception exception) {
                // Unregistration failures are ignored
            }
        }
    }

    /**
     * Starts the sync that begins shuffling this banner's cycle.
     */
    abstract protected void syncRandomFace(Context context);

    /**
     * Returns the cycle ID this banner represents, or null when none is known yet.
     */
    abstract protected String getCycleID();

}
