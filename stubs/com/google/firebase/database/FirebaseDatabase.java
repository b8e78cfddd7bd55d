package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database, a server here: one in-memory tree for the app
 * (the URL only names it). Values are kept as maps, strings, numbers and booleans; an object is
 * kept as the map of its public fields. Listeners hear, on the main thread, each change at,
 * above or below their path, as the real client delivers them.
 */
public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final Map<String, Object> root = new LinkedHashMap<>();
    private final Map<ValueEventListener, DatabaseReference> listeners = new LinkedHashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public static FirebaseDatabase getInstance(String url) {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        Map<String, Object> node = root;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        Object tree = toTree(value);
        // Only null removes the node; an empty map is kept and exists, whereas Firebase treats
        // writing an empty value as a delete.
        if (tree == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], tree);
        }
        listeners.forEach((listener, reference) -> {
            if (path.startsWith(reference.path) || reference.path.startsWith(path)) {
                deliver(reference, listener);
            }
        });
    }

    synchronized void listen(DatabaseReference reference, ValueEventListener listener) {
        listeners.put(listener, reference);
        deliver(reference, listener);
    }

    @SuppressWarnings("unchecked")
    synchronized void deliver(DatabaseReference reference, ValueEventListener listener) {
        Object node = root;
        for (String key : reference.path.split("/")) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        DataSnapshot snapshot = new DataSnapshot(reference.getKey(), toTree(node));
        mainThread.post(() -> listener.onDataChange(snapshot));
    }

    /** A copy of the value as the tree keeps it. */
    static Object toTree(Object value) {
        // Numbers keep their Java type here; Firebase gives integral numbers back as Long and
        // others as Double.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        // A List or an array is not treated as one: it becomes a map of its public fields, while
        // Firebase stores a list under keys 0, 1, 2.
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
            return map;
        }
        try {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.get(value) != null) {
                    map.put(field.getName(), toTree(field.get(value)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return map;
    }
}
