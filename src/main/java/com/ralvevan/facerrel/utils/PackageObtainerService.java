/*
 * On each start, runs on the IntentService worker thread. It lists the installed apps, keeps the
 * non-system ones other than this app, and hands their package names as a JSON array to
 * AnalyticsTracker. The intent's extras are not read.
 */
package com.ralvevan.facerrel.utils;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;

/**
 * Reports the apps the user has installed (not the system ones) to analytics, off the main thread.
 */
public class PackageObtainerService extends IntentService {

    public PackageObtainerService() {
        // The name given to the worker thread.
        super("PackageObtainerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        JSONArray installed = new JSONArray();
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            // A zero FLAG_SYSTEM bit marks an app that is not part of the system image. This app's
            // own package is skipped as well.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(getPackageName())) {
                installed.put(info.packageName);
            }
        }
        AnalyticsTracker.getInstance(this).trackInstalledApps(installed);
    }
}
