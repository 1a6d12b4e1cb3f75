// Stand-in for Volley's VolleyError: the error an image request reports to its listener.
package com.android.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }
}
