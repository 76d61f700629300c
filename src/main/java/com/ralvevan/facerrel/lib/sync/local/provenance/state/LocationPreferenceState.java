/*
 * A Location-typed PreservedState whose save reports success and whose load yields null, with no
 * preference storage behind it.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.state;

import android.location.Location;

import com.ralvevan.facerrel.lib.sync.local.provenance.PreservedState;

public class LocationPreferenceState extends PreservedState<Location> {

    @Override
    protected boolean saveState(Location location) {
        // TODO - Implement this method.
        return true;
    }

    @Override
    protected Location loadState() {
        // TODO - Implement this method.
        return null;
    }
}
