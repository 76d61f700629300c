/*
 * Wraps the previous uncaught-exception handler. On a crash it sets pref_has_crashed in the app's
 * preferences and then delegates, so the normal crash behaviour still follows.
 */
package com.ralvevan.facerrel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.ui.activities.BaseActivity;

public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    SharedPreferences prefs;

    public CrashReportHandler(Thread.UncaughtExceptionHandler pDefaultHandler, Context context) {
        // The context must be a BaseActivity whose application is App, or these casts throw
        // ClassCastException.
        prefs = ((App)((BaseActivity)context).getApplication()).getPrefs();
        defaultHandler = pDefaultHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Record the crash before handing off to the default handler
        prefs.edit().putBoolean("pref_has_crashed", true).commit();

        // Delegation follows the synchronous commit because the default handler normally ends the
        // process.
        defaultHandler.uncaughtException(t, e);
    }

}
