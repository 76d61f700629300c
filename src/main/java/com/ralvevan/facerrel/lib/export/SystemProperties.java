package com.ralvevan.facerrel.lib.export;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads system properties through getprop
 */
public class SystemProperties {

    public static String getSystemProperty(String property, String defaultValue) {
        String value = defaultValue;
        try {
            Process process = new ProcessBuilder().command("/system/bin/getprop", property)
                    .redirectErrorStream(true).start();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line;
            // Keeps only the last non-empty line of output; with no such output the default is returned.
            while ((line = bufferedReader.readLine()) != null) {
                if (!line.isEmpty()) {
                    value = line;
                }
            }
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }
}
