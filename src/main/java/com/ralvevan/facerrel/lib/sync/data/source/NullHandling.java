package com.ralvevan.facerrel.lib.sync.data.source;

/**
 * What a DataSource2 does with a null value from its fetch.
 */
public enum NullHandling {
    /**
     * The null is stored like any other value.
     */
    STORE_NULL,
    /**
     * The null is dropped and the last value is kept.
     */
    IGNORE_NULL
}
