package com.alsania.ui;

/** Coin top-up by YeePay deposit or credit card (type 121/122): the channel screen of AliRechargeActivity. */
public class YBDepositPayActivity extends AliRechargeActivity {
}
