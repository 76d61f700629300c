/*
 * Tells whether a fixed interval has passed since the last recorded time. That time is kept in
 * default shared preferences under the caller's key, so it survives restarts. The constructor
 * loads it, and recordTimestamp updates both memory and storage.
 */
package com.ralvevan.facerrel.lib.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.TimeUnit;

public class PersistentTimer {
    private final String prefKey;
    private final long intervalMillis;
    private long lastTime = 0L;

    public PersistentTimer(final Context context, final String prefKey, long interval, TimeUnit unit){
        this.prefKey = prefKey;
        this.intervalMillis = unit.toMillis(interval);

        if(context != null){
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if(prefs != null){
                lastTime = prefs.getLong(prefKey, 0);
            }
        }
    }

    public synchronized boolean isDue(){
        // The comparison is strict. With no stored time (0) it is due at once, and right after
        // recordTimestamp a one-hour timer is not due for an hour.
        return lastTime + intervalMillis < System.currentTimeMillis();
    }

    public synchronized void recordTimestamp(final Context context){
        lastTime = System.currentTimeMillis();

        if(context != null){
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if(prefs != null){
                // apply writes in the background, but lastTime is already set, so isDue sees the
                // new time at once.
                prefs.edit().putLong(prefKey, lastTime).apply();
            }
        }
    }
}
