// Stand-in for the LitePal ORM (org.litepal), written for this project because the real library
// is not served by Maven Central. Only the members the app calls are provided.
package org.litepal.crud;

import java.util.List;

/** A query built by DataSupport.where(...); the where clause is passed to SQLite as written. */
public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions == null ? null : conditions.clone();
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    /** With isEager, the one-to-many lists (and one-to-one fields) of each result are filled. */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return Store.query(modelClass, conditions, null, isEager);
    }

    /** The first matching row (lowest id), or null. */
    public <T> T findFirst(Class<T> modelClass) {
        return findFirst(modelClass, false);
    }

    public <T> T findFirst(Class<T> modelClass, boolean isEager) {
        List<T> list = Store.query(modelClass, conditions, "1", isEager);
        return list.isEmpty() ? null : list.get(0);
    }
}
