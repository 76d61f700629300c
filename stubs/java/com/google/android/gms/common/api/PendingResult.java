// Stand-in for Play Services' PendingResult: here every call has finished, so the result is already held.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // Calls back at once, on the caller's thread.
        callback.onResult(result);
    }
}
