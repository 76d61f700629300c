/*
 * Resolves phone tokens: the battery level from the phone ModelHandler and a Wi-Fi level supplied
 * through updateWifiData. Each token has its '#' characters stripped before lookup. Only codes in
 * tokenIndex are resolved, and any other token returns "bad_key". The Wi-Fi data is static, so an
 * update made through one instance is seen by every instance.
 */
package com.ralvevan.facerrel.lib.tokens;

import android.content.Context;

import com.ralvevan.facerrel.lib.data.device.cache.handler.ModelHandler;
import com.ralvevan.facerrel.lib.model.BatteryState;
import com.ralvevan.facerrel.lib.model.DeviceType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneTokens {
    HashMap<String, Integer> tokenIndex = new HashMap<>();
    private final ModelHandler modelHandler;
    /**
     * Holds only a "wifi_level" entry. It is null until the first updateWifiData call creates it.
     */
    private static JSONObject wifiData;

    public PhoneTokens(Context context) {
        tokenIndex.put("PBP", 0);
        tokenIndex.put("PBN", 1);
        tokenIndex.put("PWL",2);
        modelHandler = ModelHandler.getInstance(context, DeviceType.PHONE);
    }

    public void updateWifiData(JSONObject wifiData) {
        try {
            if (PhoneTokens.wifiData == null) {
                PhoneTokens.wifiData = new JSONObject();
            }

            // Other keys in the incoming object are ignored, and an update without "wifi_level"
            // keeps the previous value.
            if (wifiData != null && wifiData.has("wifi_level")) {
                PhoneTokens.wifiData.put("wifi_level", wifiData.get("wifi_level"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String resolve(String token) {
        String value = "bad_key";
        if (tokenIndex.containsKey(token.replaceAll("#", ""))) {
            final BatteryState battery = modelHandler != null ? modelHandler.getModel() : null;
            switch (tokenIndex.get(token.replaceAll("#", ""))) {
                case 0:
                    // A level of 0.5 gives "50%"; with no battery the result is "--%".
                    value = (battery != null ? Math.round(battery.getBatteryLevel()*100) : "--") + "%";
                    break;
                case 1:
                    value = battery != null ? String.valueOf(Math.round(battery.getBatteryLevel()*100)) : "--";
                    break;
                case 2:
                    value = getWifiValue("wifi_level");
                    break;
                default:
                    value = token;
                    break;
            }
        }
        return value;
    }

    private String getWifiValue(String key) {

        String value = "--";

        if (wifiData != null) {
            try {
                // getInt throws JSONException when the key is absent or not numeric, which leaves
                // the result as "--".
                value = Integer.toString(wifiData.getInt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return value;
    }
}
