// Stand-in for the crash-reporting SDK's crash kit, under the obfuscated name the code calls: keys and exceptions go to the log.
package com.a.a;

import android.util.Log;

public class h {

    private static final String TAG = "CrashReporting";

    public static void a(String key, boolean value) {
        Log.i(TAG, "key " + key + " = " + value);
    }

    public static void a(String key, String value) {
        Log.i(TAG, "key " + key + " = " + value);
    }

    public static void a(Throwable throwable) {
        Log.e(TAG, "Logged exception", throwable);
    }
}
