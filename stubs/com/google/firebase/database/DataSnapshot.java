/*
 * Replacement for Firebase's DataSnapshot: a copy of a node's value when a listener heard it.
 */
package com.google.firebase.database;

public class DataSnapshot {
    private final Object mValue;

    DataSnapshot(Object value) {
        mValue = value;
    }

    public Object getValue() {
        return mValue;
    }
}
