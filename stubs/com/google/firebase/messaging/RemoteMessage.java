/*
 * Replacement for Firebase Cloud Messaging's RemoteMessage: a message as the push service hands
 * it in, the extras of its MESSAGING_EVENT intent; a notification message carries its body under
 * "gcm.notification.body".
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle mData;

    public RemoteMessage(Bundle data) {
        mData = data;
    }

    /** null for a data-only message. */
    public Notification getNotification() {
        return mData.containsKey("gcm.notification.body") ? new Notification() : null;
    }

    public class Notification {
        public String getBody() {
            return mData.getString("gcm.notification.body");
        }
    }
}
