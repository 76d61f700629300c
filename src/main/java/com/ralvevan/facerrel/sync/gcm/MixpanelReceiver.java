package com.ralvevan.facerrel.sync.gcm;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.R;

/**
 * A simple extension of Mixpanel's GCMReceiver class, tailored to fit our brand.
 */
final class MixpanelReceiver extends com.mixpanel.android.mpmetrics.GCMReceiver {

    /**
     * The icon extra must be set before super.onReceive, since that call posts the notification
     * from the intent as it is at that moment.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        //Customize the intent so that Mixpanel's GCM-handling lib uses our app logo...
        intent.putExtra("mp_icnm", context.getResources().getResourceEntryName(R.drawable.ic_facer_notification));

        //Call to super to post the notification...
        super.onReceive(context, intent);

        //Debug statement...
        android.util.Log.e(GCMReceiver.class.getSimpleName(), "Handled a Mixpanel GCM event with action: [" + intent.getAction() + "].");
    }
}
