package com.ralvevan.facerrel.sync.local.cycler.task;

import com.ralvevan.facerrel.lib.task.ActionTask;

import java.util.concurrent.TimeUnit;

/**
 * Action task without a pipeline; supplies the default timeout unit for the loader factories.
 */
public class ExportCache extends ActionTask<String, String> {

    //Instance Variables Start
    public static final TimeUnit DEFAULT_TIMEOUT_UNIT = TimeUnit.SECONDS;
    //Instance Variables End

    //Instance Methods Start

    /**
     * Constructor.
     */
    protected ExportCache() {
        // The ActionTask is constructed with no pipeline at all.
        super(null);
    }


}
