/*
 * Renders the title row above a room theme section on the home page, and its "more" button opens
 * that theme's full room list. setInfoValue decides the row's content and height from a
 * ShowRoomThemeInfo and stores that info for the click handler.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.ui.RoomListActivity;
import com.alsania.utils.DensityUtils;

/**
 * 首页 之房间模块中的 房间标题ui
 */
public class RoomThemeTitleItem extends RelativeLayout {

	private RelativeLayout moreLayout;
	private TextView textView;
	private RelativeLayout titleLayout;
	private ImageView titleIcon;
	private ShowRoomThemeInfo themeInfo;
	private Context context;
	/**
	 * The layout is inflated with attachToRoot true, so inflate returns the root. rootView is
	 * therefore this view itself, and hiding it hides the whole row.
	 */
	private View rootView;

	public RoomThemeTitleItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoomThemeTitleItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(
				R.layout.room_list_chassify_title, this, true);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_room_title);
		textView = (TextView) findViewById(R.id.tv_room_list_title);
		titleIcon = (ImageView) findViewById(R.id.iv_room_list_title);
		moreLayout = (RelativeLayout) findViewById(R.id.rl_room_list_more);
		// The handler reads themeInfo at click time, so it uses the info from the latest
		// setInfoValue call. It needs that info to be non-null when the button is clicked.
		moreLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Tracker.getInstance()
						.track(
								EventBuilder
										.create()
										.withCategory(
												"Navigation")
										.withPage("Home")
										.withAction("More")
										.withType(EventType.Click)
										.withParam(
												"category",
												themeInfo.theme_id).build());
				Intent intent = RoomListActivity.createIntent(context,
						themeInfo.theme_id, themeInfo.theme_title, 0);
				context.startActivity(intent);
			}
		});

	}

	public void setInfoValue(ShowRoomThemeInfo themeInfo) {
		this.themeInfo = themeInfo;
		if (themeInfo != null) {
			RelativeLayout.LayoutParams params = (LayoutParams) titleLayout
					.getLayoutParams();
			rootView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			int h;
			// Recommended-anchor themes get no title and no more button, and the row shrinks to
			// the room_cover_border_margin dimension. Other themes show the title and the more
			// button in a 37dp row. The icon is hidden in both cases.
			if (themeInfo.isRecommendAnchor == 1) {
				titleIcon.setVisibility(View.GONE);
				moreLayout.setVisibility(View.GONE);
				textView.setText("");
				h = (int)getContext().getResources().getDimension(R.dimen.room_cover_border_margin);
			} else {
				titleIcon.setVisibility(View.GONE);
				moreLayout.setVisibility(View.VISIBLE);
				textView.setText(themeInfo.theme_title);
				h = 37;
				h = DensityUtils.dp2px(getContext(), h);
			}
			params.height = h;
			titleLayout.setLayoutParams(params);
		} else {
			rootView.setVisibility(View.GONE);
		}
	}

}
