package com.alsania.show.bean;

/** A preset text (with its colour) for a team mass message. */
public class MassHintListBean {
    private int id;
    private String text;
    /**
     * The colour stays the raw string; nothing here parses or checks it.
     */
    private String color;

    public void setId(int id) { this.id = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
}
