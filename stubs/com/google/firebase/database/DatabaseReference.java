/*
 * Replacement for Firebase's DatabaseReference: a path in FirebaseDatabase's in-memory tree that
 * can be written.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(mPath);
        childPath.addAll(keys(path));
        return new DatabaseReference(mDatabase, childPath);
    }

    public void setValue(Object value) {
        mDatabase.write(mPath, value);
    }
}
