package com.alsania.show.bean.box;

/** One chest-box entry of the room (a game or a web page) with its download and display state. */
public class BoxItemBean {
    public int id;
    public int type;
    public int category;
    public int gameCode;
    public int codeKey;
    public String url;
    public int seq;
    public int progress;
    public int downloadState;
    public int displayState;
    public int appearances;
    public boolean enabled;
}
