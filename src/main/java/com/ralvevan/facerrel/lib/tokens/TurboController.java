/*
 * Keeps a reveal timestamp that taps push into the future, and the TurboState that decides how far
 * each tap pushes it. increaseTurbo cycles through the tap speeds, startHoldTurbo and endHoldTurbo
 * bracket a hold, and startReveal sweeps the timestamp with an animation. The helper listener,
 * timer and runnable classes write the package-private fields state, turboDelay and revealTime
 * directly.
 */
package com.ralvevan.facerrel.lib.tokens;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TurboController {

    TurboState state = TurboState.NONE;
    /**
     * Milliseconds added to nextRevealDelay on each turbo tap: 500 in SLOW_TURBO, 20000 in
     * MEDIUM_TURBO and 50000 in FAST_TURBO.
     */
    int turboDelay = 500;
    private int nextRevealDelay = 1000;
    long revealTime = System.currentTimeMillis();

    public TurboController() {
    }


    public long getRevealTime() {
        return revealTime;
    }


    /**
     * In NONE a tap sets revealTime to now. During REVEAL taps are ignored. In any other state
     * each tap schedules the reveal further ahead.
     */
    public void onTap() {

        if (state == TurboState.NONE) {
            revealTime = System.currentTimeMillis();
        } else if (state != TurboState.REVEAL) {

            scheduleNextReveal();
        }
    }

    private void scheduleNextReveal() {
        // With turboDelay 500, the first tap sets revealTime 1000 ms ahead, the next 1500 ms
        // ahead, then 2000 ms.
        revealTime = System.currentTimeMillis() + nextRevealDelay;
        nextRevealDelay += turboDelay;
    }


    public TurboState getTurboState() {
        return state;
    }

    public void startReveal() {
        state = TurboState.REVEAL;

        // Animate from five minutes in the past to four seconds ahead over 4000 ms
        long totalTime = TimeUnit.MINUTES.toMillis(5);

        ValueAnimator revealAnimator = ValueAnimator.ofObject(new RevealEvaluator(this),
                System.currentTimeMillis() - totalTime,
                System.currentTimeMillis() + 4000);

        revealAnimator.setDuration(4000);
        revealAnimator.setInterpolator(new AccelerateInterpolator());
        revealAnimator.addUpdateListener(new RevealUpdateListener(this));
        revealAnimator.addListener(new RevealAnimatorListener(this));
        revealAnimator.start();

    }

    public void startHoldTurbo() {
        // A hold can start only from NONE. After 2000 ms the timer task ramps turboDelay toward
        // 50000 on the main thread.
        if (state == TurboState.NONE) {
            state = TurboState.HOLD_TURBO;

            TimerTask timerTask = new HoldTurboTask(this);
            Timer timer = new Timer();
            timer.schedule(timerTask, 2000);
        }
    }

    public void endHoldTurbo() {
        // Ending the hold restores the default delays. The ramp listener stops writing once the
        // state has left HOLD_TURBO.
        if (state == TurboState.HOLD_TURBO) {
            state = TurboState.NONE;
            turboDelay = 500;
            nextRevealDelay = 1000;
        }
    }

    public void increaseTurbo() {

        // REVEAL and HOLD_TURBO are refused here, so the switch below only sees the four speed
        // states.
        if (state == TurboState.HOLD_TURBO || state == TurboState.REVEAL) {
            Log.e(this.getClass().getSimpleName(), "Cannot increase while turbo mode is either revealing or playing hold_turbo");
            return;
        }

        switch (state) {
            case NONE:
                state = TurboState.SLOW_TURBO;
                turboDelay = 500;
                break;
            case SLOW_TURBO:
                state = TurboState.MEDIUM_TURBO;
                turboDelay = 20000;
                break;
            case MEDIUM_TURBO:
                state = TurboState.FAST_TURBO;
                turboDelay = 50000;
                break;
            // FAST_TURBO wraps back to NONE and resets the delay growth.
            case FAST_TURBO:
                state = TurboState.NONE;
                turboDelay = 500;
                nextRevealDelay = 1000;
                break;
        }
    }

    final void animateTurboDelay() {
        // Animates from the current turboDelay up to 50000 over 3 s, speeding up as it goes.
        ValueAnimator fastTurboAnimator = ValueAnimator.ofInt(turboDelay, 50000);
        fastTurboAnimator.setDuration(3000);
        fastTurboAnimator.setInterpolator(new AccelerateInterpolator());
        fastTurboAnimator.addUpdateListener(new TurboDelayUpdateListener(this));
        fastTurboAnimator.start();

    }
}
