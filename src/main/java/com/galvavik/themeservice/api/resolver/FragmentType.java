package com.galvavik.themeservice.api.resolver;

/** Kind of a resolved message fragment, as named by a template part's "type". */
public enum FragmentType {
    Text,
    Image,
    RandomImage,
    Url,
    Animation,
    Param;

    /** Case-insensitive; an unknown or missing name is Text. */
    public static FragmentType of(String value) {
        // equalsIgnoreCase(null) is false, so null falls through to Text. For example,
        // "randomimage" gives RandomImage.
        for (FragmentType t : values()) {
            if (t.name().equalsIgnoreCase(value)) {
                return t;
            }
        }
        return Text;
    }
}
