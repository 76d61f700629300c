package com.ralvevan.facerrel.sync.local.cycler.task;

import com.ralvevan.facerrel.lib.core.pipeline.Processor;
import com.ralvevan.facerrel.model.store.ParseCollection;

/**
 * Processor which ignores its input and always returns the constant device it was created with.
 */
class ConstantDeviceLoader implements Processor<String, ParseCollection> {

    //Instance Variables Start
    final FallbackLoaderFactory parent;
    final ParseCollection device;
    //Instance Variables End

    //Instance Methods Start

    /**
     * Constructor.
     *
     * @param parent - The parent processor.
     * @param device - The device to use.
     */
    ConstantDeviceLoader(final FallbackLoaderFactory parent, final ParseCollection device) {
        this.parent = parent;
        this.device = device;
    }

    @Override
    public ParseCollection process(String input) {
        // This returns the device captured at construction, which may be null if a null device was
        // passed in.
        return this.device;
    }

}
