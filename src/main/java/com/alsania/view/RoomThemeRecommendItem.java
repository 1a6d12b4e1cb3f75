/*
 * Fills a home-page recommendation block of three square room cells, one large and two small.
 * bindRooms computes the cell sizes from the screen width, normalizes each room's level image
 * value and calls bindItem for each cell. bindItem sizes the cell, loads its images and SVGA
 * animations, sets the live status and click handling, and passes the text fields to bindTextInfo.
 * Clicking a cell logs a navigation event and enters that room.
 */
package com.alsania.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.view.hall.RCRelativeLayout;

import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 首页推荐的数据模块，3个子view
 */
public class RoomThemeRecommendItem extends RelativeLayout {

	/**
	 * Index 0 is the large cell. bindRooms pairs rooms.get(i) with itemIds[i], so the first room
	 * always gets the large size.
	 */
	private int[] itemIds = new int[] { R.id.room_theme_rl1,
			R.id.room_theme_rl2, R.id.room_theme_rl3 };

	private int itemWidth; // 普通格子宽度
	private int firstItemWidth; // 大格子宽度
	private Context context;
	/**
	 * Both values are resolved once per instance from the app resources, in pixels, and feed the
	 * width calculation in bindRooms.
	 */
	private int spacing = (int) ShowSelfApp.getInstance().getResources()
			.getDimension(R.dimen.room_cover_spacing);// 格子之间的间距
	private int borderMargin = (int) ShowSelfApp
			.getInstance()
			.getResources()
			.getDimension(
					R.dimen.room_cover_border_margin);// 格子到屏幕边缘的宽度
	public RoomThemeRecommendItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoomThemeRecommendItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.room_theme_recommend_item, this);
		this.context = context;
	}

	/**
	 * The cell is given LinearLayout params and the avatar RelativeLayout params, so for those
	 * params to apply, the cell's parent must be a LinearLayout and the avatar's parent a
	 * RelativeLayout. bindRooms always passes equal width and height.
	 */
	private void bindItem(int id, final ShowRoomInfo info, int hl_width,
			int hl_height, int livestatus) {
		RelativeLayout layout = (RelativeLayout) findViewById(id);
		layout.setLayoutParams(new LinearLayout.LayoutParams(hl_width,
				hl_height));
		ImageView avatarView = (ImageView) layout
				.findViewById(R.id.iv_room_list_anchor_avatar);
		avatarView.setLayoutParams(new LayoutParams(hl_width, hl_height));
		ImageView grage = (ImageView) layout
				.findViewById(R.id.iv_room_list_anchor_grade);
		TextView member_num = (TextView) layout
				.findViewById(R.id.iv_room_list_anchor_member_num);
		TextView nickName = (TextView) layout
				.findViewById(R.id.iv_room_list_anchor_nickname);
		ImageView iv_bottom_bg = (ImageView) layout
				.findViewById(R.id.iv_bottom_bg);
		ImageView iv_rooms_anchor_lable = (ImageView) layout
				.findViewById(R.id.iv_rooms_anchor_lable);
		LayoutParams iv_bottom_bg_lp = (LayoutParams) iv_bottom_bg
				.getLayoutParams();
		// Pins the bottom background into the last 39dp of the cell. Example: a 330px cell with
		// dp2px(39) = 117 gets a topMargin of 213.
		iv_bottom_bg_lp.topMargin = hl_height - DensityUtils.dp2px(getContext(),39);
		iv_bottom_bg.setLayoutParams(iv_bottom_bg_lp);
		
		RCRelativeLayout rc_helper_layout = (RCRelativeLayout) layout
				.findViewById(R.id.rc_helper_layout);
		rc_helper_layout.setRadius(DensityUtils.dp2px(getContext(), 4));
		
		// The corner mark shows only when the lookup yields a non-empty URL; INVISIBLE keeps the
		// mark's space in the layout.
		String cornMarkurl = ResourceConfig.getCornMark(info.cornerMarkId);
		if (!TextUtils.isEmpty(cornMarkurl)) {
			iv_rooms_anchor_lable.setVisibility(View.VISIBLE);
			ImageLoaderHelper.loadImageNoCache(context, cornMarkurl,
					iv_rooms_anchor_lable);
		} else {
			iv_rooms_anchor_lable.setVisibility(View.INVISIBLE);
		}
		ImageLoaderHelper.loadImageSizedNoCache(context, info.avatar,
				R.drawable.default_room_avatar, R.drawable.default_room_avatar,
				avatarView);
		ImageLoaderHelper.loadImage(context, info.level_url, grage);
		nickName.setText(info.nickname);
		member_num.setText(info.member_num);
		layout.setOnClickListener(new RoomClickListener(info));
		layout.setTag(info);
		RelativeLayout rl_dancer_and_status = (RelativeLayout) layout
				.findViewById(R.id.rl_dancer_and_status);
		TextView tv_status = (TextView) layout
				.findViewById(R.id.tv_anchor_status);
		// The status badge appears only when the caller's livestatus flag and the room's own
		// live_status are both 1; its text then depends on is_mobile.
		if (livestatus == 1 && info.live_status == 1) {
			rl_dancer_and_status.setVisibility(View.VISIBLE);
			if (info.is_mobile == 1) {
				tv_status.setText(getResources().getString(R.string.phone));
			} else {
				tv_status.setText(getResources().getString(R.string.on_line));
			}
		} else {
			rl_dancer_and_status.setVisibility(View.GONE);
		}
		// SVGA动效渲染
		SVGAImageView ivSvgaAvatar = layout
				.findViewById(R.id.iv_svga_avatar);
		SVGAImageView ivSvgaLabel = layout
				.findViewById(R.id.iv_svga_label);
		SVGAImageView ivSvgaTag = layout
				.findViewById(R.id.iv_svga_tag);
		SVGAImageView ivSvgaRedPacket = layout
				.findViewById(R.id.iv_svga_red_packet);
		// All four overlays are hidden first, so a reused cell keeps none from a previous room.
		// Each frame entry of type 2, 3, 5 or 6 then shows its overlay again, and other types are
		// ignored. For a repeated type, the last entry's URL is loaded last.
		ivSvgaAvatar.setVisibility(View.GONE);
		ivSvgaLabel.setVisibility(View.GONE);
		ivSvgaTag.setVisibility(View.GONE);
		ivSvgaRedPacket.setVisibility(View.GONE);
		if (info.getFramePicList() != null
			&& info.getFramePicList().size() > 0) {
			for (int i = 0; i < info.getFramePicList().size(); i++) {
				if (info.getFramePicList().get(i).getType() == 2) {
					// 头像框
					ivSvgaAvatar.setVisibility(View.VISIBLE);
					ImageLoaderHelper.loadSvgaAnimation(
						context,
						info
							.getFramePicList()
							.get(i)
							.getUrl(),
						ivSvgaAvatar);
				} else if (info.getFramePicList().get(i).getType() == 3) {
					// 左上角标
					ivSvgaLabel
						.setVisibility(View.VISIBLE);
					ImageLoaderHelper.loadSvgaAnimation(
						context,
						info
							.getFramePicList()
							.get(i)
							.getUrl(),
						ivSvgaLabel);
				} else if (info.getFramePicList().get(i).getType() == 5) {
					// 直播tag
					ivSvgaTag.setVisibility(View.VISIBLE);
					ImageLoaderHelper.loadSvgaAnimation(
						context,
						info
							.getFramePicList()
							.get(i)
							.getUrl(),
						ivSvgaTag);
				} else if (info.getFramePicList().get(i).getType() == 6) {
					// 红包
					ivSvgaRedPacket
						.setVisibility(View.VISIBLE);
					ImageLoaderHelper.loadSvgaAnimation(
						context,
						info
							.getFramePicList()
							.get(i)
							.getUrl(),
						ivSvgaRedPacket);
				}
			}
		} else { //都不显示
			ivSvgaAvatar.setVisibility(View.GONE);
			ivSvgaLabel.setVisibility(View.GONE);
			ivSvgaTag.setVisibility(View.GONE);
			ivSvgaRedPacket.setVisibility(View.GONE);
		}
		bindTextInfo(layout, info);
	}

	/**
	 * Builds the recommendation label from the two flags, and the family line from up to three
	 * non-empty parts, each followed by a space except the agent name. With no flag set or no part
	 * present, the text becomes an empty string.
	 */
	private void bindTextInfo(RelativeLayout layout, ShowRoomInfo info) {
		TextView tv_recomende_type = layout
				.findViewById(R.id.tv_recommende_type); //推荐 优推 
		TextView tv_tag = (TextView) layout.findViewById(R.id.tv_tag); //标签
		TextView tv_room_family = (TextView) layout
				.findViewById(R.id.tv_room_family); //家族
		StringBuilder typeStr = new StringBuilder();
		if (info.getRecommend() == 1) {
			typeStr.append("推荐 ");
		}
		if (info.getHighRecommend() == 1) {
			typeStr.append("优推 ");
		}
		tv_recomende_type.setText(typeStr.toString());
		tv_tag.setText(info.getTag());
		StringBuilder familyStr = new StringBuilder();
		if (!TextUtils.isEmpty(info.getInterRoomid())) {
			familyStr.append(info.getInterRoomid() + " ");
		}
		if (!TextUtils.isEmpty(info.getFamilyName())) {
			familyStr.append(info.getFamilyName() + " ");
		}
		if (!TextUtils.isEmpty(info.getFamilyAgentName())) {
			familyStr.append(info.getFamilyAgentName());
		}
		tv_room_family.setText(familyStr.toString());
	}
	/**
	 * Example: a screen of 1080 with borderMargin 30 and spacing 15 gives itemWidth (1080 - 60 -
	 * 30) / 3 = 330 and firstItemWidth 675, so the large cell spans two small cells plus one gap.
	 * Integer division drops any remainder.
	 */
	public void bindRooms(List<ShowRoomInfo> rooms, int livestatus) {
		itemWidth = (Utils.getScreenWidth() - borderMargin * 2 - spacing * 2) / 3;
		firstItemWidth = itemWidth * 2 + spacing;
		// Exactly three cells are handled: rooms past the third are ignored, and cells without a
		// room are hidden with GONE.
		for (int i = 0; i < 3; i++) {
			View item = findViewById(itemIds[i]);
			if (i < rooms.size()) {
				item.setVisibility(View.VISIBLE);
				final ShowRoomInfo info = rooms.get(i);
				// A numeric level_url is replaced in place on the ShowRoomInfo by the image
				// resolved from ResourceConfig, so every holder of that object sees the change.
				if (NumberUtils.isNumber(info.level_url)) {
					info.level_url = ResourceConfig.getShallUserGradeExt1Image(Utils
							.parseInt(info.level_url));
				}
				if (i == 0) {
					bindItem(itemIds[i], info, firstItemWidth, firstItemWidth,
							livestatus);
				} else {
					bindItem(itemIds[i], info, itemWidth, itemWidth, livestatus);
				}
			} else {
				item.setVisibility(View.GONE);
			}
		}
	}

	private class RoomClickListener implements OnClickListener {

		private ShowRoomInfo room;

		public RoomClickListener(ShowRoomInfo room) {
			this.room = room;
		}

		@Override
		public void onClick(View v) {
			// While isPullStreamActivityRunning reports true, a click does nothing: no tracking
			// and no launch.
			if (BaseActivity.isPullStreamActivityRunning()) {
				return;
			}
			Tracker.getInstance()
					.track(
							EventBuilder
									.create()
									.withCategory("Navigation")
									.withPage("Tabs")
									.withAction(
											"RoomList")
									.withType(EventType.Click)
									.withParam("tabName",
											"1")
									.withParam("roomId",
											room.roomid).build());
			// The event is tracked before the room is entered, with tabName fixed at "1" and the
			// room id as parameters.
			RoomLauncher.enterPullStreamRoom(context, room.roomid, room.contextMap);
		}

	}
}
