package com.ralvevan.facerrel.lib.sync.operations.ops;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.wearable.DataMap;

/**
 * An Operation for sending DataMap instances as Messages to connected Wear devices.
 */
public class SendDataMapMessageOperation extends SendMessageOperation<DataMap> {

    /*
    Public constructor:
     */
    public SendDataMapMessageOperation(@NonNull final Context context, final String path) {
        super(context, path);
    }

    /*
    Abstract method implementations:
     */

    @Override
    protected byte[] payloadToByteArray(DataMap payload) {
        // A null DataMap maps to null, which makes sendMessage report failure.
        return (payload != null ? payload.toByteArray() : null);
    }

}
