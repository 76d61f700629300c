package com.ralvevan.facerrel;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevan.facerrel.lib.utils.files.LegacyWatchFaceData;

/**
 * Represents one page of the watch face switcher: the face's preview and title; a tap selects it.
 */
public class WatchFaceFragment extends Fragment {

    public interface Callback {
        void onWatchFaceSelected(String ID, String title);

        void onWatchFaceDeleted(String ID);
    }

    private LegacyWatchFaceData watchFaceData;
    private Callback mCallback;

    public static WatchFaceFragment newInstance(LegacyWatchFaceData watchFaceData, Callback callback) {
        WatchFaceFragment fragment = new WatchFaceFragment();
        fragment.watchFaceData = watchFaceData;
        fragment.mCallback = callback;
        // The id is kept in the arguments, so a page the system rebuilds reloads its face.
        Bundle args = new Bundle();
        args.putString("watchface_id", watchFaceData.getID());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View main = inflater.inflate(R.layout.fragment_watch_face, container, false);
        if (watchFaceData == null) {
            watchFaceData = new LegacyWatchFaceData(getArguments().getString("watchface_id"));
        }

        Bitmap preview = watchFaceData.getPreview();
        if (preview != null) {
            ((ImageView) main.findViewById(R.id.watchface_preview)).setImageBitmap(preview);
        }
        ((TextView) main.findViewById(R.id.watchface_title)).setText(watchFaceData.getName());

        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rebuilt page has no callback to tell.
                if (mCallback != null) {
                    mCallback.onWatchFaceSelected(watchFaceData.getID(), watchFaceData.getName());
                }
            }
        });

        return main;
    }
}
