package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage, a server here: each uploaded file is kept under a local folder
 * (the setting firebase.storage.dir, by default firebase-storage in the temporary folder).
 */
public final class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        String folder = System.getProperty("firebase.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath());
        return new StorageReference(new File(folder));
    }
}
