/*
 * Shows the signed-in user's coupons in a pull-to-refresh list and lets a tap spend one. A header
 * refresh runs loadProducts, which fetches the account for the stored user id and copies its
 * coupons into the products list the adapter reads from. A tap runs useCoupon, and a successful
 * spend reloads the list the same way. The list and adapter are shared by these callbacks, so each
 * change to the list is followed by notifyDataSetChanged.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.ui.adapter.ProductAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.Coupon;
import com.alsania.domain.ItemClickListener;
import com.alsania.domain.UserInfo;
import com.alsania.domain.account.UserAccount;
import com.alsania.domain.account.UserAccountTask;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyProductActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * The same list instance is handed to the adapter in init and only changed in place
	 * afterwards; assigning a new list would leave the adapter showing the old one.
	 */
	private List<Coupon> products;
	private TextView titleView;
	private Button closeButton;
	private PullToRefreshView refreshView;
	private ProductAdapter adapter;
	private ListView listView;
	private ItemClickListener itemClickListener;
	private UserAccount propertyInfo;

	public MyProductActivity() {
		propertyInfo = new UserAccount();
		products = new ArrayList<Coupon>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myproduct_layout);
		init();
		// 我的商品列表
		Tracker.getInstance().track(
				EventBuilder.create().withCategory("Properties")
						.withPage("MyProperties").withAction("PropertyList")
						.withType(EventType.View).build());
	}

	/**
	 * Reads the user id from the saved login info and fills it into the props URL. It then issues
	 * a GET whose reply a UserAccountTask turns into a map. Only a map with status code 0 changes
	 * the rows; a null result, a missing code or a non-zero code leaves the current rows
	 * untouched.
	 */
	private void loadProducts() {
		RequestParams requestParams = new RequestParams();
		UserInfo user = PrefsUtils.loadLoginInfo(ShowSelfApp.getAppContext());
		int uid = user.getUserId();
		String url = HttpRequest.transform(String.format(ApiConfig.mallPropsUrl,uid),
				1);
		UserAccountTask task = new UserAccountTask();
		HttpRequest request = new HttpRequest(url, requestParams, task,
				ShowSelfApp.getInstance().getApplicationContext());
		request.executeGet(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(HttpRequest request, Object result) {
				// Runs before any result check, so the pull-down indicator stops on failure as
				// well as on success.
				refreshView.onHeaderRefreshComplete();
				HashMap<String, Object> params = (HashMap<String, Object>) result;
				if (params != null
						&& params.containsKey(ApiConfig.statusCodeKey)) {
					int code = (Integer) params.get(ApiConfig.statusCodeKey);
					if (code == 0) {
						propertyInfo = (UserAccount) params
								.get("baseInfo");
						// The old rows are cleared and redrawn even when no coupons come back,
						// so spending the last coupon empties the list.
						products.clear();
						adapter.notifyDataSetChanged();
						// For example, if three coupons come back: the list was already cleared
						// above, addAll puts in three rows, and the second notify draws them.
						if (propertyInfo.getCoupons() != null && propertyInfo.getCoupons().size() > 0) {
							if (products.size() > 0) {
								products.clear();
							}
							products.addAll(propertyInfo.getCoupons());
							adapter.notifyDataSetChanged();
						}
					}

				}
			}
		});
	}

	/**
	 * Posts the coupon id and handles the reply on the main thread. Code 0 shows a success toast
	 * and calls loadProducts so the spent coupon drops out of the list. Any other code shows the
	 * server's message, and a null map is ignored.
	 */
	private void useCoupon(int cid) {
		RequestParams requestParams = new RequestParams();
		requestParams.addParam("couponId", cid);
		ResponseParser task = new ResponseParser(2);
		String url = HttpRequest.transform(ApiConfig.couponCarUrl, 1);
		HttpRequest request = new HttpRequest(url, requestParams, task,
				ShowSelfApp.getInstance().getApplicationContext());
		request.executeOnMain(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(HttpRequest request, Object result) {
				HashMap<String, Object> map = (HashMap<String, Object>) result;
				if (map != null) {
					int code = (Integer) map.get(ApiConfig.statusCodeKey);
					String message = (String) map.get(ApiConfig.messageKey);
					if (code == 0) {
						Utils.showToast("使用成功");
						loadProducts();
					} else {
						Utils.showToast(message);
					}
				}
			}
		});
	}
	
	@Override
	public void init() {
		closeButton = (Button) this.findViewById(R.id.btn_nav_left);
		closeButton.setBackgroundResource(R.drawable.icon_black_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyProductActivity.this.finish();
			}
		});
		this.findViewById(R.id.btn_title_relative).setBackgroundColor(
				this.getResources().getColor(R.color.transparent));
		titleView = (TextView) this.findViewById(R.id.tv_nav_title);
		titleView.setTextColor(getResources().getColor(R.color.BlackColor));
		titleView.setTextSize(17);
		titleView.setText(R.string.my_things);
		refreshView = (PullToRefreshView) findViewById(R.id.product_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		// init never calls loadProducts itself; loading goes through onHeaderRefresh, which is why
		// the listener is set on the line above this one.
		refreshView.startHeaderRefresh();
		itemClickListener = new ItemClickListener<Coupon>() {
			@Override
			public void onItemClick(Coupon t) {
				// The coupon is spent only when acquire() returns false for key 0; the network
				// screen treats true from the same call as a click to ignore.
				if (!Debouncer.forKey(0).acquire()) {
					useCoupon(t.getId());
				}
			}
		};
		listView = (ListView) this.findViewById(R.id.lv_my_protect);
		adapter = new ProductAdapter(this, products, itemClickListener);
		listView.setAdapter(adapter);
	}



	@Override
	public void refresh(Object... params) {

	}

	/**
	 * Reloads the list and records a FlipDown event, separate from the View event sent once in
	 * onCreate.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadProducts();
		// 我的商品列表
		Tracker.getInstance().track(
				EventBuilder.create().withCategory("Properties")
						.withPage("MyProperties").withAction("PropertyList")
						.withType(EventType.FlipDown).build());
	}
}
