// Stand-in for Play Services' MessageApi: sends a message to the peer node's listener service.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class MessageApi {

    MessageApi() {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        if (!client.isConnected()) {
            return new PendingResult<>(new SendMessageResult(DataLayer.NOT_CONNECTED));
        }
        // The peer's listener runs before this returns, unlike Wear OS, which delivers messages
        // asynchronously.
        Status status = DataLayer.sendMessage(client.getContext(), nodeId, path, data)
                ? Status.SUCCESS : new Status(4000, "Target node " + nodeId + " is not connected");
        return new PendingResult<>(new SendMessageResult(status));
    }

    public static final class SendMessageResult implements Result {

        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }
}
