/*
 * Holds the path of an image to be shared.
 */
package com.alsania.domain;

public class ShareTemplate {

    public String imagePath;
}
