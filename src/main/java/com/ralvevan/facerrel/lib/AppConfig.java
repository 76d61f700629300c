/*
 * Holds process-wide settings in static fields, so every caller sees the same config object,
 * level, flag and version values. The JSON config is stored by reference through setConfig and
 * returned unchanged by getConfig. Version name and code are looked up lazily from PackageManager
 * on a call that passes a non-null Context, then kept in the static fields. Calls made with null
 * before a successful lookup return the defaults.
 */
package com.ralvevan.facerrel.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.ralvevan.facerrel.lib.export.FileReader2;
import com.ralvevan.facerrel.lib.export.FileWriter;

import java.io.File;

import org.json.JSONObject;

public class AppConfig {

    public static String tag = "Rn";

    /**
     * Null until setConfig is called; getConfig hands back whatever reference was last stored.
     */
    private static JSONObject config;

    private static Boolean enabled = false;
    private static Boolean flag = false;

    private static Integer level = 1;

    private static Integer count = 0;
    private static Integer extra = 0;
    public static Integer sequence = 0;


    private static FileReader2 fileReader = new FileReader2();
    private static FileWriter fileWriter = new FileWriter();

    private static double scaleX = 0;
    private static double scaleY = 0;

    /**
     * Zero and "0.0" act as "not yet loaded" markers for the version getters, so a real version
     * code of 0 is looked up again on every call.
     */
    private static int versionCode = 0;
    private static String versionName = "0.0";

    public static void setConfig(JSONObject config) {
        AppConfig.config = config;
    }

    public static File getFontsDir() {
        File fontsFolder = new File(Environment.getExternalStorageDirectory(), "/Facer2/fonts/");
        // The fonts folder is created on demand, so callers need no separate setup step before
        // using it.
        if (!fontsFolder.exists()) {
            fontsFolder.mkdirs();
        }
        return fontsFolder;
    }

    public static JSONObject getConfig() {
        return config;
    }

    public static String getVersionName(final Context context) {
        // Look up/determine app version if not already available
        if (context != null && versionName.matches("0.0")) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // On NameNotFoundException the default stays in place, so the next call with a
                // Context tries the lookup again.
                versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Do nothing, use default val
            }
        }

        return versionName;
    }

    public static int getVersionCode(final Context context) {
        // Look up/determine app version if not already available
        if (context != null && versionCode == 0) {
            PackageManager packageManager = context.getPackageManager();
            try {
                versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // Do nothing, use default val
            }
        }

        return versionCode;
    }

    public static Integer getLevel() {
        return level;
    }

    public static void setLevel(Integer level) {
        AppConfig.level = level;
    }

    public static void setFlag(Boolean flag) {
        AppConfig.flag = flag;
    }

    public static Boolean getFlag() {
        return flag;
    }

    public static Boolean isEnabled() {
        return enabled;
    }

    public static Integer getCount() {
        return count;
    }
}
