package com.galvavik.themeservice.domain;

/** Style of one message part: font of a text, size and CSS of an image (null: not set). */
public class StyleDef {
    /**
     * Kept as the template's strings, unparsed, so sizes and colors keep the units or format they
     * were written in. There are no setters, so these are filled by field.
     */
    private String fontSize;
    private String fontFamily;
    private String fontColor;
    private String fontWeight;
    private String fontStyle;
    private String width;
    private String height;
    private String imageStyle;

    public String getFontSize() { return fontSize; }
    public String getFontFamily() { return fontFamily; }
    public String getFontColor() { return fontColor; }
    public String getFontWeight() { return fontWeight; }
    public String getFontStyle() { return fontStyle; }
    public String getWidth() { return width; }
    public String getHeight() { return height; }
    public String getImageStyle() { return imageStyle; }
}
