package com.alsania.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsania.domain.ChatMessage;
import com.alsania.domain.ChatRecord;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;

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

    /** Stores the message; returns its row id, or -1 when it could not be stored. */
    public synchronized long insertMessage(ChatMessage m) {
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
        return db().insert("T_message", null, v);
    }

    /** A page of uid's messages with peer, newest first. */
    public List<ChatMessage> loadMessages(int uid, int peer, int offset, int count) {
        return loadMessages(uid, peer, peer, offset, count);
    }

    /** A page of uid's messages with any peer in [peerStart, peerEnd], newest first. */
    public synchronized List<ChatMessage> loadMessages(int uid, int peerStart, int peerEnd, int offset, int count) {
        List<ChatMessage> list = new ArrayList<>();
        Cursor c = db().rawQuery("select _id, _from, _to, message, type, state, dateline, uid, url, latitude, longitude,"
                        + " nickname, avatar, audioduration, thumburl, gift_string, _seq, gender, messageKey from T_message"
                        + " where uid = ? and ((_from between ? and ?) or (_to between ? and ?))"
                        + " order by dateline desc, _id desc limit ? offset ?",
                new String[]{"" + uid, "" + peerStart, "" + peerEnd, "" + peerStart, "" + peerEnd, "" + count, "" + offset});
        try {
            while (c.moveToNext()) {
                ChatMessage m = new ChatMessage(c.getInt(1), c.getInt(2), c.getString(3), c.getInt(4), c.getInt(5),
                        c.getLong(6), c.getInt(7), c.getString(8), c.getDouble(9), c.getDouble(10), c.getString(11),
                        c.getString(12), c.getInt(13), c.getString(14), c.getString(15), c.getLong(16), c.getInt(17));
                m.setId(c.getString(0));
                m.setMessageId(c.getString(18));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Sets the state (1 = read) of the messages peer sent to uid and clears the unread count. */
    public void markRead(int state, int peer, int uid) {
        markRead(state, uid, peer, peer);
    }

    /** markRead for every peer in [peerStart, peerEnd]. */
    public synchronized void markRead(int state, int uid, int peerStart, int peerEnd) {
        db().execSQL("update T_message set state = ? where uid = ? and _to = ? and _from between ? and ? and state = 3",
                new Object[]{state, uid, uid, peerStart, peerEnd});
        db().execSQL("update T_newuser set notreadnum = 0 where uid = ? and fuid between ? and ?",
                new Object[]{uid, peerStart, peerEnd});
    }

    /** Sets the state of one message, found by its row id or its key. */
    public synchronized void updateStatus(int state, String id) {
        db().execSQL("update T_message set state = ? where _id = ? or messageKey = ?", new Object[]{state, id, id});
    }

    /** Stores the uploaded media of a message, found by its row id or its key. */
    public synchronized void updateMedia(String id, String thumbUrl, String url) {
        db().execSQL("update T_message set thumburl = ?, url = ? where _id = ? or messageKey = ?",
                new Object[]{thumbUrl, url, id, id});
    }

    /** Records that the owner thanked for the gift message (state 5). */
    public synchronized void markThanked(String messageId, long time) {
        db().execSQL("update T_message set state = 5 where messageKey = ? and dateline = ?", new Object[]{messageId, time});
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
        v.put("type", r.getContentType());
        v.put("state", r.getStatus());
        v.put("message", r.getContent());
        v.put("_from", r.getSenderUid());
        v.put("_to", r.getReceiverUid());
        v.put("dateline", r.getTime());
        v.put("messageKey", r.getMessageId());
        if (!sent || !hasRecord(r.getOwnerUid(), r.getTargetUid())) {
            v.put("nickname", r.getNickname());
            v.put("avatar", r.getAvatar());
            v.put("gender", r.getGender());
            v.put("relation", r.getRelation());
        }
        if (r.getOfficial() != null) v.put("isOfficial", r.getOfficial());
        String[] args = {"" + r.getOwnerUid(), "" + r.getTargetUid()};
        if (db().update("T_newuser", v, "uid = ? and fuid = ?", args) == 0) {
            v.put("uid", r.getOwnerUid());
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

    /** Unread messages in uid's conversation with peer. */
    public synchronized int getUnreadCount(int uid, int peer) {
        Cursor c = db().rawQuery("select notreadnum from T_newuser where uid = ? and fuid = ?", new String[]{"" + uid, "" + peer});
        try {
            return c.moveToNext() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** A page of uid's conversations, latest first. */
    public synchronized List<ChatRecord> queryChats(int uid, int offset, int count) {
        List<ChatRecord> list = new ArrayList<>();
        Cursor c = db().rawQuery("select _from, _to, message, type, state, dateline, uid, avatar, nickname, gender, relation,"
                        + " fuid, notreadnum, messageKey, isOfficial from T_newuser where uid = ?"
                        + " order by dateline desc, _id desc limit ? offset ?",
                new String[]{"" + uid, "" + count, "" + offset});
        try {
            while (c.moveToNext()) {
                ChatRecord r = new ChatRecord(c.getInt(0), c.getInt(1), c.getString(2), c.getInt(3), c.getInt(4),
                        c.getLong(5), c.getInt(6), c.getString(7), c.getString(8), c.getInt(9), c.getInt(10), c.getInt(11));
                r.setUnreadCount(c.getInt(12));
                r.setMessageId(c.getString(13));
                r.setOfficial(c.getString(14));
                list.add(r);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized int getConversationCount(int uid) {
        Cursor c = db().rawQuery("select count(*) from T_newuser where uid = ?", new String[]{"" + uid});
        try {
            return c.moveToNext() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Deletes uid's conversation with peer and its messages. */
    public synchronized void deleteChat(int uid, int peer) {
        db().execSQL("delete from T_message where uid = ? and (_from = ? or _to = ?)", new Object[]{uid, peer, peer});
        db().execSQL("delete from T_newuser where uid = ? and fuid = ?", new Object[]{uid, peer});
    }

    /** Hands the chats stored under oldUid to newUid (an account re-bound to another uid). */
    public synchronized void migrateChat(int oldUid, int newUid) {
        db().execSQL("update T_message set uid = ? where uid = ?", new Object[]{newUid, oldUid});
        db().execSQL("update T_message set _from = ? where _from = ?", new Object[]{newUid, oldUid});
        db().execSQL("update T_message set _to = ? where _to = ?", new Object[]{newUid, oldUid});
        db().execSQL("update T_newuser set uid = ? where uid = ?", new Object[]{newUid, oldUid});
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
