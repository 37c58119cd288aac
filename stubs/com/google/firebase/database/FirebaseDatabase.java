// Stand-in for the Firebase Realtime Database client: a small in-memory server shared by the process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** The whole tree: null when empty, otherwise a String, Long, Double, Boolean or TreeMap. */
    private static Object data;

    /** Paths where the server's rules refuse writes. */
    private static final List<List<String>> denied = new ArrayList<>();

    private static final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /**
     * Does nothing here; Firebase keeps data on disk and throws if this is called after the
     * database is first used.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    /** For tests: empties the tree and drops every listener, so each test starts from a fresh server. */
    public static void resetForTests() {
        data = null;
        registrations.clear();
        denied.clear();
    }

    /** For tests: the server refuses every later write at or below this path, as a rule denial does. */
    public static void denyWritesForTests(String path) {
        denied.add(append(new ArrayList<String>(), path));
    }

    static boolean denied(Iterable<List<String>> paths) {
        for (List<String> path : paths) {
            for (List<String> rule : denied) {
                if (startsWith(path, rule)) {
                    return true;
                }
            }
        }
        return false;
    }

    static List<String> append(List<String> path, String relative) {
        List<String> result = new ArrayList<>(path);
        for (String key : relative.split("/")) {
            if (!key.isEmpty()) {
                result.add(key);
            }
        }
        return result;
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Writes each path's value (null removes it), then tells the listeners at, above or below those paths. */
    static void write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> entry : values.entrySet()) {
            data = put(data, entry.getKey(), 0, entry.getValue());
        }
        for (Registration r : new ArrayList<>(registrations)) {
            for (List<String> path : values.keySet()) {
                if (startsWith(path, r.path) || startsWith(r.path, path)) {
                    deliver(r);
                    break;
                }
            }
        }
    }

    static void addListener(List<String> path, ValueEventListener listener) {
        Registration r = new Registration(path, listener);
        registrations.add(r);
        deliver(r);
    }

    static void addSingleListener(List<String> path, final ValueEventListener listener) {
        final DataSnapshot snapshot = snapshot(path);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    static void removeListener(List<String> path, ValueEventListener listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && r.path.equals(path)) {
                registrations.remove(r);
            }
        }
    }

    /** Takes the snapshot now and hands it over on the main thread, unless the listener is removed first. */
    private static void deliver(final Registration r) {
        final DataSnapshot snapshot = snapshot(r.path);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registrations.contains(r)) {
                r.listener.onDataChange(snapshot);
            }
        });
    }

    static DataSnapshot snapshot(List<String> path) {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        return new DataSnapshot(key, copy(get(data, path)));
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>();
        String key = path.get(depth);
        Object child = put(map.get(key), path, depth + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    /** Turns a value to be written into the stored form: Integer to Long, maps to TreeMaps, the server timestamp to now. */
    static Object convert(Object value) {
        // Uses this device's clock, where Firebase fills in the server's time.
        if (ServerValue.TIMESTAMP.equals(value)) {
            return System.currentTimeMillis();
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = convert(entry.getValue());
                if (child != null) {
                    map.put((String) entry.getKey(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        // Other objects are stored as given; Firebase would turn a bean into its fields and a list
        // into indexed children.
        return value;
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }
}
