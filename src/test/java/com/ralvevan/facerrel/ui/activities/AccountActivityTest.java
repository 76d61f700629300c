/*
 * Drives sign-in and registration through the real activities against a test Parse server. Each
 * user gets an email built from nanoTime, so reruns against the same server never collide. Server
 * calls finish off the test thread, so each step waits for a visible outcome before going on: a
 * dialog message, a finishing activity or a change of session. The registration test follows the
 * started intents from register to the profile editor, feeds the image picker a result, saves, and
 * finally signs out.
 */
package com.ralvevan.facerrel.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.account.UserSession;
import com.ralvevan.facerrel.preferences.SignOutPreferenceHandler;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * Returns null when no dialog has been shown, otherwise the message as a string, so it can be
     * compared with a resource string using equals.
     */
    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void anEmptyFieldIsRefusedAndAWrongPasswordShowsTheError() throws Exception {
        String email = "login" + System.nanoTime() + "@example.com";
        // The account exists on the server before the activity opens, with "right" as its
        // password.
        ParseServerRest.create("_User", new JSONObject().put("username", email).put("password", "right").put("displayName", "L"));
        final AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();

        // With both fields empty the refusal appears at once, so no wait is needed.
        activity.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(activity.getString(R.string.registration_error_blankemail), latestDialogMessage());

        type(activity, R.id.email_field, email);
        type(activity, R.id.password_field, "wrong");
        activity.findViewById(R.id.btn_sign_in).performClick();
        final String error = activity.getString(R.string.login_error_failed);
        // A wrong password is rejected by the server, so the test waits for the error dialog
        // rather than checking right away.
        Waits.until("login error", () -> error.equals(latestDialogMessage()));

        type(activity, R.id.password_field, "right");
        activity.findViewById(R.id.btn_sign_in).performClick();
        // The activity finishing is the sign that the login succeeded.
        Waits.until("logged in", activity::isFinishing);
        assertEquals(email, UserSession.getInstance().getUser().getUsername());
    }

    @Test
    public void registeringOpensTheProfileEditorWhichSavesBioAndAvatarThenLogOut() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        String email = "reg" + System.nanoTime() + "@example.com";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.reg_email_field, email);
        type(register, R.id.reg_display_name_field, "Reggie");
        type(register, R.id.reg_password_field, "secret");
        register.findViewById(R.id.register).performClick();
        // Waits until some activity start has been recorded; peek leaves it in place for
        // getNextStartedActivity on the next line.
        Waits.until("profile editor opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileEditActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("is_register", false));
        // After registering, the session user is the new account; its id is used to read the saved
        // profile back from the server.
        String userId = UserSession.getInstance().getUser().getObjectId();

        final ProfileEditActivity profile = Robolectric.buildActivity(ProfileEditActivity.class, opened).setup().get();
        type(profile, R.id.profile_bio_edittext, "I draw faces");
        profile.findViewById(R.id.profile_image).performClick();
        // Tapping the image starts a picker for a result; its intent is needed to send that result
        // back.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        File avatar = new File(app.getCacheDir(), "avatar.png");
        FileUtils.writeByteArrayToFile(avatar, StoreData.png(5, 5, Color.GREEN));
        // Delivers the green PNG file as the picked image, the way a gallery would.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avatar)));
        profile.findViewById(R.id.profile_save).performClick();
        final String saved = profile.getString(R.string.profile_body);
        // The success dialog means the save has reached the server, so the stored user can be read
        // next.
        Waits.until("profile saved", () -> saved.equals(latestDialogMessage()));
        JSONObject stored = ParseServerRest.get("_User", userId);
        assertEquals("I draw faces", stored.getString("bio"));
        // Only the end of the stored file name is compared, so a prefix added by the server does
        // not matter.
        assertTrue(stored.getJSONObject("file").getString("name").endsWith("profile.png"));

        new SignOutPreferenceHandler().onPreferenceChange(app, null);
        // Sign-out finishes asynchronously, so the test waits for the session to lose its user.
        Waits.until("logged out", () -> UserSession.getInstance().getUser() == null);
    }
}
