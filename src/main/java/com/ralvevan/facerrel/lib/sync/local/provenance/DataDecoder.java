package com.ralvevan.facerrel.lib.sync.local.provenance;

/**
 * A tiny interface that can decode some type I into an object of type O.
 */
public interface DataDecoder<I, O> {

    /**
     * Decode some sourceObject, if possible into some type O. This method should return NULL
     * if the object could not be decoded for whatever reason.
     *
     * @param sourceObject
     * @return An instance of type O, or NULL
     */
    public O decode(final I sourceObject);

}
