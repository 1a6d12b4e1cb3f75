package com.alsania.domain;

/** A face-effect prop from the PC resources ("res"): its animation package URL, play seconds and queue priority. */
public class Myotee {
    /**
     * No constructor or setter here assigns these fields; duration is in seconds.
     */
    private int id;
    private String urlDy;
    private int duration;
    private int priority;

    public int getId() {
        return id;
    }

    public String getUrlDy() {
        return urlDy;
    }

    public int getDuration() {
        return duration;
    }

    public int getPriority() {
        return priority;
    }
}
