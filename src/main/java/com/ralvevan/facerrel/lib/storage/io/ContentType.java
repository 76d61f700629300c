/*
 * Picks the zip entry ZipTextReader reads: METADATA description.json, DATA watchface.json.
 */
package com.ralvevan.facerrel.lib.storage.io;

public enum ContentType {
    METADATA,
    DATA,
}
