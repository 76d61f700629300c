/*
 * Holds the NullHandling that DataSource2.refresh reads; it is package-visible and fixed at
 * construction.
 */
package com.ralvevan.facerrel.lib.sync.data.source;

/**
 * How a DataSource2 takes new values.
 */
public class UpdatePolicy {

    final NullHandling nullHandling;

    public UpdatePolicy(NullHandling nullHandling) {
        this.nullHandling = nullHandling;
    }
}
