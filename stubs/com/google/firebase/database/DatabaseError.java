package com.google.firebase.database;

/** Stand-in for the Realtime Database's error, which listeners are handed on a failed read. */
public final class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
