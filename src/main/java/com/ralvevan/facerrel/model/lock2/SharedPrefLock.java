/*
 * Lock driven by a boolean flag in the app's default shared preferences.
 */
package com.ralvevan.facerrel.model.lock2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralvevan.facerrel.model.lock.LockKey;
import com.ralvevan.facerrel.model.lock.LockState;

public class SharedPrefLock extends LockBase {

    public SharedPrefLock(LockKey lockKey) {
        super(lockKey);
    }

    public LockState checkLock(Context context) {

        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing hasShared entry defaults to false, so the lock stays LOCKED until something
        // writes true.
        return defaultSharedPreferences.getBoolean("hasShared", false) ? LockState.UNOPENED : LockState.LOCKED;

    }
}
