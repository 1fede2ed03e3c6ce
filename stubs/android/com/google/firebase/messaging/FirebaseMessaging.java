// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging): no push server here, so
// subscribing does nothing.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return new Task<>(true);
    }
}
