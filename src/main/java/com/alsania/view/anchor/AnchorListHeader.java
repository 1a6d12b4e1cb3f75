/*
 * Shows the top three entries of a ranking list as a header view. Each entry gets an avatar, a
 * name, a level badge and, depending on the rank type, a room number, a rank value or a gift.
 * Callers pass the groups and rank type through setRankData or setRankDataWithSubType. That call
 * sizes and shows the sections for the type, binds the first three groups to their podium slots
 * and wires the click listeners. Tapping a gift or arrow slot expands a panel listing up to two
 * sub-ranked users of that group; the expanded flag and selected index are shared by the expand
 * toggle and the click handler that opens those users. Tapping any entry opens a user card or
 * enters a room, based on its role type.
 */
package com.alsania.view.anchor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.RankDataSet;
import com.alsania.domain.RankUserInfo;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ImageLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates its own layout into itself, so every child view exists as soon as the constructor
 * returns; it handles clicks on its children through its own onClick.
 */
public class AnchorListHeader extends RelativeLayout implements View.OnClickListener {
    private ImageView anchorRankArrow1Image;
    private ImageView anchorRankArrow2Image;
    private TextView anchorRankValue1Text;
    private TextView anchorRankValue2Text;
    private RelativeLayout arrow1Layout;
    private RelativeLayout arrow2Layout;
    private RelativeLayout arrow3Layout;
    private RelativeLayout arrowUpLayout;
    private RelativeLayout arrowsLayout;
    private View bgView1;
    private ImageView firstHeaderImage;
    private TextView firstName;
    private ImageView gift1Image;
    private RelativeLayout gift1Layout;
    private TextView gift1Text;
    private ImageView gift2Image;
    private RelativeLayout gift2Layout;
    private TextView gift2Text;
    private ImageView gift3Image;
    private RelativeLayout gift3Layout;
    private TextView gift3Text;
    private RelativeLayout giftsLayout;
    /**
     * Rank type passed to setRankData. It picks the layout branch in applyLayoutForRankType and
     * decides which row bindRankData fills with rooms, rank values or gifts. It is also sent with
     * each click tracking event.
     */
    private int rankType;
    private RelativeLayout rank1Layout;
    private RelativeLayout rank2Layout;
    private RelativeLayout rank3Layout;
    private RelativeLayout rootLayout;
    private TextView room1Text;
    private RelativeLayout roomsLayout;
    private TextView room2Text;
    private TextView room3Text;
    private ImageView secondHeaderImage;
    private TextView secondName;
    private View subRankBg;
    private RelativeLayout subRank2Layout;
    private ImageView subRankDivider;
    private FrameLayout subRankImg1Frame;
    private FrameLayout subRankImg2Frame;
    private TextView subRankNo1Text;
    private TextView subRankNo2Text;
    private TextView subGiftName1Text;
    private TextView subGiftName2Text;
    private ImageView subGift1Image;
    private ImageView subGift2Image;
    private LinearLayout subRankLayout;
    private ImageView subUserRankLevel1Image;
    private RelativeLayout pkDescriptionsLayout;
    private TextView subUserName1Text;
    private ImageView userHead1Image;
    private TextView subUserName2Text;
    private ImageView userHead2Image;
    private ImageView subUserRankLevel2Image;
    private TextView pkDescription1;
    private TextView pkDescription2;
    private TextView pkDescription3;
    private ImageView thirdHeaderImage;
    private TextView thirdName;
    private ImageView level1Image;
    private ImageView level2Image;
    private ImageView level3Image;
    /**
     * Set only by setRankDataWithSubType and keeps its previous value (initially 0) when
     * setRankData is called directly. For rank types 35 and 36, a value of 2 selects the shorter
     * header without the arrow row.
     */
    private int subType;
    /**
     * One group per podium slot, in order, so index 0 feeds the first slot. Each group supplies
     * its own entry via getOwnRank and the users for the expanded panel via getSubRanks. Replaced
     * by reference on each setRankData call.
     */
    private List<RankDataSet> rankGroups = new ArrayList();
    /**
     * -1 until a panel has been expanded; after that, the group whose sub ranks the panel shows,
     * which onClick reads to resolve taps on the panel rows.
     */
    private int selectedIndex = -1;
    /**
     * Toggle flag for selectSubRank: a second tap on the group already shown collapses the panel
     * instead of re-expanding it.
     */
    private boolean subRankExpanded = false;

    public AnchorListHeader(Context context) {
        this(context, null);
    }

    public AnchorListHeader(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Every view is looked up once here, after inflation. The whole header starts GONE and becomes
     * visible only when setRankData supplies data; the sub-rank background stays GONE until a
     * group is expanded.
     */
    public AnchorListHeader(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.anchor_list_header, this);
        View bgView = findViewById(R.id.v_bg1);
        this.bgView1 = bgView;
        this.rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        this.pkDescriptionsLayout = (RelativeLayout) findViewById(R.id.rl_pk_descriptions);
        this.pkDescription1 = (TextView) findViewById(R.id.tv_pk_description1);
        this.pkDescription2 = (TextView) findViewById(R.id.tv_pk_description2);
        this.pkDescription3 = (TextView) findViewById(R.id.tv_pk_description3);
        this.roomsLayout = (RelativeLayout) findViewById(R.id.rl_rooms);
        this.giftsLayout = (RelativeLayout) findViewById(R.id.rl_gifts);
        this.arrowsLayout = (RelativeLayout) findViewById(R.id.rl_arrows);
        this.rank1Layout = (RelativeLayout) findViewById(R.id.rl_rank1);
        this.rank2Layout = (RelativeLayout) findViewById(R.id.rl_rank2);
        this.rank3Layout = (RelativeLayout) findViewById(R.id.rl_rank3);
        this.gift1Layout = (RelativeLayout) findViewById(R.id.rl_gift1);
        this.gift2Layout = (RelativeLayout) findViewById(R.id.rl_gift2);
        this.gift3Layout = (RelativeLayout) findViewById(R.id.rl_gift3);
        this.subRankLayout = (LinearLayout) findViewById(R.id.ll_sub_rank);
        this.firstHeaderImage = (ImageView) findViewById(R.id.iv_first_header);
        this.secondHeaderImage = (ImageView) findViewById(R.id.iv_second_header);
        this.thirdHeaderImage = (ImageView) findViewById(R.id.iv_third_header);
        this.firstName = (TextView) findViewById(R.id.tv_first_name);
        this.secondName = (TextView) findViewById(R.id.tv_second_name);
        this.thirdName = (TextView) findViewById(R.id.tv_third_name);
        this.room1Text = (TextView) findViewById(R.id.tv_room1);
        this.room2Text = (TextView) findViewById(R.id.tv_room2);
        this.room3Text = (TextView) findViewById(R.id.tv_room3);
        this.level1Image = (ImageView) findViewById(R.id.iv_level1);
        this.level2Image = (ImageView) findViewById(R.id.iv_level2);
        this.level3Image = (ImageView) findViewById(R.id.iv_level3);
        this.arrow1Layout = (RelativeLayout) findViewById(R.id.rl_arrow1);
        this.arrow2Layout = (RelativeLayout) findViewById(R.id.rl_arrow2);
        this.arrow3Layout = (RelativeLayout) findViewById(R.id.rl_arrow3);
        this.gift1Image = (ImageView) findViewById(R.id.iv_gift1);
        this.gift2Image = (ImageView) findViewById(R.id.iv_gift2);
        this.gift3Image = (ImageView) findViewById(R.id.iv_gift3);
        this.gift1Text = (TextView) findViewById(R.id.tv_gift1);
        this.gift2Text = (TextView) findViewById(R.id.tv_gift2);
        this.gift3Text = (TextView) findViewById(R.id.tv_gift3);
        this.subRankBg = findViewById(R.id.v_sub_bg);
        this.subRankNo1Text = (TextView) findViewById(R.id.tv_sub_rank_no1);
        this.subGiftName1Text = (TextView) findViewById(R.id.tv_sub_gift_name1);
        this.subUserName1Text = (TextView) findViewById(R.id.tv_sub_user_name1);
        this.anchorRankValue1Text = (TextView) findViewById(R.id.tv_anchor_rank_value1);
        this.subGift1Image = (ImageView) findViewById(R.id.iv_sub_gift1);
        this.userHead1Image = (ImageView) findViewById(R.id.iv_user_head1);
        // The divider between the two panel rows; selectSubRank shows it only when a group has at
        // least two sub ranks.
        this.subRankDivider = (ImageView) findViewById(R.id.imageView1);
        this.subUserRankLevel1Image = (ImageView) findViewById(R.id.iv_sub_user_rank_lev1);
        this.subRankNo2Text = (TextView) findViewById(R.id.tv_sub_rank_no2);
        this.subGiftName2Text = (TextView) findViewById(R.id.tv_sub_gift_name2);
        this.subUserName2Text = (TextView) findViewById(R.id.tv_sub_user_name2);
        this.anchorRankValue2Text = (TextView) findViewById(R.id.tv_anchor_rank_value2);
        this.subGift2Image = (ImageView) findViewById(R.id.iv_sub_gift2);
        this.userHead2Image = (ImageView) findViewById(R.id.iv_user_head2);
        this.subUserRankLevel2Image = (ImageView) findViewById(R.id.iv_sub_user_rank_lev2);
        this.arrowUpLayout = (RelativeLayout) findViewById(R.id.rl_arrow_up);
        this.subRankImg1Frame = (FrameLayout) findViewById(R.id.fl_sub_rank_img1);
        this.subRankImg2Frame = (FrameLayout) findViewById(R.id.fl_sub_rank_img2);
        this.anchorRankArrow1Image = (ImageView) findViewById(R.id.iv_anchor_rank_arrow1);
        this.anchorRankArrow2Image = (ImageView) findViewById(R.id.iv_anchor_rank_arrow2);
        this.subRank2Layout = (RelativeLayout) findViewById(R.id.rl_sub_rank2);
        this.rootLayout.setVisibility(GONE);
        this.subRankBg.setVisibility(GONE);
    }

    // Sizes the level badges and header backgrounds and shows the sections used by the current rank type
    private void applyLayoutForRankType() {
        // Sizes are in dp via setViewSize, where -1 leaves the width untouched, so only heights of
        // the background and root change. Any type other than 3, 9, 18, 30, 35 and 36 changes
        // nothing and keeps what the XML or an earlier call set.
        int i = this.rankType;
        if (i == 3 || i == 9) {
            setViewSize(this.level1Image, 32, 15);
            setViewSize(this.level2Image, 32, 15);
            setViewSize(this.level3Image, 32, 15);
            this.giftsLayout.setVisibility(GONE);
            this.arrowsLayout.setVisibility(GONE);
            this.roomsLayout.setVisibility(VISIBLE);
            setViewSize(this.bgView1, -1, 109);
            setViewSize(this.rootLayout, -1, 148);
        } else if (i == 18) {
            setViewSize(this.level1Image, 32, 15);
            setViewSize(this.level2Image, 32, 15);
            setViewSize(this.level3Image, 32, 15);
            this.giftsLayout.setVisibility(GONE);
            this.arrowsLayout.setVisibility(GONE);
            // Only type 18 shows the description row. Its extra 24 dp in the background (133 vs
            // 109) and root (172 vs 148) heights make room for it.
            this.pkDescriptionsLayout.setVisibility(VISIBLE);
            this.roomsLayout.setVisibility(VISIBLE);
            setViewSize(this.bgView1, -1, 133);
            setViewSize(this.rootLayout, -1, 172);
        } else if (i == 30) {
            // Type 30 badges are 2 dp wider than those of types 3, 9 and 18; the room row keeps
            // whatever visibility it already has.
            setViewSize(this.level1Image, 34, 15);
            setViewSize(this.level2Image, 34, 15);
            setViewSize(this.level3Image, 34, 15);
            setViewSize(this.bgView1, -1, 105);
            setViewSize(this.rootLayout, -1, 144);
            this.giftsLayout.setVisibility(GONE);
            this.arrowsLayout.setVisibility(GONE);
        } else if (i == 35 || i == 36) {
            // Type 35 uses 32 dp wide badges and type 36 uses 34 dp, so rankType 36 gives
            // levelWidth 34.
            int levelWidth = i == 35 ? 32 : 34;
            setViewSize(this.level1Image, levelWidth, 15);
            setViewSize(this.level2Image, levelWidth, 15);
            setViewSize(this.level3Image, levelWidth, 15);
            // Sub type 2 drops the arrow row, which takes 10 dp off both heights (123/162 instead
            // of 133/172).
            if (this.subType == 2) {
                setViewSize(this.bgView1, -1, 123);
                setViewSize(this.rootLayout, -1, 162);
                this.arrowsLayout.setVisibility(GONE);
            } else {
                setViewSize(this.bgView1, -1, 133);
                setViewSize(this.rootLayout, -1, 172);
                this.arrowsLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Expands or collapses the panel below the podium for one group. It returns early when the
     * index is past the end of rankGroups or that group has no sub ranks, so empty groups never
     * expand. If the panel is collapsed or shows another group, it switches to this group; a
     * repeat tap on the group already shown falls through to the collapse at the end.
     */
    @SuppressLint({"SetTextI18n"})
    private void selectSubRank(int groupIndex) {
        if (this.rankGroups.size() <= groupIndex || this.rankGroups.get(groupIndex).getSubRanks().size() == 0) {
            return;
        }
        if (!this.subRankExpanded || this.selectedIndex == -1 || this.selectedIndex != groupIndex) {
            this.subRankExpanded = true;
            this.selectedIndex = groupIndex;
            // The arrows become INVISIBLE rather than GONE, so they keep their space while the
            // panel is open.
            this.arrowsLayout.setVisibility(INVISIBLE);
            // Each of the three slots has its own background drawable; an index above 2 keeps the
            // previous background.
            if (groupIndex == 0) {
                this.subRankBg.setBackgroundResource(R.drawable.anchor_rank_top_sub_rank1);
            } else if (groupIndex == 1) {
                this.subRankBg.setBackgroundResource(R.drawable.anchor_rank_top_sub_rank2);
            } else if (groupIndex == 2) {
                this.subRankBg.setBackgroundResource(R.drawable.anchor_rank_top_sub_rank3);
            }
            this.subRankBg.setVisibility(VISIBLE);
            this.subRankLayout.setVisibility(VISIBLE);
            ArrayList<RankUserInfo> subRanks = this.rankGroups.get(groupIndex).getSubRanks();
            // One sub rank gives a 106 dp panel at a 138 dp top margin and a 237 dp root, with the
            // second row and divider hidden. With two or more, the next block overwrites these
            // with 174 dp, 126 dp and 305 dp and shows the second row; entries past index 1 are
            // never displayed.
            if (subRanks.size() > 0) {
                setViewSize(this.subRankBg, -1, 106);
                setTopMargin(this.subRankBg, 138);
                setViewSize(this.rootLayout, -1, 237);
                this.subRankDivider.setVisibility(GONE);
                this.subRank2Layout.setVisibility(GONE);
                RankUserInfo rankUserInfo = subRanks.get(0);
                this.subRankNo1Text.setBackgroundResource(R.drawable.rank_child_silver);
                // Gift, avatar and level images load from the entry's URLs through
                // ImageLoaderHelper, with the avatar cropped to a circle.
                ImageLoaderHelper.loadImage(getContext(), rankUserInfo.getGiftImage(), this.subGift1Image);
                ImageLoaderHelper.loadImageCircle(getContext(), rankUserInfo.getAvatar(), this.userHead1Image);
                ImageLoaderHelper.loadImage(getContext(), rankUserInfo.getCreditUrl(), this.subUserRankLevel1Image);
                this.subGiftName1Text.setText(rankUserInfo.getGiftName());
                this.subUserName1Text.setText(rankUserInfo.getNickname());
                this.anchorRankValue1Text.setText(rankUserInfo.getRankValue());
            }
            if (subRanks.size() > 1) {
                setViewSize(this.subRankBg, -1, 174);
                setTopMargin(this.subRankBg, 126);
                setViewSize(this.rootLayout, -1, 305);
                this.subRankDivider.setVisibility(VISIBLE);
                this.subRank2Layout.setVisibility(VISIBLE);
                RankUserInfo rankUserInfo2 = subRanks.get(1);
                this.subRankNo2Text.setBackgroundResource(R.drawable.rank_child_copper);
                ImageLoaderHelper.loadImage(getContext(), rankUserInfo2.getGiftImage(), this.subGift2Image);
                ImageLoaderHelper.loadImageCircle(getContext(), rankUserInfo2.getAvatar(), this.userHead2Image);
                ImageLoaderHelper.loadImage(getContext(), rankUserInfo2.getCreditUrl(), this.subUserRankLevel2Image);
                this.subGiftName2Text.setText(rankUserInfo2.getGiftName());
                this.subUserName2Text.setText(rankUserInfo2.getNickname());
                this.anchorRankValue2Text.setText(rankUserInfo2.getRankValue());
                return;
            }
            return;
        }
        // Reached only when this same group is already expanded.
        this.subRankExpanded = false;
        hideSubRank();
    }

    /**
     * Fills the podium from the own ranks of the first three groups. Every avatar and gift slot is
     * first reset to the default head icon, so a slot with no group does not keep an image from an
     * earlier call; names and texts are not reset. For rank types 18, 30 and 36, level badges load
     * through the ImageLoader singleton with an ImageLoadListener; other types use
     * ImageLoaderHelper.loadImage.
     */
    private void bindRankData() {
        ImageLoaderHelper.loadResImageCircle(getContext(), R.drawable.rank_item_head_icon_default, this.firstHeaderImage);
        ImageLoaderHelper.loadResImageCircle(getContext(), R.drawable.rank_item_head_icon_default, this.secondHeaderImage);
        ImageLoaderHelper.loadResImageCircle(getContext(), R.drawable.rank_item_head_icon_default, this.thirdHeaderImage);
        ImageLoaderHelper.loadResImage(getContext(), R.drawable.rank_item_head_icon_default, this.gift1Image);
        ImageLoaderHelper.loadResImage(getContext(), R.drawable.rank_item_head_icon_default, this.gift2Image);
        ImageLoaderHelper.loadResImage(getContext(), R.drawable.rank_item_head_icon_default, this.gift3Image);
        if (this.rankGroups.size() > 0) {
            ImageLoaderHelper.loadImageRoundedSized(getContext(), this.rankGroups.get(0).getOwnRank().getAvatar(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, this.firstHeaderImage);
            if (this.rankType == 18 || this.rankType == 30 || this.rankType == 36) {
                ImageLoader.getInstance(getContext()).displayImage(this.rankGroups.get(0).getOwnRank().getCreditUrl(), this.level1Image, new ImageLoadListener(this.level1Image, 2, getContext()));
            } else {
                ImageLoaderHelper.loadImage(getContext(), this.rankGroups.get(0).getOwnRank().getCreditUrl(), this.level1Image);
            }
            this.firstName.setText(this.rankGroups.get(0).getOwnRank().getNickname());
        }
        if (this.rankGroups.size() > 1) {
            ImageLoaderHelper.loadImageRoundedSized(getContext(), this.rankGroups.get(1).getOwnRank().getAvatar(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, this.secondHeaderImage);
            if (this.rankType == 18 || this.rankType == 30 || this.rankType == 36) {
                ImageLoader.getInstance(getContext()).displayImage(this.rankGroups.get(1).getOwnRank().getCreditUrl(), this.level2Image, new ImageLoadListener(this.level2Image, 2, getContext()));
            } else {
                ImageLoaderHelper.loadImage(getContext(), this.rankGroups.get(1).getOwnRank().getCreditUrl(), this.level2Image);
            }
            this.secondName.setText(this.rankGroups.get(1).getOwnRank().getNickname());
        }
        if (this.rankGroups.size() > 2) {
            ImageLoaderHelper.loadImageRoundedSized(getContext(), this.rankGroups.get(2).getOwnRank().getAvatar(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, this.thirdHeaderImage);
            if (this.rankType == 18 || this.rankType == 30 || this.rankType == 36) {
                ImageLoader.getInstance(getContext()).displayImage(this.rankGroups.get(2).getOwnRank().getCreditUrl(), this.level3Image, new ImageLoadListener(this.level3Image, 2, getContext()));
            } else {
                ImageLoaderHelper.loadImage(getContext(), this.rankGroups.get(2).getOwnRank().getCreditUrl(), this.level3Image);
            }
            this.thirdName.setText(this.rankGroups.get(2).getOwnRank().getNickname());
        }
        // A second pass per type fills the room row or the gift row. Types 3 and 9 show room ids,
        // type 18 shows rank values in the room text views, and types 35 and 36 show gift images
        // with rank values. The early returns only skip the remaining slots once the list runs
        // out; with two groups, the third slot's text stays as it was.
        int i = this.rankType;
        if (i == 3) {
            if (this.rankGroups.size() > 0) {
                this.room1Text.setText(String.valueOf(this.rankGroups.get(0).getOwnRank().getRoomId()));
            }
            if (this.rankGroups.size() > 1) {
                this.room2Text.setText(String.valueOf(this.rankGroups.get(1).getOwnRank().getRoomId()));
            }
            if (this.rankGroups.size() <= 2) {
                return;
            }
            this.room3Text.setText(String.valueOf(this.rankGroups.get(2).getOwnRank().getRoomId()));
        } else if (i == 9) {
            // Type 9 stops at once on an empty list, which gives the same result as type 3's
            // separate size checks.
            if (this.rankGroups.size() <= 0) {
                return;
            }
            this.room1Text.setText(String.valueOf(this.rankGroups.get(0).getOwnRank().getRoomId()));
            if (this.rankGroups.size() > 1) {
                this.room2Text.setText(String.valueOf(this.rankGroups.get(1).getOwnRank().getRoomId()));
            }
            if (this.rankGroups.size() <= 2) {
                return;
            }
            this.room3Text.setText(String.valueOf(this.rankGroups.get(2).getOwnRank().getRoomId()));
        } else if (i == 18) {
            if (this.rankGroups.size() > 0) {
                this.room1Text.setText(String.valueOf(this.rankGroups.get(0).getOwnRank().getRankValue()));
            }
            if (this.rankGroups.size() > 1) {
                this.room2Text.setText(String.valueOf(this.rankGroups.get(1).getOwnRank().getRankValue()));
            }
            if (this.rankGroups.size() <= 2) {
                return;
            }
            this.room3Text.setText(String.valueOf(this.rankGroups.get(2).getOwnRank().getRankValue()));
        } else if (i == 35) {
            if (this.rankGroups.size() > 0) {
                // Gift images pass the default head icon for both drawable arguments, as the
                // avatars do.
                ImageLoaderHelper.loadImageSizedNoCache(getContext(), this.rankGroups.get(0).getOwnRank().getGiftImage(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, this.gift1Image);
                this.gift1Text.setText(String.valueOf(this.rankGroups.get(0).getOwnRank().getRankValue()));
            }
            if (this.rankGroups.size() > 1) {
                ImageLoaderHelper.loadImageSizedNoCache(getContext(), this.rankGroups.get(1).getOwnRank().getGiftImage(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, this.gift2Image);
                this.gift2Text.setText(String.valueOf(this.rankGroups.get(1).getOwnRank().getRankValue()));
            }
            if (this.rankGroups.size() <= 2) {
                return;
            }
            ImageLoaderHelper.loadImageSizedNoCache(getContext(), this.rankGroups.get(2).getOwnRank().getGiftImage(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, this.gift3Image);
            this.gift3Text.setText(String.valueOf(this.rankGroups.get(2).getOwnRank().getRankValue()));
        } else if (i == 36) {
            if (this.rankGroups.size() > 0) {
                ImageLoaderHelper.loadImageSizedNoCache(getContext(), this.rankGroups.get(0).getOwnRank().getGiftImage(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, this.gift1Image);
                this.gift1Text.setText(String.valueOf(this.rankGroups.get(0).getOwnRank().getRankValue()));
            }
            if (this.rankGroups.size() > 1) {
                ImageLoaderHelper.loadImageSizedNoCache(getContext(), this.rankGroups.get(1).getOwnRank().getGiftImage(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, this.gift2Image);
                this.gift2Text.setText(String.valueOf(this.rankGroups.get(1).getOwnRank().getRankValue()));
            }
            if (this.rankGroups.size() <= 2) {
                return;
            }
            ImageLoaderHelper.loadImageSizedNoCache(getContext(), this.rankGroups.get(2).getOwnRank().getGiftImage(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, this.gift3Image);
            this.gift3Text.setText(String.valueOf(this.rankGroups.get(2).getOwnRank().getRankValue()));
        }
    }

    /**
     * Every clickable child routes to this view's onClick. This runs on every setRankData call and
     * simply re-registers the same listener.
     */
    private void bindClickListeners() {
        this.arrow1Layout.setOnClickListener(this);
        this.arrow2Layout.setOnClickListener(this);
        this.arrow3Layout.setOnClickListener(this);
        this.gift1Layout.setOnClickListener(this);
        this.gift2Layout.setOnClickListener(this);
        this.gift3Layout.setOnClickListener(this);
        this.rank1Layout.setOnClickListener(this);
        this.rank2Layout.setOnClickListener(this);
        this.rank3Layout.setOnClickListener(this);
        this.arrowUpLayout.setOnClickListener(this);
        this.subRankImg1Frame.setOnClickListener(this);
        this.subRankImg2Frame.setOnClickListener(this);
        this.anchorRankArrow1Image.setOnClickListener(this);
        this.anchorRankArrow2Image.setOnClickListener(this);
    }

    /**
     * Collapses the panel and restores visible arrows and the 133/172 dp heights whatever the rank
     * type; these match the default type 35/36 layout.
     */
    private void hideSubRank() {
        this.subRankBg.setVisibility(GONE);
        this.subRankLayout.setVisibility(GONE);
        this.arrowsLayout.setVisibility(VISIBLE);
        setViewSize(this.bgView1, -1, 133);
        setViewSize(this.rootLayout, -1, 172);
    }

    /**
     * The view must sit in a RelativeLayout, since the cast requires RelativeLayout params. The
     * margin is converted with DensityUtils.dp2px, and the params are reapplied so the change
     * triggers a new layout.
     */
    public void setTopMargin(View view, int topMarginDp) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(topMarginDp);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Sets width and height in dp; passing -1 for either leaves that dimension unchanged, which
     * lets callers keep match-parent or XML widths. Like setTopMargin, it requires RelativeLayout
     * params and reapplies them to request a layout.
     */
    public void setViewSize(View view, int widthDp, int heightDp) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (widthDp != -1) {
            layoutParams.width = DensityUtils.dp2px(widthDp);
        }
        if (heightDp != -1) {
            layoutParams.height = DensityUtils.dp2px(heightDp);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Opens an entry by its role type. Type 2 opens the user card for its uid after a login check;
     * type 1 enters its room via RoomLauncher; any other role type does nothing. Both paths log a
     * Ranking click event carrying the current rank type and sub type.
     */
    public void onRankEntryClick(RankUserInfo rankUserInfo) {
        if (rankUserInfo.getRoleType() == 2) {
            // Casts the context to Activity, so the header must live in an Activity context. When
            // login is needed, the method stops before tracking or navigation.
            if (LoginListDialogActivity.needLogin((Activity) getContext())) {
                return;
            }
            Tracker.getInstance().track(EventBuilder.create().withCategory("Ranking").withPage("RankingList").withAction("User").withType(EventType.Click).withParam("rankTypeId", Integer.valueOf(this.rankType)).withParam("subtype", Integer.valueOf(this.subType)).withParam("uid", Integer.valueOf(rankUserInfo.getUid())).build());
            Intent intent = new Intent();
            intent.setClass(getContext(), CardActivity.class);
            Bundle bundle = new Bundle();
            // The card receives the user's uid under the extra key "id".
            bundle.putInt("id", rankUserInfo.getUid());
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else if (rankUserInfo.getRoleType() == 1) {
            Tracker.getInstance().track(EventBuilder.create().withCategory("Ranking").withPage("RankingList").withAction("Room").withType(EventType.Click).withParam("rankTypeId", Integer.valueOf(this.rankType)).withParam("subtype", Integer.valueOf(this.subType)).withParam("roomId", Integer.valueOf(rankUserInfo.getRoomId())).build());
            RoomLauncher.enterPullStreamRoom(getContext(), rankUserInfo.getRoomId());
        }
    }

    /**
     * Main entry point: stores the list and type, shows the header, hides the panel, then lays
     * out, binds data and wires clicks. An empty list still shows the header with default icons,
     * because every binding step checks the list size first.
     */
    public void setRankData(List<RankDataSet> list, int rankType) {
        this.rankGroups = list;
        this.rankType = rankType;
        this.rootLayout.setVisibility(VISIBLE);
        this.subRankBg.setVisibility(GONE);
        this.subRankLayout.setVisibility(GONE);
        applyLayoutForRankType();
        bindRankData();
        bindClickListeners();
    }

    /**
     * subType must be stored before setRankData runs, since applyLayoutForRankType reads it for
     * types 35 and 36.
     */
    public void setRankDataWithSubType(List<RankDataSet> list, int rankType, int subType) {
        this.rankGroups = list;
        this.subType = subType;
        setRankData(list, rankType);
    }

    /**
     * Dispatches clicks by view id. The panel row frames and their arrows read the sub rank at
     * index 0 or 1 of the selected group. An arrow and a gift slot at the same position expand the
     * same group. The podium slots check the list size, so a missing group is ignored, then fall
     * through to the shared call at the end with that group's own rank.
     */
    @Override // android.view.View.OnClickListener
    @SuppressLint({"SetTextI18n"})
    public void onClick(View view) {
        RankDataSet rankDataSet;
        switch (view.getId()) {
            case R.id.iv_anchor_rank_arrow1:
            case R.id.fl_sub_rank_img1:
                // These views are visible only after selectSubRank has set selectedIndex to a
                // group with sub ranks; the second row shows only when that group has at least
                // two.
                RankUserInfo rankUserInfo = this.rankGroups.get(this.selectedIndex).getSubRanks().get(0);
                onRankEntryClick(rankUserInfo);
                return;
            case R.id.iv_anchor_rank_arrow2:
            case R.id.fl_sub_rank_img2:
                RankUserInfo rankUserInfo2 = this.rankGroups.get(this.selectedIndex).getSubRanks().get(1);
                onRankEntryClick(rankUserInfo2);
                return;
            case R.id.rl_arrow1:
                selectSubRank(0);
                return;
            case R.id.rl_arrow2:
                selectSubRank(1);
                return;
            case R.id.rl_arrow3:
                selectSubRank(2);
                return;
            case R.id.rl_arrow_up:
                hideSubRank();
                return;
            case R.id.rl_gift1:
                selectSubRank(0);
                return;
            case R.id.rl_gift2:
                selectSubRank(1);
                return;
            case R.id.rl_gift3:
                selectSubRank(2);
                return;
            case R.id.rl_rank1:
                if (this.rankGroups.size() < 1) {
                    return;
                }
                rankDataSet = this.rankGroups.get(0);
                break;
            case R.id.rl_rank2:
                if (this.rankGroups.size() < 2) {
                    return;
                }
                rankDataSet = this.rankGroups.get(1);
                break;
            case R.id.rl_rank3:
                if (this.rankGroups.size() < 3) {
                    return;
                }
                rankDataSet = this.rankGroups.get(2);
                break;
            default:
                return;
        }
        // Reached only from the three podium cases, each of which sets rankDataSet before
        // breaking.
        onRankEntryClick(rankDataSet.getOwnRank());
    }

    /**
     * Puts the same string on all three description views. Tab positions 1 and 2 pick their own
     * strings; any other position uses pk_description0.
     */
    public void setPKDescription(int tabPosition) {
        if (this.pkDescription1 != null) {
            int descriptionRes = R.string.pk_description0;
            if (tabPosition == 1) {
                descriptionRes = R.string.pk_description1;
            } else if (tabPosition == 2) {
                descriptionRes = R.string.pk_description2;
            }
            String string = getResources().getString(descriptionRes);
            this.pkDescription1.setText(string);
            this.pkDescription2.setText(string);
            this.pkDescription3.setText(string);
        }
    }
}
