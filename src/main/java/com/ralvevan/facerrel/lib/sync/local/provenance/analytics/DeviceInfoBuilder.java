package com.ralvevan.facerrel.lib.sync.local.provenance.analytics;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.ralvevan.facerrel.lib.export.SystemProperties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class can encode device information into a {@link JSONObject} that encapsulates
 * metadata about this physical device, e.g. board, device, manufacturer.
 */
public class DeviceInfoBuilder {

    /** System property keys read from the device, and the fallback value when one can't be read. */
    public static final String READ_VALUE_UNKNOWN = "_unknown_";
    /**
     * Each key is passed to SystemProperties.getSystemProperty with READ_VALUE_UNKNOWN as the fallback, so every
     * property field is present in the output even when the read fails.
     */
    public static final String READ_BOARD = "ro.product.board";
    public static final String READ_NAME = "ro.product.name";
    public static final String READ_BUILD_DESCRIPTION = "ro.build.description";
    public static final String READ_DEVICE = "ro.product.device";
    public static final String READ_CPU = "ro.product.cpu.abi";
    public static final String READ_MODEL = "ro.product.model";
    public static final String READ_MANUFACTURER = "ro.product.manufacturer";

    /** NOTE: These device info key names are how they'll be referred to once sent off-device. */
    public static final String BOARD = "board";
    public static final String NAME = "name";
    public static final String BUILD_DESCRIPTION = "buildDescription";
    public static final String DEVICE = "device";
    public static final String CPU = "cpu";
    public static final String MODEL = "model";
    public static final String MANUFACTURER = "manufacturer";
    public static final String ANDROID_VERSION = "androidVersion";
    public static final String ANDROID_VERSION_INT = "androidVersionInt";
    public static final String SCREEN_WIDTH = "screenWidth";
    public static final String SCREEN_HEIGHT = "screenHeight";

    /**
     * Build a new {@link JSONObject} that contains various properties and their values.
     *
     * @param context The current app context, which may be needed to read some system variables
     *                at runtime.
     * @return A new {@link JSONObject} that contains all the necessary device info.
     * @throws JSONException
     */
    public static JSONObject build(Context context) throws JSONException {

        // Get some basic info about the current rom & device.
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put(NAME, SystemProperties.getSystemProperty(READ_NAME, READ_VALUE_UNKNOWN));
        deviceInfo.put(BOARD, SystemProperties.getSystemProperty(READ_BOARD, READ_VALUE_UNKNOWN));
        deviceInfo.put(BUILD_DESCRIPTION, SystemProperties.getSystemProperty(READ_BUILD_DESCRIPTION, READ_VALUE_UNKNOWN));
        deviceInfo.put(DEVICE, SystemProperties.getSystemProperty(READ_DEVICE, READ_VALUE_UNKNOWN));
        deviceInfo.put(CPU, SystemProperties.getSystemProperty(READ_CPU, READ_VALUE_UNKNOWN));
        deviceInfo.put(MODEL, SystemProperties.getSystemProperty(READ_MODEL, READ_VALUE_UNKNOWN));
        deviceInfo.put(MANUFACTURER, SystemProperties.getSystemProperty(READ_MANUFACTURER, READ_VALUE_UNKNOWN));

        // Append information about the build version.
        deviceInfo.put(ANDROID_VERSION, Build.VERSION.RELEASE);
        // SDK_INT is stored as a number, while RELEASE above is stored as a string, so consumers
        // should not expect matching types for the two version fields.
        deviceInfo.put(ANDROID_VERSION_INT, Build.VERSION.SDK_INT);

        // Append information about the current screen.
        Point screenSize = new Point();
        // With no context, or no window manager, the Point stays at its default, so screenWidth
        // and screenHeight are sent as 0 rather than left out.
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                // getSize fills the Point in place; the two puts below read whatever it holds
                // after this call.
                display.getSize(screenSize);
            }
        }
        deviceInfo.put(SCREEN_WIDTH, screenSize.x);
        deviceInfo.put(SCREEN_HEIGHT, screenSize.y);

        return deviceInfo;
    }

}
