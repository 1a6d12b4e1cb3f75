/*
 * Shows the auction for one gift. onCreate reads the sender uid, gift id and gift image URL from
 * the intent, builds a list header with the gift image, price, time left and the top bidder's
 * avatar, then starts the pull-to-refresh; onHeaderRefresh sends the info request 10093. refresh
 * handles both that result and the bid result 10094. A successful info load fills the header,
 * fills a wheel of raise amounts and arms the buy button, which bids the loaded cost plus the
 * chosen raise. A successful bid, or status -1500 or -1600, starts another refresh so the new
 * price and bidder show.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.image.DialogHelper;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.wheel.ArrayWheelAdapter;
import com.alsania.wheel.OnWheelChangedListener;
import com.alsania.wheel.WheelView;

import java.util.HashMap;

public class AuctionActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView refreshView;
	private View headerView;
	private ListView listView;
	private ImageView giftImageView, avatarView;
	private TextView priceView, leftTimeView;
	private Button buyButton;
	private WheelView wheelView;

	/**
	 * Sender uid and gift id come from the intent extras fuid and gid, with defaults 0 and 9999,
	 * and are sent with both the info request and the bid.
	 */
	private int fromUid;
	private int giftId;
	private String giftImageUrl;
	ImageLoader imageLoader;
	/**
	 * cost and auctorUid hold the price and top bidder uid from the latest successful info load;
	 * auctorUid stays 0 until then, and the avatar click ignores 0.
	 */
	private int cost;
	private int auctorUid;
	/**
	 * addRate is the raise chosen on the wheel, parsed from the matching rate string; bidPending
	 * is set by submitBid and cleared at the start of every refresh call, so one bid at a time is
	 * in flight.
	 */
	private int addRate;
	private boolean bidPending;
	/**
	 * rateValues points at the rates of the latest load, so the single wheel listener always
	 * parses from the current list.
	 */
	private String[] rateValues;
	private OnWheelChangedListener rateListener;

	/**
	 * Sends the info request with sender uid and gift id; refresh handles the reply under id
	 * 10093.
	 */
	private void requestAuctionInfo() {
		HashMap<Object, Object> values = new HashMap<Object, Object>();
		values.put("fuid", fromUid);
		values.put("gid", giftId);

		ServiceTask task = new ServiceTask(10093, values);

		addTask(task, this);
	}

	/**
	 * Error dialog whose only button closes the whole screen; used for info statuses -1200 and
	 * -1300.
	 */
	private void showErrorDialog(String msg) {
		Dialog dialog = new AlertDialog.Builder(this).setMessage(msg)
				.setNegativeButton(R.string.positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Sends a bid of the loaded cost plus the chosen raise, unless one is already pending. The buy
	 * button gets its listener only after a successful info load, so cost and addRate are filled
	 * by then.
	 */
	private void submitBid() {
		if (false == bidPending) {
			bidPending = true;
			
			HashMap<Object, Object> values = new HashMap<Object, Object>();
			values.put("fuid", fromUid);
			values.put("gid", giftId);
			values.put("money", cost);
			values.put("addrate", addRate);

			ServiceTask task = new ServiceTask(10094, values);

			addTask(task, this);
		}
	}

	@Override
	public void init() {
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		Button backButton = (Button) findViewById(R.id.btn_nav_left);

		title.setText(R.string.auction);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		refreshView.setOnHeaderRefreshListener(this);

		listView = (ListView) findViewById(R.id.lv_auction);

		headerView = View.inflate(getApplicationContext(), R.layout.auction_header, null);
		
		giftImageView = (ImageView) headerView.findViewById(R.id.iv_gift_image);
		priceView = (TextView) headerView.findViewById(R.id.tv_gift_price);
		leftTimeView = (TextView) headerView.findViewById(R.id.tv_left_time);
		avatarView = (ImageView) headerView.findViewById(R.id.iv_avatar);
		avatarView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (auctorUid != 0) {
					Intent intent = new Intent(getApplicationContext(), CardActivity.class);
					intent.putExtra("id", auctorUid);
					startActivity(intent);
				}
			}
		});
		
		wheelView = (WheelView) findViewById(R.id.wv_price);
		buyButton = (Button) findViewById(R.id.btn_buy);
		
		// The header is added before setAdapter; setAdapter(null) leaves the list showing just the
		// header and no rows.
		listView.addHeaderView(headerView);
		listView.setAdapter(null);

		// The gift image comes from the intent URL and is not reloaded by refresh.
		imageLoader.displayImage(giftImageUrl, giftImageView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.auction);

		// imageLoader must be set before init, which uses it to show the gift image.
		imageLoader = ImageLoader.getInstance(getApplicationContext());

		fromUid = getIntent().getIntExtra("fuid", 0);
		giftId = getIntent().getIntExtra("gid", 9999);
		giftImageUrl = getIntent().getStringExtra("gift_image");

		init();

		refreshView.startHeaderRefresh();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		requestAuctionInfo();
	}

	@Override
	public void refresh(Object... params) {
		// Cleared for every reply, including a null one, so the buy button works again after any
		// result.
		bidPending = false;
		
		refreshView.onHeaderRefreshComplete();

		int id = (Integer) params[0];
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		// A null result ends the refresh silently, with no message shown.
		if (result == null) {
			return;
		}

		int status = (Integer) result.get(ApiConfig.statusCodeKey);
		String message = (String) result.get(ApiConfig.messageKey);

		switch (id) {
		case 10093:
			switch (status) {
			case 0:
				String avatar = (String) result.get("auctor_avatar");
				imageLoader.displayImage(avatar, avatarView);
				
				cost = (Integer) result.get("cost");
				auctorUid = (Integer) result.get("auctor");
				// For example, cost 500 shows as 500 followed by the pay_money string.
				priceView.setText(cost + getString(R.string.pay_money));
				
				long seconds = (Long) result.get("duration");
				leftTimeView.setText(Utils.formatDuration(seconds));
				
				final String[] rates = (String[]) result.get("rate");
				// Each rate gets a display label, so rate "10" becomes "+ 10  " plus pay_money;
				// the raw strings are kept for parsing.
				String[] rateStrings = new String[rates.length];
				for (int i = 0, len = rates.length; i < len; ++i) {
					rateStrings[i] = "+ " + rates[i] + "  " + getString(R.string.pay_money);
				}

				wheelView.setVisibleItems(5);
				wheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, rateStrings));
				// One listener is added on the first successful load; it always reads the rates of
				// the latest load.
				rateValues = rates;
				if (rateListener == null) {
					rateListener = new OnWheelChangedListener() {
						@Override
						public void onChanged(WheelView wheel, int oldValue, int newValue) {
							addRate = Integer.parseInt(rateValues[newValue]);
						}
					};
					wheelView.addChangingListener(rateListener);
				}
				// addRate is set directly so it matches item 0 whether or not setCurrentItem fires
				// the listener; rates must hold at least one integer string, or rates[0] or
				// parseInt throws.
				wheelView.setCurrentItem(0);
				
				addRate = Integer.parseInt(rates[0]);
				
				// Touches that land on the wheel are forwarded to it instead of the pull-to-refresh view
				final int top = wheelView.getTop();
				// Only an ACTION_DOWN strictly between the bounds taken at load time is forwarded;
				// other events return false and go to the refresh view. Each successful load
				// replaces this listener with fresh bounds.
				int bottom = wheelView.getBottom();
				refreshView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							int y = (int) event.getY();
							if (y > top && y < bottom) {
								wheelView.dispatchTouchEvent(event);
								return true;
							}
						}
						
						return false;
					}
				});
				
				// Buying becomes possible only once a load has succeeded.
				buyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submitBid();
					}
				});

				break;
			case -1200:
			case -1300:
				showErrorDialog(message);
				break;
			default:
				Utils.showToast(getApplicationContext(), message);
				break;
			}

			break;
		case 10094:
			switch (status) {
			case 0:
				// A successful bid reloads the auction so price and top bidder update.
				refreshView.startHeaderRefresh();
				Utils.showToast(getApplicationContext(), message);
				break;
			// -300 shows a hint dialog, -1400 only a toast, -1500 and -1600 a toast and a reload;
			// any other status is ignored.
			case -300:
				DialogHelper.showHintDialog(this, message);
				break;
			case -1400:
				Utils.showToast(getApplicationContext(), message);
				break;
			case -1500:
			case -1600:
				Utils.showToast(getApplicationContext(), message);
				refreshView.startHeaderRefresh();
				break;
			default:
				break;
			}

			break;
		default:
			break;
		}
	}
}
