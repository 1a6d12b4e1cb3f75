/*
 * Lists army assembly entries, one row per TeamMassListBean, showing a rank, a time, a coloured
 * HTML line with the host's nickname and room id, and a round avatar. setMassList swaps in a new
 * list and refreshes the rows. Tapping a row calls RoomLauncher.enterPullStreamRoom with that
 * row's room id.
 */
package com.alsania.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.show.bean.TeamMassListBean;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DateUtils;
import com.alsania.utils.Utils;

import java.util.List;

/**
 * 集合列表适配器
 */
public class TeamMassAdapter extends BaseAdapter {
    private Context context;
    private List<TeamMassListBean> massList;
    ImageLoader imageLoader;

    public TeamMassAdapter(Context context, List<TeamMassListBean> massList) {
        this.context = context;
        this.massList = massList;
        imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * Replaces the list reference rather than its contents; passing null shows no rows.
     */
    public void setMassList(List<TeamMassListBean> massList) {
        this.massList = massList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list both report 0 rows.
        if (massList != null && massList.size() > 0) {
            return massList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return massList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MassViewHolder massViewHolder;
        if (convertView == null) {
            massViewHolder = new MassViewHolder();
            // Inflated against the parent without attaching, so the row's XML layout params apply
            // and the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.team_mass_item , parent , false);
            massViewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_team_mass_icon);
            massViewHolder.rankView = (TextView) convertView.findViewById(R.id.tv_team_mass_rank);
            massViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_team_mass_time);
            massViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_team_mass_text);

            convertView.setTag(massViewHolder);
        } else {
            massViewHolder = (MassViewHolder) convertView.getTag();
        }

        final TeamMassListBean data = massList.get(position);

        // The rank is 1-based: row 0 shows "1" and row 9 shows "10".
        String rank = position + 1 + "";
        massViewHolder.rankView.setText(rank);
        massViewHolder.timeView.setText(DateUtils.formatMonthDayTime(data.getMassData()));
        // The nickname and room id sit between two string resources, e.g. nickname N and room 88
        // become "N(88)" inside a font tag. Html.fromHtml turns that tag into a coloured span.
        String textResult = context.getResources().getString(R.string.army_assemble_at) + "<font color=\"#ff5040\">" +data.getNickName() + "(" + data.getRoomID()  + ")" + "</font>" + context.getResources().getString(R.string.army_assemble_room);
        massViewHolder.textView.setText(Html.fromHtml(textResult));
        imageLoader.displayImage(data.getAvatar(), massViewHolder.avatarView, new CircleAvatarListener(massViewHolder.avatarView));
        // Each bind creates a new click listener that captures the final data, so a recycled row
        // opens the room of the entry it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomLauncher.enterPullStreamRoom(context , data.getRoomID());
            }
        });
        return convertView;
    }

    private class MassViewHolder {
        ImageView avatarView;
        TextView rankView;
        TextView timeView;
        TextView textView;
    }
    /**
     * Rounds the loaded bitmap through Utils.toRoundBitmap; an error leaves the view unchanged.
     */
    public class CircleAvatarListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public CircleAvatarListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            imageView.setImageBitmap(Utils.toRoundBitmap(response.getBitmap(), 0.0F));
        }

    }
}
