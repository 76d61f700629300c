package com.ralvevan.facerrel.lib.sync.local.util;

import android.os.Build;

import com.google.android.gms.wearable.DataMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A wrapper around an instance of DataMap for bundling the current crash report as a serialized
 * exception together with device and watchface information.
 *
 */
public class UncaughtExceptionDataMapBuilder {

    // Keys used in the DataMap.
    public static final String EXCEPTION = "exception";

    // Keys for storing device information.
    public static final String BOARD = "board";
    /**
     * Every Build field is read at build time, so the report describes the device that sends it.
     */
    public static final String FINGERPRINT = "fingerprint";
    public static final String MODEL = "model";
    public static final String MANUFACTURER = "manufacturer";
    public static final String PRODUCT = "product";

    // Keys for the watchface state when the error occurred.
    public static final String LAST_SYNCED_FACE = "lastSyncedFace";
    public static final String LAST_VIEWED_FACE = "lastViewedFace";
    public static final String CURRENT_WATCHFACES_ON_DEVICE = "currentWatchfacesOnDevice";

    // Non-Throwable classes that may appear in a serialized exception graph.
    private static final Set<String> EXCEPTION_MEMBER_CLASSES = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "java.lang.String",
            "java.lang.StackTraceElement",
            "java.util.ArrayList",
            "java.util.Collections$EmptyList",
            "java.util.Collections$UnmodifiableCollection",
            "java.util.Collections$UnmodifiableList",
            "java.util.Collections$UnmodifiableRandomAccessList"
    )));

    /**
     * Construct a new DataMap object.
     *
     * @return a DataMap instance containing the supplied exception state.
     */
    public static DataMap build(Throwable throwable) throws IOException {

        // Serialize the exception.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        // Java serialization works only if every object reachable from the throwable is
        // Serializable; otherwise writeObject throws NotSerializableException.
        ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
        objOut.writeObject(throwable);
        objOut.flush();
        byte[] exception = byteOut.toByteArray();

        // Create the result DataMap.
        DataMap data = new DataMap();
        data.putByteArray(EXCEPTION, exception);

        // Base device information.
        data.putString(BOARD, Build.BOARD);
        data.putString(FINGERPRINT, Build.FINGERPRINT);
        data.putString(MODEL, Build.MODEL);
        data.putString(MANUFACTURER, Build.MANUFACTURER);
        data.putString(PRODUCT, Build.PRODUCT);

        // Include watchface information.
        data.putString(LAST_SYNCED_FACE, CrashInfoHelper.getLastSyncedWatchfaceID());
        data.putString(LAST_VIEWED_FACE, CrashInfoHelper.getLastViewedWatchfaceID());
        // Each of these may be null if CrashInfoHelper was never populated.
        data.putStringArray(CURRENT_WATCHFACES_ON_DEVICE, CrashInfoHelper.getCurrentWatchfacesOnDevice());

        return data;
    }

    /**
     * Convenience method for extracting a Throwable from the supplied DataMap.
     * <p>
     *     This method returns null if the supplied DataMap is null. Retrieval errors occur if the
     *     DataMap is not properly populated with exception state information via a call to {@link #build(Throwable) build()}.
     * </p>
     *
     * @param data the DataMap containing debug info from the exception
     * @return the extracted exception or null.
     * @throws IOException if the retrieved data could not be parsed.
     */
    public static Throwable extractThrowable(DataMap data) throws IOException {

        // Return a null throwable if the DataMap is null.
        Throwable throwable = null;
        // A DataMap without an EXCEPTION entry also yields null.
        if (data == null) return null;
        else {

            // Extract the ByteArray holding the exception.
            byte[] dataBytes = data.getByteArray(EXCEPTION);

            // Instantiate the result Throwable.
            if (dataBytes != null) {

                // Wire up the ObjectInputStream for reading the exception.
                ByteArrayInputStream byteIn = new ByteArrayInputStream(dataBytes);
                ObjectInputStream objIn = new ObjectInputStream(byteIn) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        // Array types are checked by their component type, so String[] passes
                        // while Object[] is rejected.
                        Class<?> cls = super.resolveClass(desc);
                        Class<?> type = cls;
                        while (type.isArray()) type = type.getComponentType();
                        // Primitives, any Throwable subclass and the listed member classes are
                        // allowed; all others end deserialization.
                        if (type.isPrimitive()
                                || Throwable.class.isAssignableFrom(type)
                                || EXCEPTION_MEMBER_CLASSES.contains(type.getName())) {
                            return cls;
                        }
                        // InvalidClassException is an IOException and therefore reaches the caller
                        // instead of being turned into null.
                        throw new InvalidClassException(desc.getName(), "Unexpected class in serialized exception");
                    }
                };

                try {

                    // Deserialize the exception.
                    throwable = (Throwable) objIn.readObject();

                } catch (ClassCastException e) {
                    // A stream whose root object is not a Throwable is reported as null.
                    return null;
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }

        return throwable;
    }
}
