// Stand-in for LitePal (org.litepal), written from the app's calls: how a DataSupport model maps to
// a table. Table = lower-cased simple class name; columns = lower-cased names of the declared
// non-static, non-transient fields (superclasses up to DataSupport included) of a supported type
// that are not @Column(ignore = true), plus "id" INTEGER PRIMARY KEY AUTOINCREMENT.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ModelInfo {
    private static final Map<Class<?>, ModelInfo> CACHE = new HashMap<>();

    final Class<?> type;
    final String table;
    private final List<Field> fields = new ArrayList<>();

    private ModelInfo(Class<?> type) {
        this.type = type;
        this.table = type.getSimpleName().toLowerCase(Locale.US);
        for (Class<?> k = type; k != null && k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                Column column = f.getAnnotation(Column.class);
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || (column != null && column.ignore()) || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
    }

    public static synchronized ModelInfo of(Class<?> type) {
        ModelInfo info = CACHE.get(type);
        if (info == null) {
            info = new ModelInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == long.class || t == short.class || t == boolean.class) return "INTEGER";
        if (t == float.class || t == double.class) return "REAL";
        return null;
    }

    private static String column(Field f) {
        return f.getName().toLowerCase(Locale.US);
    }

    public String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            sql.append(", ").append(column(f)).append(' ').append(sqlType(f.getType()));
        }
        return sql.append(')').toString();
    }

    /** Column values of model; with a non-null base, only the fields whose value differs from base's. */
    ContentValues values(Object model, Object base) {
        ContentValues v = new ContentValues();
        try {
            for (Field f : fields) {
                Object value = f.get(model);
                if (base != null && (value == null ? f.get(base) == null : value.equals(f.get(base)))) continue;
                String c = column(f);
                if (value == null) v.putNull(c);
                else if (value instanceof String) v.put(c, (String) value);
                else if (value instanceof Boolean) v.put(c, (Boolean) value ? 1 : 0);
                else if (value instanceof Integer) v.put(c, (Integer) value);
                else if (value instanceof Long) v.put(c, (Long) value);
                else if (value instanceof Short) v.put(c, (Short) value);
                else if (value instanceof Float) v.put(c, (Float) value);
                else v.put(c, (Double) value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    /** A new model from the cursor's current row: no-arg constructor, then fields and id set. */
    Object fromCursor(Cursor cursor) {
        Object model = newInstance();
        try {
            for (Field f : fields) {
                int i = cursor.getColumnIndex(column(f));
                if (i < 0 || cursor.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == String.class) f.set(model, cursor.getString(i));
                else if (t == int.class) f.setInt(model, cursor.getInt(i));
                else if (t == long.class) f.setLong(model, cursor.getLong(i));
                else if (t == short.class) f.setShort(model, cursor.getShort(i));
                else if (t == boolean.class) f.setBoolean(model, cursor.getInt(i) != 0);
                else if (t == float.class) f.setFloat(model, cursor.getFloat(i));
                else f.setDouble(model, cursor.getDouble(i));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        return model;
    }

    Object newInstance() {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(type.getName() + " needs a no-arg constructor", e);
        }
    }
}
