package com.ralvevan.facerrel.lib.tokens;

import android.content.Context;
import android.content.res.Resources;

import com.ralvevan.facerrel.lib.AppConfig;
import com.ralvevan.facerrel.lib.steps.StepCountProvider;
import com.ralvevan.facerrel.lib.export.SystemProperties;

import java.util.HashMap;

/**
 * Resolves tokens describing the device and the app.
 */
public class DeviceTokenResolver {

    /**
     * Read once when the class loads, with "Unknown" as the fallback.
     */
    public static String deviceModel = SystemProperties.getSystemProperty("ro.product.model", "Unknown");
    /**
     * Manufacturer of the device.
     */
    public static String manufacturer = SystemProperties.getSystemProperty("ro.product.manufacturer", "Unknown").replace("LGE", "LG");
    /**
     * Version tag. Currently "aC".
     */
    public static String versionTag = "aC";
    /**
     * Hard-codes an index of tokens supported by this class, for quick resolution via a switch statement.
     */
    HashMap<String, Integer> tokenIndex = new HashMap<String, Integer>();
    /**
     * Provider of the current step count.
     */
    private final StepCountProvider settings;
    /**
     * Resources passed in at construction.
     */
    private Resources resources;

    /**
     * Constructor for this tokenResolver, taking a Context and Resources instance.
     *
     * @param context   The Context used to obtain the step count provider.
     * @param resources The Resources kept by this resolver.
     */
    public DeviceTokenResolver(Context context, Resources resources) {

        this.resources = resources;

        // The indices here must match the case labels in resolveToken. ZCS (4) has no case, so it
        // falls to default and is returned unchanged.
        tokenIndex.put("ZLP", 0);
        tokenIndex.put("ZZM", 1);
        tokenIndex.put("ZNC", 2);
        tokenIndex.put("ZSC", 3);
        tokenIndex.put("ZCS", 4);
        tokenIndex.put("ZDEBUG", 5);
        tokenIndex.put("ZDEVICE", 6);
        tokenIndex.put("ZMANU", 7);

        settings = StepCountProvider.getInstance(context);
    }

    /**
     * Resolves a supported token; anything else is returned unchanged.
     */
    public String resolveToken(String string) {

        String result;

        // Remove # characters from the string
        String token = string.replaceAll("#", "");

        // Only indexed tokens are resolved
        if (tokenIndex.containsKey(token)) {

            /**Device-specific tokens
             */

            switch (tokenIndex.get(token)) {

                // Ambient (low power) flag
                case 0:
                    result = Boolean.toString(AppConfig.getFlag());
                    break;

                // Zen mode
                case 1:
                    result = String.valueOf(AppConfig.isEnabled());
                    break;

                // Notification count
                case 2:
                    result = String.valueOf(AppConfig.getCount());
                    break;

                // Current step count
                case 3:
                    Long numSteps = settings.refresh(false);
                    // A missing step count reads as "0".
                    result = numSteps != null ? String.valueOf(numSteps) : "0";
                    break;

                // App version
                case 5:
                    result = AppConfig.getVersionName(null);
                    break;

                // Device model
                case 6:
                    result = deviceModel;
                    break;

                // Device manufacturer
                case 7:
                    result = manufacturer;
                    break;
                default:
                    // Unresolved tokens come back in their original form, including any # marks.
                    result = string;
            }

        } else {
            result = string;
        }

        return result;
    }
}
