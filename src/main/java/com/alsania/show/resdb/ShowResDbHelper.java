/*
 * Creates and versions the SQLite database that holds the single show_res resource table.
 */
package com.alsania.show.resdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsania.utils.Logger;

public class ShowResDbHelper extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "show_res.db";
    private static int VERSION = 2;

    public ShowResDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the autoincrement row key, while the id column holds the resource's own id. The
        // statement is also written to the log before it runs.
        String sid = "CREATE TABLE show_res (_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,type INTEGER,subtype INTEGER,gender INTEGER,key INTEGER,content VARCHAR(200))";
        Logger.error("syncRes", sid);
        db.execSQL(sid);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != VERSION) {
            db.execSQL("DROP TABLE IF EXISTS show_res");
            onCreate(db);
        }
    }
}
