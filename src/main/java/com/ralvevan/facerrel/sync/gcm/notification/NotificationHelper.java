package com.ralvevan.facerrel.sync.gcm.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.prefs.BooleanPreference;
import com.ralvevan.facerrel.ui.activities.BaseActivity;
import com.ralvevan.facerrel.ui.helpers.DeepLinkHandler;
import com.ralvevan.facerrel.utils.NotificationIdProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for helping with constructing, posting, and handling actions associated with Notifications.
 */
public class NotificationHelper {

    /**
     * Returns true only when a notification was actually posted; it needs non-empty message and
     * title, otherwise it logs and returns false.
     */
    public static boolean showNotification(Context context, String jString) {

        // The enabled check is repeated here because this method is public and may be called
        // outside the GCM receiver path.
        if (context != null && jString != null && !"".equals(jString)) {

            //Check to make sure that the user has not un-checked notifications in the app
            //before we display a new notification from a GCM event...
            BooleanPreference shouldShowNotifications = new BooleanPreference(context, "CanShowNotificationsState");
            if (shouldShowNotifications.get() == null || shouldShowNotifications.get()) {

                try {
                    //Construct a JSONObject out of the payload string...
                    JSONObject payloadJson = new JSONObject(jString);

                    //Get notification body data...
                    String message = (payloadJson.has("message") ? payloadJson.getString("message") : null);

                    //Check message & title...
                    if (message != null && !"".equals(message.trim())) {

                        //Get notification title data...
                        String title = (payloadJson.has("title") ? payloadJson.getString("title") : null);

                        if (title != null && !"".equals(title.trim())) {

                            //Get intent data, if available; we use it to construct our notification intent...
                            String intentData = (payloadJson.has("intent_type") ? payloadJson.getString("intent_type") : null);

                            //Reference the NotificationIdProvider
                            NotificationIdProvider idProvider = NotificationIdProvider.getInstance(context);
                            // Without a provider every notification gets ID 0, so each new one
                            // replaces the last under the same tag.
                            int notificationId = (idProvider != null ? idProvider.nextId() : 0);

                            //Try to construct a sane PendingIntent to attach to this Notification for
                            //Use in handling user taps:
                            PendingIntent notificationPendingIntent = null;
                            // intent_type is optional; absent, blank or unknown types give a
                            // notification with no tap action.
                            if (intentData != null && !"".equals(intentData.trim())) {
                                switch (intentData) {
                                    // A URI push opens the URL through any app that handles VIEW
                                    // with the browsable category.
                                    case "uri":

                                        //Get URL...
                                        if (payloadJson.has("intent_data")) {
                                            //Construct an intent to send as part
                                            //of the PendingIntent associated with
                                            //the notification
                                            Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
                                            notificationIntent.addCategory(Intent.CATEGORY_BROWSABLE);

                                            //Get the URI to open and attach it to our intent... when the notification
                                            //is clicked, we will open up a browser & go to this url...
                                            String idVal = payloadJson.getString("intent_data");
                                            notificationIntent.setData(Uri.parse(idVal));

                                            //Wrap the notification intent in a PendingIntent
                                            notificationPendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        }
                                        break;

                                    case "watchfaceID":
                                        if (payloadJson.has("intent_data")) {
                                            //Get the watchfaceID to
                                            //launch a detail view when the notification
                                            //is tapped
                                            String idVal = payloadJson.getString("intent_data");
                                            //Construct an intent to send as part
                                            //of the PendingIntent associated with
                                            //the notification
                                            Intent notificationIntent = new Intent(context, BaseActivity.class);
                                            //Add an action to the intent
                                            notificationIntent.setAction(NotificationHelper.ACTION_HANDLE_NOTIFICATION);

                                            //Add the watchfaceid to the intent as an extra
                                            notificationIntent.putExtra("WatchfaceID", idVal);
                                            //Wrap the notification intent in a PendingIntent
                                            notificationPendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        }
                                        break;

                                    // Collection targets get no tap action; the notification is
                                    // still posted.
                                    case "collectionID":
                                        notificationPendingIntent = null;
                                        break;

                                    case "collectionSlug":
                                        notificationPendingIntent = null;
                                        break;

                                    default:
                                }
                            }

                            //Construct the base NotificationBuilder...
                            NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context);
                            notBuilder.setSmallIcon(R.drawable.ic_facer_notification);
                            notBuilder.setContentTitle(title);
                            notBuilder.setContentText(message);

                            notBuilder.setAutoCancel(true);
                            if (notificationPendingIntent != null) {
                                notBuilder.setContentIntent(notificationPendingIntent);
                            }
                            Notification notification = notBuilder.build();

                            NotificationManagerCompat notManager = NotificationManagerCompat.from(context);
                            // Tag plus ID together identify the notification, so reusing an ID
                            // under this tag replaces the earlier one.
                            final String notificationTag = "Facer.GCMNotification";
                            notManager.notify(notificationTag, notificationId, notification);
                            android.util.Log.e(NotificationHelper.class.getSimpleName(), "Sent notification [" + notificationTag + ", " + notificationId + "]");

                            //Indicate success...
                            return true;
                        } else {
                            android.util.Log.w(NotificationHelper.class.getSimpleName(), "Couldn't construct a new Notification due to missing title data; aborting.");
                        }
                    } else {
                        android.util.Log.w(NotificationHelper.class.getSimpleName(), "Couldn't construct a new Notification due to missing message data; aborting.");
                    }

                } catch (JSONException e) {
                    android.util.Log.w(NotificationHelper.class.getSimpleName(), "Failed to construct JSON from provided content; aborting.", e);
                }

            } else {
                //If the user has notifications disabled, don't display anything...
                android.util.Log.e(DeepLinkHandler.class.getSimpleName(), "Failed to display notification due to user setting.");
            }
        }

        return false;
    }

    /**
     * Must match the action set on the watchfaceID PendingIntent above, or taps will not be
     * recognised in handleNotificationAction.
     */
    private static final String ACTION_HANDLE_NOTIFICATION = "com.facer.gcm.ACTION_HANDLE_NOTIFICATION";

    public static void handleNotificationAction(Context context, Intent intent) {
        if (context != null && intent != null) {

            //Asynchronously fetch the watchface referenced by watchfaceID...
            android.util.Log.w(NotificationHelper.class.getSimpleName(), "Intent and context were valid, attempting to handle notification action...");
            // Only the watchface tap action is handled; any other action is logged and ignored.
            if (NotificationHelper.ACTION_HANDLE_NOTIFICATION.equals(intent.getAction()) && intent.hasExtra("WatchfaceID")) {

                //Get the watchfaceID...
                String watchfaceID = intent.getStringExtra("WatchfaceID");

                // Fetches metadata asynchronously; the detail screen opens only after the fetch
                // completes.
                WatchfaceFetchTask task = new WatchfaceFetchTask(false, context);
                task.execute(new String[]{
                        watchfaceID
                });
                android.util.Log.w(NotificationHelper.class.getSimpleName(), "Launched fetch task for watchfaceID [" + watchfaceID + "]");
            } else {
                android.util.Log.e(NotificationHelper.class.getSimpleName(), "Unable to resolve notification action [" + intent.getAction() + "]; aborting.");
            }
        } else {
            android.util.Log.e(NotificationHelper.class.getSimpleName(), "Unable to resolve notification action, intent or context was null; aborting.");
        }
    }
}
