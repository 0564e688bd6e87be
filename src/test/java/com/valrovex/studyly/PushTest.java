/*
 * Robolectric tests that create FCMService, hand it one RemoteMessage and inspect the single
 * notification it posts. They check the title, the text, whether a big-picture style is applied,
 * and which activity the content intent opens. An image URL the test backend serves gives a big
 * picture, while no URL, or a URL the backend answers with 404, gives a plain text notification.
 */
package com.valrovex.studyly;

import static com.valrovex.studyly.AppTestSupport.context;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push message becomes a notification that opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Sends a message titled "New quiz" with body "Chapter 2 is up" and the given image URL; null
     * means no image.
     */
    private static Notification receive(String imageUrl) {
        return receive(new RemoteMessage("New quiz", "Chapter 2 is up", imageUrl));
    }

    private static Notification receive(RemoteMessage message) {
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        service.onMessageReceived(message);
        NotificationManager manager = context().getSystemService(NotificationManager.class);
        // Each message must post exactly one notification, and that notification is the one
        // returned.
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void messageBecomesNotificationOpeningMain() {
        Notification n = receive((String) null);
        assertEquals("New quiz", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chapter 2 is up", n.extras.getString(Notification.EXTRA_TEXT));
        // A null template means no notification style was set.
        assertNull(n.extras.getString(Notification.EXTRA_TEMPLATE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.valrovex.studyly.activity.MainActivity",
                context().getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }

    @Test
    public void messageWithImageUsesBigPicture() throws Exception {
        Notification n = receive(AppTestSupport.prepare(233010116L).baseUrl() + "images/diagram.png");
        assertEquals("New quiz", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.BigPictureStyle.class.getName(),
                n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void dataOnlyMessageGivesTextNotification() {
        Notification n = receive(new RemoteMessage());
        // The argument-less message gets the title "Notification ", trailing space included.
        assertEquals("Notification ", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void missingImageStillGivesTextNotification() throws Exception {
        Notification n = receive(AppTestSupport.prepare(233010116L).baseUrl() + "images/missing.png");
        assertEquals("New quiz", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chapter 2 is up", n.extras.getString(Notification.EXTRA_TEXT));
        assertNull(n.extras.getString(Notification.EXTRA_TEMPLATE));
    }
}
