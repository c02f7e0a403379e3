/*
 * Lazily creates one SQLiteOpenHelper for "fmb.db" and uses the app's version code as the schema
 * version, so a build with a higher version code makes SQLite call onUpgrade. executeSql reads an
 * SQL script from the assets folder and splits it into statements at lines that end in ";". It
 * runs each statement in turn and logs a failing statement without stopping. An IOException ends
 * the read, and all three streams are then closed.
 */
package com.mitenia.cache;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mitenia.framework.IDLApplication;
import com.mitenia.util.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IDLDBHelper extends SQLiteOpenHelper {
    final static String dbName = "fmb.db";
    private static IDLDBHelper instance;

    public IDLDBHelper(Context context, String name,
                       SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The first call builds the helper with the application context, so the helper does not hold
     * an activity. SQLiteOpenHelper rejects versions below 1, so the version code must be at least
     * 1.
     */
    public static IDLDBHelper getInstance() {
        if (instance == null) {
            int clientVersionCode = IDLApplication.getInstance()
                    .getAppVersionCode();
            instance = new IDLDBHelper(IDLApplication.getInstance().getApplicationContext(),
                    dbName, null,
                    clientVersionCode);
        }
        return instance;
    }


    public void onCreate(SQLiteDatabase db) {
    }

    private void executeSql(SQLiteDatabase db, String sqlname) {
        InputStreamReader is = null;
        BufferedReader bufR = null;
        InputStream inputStream = null;
        try {
            inputStream = IDLApplication.getInstance().getApplicationContext().getAssets()
                    .open(sqlname);
            is = new InputStreamReader(inputStream);
            bufR = new BufferedReader(is);
            StringBuffer bufSqlLine = new StringBuffer();
            String lineText = null;
            while (true) {
                lineText = bufR.readLine();

                if (lineText == null) {
                    break;
                }
                // Lines are appended as-is with no newline between them, so any whitespace needed
                // between tokens must already be inside the lines.
                bufSqlLine.append(lineText);
                // Only a semicolon at the very end of a line closes a statement. A semicolon in
                // mid-line, or one followed by trailing spaces, leaves the statement open.
                if (lineText.endsWith(";")) {
                    // The trailing semicolon is removed before the text goes to execSQL.
                    bufSqlLine.deleteCharAt(bufSqlLine.length() - 1);
                    String sqlLine = bufSqlLine.toString();
                    if (sqlLine.length() >= 0) {
                        AppLog.debug("execute sql: " + sqlLine);
                        try {
                            db.execSQL(sqlLine);
                        } catch (SQLException e) {
                            // A statement that fails is logged, and the script goes on with the
                            // next statement.
                            AppLog.debug(e.getMessage(), e);
                        }
                    }
                    // A new buffer starts the next statement, and any text left after the last ";"
                    // line is never executed.
                    bufSqlLine = new StringBuffer();
                }

            }
        } catch (IOException e) {
            AppLog.debug(e.getMessage(), e);
        } finally {
            // The reader, the InputStreamReader and the asset stream are closed one after another,
            // each in its own try, so a failure to close one does not stop the others from
            // closing.
            if (bufR != null) {
                try {
                    bufR.close();
                } catch (IOException e) {
                    AppLog.debug(e.getMessage(), e);
                }

            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLog.debug(e.getMessage(), e);
                }

            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLog.debug(e.getMessage(), e);
                }

            }
        }

    }

    /**
     * Only logs the two versions and makes no change to the schema.
     */
    public void onUpgrade(SQLiteDatabase db, int oldDbVersion, int newDbVersion) {
        AppLog.debug("oldVersion:" + oldDbVersion + ",newVersion:"
                + newDbVersion);


    }
}
