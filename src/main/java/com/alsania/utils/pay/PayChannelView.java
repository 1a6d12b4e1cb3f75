/*
 * Builds the payment-channel popup view. It stores a title, an amount text, an optional diamond
 * text and one click listener, and each createView call inflates a fresh layout and fills it.
 */
package com.alsania.utils.pay;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jumei.ui.R;

/**
 * 支付的弹出界面
 */
public class PayChannelView {
    private View.OnClickListener clickListener;
    private String title;
    private String money;
    private String diamond;
    private boolean showDiamond;
    private Context context;
    
    
	/**
	 * Only stores the values; nothing is inflated until createView is called.
	 */
	public PayChannelView(View.OnClickListener clickListener, Context context, String title, String money, String diamond,
			boolean showDiamond) {
		super();

		this.clickListener = clickListener;
		this.title = title;
		this.money = money;
		this.diamond = diamond;
		this.showDiamond = showDiamond;
		this.context = context;
	}

	/**
	 * The close icon and both channel rows share one listener, which tells them apart by view id.
	 * When showDiamond is false, tvPayDiamond keeps the text from its layout.
	 */
	private void bindViews(View container) {
		ImageView ivClose = (ImageView) container.findViewById(R.id.iv_close);
		TextView tvTitle = (TextView) container.findViewById(R.id.tv_pay_title);
		LinearLayout llAlipay = (LinearLayout) container.findViewById(R.id.ll_alipay);
		LinearLayout llWechatPay = (LinearLayout) container.findViewById(R.id.ll_wechatpay);
		TextView tvPayMoney = (TextView) container.findViewById(R.id.tv_pay_money);
		TextView tvPayDiamond = (TextView) container.findViewById(R.id.tv_pay_diamond);
		
		tvTitle.setText(title);
		tvPayMoney.setText(money);
		if (showDiamond) {
			tvPayDiamond.setText(diamond);
		}
		
		ivClose.setOnClickListener(clickListener);
		llAlipay.setOnClickListener(clickListener);
		llWechatPay.setOnClickListener(clickListener);
	}

	/**
	 * 创建弹出的View
	 */
	public View createView() {
        View view = View.inflate(context, R.layout.dialog_pay_true_love_group, null);
        bindViews(view);
        return view;
	}
}
