/*
 * Hands out notification IDs from a counter kept in an integer preference, so numbering survives
 * app restarts; one shared instance owns that store.
 */
package com.ralvevan.facerrel.utils;

import android.content.Context;

import com.ralvevan.facerrel.lib.prefs.IntegerPreference;

public class NotificationIdProvider {


    private final IntegerPreference prefStore;

    private static NotificationIdProvider instance = null;

    /**
     * Returns null only when no instance exists yet and context is null; once the instance is
     * created, later contexts are ignored.
     */
    public static synchronized NotificationIdProvider getInstance(Context context) {
        if (instance == null) {
            if (context != null) {
                instance = new NotificationIdProvider(context);
            } else {
                return null;
            }
        }

        return instance;
    }

    /** Limit of the ID range handed out. */
    private final int wrapLimit = 1000000;

    private final String prefName = "LastUsedNotificationPref";

    private NotificationIdProvider(Context context) {
        prefStore = new IntegerPreference(context, prefName);
    }

    public int nextId() {
        Integer index = prefStore.get();
        if (index == null) {
            index = 0;
            prefStore.set(index);
        } else {
            index++;
            prefStore.set(index);

            // Reaching the limit recurses once: a stored 999999 becomes 1000000, and the inner
            // call then stores and returns 1000001.
            if (index == wrapLimit) { // request another ID once the limit is reached
                index = nextId();
            }
        }
        return index;
    }
}
