/*
 * Shows a smaller badge with a background, title text, a row of digit images for the level and an
 * optional title image. Each constructor inflates the layout without a parent and adds it as a
 * child, and findViewById reaches it through that extra level. setBadge fills the badge;
 * setArmyTitle shows or hides the title image and sets the badge area width to match.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.utils.DensityUtils;

/**
 * 小号军团徽标View
 */
public class ArmyBadgeViewSmall extends RelativeLayout {
    private int[] digitDrawables = new int[]{R.drawable.showself_team_teamlevel_num_0,
            R.drawable.showself_team_teamlevel_num_1, R.drawable.showself_team_teamlevel_num_2,
            R.drawable.showself_team_teamlevel_num_3, R.drawable.showself_team_teamlevel_num_4,
            R.drawable.showself_team_teamlevel_num_5, R.drawable.showself_team_teamlevel_num_6,
            R.drawable.showself_team_teamlevel_num_7, R.drawable.showself_team_teamlevel_num_8,
            R.drawable.showself_team_teamlevel_num_9,};
    /**
     * The context passed in, used for image loading and dp conversion.
     */
    private Context context;

    public ArmyBadgeViewSmall(Context context) {
        super(context);
        this.context = context;
        // With a null root the layout's own root params are not applied, and addView gives it
        // default ones.
        View view = inflate(context, R.layout
                .army_badge_audience_list_layout, null);
        addView(view);
    }

    public ArmyBadgeViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = inflate(context, R.layout
                .army_badge_audience_list_layout, null);
        addView(view);
    }

    public ArmyBadgeViewSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = inflate(context, R.layout
                .army_badge_audience_list_layout, null);
        addView(view);
    }

    /**
     * 动态添加数字图片
     */
    private void addDigitView(int digitDrawable, LinearLayout linearLayout) {

        ImageView digitImageView = new ImageView(context);
        // Digits are 5x7 dp with no margin, whatever the level.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(context, 5), DensityUtils
                .dp2px(context, 7));
        digitImageView.setBackgroundResource(digitDrawable);
        linearLayout.addView(digitImageView,layoutParam);
    }

    /**
     * 设置徽章
     */
    public void setBadge(int level, String badgeTitle, String badgeBackground) {
        String number = String.valueOf(level);
        //数字部分
        LinearLayout llBadgeNum = (LinearLayout) findViewById(R.id.ll_team_group_badge_number);
        //徽章名字部分
        TextView textBadgeName = (TextView) findViewById(R.id.tv_team_group_badge);
        //徽章背景部分
        ImageView imageViewBackground = (ImageView) findViewById(R.id.iv_team_group_badge);

        textBadgeName.setText(badgeTitle);
        // A null URL shows the local no-badge drawable; otherwise the URL goes to ImageLoader.
        if (badgeBackground == null) {
            imageViewBackground.setBackgroundResource(R.drawable.army_no_badge_bg);
        } else {
            ImageLoader.getInstance(context).displayImage(badgeBackground, imageViewBackground);
        }
        //动态添加数字图片
        llBadgeNum.removeAllViews();
        // Negative levels show no digits; otherwise each character of the decimal string, minus
        // '0', indexes digitDrawables, so 305 gives indexes 3, 0 and 5.
        if (level >= 0) {
            for (int i = 0; i < number.length(); i++) {
                char index = number.charAt(i);
                index = (char) (index - '0');
                if (index < 10) {
                    addDigitView(digitDrawables[index], llBadgeNum);
                }
            }

        }
    }

    /**
     * 设置称号图片
     */
    public void setArmyTitle(String armyTitle) {
        ImageView imageView = (ImageView) findViewById(R.id.iv_team_group_title);
        int visibility;
        // A non-null title is loaded into the title image and the badge area widens to 55dp; null
        // hides the title with GONE, freeing its space, and narrows the area to 35dp.
        if (armyTitle != null) {
            visibility = View.VISIBLE;
            ImageLoader.getInstance(context).displayImage(armyTitle, imageView);
            RelativeLayout rlBadge = (RelativeLayout) findViewById(R.id.rl_team_group_badge);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rlBadge.getLayoutParams();
            param.width = DensityUtils.dp2px(context, 55);
            rlBadge.setLayoutParams(param);
        }else {
            visibility = View.GONE;
            RelativeLayout rlBadge = (RelativeLayout) findViewById(R.id.rl_team_group_badge);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rlBadge.getLayoutParams();
            param.width = DensityUtils.dp2px(context, 35);
            rlBadge.setLayoutParams(param);
        }
        imageView.setVisibility(visibility);
    }
}
