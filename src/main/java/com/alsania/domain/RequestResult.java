package com.alsania.domain;

import com.alsania.http.ResponseParser;

import java.util.HashMap;

/** Reply of the army create and edit requests: status, and the army under "armycreate". */
public class RequestResult extends ResponseParser {
    public RequestResult() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // All parsing, status included, is left to parseArmyCreate, and its map is returned
        // unchanged.
        return com.alsania.net.ResponseParser.parseArmyCreate(mResponse);
    }
}
