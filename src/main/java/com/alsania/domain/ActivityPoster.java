package com.alsania.domain;

/**
 * Poster entry filled field by field; every field starts null.
 */
public class ActivityPoster {

    public String actName;
    public String actUrl;
    public String image;
}
