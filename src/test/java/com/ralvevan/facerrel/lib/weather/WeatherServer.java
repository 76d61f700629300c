/*
 * Starts the local weather server for the weather tests by shell script when nothing listens on
 * its port yet. It stops the server with a shutdown hook only if this JVM started it, and puts a
 * fixed last known location on the device. Test classes call ensureRunning once in @BeforeClass,
 * and call placeDeviceNearLyon before each fetch.
 */
package com.ralvevan.facerrel.lib.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import java.io.File;
import java.net.Socket;

/**
 * Test setup for the weather jobs: starts the stand-in weather server (stubs/weather) unless one
 * already listens on the port of the weather_server_url setting, and places the device.
 */
public final class WeatherServer {

    private static final int PORT = 8765;

    private WeatherServer() {
    }

    /**
     * synchronized so two test classes starting at once can't both run the start script.
     */
    public static synchronized void ensureRunning() throws Exception {
        if (isUp()) {
            return;
        }
        // Script paths are relative to the working directory; inheritIO puts the script's output
        // in the test log.
        Process start = new ProcessBuilder("sh", new File("stubs/weather/start.sh").getAbsolutePath())
                .inheritIO().start();
        // The script must exit with 0 and the port must answer right after, or the weather tests
        // can't run.
        if (start.waitFor() != 0 || !isUp()) {
            throw new IllegalStateException("stand-in weather server did not start");
        }
        // The stop hook is registered only on this path, so a server that was already up is left
        // running.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                new ProcessBuilder("sh", new File("stubs/weather/stop.sh").getAbsolutePath()).start().waitFor();
            } catch (Exception ignored) {
            }
        }));
    }

    /**
     * Puts the device near Lyon, the first place in stubs/weather/sample-data.json.
     */
    public static void placeDeviceNearLyon(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(45.7);
        location.setLongitude(4.9);
        // The current time keeps the fix recent.
        location.setTime(System.currentTimeMillis());
        // The provider is enabled as well as given a last location, so a reader that checks the
        // provider finds it on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private static boolean isUp() {
        // Connecting and closing at once is enough; any failure, refused or otherwise, counts as
        // down.
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
