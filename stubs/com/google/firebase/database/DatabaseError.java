// Stand-in for the Firebase Realtime Database DatabaseError: only the type onCancelled takes; the in-memory server never cancels.
package com.google.firebase.database;

/**
 * Has no code or message, unlike Firebase's DatabaseError.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
