/*
 * Hook that DeviceSelectFragment calls with its newly inflated view, before attaching listeners.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.view.View;

public interface InflatedViewCallback {
    void onViewInflated(View v);
}
