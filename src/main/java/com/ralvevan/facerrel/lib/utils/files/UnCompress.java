/*
 * Adapts Unzipper's Listener to the smaller OnCompleteListener: onReady becomes onComplete and
 * onReset becomes onError.
 */
package com.ralvevan.facerrel.lib.utils.files;

import com.ralvevan.facerrel.lib.export.Listener;
import com.ralvevan.facerrel.lib.export.Unzipper;

/**
 * The watch side's Unzipper: its listener hears of a finished extraction or of an archive that could not be read.
 */
public class UnCompress extends Unzipper {

    public UnCompress(String location, String zipFile, final OnCompleteListener listener) {
        // The given listener is captured as it is, so a null one makes the first callback throw
        // NullPointerException.
        super(location, zipFile, new Listener() {
            @Override
            public void onReady() {
                listener.onComplete();
            }

            @Override
            public void onReset() {
                listener.onError();
            }
        });
    }

    public interface OnCompleteListener {
        void onComplete();

        void onError();
    }
}
