/*
 * Handles taps in the directory picker list. A tap on a file that matches the picker's mode
 * returns its absolute path as an OK result and closes the picker. Any other entry becomes the
 * current directory, and the list is reloaded. In mode 2 an import analytics event carrying a
 * readable file size is sent first.
 */
package com.ralvevan.facerrel.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvevan.facerrel.utils.AnalyticsTracker;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class DirectoryPickerItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Parent picker to which this listener belongs
     */
    final DirectoryPicker picker;

    /**
     * List of files being displayed by this picker's list view adapter
     */
    final ArrayList<File> files;

    /**
     * Main constructor
     * @param picker Parent picker
     * @param files Files being displayed by input picker
     */
    DirectoryPickerItemClickListener(DirectoryPicker picker,
                                     ArrayList<File> files) {
        this.picker = picker;
        this.files = files;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Mode 1 picks a font file, mode 2 picks a watch face archive.
        if (picker.mode == 1 && files.get(position).getName().endsWith(".ttf")) {
            final Intent result = new Intent();
            result.putExtra("file",
                    files.get(position).getAbsolutePath());
            // Both file branches return the path under the "file" extra, so the calling activity
            // reads the same key for either mode.
            picker.setResult(Activity.RESULT_OK, result);
            picker.finish();
        } else if (picker.mode == 2 && files.get(position).getName().endsWith(".zip") ||
                picker.mode == 2 && files.get(position).getName().endsWith(".face")) {
            // The size steps by 1000. Under 1000 bytes it stays in bytes. Otherwise exp is the
            // base-1000 exponent and picks the prefix letter: for example, 2,500,000 bytes gives a
            // log ratio of 2.13, exp 2, prefix 'M' and "2.5 MB". A 0-byte file gives a log of
            // -Infinity, so exp is not positive and the text stays "0 B".
            final JSONObject info = new JSONObject();
            try {
                String packedSize = "error";
                if (files.get(position).length() < 1000) {
                    packedSize = files.get(position).length() + " B";
                }
                int exp = (int) (Math.log(files.get(position).length()) / Math.log(1000));
                if (exp > 0) {
                    String pre = ("kMGTPE").charAt(exp - 1) + "";
                    packedSize = String.format("%.1f %sB", files.get(position).length() / Math.pow(1000, exp), pre);
                }
                info.put("File_Size", packedSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsTracker.getInstance(picker).trackEvent(null, "WatchFace Imported", null, null, info);
            final Intent result = new Intent();
            result.putExtra("file",
                    files.get(position).getAbsolutePath());
            picker.setResult(Activity.RESULT_OK, result);
            picker.finish();
        } else {
            // Any entry that does not match the mode is taken as the next directory to show, and
            // refreshList rebuilds the view from currentDirectory.
            picker.currentDirectory = files.get(position);
            picker.refreshList();
        }
    }
}
