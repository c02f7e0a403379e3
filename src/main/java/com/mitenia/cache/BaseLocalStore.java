/*
 * Base class for SQLite-backed stores that reach the database through the app-wide IDLDBHelper
 * singleton. Subclasses send writes through execSql and reads through querySql, which passes each
 * row to a DomainConverter wrapped in a CursorHelper. doInTransaction groups several calls and
 * joins a transaction that is already open instead of nesting a new one. CursorHelper reads
 * columns either by 1-based position or by column name.
 */
package com.mitenia.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BaseLocalStore {
    public static final int LIST_PAGE_SIZE = 10;

    public static interface SafeActionInTransaction {
        public void action();
    }

    public static interface DomainConverter<T> {
        public T convertAsDomain(CursorHelper cursorHelper);
    }

    public static class CursorHelper {
        private Cursor cursor;

        public CursorHelper(Cursor cursor) {
            this.cursor = cursor;
        }

        /**
         * Quick way to get a string value.
         *
         * @param colunmIndex 1-based column index
         */
        public String getString(int colunmIndex) {
            return cursor.getString(colunmIndex - 1);
        }

        /**
         * Also 1-based: getInt(1) reads cursor column 0.
         */
        public int getInt(int colunmIndex) {
            return cursor.getInt(colunmIndex - 1);
        }

        /**
         * An unknown column name makes getColumnIndex return -1, and this method then returns null
         * instead of throwing.
         */
        public String getString(String name) {
            int idx = cursor.getColumnIndex(name);
            if (idx != -1) {
                return cursor.getString(idx);
            }
            else {
                return null;
            }
        }

        /**
         * An unknown column yields 0, which a caller cannot tell apart from a stored 0.
         */
        public int getInt(String name) {
            int idx = cursor.getColumnIndex(name);
            if (idx != -1) {
                return cursor.getInt(idx);
            }
            else {
                return 0;
            }
        }

    }

    /**
     * bindArgs fill the ? placeholders in the SQL in order.
     */
    protected void execSql(String sql, Object[] bindArgs) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.execSQL(sql, bindArgs);
    }

    protected void execSql(String sql) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.execSQL(sql);
    }

    /**
     * Runs the converter once per row, in cursor order. No rows gives an empty list, never null.
     * The cursor is closed before returning, also when a converter throws.
     */
    protected <T> List<T> querySql(String sql, String[] selectionArgs,
                               DomainConverter<T> domainConverter) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        List<T> resultSet = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                CursorHelper helper = new CursorHelper(cursor);
                T domain = domainConverter.convertAsDomain(helper);
                resultSet.add(domain);
            }
        } finally {
            cursor.close();
        }
        return resultSet;
    }

    /**
     * Every execSql, querySql and doInTransaction call goes through this one singleton helper.
     */
    public IDLDBHelper getDbHelper() {
        return IDLDBHelper.getInstance();
    }

    /**
     * When an outer doInTransaction already opened the transaction, an inner call runs its action
     * without ending the transaction or marking it successful. The outer call decides the result:
     * if the inner action throws, the exception passes through the outer action, the outer call
     * skips setTransactionSuccessful, and endTransaction rolls back the work of both.
     */
    public void doInTransaction(SafeActionInTransaction action) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        // only the call that opened the transaction commits and ends it
        boolean autoCommit = false;
        boolean hasTransaction = db.inTransaction();
        if (!hasTransaction) {
            db.beginTransaction();
            autoCommit = true;
        }
        try {
            action.action();
            if (autoCommit) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (autoCommit) {
                db.endTransaction();
            }
        }

    }
}
