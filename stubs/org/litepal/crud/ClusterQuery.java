// Stand-in for LitePal's ClusterQuery (org.litepal:core, not served): the query that
// DataSupport.where/order return; the where arguments go in as SQL parameters.
package org.litepal.crud;

import android.database.Cursor;
import android.database.DatabaseUtils;

import org.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike LitePal, where and order can't be chained here, since this class has neither method.
 */
public class ClusterQuery {

    /** The where clause followed by its arguments, or null for every row. */
    String[] conditions;
    String orderBy;

    ClusterQuery() {
    }

    public <T> List<T> find(Class<T> modelClass) {
        String table = DataSupport.table(modelClass);
        List<T> models = new ArrayList<>();
        try (Cursor cursor = Connector.getDatabase().query(table, null, selection(), selectionArgs(),
                null, null, orderBy)) {
            while (cursor.moveToNext()) {
                models.add(DataSupport.fromCursor(modelClass, cursor));
            }
        }
        return models;
    }

    public int count(Class<?> modelClass) {
        String table = DataSupport.table(modelClass);
        return (int) DatabaseUtils.queryNumEntries(Connector.getDatabase(), table, selection(), selectionArgs());
    }

    private String selection() {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private String[] selectionArgs() {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
