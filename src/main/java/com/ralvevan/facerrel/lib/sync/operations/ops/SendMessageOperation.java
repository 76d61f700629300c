/*
 * Serves as the shared base for sending one payload as a Wearable message to every connected node,
 * and returns a Boolean. Each subclass converts its payload type to bytes in payloadToByteArray.
 * doWork checks the path, the context and the payload, connects a GoogleApiClient with
 * blockingConnect, converts the payload, and hands the bytes to sendMessage. sendMessage then
 * awaits the node list and sends to each node in turn on the calling thread.
 */
package com.ralvevan.facerrel.lib.sync.operations.ops;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.ralvevan.facerrel.lib.sync.operations.ContextBoundOperation;
import com.ralvevan.facerrel.lib.sync.operations.listener.OperationOnCompleteListener;
import com.ralvevan.facerrel.lib.sync.operations.listener.OperationOnStartListener;

/**
 * An Operation for sending messages to connected local Wear nodes.
 */
public abstract class SendMessageOperation<T> extends ContextBoundOperation<T, Boolean> {

    /*
    Private instance variables:
     */
    private final String path;

    /*
    Public constructor:
     */
    public SendMessageOperation(@NonNull final Context context, final String path) {
        // No listeners are passed here, so BaseOperation runs doWork without callbacks.
        this(context, path, null, null);
    }

    public SendMessageOperation(@NonNull final Context context, final String path, OperationOnStartListener<T> onStartListener, OperationOnCompleteListener<T, Boolean> onCompleteListener) {
        super(context, onStartListener, onCompleteListener);
        this.path = path;
    }

    /*
    BaseOperation implementation:
     */

    @Override
    protected Boolean doWork(T payload) throws Exception {
        Log.e(SendMessageOperation.class.getSimpleName(), "Executing primary SendMessageOperation functionality...");
        Context context = this.getContext();

        // A missing or blank path, or a null context, returns false without connecting.
        if (this.path == null || "".equals(this.path.trim()) || context == null) {
            Log.d(SendMessageOperation.class.getSimpleName(), "Failed to run SendMessageOperation with path [" + (this.path != null ? this.path : "null") + "] and context [" + (context != null ? context.toString() : "null") + "]; aborting.");
            return false;
        } else if (payload == null) {
            Log.d(SendMessageOperation.class.getSimpleName(), "Failed to run SendMessageOperation, no payloads were provided; aborting.");
            return false;
        }

        Log.e(SendMessageOperation.class.getSimpleName(), "Attempting to connect to Google Message API...");
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        ConnectionResult connectionResult = client.blockingConnect();

        if (!connectionResult.isSuccess()) {
            Log.d(SendMessageOperation.class.getSimpleName(), "Failed to connect to Google Message API; aborting.");
            return false;
        }

        Log.e(SendMessageOperation.class.getSimpleName(), "Successfully started SendMessageOperation for path [" + this.path +
                                                         "]");
        // Starts false, so an exception from conversion or sending leaves nothing to return; the
        // exception propagates instead.
        boolean success = false;

        // The finally block disconnects the client even when payloadToByteArray or sendMessage
        // throws.
        try {
            byte[] payloadBytes = this.payloadToByteArray(payload);
            success = this.sendMessage(client, payloadBytes);
            Log.e(SendMessageOperation.class.getSimpleName(), "Sent the payload.");
        } finally {
            client.disconnect();
        }

        return success;
    }

    /*
    Abstract methods:
     */

    protected abstract byte[] payloadToByteArray(T payload);

    /**
     * Returns true once client and bytes are non-null, including when no node is connected; the
     * per-node send results are not checked.
     */
    protected boolean sendMessage(GoogleApiClient client, byte[] messagePayload) {
        boolean success = false;

        // Send the message
        if (client != null && messagePayload != null) {
            NodeApi.GetConnectedNodesResult nodeResult = Wearable.NodeApi.getConnectedNodes(client).await();
            int nodeCount = 0;

            // Sends go out one node at a time, each waiting for its own result before the next
            // begins.
            for (Node node : nodeResult.getNodes()) {
                nodeCount++;
                MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(client, node.getId(), this.path, messagePayload).await();
                Log.d(this.getClass().getSimpleName(), "Sent payload to ["+nodeCount+"] nodes.");
            }

            success = true;
        }

        return success;
    }

}
