package com.ralvevan.facerrel.lib.file.insertion;

/**
 * Defines a strategy/protocol for inserting a watchface into a target.
 *
 * @param <I> - The input parameter representing a source input for the data
 *      to be inserted.
 * @param <O> - The parameter representing an output target in to which data
 *      should be inserted.
 */
public interface InsertionProtocol<I,O> {

    /**
     * Inserts data from the provided I as a watchface to the provided O.
     *
     * @param data - The data to insert.
     * @param out - The output to which the data should be inserted.
     * @return - Returns true if data was successfully inserted, otherwise
     *      returns false if some exception or error caused data insertion
     *      to fail.
     */
    public boolean insert(I data, O out);

}
