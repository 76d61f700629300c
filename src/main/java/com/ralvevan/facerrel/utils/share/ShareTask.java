package com.ralvevan.facerrel.utils.share;

import com.ralvevan.facerrel.lib.task2.CallbackTask;

/**
 * Generic AsyncTask for launching share intents.
 *
 * Asynchronously generating share intents is a necessity, as it regularly involves the encoding
 * and/or compressione of rather large amounts of data (byte arrays, images, etc).
 */
public class ShareTask<T> extends CallbackTask {

    private final ShareLauncher<T> shareLauncher;

    public ShareTask(ShareLauncher<T> shareLauncher) {
        this.shareLauncher = shareLauncher;
    }

    @Override
    protected Boolean doInBackground(Object[] params) {
        // The unchecked cast fails at runtime if the task is executed with an array whose type
        // does not match T.
        return shareItems((T[]) params);
    }

    /**
     * Returns false with no launcher or no objects; otherwise launches one chooser per object and
     * returns true.
     */
    protected Boolean shareItems(T... objects) {
        if (shareLauncher == null) {
            return false;
        }

        if (objects != null && objects.length > 0) {
            for (T obj : objects) {
                shareLauncher.launch(obj);
            }
            return true;
        }

        return false;
    }
}
