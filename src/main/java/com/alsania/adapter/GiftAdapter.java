/*
 * Shows a gift ranking as a list of GiftRankUser rows, with a holder cached in each row's tag. The
 * rank badge depends only on position: the first three rows show 1, 2 and 3, and later rows hide
 * the badge. The time view shows the beauty_add string followed by the item's gift count, and the
 * extra image view is hidden on every bind. The list is held by reference and is never
 * null-checked.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.GiftRankUser;
import com.alsania.utils.Utils;

import java.util.List;

public class GiftAdapter extends BaseAdapter {

    // the context of use
    private Context context;

    // the list of data provided
    private List<GiftRankUser> data;

    // the imageloader of global
    ImageLoader imageLoader;

    // the inflater used to generate the view
    LayoutInflater inflater;

    /**
     * construct the GiftAdapter
     *
     * @param context
     * @param data
     */
    public GiftAdapter(Context context, List<GiftRankUser> data) {
        this.context = context;
        this.data = data;
        this.imageLoader = ImageLoader.getInstance(context);
        // The inflater is fetched once and reused for every row instead of per getView call.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list fails here, so the caller must supply a list.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row positions serve as ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        // A fresh row is inflated and its child views cached; recycled rows fetch the cached
        // holder from the tag.
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = inflater.inflate(R.layout.relation_lv_gift_item,
                    null);
            holder.rankTop = (TextView) convertView
                    .findViewById(R.id.tv_relation_gift_top);
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.iv_relation_gift_avatar);
            holder.nickname = (TextView) convertView
                    .findViewById(R.id.tv_relation_gift_nickname);
            holder.genderAge = (TextView) convertView
                    .findViewById(R.id.tv_relation_gift_gender_age);
            holder.star = (TextView) convertView
                    .findViewById(R.id.tv_relation_gift_star);
            holder.signature = (TextView) convertView
                    .findViewById(R.id.tv_relation_gift_shuoshuo);
            holder.time = (TextView) convertView
                    .findViewById(R.id.tv_relation_gift_time);
            holder.image = (TextView) convertView
                    .findViewById(R.id.tv_relation_gift_image);
            // The holder must be set here, because the else branch casts the tag back for every
            // recycled row.
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        // set the rank view
        holder.rankTop.setVisibility(View.VISIBLE);
        // Because the badge comes from the position, the list order is the ranking; for example
        // position 1 shows "2" and position 3 hides the badge.
        switch (position) {
            case 0:
                holder.rankTop.setText("1");
                break;
            case 1:
                holder.rankTop.setText("2");
                break;
            case 2:
                holder.rankTop.setText("3");
                break;
            default:
                // INVISIBLE rather than GONE keeps the badge's space in the row.
                holder.rankTop.setVisibility(View.INVISIBLE);
                break;
        }

        // set the avatar of user
        imageLoader.displayImage(data.get(position).getAvatar(),
                holder.avatar);

        // set the nickname
        holder.nickname.setText(data.get(position).getNickname());

        // set the age and gender
        if (data.get(position).getGender() == 1) {
            holder.genderAge.setBackgroundResource(R.drawable.male_age_bg);
            // No space precedes the symbol here; an age of 24 with gender 1 reads "24♂", and any
            // gender other than 1 gets the female symbol.
            holder.genderAge.setText("" + Utils.getAge(data.get(position).getBirthday())
                    + "♂");
        } else {
            holder.genderAge.setBackgroundResource(R.drawable.female_age_bg);
            holder.genderAge.setText("" + Utils.getAge(data.get(position).getBirthday())
                    + "♀");
        }
        // The constellation background is the same drawable for every gender.
        holder.star.setBackgroundResource(R.drawable.female_star_bg);
        holder.star.setText(""
                + Utils.getConstellation(data.get(position).getBirthday()));

        // set the praise
        holder.signature.setText(data.get(position).getSignature());

        // set the today's gift num
        holder.time.setText(context.getString(R.string.beauty_add)
                + data.get(position).getGiftNum() + "");

        // The image view is hidden on each bind, so it never shows in this list.
        holder.image.setVisibility(View.INVISIBLE);
        return convertView;
    }

    private class GiftViewHolder {

        // the rank num
        TextView rankTop;

        ImageView avatar;

        // the nickname of user
        TextView nickname;

        // the gender and age of user
        TextView genderAge;

        // the location or star of user
        TextView star;

        // the praise text of user
        TextView signature;

        // the gift num of usr
        TextView time;

        // the image of user
        TextView image;

    }

}
