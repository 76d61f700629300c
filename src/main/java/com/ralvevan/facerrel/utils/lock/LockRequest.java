/*
 * Holds the watchface id, callback and fetch flag of the pending lock lookup, so LockReceiver can
 * resume it after an asynchronous broadcast.
 */
package com.ralvevan.facerrel.utils.lock;

class LockRequest {
    final LockManager manager;
    LockCallback callback;
    String watchfaceId;
    String keyId;
    boolean fetchIfMissing;

    LockRequest(LockManager m, String watchfaceId, LockCallback callback, boolean fetchIfMissing){
        this.manager = m;
        this.callback = callback;
        this.watchfaceId = watchfaceId;
        this.fetchIfMissing = fetchIfMissing;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
