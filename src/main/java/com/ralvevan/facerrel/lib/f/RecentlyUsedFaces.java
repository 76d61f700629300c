/*
 * Keeps one process-wide map from face file paths to the time each was last marked used, mirrored
 * into a private preferences file. load replaces the map with the stored entries. markUsed stamps
 * a path and rewrites the whole file through save. getLastUsed gives 0 for null, blank or unknown
 * paths. Every instance method locks on the single instance.
 */
package com.ralvevan.facerrel.lib.f;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Recently used face handling.
 */
public class RecentlyUsedFaces {
    private static RecentlyUsedFaces instance;

    /**
     * Keys are paths exactly as given to markUsed, and values are epoch milliseconds.
     */
    Map<String, Long> timestamps = new HashMap<>();

    public static synchronized RecentlyUsedFaces getInstance(){
        if(instance == null){
            instance = new RecentlyUsedFaces();
        }
        return instance;
    }

    private RecentlyUsedFaces(){}

    public synchronized void load(final Context context){
        if(context != null) {
            final SharedPreferences prefs = context.getSharedPreferences("RecentlyUsedFacePrefs", Context.MODE_PRIVATE);

            if (prefs != null) {
                // Clearing first makes the map match the file after load, rather than merging with
                // older entries.
                timestamps.clear();

                final Map<String, ?> all = prefs.getAll();

                if (all != null && all.size() > 0) {
                    for (String key : all.keySet()) {
                        // Values are read with getLong, matching the longs that save writes.
                        long value = prefs.getLong(key, 0);
                        timestamps.put(key, value);
                    }
                }
            }
        }
    }

    public synchronized void markUsed(final Context context, final String filePath){
        timestamps.put(filePath, System.currentTimeMillis());
        save(context);
    }

    public synchronized long getLastUsed(final String filePath){
        // A blank path such as " " gives 0, the same as a path never marked.
        return (filePath != null && !"".equals(filePath.trim()) && timestamps.containsKey(filePath)) ? timestamps.get(filePath) : 0;
    }

    public synchronized void save(final Context context){
        if(context != null) {
            final SharedPreferences prefs = context.getSharedPreferences("RecentlyUsedFacePrefs", Context.MODE_PRIVATE);

            if (prefs != null) {
                final SharedPreferences.Editor editor = prefs.edit();
                // Clearing before writing makes the file hold exactly the current map.
                editor.clear();

                if (timestamps.size() > 0) {
                    for(String path : timestamps.keySet()){
                        long value = timestamps.get(path);
                        editor.putLong(path, value);
                    }
                }

                editor.apply();
            }
        }
    }
}
