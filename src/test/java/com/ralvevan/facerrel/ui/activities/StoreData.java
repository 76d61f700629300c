/*
 * Builds records for the collection tests through ParseServerRest: solid-colour PNG bytes, live
 * watchfaces with an uploaded face file and preview, and collections that point at two newly
 * created faces and carry hero art. Every call creates new server objects and returns the created
 * object's id.
 */
package com.ralvevan.facerrel.ui.activities;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralvevan.facerrel.ParseServerRest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * Store data the collection tests create on the Parse stand-in.
 */
final class StoreData {

    /**
     * Width in pixels of the hero art that collection uploads; that image is HERO_WIDTH by 3.
     */
    static final int HERO_WIDTH = 6;

    private StoreData() {
    }

    /**
     * Fills a width by height ARGB_8888 bitmap with one colour and encodes it as PNG, where the
     * quality value has no effect because PNG is lossless. For example, png(4, 4, Color.BLUE)
     * yields the bytes of a 4x4 all-blue image.
     */
    static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Creates a live Watchface with an uploaded face file and a 4x4 blue preview, and returns its
     * id. The user pointer is set only when one is given, so null leaves the face without an
     * author.
     */
    static String face(String title, JSONObject user) throws Exception {
        JSONObject fields = new JSONObject()
                .put("title", title)
                .put("status", "live")
                .put("file", ParseServerRest.uploadFile("f.face", new byte[]{'P', 'K', 5, 6}, "application/zip"))
                .put("preview", ParseServerRest.uploadFile("p.png", png(4, 4, Color.BLUE), "image/png"));
        if (user != null) {
            fields.put("user", user);
        }
        return ParseServerRest.create("Watchface", fields);
    }

    /** A collection of two live faces, with hero art, sold under the given SKU. */
    static String collection(String name, String sku) throws Exception {
        // Each face is created first and then referenced by a Watchface pointer. The collection
        // therefore holds two new faces titled name plus " one" and name plus " two".
        JSONArray products = new JSONArray()
                .put(ParseServerRest.pointer("Watchface", face(name + " one", null)))
                .put(ParseServerRest.pointer("Watchface", face(name + " two", null)));
        return ParseServerRest.create("Collection", new JSONObject()
                .put("name", name)
                .put("description", "Faces of " + name)
                .put("status", "live")
                .put("platform_type", "android")
                .put("googlePlayId", sku)
                .put("hero_art", ParseServerRest.uploadFile("hero.png", png(HERO_WIDTH, 3, Color.RED), "image/png"))
                .put("products", products));
    }
}
