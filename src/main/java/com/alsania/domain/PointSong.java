/*
 * Builds the requested-song list from a data object's pointSongList array and exposes each
 * request's song, requester, time and status through getters.
 */
package com.alsania.domain;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/** A song requested in a room: by whom, when (epoch seconds) and its status (1 waiting, 2 accepted, 3 refused). */
public class PointSong {
    private String songName;
    private String nickname;
    private String dataline;
    private int status;

    /** The requests of data's "pointSongList". */
    public static ArrayList<PointSong> parsePointSongs(JSONObject data) {
        ArrayList<PointSong> songs = new ArrayList<>();
        // Null data or a missing array gives an empty list, and entries that are not objects are
        // skipped.
        JSONArray array = data == null ? null : data.optJSONArray("pointSongList");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                PointSong s = new PointSong();
                s.songName = o.optString("songName");
                s.nickname = o.optString("nickname");
                // A missing dateline becomes the string "0", not an empty string, so it still
                // reads as a number.
                s.dataline = o.optString("dateline", "0");
                s.status = o.optInt("status");
                songs.add(s);
            }
        }
        return songs;
    }

    public String getSongName() { return songName; }
    public String getNickname() { return nickname; }
    public String getDataline() { return dataline; }
    public int getStatus() { return status; }
}
