/*
 * Reacts to Wi-Fi state changes by sending the signal level as a string message on the
 * /facer/WIFI_STATE path. Sends are throttled by the source's sync timer unless the change is
 * forced.
 */
package com.ralvevan.facerrel.lib.core.services.datasource.wifi;

import com.ralvevan.facerrel.lib.pipeline.wearable.StringMessageOperation;
import com.ralvevan.facerrel.lib.sync.data.source.DataListener;
import com.ralvevan.facerrel.lib.core.services.task.SendMessageTask2;
import com.ralvevan.facerrel.lib.model.WifiState;

class WifiStateListener implements DataListener<WifiState> {

    /* INSTANCE VARIABLES */
    final WifiDataSource2 source;

    //Construct the Listener
    WifiStateListener(WifiDataSource2 source) {
        this.source = source;
    }

    @Override
    public void onDataChanged(WifiState value, boolean forced) {

        //Track updates to the wifi state
        if((value != null && source.syncLatch.isDue() || forced)) {

            //Create the Task
            SendMessageTask2<String> task = new WifiSyncTask(this,
                    new StringMessageOperation(source.context,
                            "/facer/WIFI_STATE"));

            //Execute the task (if there is a value to send)
            if(value != null) {
                // A level of 3 is sent as the text 3; a forced null value builds the task but
                // sends nothing.
                task.execute(String.valueOf(value.getLevel()));
            }
        }
    }
}
