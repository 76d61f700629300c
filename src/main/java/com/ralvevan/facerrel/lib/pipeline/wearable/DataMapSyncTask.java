package com.ralvevan.facerrel.lib.pipeline.wearable;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import com.ralvevan.facerrel.lib.core.pipeline.ContextTask;
import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;

/**
 * Context operation which sends a DataMap payload to a Wearable data path
 * using the Google Play API.
 */
public class DataMapSyncTask extends ContextTask<DataMap,Boolean> {

    /**
     * Required payload 'path'.
     */
    private final String path;

    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean compute(DataMap input) {
        return sendPayload(input);
    }

    /**
     * Constructor that accepts a Context and the path the input DataMap is
     * sent to via the Google Play API.
     *
     * @param context
     *      Context this operation is running in. Required.
     * @param path
     *      Path to send the DataMap to. Required.
     */
    public DataMapSyncTask(Context context, String path) {
        this(context, path, null, null);
    }

    /**
     * Constructor that accepts a Context to operate in, and optional notification
     * callbacks for when data is offered and when transfer completes.
     *
     * @param context
     *      Context this operation is running in. Required.
     * @param path
     *      Path to send the DataMap to. Required.
     * @param next
     *      Notification of data being sent. Optional.
     * @param done
     *      Notification of the send result. Optional.
     */
    public DataMapSyncTask(Context context,
                           String path,
                           ValueCallback<DataMap> next,
                           ResultCallback2<DataMap,Boolean> done) {
        super(context, next, done);

        this.path = path;
    }

    /**
     * Handles the Google Play sending of the payload to synced nodes.
     *
     * @return Whether the payload was successfully sent or not.
     */
    protected Boolean sendPayload(DataMap payload) {
        // Track whether this operation is successful
        boolean result = false;
        final Context context = this.getContext();

        // A blank or null path, or a missing Context, skips all work and yields false.
        if (this.path != null && !"".equals(path.trim()) && context != null) {
            if (payload == null) {
                Log.d(this.getClass().getSimpleName(), "Failed to run SendDataTask, no payloads were provided; aborting.");
            } else {
                // Connect to the Wearable API
                Log.d(this.getClass().getSimpleName(), "Attempting to connect to Google Message API...");
                final GoogleApiClient googleClient = new GoogleApiClient.Builder(context)
                        .addApi(Wearable.API).build();
                // Blocks the calling thread until the connection attempt finishes, so this must
                // not run on the main thread.
                final ConnectionResult connectionResult = googleClient.blockingConnect();

                if (connectionResult.isSuccess()) {
                    Log.d(this.getClass().getSimpleName(), "Successfully started SendDataTask for path [" + path + "]");

                    // Fetch all connected nodes (blocks until available)
                    NodeApi.GetConnectedNodesResult nodesResult = Wearable.NodeApi.getConnectedNodes(googleClient).await();

                    // Count the connected nodes and build the data item URI
                    final int numNodes = (nodesResult.getNodes() != null ? nodesResult.getNodes().size() : 0);
                    // The uri targets this path on every node; it is only used to clear items
                    // previously stored there.
                    final Uri uri = new Uri.Builder().scheme("wear").path(path).build();

                    // Delete any previous data items at this path before sending
                    DataApi.DeleteDataItemsResult deletedResultData = Wearable.DataApi.deleteDataItems(googleClient, uri).await();
                    if (!deletedResultData.getStatus().isSuccess()) {
                        Log.w(this.getClass().getSimpleName(), "SyncDataTask failed to delete old payload with failure code [" + deletedResultData.getStatus().getStatusCode() + "] and message [" + deletedResultData.getStatus().getStatusMessage() + "]");
                    }

                    // Create a data map and place data in it
                    final PutDataMapRequest dataMapRequest = PutDataMapRequest.create(path);
                    final DataMap dataMap = dataMapRequest.getDataMap();
                    // The payload is copied into the request's own DataMap, because the put
                    // request is built from that map rather than from the given one.
                    dataMap.putAll(payload);

                    // Create the actual request and send it using the Google Play API
                    final PutDataRequest requestData = dataMapRequest.asPutDataRequest();
                    // Urgent requests are delivered without the batching delay the Data Layer
                    // otherwise applies.
                    requestData.setUrgent();

                    PendingResult<DataApi.DataItemResult> putResult = Wearable.DataApi.putDataItem(googleClient, requestData);
                    DataApi.DataItemResult resultData = putResult.await();
                    if (!resultData.getStatus().isSuccess()) {
                        Log.w(this.getClass().getSimpleName(), "SyncDataTask failed to send payload with failure code [" + resultData.getStatus().getStatusCode() + "] and message [" + resultData.getStatus().getStatusMessage() + "]");
                    } else {
                        // numNodes reflects nodes connected before the put, not confirmed
                        // receivers; true means only that the item was stored.
                        Log.d(this.getClass().getSimpleName(), "Sent payload to [" + numNodes + "] nodes.");
                        result = true;
                    }

                    // Disconnect from the GoogleApiClient
                    googleClient.disconnect();
                } else {
                    Log.d(this.getClass().getSimpleName(), "Failed to connect to Google Message API; aborting.");
                }
            }
        } else {
            Log.d(this.getClass().getSimpleName(), "Failed to run SendDataTask with path [" + (path != null ? path : "null") + "] and context [" + (context != null ? context.toString() : "null") + "]; aborting.");
        }
        return result;
    }

}
