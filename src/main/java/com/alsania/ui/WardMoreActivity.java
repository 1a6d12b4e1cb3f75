/*
 * Shows the WardPropsBean list from the "list" extra through an ArrayAdapter over that same list,
 * with an empty view when there are no entries. Each row joins the bean's props into one line of
 * name and duration pairs. A tap enters the pull-stream room of the first prop's room id, but only
 * when that id is positive.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.WardPropsBean;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.show.RoomLauncher;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;

import java.util.ArrayList;

/**
 * Every guard a user holds (extras "list" of WardPropsBean, "id" the user): per anchor the
 * avatar, name and guard props with their time left; a row opens that anchor's room.
 */
public class WardMoreActivity extends BaseActivity {
    private ArrayList<WardPropsBean> wards;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ward_more);
        Object list = getIntent().getSerializableExtra("list");
        // Any extra that is not an ArrayList, including a missing one, gives an empty list, so the
        // adapter and the click listener never see null.
        wards = list instanceof ArrayList ? (ArrayList<WardPropsBean>) list : new ArrayList<>();
        init();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.screens_ward_title);
        findViewById(R.id.btn_nav_left).setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.lv_ward_more);
        listView.setEmptyView(findViewById(R.id.tv_ward_more_empty));
        listView.setAdapter(new ArrayAdapter<WardPropsBean>(this, R.layout.screens_row, wards) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused; every field is rewritten below, so nothing from an
                // earlier row remains.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.screens_row, parent, false);
                WardPropsBean ward = getItem(position);
                // The image loader is given the bean's subtitle as its source.
                ImageLoader.getInstance(WardMoreActivity.this).displayImage(ward.getSubtitle(), (ImageView) row.findViewById(R.id.iv_screens_row));
                ((TextView) row.findViewById(R.id.tv_screens_row_title)).setText(ward.getTitle());
                StringBuilder props = new StringBuilder();
                if (ward.getProps() != null) {
                    // Props A with duration 3 and B with duration 7 give "A 3  B 7" once trim
                    // removes the trailing spaces; null props leave the text empty.
                    for (PropShallBean p : ward.getProps()) props.append(p.getName()).append(' ').append(p.getDuration()).append("  ");
                }
                ((TextView) row.findViewById(R.id.tv_screens_row_text)).setText(props.toString().trim());
                return row;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<PropShallBean> props = wards.get(position).getProps();
            // Only the first prop's room is used; rows with no props or with a room id of 0 or
            // less do nothing.
            if (props != null && !props.isEmpty() && props.get(0).getRoomid() > 0) {
                RoomLauncher.enterPullStreamRoom(this, props.get(0).getRoomid());
            }
        });
    }

    @Override
    public void refresh(Object... params) {
    }
}
