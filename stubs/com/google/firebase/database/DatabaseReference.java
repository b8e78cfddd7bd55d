package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.atomic.AtomicLong;

/** Stand-in for the Realtime Database's reference: a path in the stand-in's tree. */
public final class DatabaseReference {
    private static final AtomicLong lastPushKey = new AtomicLong();
    private final FirebaseDatabase database;
    final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** A child with a new key, later keys sorting after earlier ones. */
    public DatabaseReference push() {
        // Keys here are "-" and a millisecond count, not Firebase's 20-character push ids.
        long key = lastPushKey.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
        return child("-" + key);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        // Already finished when returned; Firebase completes it only once the server confirms the
        // write.
        return Tasks.forResult(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(this, listener);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }
}
