/*
 * Serializes a chat message, together with the sender name and relation, into a JSON string for
 * sending.
 */
package com.alsania.utils;

import com.alsania.domain.ChatMessage;

import org.json.JSONObject;

/**
 * Tool for building the JSON string of a chat message.
 */

public class MessageJsonBuilder {
	public static String buildMessageJson(ChatMessage message,String name,int relation){
        String MessageJSON = "";
        try {
            // With org.json, passing a null value to put removes the key, so null message fields
            // are left out of the output.
            JSONObject params = new JSONObject();	
            params.put("message", message.getContent());
            params.put("type", message.getType());
            params.put("to", message.getTo());
            // Latitude and longitude are always sent as the fixed value 33.0.
            params.put("latitude", 33.0);
            params.put("longitude",33.0);	
            params.put("name",name);
            params.put("avatar", message.getAvatar());
            params.put("url", message.getUrl());
            params.put("relaton", relation);
            params.put("dateline", message.getTime());
            params.put("gender", message.getGender());
            params.put("duration", message.getDuration());
            params.put("thumburl", message.getThumbUrl());
            params.put("giftnote", message.getExtra());
        	params.put("_seq", message.getSequence());
            params.put("messageKey", message.getMessageId());
            
            MessageJSON  = params.toString();
        }catch (Exception e){
            // On any failure the error is printed and an empty string is returned.
            e.printStackTrace();
        }

        return MessageJSON;
    }
}
