/*
 * Answers lookup keys from watch-face text with phone values. parse strips '#' characters, maps
 * the key through featureMap to a case number, and returns either the phone battery level from
 * BatteryDataSource or the Wi-Fi level cached by update. The cached JSON is static and shared by
 * every instance, so until update has stored a wifi_level, that key yields "--".
 */
package com.ralvevan.facerrel.lib.utils.parser2.text;

import android.content.Context;

import com.ralvevan.facerrel.lib.model.BatteryState;
import com.ralvevan.facerrel.lib.model.DeviceType;
import com.ralvevan.facerrel.lib.sync.local.provenance.battery.BatteryDataSource;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInterpreter {

    HashMap<String, Integer> featureMap = new HashMap<>();

    private final BatteryDataSource batteryDataSource;

    //Json data from phone
    private static JSONObject mPhoneData;

    public PhoneInterpreter(final Context context) {

        featureMap.put("PBP",0);
        featureMap.put("PBN", 1);
        featureMap.put("PWL",2);

        this.batteryDataSource = BatteryDataSource.getInstanceOfType(context, DeviceType.PHONE);
    }

    public void update(JSONObject updateText){
        try {
            if (mPhoneData == null) {
                mPhoneData = new JSONObject();
            }

            if (updateText != null && updateText.has("wifi_level")) {
                mPhoneData.put("wifi_level", updateText.get("wifi_level"));
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public String parse(String ordinal){

        String result = "bad_key";
        // Keys still unknown after removing '#' keep the "bad_key" result, and a null ordinal is a
        // precondition breach that throws here.
        if (featureMap.containsKey(ordinal.replaceAll("#",""))) {

            final BatteryState batteryState = (this.batteryDataSource != null ? this.batteryDataSource.getState() : null);

            switch(featureMap.get(ordinal.replaceAll("#",""))){
                case 0:
                    // The level is scaled by 100 and rounded, so 0.576 gives "58%"; with no
                    // battery state the text becomes "--%".
                    result = ((batteryState != null ? Math.round(batteryState.getBatteryLevel() * 100F) : "--") + "%");
                    break;
                case 1:
                    result = ((batteryState != null ? String.valueOf(Math.round(batteryState.getBatteryLevel() * 100F)) : "--"));
                    break;
                case 2:
                    result = getJsonData("wifi_level");
                    break;
            }
        }

        return result;
    }

    private String getJsonData(String key){
        String result = "--";
        if(mPhoneData != null){
            try {
                // A missing key or a non-integer value raises JSONException, which leaves the "--"
                // default.
                result = Integer.toString(mPhoneData.getInt(key));
            }catch(JSONException j){
                j.printStackTrace();
            }
        }
        return result;
    }
}
