/*
 * Picks the image resource provider that matches a numeric device identifier by building a
 * model-specific device object from the context's resources. Each call creates a new provider, and
 * nothing is cached. Identifiers without their own case fall back to the generic WatchDevice.
 */
package com.ralvevan.facerrel.ui.helpers;

import android.content.Context;

import com.ralvevan.facerrel.model.device.AsusZenwatch2LargeDevice;
import com.ralvevan.facerrel.model.device.AsusZenwatchLargeDevice;
import com.ralvevan.facerrel.model.device.CasioLargeDevice;
import com.ralvevan.facerrel.model.device.FossilQFounderLargeDevice;
import com.ralvevan.facerrel.model.device.HuaweiWLargeDevice;
import com.ralvevan.facerrel.model.device.HuaweiWatchLargeDevice;
import com.ralvevan.facerrel.model.device.ImageResourceProvider;
import com.ralvevan.facerrel.model.device.LgGWatchLargeDevice;
import com.ralvevan.facerrel.model.device.LgGWatchRLargeDevice;
import com.ralvevan.facerrel.model.device.LgUrbaneLargeDevice;
import com.ralvevan.facerrel.model.device.LgUrbaneLteLargeDevice;
import com.ralvevan.facerrel.model.device.Moto360LargeDevice;
import com.ralvevan.facerrel.model.device.Moto360WomenLargeDevice;
import com.ralvevan.facerrel.model.device.Moto3602015LargeDevice;
import com.ralvevan.facerrel.model.device.SamsungGearLiveLargeDevice;
import com.ralvevan.facerrel.model.device.SonySmartwatch3LargeDevice;
import com.ralvevan.facerrel.model.device.TagHeuerLargeDevice;
import com.ralvevan.facerrel.model.device.WatchDevice;

public class StyleFactory {

    /**
     * Identifiers 1 through 11 and 13 through 17 each map to their own device class. Every other
     * value, including 0, 12 and negatives, gets the generic device. The context is used only for
     * its resources.
     */
    public static ImageResourceProvider create(final Context context, final int supportedDeviceIdentifier) {

        // Initialize the supported device
        ImageResourceProvider watchDevice;
        // Every case hands the calling context's Resources to its constructor, so all providers
        // are built against the same resources.
        switch (supportedDeviceIdentifier) {
            case 1:
                watchDevice = new LgGWatchLargeDevice(context.getResources());
                break;
            case 2:
                watchDevice = new SamsungGearLiveLargeDevice(context.getResources());
                break;
            case 3:
                watchDevice = new Moto360LargeDevice(context.getResources());
                break;
            case 4:
                watchDevice = new LgGWatchRLargeDevice(context.getResources());
                break;
            case 5:
                watchDevice = new SonySmartwatch3LargeDevice(context.getResources());
                break;
            case 6:
                watchDevice = new AsusZenwatchLargeDevice(context.getResources());
                break;
            case 7:
                watchDevice = new LgUrbaneLargeDevice(context.getResources());
                break;
            case 8:
                watchDevice = new HuaweiWatchLargeDevice(context.getResources());
                break;
            case 9:
                watchDevice = new TagHeuerLargeDevice(context.getResources());
                break;
            case 10:
                watchDevice = new Moto3602015LargeDevice(context.getResources());
                break;
            case 11:
                watchDevice = new AsusZenwatch2LargeDevice(context.getResources());
                break;
            // The numbering skips 12: case 11 is followed by case 13, so an identifier of 12
            // returns the generic device.
            case 13:
                watchDevice = new FossilQFounderLargeDevice(context.getResources());
                break;
            case 14:
                watchDevice = new CasioLargeDevice(context.getResources());
                break;
            case 15:
                watchDevice = new Moto360WomenLargeDevice(context.getResources());
                break;
            case 16:
                watchDevice = new HuaweiWLargeDevice(context.getResources());
                break;
            case 17:
                watchDevice = new LgUrbaneLteLargeDevice(context.getResources());
                break;
            // Any unmatched identifier, for example 99, still gets a WatchDevice, so the method
            // never returns null.
            default:
                watchDevice = new WatchDevice(context.getResources());
                break;
        }
        return watchDevice;
    }
}
