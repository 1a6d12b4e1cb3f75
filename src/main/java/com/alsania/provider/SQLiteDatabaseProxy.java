/*
 * Wraps an SQLiteDatabase so queries return null instead of throwing when the database is missing
 * or closed or the query fails; failures are logged through Logger. Callers must check every
 * returned Cursor for null.
 */
package com.alsania.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsania.utils.Logger;

public class SQLiteDatabaseProxy {
    private SQLiteDatabase database;

    public SQLiteDatabaseProxy(SQLiteDatabase database) {
        this.database = database;
    }

    public Cursor rawQuery(String sql, String[] strings) {
        // A null or closed database is checked first, so no query is attempted and nothing is
        // logged.
        if (database == null || !database.isOpen()) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, strings);
        } catch (Exception e) {
            Logger.logException("SQLiteDatabaseProxy", "rawQuery", e);
        }

        return cursor;
    }

    /**
     * Delegates to queryDistinct with distinct false and no limit.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return queryDistinct(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    /**
     * Passes all arguments unchanged to SQLiteDatabase.query, adding only the open check and
     * exception logging.
     */
    public Cursor queryDistinct(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (database == null || !database.isOpen()) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (Exception e) {
            Logger.logException("SQLiteDatabaseProxy", "query", e);
        }

        return cursor;
    }
}
