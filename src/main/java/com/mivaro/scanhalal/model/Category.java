package com.mivaro.scanhalal.model;

/**
 * A category tile: its drawable, its ARGB colour and the search string of its trending list.
 */
public class Category {

    public int imageName;
    public int imageColor;
    public String searchString;

    public Category(int imageName, int imageColor, String searchString) {
        this.imageName = imageName;
        this.imageColor = imageColor;
        this.searchString = searchString;
    }
}
