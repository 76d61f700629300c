// Stand-in for the Wear OS data layer: two nodes, "phone" and "watch", in this process; a send starts the peer's registered listener service, never the sender's.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Whoever starts a program registers each node's listener service (the phone's and the watch's)
 * and names the node its code runs as ({@link #setLocalNode}, "phone" by default). While a
 * listener handles a delivery, sends from that thread come from the listener's node. The data
 * layer plays the host's part for listener services: it creates each on first delivery (onCreate)
 * and hands it the explicit intent through onStartCommand on the sending thread.
 */
public final class DataLayer {

    public static final String PHONE = "phone";
    public static final String WATCH = "watch";

    static final String EXTRA_PATH = "com.google.android.gms.wearable.PATH";
    static final String EXTRA_DATA = "com.google.android.gms.wearable.DATA";
    static final Status NOT_CONNECTED = new Status(17, "GoogleApiClient is not connected");

    private static final String TAG = "DataLayer";
    private static final Map<String, Class<? extends WearableListenerService>> LISTENERS = new HashMap<>();
    private static final Map<String, WearableListenerService> RUNNING = new HashMap<>();
    private static final Map<Uri, DataItem> ITEMS = new LinkedHashMap<>();
    private static final ThreadLocal<String> DELIVERING_TO = new ThreadLocal<>();
    private static volatile String localNode = PHONE;
    private static int lastStartId = 0;

    private DataLayer() {
    }

    public static synchronized void register(String node, Class<? extends WearableListenerService> listenerService) {
        LISTENERS.put(node, listenerService);
        RUNNING.remove(node);
    }

    public static void setLocalNode(String node) {
        localNode = node;
    }

    public static String getLocalNode() {
        String node = DELIVERING_TO.get();
        return node != null ? node : localNode;
    }

    static String peerOf(String node) {
        return PHONE.equals(node) ? WATCH : PHONE;
    }

    static boolean sendMessage(Context context, String target, String path, byte[] data) {
        String source = getLocalNode();
        if (!peerOf(source).equals(target)) {
            return false;
        }
        int startId;
        synchronized (DataLayer.class) {
            startId = ++lastStartId;
        }
        Intent intent = listenerIntent(context, target);
        if (intent != null) {
            intent.putExtra(EXTRA_PATH, path).putExtra(EXTRA_DATA, data);
            start(context, target, intent, startId);
        }
        return true;
    }

    static void putDataItem(Context context, PutDataRequest request) {
        String source = getLocalNode();
        Uri uri = request.getUri().buildUpon().authority(source).build();
        DataItem item = new DataItem(uri, request.getData());
        int startId;
        synchronized (DataLayer.class) {
            // Every put is stored and sent to the peer, even when its bytes match the stored
            // item's; Wear OS only reports changed items.
            ITEMS.put(uri, item);
            startId = ++lastStartId;
        }
        String target = peerOf(source);
        Intent intent = listenerIntent(context, target);
        if (intent != null) {
            intent.setData(uri);
            start(context, target, intent, startId);
        }
    }

    /**
     * Removes the items without starting any listener, where Wear OS tells listeners of a
     * TYPE_DELETED event.
     */
    static synchronized void deleteDataItems(Uri uri) {
        for (Iterator<Uri> it = ITEMS.keySet().iterator(); it.hasNext(); ) {
            Uri stored = it.next();
            if (stored.getPath().equals(uri.getPath())
                    && (uri.getAuthority() == null || uri.getAuthority().equals(stored.getAuthority()))) {
                it.remove();
            }
        }
    }

    static synchronized DataItem getDataItem(Uri uri) {
        return ITEMS.get(uri);
    }

    private static synchronized Intent listenerIntent(Context context, String node) {
        Class<? extends WearableListenerService> listenerService = LISTENERS.get(node);
        if (listenerService == null) {
            Log.w(TAG, "No listener service registered on node " + node + "; nothing receives the send.");
            return null;
        }
        return new Intent(context, listenerService).setAction(WearableListenerService.BIND_LISTENER_INTENT_ACTION);
    }

    private static void start(Context context, String node, Intent intent, int startId) {
        String previous = DELIVERING_TO.get();
        DELIVERING_TO.set(node);
        try {
            WearableListenerService service;
            synchronized (DataLayer.class) {
                service = RUNNING.get(node);
                if (service == null) {
                    service = LISTENERS.get(node).newInstance();
                    service.attach(context.getApplicationContext());
                    service.onCreate();
                    RUNNING.put(node, service);
                }
            }
            service.onStartCommand(intent, 0, startId);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // The listener runs on the other device: its failure does not reach the sender.
            Log.e(TAG, "Listener service on node " + node + " failed", e);
        } finally {
            if (previous == null) {
                DELIVERING_TO.remove();
            } else {
                DELIVERING_TO.set(previous);
            }
        }
    }
}
