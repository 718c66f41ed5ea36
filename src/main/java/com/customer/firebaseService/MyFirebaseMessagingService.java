/*
 * Receives Firebase Cloud Messaging data and tokens. The data keys "elva" and "sceneKey" are
 * forwarded to Unity through UnityMessages built from the static unity_params, which stays null
 * until NativeFirebase passes it in through setUnityParams. A notification payload is shown as a
 * system notification only when this app's own process is not in the foreground. A new token is
 * stored in the static refreshedToken and tokenStatus and is passed to AppsFlyer for uninstall
 * tracking.
 */
package com.customer.firebaseService;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.customer.CommonFunc;
import com.customer.UnityMessage;
import com.customer.UnityParams;
import com.customer.UnityReflection;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnenor.match3.android.resources.R;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    private final static String TAG = "TG_MyFirebaseMsg";
    /**
     * Holds the last known push token, and reads "unknown" until onNewToken or NativeFirebase's
     * token fetch sets it.
     */
    public static String refreshedToken = "unknown";
    private static UnityParams unity_params;
    /**
     * onNewToken sets this to 1. NativeFirebase sets it to 2 when it requests a token and to 0
     * when that request fails.
     */
    public static int tokenStatus = 0;//0:none; 1: reg; 2:register

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d(TAG, "onMessageReceived  From: " + remoteMessage.getFrom());
        // A message that carries the AppsFlyer uninstall-tracking key is dropped before any
        // forwarding or notification.
        if (remoteMessage.getData().containsKey("af-uinstall-tracking"))
        {
            return;
        }
        if (remoteMessage.getData().size() > 0)
        {
            for (String key : remoteMessage.getData().keySet())
            {
                Object value = remoteMessage.getData().get(key);
                Log.d(TAG, "attribute: " + key + " = " + value);
                // An "elva"="yes" entry sends msgCount "1", with the msglistenCb value as notify,
                // and then ends the key scan. Keys later in iteration order are not handled. When
                // unity_params is null nothing is sent, but the scan still ends.
                if (key.equals("elva") && value.equals("yes"))
                {
                    if(MyFirebaseMessagingService.unity_params != null)
                    {
                        UnityMessage message = new UnityMessage(MyFirebaseMessagingService.unity_params.getString("gameobject"),MyFirebaseMessagingService.unity_params.getString("method"));
                        message.put("notify",MyFirebaseMessagingService.unity_params.getString("msglistenCb"));
                        message.put("msgCount", "1");
                        message.send();
                    }
                    break;
                }
                else if (key.equals("sceneKey"))
                {
                    if (MyFirebaseMessagingService.unity_params != null)
                    {
                        // For example, sceneKey "shop" reaches Unity as "foreground_shop". Unlike
                        // the elva case, the scan goes on to the remaining keys.
                        String sceneKey = "foreground_" + value;
                        UnityMessage message = new UnityMessage(MyFirebaseMessagingService.unity_params.getString("gameobject"), MyFirebaseMessagingService.unity_params.getString("method"));
                        message.put("notify", MyFirebaseMessagingService.unity_params.getString("notify"));
                        message.put("sceneKey", sceneKey);
                        message.send();
                    }
                }
            }
        }


        Log.d(TAG, "TM_rlAAE99aj4() " + isAppInForeground());

        // In the foreground Unity has already received the data above, so no system notification
        // is posted.
        if (isAppInForeground())
        {
            return;
        }

        if (remoteMessage.getNotification() != null)
        {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody() +",title："+remoteMessage.getNotification().getTitle());
            showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }

    }

    @Override
    public void onNewToken(@NonNull String token)
    {
        Log.d(TAG, "Refreshed token: " + token);

        tokenStatus = 1;
        refreshedToken = token;
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);

    }
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }
    private void showNotification(String msg,String messageTitle)
    {
        Intent intent = new Intent(this, UnityReflection.getCurrentActivity().getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification reopens the activity class Unity is currently running, and
        // CLEAR_TOP brings an existing instance forward. The fixed request code 0 and
        // FLAG_ONE_SHOT make the PendingIntent usable once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);

        // A null or empty title falls back to the app_name string resource, which is looked up by
        // name.
        if(messageTitle == null || messageTitle.equals(""))
        {
            int stringId = getResources().getIdentifier("app_name", "string",getPackageName());
            messageTitle = getResources().getString(stringId);
            Log.d(TAG, "messageTitle = appname: " + messageTitle);
        }

        // The channel id and name come from resources through UnityPlayer's current activity.
        String channelId = UnityPlayer.currentActivity.getString(R.string.remote_notification_channel_id);
        String channelName = UnityPlayer.currentActivity.getString(R.string.remote_notification_channel_name);
        CommonFunc.logDebug(TAG,"modifyStrings.xml channelId::"+channelId+"   channelName::"+channelName);
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(),
                      getResources().getIdentifier("ic_launcher_foreground", "mipmap", getPackageName()));
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
            .setSmallIcon(getResources().getIdentifier("app_icon", "mipmap", getPackageName()))
            .setContentTitle(messageTitle)
            .setContentText(msg)
            .setAutoCancel(true)
            .setSound(defaultSound)
            .setLargeIcon(largeIconBitmap)
            .setContentIntent(pendingIntent);

        NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Log.d(TAG, "TM_t4HycxkYE0: ");
        // Notification channels exist from Android 8.0 (API 26). On older versions no channel is
        // created and the builder's channel id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android8.0or high version
            Log.d(TAG, "TM_t4HycxkYE0 channelId:" + channelId + "，channelName:" + channelName);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Every notification uses the fixed id 0, so a new one replaces the previous one instead
        // of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        // A null process list is treated as being in the background, so the notification is shown.
        if (runningAppProcesses == null) {
            Log.d(TAG, "TM_rlAAE99aj4  appProcesses null");
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appInfo : runningAppProcesses) {
            Log.d(TAG, "TM_rlAAE99aj4  appProcesses:::" + appInfo.processName);
            // Only this app's own process at foreground importance counts. Any other name leaves
            // this false.
            if (appInfo.processName.equals(getPackageName()) && appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                //此处代表APP位于前台
                return true;
            }
        }
        return false;
    }

    public static void setUnityParams(UnityParams srcParams)
    {
        // Only the first params passed in are kept. Later calls are ignored for the life of the
        // process.
        if(MyFirebaseMessagingService.unity_params == null)
        {
            MyFirebaseMessagingService.unity_params = srcParams;
        }
    }
}
