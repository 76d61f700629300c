package com.ralvevan.facerrel.lib.utils.parser2.text;

import android.content.Context;
import android.content.res.Resources;

import com.ralvevan.facerrel.lib.AppConfig;
import com.ralvevan.facerrel.lib.sync.local.provenance.fitness.StepCountDataSource;
import com.ralvevan.facerrel.lib.export.SystemProperties;

import java.util.HashMap;

/**
 * Helper class for converting wear-related tags to their appropriate values.
 */
public class WearHelper2 {

    private static boolean mIsLowPower = false;
    private Resources mRes;
    private final StepCountDataSource stepCountDataSource;
    public static String mDeviceName = SystemProperties.getSystemProperty("ro.product.model", "Unknown");
    /**
     * The "LGE" manufacturer code is shortened to "LG" for display.
     */
    public static String mDeviceManu = SystemProperties.getSystemProperty("ro.product.manufacturer", "Unknown").replace("LGE", "LG");
    public static String mDeviceCode = "aC";

    /**
     * Feature mappings. Maps each tag to an integer code for easy lookup.
     */
    HashMap<String, Integer> featureMap = new HashMap<>();

    /**
     * Constructor for WearHelper2.
     * @param context Context (used for fetching step count).
     * @param res Resource object.
     */
    public WearHelper2(Context context, Resources res) {
        mRes = res;
        featureMap.put("ZLP", 0);
        featureMap.put("ZZM", 1);
        featureMap.put("ZNC", 2);
        featureMap.put("ZSC", 3);
        featureMap.put("ZCS", 4);
        featureMap.put("ZDEBUG", 5);
        featureMap.put("ZDEVICE", 6);
        featureMap.put("ZMANU", 7);

        stepCountDataSource = StepCountDataSource.getInstance(context);
    }

    /**
     * Forces WearHelper2 to reflect the given isLowPower state.
     * @param isLowPower State to reflect.
     */
    public void setIsLowPower(boolean isLowPower) {
        WearHelper2.mIsLowPower = isLowPower;
    }

    /**
     * Parses the provided text for any wear-related tags/values and return the output string.
     *
     * @param text String to parse for tags.
     * @return String with wear-related values.
     */
    public String parse(String text) {
        // Unknown tags are returned unchanged, including their '#' characters.
        if (featureMap.containsKey(text.replaceAll("#", ""))) {
            switch (featureMap.get(text.replaceAll("#", ""))) {
                case 0:
                    text = Boolean.toString(mIsLowPower);
                    break;

                case 1:
                    text = String.valueOf(AppConfig.isEnabled());
                    break;

                case 2:
                    text = String.valueOf(AppConfig.getCount());
                    break;

                case 3:
                    // A missing step count is shown as "0".
                    Long steps = stepCountDataSource.getState();
                    if (steps != null) {
                        text = String.valueOf(steps);
                    }else{
                        text = "0";
                    }
                    break;

                case 5:
                    text = AppConfig.getVersionName(null);
                    break;

                case 6:
                    text = mDeviceName;
                    break;

                case 7:
                    text = mDeviceManu;
                    break;

                // ZCS (code 4) has no case, so that tag falls through and is returned unchanged.
                default:
                    break;
            }
        }
        return text;
    }
}
