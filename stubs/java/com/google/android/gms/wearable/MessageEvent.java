// Stand-in for Play Services' MessageEvent: a message from the peer node, its path and payload.
package com.google.android.gms.wearable;

public class MessageEvent {

    private final String path;
    private final byte[] data;

    public MessageEvent(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
