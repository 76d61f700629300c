/*
 * Registers a Parse subclass for the Bundle class, with no accessors of its own.
 */
package com.ralvevan.facerrel.model.store;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Bundle")
public class ParseBundle extends ParseObject {
    // No implementation necessary.
}
