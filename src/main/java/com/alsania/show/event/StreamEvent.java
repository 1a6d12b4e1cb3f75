/*
 * Carries a streaming, camera, beauty or PK-layout action, with a payload in one of two places: a
 * StreamData object or top-level varargs. StreamData itself fills one of text, flag or args,
 * according to its constructor. Which slot holds data depends on the constructor chosen, so
 * handlers must know per action whether to use getData or getArgs.
 */
package com.alsania.show.event;

public class StreamEvent {

    /**
     * Each constructor sets one field and leaves the others at their defaults of null or false.
     */
    public static class StreamData {
        private String text;
        private boolean flag;

        public Object[] getArgs() {
            return args;
        }

        private Object[] args;

        public StreamData(String text) {
            this.text = text;
        }

        public StreamData(boolean flag) {
            this.flag = flag;
        }

        /**
         * Java tries this one last, so new StreamData(5) lands here with args = {5}, while new
         * StreamData("x") and new StreamData(true) match the String and boolean constructors.
         */
        public StreamData(Object... args) {
            this.args = args;
        }

        public boolean getFlag() {
            return flag;
        }

        /**
         * Returns the text, which is null unless the string constructor was used.
         */
        public String getText() {
            return text;
        }
    }

    private StreamAction action;
    private StreamData data;

    public Object[]getArgs() {
        return args;
    }

    private Object[] args;

    public enum StreamAction {
        SET_PARAMS,
        START_STREAM,
        START_RTC,
        STOP_RTC,
        SET_MUTE_AUDIO,
        SET_CAMERA_MIRROR,
        TOGGLE_TORCH,
        SWITCH_CAMERA,
        SHOW_MAGIC_PROP,
        HIDE_MAGIC_PROP,
        USE_FACE_UNITY_PROP,
        ERASE_FACE_UNITY_PROP,
        USE_FACE_UNITY_PROP_BY_ANCHOR,
        CHANGE_LAYOUT_TO_PK_MODE,
        CHANGE_LAYOUT_TO_FULL_SCREEN,
        IS_PK_FAILED_STATE,
        BEAUTY_CODE_WHITE,
        BEAUTY_WARM_WHITE,
        BEAUTY_WARM,
        BEAUTY_SU_LIAN,
        BEAUTY_ROUND_EYE,
        BEAUTY_CLEAR,
        BEAUTY_FEN_NEN,
        BEAUTY_RED,
        BEAUTY_SAI,
        BEAUTY_YAN_JU
    }

    /**
     * Leaves both data and args null.
     */
    public StreamEvent(StreamAction action) {
        this.action = action;
    }

    /**
     * A StreamData argument matches here before varargs, leaving args null; any other object goes
     * to the varargs constructor and leaves data null.
     */
    public StreamEvent(StreamAction action, StreamData data) {
        this.action = action;
        this.data = data;
    }

    public StreamEvent(StreamAction action, Object... args) {
        this.action = action;
        this.args = args;
    }


    public StreamAction getAction(){
        return action;
    }

    public StreamData getData(){
        return data;
    }
}
