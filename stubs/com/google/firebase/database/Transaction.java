// Stand-in for the Firebase Realtime Database Transaction: the handler a transaction runs and the result it returns.
package com.google.firebase.database;

public class Transaction {

    public interface Handler {

        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {

        final boolean success;

        private Result(boolean success) {
            this.success = success;
        }
    }

    private Transaction() {
    }

    /**
     * resultData is ignored; the handler's own MutableData is what gets stored.
     */
    public static Result success(MutableData resultData) {
        return new Result(true);
    }

    public static Result abort() {
        return new Result(false);
    }
}
