/*
 * Turns a room's song-list reply into Song values whose id, name and author are read through
 * getters.
 */
package com.alsania.domain;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/** A song that can be requested in a room. */
public class Song {
    private int songId;
    private String songName;
    private String author;

    /** The songs of data's "songList". */
    public static ArrayList<Song> parseSongList(JSONObject data) {
        ArrayList<Song> songs = new ArrayList<>();
        // A null data object or a missing songList gives an empty list, never null.
        JSONArray array = data == null ? null : data.optJSONArray("songList");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                Song s = new Song();
                s.songId = o.optInt("songId");
                s.songName = o.optString("songName");
                s.author = o.optString("author");
                songs.add(s);
            }
        }
        return songs;
    }

    public int getSongId() { return songId; }
    public String getSongName() { return songName; }
    public String getAuthor() { return author; }
}
