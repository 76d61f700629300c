/*
 * Gson target for a lock's JSON config: required app package names and an app name.
 */
package com.ralvevan.facerrel.model.lock2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class LockConfig {
    @SerializedName("required_apps")
    List<String> requiredApps;
    @SerializedName("app_name")
    String appName;
}
