/*
 * Common contract for turning a string key into a loaded resource of type T.
 */
package com.ralvevan.facerrel.lib.renderer.loader;

public interface ResourceLoader<T> {

    public T load(String data);

}
