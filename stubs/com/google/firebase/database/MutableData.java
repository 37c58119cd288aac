// Stand-in for the Firebase Realtime Database MutableData: the value a transaction reads and replaces.
package com.google.firebase.database;

public class MutableData {

    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public void setValue(Object value) {
        this.value = FirebaseDatabase.convert(value);
    }
}
