/*
 * Shows a user's or anchor's medal list with a level badge and a medal count, filled first from
 * fragment arguments and reloaded from the server after a medal's display state is toggled.
 * newInstance packs the arguments, onCreate unpacks them into fields, and initViews builds the
 * views and adapter from those fields, so onCreate must run first. Tapping a use button in a row
 * calls updateMedalShow; on success handleUpdateResult clears the list and calls requestMedalList,
 * whose result bindMedalData reads by cardType and hands to the adapter. The help icon opens an
 * HTML page instead.
 */
package com.alsania.ui.fragments.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.adapter.MedalAdapter;
import com.alsania.domain.PropShallResponse;
import com.alsania.domain.UserMedalResponse;
import com.alsania.fragment.BaseFragment;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.MedalListBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *徽章展示界面
 */
public class CardMedalMoreFragment extends BaseFragment {

	private LinearLayout userMedalLayout;
	private ImageView levelImage;
	private TextView levelText;
	private TextView medalNumHintText;
	private TextView medalNumText;
	private ImageView helpImage;
	private ListView medalListView;
	public BaseActivity activity;
	private Context context;
	/**
	 * One listener instance serves both the help icon and the use buttons inside adapter rows.
	 */
	private CardMedalMoreFragment.MedalClickListener clickListener;

	private MedalAdapter medalAdapter;
	/**
	 * This empty list is replaced in onCreate by the list from the arguments, and later by the
	 * list from the server.
	 */
	private ArrayList<MedalListBean> medalList = new ArrayList<MedalListBean>();

	private int userId;
	/**
	 * In bindMedalData, 1 selects the anchor keys and 0 the user keys; in initViews, 0 picks the
	 * user-level label and any other value the star-level label.
	 */
	private int cardType;
	/**
	 * A value of 1 shows userMedalLayout; the same value is also passed to the adapter.
	 */
	private int medalType;
	private String levelUrl;
	private int medalNum;

	private ImageLoader imageLoader;

	/**
	 * The Bundle keys here must match the keys that onCreate reads back.
	 */
	public static CardMedalMoreFragment newInstance(int id, int type, String url,
	 int num, ArrayList<MedalListBean> list, int mtype) {
		CardMedalMoreFragment f = new CardMedalMoreFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putInt("type", type);
		args.putInt("medal_num",num);
		args.putInt("mType",mtype);
		args.putString("level_url",url);
		args.putSerializable("list",list);
		f.setArguments(args);
		return f;
	}

	/**
	 * 修改徽章的展示状态
	 */
	private void updateMedalShow(MedalListBean bean){
		// The request carries the medal id and the bean's current is_use value as the status.
		RequestParams params = new RequestParams();
		params.addParam("admin_pid", bean.getMedal_id());
		params.addParam("status", bean.getIs_use());
		params.addParam("action",52);
		int requestCode = 0;
		params.addParam("uid", userId);//用户id
		params.addParam("roomid", 7000000);//房间id
		String url = HttpRequest.transform("serv_update_medalshow.php", requestCode);
		PropShallResponse clothResponse = new PropShallResponse();
		HttpRequest request = new HttpRequest(url, params, clothResponse, context);
		// isShow is passed as true, so a successful update shows the server message and reloads
		// the list.
		request.executeOnMain(new OnRequestFinishListener() {

			@Override
			public void onRequestFinish(HttpRequest request, Object result) {
				HashMap<Object, Object> map = (HashMap<Object, Object>) result;
				handleUpdateResult(map,true);
			}
		});
	}
	/**
	 * 返回数据
	 */
	private void bindMedalData(HashMap<Object, Object> resultMap) {
		// A null result returns quietly and leaves the current list and texts as they are.
		if (resultMap == null) {
			return;
		}
			// The map must hold a non-null Integer under the status key, because it is unboxed to
			// int here.
			int statusCode = (Integer) resultMap.get(ApiConfig.statusCodeKey);
			String message = (String) resultMap.get(ApiConfig.messageKey);
			if (statusCode == ApiConfig.channelFlag) {
				medalAdapter.notifyDataSetChanged();

				// For example, cardType 1 reads anchor_medal, anchor_level_url and
				// anchor_medal_num; any value other than 0 or 1 leaves the previous list, URL and
				// count in place.
				if(cardType == 1){
					medalList = (ArrayList<MedalListBean>)resultMap.get("anchor_medal");
					levelUrl = (String)resultMap.get("anchor_level_url");
					medalNum = (Integer)resultMap.get("anchor_medal_num");

				}else if(cardType == 0){
					medalList = (ArrayList<MedalListBean>)resultMap.get("user_medal");
					levelUrl = (String)resultMap.get("user_level_url");
					medalNum = (Integer)resultMap.get("user_medal_num");
				}
				ImageLoaderHelper.loadUrlImage(levelUrl,levelImage);
				// With medalNum 3, the text is "3" followed by the medal_more_numtext string.
				medalNumHintText.setText(medalNum +getResources().getString(R.string.medal_more_numtext));
				medalAdapter.setMedals(medalList);
			}else{
				// On a non-success status, the server's message is shown and the view is not
				// changed.
				Utils.showToast(context, message);
			}

	}

	/**
	 * 处理点亮结果
	 */
	private void handleUpdateResult(HashMap<Object,Object> resultMap, Boolean isShow){
		if(resultMap != null){
			int statusCode = (Integer)resultMap.get(ApiConfig.statusCodeKey);
			String message = (String)resultMap.get(ApiConfig.messageKey);
			if(statusCode == ApiConfig.channelFlag){
				//成功更新数据
				if (null!=medalList){
					medalList.clear();
				}
				// With isShow false, the list is only cleared, with no toast and no reload.
				if(isShow){
					Utils.showToast(message);
					requestMedalList();
				}
			}else{
				Utils.showToast(message);
			}
		}
	}
	/**
	 * 请求徽章数据
	 */
	private void requestMedalList() {
		RequestParams params = new RequestParams();
		params.addParam("anchor_uid", userId);
		int requestCode = 0;
		// Paging is fixed, so only up to 20 records from index 0 are requested.
		params.addParam("type",2);
		params.addParam("startindex", 0);
		params.addParam("recordnum", 20);

		String url = HttpRequest
				.transform("serv_getprop_shall.php",requestCode);
		UserMedalResponse clothResponse = new UserMedalResponse();
		HttpRequest request = new HttpRequest(url, params, clothResponse,
				context);
		request.executeOnMain(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(HttpRequest request, Object result) {
				HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result;
				bindMedalData(resultMap);
			}
		});
	}

	@Override
	protected View createView() {
		// This uses the application context stored in onCreate, which therefore has to have run
		// already.
		return View.inflate(context, R.layout.fragment_card_medal_more, null);
	}

	@Override
	protected void initViews() {
		levelImage = (ImageView) findViewById(R.id.iv_medal_more_level);
		levelText = (TextView) findViewById(R.id.tv_medal_more_level);
		medalNumHintText = (TextView) findViewById(R.id.tv_medal_num_text);
		medalNumText = (TextView) findViewById(R.id.tv_medal_num);
		helpImage = (ImageView) findViewById(R.id.iv_medal_help);
		userMedalLayout = (LinearLayout) findViewById(R.id.ll_user_medal);
		medalListView = (ListView) findViewById(R.id.lv_glory_user);

		if(cardType == 0){
			levelText.setText(getResources().getString(R.string.medal_more_user_level));
		}else{
			levelText.setText(getResources().getString(R.string.medal_more_star_level));
		}
		if(medalType == 1){
			userMedalLayout.setVisibility(View.VISIBLE);
		}else{
			userMedalLayout.setVisibility(View.GONE);
		}

		medalNumHintText.setText(medalNum +getResources().getString(R.string.medal_more_numtext));
		// The first badge load goes through the Volley ImageLoader with a listener that resizes
		// the view; later reloads in bindMedalData use ImageLoaderHelper instead.
		imageLoader.displayImage(levelUrl, levelImage,new CardMedalMoreFragment.LevelImageListener(levelImage));
		medalNumText.setText(getResources().getString(R.string.medal_more_num));

		clickListener = new CardMedalMoreFragment.MedalClickListener();
		// The adapter receives the shared listener, so row button clicks reach
		// MedalClickListener.onClick.
		medalAdapter = new MedalAdapter(getBaseActivity(),medalType, clickListener);
		medalListView.setAdapter(medalAdapter);
		medalAdapter.setMedals(medalList);
		helpImage.setOnClickListener(clickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		// The application context, not the activity, is used for inflation, requests, toasts and
		// the help Intent.
		context = activity.getApplicationContext();
		userId = getArguments().getInt("id");
		cardType = getArguments().getInt("type");
		medalType = getArguments().getInt("mType");
		levelUrl = getArguments().getString("level_url");
		medalNum = getArguments().getInt("medal_num");
		// The cast is unchecked, and the list is null if the caller passed none.
		medalList = (ArrayList<MedalListBean>) getArguments().getSerializable("list");
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public void refreshData() {

	}

	//点击事件
	private class MedalClickListener implements
			View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Clicks are dispatched by view id: the help icon opens the usage page, and either use
			// button toggles the medal stored in the view's tag.
			int viewId = view.getId();
			switch (viewId) {
				case R.id.iv_medal_help:
					//徽章使用说明
					Intent intent = new Intent(context, HtmlDisplayActivity.class);
					intent.putExtra("title", getResources().getString(R.string.medal_help) );
					intent.putExtra("url", "https://www.live-app.example/sresource/html/activity/help_medalapp.html");
					startActivity(intent);
					break;
				case R.id.user_card_motoring_use1:
				case R.id.user_card_motoring_use2:
					// The adapter's use buttons are expected to carry their MedalListBean as the
					// tag.
					MedalListBean bean = (MedalListBean)view.getTag();
					updateMedalShow(bean);
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Resizes the level badge to 15 dp high and keeps the bitmap's aspect ratio, with a 4 dp left
	 * margin.
	 */
	private class LevelImageListener implements ImageLoader.ImageListener {

		private ImageView imageView;
		private LinearLayout.LayoutParams layoutParams;

		public LevelImageListener(ImageView imageView) {
			this.imageView = imageView;
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
			if (response != null && response.getBitmap() != null) {
				layoutParams.height = DensityUtils.dp2px(activity, 15);
				// For example, a 60x20 bitmap gives 60*15/20 = 45, so the badge is 45 dp wide;
				// integer division drops any remainder.
				int width = response.getBitmap().getWidth()*15/ response.getBitmap().getHeight();
				layoutParams.width = DensityUtils.dp2px(activity, width);
				layoutParams.leftMargin = DensityUtils.dp2px(activity, 4);
				imageView.setLayoutParams(layoutParams);
				imageView.setImageBitmap(response.getBitmap());
			}
		}
	}
}
