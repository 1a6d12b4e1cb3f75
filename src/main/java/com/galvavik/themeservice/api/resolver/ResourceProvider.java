package com.galvavik.themeservice.api.resolver;

import java.util.List;
import java.util.Map;

/** Looks up template values: a JSON query {"res","cons","property"}, a "$name" from the context, or literal text. */
public interface ResourceProvider {
    /** The values an expression yields in a message context; null for a null expression. */
    List<?> getResource(String expression, Map<String, Object> context);

    /** The first item (or its property) that a JSON query matches; null if none. */
    Object getResource(String query);
}
