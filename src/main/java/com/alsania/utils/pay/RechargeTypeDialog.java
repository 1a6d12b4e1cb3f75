/*
 * A process-wide singleton that shows a bottom dialog for picking a pay type, then calls
 * PayManager.pay with that type, the matching product id and the cost. show stores its inputs,
 * creates a new PayManager and DialogHelper, and binds the views. bindDialogViews resets the
 * choice to ALIPAY_TYPE and looks up its product. Clicking a row changes selectedType, finds the
 * product again and moves the arrow marker; tv_pay starts payment.
 */
package com.alsania.utils.pay;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.ProductInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.view.DialogHelper;

import java.text.DecimalFormat;
import java.util.List;

public class RechargeTypeDialog implements View.OnClickListener{
    private AudioShowActivity activity;
	private List<ProductInfo> roomUsers;
	private int cost;
	private int goldCoins;
	private int selectedType;  //选择的支付方式
	private PayManager payManager;
	/**
	 * Product id of the first roomUsers entry whose type equals selectedType; it keeps its earlier
	 * value when no entry matches.
	 */
	private int selectedUserId;
	private DialogHelper dialog;
	private ImageView alipayArrow;
	private ImageView wxpayArrow;
	private ImageView unionPayArrow;
	private static int ALIPAY_TYPE = 116;
	private static int WXPAY_TYPE = 131;
	private static int UNIONPAY_TYPE = 121;
	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile RechargeTypeDialog instance;
	//单例模式
	public static RechargeTypeDialog getInstance(){		
		if(instance == null){
			synchronized (RechargeTypeDialog.class) {
				if(instance == null){
					instance = new RechargeTypeDialog();
				}
			}
		}
		return instance;
	}

	private void bindDialogViews(View container){
		ImageView back = (ImageView) container.findViewById(R.id.iv_back);
		TextView title = (TextView) container.findViewById(R.id.tv_title_gold);
		RelativeLayout alipay = (RelativeLayout) container.findViewById(R.id.rl_alipay);
		alipayArrow = (ImageView) container.findViewById(R.id.iv_alipay_arrow);
		RelativeLayout wxpay = (RelativeLayout) container.findViewById(R.id.rl_wxpay);
		wxpayArrow = (ImageView) container.findViewById(R.id.iv_wxpay_arrow);
		RelativeLayout unionPay = (RelativeLayout) container.findViewById(R.id.rl_unionPay);
		unionPayArrow = (ImageView) container.findViewById(R.id.iv_unionPay_arrow);
		TextView tv_money = (TextView) container.findViewById(R.id.tv_money);
		TextView tv_pay = (TextView) container.findViewById(R.id.tv_pay);
		title.setText(goldCoins + "乐币");
		// The pattern has no integer digit: cost 6 prints "¥ 6.00", while cost 0 prints "¥ .00".
		DecimalFormat df = new DecimalFormat(".00");
		tv_money.setText("¥ " + df.format(cost));
		back.setOnClickListener(this);
		alipay.setOnClickListener(this);
		wxpay.setOnClickListener(this);
		unionPay.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		// Reset each time the dialog is built; the arrows start with the visibility set in the
		// layout.
		selectedType = ALIPAY_TYPE;
		findSelectedUser();
		
	}
	/**
	 * The first match wins, and roomUsers must be non-null.
	 */
	private void findSelectedUser() {
		for (int i = 0; i < roomUsers.size(); i++) {
			if (roomUsers.get(i).getType() == selectedType) {
				ProductInfo userInfo = roomUsers.get(i);
				selectedUserId = userInfo.getProductId();
				break;
			}
		}
	}
	
	public void show(final AudioShowActivity activity, List<ProductInfo> roomUsers, int cost,
			int goldCoins) {
		// A second show while the dialog is visible is ignored and keeps the earlier activity,
		// list and cost.
		if (dialog != null) {
			if (dialog.isShowing()) {
				return;
			}
		}

		this.activity = activity;
		this.roomUsers = roomUsers;
		this.cost = cost;
		this.goldCoins = goldCoins;
		payManager = new PayManager(activity);
		dialog = new DialogHelper();
		View container = View.inflate(activity, R.layout.dialog_recharge_type, null);
		bindDialogViews(container);
		dialog.showDialogWithAnimation(activity,container, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(250.0f), 0);
	}
	

	@Override
	public void onClick(View v) {
		// A row click only does work when it changes the selection, so clicking the current row
		// again does nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.rl_alipay:
			if (selectedType != ALIPAY_TYPE) {
				selectedType = ALIPAY_TYPE;
				findSelectedUser();
				alipayArrow.setVisibility(View.VISIBLE);
				wxpayArrow.setVisibility(View.GONE);
				unionPayArrow.setVisibility(View.GONE);
			}			
			break;
		case R.id.rl_wxpay:	
			if (selectedType != WXPAY_TYPE) {
				selectedType = WXPAY_TYPE;
				findSelectedUser();
				alipayArrow.setVisibility(View.GONE);
				wxpayArrow.setVisibility(View.VISIBLE);
				unionPayArrow.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_unionPay:
			if (selectedType != UNIONPAY_TYPE) {
				selectedType = UNIONPAY_TYPE;
				findSelectedUser();
				alipayArrow.setVisibility(View.GONE);
				wxpayArrow.setVisibility(View.GONE);
				unionPayArrow.setVisibility(View.VISIBLE);
			}	
			break;
		case R.id.tv_pay:
			// Pays with the product id most recently found for selectedType.
			payManager.pay(selectedType, selectedUserId, cost);
			break;			
		}
	}

}
