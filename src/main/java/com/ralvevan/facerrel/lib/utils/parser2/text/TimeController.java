/*
 * Supplies the clock time that the rest of the code reads, either the real system clock or a moved
 * one. updateTime must be called before each read of getTimeMillis; during a reveal, an animator
 * sets the time instead. increaseTurbo steps through three fixed speeds, and startHoldTurbo and
 * cancelHoldTurbo drive a hold mode that ramps speed up after a delay. currentMode, delta and
 * timeMod are shared by the public calls, the timer task and the animator callbacks.
 */
package com.ralvevan.facerrel.lib.utils.parser2.text;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TimeController {

    private static final int REVEAL_DURATION = 4000; //in milliseconds

    private static final int STANDARD_TIME_MOD = 1000; // 1 second
    private static final int SWITCH_TO_TURBO_DURATION = 2000; // 2 seconds.
    private static final int TURBO_ACCELERATE_DURATION = 3000; // 3 seconds
    private static final int SLOW_TURBO_SPEED = 500;
    private static final int MEDIUM_TURBO_SPEED = 20000;
    private static final int FAST_TURBO_SPEED = 50000;

    public enum Mode {
        NONE, // standard system clock
        REVEAL, // used for past to present time reveal
        HOLD_TURBO, // accelerating while held
        SLOW_TURBO, // slow speed
        MEDIUM_TURBO, // medium speed
        FAST_TURBO // fast speed
    }

    private Mode currentMode = Mode.NONE;
    /**
     * Milliseconds added to the offset on each updateTime call while a turbo mode runs.
     */
    private int delta = SLOW_TURBO_SPEED;
    /**
     * Current offset ahead of the real clock; it starts at one second and grows by delta on each
     * step.
     */
    private int timeMod = STANDARD_TIME_MOD;
    private long currentTime = System.currentTimeMillis(); // the current time

    public long getTimeMillis() {
        return currentTime;
    }

    public void updateTime() {
        if (currentMode == Mode.NONE) {
            currentTime = System.currentTimeMillis();
        } else if (currentMode != Mode.REVEAL) {
            computeTurboTimeStep();
        }
    }

    private void computeTurboTimeStep() {
        // In SLOW_TURBO, successive calls show now+1000, now+1500, now+2000 and so on. How fast
        // time seems to pass depends on how often updateTime is called, not on real elapsed time.
        currentTime = System.currentTimeMillis() + timeMod;
        timeMod += delta;
    }

    public Mode getCurrentMode() {
        return currentMode;
    }

    public void playReveal() {
        currentMode = Mode.REVEAL;
        final long timeLeap = TimeUnit.MINUTES.toMillis(5); // 5 minutes
        // Moves the time from five minutes ago to four seconds ahead of the start. Because the
        // animation lasts four seconds, it ends about at the real clock, and onAnimationEnd then
        // hands back to NONE.
        ValueAnimator revealAnimator = ValueAnimator.ofObject(new LongTypeEvaluator(),
                System.currentTimeMillis() - timeLeap,
                System.currentTimeMillis() + REVEAL_DURATION);
        revealAnimator.setDuration(REVEAL_DURATION);
        revealAnimator.setInterpolator(new AccelerateInterpolator());
        revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentTime = (Long) animation.getAnimatedValue();
            }
        });
        revealAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // do nothing
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                currentMode = Mode.NONE;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // do nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // do nothing
            }
        });
        revealAnimator.start();

    }

    public void startHoldTurbo() {
        if (currentMode == Mode.NONE) {
            currentMode = Mode.HOLD_TURBO;
            Timer fastSpeedTimer = new Timer();
            // After two seconds the task posts startFastSpeed to the main looper, because
            // ValueAnimator must start on a Looper thread. The timer is not cancelled by
            // cancelHoldTurbo.
            fastSpeedTimer.schedule(new FastSpeedTimerTask(), SWITCH_TO_TURBO_DURATION);
        }
    }

    public void cancelHoldTurbo() {
        if (currentMode == Mode.HOLD_TURBO) {
            currentMode = Mode.NONE;
            delta = SLOW_TURBO_SPEED;
            // Resetting delta and timeMod means the next turbo starts one second ahead again, not
            // from where the hold left off.
            timeMod = STANDARD_TIME_MOD;
        }
    }

    public void increaseTurbo() {
        if (currentMode == Mode.HOLD_TURBO || currentMode == Mode.REVEAL) {
            Log.e(getClass().getSimpleName(), "Cannot increase while turbo mode is either " +
                    "revealing or playing hold_turbo");
        } else {
            // Cycles NONE → SLOW → MEDIUM → FAST → NONE. Moving from NONE keeps the old timeMod,
            // which is reset only on leaving FAST or cancelling a hold.
            switch (currentMode) {
                case NONE:
                    currentMode = Mode.SLOW_TURBO;
                    delta = SLOW_TURBO_SPEED;
                    break;
                case SLOW_TURBO:
                    currentMode = Mode.MEDIUM_TURBO;
                    delta = MEDIUM_TURBO_SPEED;
                    break;
                case MEDIUM_TURBO:
                    currentMode = Mode.FAST_TURBO;
                    delta = FAST_TURBO_SPEED;
                    break;
                case FAST_TURBO:
                    currentMode = Mode.NONE;
                    delta = SLOW_TURBO_SPEED;
                    timeMod = STANDARD_TIME_MOD;
                    break;
            }
        }
    }

    private class FastSpeedTimerTask extends TimerTask {

        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    startFastSpeed();
                }
            });
        }
    }

    private class LongTypeEvaluator implements TypeEvaluator<Long> {
        @Override
        public Long evaluate(float fraction, Long startValue, Long endValue) {
            // Straight-line interpolation, for example fraction 0.5 from 1000 to 3000 gives 2000.
            // The reveal's acceleration comes from its interpolator, not from here.
            long diff = endValue - startValue;
            double animationDiff = diff * fraction;
            return startValue + (long) animationDiff;
        }
    }

    private void startFastSpeed() {
        // Ramps delta from its current value to 50000 over three seconds. If the hold was
        // cancelled, later updates are ignored unless HOLD_TURBO is active again while the
        // animator runs.
        ValueAnimator speedAnimator = ValueAnimator.ofInt(delta, FAST_TURBO_SPEED);
        speedAnimator.setDuration(TURBO_ACCELERATE_DURATION);
        speedAnimator.setInterpolator(new AccelerateInterpolator());
        speedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (currentMode == Mode.HOLD_TURBO) {
                    delta = (Integer) animation.getAnimatedValue();
                }
            }
        });
        speedAnimator.start();
    }

}
