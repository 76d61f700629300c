/*
 * Turns battery tokens such as "#BLP#" into display text read from the watch's cached
 * BatteryState. The constructor fills a table that maps each token code to a switch case. resolve
 * strips every '#', looks the code up, fetches the current model from the watch ModelHandler and
 * formats one field of it. Codes not in the table come back unchanged, and any exception yields
 * "--".
 */
package com.ralvevan.facerrel.lib.tokens;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.data.device.cache.handler.ModelHandler;
import com.ralvevan.facerrel.lib.model.BatteryState;
import com.ralvevan.facerrel.lib.model.DeviceType;

import java.util.HashMap;

public class BatteryTokens {

    final String tag = "BatteryDebug";

    /**
     * Keys are token codes without '#' and values are the case labels in resolve, so a new code
     * needs both an entry here and a matching case.
     */
    HashMap<String, Integer> tokenIndex = new HashMap<>();
    private final Context context;
    public BatteryTokens(Context context) {
        this.context = context;
        tokenIndex.put("BLP", 0);
        tokenIndex.put("BLN", 1);
        tokenIndex.put("BTC", 2);
        tokenIndex.put("BTI", 3);
        tokenIndex.put("BTL", 4);
        tokenIndex.put("BS", 5);
        tokenIndex.put("BTCN", 6);
        tokenIndex.put("BTIN", 7);
    }

    /**
     * Most codes return "--" when no battery model is available. synchronized(this) lets only one
     * resolve per instance run at a time. A null token throws inside the try and so yields "--".
     */
    public String resolve(String token) {
        String value = "--";
        try {
            synchronized (this) {
                if (tokenIndex.containsKey(token.replaceAll("#", ""))) {
                    final ModelHandler modelHandler = ModelHandler.getInstance(context, DeviceType.WATCH);
                    final BatteryState battery = modelHandler != null ? modelHandler.getModel() : null;
                    switch (tokenIndex.get(token.replaceAll("#", ""))) {
                        case 0:
                            // The level is scaled by 100 and rounded, so 0.87 gives "87%"; without
                            // a battery the result is "--%".
                            value = (battery != null ? Math.round(battery.getBatteryLevel() * 100) : "--") + "%";
                            break;
                        case 1:
                            value = battery != null ? String.valueOf(Math.round(battery.getBatteryLevel() * 100)) : "--";
                            break;
                        case 2:
                            // The raw temperature is divided by 10 before the unit is appended.
                            value = (battery != null ? (String.valueOf(battery.getTemperature() / 10)) : "--") + "ºC";

                            Log.i(tag, "Parsing temperature to Celsius; temp [" + (battery != null ? battery.getTemperature() : "null")  + "], output [" + value + "]");
                            break;
                        case 3:
                            // Fahrenheit is computed from the divided value: a raw 250 gives 25,
                            // then 25 × 1.8 + 32 = 77, so the result is "77ºF".
                            value = (battery != null ? String.valueOf(Math.round((battery.getTemperature() / 10) * 1.8 + 32.0)) : "--") + "ºF";

                            Log.i(tag, "Parsing temperature to Fahrenheit; temp [" + (battery != null ? battery.getTemperature() : "null") + "], output [" + value + "]");
                            break;
                        case 4:
                            value = "--";
                            break;
                        case 5:
                            if (battery != null) {
                                // The labels come from string resources, so the text follows the
                                // context's locale.
                                value = battery.isCharging() ? context.getString(R.string.charging) : context.getString(R.string.not_charging);
                            } else {
                                value = context.getString(R.string.not_charging);
                            }
                            break;
                        case 6:
                            // This case and the next give the same numbers as BTC and BTI, without
                            // the unit suffix.
                            value = battery != null ? String.valueOf(battery.getTemperature() / 10) : "--";
                            break;
                        case 7:
                            value = battery != null ? String.valueOf(Math.round((battery.getTemperature() / 10) * 1.8 + 32.0)) : "--";
                            break;
                        default:
                            value = "--";
                            break;
                    }
                } else {
                    value = token;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            value = "--";
        }
        // Any "error" substring in the result, including one inside an unknown token that was
        // passed through, becomes "--".
        return value.contains("error") ? value.replaceAll("error", "--") : value;
    }


}
