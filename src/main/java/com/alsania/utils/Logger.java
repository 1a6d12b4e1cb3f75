/*
 * Logging entry points whose bodies are all empty except debugMessage, which passes a null tag to
 * debug, so every call returns without output.
 */
package com.alsania.utils;

public class Logger {
    public static void debug(String tag, String message) {
    }

    public static void debugMessage(String message) {
        debug(null, message);
    }

    public static void error(String tag, String message) {
    }

    public static void info(String tag, String message) {
    }

    public static void logException(String tag, String message, Throwable ex) {
    }

    public static void warn(String tag, String info) {
    }

}
