package com.ralvevan.facerrel.utils.lock;

import com.ralvevan.facerrel.model.lock.LockState;

/*
 * Callback interface for requested LockStates.
 */
public interface LockCallback {
    /**
     * Called on the thread that produced the state, which is either the caller's or the main
     * thread after an async task.
     */
    void onLockResult(LockState result);
}
