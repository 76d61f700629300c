/*
 * A Robolectric test that follows the splash screen through its first and second starts, with a
 * shared App instance that carries the watch choice and the onboarded flag between them. On a
 * first start the splash opens onboarding: cancelling that result finishes the splash, while
 * completing it sets the flags. After onboarding, the splash's timer opens
 * IndividualWatchDetailActivity and the splash finishes. A second start skips onboarding and goes
 * straight to the timed launch.
 */
package com.ralvevan.facerrel.ui.activities;

import android.app.Activity;
import android.content.Intent;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartOnboardsThenOpensTheFirstScreenAndASecondStartSkipsOnboarding() throws Exception {
        final App app = (App) RuntimeEnvironment.getApplication();
        // Process-wide flag: a first start begins with no watch picked.
        OnboardingActivity.deviceSelected = false;
        // Backing out of onboarding leaves the app.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // The intent taken here is the onboarding launch made by this first splash, and returning
        // RESULT_CANCELED for it plays back the user backing out.
        shadowOf(left.get()).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(left.get().isFinishing());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent onboardingIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), onboardingIntent.getComponent().getClassName());

        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, onboardingIntent).setup().get();
        onboarding.findViewById(R.id.onboarding_next).performClick();
        // The device page is created only after the first next, so the wait holds until its model
        // button exists.
        Waits.until("device page shown", () -> onboarding.findViewById(R.id.moto_360) != null);
        // The device page is left only by picking a model.
        onboarding.findViewById(R.id.onboarding_next).performClick();
        // The page stays at 1 because next alone does not leave the device page.
        assertEquals(1, onboarding.pager.getCurrentItem());
        onboarding.findViewById(R.id.moto_360).performClick();
        // Picking the model records the choice on the App and moves the pager on to page 2.
        assertEquals(3, app.getWatchDevice());
        assertEquals(2, onboarding.pager.getCurrentItem());
        onboarding.findViewById(R.id.onboarding_next).performClick();
        // The onboarded flag is set only by the next on the final page, and that same click
        // finishes onboarding.
        assertFalse(app.isOnboarded());
        onboarding.findViewById(R.id.onboarding_next).performClick();
        assertTrue(app.isOnboarded());
        assertTrue(onboarding.isFinishing());

        // Back on the splash, its timer ends it and opens the first screen.
        splash.pause().resume();
        // Peeking leaves the intent in the queue so that the next line can take it and check it.
        Waits.until("first screen started", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(IndividualWatchDetailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Right after build nothing has been started, which shows that onboarding is skipped and
        // the main screen waits for the timer.
        assertNull(shadowOf(app).getNextStartedActivity());
        Waits.until("first screen started again", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(IndividualWatchDetailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
