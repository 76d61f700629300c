// Stand-in for Play Services' DataApi: data items stored in memory and sent on to the peer node's listener service.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class DataApi {

    DataApi() {
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        if (!client.isConnected()) {
            return new PendingResult<>(new DataItemResult(DataLayer.NOT_CONNECTED));
        }
        // Stores the item and runs the peer's listener before returning, unlike Play Services,
        // which syncs in the background.
        DataLayer.putDataItem(client.getContext(), request);
        return new PendingResult<>(new DataItemResult(Status.SUCCESS));
    }

    public PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri) {
        if (!client.isConnected()) {
            return new PendingResult<>(new DeleteDataItemsResult(DataLayer.NOT_CONNECTED));
        }
        DataLayer.deleteDataItems(uri);
        return new PendingResult<>(new DeleteDataItemsResult(Status.SUCCESS));
    }

    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
        if (!client.isConnected()) {
            return new PendingResult<>(new GetFdForAssetResult(DataLayer.NOT_CONNECTED, null));
        }
        // Streams the bytes held in memory; Play Services opens a file descriptor.
        return new PendingResult<>(new GetFdForAssetResult(Status.SUCCESS, new ByteArrayInputStream(asset.getData())));
    }

    public static final class DataItemResult implements Result {

        private final Status status;

        DataItemResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    public static final class DeleteDataItemsResult implements Result {

        private final Status status;

        DeleteDataItemsResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    public static final class GetFdForAssetResult implements Result {

        private final Status status;
        private final InputStream inputStream;

        GetFdForAssetResult(Status status, InputStream inputStream) {
            this.status = status;
            this.inputStream = inputStream;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public InputStream getInputStream() {
            return inputStream;
        }
    }
}
