package com.ralvevan.facerrel.lib.pipeline.wearable;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import com.ralvevan.facerrel.lib.core.pipeline.ContextTask;
import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;

/**
 * Generic Context operation which sends a message payload to all connected
 * nodes.
 */
public abstract class SendMessageOperation2<T> extends ContextTask<T, Boolean> {

    /**
     * Path this operation will use when sending messages.
     */
    private final String path;

    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean compute(T input) {
        return sendMessage(input);
    }

    /**
     * Constructor setting a path used for sending messages.
     *
     * @param context
     *      Context this task is running in. Required.
     * @param path
     *      Path to send the message at.
     */
    public SendMessageOperation2(Context context, String path) {
        this(context, path, null, null);
    }

    /**
     * Constructor which allows messages to be sourced and transfer events to be
     * listened to.
     *
     * @param context
     *      Context this task is running in. Required.
     * @param path
     *      Path to send the message at.
     * @param next
     *      Callback to fire when data is sent, and the sent data is available.
     * @param doneDe
     *      Callback to fire when data is sent, and the send operation has completed.
     */
    public SendMessageOperation2(Context context, String path, ValueCallback<T> next, ResultCallback2<T,Boolean> doneDe) {
        super(context, next, doneDe);

        this.path = path;
    }

    /**
     * Connects to the Wearable API and sends the encoded payload to all
     * connected nodes.
     *
     * @return Whether the payload was sent.
     */
    protected Boolean sendMessage(T payload) {
        // Track whether this operation is successful
        boolean result = false;
        final Context context = this.getContext();

        Log.e(SendMessageOperation2.class.getSimpleName(), "Executing primary SendMessageOperation functionality...");

        // A blank or null path, or a missing Context, skips all work and yields false.
        if (this.path != null && !"".equals(path.trim()) && context != null) {
            byte[] byteData = null;
            if (payload == null) {
                Log.d(SendMessageOperation2.class.getSimpleName(), "Failed to run SendMessageOperation, no payloads were provided; aborting.");
            } else {
                // Connect to the Wearable API
                Log.e(SendMessageOperation2.class.getSimpleName(), "Attempting to connect to Google Message API...");
                final GoogleApiClient googleClient = new GoogleApiClient.Builder(context)
                        .addApi(Wearable.API)
                        .build();
                // Blocks until connected, so this must run off the main thread.
                final ConnectionResult connectionResult = googleClient.blockingConnect();

                if (connectionResult.isSuccess()) {
                    Log.e(SendMessageOperation2.class.getSimpleName(), "Successfully started SendMessageOperation for path [" + path + "]");
                    // The finally block disconnects even if encode or sending throws.
                    try {
                        // Convert the input data into the correct format for the operation
                        byteData = encode(payload);

                        // Send to all connected nodes
                        result = sendToNodes(googleClient, byteData);

                        // Log results
                        Log.e(SendMessageOperation2.class.getSimpleName(), "Sent the payload.");
                    } finally {
                        // Disconnect from the GoogleApiClient
                        googleClient.disconnect();
                    }
                } else {
                    Log.d(SendMessageOperation2.class.getSimpleName(), "Failed to connect to Google Message API; aborting.");
                }
            }
        } else {
            Log.d(SendMessageOperation2.class.getSimpleName(), "Failed to run SendMessageOperation with path [" + (this.path != null ? this.path : "null") + "] and context [" + (context != null ? context.toString() : "null") + "]; aborting.");
        }
        return result;
    }

    /**
     * Convert the input object to a byte[] for sending. An implementing subclass
     * should provide its own implementation of this method.
     *
     * @param instance
     *      Object to convert.
     * @return
     *      Byte[] message payload, or null if nothing could be generated.
     */
    protected abstract byte[] encode(T instance);

    /**
     * Sends the payload to every connected node.
     *
     * @return true if a client and a payload were provided, false otherwise.
     */
    protected boolean sendToNodes(GoogleApiClient googleClient, byte[] payload) {
        boolean result = false;
        if (googleClient != null) {
            if (payload != null) {
                int numNodes = 0;
                NodeApi.GetConnectedNodesResult connectedNodes = Wearable.NodeApi.getConnectedNodes(googleClient).await();
                // Every send awaits its result, so nodes are messaged one at a time in the order
                // returned.
                for (Node node : connectedNodes.getNodes()) {
                    ++numNodes;
                    MessageApi.SendMessageResult messageResult = Wearable.MessageApi.sendMessage(googleClient, node.getId(), path, payload).await();
                    Log.d(this.getClass().getSimpleName(), "Sent payload to [" + numNodes + "] nodes.");
                }
                result = true;
            }
        }

        return result;
    }

}
