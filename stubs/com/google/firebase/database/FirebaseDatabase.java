/*
 * Replacement for Firebase's realtime database client (Firebase's servers can't be had here): an
 * in-memory database of this process, shared by every reference. Values are stored as Firebase
 * stores them: whole numbers as Long, other numbers as Double, maps as HashMap<String, Object>;
 * null removes a node. A listener hears the current value when added and again after every change
 * at or below its path, on the main thread, until it is removed. Runs seed it with setValue, as
 * the game's operators would.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase sInstance;

    private final HashMap<String, Object> mRoot = new HashMap<>();
    private final List<Query.Registration> mRegistrations = new ArrayList<>();
    private final Handler mMainThread = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.keys(path));
    }

    synchronized Object read(List<String> path) {
        Object node = mRoot;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    synchronized void write(List<String> path, Object value) {
        value = copy(value);
        write(mRoot, path, 0, value instanceof Map && ((Map<?, ?>) value).isEmpty() ? null : value);
        for (Query.Registration registration : mRegistrations) {
            hear(registration, false);
        }
    }

    /** Sets the value under map at path[index..], dropping maps that end up empty. */
    private static void write(HashMap<String, Object> map, List<String> path, int index, Object value) {
        String key = path.get(index);
        if (index == path.size() - 1) {
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
            return;
        }
        Object child = map.get(key);
        HashMap<String, Object> childMap = child instanceof Map ? castMap(child) : new HashMap<String, Object>();
        write(childMap, path, index + 1, value);
        if (childMap.isEmpty()) {
            map.remove(key);
        } else {
            map.put(key, childMap);
        }
    }

    synchronized void add(Query.Registration registration) {
        mRegistrations.add(registration);
        hear(registration, true);
    }

    synchronized void remove(ValueEventListener listener) {
        for (int i = mRegistrations.size() - 1; i >= 0; i--) {
            if (mRegistrations.get(i).listener == listener) {
                mRegistrations.remove(i).active = false;
            }
        }
    }

    /** Posts the registration's current value to its listener when it is new to it. */
    private void hear(final Query.Registration registration, boolean first) {
        final Object value = read(registration.path);
        if (!first && (value == null ? registration.heard == null : value.equals(registration.heard))) {
            return;
        }
        registration.heard = value;
        mMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    registration.listener.onDataChange(new DataSnapshot(copy(value)));
                }
            }
        });
    }

    /** A deep copy in Firebase's own value types. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = copy(entry.getValue());
                if (child != null && !(child instanceof Map && ((Map<?, ?>) child).isEmpty())) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map;
        }
        if (value instanceof Number && !(value instanceof Long)) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) (long) number : (Object) number;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> castMap(Object value) {
        return (HashMap<String, Object>) value;
    }
}
