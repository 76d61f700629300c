// Stand-in for Play Services' Result: anything a PendingResult yields.
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
