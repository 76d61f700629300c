/*
 * Wraps android.util.Log at debug, verbose and info levels, prefixing every tag with "Facer: " so
 * all entries share one filterable prefix; log is an alias for debug.
 */
package com.ralvevan.facerrel.lib;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FacerLog {

    private static File logFile = new File(Environment.getExternalStorageDirectory(), "Facer/debug_log.txt");

    public static void debug(String tag, String message) {
        Log.d("Facer: " + tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v("Facer: " + tag, message);
    }

    public static void log(String tag, String message) { debug(tag, message); }

    public static void info(String tag, String message) {
        Log.i("Facer: " + tag, message);
    }
}
