package com.ralvevan.facerrel.ui.activities;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.ui.adapters.WatchfaceFileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Browses external storage and returns the picked file as the "file" extra: a font in mode 1, a
 * face archive (.face/.zip) in mode 2 (the "mode" extra).
 */
public class DirectoryPicker extends AppCompatActivity {

    int mode;
    File currentDirectory;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_picker);

        mode = getIntent().getIntExtra("mode", 2);
        currentDirectory = Environment.getExternalStorageDirectory();
        listView = (ListView) findViewById(android.R.id.list);
        refreshList();
    }

    void refreshList() {
        setTitle(currentDirectory.getPath());
        ArrayList<File> files = new ArrayList<>();
        // The first row leads up to the parent folder.
        if (currentDirectory.getParentFile() != null) {
            files.add(currentDirectory.getParentFile());
        }
        File[] children = currentDirectory.listFiles();
        if (children != null) {
            Arrays.sort(children);
            files.addAll(Arrays.asList(children));
        }
        listView.setAdapter(new WatchfaceFileAdapter(this, R.layout.directory_picker_item, files));
        listView.setOnItemClickListener(new DirectoryPickerItemClickListener(this, files));
    }
}
