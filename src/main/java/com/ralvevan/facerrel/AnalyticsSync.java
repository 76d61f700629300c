/*
 * Sends one JSON analytics payload to every connected Wearable node. doInBackground blocks on the
 * node query off the main thread and stores the node IDs in the nodes field. onPostExecute then
 * reads that field, encodes the payload as UTF-8 and posts it to each node on the
 * "/facer/ANALYTICS_STATE" path, logging each send status. The task must be executed with at least
 * one JSONObject, and the GoogleApiClient passed in is used for both steps.
 */
package com.ralvevan.facerrel;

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

public class AnalyticsSync extends AsyncTask<JSONObject, Void, JSONObject>
{
    private GoogleApiClient mGoogleApiClient;
    /**
     * Written by doInBackground and read by onPostExecute, which AsyncTask runs afterwards on the
     * main thread, so no lock is needed.
     */
    private Collection<String> nodes;

    public AnalyticsSync(GoogleApiClient mApiClient)
    {
        mGoogleApiClient = mApiClient;
    }

    private Collection<String> getNodes()
    {
        // A set keeps each node ID once.
        HashSet<String> results = new HashSet<>();
        // await() blocks until the query completes, which is why this is called only from
        // doInBackground.
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();

        for(Node node : nodes.getNodes())
        {
            results.add(node.getId());
        }

        return results;

    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
        nodes = getNodes();
        // Only the first argument is passed on; params[0] throws if execute() got no arguments.
        return params[0];
    }

    @Override
    protected void onPostExecute(JSONObject analyticData)
    {
        // If encoding throws, this empty array is what gets sent to each node.
        byte[] bytes = new byte[0];
        try {
            bytes = analyticData.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        for(String node : nodes)
        {
            PendingResult<MessageApi.SendMessageResult> result = Wearable.MessageApi.sendMessage(
                    mGoogleApiClient, node,
                    "/facer/ANALYTICS_STATE", bytes);

            result.setResultCallback(
                    new ResultCallback<MessageApi.SendMessageResult>() {
                        @Override
                        public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                            FacerLog.verbose("Analytics Sync", "Phone: " + sendMessageResult.getStatus().getStatusMessage());
                        }
                    }
            );
        }
    }

}
