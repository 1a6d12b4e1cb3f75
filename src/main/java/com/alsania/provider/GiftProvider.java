package com.alsania.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alsania.domain.ActivityItem;
import com.alsania.domain.ActivitySection;
import com.alsania.domain.QuickReply;
import com.alsania.ui.ShowSelfApp;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Store over foxmessage.db (FoxMessageOpenHelper): the fox's pushed messages (foxmessage, with
 * their action rows) and the server's canned replies and resource texts (chatreplay).
 */
public class GiftProvider {
    /**
     * Every public method is synchronized on this single instance, so database access is
     * serialized.
     */
    private static GiftProvider instance;
    private final FoxMessageOpenHelper helper = new FoxMessageOpenHelper(ShowSelfApp.getInstance());
    /** action columns, named as the keys ActivityItem.parse reads. */
    private static final String[] ACTION_COLUMNS = {"action_type", "action_sub_type", "content", "first_button", "fuid",
            "avatar", "nickname", "act_id", "act_title", "act_rule", "act_status", "pid", "bigurl", "praise_num",
            "comment_num", "is_prise", "gender"};

    public static synchronized GiftProvider getInstance() {
        if (instance == null) instance = new GiftProvider();
        return instance;
    }

    /**
     * The open helper keeps the database open, so calling this each time is cheap.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /**
     * Stores one fox message (title = foxid, description = image) with its actions for uid,
     * keeping at most max messages (the oldest go first; max <= 0 keeps all).
     */
    public synchronized void saveActivitySection(int uid, ActivitySection section, int max) {
        SQLiteDatabase db = db();
        ContentValues v = new ContentValues();
        // uid is stored as text and bound as text in every query.
        v.put("uid", "" + uid);
        v.put("foxid", section.getTitle());
        v.put("foximage", section.getDescription());
        // Nothing here runs in a transaction: each insert commits on its own.
        db.insert("foxmessage", null, v);
        for (ActivityItem item : section.getItems()) {
            // Must stay in the same order as ACTION_COLUMNS, index by index.
            String[] values = {item.getActionType(), item.getActionSubType(), item.getContent(), item.getFirstButton(),
                    item.getFuid(), item.getAvatar(), item.getNickname(), item.getActId(), item.getActTitle(),
                    item.getActRule(), item.getActStatus(), item.getPid(), item.getBigUrl(), item.getPraiseNum(),
                    item.getCommentNum(), item.getPraised(), item.getGender()};
            ContentValues a = new ContentValues();
            a.put("uid", "" + uid);
            a.put("foxid", section.getTitle());
            for (int i = 0; i < values.length; i++) a.put(ACTION_COLUMNS[i], values[i]);
            db.insert("action", null, a);
        }
        if (max > 0) {
            // "limit -1 offset max" selects every row beyond the newest max. Example: 12 stored
            // and max 10 gives the two oldest foxids, whose messages and actions are then removed.
            Cursor c = db.rawQuery("select foxid from foxmessage where uid = ? order by _id desc limit -1 offset ?",
                    new String[]{"" + uid, "" + max});
            try {
                while (c.moveToNext()) markPushHandled(c.getString(0), uid);
            } finally {
                c.close();
            }
        }
    }

    /** The fox messages of uid, newest first, each with its actions. */
    public synchronized List<ActivitySection> getMessages(int uid) {
        List<ActivitySection> list = new ArrayList<>();
        // _id follows insertion, so newest first.
        Cursor c = db().rawQuery("select foxid, foximage from foxmessage where uid = ? order by _id desc", new String[]{"" + uid});
        try {
            while (c.moveToNext()) {
                ActivitySection section = new ActivitySection();
                section.setTitle(c.getString(0));
                section.setDescription(c.getString(1));
                // Each message costs one more query for its actions.
                section.setItems(getActions(uid, c.getString(0)));
                list.add(section);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private List<ActivityItem> getActions(int uid, String foxId) {
        List<ActivityItem> items = new ArrayList<>();
        Cursor c = db().query("action", ACTION_COLUMNS, "uid = ? and foxid = ?", new String[]{"" + uid, foxId}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                JSONObject o = new JSONObject();
                for (int i = 0; i < ACTION_COLUMNS.length; i++) {
                    try {
                        // Null columns are left out, so ActivityItem.parse finds the key absent
                        // rather than holding "null".
                        if (!c.isNull(i)) o.put(ACTION_COLUMNS[i], c.getString(i));
                    } catch (Exception ignored) {
                    }
                }
                items.add(ActivityItem.parse(o.toString()));
            }
        } finally {
            c.close();
        }
        return items;
    }

    public synchronized int getMessageCount(int uid) {
        Cursor c = db().rawQuery("select count(*) from foxmessage where uid = ?", new String[]{"" + uid});
        try {
            return c.moveToNext() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The newest fox message id held for uid (0 for none), which the sync request reports. */
    public synchronized int getFoxId(int uid) {
        Cursor c = db().rawQuery("select foxid from foxmessage where uid = ? order by _id desc limit 1", new String[]{"" + uid});
        try {
            // The stored foxid text is read as an int.
            return c.moveToNext() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** A handled push: its fox message and actions are removed for uid. */
    public synchronized void markPushHandled(String foxId, int uid) {
        // A null foxId matches rows with an empty foxid.
        String[] args = {"" + uid, foxId == null ? "" : foxId};
        // Actions go first, then their message.
        db().delete("action", "uid = ? and foxid = ?", args);
        db().delete("foxmessage", "uid = ? and foxid = ?", args);
    }

    /** Replaces the stored replies and resource texts with the server's set. */
    public synchronized void saveQuickReplies(List<QuickReply> replies) {
        SQLiteDatabase db = db();
        // If anything throws, the rollback keeps the previous set and readers never see the table
        // half replaced.
        db.beginTransaction();
        try {
            db.delete("chatreplay", null, null);
            for (QuickReply r : replies) {
                ContentValues v = new ContentValues();
                v.put("id", "" + r.getId());
                v.put("type", "" + r.getType());
                v.put("subtype", "" + r.getSubtype());
                v.put("gender", r.getGender());
                v.put("key", r.getKey());
                v.put("content", r.getContent());
                db.insert("chatreplay", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The server's config text of this type and key (null when absent). */
    public String getConfig(int type, String key) {
        // Uses subtype 0 and gender 0.
        return getConfig(type, 0, 0, key);
    }

    /** The server's config text of this type, subtype, gender and key (null when absent). */
    public synchronized String getConfig(int type, int subtype, int gender, String key) {
        Cursor c = db().rawQuery("select content from chatreplay where type = ? and subtype = ? and gender = ? and key = ?",
                new String[]{"" + type, "" + subtype, "" + gender, key});
        try {
            return c.moveToNext() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The canned chat replies for this gender (config rows use types from 130 up). */
    public synchronized List<QuickReply> getQuickReplies(int gender) {
        List<QuickReply> list = new ArrayList<>();
        Cursor c = db().rawQuery("select id, type, subtype, gender, key, content from chatreplay"
                + " where gender = ? and cast(type as integer) < 130 order by _id", new String[]{"" + gender});
        try {
            while (c.moveToNext())
                list.add(new QuickReply(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getString(4), c.getString(5)));
        } finally {
            c.close();
        }
        return list;
    }

    /** Counts one action of this type by uid towards fuid (a chat opened, a photo viewed). */
    public synchronized void updateChatState(int uid, int fuid, String type) {
        // Updates first and inserts only when no counter row exists, so the first action stores
        // num 1.
        SQLiteStatement st = db().compileStatement("update vipnuminfo set num = num + 1 where auid = ? and buid = ? and type = ?");
        st.bindAllArgsAsStrings(new String[]{"" + uid, "" + fuid, type});
        if (st.executeUpdateDelete() > 0) return;
        ContentValues v = new ContentValues();
        v.put("auid", "" + uid);
        v.put("buid", "" + fuid);
        v.put("type", type);
        v.put("num", 1);
        db().insert("vipnuminfo", null, v);
    }

    /** Drops everything stored for the signed-out account. */
    public synchronized void clear() {
        SQLiteDatabase db = db();
        // Also empties vipinfo and propguide. Deletes run one by one, not in a transaction.
        for (String table : new String[]{"foxmessage", "action", "vipinfo", "vipnuminfo", "chatreplay", "propguide"})
            db.delete(table, null, null);
    }
}
