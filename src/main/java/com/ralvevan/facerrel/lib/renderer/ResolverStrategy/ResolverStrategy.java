package com.ralvevan.facerrel.lib.renderer.ResolverStrategy;

/**
 *
 * A simple strategy design meant to resolve resources from a provided identifier string.
 * @param <T> The object type the resolver is intended to provide (i.e. Bitmap)
 */
public interface ResolverStrategy<T> {

    /**
     * Attempts to resolve the provided resource ID string into a concrete reference.
     */
    public T resolve(String resourceID);

}
