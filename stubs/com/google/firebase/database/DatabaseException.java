// Stand-in for the Firebase Realtime Database DatabaseException: thrown when a value cannot be read as the asked class.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
