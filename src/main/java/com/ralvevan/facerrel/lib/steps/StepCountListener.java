/*
 * Sends each new step count to the path "/facer/STEP_COUNT_STATE" through StepCountUploadTask, at
 * most once per sync interval of the provider unless forced; the task resets the provider's sync
 * timer only after a successful send.
 */
package com.ralvevan.facerrel.lib.steps;

import android.support.annotation.NonNull;

import com.ralvevan.facerrel.lib.sync.data.source.DataListener;
import com.ralvevan.facerrel.lib.core.services.task.SendMessageTask2;
import com.ralvevan.facerrel.lib.pipeline.wearable.StringMessageOperation;

/**
 * This listener sends the current step count as a message once the sync
 * interval has elapsed, or when forced.
 */
class StepCountListener implements DataListener<Long> {
    final StepCountProvider provider;

    StepCountListener(@NonNull final StepCountProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onDataChanged(final Long value, boolean force) {
        // A non-null value is sent only once lastSyncTime is due (one hour); force skips that
        // check.
        if ((value != null && this.provider.lastSyncTime.isDue()) || force) {
            final SendMessageTask2<String> uploadTask =
                    new StepCountUploadTask(
                            this,
                            new StringMessageOperation(provider.context, "/facer/STEP_COUNT_STATE"));

            // A forced call with a null value sends nothing, so the sync timer is not reset.
            if (value != null) {
                uploadTask.execute(value.toString());
            }
        }
    }
}
