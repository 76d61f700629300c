/*
 * Recovers a Throwable that was Java-serialized into the exception byte array of a wearable
 * DataMap.
 */
package com.ralvevan.facerrel.lib.core.services.util;

import com.google.android.gms.wearable.DataMap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * For reading exceptions from DataMaps
 */
public class DataMapExceptions {

    public static Throwable readException(DataMap dataMap) throws IOException {

        Throwable error = null;

        // A null map, a missing key, or bytes that are not a known Throwable class all give null.
        if (dataMap != null) {

            //Get the exception data
            byte[] exceptionData = dataMap.getByteArray("exception");

            if (exceptionData != null) {

                //Deserialize the Exception
                ByteArrayInputStream bos = new ByteArrayInputStream(exceptionData);
                // A corrupt stream header throws IOException here, and it propagates to the caller
                // instead of giving null.
                ObjectInputStream ois = new ObjectInputStream(bos);
                try {
                    error = (Throwable) ois.readObject();
                } catch (ClassCastException | ClassNotFoundException exceptionSwallowed) {
                    //Not a readable Throwable; return null
                }
            }
        }
        return error;
    }
}
