package com.galvavik.core.api.client;

/** A failure status the API answered with. */
public class APIError extends Error {
}
