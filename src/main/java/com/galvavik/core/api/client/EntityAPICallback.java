package com.galvavik.core.api.client;

/** Result (an entity or a list of them) or failure of an entity API call. */
public interface EntityAPICallback<T> extends APICallback<T> {
}
