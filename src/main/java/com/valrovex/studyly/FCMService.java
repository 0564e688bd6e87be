package com.valrovex.studyly;

import a.h.e.h_2;
import a.h.e.j;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import b.b.b.x.q;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class FCMService extends FirebaseMessagingService {
    public String imgURL, notificationTitle, notificationBody, intentClass;

    public FCMService() {
    }

    @Override
    public void onMessageReceived(q remoteMessage) {
        super.onMessageReceived(remoteMessage);
        intentClass = "com.valrovex.gtumcqs.activity.MainActivity"; // change package name in this line
        try {
            notificationTitle = remoteMessage.K0().a;
        } catch (Exception e) {
            notificationTitle = "Notification ";
        }
        notificationBody = remoteMessage.K0().b;
        try {
            if (!remoteMessage.K0().c.toString().isEmpty()) {
                imgURL = remoteMessage.K0().c.toString();
                downloadNotificationImage(imgURL);
            } else {
                sendnotification(notificationTitle, notificationBody);
            }
        } catch (Exception ex) {
            sendnotification(notificationTitle, notificationBody);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            try{
                NotificationChannel channel = new NotificationChannel(getString(R.string.NotficationChannel),
                        getString(R.string.NotficationChannel),
                        NotificationManager.IMPORTANCE_HIGH);
                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(channel);
            }catch (Exception ignored){}
        }
    }

    private void sendnotification(String title, String body) {
        Intent intent = new Intent(intentClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        j notificationBuilder = new j(getApplicationContext(), getString(R.string.NotficationChannel));
        notificationBuilder.e(title);
        notificationBuilder.u.icon = R.drawable.ic_notification;
        notificationBuilder.n = getColor(R.color.notificationBG);
        notificationBuilder.d(body);
        notificationBuilder.i = 1; // high priority
        notificationBuilder.f = pendingIntent;
        notificationBuilder.c(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.a());
    }

    private void sendnotification(String title, String body, Bitmap bitmap) {
        Intent intent = new Intent(intentClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        j notificationBuilder = new j(getApplicationContext(), getString(R.string.NotficationChannel));
        notificationBuilder.e(title);
        notificationBuilder.u.icon = R.drawable.ic_notification;
        notificationBuilder.n = getColor(R.color.notificationBG);
        notificationBuilder.d(body);
        h_2 pictureStyle = new h_2();
        pictureStyle.c = bitmap;
        notificationBuilder.g(pictureStyle);
        notificationBuilder.f(bitmap);
        notificationBuilder.i = 1; // high priority
        notificationBuilder.f = pendingIntent;
        notificationBuilder.c(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.a());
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
                Bitmap bmp = BitmapFactory.decodeStream(input);

                sendnotification(notificationTitle, notificationBody, bmp);
            } catch (Exception ex) {
                //Download image
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap bmp = BitmapFactory.decodeStream(input);

                sendnotification(notificationTitle, notificationBody, bmp);
            }
        } catch (Exception ex) {
        }

    }
}
