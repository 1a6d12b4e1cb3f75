package com.alsania.show.rsparser;

import com.galvavik.core.util.JsonUtil;

import java.util.Map;

/** Maps one resource entry (a map of properties) onto a bean by property name. */
public class MessageDataParse {
    /**
     * Goes through JSON, so entry keys must match the names JsonUtil maps to the bean's fields.
     */
    public static <T> T of(Map<String, Object> data, Class<T> type) {
        return JsonUtil.fromJson(JsonUtil.toJson(data), type);
    }
}
