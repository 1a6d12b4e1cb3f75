/*
 * Collects shared constants: a client name, a test-environment switch, the codes that classify
 * network request results, recharge card type codes, codes for broadcast and server-push
 * listening, and the numbers of the payment and recharge protocol messages.
 */
package com.galvavik.poker.util;

/**
 * 常量类
 *
 */
public class Consts {
    public final static String CLIENT_NAME = "android_game1";
    //是否是测试环境
    public static final boolean ISTEST = false;
    //网络请求code
    //网络请求成功，有响应数据返回
    public final static int RESULT_SUCCEED = 200;
    //网络请求出错
    public final static int RESULT_ERROR = 202;
    //网络请求成功，但无响应数据返回
    public final static int RESULT_NO_DATA = 203;
    //服务端有新协议
    public final static int RESULT_NEW_DATA = 201;
    //充值类型
    public final static int CARD_TYPE_DIANXIE = 112;
    public final static int CARD_TYPE_YIDONG = 103;
    public final static int CARD_TYPE_LIANTONG = 106;


    //自定义广播监听
    //广播
    public final static int XMPP_GAME_BROADCASTS = 10;
    //服务器主动推送
    public final static int XMPP_GAME_PUSH=11;

    //支付协议  46
    public final static int PAY_ACTION=46;
    // 获取充值档位  47
    public final static int GET_RECHARGE_VALUES=47;
    // 充值结果  48
    public final static int RECHARGE_RESULT=48;
    // 现金购买  49
    public final static int CASH_PAY_PRODUCT=49;


    /**
     * ERROR and NORMAL are 121 and 120, apart from the 200-series request result codes above, so a
     * value from one set never equals one from the other.
     */
    public final static int ERROR = 121;

    public final static int NORMAL = 120;

}
