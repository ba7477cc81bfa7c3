// Stand-in for the Firebase Realtime Database client: a reference to a path in the JSON file that
// plays the server (see FirebaseDatabase).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private static final List<ValueEventListener> listening = new ArrayList<>();
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the file afresh and delivers the snapshot at this path once, on the main looper, unless
     * the listener has been removed by then.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listening.add(listener);
        String file = System.getProperty("firebase.database", "stubs/database.json");
        Runnable delivery;
        try {
            Object tree = new JSONTokener(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).nextValue();
            final DataSnapshot snapshot = new DataSnapshot(null, tree).child(path);
            delivery = () -> listener.onDataChange(snapshot);
        } catch (Exception e) {
            final DatabaseError error = new DatabaseError("Cannot read " + file + ": " + e);
            delivery = () -> listener.onCancelled(error);
        }
        final Runnable deliver = delivery;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listening.contains(listener)) deliver.run();
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listening.remove(listener);
    }
}
