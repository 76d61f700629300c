/*
 * Deprecated background task that produces an overlay bitmap off the main thread and then passes
 * it to onOverlayReady, which subclasses override to receive the result.
 */
package com.ralvevan.facerrel.utils.share;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.ralvevan.facerrel.R;

@Deprecated
public class GradientOverlayTask extends AsyncTask<Bitmap, Void, Bitmap> {
	
	private int width;
	private int height;
	private Resources resources;
	
	public GradientOverlayTask(Resources resources, int width, int height) {
		this.width = width;
		this.resources = resources;
		this.height = height;
	}
	
	@Override
    protected Bitmap doInBackground(Bitmap... params) {
		return renderOverlay(params);
    }
	
	protected Bitmap renderOverlay(Bitmap... params) {
		
		Bitmap paint = BitmapFactory.decodeResource(resources,
				R.drawable.gradient_overlay);
		
		Bitmap b = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
	    
	    return b;
    }
	
	@Override
	protected void onPostExecute(Bitmap result) {
		// AsyncTask runs onPostExecute on the main thread, so overrides of onOverlayReady may
		// update views directly.
		onOverlayReady(result);
	}
	
	protected void onOverlayReady(Bitmap overlay) {
		
	}
}
