/*
 * Opens an email chooser prefilled with diagnostic details when the report issue item is
 * triggered, and supplies a fixed summary string. The body gathers the analytics user ID, phone
 * manufacturer and model, watch device name, app version and Android release between dashed lines.
 */
package com.ralvevan.facerrel.preferences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.AppConfig;
import com.ralvevan.facerrel.lib.export.SystemProperties;
import com.ralvevan.facerrel.utils.AnalyticsTracker;

/**
 * Provides a handler for the "Report Issue" preference item.
 */
public class ReportIssuePreferenceHandler {

    public boolean onPreferenceChange(Context context, Preference preference) {
        // With a null context no email is started and false is returned; getSummary likewise
        // returns null.
        if (context != null) {
            // App supplies the connected watch device and its display name for the body.
            App app = App.getInstance();

            // Pre-write an email containing version information.
            String email =
                    "--------\n"
                            + "Do not delete! This data is important for our team to assist you:\n"
                            + "User ID: " + AnalyticsTracker.getInstance(context).getUserId() + "\n"
                            + "Phone: " + SystemProperties.getSystemProperty("ro.product.manufacturer", "---")
                            + " " + SystemProperties.getSystemProperty("ro.product.model", "---") + " \n"
                            + "Watch: " + app.getDeviceName(app.getWatchDevice()) + " \n"
                            + "App Version: " + AppConfig.getVersionName(context) + " \n"
                            + "Android Version: " + SystemProperties.getSystemProperty("ro.build.version.release", "---") + " \n"
                            + "--------";

            // Launch the email activity.
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "help@support.example", null));
            // ACTION_SENDTO with a mailto URI targets apps that handle email, and the subject and
            // body travel as extras.
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Facer for Android Wear Issue");
            mailIntent.putExtra(Intent.EXTRA_TEXT, email);
            // Wrapping in a chooser asks the user to pick the mail app each time instead of using
            // a default.
            context.startActivity(Intent.createChooser(mailIntent, "Report Issue"));

            return true;
        }
        return false;
    }

    public String getSummary(Context context, Preference preference) {
        if (context != null) {
            return context.getString(R.string.pref_description_report_issue);
        }
        return null;
    }
}
