// Stand-in for the LitePal ORM (org.litepal), written for this project because the real library
// is not served by Maven Central. Only the members the app calls are provided; the SQLite work
// is done by the package-private Store class.
package org.litepal.crud;

import android.content.ContentValues;
import android.util.Log;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class of the persisted beans. A bean's table has one column per non-static,
 * non-transient field of a supported type (String, numbers, boolean, char, Date), including
 * fields of its superclasses, plus "id". The bean's own "id" field (long or int) receives the
 * row id on save and load. A field of type List of a DataSupport subclass is a one-to-many
 * association: saving the parent links the already saved children in the list, and eager finds
 * fill the list. The fields here are transient so that Gson and Serializable ignore them.
 */
public abstract class DataSupport {

    /** Row id this object was loaded or saved with; 0 when unknown. */
    transient long baseObjId;

    /** Fields named by setToDefault, written with their default value by the next update(id). */
    transient Set<String> fieldsToSetToDefault;

    protected DataSupport() {
    }

    // ------------------------------------------------------------------ instance

    /** Inserts this object, or updates every column if it is already stored. False on failure. */
    public boolean save() {
        try {
            Store.save(this);
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save " + getClass().getSimpleName() + " failed", e);
            return false;
        }
    }

    /** Like save(), but a failure throws. */
    public void saveThrows() {
        // The RuntimeException from Store escapes as it is, where LitePal wraps the failure in a
        // DataSupportException.
        Store.save(this);
    }

    /**
     * Updates row id with the fields that differ from a freshly constructed instance, plus the
     * fields named by setToDefault (written with their default value). Returns the rows changed.
     */
    public int update(long id) {
        try {
            return Store.updateNonDefault(this, id, fieldsToSetToDefault);
        } finally {
            fieldsToSetToDefault = null;
        }
    }

    /** Deletes this object's row (and one-to-many children linked to it); returns the rows removed. */
    public int delete() {
        long id = Store.storedId(this);
        if (id <= 0) {
            return 0;
        }
        int rows = Store.deleteWhere(getClass(), new String[]{"id = ?", String.valueOf(id)});
        baseObjId = 0;
        return rows;
    }

    /** Makes the next update(id) write this field's default value (update skips default values otherwise). */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new HashSet<String>();
        }
        fieldsToSetToDefault.add(fieldName);
    }

    // ------------------------------------------------------------------ static

    /** conditions[0] is an SQL where clause with ? placeholders, the rest are its arguments. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** All rows, or only those with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        return findAll(modelClass, false, ids);
    }

    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager, long... ids) {
        if (ids == null || ids.length == 0) {
            return Store.select(modelClass, null, null, null, isEager);
        }
        StringBuilder in = new StringBuilder("id IN (");
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "" : ", ").append(ids[i]);
        }
        return Store.select(modelClass, in.append(')').toString(), null, null, isEager);
    }

    /** The row with this id, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        return find(modelClass, id, false);
    }

    public static <T> T find(Class<T> modelClass, long id, boolean isEager) {
        List<T> list = Store.select(modelClass, "id = ?", new String[]{String.valueOf(id)}, "1", isEager);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Deletes the rows matching the conditions (all rows when none); returns the rows removed. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Store.deleteWhere(modelClass, conditions);
    }

    /** Writes the given column values (keys are field names) to row id; returns the rows changed. */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return Store.updateValues(modelClass, values, id);
    }

    /** Saves every bean in one transaction (children before parents, so the parents link them). */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        Store.saveAll(collection);
    }
}
