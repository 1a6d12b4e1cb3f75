/*
 * Shows a badge made of a background image, a title text and the level drawn as one image per
 * decimal digit, all taken from an inflated layout. setBadge fills these parts and rebuilds the
 * digit row; setBgParams resizes them for a given badge height.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.utils.DensityUtils;

/**
 * 军团徽标View
 */
public class ArmyBadgeView extends RelativeLayout {
    /**
     * Index i holds the drawable for digit i, so a digit's numeric value is its index.
     */
    private int[] digitDrawables = new int[]{R.drawable.showself_team_teamlevel_num_0,
            R.drawable.showself_team_teamlevel_num_1, R.drawable.showself_team_teamlevel_num_2,
            R.drawable.showself_team_teamlevel_num_3, R.drawable.showself_team_teamlevel_num_4,
            R.drawable.showself_team_teamlevel_num_5, R.drawable.showself_team_teamlevel_num_6,
            R.drawable.showself_team_teamlevel_num_7, R.drawable.showself_team_teamlevel_num_8,
            R.drawable.showself_team_teamlevel_num_9,};

    public ArmyBadgeView(Context context) {
        this(context, null);
    }

    public ArmyBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attachToRoot true puts the layout's children straight into this view, so findViewById on it
     * finds them.
     */
    public ArmyBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.army_badge_layout, this, true);

    }

    /**
     * 动态添加数字图片
     */
    private void addDigitView(int digitDrawable, LinearLayout linearLayout, int badgeNumber) {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(5.0F), DensityUtils.dp2px(7.0F));
        // A level below 10 has one digit, which gets a 5dp left margin; multi-digit levels get
        // none. Each digit image is 5x7 dp.
        if (badgeNumber < 10) {
            layoutParam.leftMargin = DensityUtils.dp2px(5.0F);
        }
        ImageView digitImageView = new ImageView(getContext());
        digitImageView.setBackgroundResource(digitDrawable);
        linearLayout.addView(digitImageView, layoutParam);
    }


    /**
     * 设置徽章
     */
    public void setBadge(int armyLevel, String armyTitle, String armyBadge) {
        String number = String.valueOf(armyLevel);
        //数字部分
        LinearLayout llBadgeNum = (LinearLayout) findViewById(R.id.ll_team_group_badge_number);
        //徽章名字部分
        TextView textBadgeName = (TextView) findViewById(R.id.tv_team_group_badge);
        //徽章背景部分
        ImageView imageViewBackground = (ImageView) findViewById(R.id.iv_team_group_badge);

        textBadgeName.setText(armyTitle);
        // A null badge URL shows the local no-badge drawable; any other value, empty included,
        // goes to ImageLoader.displayImage.
        if (armyBadge == null) {
            imageViewBackground.setBackgroundResource(R.drawable.army_no_badge_bg);
        } else {
            ImageLoader.getInstance(getContext()).displayImage(armyBadge, imageViewBackground);
        }
        //动态添加数字图片
        llBadgeNum.removeAllViews();
        // Negative levels show no digits. Example: level 12 becomes "12", and subtracting '0' from
        // each character gives indexes 1 and 2; every digit character maps into 0..9.
        if (armyLevel >= 0) {
            for (int i = 0; i < number.length(); i++) {
                char index = number.charAt(i);
                index = (char) (index - '0');
                if (index < 10) {
                    addDigitView(digitDrawables[index], llBadgeNum, armyLevel);
                }
            }
        }

    }

    public void setBgParams(int bageHeight){
        //BG部分
        RelativeLayout relativeLayout= (RelativeLayout) findViewById(R.id.rl_team_group_badge);
        int width=DensityUtils.dp2px(getContext(),20);
        ViewGroup.LayoutParams params=relativeLayout.getLayoutParams();
        // Multiplying before dividing keeps the 62/28 ratio instead of truncating it to 2; at
        // density 2, 40*62/28 gives 88 px.
        params.width=width*62/28;
        params.height=bageHeight;
        //name部分
        ImageView imageViewName= (ImageView) findViewById(R.id.iv_team_group_badge);
        // These sizes edit the existing params objects in place; the width is the 15dp pixel
        // height scaled by 36/15.
        imageViewName.getLayoutParams().height=DensityUtils.dp2px(getContext(),15);
        imageViewName.getLayoutParams().width=DensityUtils.dp2px(getContext(),15)*36/15;

        TextView textView= (TextView) findViewById(R.id.tv_team_group_badge);
        float textSize=11;
        // setTextSize(float) takes the size in sp.
        textView.setTextSize(textSize);

        //数字部分
        LinearLayout linearLayout= (LinearLayout) findViewById(R.id.ll_team_group_badge_number);
        RelativeLayout.LayoutParams layoutParams= (LayoutParams) linearLayout.getLayoutParams();
        // The left margin is the badge width for this height, bageHeight*62/28, less 12dp, with a
        // -2dp bottom margin. Example: height 56 px at density 2 gives 124-24=100 px.
        layoutParams.setMargins(bageHeight*62/28-DensityUtils.dp2px(getContext(),6)*2,0,0,DensityUtils.dp2px(getContext(),-2));
        linearLayout.setLayoutParams(layoutParams);

    }

}
