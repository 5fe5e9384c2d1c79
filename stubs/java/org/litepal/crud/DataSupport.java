// Stand-in for LitePal's DataSupport (org.litepal 1.x), written from the app's calls: static
// where/order/deleteAll, instance save/saveAsync/updateAll. Conditions are SQL with ? placeholders
// followed by their bind arguments.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.SQLException;
import android.util.Log;

import org.litepal.LitePal;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class DataSupport {
    /** Row id; 0 until the object is inserted or loaded. Never a column of the model itself. */
    long baseObjId;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery(null).order(column);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePal.getDatabase().delete(ModelInfo.of(modelClass).table, selection(conditions), args(conditions));
    }

    /** Inserts a new object (and keeps its row id) or updates the row of a loaded/saved one. */
    public synchronized boolean save() {
        ModelInfo info = ModelInfo.of(getClass());
        try {
            ContentValues values = info.values(this, null);
            if (baseObjId > 0) {
                return LitePal.getDatabase().update(info.table, values, "id = ?",
                        new String[]{String.valueOf(baseObjId)}) > 0;
            }
            long id = LitePal.getDatabase().insert(info.table, null, values);
            if (id <= 0) return false;
            baseObjId = id;
            return true;
        } catch (SQLException e) {
            Log.e("LitePal", "save of " + info.table + " failed", e);
            return false;
        }
    }

    public SaveExecutor saveAsync() {
        return new SaveExecutor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return save();
            }
        });
    }

    /** Writes to the matching rows only the fields whose value differs from a fresh instance's. */
    public synchronized int updateAll(String... conditions) {
        ModelInfo info = ModelInfo.of(getClass());
        ContentValues values = info.values(this, info.newInstance());
        if (values.size() == 0) return 0;
        return LitePal.getDatabase().update(info.table, values, selection(conditions), args(conditions));
    }

    static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
