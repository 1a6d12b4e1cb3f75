/*
 * Shows the store screen: a title bar, a tab bar of store categories, and a pager filled once the
 * user's store account has been fetched. initViews wires the title buttons and the retry text,
 * configures the tabs and shows a progress dialog. It then waits for ResourceConfig to report
 * ready before calling loadStoreInfo. loadStoreInfo requests the account by GET. On success it
 * stores the returned UserAccount, builds five child store fragments from it, attaches them to the
 * pager and tab bar, and registers per-tab analytics. On failure it shows the empty view, the
 * retry text and a toast. Selecting a page hides the soft keyboard after a short delay.
 */
package com.alsania.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.ui.adapter.FragmentListAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.account.UserAccount;
import com.alsania.domain.account.UserAccountTask;
import com.alsania.fragment.store.CarStoreFragment;
import com.alsania.fragment.store.GuardStoreFragment;
import com.alsania.fragment.store.PrettyNumFragment;
import com.alsania.fragment.store.PropStoreFragment;
import com.alsania.fragment.store.VIPStoreFragment;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.image.ResourceConfig;
import com.alsania.net.ApiConfig;
import com.alsania.ui.MyProductActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.tab.EqualWidthTab;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StoreShowFragment extends BaseFragment {
	
	private EqualWidthTab tabBar;
	/**
	 * Starts as an empty account so getStoreInfo has a non-null value before the first successful
	 * load replaces it.
	 */
	private UserAccount storeInfo=new UserAccount();

	public static StoreShowFragment newInstance(int currentSelectItem){
		StoreShowFragment fragment=new StoreShowFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("currentItem",currentSelectItem);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void refreshData() {

	}

	@SuppressLint("InflateParams")
	@Override
	protected View createView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.store_content,null,false);
	}

	@Override
	protected void initViews(){

		findViewById(R.id.btn_title_relative).setBackgroundColor(getResources().getColor(R.color.transparent));
		Button nav_left = (Button) findViewById(R.id.btn_nav_left);
		nav_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Finishes the whole host activity rather than only removing this fragment.
				getActivity().finish();	
			}
		});
		// 标题
		TextView nav_title = (TextView) findViewById(R.id.tv_nav_title);
		nav_title.setText(getString(R.string.left_menu_stor));
		// 标题右边的按钮
		TextView nav_right_more = (TextView) findViewById(R.id.tv_nav_right_more);
		nav_right_more.setVisibility(View.VISIBLE);
		nav_right_more.setTextSize(15);
		nav_right_more.setText(getString(R.string.my_things));
		nav_right_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// MyProductActivity is started only when acquire() on key 0 returns false.
				if (!Debouncer.forKey(0).acquire()) {
					Intent intent = new Intent(getActivity(),MyProductActivity.class);
					startActivity(intent);
				}
			}
		});
		// The retry text hides itself and reloads; it becomes visible again only through the
		// failure branch of loadStoreInfo.
		findViewById(R.id.tv_network_no_use).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.tv_network_no_use).setVisibility(View.GONE);
				loadStoreInfo();
			}
		});

		tabBar = (EqualWidthTab) findViewById(R.id.tb_store);

		String titles[] = getResources().getStringArray(R.array.store_category);
		tabBar.setConfig(new EqualWidthTab.TabConfig()
				.setTitles(titles)
				.setBottomMargin(9)
				.setTextSize(15)
				.setNormalColor(R.color.store_user_name_color)
				.setSelectedColor(R.color.color_light_black)
				.setIndicatorColor(R.color.room_dialog_select_text_color));
		// The first tab is selected here, before any pager is attached to the tab bar.
		tabBar.selectTab(0);
		// The dialog is dismissed in loadStoreInfo's callback once a response arrives.
		Utils.showProgressDialog(getContext());
        // Store data is requested only after the resource configuration reports ready.
        ResourceConfig.refreshResources(new ResourceConfig.ResourceReadyCallback() {
			@Override
            public void onReady() {

				/*
				 * 获取商店用户信息
				 */
				loadStoreInfo();
			}
        });
	}
	
	// 强制隐藏当前开启的键盘
	public void hideKeyboard() {
		// If the system service is unavailable the method returns without doing anything.
		InputMethodManager inputMethodManager = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		if (inputMethodManager == null)
			return;
		// A focused view whose window token is non-null is needed, since the keyboard is hidden
		// through that window token.
		View view = getActivity().getCurrentFocus();// 是否有界面控件获取了焦点
		if ((inputMethodManager.isActive())// 当前键盘是否打开
				&& (view != null) // 判断是否有焦点产生
				&& (view.getWindowToken() != null)) {// 是否有效
			// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
			inputMethodManager.hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public UserAccount getStoreInfo(){
		return storeInfo;
	}

	public void loadStoreInfo(){
		RequestParams paramsPos = new RequestParams();
		// The user id comes from the saved login info and is formatted into the mall URL.
		int uid  = PrefsUtils.loadLoginInfo(ShowSelfApp.getAppContext()).getUserId();
		String url = HttpRequest.transform(String.format(ApiConfig.mallPropsUrl, uid), 1);
		UserAccountTask userAccountTask = new UserAccountTask();
		HttpRequest httpRequestPos = new HttpRequest(url, paramsPos, userAccountTask,
				ShowSelfApp.getInstance().getApplicationContext());
		httpRequestPos.executeGet(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(HttpRequest request, Object result) {
				// The response can arrive after the fragment has detached; getContext() is then
				// null and the callback returns before touching any views.
				if (null==getContext()){
					return;
				}
				// Success needs the status key present with value 0; a missing key or any other
				// code takes the else branch.
				HashMap<String, Object> baseInfo = (HashMap<String, Object>) result;
				Utils.dismissProgressDialog(getContext());
				if (baseInfo.containsKey(ApiConfig.statusCodeKey)
						&& (Integer) baseInfo.get(ApiConfig.statusCodeKey) == 0) {

					final ViewPager viewPager = (ViewPager) findViewById(R.id.vp_store);
					findViewById(R.id.rl_empty_view).setVisibility(View.GONE);
					viewPager.setVisibility(View.VISIBLE);
					// setOnPageChangeListener keeps a single listener, so repeated retries replace
					// it rather than add more.
					viewPager.setOnPageChangeListener(new KeyboardHidingPageListener());
					// The account object comes from the "baseInfo" entry of the parsed response
					// map.
					storeInfo = (UserAccount) baseInfo.get("baseInfo");
					FragmentManager fm = getChildFragmentManager();
					String username = PrefsUtils.loadLoginInfo(ShowSelfApp.getAppContext()).getNickname();

					// The car store gets the owned vehicle ids, balance, nickname and wealth
					// level; the pretty-number and prop stores get only balance and nickname; VIP
					// and guard stores get no arguments.
					CarStoreFragment carStoreFragment = new CarStoreFragment();
					Bundle bundle = new Bundle();
					bundle.putIntegerArrayList("Vehicles", storeInfo.getVehicles());
					bundle.putLong("Money", storeInfo.getMoney());
					bundle.putString("userName", username);
					bundle.putInt("wealthLevel", storeInfo.getWealthLevel());
					carStoreFragment.setArguments(bundle);


					PrettyNumFragment prettyNumFragment = new PrettyNumFragment();
					// A fresh Bundle is made for each fragment so no two fragments hold the same
					// arguments object.
					bundle = new Bundle();
					bundle.putLong("Money", storeInfo.getMoney());
					bundle.putString("userName", username);
					prettyNumFragment.setArguments(bundle);

					PropStoreFragment propStoreFragment = new PropStoreFragment();
					bundle = new Bundle();
					bundle.putLong("Money", storeInfo.getMoney());
					bundle.putString("userName", username);
					propStoreFragment.setArguments(bundle);


					// List order sets the page positions: 0 car, 1 pretty number, 2 VIP, 3 guard,
					// 4 prop, and the tracking switch below relies on these positions.
					List<BaseFragment> fragments = new ArrayList<>();

					fragments.add(carStoreFragment);
					fragments.add(prettyNumFragment);
					fragments.add(new VIPStoreFragment());
					fragments.add(new GuardStoreFragment());
					fragments.add(propStoreFragment);

					// With five pages, a limit of 4 keeps every page alive: on page 0, pages 1 to
					// 4 are all within four positions.
					viewPager.setOffscreenPageLimit(4);
					viewPager.setAdapter(new FragmentListAdapter(fm, fragments));
					tabBar.setUpWithViewPager(viewPager);
					tabBar.setCallBack(new EqualWidthTab.OnTabSelectedListener() {
						@Override
						public void onTabSelected(int position) {
							// Only positions 0, 2 and 3 send a view event, each with its own
							// category; positions 1 and 4 send none.
							switch (position) {
								case 0:
									Tracker.getInstance().track(EventBuilder.create()
											.withCategory("Mall")
											.withPage("MallHomePage")
											.withAction("PropertyList")
											.withType(EventType.View)
											.withParam("type","vehicle")
											.build());
									break;
								case 2:
									Tracker.getInstance().track(EventBuilder.create()
											.withCategory("vip")
											.withPage("MallHomePage")
											.withAction("PropertyList")
											.withType(EventType.View)
											.withParam("type","vehicle")
											.build());
									break;
								case 3:
									Tracker.getInstance().track(EventBuilder.create()
											.withCategory("ward")
											.withPage("MallHomePage")
											.withAction("PropertyList")
											.withType(EventType.View)
											.withParam("type","vehicle")
											.build());
									break;
							}
						}
					});


				} else {
					// On failure the empty view and retry text are shown and the pager is hidden.
					findViewById(R.id.rl_empty_view).setVisibility(View.VISIBLE);
					findViewById(R.id.tv_network_no_use).setVisibility(View.VISIBLE);
					findViewById(R.id.vp_store).setVisibility(View.GONE);
					// The server's message is used when present and non-empty; otherwise a local
					// string is used, e.g. an empty message falls back to network_cannot_use.
					String tip = baseInfo.containsKey(ApiConfig.messageKey)
							&& !StringUtils.isEmpty((String) baseInfo.get(ApiConfig.messageKey)) ?
							(String) baseInfo.get(ApiConfig.messageKey) :
							ShowSelfApp.getAppContext().getResources().getString(R.string.network_cannot_use);
					Utils.showToast(tip);
				}
			}
		});
	}

	/**
	 * Only page selection is handled; scroll callbacks are ignored.
	 */
	private class KeyboardHidingPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int selected) {
			// The no-argument Handler posts to the calling thread's looper, here the UI thread
			// that delivers pager callbacks, and waits 500 ms before hiding the keyboard.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideKeyboard();
				}
			},500);
		}
	}
}
