/*
 * Handles the manager's internal broadcasts. A retry re-issues the stored request with fetching
 * forced on, and a keys-fetched notice resumes the stored request through restoreLock.
 */
package com.ralvevan.facerrel.utils.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LockReceiver extends BroadcastReceiver {
    final LockManager manager;

    LockReceiver(LockManager m){
        this.manager = m;
    }

    @Override
    public void onReceive(Context c, Intent i){
        final String action = i.getAction();
        // Perform a single retry when the LockKey lookup failed.
        if(action.equals(LockManager.ACTION_LOCK_RETRY)){
            // retryPending stays set until onLockAcquired clears it, so repeated retry broadcasts
            // before a result start only one new request.
            if(!this.manager.retryPending) {
                this.manager.retryPending = true;
                // The request must already exist here.
                this.manager.requestLock(this.manager.request.watchfaceId, this.manager.request.callback, true);
            }
        }

        // Handle results post-fetch.
        else if(action.equals(LockManager.ACTION_PARSE_KEYS_FETCHED)){
            if(this.manager.request != null) {
                String keyId = this.manager.keyIdFor(this.manager.request.watchfaceId);
                this.manager.restoreLock(this.manager.request.watchfaceId, this.manager.request.callback, this.manager.request.fetchIfMissing, keyId);
            }
        }
    }
}
