/*
 * Maps a Watchface to its ID string, passing null through as null, and reports to whichever of the
 * two listeners were supplied.
 */
package com.ralvevan.facerrel.lib.sync.operations.ops;

import com.ralvevan.facerrel.lib.model.Watchface;
import com.ralvevan.facerrel.lib.sync.operations.BaseOperation;
import com.ralvevan.facerrel.lib.sync.operations.listener.OperationOnCompleteListener;
import com.ralvevan.facerrel.lib.sync.operations.listener.OperationOnStartListener;

/**
 * An operation used for extracting the watchface ID from a Watchface object.
 */
public class WatchfaceToIDOperation<T extends Watchface> extends BaseOperation<T, String> {

    /*
    Public constructor:
     */
    public WatchfaceToIDOperation(OperationOnStartListener<T> onStartListener, OperationOnCompleteListener<T, String> onCompleteListener) {
        // Either listener may be null; BaseOperation checks each one before calling it.
        super(onStartListener, onCompleteListener);
    }

    /*
    BaseOperation methods:
     */

    @Override
    protected String doWork(T input) throws Exception {
        // A null watchface gives a null result rather than an exception.
        return (input != null ? input.getId() : null);
    }

}
