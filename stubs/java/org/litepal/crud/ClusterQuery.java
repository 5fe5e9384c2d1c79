// Stand-in for LitePal's ClusterQuery (org.litepal 1.x), written from the app's calls:
// order, find, findFirst, findFirstAsync, findAsync, count.
package org.litepal.crud;

import android.database.Cursor;
import android.database.DatabaseUtils;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ClusterQuery {
    private final String[] conditions;
    private String orderBy;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, orderBy, null);
    }

    /** The first matching row (by the given order, else by id), or null when none matches. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, orderBy != null ? orderBy : "id", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> FindExecutor findFirstAsync(final Class<T> modelClass) {
        return new FindExecutor(new Callable<Object>() {
            @Override
            public Object call() {
                return findFirst(modelClass);
            }
        });
    }

    public <T> FindMultiExecutor findAsync(final Class<T> modelClass) {
        return new FindMultiExecutor(new Callable<List<?>>() {
            @Override
            public List<?> call() {
                return find(modelClass);
            }
        });
    }

    public int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(LitePal.getDatabase(), ModelInfo.of(modelClass).table,
                DataSupport.selection(conditions), DataSupport.args(conditions));
    }

    private <T> List<T> query(Class<T> modelClass, String order, String limit) {
        ModelInfo info = ModelInfo.of(modelClass);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase().query(info.table, null, DataSupport.selection(conditions),
                DataSupport.args(conditions), null, null, order, limit)) {
            while (cursor.moveToNext()) {
                list.add(modelClass.cast(info.fromCursor(cursor)));
            }
        }
        return list;
    }
}
