/*
 * Lists songs that can be requested, one row per Song with author, title and a request button.
 * setSongs supplies the list and fixes the row count; getView fills rows, reusing a
 * ClickSongViewHolder from the view tag, and points every button at the single listener given to
 * the constructor.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.Song;
import com.alsania.domain.UserInfo;

import java.util.ArrayList;

/**
 * 点歌Adapter
 *
 */
public class ClickSongAdapter extends BaseAdapter {
    private ArrayList<Song> songs;
    private int count = 0;
    private View.OnClickListener clickListener;
    private Context context;
    private UserInfo owner;
    private int mode;

    public ClickSongAdapter(int m, UserInfo own, View.OnClickListener listener, Context con) {
        clickListener = listener;
        context = con;
        mode = m;
        owner = own;
    }

    public class ClickSongViewHolder {
        TextView author;// 作者
        TextView songName;// 歌名
        Button clickButton;// 点歌
    }

    public void setSongs(ArrayList<Song> songs) {
        this.songs = songs;
        // The size is captured once, so rows follow the list only when setSongs is called again;
        // callers must refresh the list view themselves.
        this.count = songs.size();

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClickSongViewHolder holder;
        if (convertView == null) {
            holder = new ClickSongViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.clicksong_item_layout, parent, false);
            holder.author = (TextView) convertView.findViewById(R.id.tv_author);
            holder.songName = (TextView) convertView.findViewById(R.id.tv_song_name);
            holder.clickButton = (Button) convertView.findViewById(R.id.bt_clicksong);
            convertView.setTag(holder);
        } else {
            holder = (ClickSongViewHolder) convertView.getTag();
        }
        Song song = songs.get(position);
        holder.songName.setText(song.getSongName());
        holder.author.setText(song.getAuthor());
        // The song id, boxed as an Integer, is the button's tag and the only per-row data on it,
        // so the shared listener can only tell songs apart through it.
        holder.clickButton.setTag(Integer.valueOf(song.getSongId()));
        holder.clickButton.setOnClickListener(clickListener);
        return convertView;
    }

}
