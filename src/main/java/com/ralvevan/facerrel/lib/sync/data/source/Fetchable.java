/*
 * A one-method interface, so it can be given as a lambda or an anonymous class.
 */
package com.ralvevan.facerrel.lib.sync.data.source;

/**
 * Produces a fresh value on each call, or null when none could be obtained.
 */
public interface Fetchable<T> {

    T fetch();
}
