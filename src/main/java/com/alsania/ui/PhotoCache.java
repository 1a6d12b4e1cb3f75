package com.alsania.ui;

import com.alsania.domain.AlbumItem;

import java.util.ArrayList;
import java.util.List;

/** Hands the photo list to PhotoScrollActivity, which copies it when it opens. */
public class PhotoCache {
    private static List<AlbumItem> photos = new ArrayList<>();

    public static void setPhotos(List<AlbumItem> list) {
        // Keeps the caller's list itself, not a copy; passing null makes getPhotos return null.
        photos = list;
    }

    public static List<AlbumItem> getPhotos() {
        return photos;
    }
}
