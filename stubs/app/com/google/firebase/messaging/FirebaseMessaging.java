/*
 * Stand-in for the Firebase Cloud Messaging client's FirebaseMessaging (the registry serves FCM
 * only in AndroidX-based versions, and it needs Google's push servers). Only the topic
 * subscription the app calls: the topic name is checked like the real client does, the topic is
 * kept for the life of the process, and the returned Task is already complete, since there is no
 * push server to tell. isSubscribed is not part of the real client: it lets tests see the topics.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final String TOPIC_PREFIX = "/topics/";
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static FirebaseMessaging instance;

    private final Set<String> topics = Collections.synchronizedSet(new HashSet<String>());

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * A name may carry the "/topics/" prefix. Any other name outside [a-zA-Z0-9-_.~%]{1,900}
     * throws IllegalArgumentException.
     */
    public Task<Void> subscribeToTopic(String topic) {
        if (topic != null && topic.startsWith(TOPIC_PREFIX)) {
            topic = topic.substring(TOPIC_PREFIX.length());
        }
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public boolean isSubscribed(String topic) {
        return topics.contains(topic);
    }
}
