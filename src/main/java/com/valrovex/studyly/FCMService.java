/*
 * Turns each incoming Firebase Cloud Messaging message into a single high-priority system
 * notification that opens an activity when tapped. onMessageReceived makes sure the notification
 * channel exists on Android O and later and copies the title and body into fields. It then either
 * posts a text notification or passes the image URL to downloadNotificationImage, which decodes
 * the picture and posts a big-picture notification. Both sendnotification overloads read
 * intentClass, so it must be set before either runs. Every failure path falls back to the
 * text-only variant.
 */
package com.valrovex.studyly;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class FCMService extends FirebaseMessagingService {
    /**
     * Per-message state written by onMessageReceived and read later by downloadNotificationImage
     * and both sendnotification overloads instead of being passed along; each new message
     * overwrites it.
     */
    public String imgURL, notificationTitle, notificationBody, intentClass;

    public FCMService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Set on every message before any notification is built, because both sendnotification
        // overloads construct their Intent from it.
        intentClass = "com.valrovex.studyly.activity.MainActivity";
        // Channels exist only from API 26. The channel id and its visible name both come from the
        // same string resource, and the builders below pass that same id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            try{
                NotificationChannel channel = new NotificationChannel(getString(R.string.NotficationChannel),
                        getString(R.string.NotficationChannel),
                        NotificationManager.IMPORTANCE_HIGH);
                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(channel);
            }catch (Exception ignored){}
        }
        try {
            // getNotification() returns null for data-only messages, so the exception lands in the
            // catch and a fixed title is used instead.
            notificationTitle = remoteMessage.getNotification().getTitle();
        } catch (Exception e) {
            notificationTitle = "Notification ";
        }
        try {
            notificationBody = remoteMessage.getNotification().getBody();
        } catch (Exception e) {
            notificationBody = "";
        }
        try {
            // A missing image URL throws here and falls into the catch below, so a message without
            // an image still gets a text notification through either branch.
            if (!remoteMessage.getNotification().getImageUrl().toString().isEmpty()) {
                imgURL = remoteMessage.getNotification().getImageUrl().toString();
                downloadNotificationImage(imgURL);
            } else {
                sendnotification(notificationTitle, notificationBody);
            }
        } catch (Exception ex) {
            sendnotification(notificationTitle, notificationBody);
        }
    }

    private void sendnotification(String title, String body) {
        // The string is used as an intent action, not a class reference, so the tap opens
        // whichever activity declares that action.
        Intent intent = new Intent(intentClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT makes the pending intent usable for a single tap; request code 0 is shared
        // by both overloads.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.NotficationChannel));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setColor(getColor(R.color.notificationBG));
        notificationBuilder.setContentText(body);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The id is fixed at 0, so each new notification replaces the previous one rather than
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void sendnotification(String title, String body, Bitmap bitmap) {
        Intent intent = new Intent(intentClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.NotficationChannel));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setColor(getColor(R.color.notificationBG));
        notificationBuilder.setContentText(body);
        NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
        pictureStyle.bigPicture(bitmap);
        notificationBuilder.setStyle(pictureStyle);
        // The same bitmap serves as the collapsed large icon and the expanded big picture.
        notificationBuilder.setLargeIcon(bitmap);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void downloadNotificationImage(String urlimg) {
        URL url = null;
        try {
            url = new URL(urlimg);

            try {
                //Download image
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, and that null is passed on
                // as the picture.
                Bitmap bmp = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();

                sendnotification(notificationTitle, notificationBody, bmp);
            } catch (Exception ex) {
                //Download image
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap bmp = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();

                sendnotification(notificationTitle, notificationBody, bmp);
            }
        } catch (Exception ex) {
            sendnotification(notificationTitle, notificationBody);
        }

    }
}
