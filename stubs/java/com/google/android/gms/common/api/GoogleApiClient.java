// Stand-in for Play Services' GoogleApiClient: connects at once to the in-process APIs it was built with.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private final Context context;
    private final List<Api> apis;
    private boolean connected = false;

    GoogleApiClient(Context context, List<Api> apis) {
        this.context = context;
        this.apis = apis;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        // Connects at once on the calling thread, unlike Play Services, which connects
        // asynchronously.
        blockingConnect();
    }

    public synchronized ConnectionResult blockingConnect() {
        connected = !apis.isEmpty();
        return connected ? new ConnectionResult(ConnectionResult.SUCCESS, null)
                : new ConnectionResult(17, "No API was added to the client");
    }

    public synchronized void disconnect() {
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public static final class Builder {

        private final Context context;
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder useDefaultAccount() {
            // Ignored here; Play Services uses the default account.
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, new ArrayList<>(apis));
        }
    }
}
