/*
 * Shows a watch face's layers, each a JSONObject, as list rows and writes the whole layer list
 * back to storage after every insert or removal. insert and remove are routed to addItemAt and
 * removeItem, which change the shared items list, refresh the view and then save toJsonArray's
 * output, which renumbers each layer's "id" by position. getView picks the icon, colour strip,
 * caption and visible text fields from the layer's "type". It loads image thumbnails as
 * Base64-encoded files for protected projects and as plain image files otherwise.
 */
package com.ralvevan.facerrel.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.export.FileReader2;
import com.ralvevan.facerrel.lib.export.WatchFace;
import com.ralvevan.facerrel.lib.tokens.TemplateResolver;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayerListAdapter extends ArrayAdapter {
    private int layoutResId;
    private LayoutInflater inflater;
    List<JSONObject> items;
    /**
     * Receives the saved layer array after each change, and its isProtected flag picks how image
     * thumbnails are decoded.
     */
    private WatchFace projectStorage;
    private FileReader2 fileReader;
    private Resources resources;

    /**
     * Turns a text layer's template into the string shown in the parsed text field.
     */
    private TemplateResolver textFormatter;

    /**
     * Lists the layers of projectStorage's face in rows of layoutResId; items is also the base
     * adapter's list, so its count and items follow every insert and removal.
     */
    protected LayerListAdapter(final Context context, final int layoutResId, final List<JSONObject> items,
                               final WatchFace projectStorage) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.projectStorage = projectStorage;
        this.fileReader = new FileReader2();
        this.resources = context.getResources();
        this.textFormatter = new TemplateResolver();
    }

    /**
     * Routing the base class's insert through addItemAt means every insertion is persisted; the
     * base implementation is not called, so the list is changed only once.
     */
    @Override
    public void insert(final Object object, final int index) {
        addItemAt((JSONObject)object, index);
    }

    @Override
    public void remove(final Object object) {
        removeItem((JSONObject)object);
    }

    /**
     * The list is changed first so that both the redraw and the saved array include the new layer;
     * index follows List.add rules, so a value outside 0..size throws before anything is saved.
     */
    public void addItemAt(final JSONObject item, final int index) {
        items.add(index, item);
        notifyDataSetChanged();
        projectStorage.saveElements(this.toJsonArray());
    }

    /**
     * JSONObject does not override equals, so only this exact object is removed; an absent item
     * leaves the list unchanged but still triggers a save.
     */
    public void removeItem(final JSONObject item) {
        items.remove(item);
        notifyDataSetChanged();
        projectStorage.saveElements(this.toJsonArray());
    }

    /**
     * The same objects, not copies, are put in the array, so the items themselves get their "id"
     * rewritten to their current position; for example, inserting X at 0 into [A, B] gives X id 0,
     * A id 1, B id 2.
     */
    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        JSONObject tempObj;
        for (int i = 0; i < items.size(); i++) {
            tempObj = items.get(i);
            try {
                tempObj.put("id", i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(tempObj);
        }
        return array;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text, textParsed, textNotParsed;
        ImageView image;
        View colorView;
        View v;
        // Reuses the recycled row when offered; otherwise inflates layoutResId without attaching
        // it to the parent.
        if (convertView == null) {
            v = inflater.inflate(layoutResId, parent, false);
        } else {
            v = convertView;
        }

        try {
            text = (TextView) v.findViewById(R.id.text);
            textParsed = (TextView) v.findViewById(R.id.text_parsed);
            textNotParsed = (TextView) v.findViewById(R.id.text_not_parsed);
            image = (ImageView) v.findViewById(R.id.image);
            colorView = v.findViewById(R.id.layer_color);
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }
        JSONObject item = (JSONObject) getItem(position);


        // An item without a "type", or with a type other than the four handled below, returns the
        // row with its views left as they were.
        if (item.has("type")) {
            try {
                // matches requires the whole string to fit the pattern, so "dynamic_image" does
                // not take this branch.
                if (item.getString("type").matches("image")) {
                    // "hash" names the image file inside the project's images directory; when it
                    // is absent the placeholder icon is set.
                    String hash = "blank";
                    if (item.has("hash")) {
                        hash = item.getString("hash");
                    } else {
                        image.setImageResource(R.drawable.ic_image_grey600_48dp);
                    }
                    // Image rows hide both text fields, which a recycled text row may have left
                    // visible.
                    textParsed.setVisibility(View.GONE);
                    textNotParsed.setVisibility(View.GONE);
                    colorView.setBackgroundColor(Color.parseColor("#8BC34A"));

                    // Protected projects hold images Base64-encoded, so the file bytes are decoded
                    // before the bitmap is built; a read failure falls back to the placeholder
                    // icon.
                    if (projectStorage.isProtected()) {
                        try {
                            File imgFile = new File(projectStorage.getImagesDir()
                                    .getPath(), hash);

                            byte[] imageBytes = Base64.decode(
                                    fileReader.readBytes(imgFile), Base64.DEFAULT);
                            image.setImageBitmap(BitmapFactory.decodeByteArray(
                                    imageBytes, 0, imageBytes.length));
                        } catch (IOException e) {
                            e.printStackTrace();
                            image.setImageResource(R.drawable.ic_image_grey600_48dp);
                        }
                    } else {
                        if (hash != null) {
                            image.setImageBitmap(BitmapFactory.decodeFile(projectStorage.getImagesDir().getPath() +
                                    '/' +
                                    hash));
                        } else {
                            image.setImageResource(R.drawable.ic_image_grey600_48dp);
                        }
                    }

                    // A non-empty "name" on the layer wins; an empty or missing name shows the
                    // localised type title instead.
                    String title = resources.getString(R.string.layer_type_image);

                    if (item.has("name")) {
                        if (item.getString("name").length() != 0) {
                            try {
                                text.setText(item.getString("name"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            text.setText(title);
                        }
                    } else {
                        text.setText(title);
                    }


                } else if (item.getString("type").matches("dynamic_image")) {
                    // Same flow as image layers, but the thumbnail comes from "hash_square" and
                    // the fallback is the unified image drawable.
                    String hash = "blank";
                    if (item.has("hash_square")) {
                        hash = item.getString("hash_square");
                    } else {
                        image.setImageResource(R.drawable.unified_image);
                    }
                    textParsed.setVisibility(View.GONE);
                    textNotParsed.setVisibility(View.GONE);
                    colorView.setBackgroundColor(Color.parseColor("#4CAF50"));

                    if (projectStorage.isProtected()) {
                        try {
                            File imgFile = new File(projectStorage.getImagesDir()
                                    .getPath(), hash);

                            byte[] imageBytes = Base64.decode(
                                    fileReader.readBytes(imgFile), Base64.DEFAULT);
                            image.setImageBitmap(BitmapFactory.decodeByteArray(
                                    imageBytes, 0, imageBytes.length));
                        } catch (IOException e) {
                            e.printStackTrace();
                            image.setImageResource(R.drawable.unified_image);
                        }
                    } else {
                        if (hash != null) {
                            image.setImageBitmap(BitmapFactory.decodeFile(projectStorage.getImagesDir().getPath() +
                                    '/' + hash));
                        } else {
                            image.setImageResource(R.drawable.unified_image);
                        }
                    }

                    String title = resources.getString(R.string.layer_type_dynamic_image);

                    if (item.has("name")) {
                        if (item.getString("name").length() != 0) {
                            try {
                                text.setText(item.getString("name"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            text.setText(title);
                        }
                    } else {
                        text.setText(title);
                    }
                } else if (item.getString("type").matches("text")) {
                    // A missing "text" key shows the literal blank; both text fields are made
                    // visible again because image and shape rows hide them on recycled views.
                    String text2 = "blank";
                    if (item.has("text")) {
                        text2 = item.getString("text");
                    }
                    textParsed.setVisibility(View.VISIBLE);
                    textNotParsed.setVisibility(View.VISIBLE);
                    // The parsed field shows the resolved template and the other field shows the
                    // raw template text, so both forms are visible.
                    textParsed.setText(textFormatter.resolve(getContext(), text2));
                    textNotParsed.setText(text2);

                    colorView.setBackgroundColor(Color.parseColor("#E91E63"));

                    String title = resources.getString(R.string.layer_type_text);

                    image.setImageResource(R.drawable.ic_text_format_grey600_48dp);

                    if (item.has("name")) {
                        if (item.getString("name").length() != 0) {
                            try {
                                text.setText(item.getString("name"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            text.setText(title);
                        }
                    } else {
                        text.setText(title);
                    }
                } else if (item.getString("type").matches("shape")) {
                    // The base shape title gets a subtype word from "shape_type": 0 circle, 1
                    // square, 2 polygon, 3 line, 4 triangle, so 3 gives the shape title, a space
                    // and the line title; any other value keeps the plain shape title.
                    String title = resources.getString(R.string.layer_type_shape);

                    if (item.has("shape_type")) {
                        switch (item.getInt("shape_type")) {
                            case 1:
                                title = resources.getString(R.string.layer_type_shape) + " " +
                                        resources.getString(R.string.shape_type_square);
                                break;
                            case 0:
                                title = resources.getString(R.string.layer_type_shape) + " " +
                                        resources.getString(R.string.shape_type_circle);
                                break;
                            case 2:
                                title = resources.getString(R.string.layer_type_shape) + " " +
                                        resources.getString(R.string.shape_type_polygon);
                                break;
                            case 3:
                                title = resources.getString(R.string.layer_type_shape) + " " +
                                        resources.getString(R.string.shape_type_line);
                                break;
                            case 4:
                                title = resources.getString(R.string.layer_type_shape) + " " +
                                        resources.getString(R.string.shape_type_triangle);
                                break;
                        }
                    }

                    textParsed.setVisibility(View.GONE);
                    textNotParsed.setVisibility(View.GONE);

                    image.setImageResource(R.drawable.shapes);

                    colorView.setBackgroundColor(Color.parseColor("#673AB7"));


                    if (item.has("name")) {
                        if (item.getString("name").length() != 0) {
                            try {
                                text.setText(item.getString("name"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            text.setText(title);
                        }
                    } else {
                        text.setText(title);
                    }
                }

            } catch (JSONException e) {
                // A missing key or wrong value type in any branch stops binding at that point, and
                // the row is returned partly filled.
                e.printStackTrace();
            }

        }
        return v;
    }
}
