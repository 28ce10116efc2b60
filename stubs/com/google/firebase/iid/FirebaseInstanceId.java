// A plain stand-in for Firebase Instance ID (com.google.firebase.iid), which no registry here serves.
package com.google.firebase.iid;

import java.util.UUID;

/** The token is an id generated here once and kept. */
public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
