package com.ralvevan.facerrel.lib.sync.operations.ops;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * An Operation for sending byte arrays as messages to connected Wear devices.
 */
public class SendByteArrayMessageOperation extends SendMessageOperation<byte[]> {

    /*
    Public constructor:
     */
    public SendByteArrayMessageOperation(@NonNull final Context context, final String path) {
        super(context, path);
    }

    /*
    Abstract method implementations:
     */

    @Override
    protected byte[] payloadToByteArray(byte[] payload) {
        // Passes the array through unchanged; a null payload gives null, which sendMessage treats
        // as failure.
        byte[] data = payload;
        return data;
    }

}
