/*
 * Replacement for Firebase's Query: a place in FirebaseDatabase's in-memory tree that listeners
 * watch.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Records each added listener with its path as a Registration in the owning FirebaseDatabase, and
 * hands removals to that database by listener.
 */
public class Query {
    final FirebaseDatabase mDatabase;
    final List<String> mPath;

    Query(FirebaseDatabase database, List<String> path) {
        mDatabase = database;
        mPath = path;
    }

    /** The keys of a path such as "game_config/android". */
    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (key.length() > 0) {
                keys.add(key);
            }
        }
        return keys;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.add(new Registration(mPath, listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.remove(listener);
    }

    static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        boolean active = true;
        Object heard;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
