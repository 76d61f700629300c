/*
 * Puts a crash-reporting handler in front of the default uncaught-exception handler. install
 * captures the current default and wraps it. On a crash the throwable is built into a bundle and
 * sent to CrashService by Intent, and the captured handler then runs.
 */
package com.ralvevan.facerrel.lib.sync.local.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

/**
 * Hands each uncaught exception to CrashService, which reports it to the phone, then passes it on
 * to the previous handler.
 */
public class UncaughtExceptionForwarder implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    /**
     * Installs a forwarder as the default handler, in front of the current one.
     */
    public static void install(Context context) {
        // Each call adds one more forwarder in front of the last, so installing twice reports each
        // crash twice.
        Thread.setDefaultUncaughtExceptionHandler(
                new UncaughtExceptionForwarder(context, Thread.getDefaultUncaughtExceptionHandler()));
    }

    public UncaughtExceptionForwarder(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context.getApplicationContext();
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Serialization and service-start failures are logged and swallowed, so the previous
        // handler below still runs.
        try {
            Intent intent = new Intent(context, CrashService.class).setAction(CrashService.ACTION_CRASH);
            intent.putExtra(CrashService.EXTRA_DATA_BUNDLE, UncaughtExceptionDataMapBuilder.build(throwable).toBundle());
            context.startService(intent);
        } catch (IOException e) {
            Log.e(UncaughtExceptionForwarder.class.getSimpleName(), "Could not serialize the uncaught exception; not reported.", e);
        } catch (RuntimeException e) {
            Log.e(UncaughtExceptionForwarder.class.getSimpleName(), "Could not start the crash service; not reported.", e);
        }

        // With no previous handler the method just returns, and the crashing thread ends after
        // only the report was sent.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
