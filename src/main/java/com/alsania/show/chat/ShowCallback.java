/*
 * Pairs a caller's payload with a JSON result hook, empty unless overridden.
 */
package com.alsania.show.chat;

import org.json.JSONObject;

public class ShowCallback {
	public Object payload;
	
	public ShowCallback(final Object payload) {
		this.payload = payload;
	}
	
	public void onResult(JSONObject object) {
		
	}
}
