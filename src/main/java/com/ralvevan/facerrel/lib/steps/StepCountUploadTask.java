package com.ralvevan.facerrel.lib.steps;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvevan.facerrel.lib.core.services.task.SendMessageTask2;
import com.ralvevan.facerrel.lib.pipeline.wearable.SendMessageOperation2;

/**
 * A background task for uploading the current step count state.
 */
class StepCountUploadTask extends SendMessageTask2 {
    /**
     * Reached via the listener to get at the provider's sync timer.
     */
    final StepCountListener listener;

    StepCountUploadTask(@NonNull final StepCountListener listener, @NonNull final SendMessageOperation2 operation) {
        super(operation);
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Delivers the untyped task result to the typed handler.
        this.handleUploadResult((Boolean) result);
    }

    protected void handleUploadResult(@Nullable final Boolean result) {
        super.onPostExecute(result);
        // The sync timer resets only on success, so a failed send is retried on the next value
        // change.
        if (result) this.listener.provider.lastSyncTime.recordTimestamp(this.listener.provider.context);
    }
}
