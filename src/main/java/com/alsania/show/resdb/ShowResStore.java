/*
 * Writes resource records into the show_res table through ShowResDbHelper. Both methods are
 * synchronized on the store, so writes through one instance run one at a time.
 */
package com.alsania.show.resdb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alsania.show.bean.ShowResInfo;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;

public class ShowResStore {
    private ShowResDbHelper dbHelper;

    public ShowResStore() {
        dbHelper = new ShowResDbHelper(ShowSelfApp.getInstance().getApplicationContext());
    }

    /**
     * Does not close the database, so it can also run inside insertAll's open transaction.
     */
    public synchronized void insert(ShowResInfo res) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", res.id);
        values.put("type", res.type);
        values.put("subtype", res.subType);
        values.put("gender", res.gender);
        values.put("key", res.key);
        values.put("content", res.content);
        db.insert("show_res", null, values);
    }

    /**
     * Wraps all inserts in one transaction. insert gets the same open database from the helper, so
     * its rows join it, and the nested synchronized call works because Java monitors are
     * reentrant.
     */
    public synchronized void insertAll(ArrayList<ShowResInfo> resourceList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        for (ShowResInfo res : resourceList) {
            insert(res);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // Closes the database after the batch; the next getWritableDatabase call opens it again.
        db.close();
    }
}
