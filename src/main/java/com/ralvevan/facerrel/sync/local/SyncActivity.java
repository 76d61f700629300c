package com.ralvevan.facerrel.sync.local;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralvevan.facerrel.R;

/**
 * Full-screen sync spinner; stays open until an ACTION_FINISH broadcast arrives, which the
 * decompression task sends from onPostExecute.
 */
public class SyncActivity extends Activity {

	// Constants
	public static final String ACTION_FINISH = "com.facer.SyncActivity.ACTION_FINISH";
	public static final String EXTRA_WAS_SUCCESSFUL = "WasSuccessfulExtra";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keep the screen on while the sync is displayed
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Set the content view and grab the view for the image loading
		setContentView(R.layout.syncview);
        Animation loading = AnimationUtils.loadAnimation(this, R.anim.loading);
        ImageView mLoader = (ImageView) findViewById(R.id.syncer);
        mLoader.setAnimation(loading);
		// Register a new BroadcastReceiver to listen for close commands
		IntentFilter intentFilter = new IntentFilter(ACTION_FINISH);
		// Registered here and unregistered in onDestroy, so the pair stays balanced for each
		// instance; moving either call to another lifecycle method breaks that pairing.
		registerReceiver(completionReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregister the receiver
		unregisterReceiver(completionReceiver);
	}

	private final BroadcastReceiver completionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// The filter already limits delivery to ACTION_FINISH; the action check guards direct
			// calls. EXTRA_WAS_SUCCESSFUL is ignored, so the activity closes on success and
			// failure alike.
			if (intent != null
					&& ACTION_FINISH.equals(intent.getAction())) {
				finish();
			}
		}
	};

}
