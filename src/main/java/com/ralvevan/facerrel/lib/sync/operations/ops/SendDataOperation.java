/*
 * Sends a DataMap as a single urgent data item at a fixed path through the Wearable Data API and
 * returns whether the put succeeded. doWork first checks the path, the context and the payload. It
 * then connects a new GoogleApiClient synchronously and counts the connected nodes for logging.
 * Next it deletes any existing items at the path and puts a fresh item holding the payload's
 * entries. Each step blocks on blockingConnect or await, so execute has to run on a worker thread,
 * as the Operation interface marks.
 */
package com.ralvevan.facerrel.lib.sync.operations.ops;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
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
import com.ralvevan.facerrel.lib.sync.operations.ContextBoundOperation;
import com.ralvevan.facerrel.lib.sync.operations.listener.OperationOnCompleteListener;
import com.ralvevan.facerrel.lib.sync.operations.listener.OperationOnStartListener;

/**
 * An operation for sending a DataMap as a data item to the local host's connected Google Wear Nodes.
 */
public class SendDataOperation extends ContextBoundOperation<DataMap, Boolean> {

    /*
    Private instance variables:
     */
    private final String path;

    /*
    Public constructor:
     */
    public SendDataOperation(@NonNull final Context context, final String path) {
        // The short form passes no listeners, so BaseOperation skips both the start and the
        // complete callback.
        this(context, path, null, null);
    }

    public SendDataOperation(@NonNull final Context context, final String path, OperationOnStartListener<DataMap> onStartListener, OperationOnCompleteListener<DataMap, Boolean> onCompleteListener) {
        super(context, onStartListener, onCompleteListener);
        this.path = path;
    }

    /*
    Protected getters:
     */

    protected String getPath() {
        return this.path;
    }

    /*
    BaseOperation implementation:
     */

    @Override
    protected Boolean doWork(DataMap payload) throws Exception {
        // The context comes from ContextBoundOperation, which stores whatever the constructor was
        // given.
        Context context = this.getContext();

        // A null path, a path that trims to empty such as "  ", or a null context returns false
        // before any connection is attempted.
        if (this.path == null || "".equals(this.path.trim()) || context == null) {
            Log.d(this.getClass().getSimpleName(), "Failed to run SendDataTask with path ["+(this.path != null ? this.path : "null")+"] and context ["+(context != null ? context.toString() : "null")+"]; aborting.");
            return false;
        } else if (payload == null) {
            Log.d(this.getClass().getSimpleName(), "Failed to run SendDataTask, no payloads were provided; aborting.");
            return false;
        }

        Log.d(this.getClass().getSimpleName(), "Attempting to connect to Google Message API...");
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        // blockingConnect holds this thread until the connection attempt resolves; a failed
        // ConnectionResult returns false.
        ConnectionResult connectionResult = client.blockingConnect();

        if (!connectionResult.isSuccess()) {
            Log.d(this.getClass().getSimpleName(), "Failed to connect to Google Message API; aborting.");
            return false;
        }

        Log.d(this.getClass().getSimpleName(), "Successfully started SendDataTask for path ["+this.path+"]");
        // Starts true and is cleared only when the put fails, so a failed delete never changes the
        // result.
        boolean success = true;

        // Count the connected Nodes
        NodeApi.GetConnectedNodesResult nodeResult = Wearable.NodeApi.getConnectedNodes(client).await();
        int nodeCount = 0;

        // nodeCount stays 0 when the node list is null; it feeds only the success log message.
        if (nodeResult.getNodes() != null) {
            nodeCount = nodeResult.getNodes().size();
        }

        // Delete old data items at this path
        Uri uri = new Uri.Builder().scheme("wear").path(this.path).build();
        // The wear URI is built from the path alone, so the delete targets the same path the new
        // item is written to below.
        PendingResult<DataApi.DeleteDataItemsResult> deletion = Wearable.DataApi.deleteDataItems(client, uri);
        DataApi.DeleteDataItemsResult deleteResult = deletion.await();

        // A failed deletion is only logged as a warning, and the put still goes ahead.
        if (!deleteResult.getStatus().isSuccess()) {
            Log.w(this.getClass().getSimpleName(), "SyncDataTask failed to delete old payload with failure code ["+
                  deleteResult.getStatus().getStatusCode()+"] and message ["+
                  deleteResult.getStatus().getStatusMessage()+"]");
        }

        // Construct the request
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(this.path);
        DataMap dataMap = putDataMapRequest.getDataMap();
        // The request owns its own DataMap, and the payload's entries are merged into it here.
        dataMap.putAll(payload);
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        // setUrgent asks the Data API to deliver this item without its usual batching delay.
        request.setUrgent();

        // Send the request
        PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(client, request);
        DataApi.DataItemResult result = pendingResult.await();

        // Only the put status decides the returned value.
        if (!result.getStatus().isSuccess()) {
            success = false;
            Log.w(this.getClass().getSimpleName(), "SyncDataTask failed to send payload with failure code ["+
                  result.getStatus().getStatusCode() + "] and message ["+
                  result.getStatus().getStatusMessage()+"]");
        } else {
            Log.d(this.getClass().getSimpleName(), "Sent payload to ["+nodeCount+"] nodes.");
        }

        // Runs after the put has been awaited, whether it succeeded or failed.
        client.disconnect();
        return success;
    }

}
