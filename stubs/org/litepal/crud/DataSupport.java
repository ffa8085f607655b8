// Stand-in for LitePal's DataSupport (org.litepal:core, not served): a small reflection ORM over
// android.database.sqlite. One table per model class (its simple name), one column per non-static,
// non-transient String/number/boolean field of the model, "id" the autoincrement key. Values always
// go in as SQL parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Maps each model subclass to a table named by its simple name, and its String, number and boolean
 * fields to columns, which it reads and writes by reflection. Save, delete and update find rows by
 * the id column, whose value is also kept in baseObjId. In this stub a table is created on the
 * first table() call for each opened database, while LitePal creates its tables from the
 * litepal.xml mapping when the database is opened. A java.util.Date field is skipped here, while
 * LitePal stores it.
 */
public abstract class DataSupport {

    private static final Set<String> createdTables = new HashSet<>();
    private static SQLiteDatabase createdIn;

    /** Row id of this object once saved or loaded; 0 while it is not stored. */
    private long baseObjId;

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.conditions = conditions;
        return query;
    }

    public static ClusterQuery order(String column) {
        ClusterQuery query = new ClusterQuery();
        query.orderBy = column;
        return query;
    }

    /**
     * This findAll takes only the model class, while LitePal's findAll also accepts a list of ids
     * to restrict the rows.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return new ClusterQuery().find(modelClass);
    }

    /** Writes the given columns to the row with this id; returns the number of rows changed. */
    public static synchronized int update(Class<?> modelClass, ContentValues values, long id) {
        String table = table(modelClass);
        return Connector.getDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the object (and sets its id) or, once stored, updates its row. */
    public synchronized boolean save() {
        String table = table(getClass());
        SQLiteDatabase db = Connector.getDatabase();
        ContentValues values = toValues();
        if (isSaved()) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        assignId(this, id);
        return true;
    }

    /** Deletes the stored row; an object never stored deletes nothing. */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        String table = table(getClass());
        int rows = Connector.getDatabase().delete(table, "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /** The model's table name; creates the table the first time it is used in this database. */
    static synchronized String table(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        if (db != createdIn) {
            createdTables.clear();
            createdIn = db;
        }
        String name = modelClass.getSimpleName();
        if (createdTables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                if (!field.getName().equals("id")) {
                    sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return name;
    }

    static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : columns(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index >= 0 && !cursor.isNull(index)) {
                    field.set(model, read(cursor, index, field.getType()));
                }
            }
            ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + modelClass.getName(), e);
        }
    }

    private ContentValues toValues() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                String key = field.getName();
                if (key.equals("id")) {
                    continue;
                }
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(key);
                } else if (value instanceof String) {
                    values.put(key, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(key, (Boolean) value);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(key, ((Number) value).doubleValue());
                } else {
                    values.put(key, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void assignId(DataSupport model, long id) {
        model.baseObjId = id;
        try {
            for (Field field : columns(model.getClass())) {
                if (field.getName().equals("id")) {
                    boolean isInt = field.getType() == int.class || field.getType() == Integer.class;
                    field.set(model, isInt ? (Object) (int) id : (Object) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    /** SQLite type of a stored field type, or null for a type that is not stored. */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
