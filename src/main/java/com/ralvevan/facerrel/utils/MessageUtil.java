/*
 * Sends a JSON analytics payload to each connected Wear node through the Wearable message API. A
 * MessageSender task collects node IDs on a background thread. It then encodes the JSON as UTF-8
 * on the main thread and sends it to each node on a fixed path, logging each result status.
 */
package com.ralvevan.facerrel.utils;

import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.ralvevan.facerrel.lib.FacerLog;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashSet;

import org.json.JSONObject;

public class MessageUtil {

    private GoogleApiClient mGoogleApiClient;
    private static MessageUtil instance = null;

    public MessageUtil(GoogleApiClient googleClient) {
        this.mGoogleApiClient = googleClient;
    }

    /**
     * Only the first call creates the instance. Later calls return it and ignore their client
     * argument, so every caller shares the first client.
     */
    public static MessageUtil getInstance(GoogleApiClient googleClient) {

        if (instance == null) {
            instance = new MessageUtil(googleClient);
        }
        return instance;
    }

    public void sendMessage(String messagePath, String messageData) {
    }

    private Collection<String> getNodes() {
        HashSet<String> results = new HashSet<String>();
        // await() blocks until the node list arrives, which is why this is called from
        // doInBackground. Duplicate IDs collapse in the set.
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
        for (Node node : nodes.getNodes()) {
            results.add(node.getId());
        }
        return results;
    }

    class MessageSender extends AsyncTask<JSONObject, Void, JSONObject> {

        private Collection<String> nodes;

        public MessageSender(String path, String messageData) {
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {

            // The field is filled here and read in onPostExecute, which AsyncTask runs after this
            // method returns.
            nodes = getNodes();
            // Only the first parameter is passed on, so execute needs at least one JSONObject.
            return params[0];

        }

        @Override
        protected void onPostExecute(JSONObject analyticData) {

            // If encoding fails, the empty array stays as the payload.
            byte[] bytes = new byte[0];
            try {
                bytes = analyticData.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            for (String node : nodes) {
                PendingResult<MessageApi.SendMessageResult> result = Wearable.MessageApi.sendMessage(mGoogleApiClient,
                        node, "/facer/ANALYTICS_STATE", bytes);
                result.setResultCallback(

                        new ResultCallback<MessageApi.SendMessageResult>() {

                            @Override
                            public void onResult(MessageApi.SendMessageResult sendMessageResult) {

                                // Logs one status message per node once its send completes.
                                FacerLog.verbose("WeatherSync", "Phone: " + sendMessageResult.getStatus()
                                        .getStatusMessage());

                            }

                        });

            }

        }

    }

}
