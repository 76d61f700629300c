/*
 * Runs SplashActivity twice. The first run starts onboarding, which is stepped through to the
 * device page, captured there, then finished with a watch picked. The second run then starts
 * whatever first screen the splash chooses; that screen is built from the intent, its syncs are
 * run for a settling period, and it is captured. Native graphics and a fixed 360×640 dp xhdpi
 * screen give the pictures real pixels at a set size.
 */
package com.ralvevan.facerrel.ui.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ralvevan.facerrel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the phone app as a first start does (App, SplashActivity, onboarding with a watch
 * picked, the splash's first screen) and writes what it shows to target/screens/.
 * Run with the Parse and weather stand-ins up: mvn -B test -Dtest=PhoneAppScreenshot
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneAppScreenshot {

    @Test
    public void startThePhoneApp() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // On a fresh app the splash starts onboarding, and the test picks up that intent as the
        // next started activity.
        Robolectric.buildActivity(SplashActivity.class).setup();

        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        onboarding.findViewById(R.id.onboarding_next).performClick();
        Waits.until("device page", () -> onboarding.findViewById(R.id.moto_360) != null);
        // Lets the page scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(onboarding, "phone-onboarding.png");
        // Picks the device, then the two next presses finish onboarding.
        onboarding.findViewById(R.id.moto_360).performClick();
        onboarding.findViewById(R.id.onboarding_next).performClick();
        onboarding.findViewById(R.id.onboarding_next).performClick();

        // Onboarding is done, so this second splash starts the first screen instead.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Waits.until("first screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent first = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(first.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, first).setup().get();
        // Runs the syncs the screen starts, as the system would, and lets its loads arrive before
        // the picture is taken.
        long settle = System.currentTimeMillis() + 5000;
        // The condition runs pending syncs on each check and turns true only after five seconds
        // have passed. The wait therefore acts as a fixed settling time during which syncs keep
        // being run.
        Waits.until("screen settled", () -> {
            HomeData.runStartedSyncs(app);
            return System.currentTimeMillis() > settle;
        });
        save(shown, "phone-first-screen.png");
    }

    private static void save(Activity activity, String name) throws Exception {
        // The view is rendered to a bitmap with the same helper the detail-screen test uses.
        Bitmap bitmap = WatchfaceDetailActivityTest.screen(activity);
        // The path is relative to the working directory, and mkdirs does nothing if the folder
        // already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality of 100 has no effect; the assertion fails if
            // compress returns false.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
