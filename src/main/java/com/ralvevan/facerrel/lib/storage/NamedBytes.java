/*
 * Pairs a name with a byte array in final fields; the array is stored and returned as the same
 * reference.
 */
package com.ralvevan.facerrel.lib.storage;

public class NamedBytes {
    private final String name;
    private final byte[] bytes;

    public NamedBytes(final String name, final byte[] bytes) {
        this.name = name;
        this.bytes = bytes;
    }

    public String getName() {
        return name;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
