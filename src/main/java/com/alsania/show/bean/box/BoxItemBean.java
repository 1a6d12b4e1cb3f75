package com.alsania.show.bean.box;

import java.util.ArrayList;
import java.util.List;

/** One chest-box entry of the room (a game or a web page) with its download and display state. */
public class BoxItemBean {
    public int id;
    public String type;
    public int category;
    public int gameCode;
    public int codeKey;
    public String url;
    public int seq;
    public int progress;
    public int downloadState;
    public int displayState;
    /** Looks of the box per state: [0] for display state 1, [1] for state 2. */
    public List<Appearance> appearances = new ArrayList<>();
    public boolean enabled;

    /** A look of the box: its label and icon (url, or a local file when iconPath is set) in one state. */
    public static class Appearance {
        public int state;
        public String text;
        public String icon;
        public String iconPath;
    }
}
