/*
 * Sends master-key REST requests to a local Parse server, so tests can create, change, read and
 * query objects and upload files. Every request goes through call, which writes an optional body,
 * reads the response and throws on any status of 400 or more. create records each StoreSection or
 * Collection saved with status live. retireStoreObjects sets those to retired, between tests and
 * once more from a shutdown hook at JVM exit.
 */
package com.ralvevan.facerrel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Master-key REST calls to the Parse stand-in, for tests that set up server data the app only reads.
 */
public final class ParseServerRest {

    /**
     * Every request path is appended to this base.
     */
    private static final String SERVER = "http://127.0.0.1:1337/parse/";

    /** The live store objects (StoreSection or Collection) created and not yet retired, as "Class/objectId". */
    private static final List<String> liveStoreObjects = new ArrayList<>();

    static {
        // The hook runs when the JVM exits and retires whatever the last test left live. A failure
        // there is rethrown on the hook thread.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                retireStoreObjects();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    private ParseServerRest() {
    }

    /** Creates an object of the given class and returns its objectId. */
    public static String create(String className, JSONObject fields) throws Exception {
        // The fields are sent as UTF-8 JSON, and the server's reply supplies the new objectId.
        String id = call("POST", "classes/" + className, "application/json", fields.toString().getBytes("UTF-8")).getString("objectId");
        // Only objects created as live are tracked. An object made live later through update is
        // not recorded.
        if (("StoreSection".equals(className) || "Collection".equals(className)) && "live".equals(fields.optString("status"))) {
            // Stored as, for example, "StoreSection/" followed by the id, ready to be appended to
            // "classes/".
            liveStoreObjects.add(className + "/" + id);
        }
        return id;
    }

    /**
     * Takes the live store objects created so far out of the store again, so the store query
     * (limited to 100 results) keeps finding the ones a later test creates.
     */
    public static synchronized void retireStoreObjects() throws Exception {
        for (String path : liveStoreObjects) {
            update("classes/" + path, new JSONObject().put("status", "retired"));
        }
        // Cleared only after every update succeeded. If one throws, the list keeps all its entries
        // and the next call retries them all.
        liveStoreObjects.clear();
    }

    /**
     * The path is relative to the server base and must include its "classes/" prefix.
     */
    public static void update(String path, JSONObject fields) throws Exception {
        call("PUT", path, "application/json", fields.toString().getBytes("UTF-8"));
    }

    public static JSONObject get(String className, String objectId) throws Exception {
        return call("GET", "classes/" + className + "/" + objectId, null, null);
    }

    public static JSONArray query(String className, JSONObject where) throws Exception {
        // The where constraint is JSON, URL-encoded into the query string. The matches come back
        // under "results".
        return call("GET", "classes/" + className + "?where=" + URLEncoder.encode(where.toString(), "UTF-8"), null, null)
                .getJSONArray("results");
    }

    /** Uploads a file and returns the pointer a File column takes. */
    public static JSONObject uploadFile(String name, byte[] bytes, String contentType) throws Exception {
        // The raw bytes are posted with the given content type, and the server replies with the
        // stored file's name and url.
        JSONObject saved = call("POST", "files/" + name, contentType, bytes);
        // A File column takes this pointer, not the upload reply itself.
        return new JSONObject().put("__type", "File").put("name", saved.getString("name")).put("url", saved.getString("url"));
    }

    public static JSONObject pointer(String className, String objectId) throws Exception {
        // A Pointer object refers to another row by its class and objectId.
        return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", objectId);
    }

    private static JSONObject call(String method, String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setRequestMethod(method);
        // Every call sends the application id and the master key, so server permissions don't
        // stand in the way of the test setup.
        c.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
        c.setRequestProperty("X-Parse-Master-Key", "local-master-key");
        // GET requests carry no body, so they send no content type.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int code = c.getResponseCode();
        // Statuses of 400 and above carry their text on the error stream, which is read so the
        // exception can include it.
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        if (code >= 400) {
            // The message reads like "PUT classes/Collection/x -> 404" followed by the server's
            // reply.
            throw new IllegalStateException(method + " " + path + " -> " + code + " " + text);
        }
        // Every successful reply must be a JSON object.
        return new JSONObject(text.toString("UTF-8"));
    }
}
