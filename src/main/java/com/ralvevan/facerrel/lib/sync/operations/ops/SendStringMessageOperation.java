package com.ralvevan.facerrel.lib.sync.operations.ops;

import android.content.Context;
import android.support.annotation.NonNull;

import java.nio.charset.Charset;

/**
 * An Operation for sending Strings as messages to connected Wear devices.
 */
public class SendStringMessageOperation extends SendMessageOperation<String> {

    /*
    Public constructor:
     */
    public SendStringMessageOperation(@NonNull final Context context, final String path) {
        super(context, path);
    }

    /*
    Abstract method implementations:
     */

    @Override
    protected byte[] payloadToByteArray(String payload) {
        // Uses the platform default charset, so the receiver must decode with the same charset.
        return (payload != null ? payload.getBytes(Charset.defaultCharset()) : null);
    }

}
