/*
 * Names four access levels and turns a text name into one of them, ignoring case.
 */
package com.galvavik.core.api.request;

public enum Scope {

    Public,
    Medium,
    High,
    Highest;

    public static Scope of(String scope) {
        if (Scope.Public.name().equalsIgnoreCase(scope)) {
            return Public;
        } else if (Scope.Medium.name().equalsIgnoreCase(scope)) {
            return Medium;
        } else if (Scope.High.name().equalsIgnoreCase(scope)) {
            return High;
        } else if (Scope.Highest.name().equalsIgnoreCase(scope)) {
            return Highest;
        } else {
            // Null, empty or unrecognised text falls back to Public rather than failing.
            return Public;
        }
    }
}
