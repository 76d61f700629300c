/*
 * Callback that receives a single value, such as data about to be sent.
 */
package com.ralvevan.facerrel.lib.pipeline.callback;

public interface ValueCallback<I> {

    void onValue(I value);

}
