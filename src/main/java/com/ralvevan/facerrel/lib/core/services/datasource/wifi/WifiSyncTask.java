/*
 * Sends a Wi-Fi level message and restarts the source's sync timer only when the send reports
 * success, so the next send waits a full interval. After a failure the timer stays due, so the
 * next change retries.
 */
package com.ralvevan.facerrel.lib.core.services.datasource.wifi;

import com.ralvevan.facerrel.lib.pipeline.wearable.SendMessageOperation2;
import com.ralvevan.facerrel.lib.core.services.task.SendMessageTask2;

class WifiSyncTask extends SendMessageTask2 {

    final WifiStateListener listener;

    WifiSyncTask(WifiStateListener listener, SendMessageOperation2 operation) {
        super(operation);
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Object o) {
        onSyncComplete((Boolean) o);
    }

    protected void onSyncComplete(Boolean success) {
        super.onPostExecute(success);
        //Check for errors
        if (success == true) {

            //Record the success
            listener.source.syncLatch.recordTimestamp(listener.source.context);
        }
    }
}
