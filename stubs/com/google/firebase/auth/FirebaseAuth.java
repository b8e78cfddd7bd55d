package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Auth, a sign-in service: anonymous sign-in only, which gives a user with
 * a generated id and keeps it as the current user.
 */
public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private j5.e_2 currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized j5.e_2 getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<j5.z_2> signInAnonymously() {
        if (currentUser == null) {
            currentUser = new j5.e_2(UUID.randomUUID().toString());
        }
        return Tasks.forResult(new j5.z_2(currentUser));
    }
}
