package com.ralvevan.facerrel.ui.fragments;

import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.CacheableModel;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.renderer.WatchfaceRenderer;
import com.ralvevan.facerrel.lib.task2.TaskController;
import com.squareup.picasso.Target;

/**
 * Base of the screens that show one watchface: finds the preview views, and holds the tasks that
 * add the watchface to or remove it from My Watchfaces.
 */
public abstract class BaseWatchfaceFragment extends Fragment {

    View rootView;

    /**
     * Receives the author's icon. Picasso keeps targets weakly, so the fragment holds it.
     */
    Target watchfaceCallbacks;

    final WatchfaceAddTaskFactory addCallback = new WatchfaceAddTaskFactory(this);
    final TaskController<Watchface2, Void, Boolean> addTask = new TaskController<>(addCallback);
    final WatchfaceRemoveTaskFactory removeCallback = new WatchfaceRemoveTaskFactory(this);
    final TaskController<Watchface2, Void, Boolean> removeTask = new TaskController<>(removeCallback);

    View getBackgroundView(View root) {
        return (root != null) ? root.findViewById(R.id.watchface_preview) : null;
    }

    ImageView getPreviewImage(View root) {
        return (root != null) ? (ImageView) root.findViewById(R.id.preview_image) : null;
    }

    @SuppressWarnings("unchecked")
    WatchfaceRenderer<CacheableModel> getRenderer(View root) {
        return (root != null) ? (WatchfaceRenderer<CacheableModel>) root.findViewById(R.id.watchface_renderer) : null;
    }

    ImageView getDeviceImage(View root) {
        return (root != null) ? (ImageView) root.findViewById(R.id.renderer_state_image) : null;
    }

    /**
     * The snackbar shown once the watchface was added to My Watchfaces.
     */
    abstract Snackbar getAddSnackbar(View view);

    /**
     * The snackbar shown once the watchface was removed from My Watchfaces.
     */
    abstract Snackbar getRemoveSnackbar(View view);

    void refreshMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }
    }
}
