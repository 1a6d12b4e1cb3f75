/*
 * Exchanges diamonds for money. The current balances and a list of products come from the intent,
 * and the first product sets the exchange rate. The entered amount must be non-zero, no more than
 * the diamond balance and a multiple of 10. A confirmation dialog shows the money it would yield,
 * and only confirming sends task 20011, whose reply updates the shown balances.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertActivity extends BaseActivity implements View.OnClickListener{
	private TextView money_Text,jewel_Text;
	private EditText jewel_conver;
	/**
	 * Money and diamond balances shown on screen, refreshed from the 20011 reply.
	 */
	private int money,jewel;
	/**
	 * Money per 10 diamonds, in integer math. A first product with money "5" and diamond "10"
	 * gives 5 * 10 / 10 = 5.
	 */
	private int exchangeRate;
	private int amount;
	@Override
	public void init() {
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.convert_money);
		findViewById(R.id.bt_selecter).setOnClickListener(this);
		findViewById(R.id.bt_action).setOnClickListener(this);
		jewel_conver=(EditText) findViewById(R.id.tv_show_jewel1);
		money_Text=(TextView) findViewById(R.id.tv_product_my_money);
		jewel_Text=(TextView)findViewById(R.id.tv_product_my_jewel);
        setAccountInfoValue();
	}

    private void setAccountInfoValue() {
        money_Text.setText(getString(R.string.my_money)+":"+money);
        jewel_Text.setText(getString(R.string.my_jewel)+":"+jewel);
    }

	@Override
	public void refresh(Object... params) {
		// Runs for every reply before its contents are checked.
		Utils.dismissProgressDialog((Context) null);
		ServiceHelper.onTaskFinished(this);
		int methodId=(Integer) params[0];
		HashMap<String, Object> map_result = (HashMap<String, Object>) params[1];
		// Only replies to the exchange task 20011 are handled.
		if (map_result != null && methodId == 20011) {
			int status = (Integer) map_result.get(ApiConfig.statusCodeKey);
			String message = (String) map_result.get(ApiConfig.messageKey);
			// A status equal to ApiConfig.channelFlag counts as success and updates both balances.
			// The server message is shown either way.
			if (ApiConfig.channelFlag==status) {
                this.money = (Integer) map_result.get("money");
				this.jewel = (Integer) map_result.get("diamonds");
				setAccountInfoValue();
			}
            Utils.showToast(this, message);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_action:
			String numString = jewel_conver.getText().toString();
			// An empty field counts as 0 and gets the empty-amount toast.
			amount = TextUtils.isEmpty(numString) ? 0 : Integer.valueOf(numString);
            if (amount == 0) {
                Utils.showToast((Context) this, R.string.diamond_empty_note);
            } else if (amount > jewel) {
                Utils.showToast((Context) this, R.string.diamond_not_enough);
            } else if (amount % 10 != 0) {
                Utils.showToast((Context) this, R.string.diamond_illegal);
            } else {
                showExchangeConfirm(amount);
                // The event is logged when the dialog opens, before the user confirms.
                Tracker.getInstance().track(EventBuilder.create().
                        withCategory("Bank").
                        withPage("ExchangeHome").
                        withAction("Exchange").
                        withParam("amount", amount).
                        withType(EventType.Click).
                        build());
            }
            break;
            case R.id.btn_nav_left:
                onBackPressed();
                break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert_layout);
		StatusBarUtils.setStatusBarColor(this,
				StatusBarUtils.setStatusBarLightMode(this,false) ? Color.WHITE : Color.BLACK,
				0);
		Intent data = getIntent();
        // Rate 1 is the default and stays if parsing throws. For example, a diamond value of "0"
        // raises ArithmeticException, which is caught.
        exchangeRate = 1;
        try {
            String jsonProducts = data.getStringExtra("jsonArray");
            JSONArray products = new JSONArray(jsonProducts);
            if (products.length() > 0) {
                JSONObject info = products.optJSONObject(0);
                exchangeRate = Integer.valueOf(info.optString("money")) * 10 / Integer.valueOf(info.optString("diamond"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }
		money = data.getIntExtra("money", 0);
		jewel = data.getIntExtra("jewel", 0);
        init();
	}



	//兑换确认
	private void showExchangeConfirm(final int diamondsCount) {

		// Expected money for the dialog: with a rate of 5 and 30 diamonds, 5 * 30 / 10 = 15.
		final int m = exchangeRate * diamondsCount / 10;
		String message1 = getString(R.string.diamond_exchange_confirm_note1);
		String message2 = String.format(getString(R.string.diamond_exchange_confirm_note2), m);
		new AlertDialog.Builder(this).setTitle(R.string.convert_money)
                .setMessage(String.format(message1, diamondsCount) + message2)
				.setNegativeButton(R.string.negative, null)
				.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The exchange request is sent only from the positive button.
						exchangeDiamonds(diamondsCount);
					}
				}).show();
	}

    private void exchangeDiamonds(int diamondsCount) {
        // The progress dialog stays up until refresh() dismisses it for the reply.
        Utils.showProgressDialog(this);
        HashMap<Object, Object> rMap = new HashMap<Object, Object>();
        rMap.put("diamond", diamondsCount);
        addTask(new ServiceTask(20011, rMap), this);
    }
}
