package com.ralvevan.facerrel.lib.sync.local.provenance;

/**
 * A tiny interface for an object that can issue a request for some data type T
 * and return the result directly to the call site.
 */
public interface DataRequestor<T> {

    /**
     * Issue a type T request and return its result to the caller.
     *
     * @return The result of the request(). This method will return NULL if
     * the request was not possible or could not succeed.
     */
    public T request();

}
