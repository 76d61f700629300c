/*
 * Lock that opens only when every package listed in the JSON config's required_apps is installed
 * on the device. The constructor parses the config once with Gson, and checkLock stores the
 * context before hasAllInstalled queries the package manager and compares package names. The
 * static helpers parse a given config string on each call, independently of any instance.
 */
package com.ralvevan.facerrel.model.lock2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.ralvevan.facerrel.model.lock.LockKey;
import com.ralvevan.facerrel.model.lock.LockState;

import java.util.ArrayList;
import java.util.List;

public class RequiredAppsLock extends LockBase {
    private Context context;
    private LockConfig config2;

    public RequiredAppsLock(LockKey lockKey) {
        super(lockKey);
        config2 = new Gson().fromJson(config,LockConfig.class);
    }

    public LockState checkLock(Context context) {
        // Stored before hasAllInstalled runs, since that method reads this field to reach the
        // package manager.
        this.context = context;
        return hasAllInstalled(requiredApps()) ? LockState.UNOPENED : LockState.LOCKED;
    }

    private boolean hasAllInstalled(List<String> required) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        List<String> installedPackages = new ArrayList<>();
        for (ApplicationInfo info : packages) {
            installedPackages.add(info.packageName);
        }
        // A null or empty required list, or no installed packages at all, yields false, so such a
        // config stays LOCKED.
        if (required != null && required.size() > 0 && installedPackages.size() > 0) {
            for (String requiredPackage : required) {
                if (!installedPackages.contains(requiredPackage)) return false;
            }
            return true;
        }
        return false;
    }

    private List<String> requiredApps(){
        return config2.requiredApps;
    }

    public static List<String> parseRequiredApps(String config){
        LockConfig config2 = new Gson().fromJson(config,LockConfig.class);
        return config2.requiredApps;
    }

    public static String parseAppName(String config){
        LockConfig parsed = new Gson().fromJson(config,LockConfig.class);
        return parsed.appName;
    }

}
