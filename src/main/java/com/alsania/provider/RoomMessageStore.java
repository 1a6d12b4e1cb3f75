/*
 * Reads and writes R_message rows in roommessage_info.db for FamilyChatMessage objects: inserting
 * messages, reading and changing a message's state, and checking for a duplicate _seq. Every
 * method is synchronized on the store, so calls run one at a time. getState, insertMessage,
 * setStateIfPending and compareAndSetState each open the database into the shared field and close
 * it in their finally block.
 */
package com.alsania.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alsania.domain.FamilyChatMessage;
import com.alsania.ui.ShowSelfApp;

public class RoomMessageStore implements MessageProvider {
    SQLiteDatabase database;

    /**
     * The helper is built from the application instance, so the store depends on the app context
     * rather than any activity's.
     */
    private RoomMessageOpenHelper helper = new RoomMessageOpenHelper(ShowSelfApp.getInstance());


    @Override
    public synchronized int getState(String _id) {
        Cursor c = null;
        int state = 0;
        try {
            database = helper.getWritableDatabase();
            String sql = "select state from R_message where _id = ?";
            c = database.rawQuery(sql, new String[]{_id});
            if (c.moveToNext()) {
                state = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            if (database != null)
                database.close();
        }
        return state;
    }

    /**
     * Copies each FamilyChatMessage field into its R_message column and returns the row id from
     * SQLiteDatabase.insert, which is -1 if the insert fails. Errors from opening the database
     * reach the caller, and the database is closed either way.
     */
    public synchronized long insertMessage(FamilyChatMessage chatMessage) throws Exception {
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", chatMessage.getType());
            values.put("state", chatMessage.getState());
            values.put("message", chatMessage.getMessage());
            values.put("url", chatMessage.getUrl());
            values.put("familyid", chatMessage.getFamilyId());
            values.put("uid", chatMessage.getUid());
            values.put("dateline", chatMessage.getDateline());
            values.put("avatar", chatMessage.getAvatar());
            values.put("audioduration", chatMessage.getDuration());
            values.put("thumburl", chatMessage.getThumbUrl());
            values.put("username", chatMessage.getUsername());
            values.put("loginuserid", chatMessage.getLoginUserId());
            values.put("latitude", chatMessage.getLatitude());
            values.put("longitude", chatMessage.getLongitude());
            values.put("_seq", chatMessage.getSeq());
            values.put("sysdateline", chatMessage.getSysdateline());
            return database.insert("R_message", null, values);
        } finally {
            if (database != null)
                database.close();
        }

    }

    /**
     * Sets state to targetState only on the row whose _id equals msgKey and whose state is 2 or 4;
     * rows in any other state stay unchanged, and errors are printed and swallowed.
     */
    public synchronized void setStateIfPending(String msgKey, int targetState) {
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", targetState);
            database.update("R_message", values, "_id = ? and ( state=2 or state = 4 )", new String[]{msgKey});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null)
                database.close();
        }
    }

    /**
     * Returns true when no row with the expected state was found or the lookup failed,
     * false when a matching row was found and an update was attempted.
     */
    @Override
    public synchronized boolean compareAndSetState(String msgKey, int expect, int target) {
        Cursor c = null;
        boolean success = false;
        try {
            database = helper.getWritableDatabase();
            // expect is turned into a string because rawQuery binds only string arguments.
            c = database.rawQuery("select * from R_message where state = ? and _id = ?",
                    new String[]{expect + "", msgKey});
            if (c.moveToNext()) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("state", target);

                    // The update repeats the state condition, so it writes nothing if the row no
                    // longer holds expect; its outcome and any error leave success false.
                    database.update("R_message", values, "state=? and _id = ?", new String[]{expect + "", msgKey});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                success = true;
            }
        } catch (Exception e) {
            success = true;
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            if (database != null)
                database.close();
        }
        return success;
    }

    public synchronized boolean existsBySeq(FamilyChatMessage msg) {
        // A null or empty seq counts as not present and skips the query.
        if (TextUtils.isEmpty(msg.getSeq()))
            return false;
        database = helper.getReadableDatabase();
        Cursor c = database.rawQuery("select * from R_message where _seq = ?", new String[]{msg.getSeq()});
        // Any row with the same _seq counts, whatever its familyid or loginuserid.
        boolean exists = c.moveToNext();
        return exists;
    }
}
