/*
 * Frameless dialog fragment, sized to the window, that loops a sync animation on one image until
 * finishAnimation is called, then fades to a completed image. onCreateView inflates the layout,
 * loads R.anim.loading and attaches SyncAnimationListener. finishAnimation, which is also
 * triggered by tapping the image, posts StopRepeatTask to set animationDone and zero the repeat
 * count, so the animation ends and SyncAnimationListener fades out and dismisses. syncerImage,
 * completedImage, syncAnimation and animationDone are package-visible for those helpers.
 */
package com.ralvevan.facerrel.ui.syncing;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralvevan.facerrel.R;

public class SyncingDialogFragment extends CancelableDialogFragment {
    private View rootView;

    ImageView syncerImage;
    ImageView completedImage;

    Animation syncAnimation;
    /**
     * Stays false until StopRepeatTask sets it; SyncAnimationListener.onAnimationEnd reads it to
     * decide whether to fade out.
     */
    Boolean animationDone = false;

    /**
     * Held per instance, and refreshed from the attached activity when the view is created.
     */
    private Context appContext;
    private Activity hostActivity;

    public static SyncingDialogFragment newInstance(Context context, Activity activity) {
        SyncingDialogFragment fragment = new SyncingDialogFragment();
        fragment.appContext = context;
        fragment.hostActivity = activity;
        Bundle args = new Bundle();
        // The arguments bundle is empty, so appContext and hostActivity are plain fields that are
        // not restored if the system recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set DialogFragment style to be unframed
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_syncing, container, false);

        // hostActivity is always overwritten here and may become null, while appContext keeps its
        // newInstance value when no activity is attached.
        hostActivity = getActivity();
        if (hostActivity != null) {
            appContext = hostActivity.getApplicationContext();
        }

        // Get the size of the viewport and force the fragment to fill it
        Rect rectgle = new Rect();
        // With no activity the rect stays empty, so both minimum sizes become 0.
        if (hostActivity != null) {
            Window window = hostActivity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        }

        rootView.setMinimumWidth(rectgle.width());
        rootView.setMinimumHeight(rectgle.height());

        syncerImage = (ImageView) rootView.findViewById(R.id.syncer);
        completedImage = (ImageView) rootView.findViewById(R.id.completed);

        // Without a context no animation is loaded and syncAnimation stays null, which
        // StopRepeatTask tolerates.
        if (appContext != null) {
            syncAnimation = AnimationUtils.loadAnimation(appContext, R.anim.loading);


            syncAnimation.setAnimationListener(new SyncAnimationListener(this));

            syncerImage.startAnimation(syncAnimation);
        }

        // The click listener is set even when no animation was started.
        syncerImage.setOnClickListener(new SyncClickListener(this));

        return rootView;
    }

    /**
     * rootView must already exist, so this is only valid after onCreateView; posting runs
     * StopRepeatTask on the UI thread.
     */
    public void finishAnimation() {
        //Run on UI Thread
        rootView.post(new StopRepeatTask(this));
    }

    /**
     * dismiss can throw IllegalStateException, for example after the activity has saved its state;
     * it is logged instead of crashing.
     */
    public void dismissSafely() {
        try {
            dismiss();
        } catch (IllegalStateException exc) {
            exc.printStackTrace();
        }
    }
}
