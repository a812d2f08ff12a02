package com.galrono.appleimovie.movieeditor.avenditor;

/**
 * A text track; new text tracks take the default font.
 */
public class TextSegment extends Segment {
    private static String defaultFontName = "Roboto Regular";

    public static void setDefaultFontName(String fontName) {
        defaultFontName = fontName;
    }

    public static String getDefaultFontName() {
        return defaultFontName;
    }
}
