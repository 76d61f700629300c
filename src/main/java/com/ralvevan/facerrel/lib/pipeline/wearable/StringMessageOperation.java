package com.ralvevan.facerrel.lib.pipeline.wearable;

import android.content.Context;

import java.nio.charset.Charset;

/**
 * Message operation whose payload is a String encoded to bytes.
 */
public class StringMessageOperation extends SendMessageOperation2<String> {

    public StringMessageOperation(Context context, String path) {
        super(context, path);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected byte[] encode(String instance) {
        return toBytes(instance);
    }

    /**
     * Converts a String to a byte[] using the platform default character set.
     *
     * @param input
     *      String to encode.
     * @return
     *      null if the input string is null, otherwise the resultant byte[].
     */
    protected byte[] toBytes(String input) {
        // Encoding depends on the device's default charset, so both ends must agree on it; a null
        // string yields a null payload, which is not sent.
        return (input != null ? input.getBytes(Charset.defaultCharset()) : null);
    }

}
