/*
 * Lists files in rows and chooses an icon and caption by file kind. An archive ending in .zip or
 * .face counts as a watchface when it holds a description.json entry, and its caption comes from
 * that JSON's "title". Directories show their name, or "..." at position 0, names ending in ttf
 * get a text icon, and anything else gets a blocked icon. Each archive row opens the archive
 * twice, once to test it and once to read the title.
 */
package com.ralvevan.facerrel.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevan.facerrel.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;
import org.apache.commons.io.IOUtils;

/**
 * Array adapter listing files, showing watchface archives by their title.
 */
public class WatchfaceFileAdapter extends ArrayAdapter<File> {
    private int layoutResId;
    private ArrayList<File> files;

    public WatchfaceFileAdapter(Context context, int layoutResource,
            ArrayList<File> file) {
        super(context, layoutResource, file);
        this.files = file;
        layoutResId = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        File file = files.get(position);
        View v;
        if (convertView == null) {
            LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
            v = inflater.inflate(layoutResId, parent, false);
        } else {
            v = convertView;
        }

        ImageView image = (ImageView) v.findViewById(R.id.icon);
        TextView text = (TextView) v.findViewById(R.id.text);
        try {
            // Branch order matters: the archive test runs first, and position 0 is shown as the
            // parent-folder entry only when it is a directory.
            if (isWatchfaceFile(file)) {
                image.setBackgroundResource(R.drawable.ic_access_time_grey600_48dp);
                text.setText(readWatchfaceTitle(file));
            } else if (file.isDirectory() && position == 0) {
                image.setBackgroundResource(R.drawable.ic_folder_grey600_48dp);
            text.setText("...");
            } else if (file.isDirectory()) {
                image.setBackgroundResource(R.drawable.ic_folder_grey600_48dp);
                text.setText(file.getName());
            } else if (file.getName().endsWith("ttf")) {
                image.setBackgroundResource(R.drawable.ic_text_format_grey600_48dp);
                text.setText(file.getName());
            }
             else {
                image.setBackgroundResource(R.drawable.ic_do_not_disturb_grey600_48dp);
                text.setText(file.getName());
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while binding is logged, and the row is returned as far as it
            // was filled.
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Only the entry name is compared, ignoring case, anywhere in the archive; an unreadable or
     * non-zip file counts as not a watchface, and the archive is closed in every case.
     */
    private boolean isWatchfaceFile(File file) {
        boolean isWatchfaceFile = false;
        if (file.getName().endsWith(".zip") || file.getName().endsWith(".face")) {
            Enumeration entries;
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(file);
                entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    if (entry.getName().equalsIgnoreCase("description.json")) {
                        isWatchfaceFile = true;
                        break;
                    }
                }

            } catch (IOException e) {
                return false;
            } finally {
                IOUtils.closeQuietly(zipFile);
            }

        }

        return isWatchfaceFile;
    }

    /**
     * Reads description.json in 1024-char chunks, parses it and formats the title, so a title of
     * Clock gives "Clock" WatchFace. A read or JSON failure, or a missing title, keeps "Unknown",
     * and when several entries match, the last one parsed wins.
     */
    private String readWatchfaceTitle(File file) {
        String watchfaceTitle = "Unknown";
        Enumeration entries;
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(file);
            entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.getName().equalsIgnoreCase("description.json")) {
                    InputStream in = zipFile.getInputStream(entry);
                    InputStreamReader isr = new InputStreamReader(in);
                    char[] inputBuffer = new char[1024];
                    int charRead;
                    String mainJson = "";

                    while ((charRead = isr.read(inputBuffer, 0, inputBuffer.length)) != -1) {
                        String readString = new String(inputBuffer, 0, charRead);
                        mainJson += readString;
                    }
                    isr.close();
                    JSONObject mainObject = new JSONObject(mainJson);
                    watchfaceTitle = "\"" + mainObject.getString("title") + "\" WatchFace";
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(zipFile);
        }

        return watchfaceTitle;
    }
}
