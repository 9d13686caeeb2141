/*
 * Turns incoming push messages into system notifications and keeps the push token in sync. Every
 * intent the messaging service handles is also passed to handleDataNotification, which reads the
 * notification title, body and image straight from the intent extras. When the SDK is not
 * initialized or the game is not in the foreground, it stores the tracking ids in shared
 * preferences and shows nothing. Otherwise it builds the notification, loading the image through
 * Glide first when a URL is given. A new token goes to AppsFlyer for uninstall tracking and, only
 * when it differs from the saved one, is stored and sent to the backend.
 */
package vlive.sdk.game.serviceext;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Random;

import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.enumext.StatusGame;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.infrastructure.FirebaseAdapter;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.model.TrackingNotificationInfo;
import vlive.sdk.game.tracking.notificaiton.NotificationActivity;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesContext;

public class VLiveSdkFirebaseMessageService extends FirebaseMessagingService {
    private static final String TAG = "VLiveSdkFirebaseMessageService";

    /**
     * Adds nothing to the base behaviour; notifications are built from the raw intent in
     * handleIntent instead.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogExt.logI(TAG, "Refreshed token:" + token);
        // AppsFlyer receives every refreshed token, even one equal to the saved value, because the
        // duplicate check happens later in sendRegistrationToServer.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        sendRegistrationToServer(token);
    }

    @Override
    public void handleIntent(Intent intent) {
        // The base call runs first so the normal dispatch, such as to onMessageReceived or
        // onNewToken, still happens; the extra pass below then reads the same intent again.
        super.handleIntent(intent);
        handleDataNotification(intent);
    }

    private void handleDataNotification(Intent intent) {
        LogExt.logI(TAG, "intent name: " + intent.getAction());
        // The gcm.notification.* extras carry the notification title, body and image, while
        // trackId and senderTrackId are read as custom keys.
        String title = intent.getStringExtra("gcm.notification.title");
        String message = intent.getStringExtra("gcm.notification.body");
        String imageUrl = intent.getStringExtra("gcm.notification.image");
        String trackId = intent.getStringExtra("trackId");
        String senderTrackId = intent.getStringExtra("senderTrackId");
        LogExt.logI(TAG, "title: " + title);
        LogExt.logI(TAG, "message: " + message);
        LogExt.logI(TAG, "senderTrackId: " + senderTrackId);
        LogExt.logI(TAG, "trackId: " + trackId);
        // An intent missing either the title or the body is ignored entirely: nothing is shown and
        // nothing is saved.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            if (!isSdkCreateAndIsAppRunning()) {
                // Keep the tracking info until the SDK is running
                TrackingNotificationInfo trackingNotificationInfo = new TrackingNotificationInfo(trackId, 0L, senderTrackId);
                // The stored list is read, extended by one entry and written back, so entries from
                // earlier messages are kept and repeated trackIds are not filtered out.
                ArrayList<TrackingNotificationInfo> trackingNotificationInfoList = SharedPreferencesContext.getTrackingList(this);
                trackingNotificationInfoList.add(trackingNotificationInfo);
                SharedPreferencesContext.saveTrackingList(this, trackingNotificationInfoList);
                return;
            }
            // Only a null URL takes the text-only path; any non-null value, even an empty one, is
            // handed to Glide.
            if (imageUrl == null) {
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(message)) {
                    sendNotification(title, message, null, trackId, senderTrackId);
                }
            } else {
                // The image loads asynchronously, so the notification is posted from the Glide
                // callback after this method has returned; a failed load still posts it without
                // the picture.
                Glide.with(this).asBitmap().load(imageUrl)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                sendNotification(title, message, resource, trackId, senderTrackId);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                sendNotification(title, message, null, trackId, senderTrackId);
                                super.onLoadFailed(errorDrawable);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        }
    }

    /**
     * Saves a changed token and, if the SDK is running, sends it to the server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        String savePushId = SharedPreferencesContext.getString(getBaseContext(), "PREF_PUSH_ID", "");
        // A token equal to the stored one causes no write and no backend call.
        if (!token.equals(savePushId)) {
            SharedPreferencesContext.saveData(getBaseContext(), "PREF_PUSH_ID", token);
            // If the SDK is not running, the token is still saved but the backend update is
            // skipped here.
            if (isSdkCreateAndIsAppRunning()) {
                FirebaseAdapter.getInstance().updatePushNotify(token);
            }
        }
    }

    /**
     * True only when app info is loaded, SDK initialization reached SUCCESS and the game status is
     * RESUMED or SAVE_INSTANCE_STATE; a null app info, any other status or an exception from the
     * getters gives false.
     */
    private boolean isSdkCreateAndIsAppRunning() {
        try {
            AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
            StatusGame statusGame = ActivityRetriever.getInstance().getStatusGame();
            StateInitializeSdk stateInitializationSdk = VLiveSdkGame.getInstance().getStateInitializationSdk();
            if (appInfo == null || stateInitializationSdk != StateInitializeSdk.SUCCESS) {
                return false;
            }
            if (statusGame == StatusGame.RESUMED
                    || statusGame == StatusGame.SAVE_INSTANCE_STATE) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body.
     */
    private void sendNotification(String title, String messageBody, @Nullable Bitmap image, String trackId, String senderTrackId) {
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.putExtra("trackId", trackId);
        intent.putExtra("senderTrackId", senderTrackId);
        // A random request code below 10000 usually keeps each PendingIntent distinct, so tapping
        // a notification opens NotificationActivity with its own trackId and senderTrackId rather
        // than those of an earlier matching PendingIntent; FLAG_IMMUTABLE satisfies the mutability
        // flag Android 12 targets require.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(10000) /* Request code */, intent, PendingIntent.FLAG_IMMUTABLE);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), this.getApplicationInfo().icon))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        if (image != null) {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image));
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists only updates its name, so running this
            // for every notification keeps a single channel.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // With the fixed id 0, each new notification replaces the one currently shown instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
