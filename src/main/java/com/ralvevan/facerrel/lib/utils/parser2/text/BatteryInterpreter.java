/*
 * Resolves battery tags in watch face text into display strings for the watch's battery. The
 * constructor builds a map from tag code to a case index. parse strips every '#' from the tag,
 * looks it up in that map and formats the battery level, temperature or charging status from the
 * current state of the watch battery data source. Strings that match no code come back unchanged,
 * and any exception yields "--".
 */
package com.ralvevan.facerrel.lib.utils.parser2.text;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.BatteryState;
import com.ralvevan.facerrel.lib.model.DeviceType;
import com.ralvevan.facerrel.lib.sync.local.provenance.battery.BatteryDataSource;

import java.util.HashMap;

public class BatteryInterpreter {

    final String BATTERY_DEBUG_TAG = "BatteryDebug";
    private final Context mContext;
    /**
     * Maps each tag code to a switch case in parse; the whole stripped tag must match, so "BTC"
     * and "BTCN" are distinct keys.
     */
    HashMap<String, Integer> featureMap = new HashMap<String, Integer>();


    public BatteryInterpreter(Context context) {
        mContext = context;
        featureMap.put("BLP", 0);
        featureMap.put("BLN", 1);
        featureMap.put("BTC", 2);
        featureMap.put("BTI", 3);
        featureMap.put("BTL", 4);
        featureMap.put("BS", 5);
        featureMap.put("BTCN", 6);
        featureMap.put("BTIN", 7);
    }

    /**
     * A tag such as "#BLP#" resolves like "BLP". A null tag throws inside the try and is returned
     * as "--".
     */
    public String parse(String s) {

        String retValue;

        try {

            feature:
            synchronized (this) {
                if (featureMap.containsKey(s.replaceAll("#", ""))) {

                    int feature = featureMap.get(s.replaceAll("#", ""));
                    BatteryState batteryState = null;

                    // The state is fetched anew on each call; if the source is null, batteryState
                    // stays null and each case falls back to "--" or the not-charging text.
                    BatteryDataSource source = BatteryDataSource.getInstanceOfType(
                            mContext, DeviceType.WATCH);

                    if (source != null){
                        batteryState = source.getState();
                    }

                    switch (feature) {
                        // The level is scaled by 100 and rounded, so 0.57 gives "57%"; without a
                        // state the result is "--%".
                        case 0:
                            //returns battery level as percentage
                            retValue = (batteryState != null ? Math.round(batteryState.getBatteryLevel() * 100) : "--") + "%";
                            break;
                        case 1:
                            //returns battery level as an integer
                            retValue = (batteryState != null ? String.valueOf(Math.round(batteryState.getBatteryLevel() * 100)) : "--");
                            break;
                        // The stored temperature is divided by 10 before display, and the degree
                        // sign and unit are appended even when the value is "--".
                        case 2:
                            //set temperature values for celsius
                            retValue = (batteryState != null ? String.valueOf(batteryState.getTemperature() / 10) : "--") + "\u00BA" + "C";
                            Log.i(BATTERY_DEBUG_TAG, "Parsing temperature to Celsius; temp [" + (batteryState != null ? (batteryState.getTemperature()) : "null") + "], output [" + retValue + "]");
                            break;
                        // Applies 32 + 1.8 × (temperature / 10) and rounds, so a divided value of
                        // 25 gives 77ºF.
                        case 3:
                            //set temperature values for fahrenheit
                            retValue = (batteryState != null ? String.valueOf(Math.round(32.0d + (1.8d * (batteryState.getTemperature() / 10)))) : "--") + "\u00BA" + "F";
                            Log.i(BATTERY_DEBUG_TAG, "Parsing temperature to Fahrenheit; temp [" + (batteryState != null ? (batteryState.getTemperature()) : "null") + "], output [" + retValue + "]");
                            break;
                        case 4:
                            //battery life is not available
                            retValue = "--";
                            break;
                        // Without a state, this case reports the not-charging string rather than
                        // "--".
                        case 5:
                            //get battery charging state
                            if (batteryState != null) {
                                if (batteryState.isCharging()) {
                                    retValue = mContext.getString(R.string.charging);
                                } else {
                                    retValue = mContext.getString(R.string.not_charging);
                                }
                            } else {
                                retValue = mContext.getString(R.string.not_charging);
                            }
                            break;
                        case 6:
                            //set temperature values for celsius numeric only
                            retValue = (batteryState != null ? String.valueOf(batteryState.getTemperature() / 10) : "--");
                            break;
                        case 7:
                            //set temperature values for fahrenheit numeric only
                            retValue = (batteryState != null ? String.valueOf(Math.round(32.0d + (1.8d * (batteryState.getTemperature() / 10)))) : "--");
                            break;
                        // Map values run from 0 to 7, so this runs only if featureMap gains
                        // another value; it leaves the labelled block with "--".
                        default:
                            retValue = "--";
                            break feature;
                    }
                } else
                    retValue = s;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            retValue = "--";
        }

        // Runs on every result, including unmatched tags passed back, so any "error" substring
        // becomes "--".
        if (retValue.contains("error"))
            retValue = retValue.replaceAll("error", "--");

        return retValue;
    }
}
