package com.ralvevan.facerrel.sync.local.cycler.task;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.sync.local.cycler.CyclerService;

import java.util.List;

/**
 * If no results are returned from the pipeline, let the CyclerService know to get rid of itself...
 */
class DefaultStopListener implements ResultCallback2<List<ParseWatchface>, ParseWatchface> {

    //Instance Variables Start
    final DefaultExportLoaderFactory parent;
    final Context context;
    //Instance Variables End

    //Instance Methods Start

    /**
     * Constructor.
     *
     * @param parent  The parent processor.
     * @param context The context to use.
     */
    DefaultStopListener(final DefaultExportLoaderFactory parent, final Context context) {
        this.parent = parent;
        this.context = context;
    }

    @Override
    public void onResult(List<ParseWatchface> input, ParseWatchface output) {

        //If we don't have output, do a hard-stop on the cycling service.
        if (output == null) {

            //Stop the cycler service immediately.
            final Intent intent = new Intent(this.context, CyclerService.class);
            intent.setAction("CyclerService.ActionStopCycling");
            this.context.startService(intent);
        }
    }
}
