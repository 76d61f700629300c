/*
 * Volley GET request that saves the response body as a zip file in external storage and hands that
 * File to a listener.
 */
package com.ralvevan.facerrel.utils;

import android.os.Environment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import com.ralvevan.facerrel.lib.export.FileWriter;

import java.io.File;

public class ZipDownloadRequest extends Request<File> {

    private FileWriter fileWriter = new FileWriter();

    private final Response.Listener<File> listener;

    public ZipDownloadRequest(String url, Response.Listener<File> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        // Fixed path, so each download reuses the same Facer/tmp.zip location.
        File mediaFile = new File(Environment.getExternalStorageDirectory(), "Facer/tmp.zip");
        fileWriter.writeFile(mediaFile, response.data);
        // Cache headers are derived from the response so Volley can cache it.
        return Response.success(mediaFile, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Volley calls this on the main thread after parsing succeeds.
     */
    @Override
    protected void deliverResponse(File response) {
        listener.onResponse(response);
    }
}
