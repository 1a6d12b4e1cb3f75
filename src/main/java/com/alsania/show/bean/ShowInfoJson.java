/*
 * Turns a ChatMessage, plus a caller-given name and relation value, into JSON text.
 */
package com.alsania.show.bean;

import com.alsania.domain.ChatMessage;

import org.json.JSONObject;

public class ShowInfoJson {
    /**
     * Returns empty text if anything throws, including for a null msg. Latitude and longitude are
     * always 33.0, the name key holds the shardcookie argument rather than a message field, and
     * relation goes out under the key relaton.
     */
    public static String messageToJson(ChatMessage msg, String shardcookie,
                                       int relation) {
        String result = "";
        try {
            JSONObject object = new JSONObject();
            object.put("message", msg.getContent());
            object.put("type", msg.getType());
            object.put("to", msg.getTo());
            object.put("latitude", 33.0);
            object.put("longitude", 33.0);
            object.put("name", shardcookie);
            object.put("avatar", msg.getAvatar());
            object.put("url", msg.getUrl());
            object.put("relaton", relation);
            object.put("dateline", msg.getTime());
            object.put("gender", msg.getGender());
            object.put("duration", msg.getDuration());
            object.put("thumburl", msg.getThumbUrl());
            object.put("giftnote", msg.getExtra());
            object.put("_seq", msg.getSequence());
            result = object.toString();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }
}
