// Stand-in for FirebaseUI's FirebaseListOptions: the row layout, the query and the class each row is read as.
package com.firebase.ui.database;

import com.google.firebase.database.Query;

public class FirebaseListOptions<T> {

    private final int layout;
    private final Query query;
    private final Class<T> modelClass;

    private FirebaseListOptions(int layout, Query query, Class<T> modelClass) {
        this.layout = layout;
        this.query = query;
        this.modelClass = modelClass;
    }

    public int getLayout() {
        return layout;
    }

    public Query getQuery() {
        return query;
    }

    public Class<T> getModelClass() {
        return modelClass;
    }

    public static class Builder<T> {

        private int layout;
        private Query query;
        private Class<T> modelClass;

        public Builder<T> setLayout(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder<T> setQuery(Query query, Class<T> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
            return this;
        }

        /**
         * This builds even when no query was set; FirebaseUI's builder throws in that case.
         */
        public FirebaseListOptions<T> build() {
            return new FirebaseListOptions<>(layout, query, modelClass);
        }
    }
}
