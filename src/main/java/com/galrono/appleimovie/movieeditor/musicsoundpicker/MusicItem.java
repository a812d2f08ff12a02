package com.galrono.appleimovie.movieeditor.musicsoundpicker;

/**
 * One sound of the picker: a product asset (relative path) or a local file (absolute path).
 */
public class MusicItem {
    private final String name;
    private final String artist;
    private final String path;
    private float duration;

    public MusicItem(String name, String artist, String path, float duration) {
        this.name = name;
        this.artist = artist == null ? "" : artist;
        this.path = path;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
