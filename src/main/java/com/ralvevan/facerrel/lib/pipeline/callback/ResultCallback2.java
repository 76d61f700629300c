/*
 * Callback that receives two related values in one call, such as an input and its result.
 */
package com.ralvevan.facerrel.lib.pipeline.callback;

public interface ResultCallback2<I,O> {

    void onResult(I value1, O value2);

}
