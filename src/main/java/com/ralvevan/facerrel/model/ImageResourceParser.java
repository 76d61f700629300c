/*
 * Builds an ImageSource from a string and returns null instead of throwing when that fails,
 * logging a warning with the exception. parseUrl checks strictly through java.net.URL and URI;
 * parseUri relies on the lenient Uri.parse.
 */
package com.ralvevan.facerrel.model;

import android.net.Uri;
import android.util.Log;

import com.ralvevan.facerrel.lib.model.ImageSource;

import java.net.URI;
import java.net.URL;

public class ImageResourceParser {

    public static ImageSource parseUrl(String urlString) {
        ImageSource imgRes = null;
        try {
            URL url = new URL(urlString);
            URI uri = url.toURI();
            Uri resUri = Uri.parse(uri.toString());
            imgRes = new ImageSource(resUri);
        } catch (Exception e) {
            Log.w(ImageResourceParser.class.getSimpleName(), "Encountered an unexpected exception while attempting to parse URL string to a URI, ImageResource was not built; aborting.", e);
        }

        return imgRes;
    }

    public static ImageSource parseUri(String uriString) {
        ImageSource imgRes = null;

        try {
            Uri uri = Uri.parse(uriString);
            imgRes = new ImageSource(uri);
        } catch (Exception e) {
            Log.w(ImageResourceParser.class.getSimpleName(), "Encountered an unexpected excpetion while attempting to parse URI to ImageResource, resource was not built; aborting.", e);
        }

        return imgRes;
    }
}
