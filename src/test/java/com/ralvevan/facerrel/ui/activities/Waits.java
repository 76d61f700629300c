/*
 * Polls a condition in rounds that advance the paused main looper by 50 ms of simulated time and
 * then sleep 50 ms of real time. This lets both looper-posted work and real background threads
 * progress, and the test fails after 20 seconds of wall time.
 */
package com.ralvevan.facerrel.ui.activities;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the paused main looper until a condition holds, while the app's background work (Parse,
 * AsyncTasks) talks to the servers.
 */
final class Waits {

    private Waits() {
    }

    static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Advancing the clock also lets delayed work on background loopers run (Picasso batches).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A null or false result keeps waiting; only Boolean.TRUE ends the wait early.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
