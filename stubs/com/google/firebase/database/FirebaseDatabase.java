// Stand-in for the Firebase Realtime Database client: a small working replacement that reads the
// database tree from a JSON file, the path in the system property firebase.database, else
// stubs/database.json from the working folder.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
