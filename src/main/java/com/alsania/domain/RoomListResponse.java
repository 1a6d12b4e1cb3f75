/*
 * Delegates parsing of the stored mResponse to the static parseRooms in
 * com.alsania.net.ResponseParser, passing "rooms" as its second argument.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;

import java.util.HashMap;

/**
 * 房间列表
 */
public class RoomListResponse extends ResponseParser {

	public RoomListResponse() {
		super(2);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse!=null) {
			return com.alsania.net.ResponseParser.parseRooms(mResponse, "rooms");
		}
		return null;
	}

}
