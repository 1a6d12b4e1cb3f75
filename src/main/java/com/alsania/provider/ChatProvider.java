package com.alsania.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsania.domain.ChatMessage;
import com.alsania.domain.ChatRecord;
import com.alsania.ui.ShowSelfApp;

/**
 * Private-chat store over message_info.db (MessageInfoOpenHelper): T_message holds the messages,
 * T_newuser one row per conversation (uid = owner, fuid = peer) with its unread count.
 */
public class ChatProvider implements MessageProvider {
    private static MessageInfoOpenHelper helper;

    private static synchronized SQLiteDatabase db() {
        if (helper == null) helper = new MessageInfoOpenHelper(ShowSelfApp.getInstance());
        return helper.getWritableDatabase();
    }

    /** Opens message_info.db for the user, creating its tables on first use. */
    public void ensureTable(int uid) {
        db();
    }

    public synchronized long insertMessage(ChatMessage m) throws Exception {
        ContentValues v = new ContentValues();
        v.put("type", m.getType());
        v.put("nickname", m.getNickname());
        v.put("state", m.getState());
        v.put("message", m.getContent());
        v.put("url", m.getUrl());
        v.put("latitude", m.getLatitude());
        v.put("longitude", m.getLongitude());
        v.put("_from", m.getSenderId());
        v.put("_to", m.getTo());
        v.put("dateline", m.getTime());
        v.put("uid", m.getOwnerId());
        v.put("avatar", m.getAvatar());
        v.put("gender", m.getGender());
        v.put("audioduration", m.getDuration());
        v.put("messageKey", m.getMessageId());
        v.put("thumburl", m.getThumbUrl());
        v.put("_seq", m.getSequence());
        v.put("gift_string", m.getExtra());
        v.put("sysdateline", System.currentTimeMillis() / 1000);
        return db().insertOrThrow("T_message", null, v);
    }

    /** True when the owner already holds a message with this sender and sequence. */
    public synchronized boolean containsMessage(ChatMessage m) {
        Cursor c = db().rawQuery("select 1 from T_message where uid = ? and _from = ? and _seq = ?",
                new String[]{"" + m.getOwnerId(), "" + m.getSenderId(), "" + m.getSequence()});
        try {
            return c.moveToNext();
        } finally {
            c.close();
        }
    }

    /**
     * Writes the conversation's last message; a new conversation gets the whole record. sent is
     * true for the owner's own message, whose record carries the owner's gender, so then the
     * stored peer profile is kept.
     */
    public synchronized void saveRecord(ChatRecord r, boolean sent) {
        ContentValues v = new ContentValues();
        v.put("type", r.getType());
        v.put("state", r.getStatus());
        v.put("message", r.getContent());
        v.put("_from", r.getSenderUid());
        v.put("_to", r.getReceiverUid());
        v.put("dateline", r.getTime());
        v.put("messageKey", r.getMessageId());
        if (!sent || !hasRecord(r.getUid(), r.getTargetUid())) {
            v.put("nickname", r.getNickname());
            v.put("avatar", r.getAvatar());
            v.put("gender", r.getGender());
            v.put("relation", r.getRelation());
        }
        if (r.getOfficial() != null) v.put("isOfficial", r.getOfficial());
        String[] args = {"" + r.getUid(), "" + r.getTargetUid()};
        if (db().update("T_newuser", v, "uid = ? and fuid = ?", args) == 0) {
            v.put("uid", r.getUid());
            v.put("fuid", r.getTargetUid());
            v.put("notreadnum", 0);
            db().insert("T_newuser", null, v);
        }
    }

    private boolean hasRecord(int uid, int fuid) {
        Cursor c = db().rawQuery("select 1 from T_newuser where uid = ? and fuid = ?", new String[]{"" + uid, "" + fuid});
        try {
            return c.moveToNext();
        } finally {
            c.close();
        }
    }

    /** Adds count to the unread number of uid's conversation with fuid. */
    public synchronized void updateUnread(int count, int fuid, int uid) {
        db().execSQL("update T_newuser set notreadnum = notreadnum + ? where uid = ? and fuid = ?",
                new Object[]{count, uid, fuid});
    }

    /** Unread messages over all of uid's conversations. */
    public synchronized int getUnreadCount(int uid) {
        Cursor c = db().rawQuery("select sum(notreadnum) from T_newuser where uid = ?", new String[]{"" + uid});
        try {
            return c.moveToNext() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Sets the state of the sent message whose sequence the peer acknowledged. */
    public synchronized void updateStatus(String seq, int state) {
        ContentValues v = new ContentValues();
        v.put("state", state);
        db().update("T_message", v, "_seq = ? and state in (2, 4)", new String[]{seq});
    }

    /** Deletes the message with this key (a recalled or removed message). */
    public synchronized void deleteMessage(String messageId) {
        db().delete("T_message", "messageKey = ?", new String[]{messageId});
    }

    @Override
    public synchronized int getState(String id) {
        Cursor c = db().rawQuery("select state from T_message where _id = ?", new String[]{id});
        try {
            return c.moveToNext() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    @Override
    public synchronized boolean compareAndSetState(String id, int expect, int target) {
        ContentValues v = new ContentValues();
        v.put("state", target);
        return db().update("T_message", v, "_id = ? and state = ?", new String[]{id, "" + expect}) == 0;
    }
}
