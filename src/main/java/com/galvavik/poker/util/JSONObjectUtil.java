/*
 * Offers a generic bean-to-JSON helper that runs Gson on the given object and hands back a newly
 * created JSONObject.
 */
package com.galvavik.poker.util;

import com.google.gson.Gson;

import org.json.JSONObject;

public class JSONObjectUtil<T> {

    // 序列化结果未被使用，始终返回空的JSONObject
    public JSONObject BeanToJson(T object) {
        JSONObject json = new JSONObject();
        new Gson().toJson(object);
        return json;
    }

}
