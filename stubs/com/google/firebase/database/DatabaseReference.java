// Stand-in for the Firebase Realtime Database DatabaseReference: a path of the in-memory server that can be written.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(FirebaseDatabase.append(this.path, path));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        return write(Collections.singletonMap(path, FirebaseDatabase.convert(value)));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            values.put(FirebaseDatabase.append(path, entry.getKey()), FirebaseDatabase.convert(entry.getValue()));
        }
        return write(values);
    }

    /** Runs the handler on the value stored now and stores what it returns; nothing else can write in between. */
    public void runTransaction(final Transaction.Handler handler) {
        // The handler runs once, on the calling thread; the real client may run it several times,
        // off the main thread.
        MutableData data = new MutableData(FirebaseDatabase.snapshot(path).getValue());
        final boolean committed = handler.doTransaction(data).success;
        if (committed) {
            FirebaseDatabase.write(Collections.singletonMap(path, data.getValue()));
        }
        final DataSnapshot snapshot = FirebaseDatabase.snapshot(path);
        new Handler(Looper.getMainLooper()).post(() -> handler.onComplete(null, committed, snapshot));
    }

    private static Task<Void> write(Map<List<String>, Object> values) {
        // The task is settled before it is returned, whereas the real client completes it only
        // after the server answers.
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        if (FirebaseDatabase.denied(values.keySet())) {
            done.setException(new DatabaseException("Permission denied"));
        } else {
            FirebaseDatabase.write(values);
            done.setResult(null);
        }
        return done.getTask();
    }
}
