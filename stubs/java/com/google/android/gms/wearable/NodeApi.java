// Stand-in for Play Services' NodeApi: the node connected to this one is always the other of "phone" and "watch".
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

public final class NodeApi {

    NodeApi() {
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        if (!client.isConnected()) {
            return new PendingResult<>(new GetConnectedNodesResult(DataLayer.NOT_CONNECTED, Collections.<Node>emptyList()));
        }
        // The peer is always listed, whether or not any program runs on it.
        Node peer = new Node(DataLayer.peerOf(DataLayer.getLocalNode()));
        return new PendingResult<>(new GetConnectedNodesResult(Status.SUCCESS, Collections.singletonList(peer)));
    }

    public static final class GetConnectedNodesResult implements Result {

        private final Status status;
        private final List<Node> nodes;

        GetConnectedNodesResult(Status status, List<Node> nodes) {
            this.status = status;
            this.nodes = nodes;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }
}
