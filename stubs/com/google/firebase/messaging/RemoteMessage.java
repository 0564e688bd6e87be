// Stand-in for Firebase's RemoteMessage class, for this app's build and tests.
package com.google.firebase.messaging;

import android.net.Uri;

/**
 * An incoming push message, holding only its notification part, which may be absent.
 */
public class RemoteMessage {

    private final Notification notification;

    /** A message that carries only data: it has no notification part. */
    public RemoteMessage() {
        this.notification = null;
    }

    /** A message whose notification has this title, body and image address (may be null). */
    public RemoteMessage(String title, String body, String imageUrl) {
        this.notification = new Notification(title, body, imageUrl);
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * The notification shown for a message: title, body and an optional image address.
     */
    public static class Notification {

        private final String title;
        private final String body;
        private final String imageUrl;

        Notification(String title, String body, String imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        /** The image address, or null when the message names no image. */
        public Uri getImageUrl() {
            return imageUrl == null ? null : Uri.parse(imageUrl);
        }
    }
}
