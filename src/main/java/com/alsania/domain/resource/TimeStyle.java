package com.alsania.domain.resource;

/**
 * An entry of the "styles" resource (name, theme, font); ResourceConfig turns its fields into a
 * text fragment's style map, so every field here is a style key.
 */
public class TimeStyle {
    private String name;
    private String theme;
    private String fontColor;
    /**
     * FontSize is an Integer, so a size that was never given stays null rather than 0.
     */
    private Integer fontSize;

    public String getName() {
        return name;
    }

    public String getTheme() {
        return theme;
    }
}
