// Stand-in for the LitePal ORM (org.litepal), written for this project because the real library
// is not served by Maven Central. This package-private class does the real work on
// android.database.sqlite for DataSupport and ClusterQuery.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One SQLite file ("litepal.db") in the application's database directory. Each bean class gets
 * a table named after its simple class name (lower case), created the first time the class is
 * used, with "id INTEGER PRIMARY KEY AUTOINCREMENT" plus one column per persisted field.
 * Columns missing from an existing table are added. Every method is synchronized on Store.class.
 */
final class Store {

    /**
     * The database file name is fixed here, whereas LitePal reads the database name and version
     * from the dbname and version entries of the litepal.xml file in the app's assets.
     */
    static final String DB_NAME = "litepal.db";

    private static SQLiteDatabase db;
    private static Context dbContext;
    private static final Map<Class<?>, Meta> METAS = new HashMap<Class<?>, Meta>();
    private static final Set<Class<?>> READY = new HashSet<Class<?>>();

    private Store() {
    }

    /** A persisted field and its column. */
    static final class Col {
        final Field field;
        final String name;
        final String sqlType;

        Col(Field field, String name, String sqlType) {
            this.field = field;
            this.name = name;
            this.sqlType = sqlType;
        }
    }

    /** What a bean class maps to. */
    static final class Meta {
        final Class<?> type;
        final String table;
        Field idField;
        final List<Col> cols = new ArrayList<Col>();
        /** Fields of type List/Set/Collection of a DataSupport subclass (one-to-many). */
        final List<Field> many = new ArrayList<Field>();
        final List<Class<?>> manyTypes = new ArrayList<Class<?>>();
        /** Fields whose type is a DataSupport subclass (one-to-one), with their foreign-key column. */
        final List<Field> one = new ArrayList<Field>();
        final List<String> oneCols = new ArrayList<String>();
        private Constructor<?> ctor;

        Meta(Class<?> type) {
            this.type = type;
            this.table = type.getSimpleName().toLowerCase(Locale.US);
            List<Class<?>> chain = new ArrayList<Class<?>>();
            for (Class<?> c = type; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            Set<String> used = new HashSet<String>();
            used.add("id");
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    String name = f.getName();
                    if (idField == null && (name.equalsIgnoreCase("id") || name.equalsIgnoreCase("_id"))
                            && (t == long.class || t == Long.class || t == int.class || t == Integer.class)) {
                        f.setAccessible(true);
                        idField = f;
                        continue;
                    }
                    if (Collection.class.isAssignableFrom(t)) {
                        Class<?> el = elementType(f);
                        if (el != null) {
                            f.setAccessible(true);
                            many.add(f);
                            manyTypes.add(el);
                        }
                        continue;
                    }
                    if (DataSupport.class.isAssignableFrom(t)) {
                        f.setAccessible(true);
                        one.add(f);
                        continue;
                    }
                    String sqlType = sqlType(t);
                    if (sqlType == null) {
                        continue; // not a type this stand-in persists
                    }
                    f.setAccessible(true);
                    cols.add(new Col(f, unique(used, name), sqlType));
                }
            }
            for (Field f : one) { // named after the real columns, so those keep their plain names
                oneCols.add(unique(used, f.getType().getSimpleName().toLowerCase(Locale.US) + "_id"));
            }
        }

        Object newInstance() {
            try {
                if (ctor == null) {
                    ctor = type.getDeclaredConstructor();
                    ctor.setAccessible(true);
                }
                return ctor.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("LitePal stand-in: cannot create " + type.getName()
                        + " through a no-argument constructor", e);
            }
        }
    }

    /** Two fields differing only in case (task_id / TASK_ID) would clash in SQLite: suffix the later one. */
    private static String unique(Set<String> used, String name) {
        String result = name;
        for (int n = 2; used.contains(result.toLowerCase(Locale.US)); n++) {
            result = name + "_" + n;
        }
        used.add(result.toLowerCase(Locale.US));
        return result;
    }

    private static Class<?> elementType(Field f) {
        Type g = f.getGenericType();
        if (g instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) g).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class && DataSupport.class.isAssignableFrom((Class<?>) args[0])) {
                return (Class<?>) args[0];
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return null;
    }

    static String q(String identifier) {
        return "\"" + identifier + "\"";
    }

    static synchronized Meta meta(Class<?> type) {
        Meta m = METAS.get(type);
        if (m == null) {
            m = new Meta(type);
            METAS.put(type, m);
        }
        return m;
    }

    // ------------------------------------------------------------------ database and tables

    private static Context context() {
        // When no context was set, this falls back to the current application, found through
        // ActivityThread. LitePal itself fails with an error when its application context was
        // never initialized.
        Context c = LitePalApplication.getContext();
        if (c == null) {
            try { // e.g. a test application that is not a LitePalApplication
                c = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
                c = null;
            }
        }
        if (c == null) {
            throw new IllegalStateException("LitePal stand-in: no context; extend LitePalApplication "
                    + "or call LitePalApplication.initialize(context)");
        }
        return c;
    }

    /** The open database; reopened when the application context changes (e.g. a new test). */
    static synchronized SQLiteDatabase db() {
        Context c = context();
        if (db == null || c != dbContext || !db.isOpen()) {
            if (db != null && db.isOpen()) {
                db.close();
            }
            db = c.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            dbContext = c;
            READY.clear();
        }
        return db;
    }

    /** Creates the table of m (and the foreign-key columns of its one-to-many children) if needed. */
    static synchronized Meta ensure(Meta m) {
        // Here each table is created the first time its class is used in the process, and an
        // existing table only ever gains columns. LitePal instead builds the tables of the classes
        // listed in the litepal.xml mapping, and when the version is raised it also drops columns
        // whose fields were removed.
        SQLiteDatabase d = db();
        if (READY.contains(m.type)) {
            return m;
        }
        READY.add(m.type);
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(m.table))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Col col : m.cols) {
            sb.append(", ").append(q(col.name)).append(' ').append(col.sqlType);
        }
        for (String fk : m.oneCols) {
            sb.append(", ").append(q(fk)).append(" INTEGER");
        }
        d.execSQL(sb.append(')').toString());
        Set<String> have = columns(d, m.table);
        for (Col col : m.cols) {
            addColumn(d, m.table, have, col.name, col.sqlType);
        }
        for (String fk : m.oneCols) {
            addColumn(d, m.table, have, fk, "INTEGER");
        }
        for (Class<?> childType : m.manyTypes) {
            Meta child = ensure(meta(childType));
            addColumn(d, child.table, columns(d, child.table), fkOf(m), "INTEGER");
        }
        return m;
    }

    /** Hidden column in a child table that holds the id of its one-to-many parent. */
    static String fkOf(Meta parent) {
        return parent.table + "_id";
    }

    private static Set<String> columns(SQLiteDatabase d, String table) {
        Set<String> names = new HashSet<String>();
        Cursor c = d.rawQuery("PRAGMA table_info(" + q(table) + ")", null);
        try {
            int i = c.getColumnIndex("name");
            while (c.moveToNext()) {
                names.add(c.getString(i).toLowerCase(Locale.US));
            }
        } finally {
            c.close();
        }
        return names;
    }

    private static void addColumn(SQLiteDatabase d, String table, Set<String> have, String name, String type) {
        if (have.add(name.toLowerCase(Locale.US))) {
            d.execSQL("ALTER TABLE " + q(table) + " ADD COLUMN " + q(name) + " " + type);
        }
    }

    // ------------------------------------------------------------------ conditions

    /**
     * Turns LitePal conditions (clause, args...) into {clause, String[] args}, or null when there is
     * no clause. The clause is passed through as written; a null argument is written into it as
     * NULL, because Android refuses to bind a null String in a query.
     */
    static Object[] prepare(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null
                || conditions[0].trim().length() == 0) {
            return null;
        }
        String clause = conditions[0];
        List<String> args = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int next = 1;
        char quote = 0;
        for (int i = 0; i < clause.length(); i++) {
            char ch = clause.charAt(i);
            if (quote != 0) {
                if (ch == quote) {
                    quote = 0;
                }
            } else if (ch == '\'' || ch == '"') {
                quote = ch;
            } else if (ch == '?' && next < conditions.length) {
                String value = conditions[next++];
                if (value == null) {
                    sb.append("NULL");
                    continue;
                }
                args.add(value);
            }
            sb.append(ch);
        }
        while (next < conditions.length) {
            args.add(conditions[next++]); // too many arguments: let SQLite report it, as LitePal would
        }
        return new Object[]{"(" + sb + ")", args.toArray(new String[0])};
    }

    // ------------------------------------------------------------------ reading

    static synchronized <T> List<T> query(Class<T> type, String[] conditions, String limit, boolean eager) {
        Object[] p = prepare(conditions);
        return select(type, p == null ? null : (String) p[0], p == null ? null : (String[]) p[1], limit, eager);
    }

    static synchronized <T> List<T> select(Class<T> type, String where, String[] args, String limit, boolean eager) {
        Meta m = ensure(meta(type));
        String sql = "SELECT * FROM " + q(m.table) + (where == null ? "" : " WHERE " + where)
                + " ORDER BY id" + (limit == null ? "" : " LIMIT " + limit);
        List<T> result = new ArrayList<T>();
        Cursor c = db().rawQuery(sql, args);
        try {
            Map<String, Integer> index = new HashMap<String, Integer>();
            String[] names = c.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                index.put(names[i].toLowerCase(Locale.US), i);
            }
            Integer idIndex = index.get("id");
            while (c.moveToNext()) {
                Object bean = m.newInstance();
                long id = c.getLong(idIndex);
                ((DataSupport) bean).baseObjId = id;
                setId(m, bean, id);
                for (Col col : m.cols) {
                    Integer i = index.get(col.name.toLowerCase(Locale.US));
                    if (i != null && !c.isNull(i)) {
                        col.field.set(bean, value(c, i, col.field.getType()));
                    }
                }
                result.add(type.cast(bean));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        if (eager) {
            for (T bean : result) {
                loadAssociations(m, bean);
            }
        }
        return result;
    }

    private static Object value(Cursor c, int i, Class<?> t) {
        if (t == String.class) {
            return c.getString(i);
        } else if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == boolean.class || t == Boolean.class) {
            String s = c.getString(i);
            return "1".equals(s) || "true".equalsIgnoreCase(s);
        } else if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        } else if (t == short.class || t == Short.class) {
            return (short) c.getInt(i);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) c.getInt(i);
        } else if (t == Date.class) {
            return new Date(c.getLong(i));
        } else { // char / Character
            String s = c.getString(i);
            return s.length() > 0 ? s.charAt(0) : (t == char.class ? (Object) '\0' : null);
        }
    }

    /** Fills the one-to-many lists (children linked to this row) and the one-to-one fields. */
    private static void loadAssociations(Meta m, Object bean) {
        long id = ((DataSupport) bean).baseObjId;
        try {
            for (int k = 0; k < m.many.size(); k++) {
                Field f = m.many.get(k);
                List<?> kids = select(m.manyTypes.get(k), q(fkOf(m)) + " = ?", new String[]{String.valueOf(id)}, null, false);
                if (f.getType().isAssignableFrom(ArrayList.class)) {
                    f.set(bean, kids);
                } else if (f.getType().isAssignableFrom(LinkedHashSet.class)) {
                    f.set(bean, new LinkedHashSet<Object>(kids));
                }
            }
            for (int k = 0; k < m.one.size(); k++) {
                Cursor c = db().rawQuery("SELECT " + q(m.oneCols.get(k)) + " FROM " + q(m.table) + " WHERE id = ?",
                        new String[]{String.valueOf(id)});
                long ref = 0;
                try {
                    if (c.moveToFirst() && !c.isNull(0)) {
                        ref = c.getLong(0);
                    }
                } finally {
                    c.close();
                }
                Field f = m.one.get(k);
                if (ref > 0) {
                    List<?> found = select(f.getType(), "id = ?", new String[]{String.valueOf(ref)}, null, false);
                    f.set(bean, found.isEmpty() ? null : found.get(0));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // ------------------------------------------------------------------ ids

    static long idField(Meta m, Object bean) {
        if (m.idField == null) {
            return 0;
        }
        try {
            Object v = m.idField.get(bean);
            return v == null ? 0 : ((Number) v).longValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setId(Meta m, Object bean, long id) {
        if (m.idField == null) {
            return;
        }
        try {
            Class<?> t = m.idField.getType();
            if (t == int.class || t == Integer.class) {
                m.idField.set(bean, (int) id);
            } else {
                m.idField.set(bean, id);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean exists(Meta m, long id) {
        Cursor c = db().rawQuery("SELECT 1 FROM " + q(m.table) + " WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * The row id of a bean that is stored: the id it was loaded or saved with, else its own id
     * field when a row with that id exists (a bean that went through Serializable keeps only the
     * latter). 0 when not stored.
     */
    static synchronized long storedId(DataSupport bean) {
        Meta m = ensure(meta(bean.getClass()));
        if (bean.baseObjId > 0) {
            return bean.baseObjId;
        }
        long id = idField(m, bean);
        return id > 0 && exists(m, id) ? id : 0;
    }

    // ------------------------------------------------------------------ writing

    private static void bind(SQLiteStatement st, int i, Object v) {
        if (v == null) {
            st.bindNull(i);
        } else if (v instanceof Boolean) {
            st.bindLong(i, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Double || v instanceof Float) {
            st.bindDouble(i, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            st.bindLong(i, ((Number) v).longValue());
        } else if (v instanceof Date) {
            st.bindLong(i, ((Date) v).getTime());
        } else {
            st.bindString(i, v.toString());
        }
    }

    /** Id of the row a one-to-one field points to, or null when it is unset or not saved. */
    private static Long refId(Field f, Object bean) throws IllegalAccessException {
        DataSupport ref = (DataSupport) f.get(bean);
        long id = ref == null ? 0 : storedId(ref);
        return id > 0 ? Long.valueOf(id) : null;
    }

    /** Insert, or update every column when the bean is already stored. Throws on failure. */
    static synchronized void save(DataSupport bean) {
        Meta m = ensure(meta(bean.getClass()));
        SQLiteDatabase d = db();
        long id = storedId(bean);
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        try {
            for (Col col : m.cols) {
                names.add(col.name);
                values.add(col.field.get(bean));
            }
            for (int k = 0; k < m.one.size(); k++) {
                names.add(m.oneCols.get(k));
                values.add(refId(m.one.get(k), bean));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        d.beginTransaction();
        try {
            if (id > 0) {
                if (!names.isEmpty()) {
                    write(d, m, names, values, id);
                }
            } else {
                StringBuilder sb = new StringBuilder("INSERT INTO ").append(q(m.table));
                if (names.isEmpty()) {
                    sb.append(" DEFAULT VALUES");
                } else {
                    StringBuilder marks = new StringBuilder();
                    sb.append(" (");
                    for (int i = 0; i < names.size(); i++) {
                        sb.append(i == 0 ? "" : ", ").append(q(names.get(i)));
                        marks.append(i == 0 ? "?" : ", ?");
                    }
                    sb.append(") VALUES (").append(marks).append(')');
                }
                SQLiteStatement st = d.compileStatement(sb.toString());
                try {
                    for (int i = 0; i < values.size(); i++) {
                        bind(st, i + 1, values.get(i));
                    }
                    id = st.executeInsert();
                } finally {
                    st.close();
                }
                if (id <= 0) {
                    throw new RuntimeException("LitePal stand-in: insert into " + m.table + " failed");
                }
            }
            linkChildren(d, m, bean, id);
            d.setTransactionSuccessful();
        } finally {
            d.endTransaction();
        }
        bean.baseObjId = id;
        setId(m, bean, id);
    }

    private static int write(SQLiteDatabase d, Meta m, List<String> names, List<Object> values, long id) {
        StringBuilder sb = new StringBuilder("UPDATE ").append(q(m.table)).append(" SET ");
        for (int i = 0; i < names.size(); i++) {
            sb.append(i == 0 ? "" : ", ").append(q(names.get(i))).append(" = ?");
        }
        SQLiteStatement st = d.compileStatement(sb.append(" WHERE id = ?").toString());
        try {
            for (int i = 0; i < values.size(); i++) {
                bind(st, i + 1, values.get(i));
            }
            st.bindLong(values.size() + 1, id);
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    /** Points the stored children in the bean's one-to-many lists at the parent row. */
    private static void linkChildren(SQLiteDatabase d, Meta m, Object bean, long parentId) {
        try {
            for (int k = 0; k < m.many.size(); k++) {
                Collection<?> kids = (Collection<?>) m.many.get(k).get(bean);
                if (kids == null || kids.isEmpty()) {
                    continue;
                }
                Meta child = meta(m.manyTypes.get(k));
                SQLiteStatement st = d.compileStatement("UPDATE " + q(child.table) + " SET " + q(fkOf(m))
                        + " = ? WHERE id = ?");
                try {
                    for (Object kid : kids) {
                        long kidId = kid == null ? 0 : storedId((DataSupport) kid);
                        if (kidId > 0) {
                            st.bindLong(1, parentId);
                            st.bindLong(2, kidId);
                            st.executeUpdateDelete();
                        }
                    }
                } finally {
                    st.close();
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** update(id): writes the fields that differ from a fresh instance, plus those named by setToDefault. */
    static synchronized int updateNonDefault(DataSupport bean, long id, Set<String> toDefault) {
        Meta m = ensure(meta(bean.getClass()));
        Object empty = m.newInstance();
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        try {
            for (Col col : m.cols) {
                Object v = col.field.get(bean);
                Object def = col.field.get(empty);
                if (contains(toDefault, col.field.getName())) {
                    names.add(col.name);
                    values.add(def);
                } else if (v == null ? def != null : !v.equals(def)) {
                    names.add(col.name);
                    values.add(v);
                }
            }
            for (int k = 0; k < m.one.size(); k++) {
                Long ref = refId(m.one.get(k), bean);
                if (ref != null) {
                    names.add(m.oneCols.get(k));
                    values.add(ref);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        SQLiteDatabase d = db();
        d.beginTransaction();
        try {
            int rows = names.isEmpty() ? 0 : write(d, m, names, values, id);
            if (rows > 0) {
                linkChildren(d, m, bean, id);
            }
            d.setTransactionSuccessful();
            return rows;
        } finally {
            d.endTransaction();
        }
    }

    private static boolean contains(Set<String> names, String name) {
        if (names != null) {
            for (String n : names) {
                if (n.equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Static update: ContentValues keys are column (= field) names, passed through. */
    static synchronized int updateValues(Class<?> type, ContentValues values, long id) {
        Meta m = ensure(meta(type));
        if (values == null || values.size() == 0) {
            return 0;
        }
        return db().update(q(m.table), values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Saves every bean in one transaction; any failure rolls the batch back and is rethrown. */
    static synchronized void saveAll(Collection<? extends DataSupport> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        SQLiteDatabase d = db();
        d.beginTransaction();
        try {
            for (DataSupport bean : beans) {
                if (bean != null) {
                    save(bean);
                }
            }
            d.setTransactionSuccessful();
        } finally {
            d.endTransaction();
        }
    }

    /** Deletes the rows matching the conditions, and the one-to-many children linked to them. */
    static synchronized int deleteWhere(Class<?> type, String[] conditions) {
        Meta m = ensure(meta(type));
        Object[] p = prepare(conditions);
        String where = p == null ? "1" : (String) p[0];
        String[] args = p == null ? new String[0] : (String[]) p[1];
        SQLiteDatabase d = db();
        d.beginTransaction();
        try {
            int rows = 0;
            for (Class<?> childType : m.manyTypes) {
                rows += d.delete(q(meta(childType).table), q(fkOf(m)) + " IN (SELECT id FROM " + q(m.table)
                        + " WHERE " + where + ")", args);
            }
            rows += d.delete(q(m.table), where, args);
            d.setTransactionSuccessful();
            return rows;
        } finally {
            d.endTransaction();
        }
    }
}
