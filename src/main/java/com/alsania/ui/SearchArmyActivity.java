/*
 * Lists army groups from a search endpoint in a pull-to-refresh list. Before the user searches,
 * the header refresh started in init and later pulls load a default listing (searchtype 0, 10
 * records). Once the right nav button is tapped, every load needs non-empty text and asks for
 * searchtype 1 and 20 records. loadArmies sends the request, and handleSearchResult replaces or
 * appends results depending on whether startIndex is 0, advancing it by the count received.
 */
package com.alsania.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.SearchArmyAdapter;
import com.alsania.domain.ArmySearchResult;
import com.alsania.domain.UserInfo;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.SearchArmyBean;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchArmyActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView refreshView;
	private ListView listView;
	private SearchArmyAdapter adapter;
	private LoadingMoreView loadingView;
	private View footerView;
	private EditText searchInput;
	private TextView closeButton;
	private UserInfo userInfo;

	private int startIndex = 0;
	private int scrollState;
	private boolean hasMore = false;
	private boolean loading = false;
	/**
	 * Only ever set to true, by the search button. After that, empty text blocks loads and server
	 * errors show toasts.
	 */
	private boolean searchRequested = false;
	private ArrayList<SearchArmyBean> armies = new ArrayList<SearchArmyBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_army_layout);
		boolean needWhiteStatusbarText = StatusBarUtils.setStatusBarLightMode(this, false);
		StatusBarUtils.setStatusBarColor(this, needWhiteStatusbarText ? Color.WHITE : Color.BLACK, 0);
		userInfo = PrefsUtils.loadLoginInfo(this);
		init();
	}

	@Override
	public void init() {
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		findViewById(R.id.btn_nav_right).setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.et_search_army);
		closeButton = (TextView)findViewById(R.id.search_army_close);
		closeButton.setOnClickListener(this);

		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);

		listView = (ListView) findViewById(R.id.lv_store_content);
		loadingView = new LoadingMoreView(this);
		footerView = loadingView.createView();
		listView.addFooterView(footerView);
		adapter = new SearchArmyAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		refreshView.setOnHeaderRefreshListener(this);

		refreshView.startHeaderRefresh();
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			// Hides the keyboard and restarts from offset 0 in search mode.
			case R.id.btn_nav_right:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				searchRequested = true;
				startIndex = 0;
				loadArmies();
				break;
			// Clears only the text; the shown results stay.
			case R.id.search_army_close:
					searchInput.setText("");
					break;
			default:
				break;
		}
	}

	private void loadArmies() {
		final String searchText=searchInput.getText().toString();
		// The spinner is ended here too, because a pull may have started it before the text was
		// found empty.
		if(searchRequested&&(searchText==null||"".equals(searchText))){
			Utils.showToast(this,getResources().getString(R. string.input_keyword_text_search_tip));
			refreshView.onHeaderRefreshComplete();
			return;
		}
		// While a request is in flight, further calls do nothing.
		if (!loading) {
			loading = true;
			// Footer state 0 for a first page and 1 for later pages.
			if (startIndex == 0) {
				loadingView.setState(0);
			} else {
				loadingView.setState(1);
			}
			int uid = userInfo.getUserId();
			RequestParams params = new RequestParams();
			params.addParam("uid", uid);
			params.addParam("startindex", startIndex);
			params.addParam("searchtext", searchInput.getText().toString());
			if(!searchRequested){
				params.addParam("recordnum", 10);
				params.addParam("searchtype", 0);
			}else {
				params.addParam("recordnum", 20);
				params.addParam("searchtype", 1);
			}
			String url = HttpRequest.transform("armyservice/armygroupinfo/searcharmygroup.do", 1);
			ArmySearchResult parser =new ArmySearchResult();
			HttpRequest httpRequest2=new HttpRequest(url,params,parser,this);
			httpRequest2.executeOnMain(new OnRequestFinishListener() {
				@Override
				public void onRequestFinish(HttpRequest request, Object getResult) {
					HashMap<Object, Object> result = (HashMap<Object, Object>) getResult;
					handleSearchResult(result);
				}
			});
		}
	}

	private void handleSearchResult(HashMap<Object, Object> result){
		// The spinner is ended and loading cleared before the status is read. Any response, even a
		// null one, frees the next load.
		refreshView.onHeaderRefreshComplete();
		loading = false;
		if (result != null) {
			int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
			String message = (String) result.get(ApiConfig.messageKey);
			// Success is a status equal to ApiConfig.channelFlag.
			if (statusCode == ApiConfig.channelFlag) {
				ArrayList<SearchArmyBean> newlist = (ArrayList<SearchArmyBean>) result.get("searchArmy");
				// At offset 0 the old list is dropped, so a refresh or new search replaces rather
				// than appends.
				if (startIndex == 0) {
					armies.clear();
				}
				if (newlist == null || newlist.isEmpty()) {
					hasMore = false;
				} else {
					armies.addAll(newlist);
					// More pages are assumed only when at least 20 items arrived; startIndex then
					// advances by the count, e.g. 0 to 20.
					if (newlist.size() < 20) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					startIndex += newlist.size();
				}
				loadingView.setState(hasMore ? 0 : 2);
			} else if (statusCode == -4100) {
				// Status -4100 empties the list and shows the empty list.
				armies.clear();
			} else {
				// Other statuses toast only in search mode, then return before setData, so the
				// list is left as it was.
				if (searchRequested) {
					Utils.showToast(this, message);
				}
				return;
			}
			adapter.setData(armies);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollState != SCROLL_STATE_IDLE) {
			// Same end-of-list test as in the room list: the last visible position equals the last
			// position, footer included.
			if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
				if (hasMore && !loading)
					loadArmies();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull restarts from offset 0 and keeps the current mode, listing or search.
		startIndex = 0;
		loadArmies();
	}
}
