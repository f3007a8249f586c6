/*
 * Only records topics; Firebase subscribes over the network, returning a Task.
 */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging, which can't be had here. It records the topics the app
 * subscribes to and sends nothing over the network.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    /** The topics subscribed so far. */
    public synchronized Set<String> getTopics() {
        return new LinkedHashSet<>(topics);
    }
}
