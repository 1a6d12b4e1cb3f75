/*
 * Creates and upgrades message_info.db at schema version 8, which holds a per-contact conversation
 * table (T_newuser), individual messages (T_message) and a Chat_temporary table of uid, money and
 * fuid. onCreate builds all three through the private create methods, which use "if not exists" so
 * onUpgrade can run them again on older databases. onUpgrade applies steps keyed by oldVersion:
 * below 5 it adds the new tables, copies T_user rows into T_newuser and widens T_message, and
 * every database below 8 then gains the nickname and messageKey columns.
 */
package com.alsania.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageInfoOpenHelper extends SQLiteOpenHelper {

    public MessageInfoOpenHelper(Context context) {
        // Version 8 is the current schema; when the stored version is lower, SQLiteOpenHelper
        // calls onUpgrade with the stored value as oldVersion.
        super(context, "message_info.db", null, 8);
    }

    /**
     * Copies one row per (fuid, uid) pair from T_user: the subquery picks the highest _id in each
     * group and the join keeps only that row, so rows with _id 3 and 7 for the same pair yield
     * only row 7. Each copy gets type 1, state 2, an empty message, notreadnum 0, _from set to
     * fuid, _to set to uid, and dateline taken from lastdateline.
     */
    private void migrateUsersToNewUser(SQLiteDatabase db) {
        db.execSQL("insert into T_newuser ( avatar, nickname,\trelation,fuid,dateline,uid\t,gender,type,\tstate,message,_from,notreadnum,_to) select  t1.avatar\t,t1.nickname\t, t1.relation\t,t1.fuid\t,t1.lastdateline\t,t1.uid\t, t1.gender, 1 as type ,2 as state,'' as message ,t1.fuid, 0  as notreadnum , t1.uid from  T_user t1 inner join   (select max(t._id) as max_id from  T_user t   group by  t.fuid,t.uid ) t2  on t1._id =  t2.max_id");
    }

    private void createNewUserTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(100);
        // Every column is nullable with no default; isOfficial and messageKey are already part of
        // this schema, which is why upgrades from below 5 skip adding them later.
        sb.append("CREATE TABLE if not exists ").append("T_newuser").append("(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("type").append(" INTEGER,")
                .append("nickname").append(" VARCHAR,")
                .append("relation").append(" INTEGER,")
                .append("state").append(" INTEGER,")
                .append("message").append(" TEXT,")
                .append("_from").append(" INTEGER,")
                .append("messageKey").append(" TEXT,")
                .append("notreadnum").append(" INTEGER,")
                .append("fuid").append(" INTEGER,")
                .append("_to").append(" INTEGER,")
                .append("dateline").append(" LONG,")
                .append("uid").append(" INTEGER,")
                .append("avatar").append(" TEXT,")
                .append("isOfficial").append(" TEXT,")
                .append("gender").append(" INTEGER);");
        db.execSQL(sb.toString());
        
        // Because uid leads this composite index, queries filtering on uid alone, or on uid and
        // fuid together, can use it.
        db.execSQL("CREATE INDEX if not exists [user_uids] ON [T_newuser] ([uid], [fuid])");
    }
    
    private void createMessageTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(100);
        sb.append("CREATE TABLE if not exists ").append("T_message").append("(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("type").append(" INTEGER,")
                .append("nickname").append(" TEXT,")
                .append("state").append(" INTEGER,")
                .append("message").append(" TEXT,")
                .append("url").append(" TEXT,")
                .append("latitude").append(" DOUBLE,")
                .append("longitude").append(" DOUBLE,")
                .append("_from").append(" INTEGER,")
                .append("_to").append(" INTEGER,")
                .append("dateline").append(" LONG,")
                .append("uid").append(" INTEGER,")
                .append("avatar").append(" TEXT,")
                .append("gender").append(" INTEGER,")

                .append("audioduration").append(" INTEGER,")
                .append("messageKey").append(" TEXT,")
                .append("thumburl").append(" TEXT,")
                .append("_seq").append(" INTEGER,")
                .append("gift_string").append(" TEXT,")
                .append("sysdateline").append(" LONG);");
        
        db.execSQL(sb.toString());
        
        // As with user_uids, this index helps queries that filter on uid first, optionally
        // narrowed by _to and then _from.
        db.execSQL("CREATE INDEX if not exists [message_uids] ON [T_message] ([uid], [_to], [_from])");
        // dateline and _seq get separate single-column indexes, so sorting by time or looking up
        // by sequence need not scan the table.
        db.execSQL("CREATE INDEX if not exists [message_dateline] ON [T_message] ([dateline])");
        db.execSQL("CREATE INDEX if not exists [message_seq] ON [T_message] ([_seq])");
    }

    private void createChatTemporaryTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(100);
        sb.append("CREATE TABLE if not exists ").append("Chat_temporary").append("(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid").append(" INTEGER,")
                .append("money").append(" INTEGER,")
                .append("fuid").append(" TEXT)");
        db.execSQL(sb.toString());
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets all three tables directly at version 8, so none of the upgrade
        // steps runs for it.
        createNewUserTable(db);
        createMessageTable(db);
        createChatTemporaryTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For databases older than 5, the two tables are created if absent and T_newuser is filled
        // from T_user before T_message is widened.
        if (oldVersion < 5) {
            createChatTemporaryTable(db);
            createNewUserTable(db);
            migrateUsersToNewUser(db);

            db.execSQL("alter table T_message add audioduration text");
            db.execSQL("alter table T_message add thumburl text");
            db.execSQL("alter table T_message add _seq INTEGER");
            db.execSQL("alter table T_message add gift_string text");
            // Existing rows receive sysdateline 0 through the column default.
            db.execSQL("alter table T_message add sysdateline LONG default 0");
            db.execSQL("CREATE INDEX if not exists [message_uids] ON [T_message] ([uid], [_to], [_from])");
            db.execSQL("CREATE INDEX if not exists [message_dateline] ON [T_message] ([dateline])");

            db.execSQL("CREATE INDEX if not exists [user_uids] ON T_newuser ([uid], [fuid])");
            db.execSQL("CREATE INDEX if not exists [message_seq] ON [T_message] ([_seq])");
        } else if (oldVersion == 5) {
            // From version 5 only sysdateline is added, again defaulting existing rows to 0.
            db.execSQL("alter table T_message add sysdateline LONG default 0");
        } else if (oldVersion == 6) {
            // From version 6 the column already exists; null values are set to 0, matching the
            // default given on the earlier paths.
            db.execSQL("update T_message set sysdateline = 0 where sysdateline is null");
        }

        // This block runs after the branch above for every version below 8, including those below
        // 5.
        if(oldVersion < 8) {
            if (oldVersion >= 5) {
                // Below 5, T_newuser is created above with the full schema and has these columns.
                db.execSQL("alter table T_newuser add isOfficial text");
                db.execSQL("alter table T_newuser add messageKey text default '' ");
            }
            // T_message gets nickname and messageKey here for all old versions, since no earlier
            // step adds them; existing rows get empty strings.
            db.execSQL("alter table T_message add nickname text default '' ");
            db.execSQL("alter table T_message add messageKey text default '' ");
        }
    }

}
