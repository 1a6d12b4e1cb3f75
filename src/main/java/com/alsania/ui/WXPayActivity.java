package com.alsania.ui;

/** Coin top-up by WeChat Pay (type 131): the channel screen of AliRechargeActivity. */
public class WXPayActivity extends AliRechargeActivity {
}
