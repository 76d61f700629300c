package com.ralvevan.facerrel.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.ralvevan.facerrel.R;

/**
 * Fragment that inflates a caller-chosen device-picker layout and forwards taps on the device
 * views to an optional click listener.
 */
public class DeviceSelectFragment extends Fragment {

    /**
     * Boxed so that null can mean no layout was set; onCreateView then returns null instead of
     * inflating.
     */
    private Integer layoutResId;

    /**
     * Sets only the layout; with no click listener or callback, no device views get listeners and
     * nothing is notified after inflation.
     */
    public static DeviceSelectFragment withLayout(int layoutResId) {
        DeviceSelectFragment fragment = new DeviceSelectFragment();
        fragment.layoutResId = layoutResId;
        return fragment;
    }
    private InflatedViewCallback inflatedViewCallback;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    /**
     * Creates a new instance of the DeviceSelectFragment using a custom layout.
     *
     * @param layoutResId        (int) Layout resource to inflate.
     * @param clickListener      (OnClickListener) Optional clickListener to attach; if null no listener will be added.
     * @return                   (DeviceSelectFragment) Requested fragment.
     */
    public static DeviceSelectFragment newInstance(int layoutResId, View.OnClickListener clickListener){
        // Passes a null inflation callback, so only the layout and click listener are stored.
        return newInstance(layoutResId, null, clickListener);
    }

    /**
     * Creates a new instance of the DeviceSelectFragment using a custom layout
     *
     * @param layoutResId        (int) Layout resource to inflate.
     * @param inflatedCb         (InflatedViewCallback) Optional callback to invoke when the view has inflated.
     * @param clickListener      (OnClickListener) Optional clickListener to attach; if null no listener will be added.
     * @return                   (DeviceSelectFragment) Requested fragment.
     */
    public static DeviceSelectFragment newInstance(int layoutResId,
                                                   InflatedViewCallback inflatedCb,
                                                   View.OnClickListener clickListener) {
        DeviceSelectFragment f = new DeviceSelectFragment();
        f.layoutResId = layoutResId;
        f.inflatedViewCallback = inflatedCb;
        f.clickListener = clickListener;
        return f;
    }

    /**
     * Every device view shares this one listener, which clears all highlights before passing the
     * tap to clickListener.
     */
    private View.OnClickListener buttonListener = new DeviceSelectionClickListener(this);
    View.OnClickListener clickListener;
    View view;

    /**
     * Called to instantiate the view.
     *
     * @param inflater           (LayoutInflater) Inflater.
     * @param container          (ViewGroup) Container.
     * @param savedInstanceState (Bundle) Optional bundle of instance information.
     * @return (View) Inflated view, or null if no layout is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Retrieve the layout ID from our bundle, if it exists.
        if (savedInstanceState != null && savedInstanceState.containsKey("LayoutFragment:ResourceId")) {
            // A saved layout id takes precedence over the one given at construction, so the layout
            // survives recreation.
            layoutResId = savedInstanceState.getInt("LayoutFragment:ResourceId");
        }

        // Inflate the view, if needed.
        View v = null;
        if (layoutResId != null) {
            // Passing a null root means the container's layout params are not applied to the
            // inflated view.
            v = inflater.inflate(layoutResId, null);

            // Trigger callback if needed.
            if (v != null && inflatedViewCallback != null) {
                inflatedViewCallback.onViewInflated(v);
            }
        }
        // Kept on the fragment so DeviceSelectionClickListener can reach the device views later.
        view = v;

        // Add listeners if needed.
        if (onItemSelectedListener != null) {
            // The layout must contain R.id.spinner when onItemSelectedListener is set, and view
            // must be non-null, or this throws.
            Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
            spinner.setOnItemSelectedListener(onItemSelectedListener);
        }
        if(clickListener!=null){
            // Each of these ids must exist in the inflated layout; a missing one makes
            // findViewById return null and this line throw.
            view.findViewById(R.id.moto_360).setOnClickListener(buttonListener);
            view.findViewById(R.id.moto_360_2015).setOnClickListener(buttonListener);
            view.findViewById(R.id.zenwatch).setOnClickListener(buttonListener);
            view.findViewById(R.id.zenwatch_2).setOnClickListener(buttonListener);
            view.findViewById(R.id.g_watch).setOnClickListener(buttonListener);
            view.findViewById(R.id.g_watch_r).setOnClickListener(buttonListener);
            view.findViewById(R.id.gear_live).setOnClickListener(buttonListener);
            view.findViewById(R.id.smartwatch_3).setOnClickListener(buttonListener);
            view.findViewById(R.id.urbane).setOnClickListener(buttonListener);
            view.findViewById(R.id.tag_heuer).setOnClickListener(buttonListener);
            view.findViewById(R.id.huawei_watch).setOnClickListener(buttonListener);
            view.findViewById(R.id.fossil_q_founder).setOnClickListener(buttonListener);
            view.findViewById(R.id.casio).setOnClickListener(buttonListener);
            view.findViewById(R.id.huawei_womens).setOnClickListener(buttonListener);
            view.findViewById(R.id.moto_360_womens).setOnClickListener(buttonListener);
            view.findViewById(R.id.lg_urbane_lte).setOnClickListener(buttonListener);
        }

        // Return the inflated view.
        return v;
    }

    /**
     * Called to save the current state of the view.
     *
     * @param outState (Bundle) State that will be saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass state is saved first; the layout id is then added under the same key that
        // onCreateView reads back.
        super.onSaveInstanceState(outState);

        // Save the resource id, if needed.
        if (outState != null && layoutResId != null) {
            outState.putInt("LayoutFragment:ResourceId", layoutResId);
        }
    }


}
