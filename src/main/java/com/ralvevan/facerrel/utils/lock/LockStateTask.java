/*
 * Resolves a LockKey's state off the main thread. When broadcastResult is set, it reports the
 * state to LockManager and as an app-scoped ACTION_LOCK_ACQUIRED broadcast. A null key instead
 * triggers a blocking key refresh and a retry broadcast, and yields LOCKED.
 */
package com.ralvevan.facerrel.utils.lock;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralvevan.facerrel.model.lock.LockKey;
import com.ralvevan.facerrel.model.lock.LockState;

public class LockStateTask extends AsyncTask<LockKey, Void, LockState> {
    private String keyId;
    private Context c;
    private boolean broadcastResult;

    public LockStateTask(boolean broadcastResult, Context c){
        this.c = c;
        this.broadcastResult = broadcastResult;
    }

    @Override
    protected LockState doInBackground(LockKey... keys){
        return resolveLock(keys);
    }

    protected LockState resolveLock(LockKey... keys){
        LockState lockState;

        // Check LockState.
        LockKey k = keys[0];
        if(k != null) {
            this.keyId = k.getId();
            lockState = LockHelper.lockStateFor(c, k);
        }
        else {
            // Force LockKey refresh on failed lookups.
            if(broadcastResult) {
                LockManager.getInstance(c).cacheKeys(LockHelper.fetchKeys());
                broadcastLockRetry();
            }

            lockState = LockState.LOCKED;
        }

        return lockState;
    }

    protected void onPostExecute(LockState result){
        notifyResult(result);
    }

    protected void notifyResult(LockState result){
        if(broadcastResult) {
            LockManager.getInstance(c).onLockAcquired(keyId, result);
            broadcastLockAcquired(result);
        }
    }

    protected void broadcastLockRetry(){
        Intent i = new Intent(LockManager.ACTION_LOCK_RETRY);
        c.sendBroadcast(i);
    }

    protected void broadcastLockAcquired(LockState result){
        Intent i = new Intent(LockManager.ACTION_LOCK_ACQUIRED);
        // setPackage limits delivery to receivers inside this app.
        i.setPackage(c.getPackageName());
        i.putExtra(LockManager.EXTRA_LOCK_ACQUIRED, result);
        i.putExtra(LockManager.EXTRA_LOCK_ACQUIRED_KEY_ID, keyId);
        c.sendBroadcast(i);
    }
}
