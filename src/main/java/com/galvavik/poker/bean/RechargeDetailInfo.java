/*
 * A serializable bean for one recharge exchange. It holds card and password strings, order and
 * client details, device identifiers, version and channel strings, numeric codes such as ret,
 * product id, type and terminal, coordinates, and a list of RechargeValue entries. String fields
 * start as empty strings. Numeric fields are boxed Integers that start null and are exposed
 * through int getters.
 */
package com.galvavik.poker.bean;

import java.io.Serializable;
import java.util.List;

public class RechargeDetailInfo implements Serializable {
	private String cardno = "";
	private String password = "";

	private String retmsg = "";

	/**
	 * Boxed, so it stays null until a setter runs, and getRet unboxes it. Reading it before any
	 * setRet call throws NullPointerException.
	 */
	private Integer ret;//错误码
	private Integer productid;//商品ID
	private Integer skeyver;
	private Integer fuid;
	private Integer longitude;//经度
	private Integer latitude;//纬度
	
	private String actiontime = "";

	private String orderid = "";
	private String client_name = "";
	private String imei = "";
	private String imsi = "";
	private String macaddr = "";
	private String appver = "";
	private String sysver = "";
	private String devicetoken = "";
	private String channelid = "";

	private Integer type;
	private Integer terminal;
	/**
	 * Null until setRecharge_list is called. The getter returns the stored list itself, so changes
	 * made through it show in this object.
	 */
	private List<RechargeValue> recharge_list;

	public String getActiontime() {
		return actiontime;
	}

	public String getAppver() {
		return appver;
	}

	public String getCardno() {
		return cardno;
	}

	public String getChannelid() {
		return channelid;
	}

	public String getClient_name() {
		return client_name;
	}

	public String getDevicetoken() {
		return devicetoken;
	}

	/**
	 * Like every int getter over an Integer field here, this unboxes and throws on null.
	 */
	public int getFuid() {
		return fuid;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	public int getLatitude() {
		return latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public String getMacaddr() {
		return macaddr;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getPassword() {
		return password;
	}

	public int getProductid() {
		return productid;
	}

	public List<RechargeValue> getRecharge_list() {
		return recharge_list;
	}

	public int getRet() {
		return ret;
	}

	public String getRetmsg() {
		return retmsg;
	}

	public int getSkeyver() {
		return skeyver;
	}

	public String getSysver() {
		return sysver;
	}

	public int getTerminal() {
		return terminal;
	}

	public int getType() {
		return type;
	}

	public void setActiontime(String actiontime) {
		this.actiontime = actiontime;
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}

	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}

	/**
	 * An int argument binds to this overload and is boxed. An Integer argument binds to the next
	 * overload, which can store null.
	 */
	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public void setFuid(Integer fuid) {
		this.fuid = fuid;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	/**
	 * Only an int overload exists, so latitude cannot be set back to null once it has a value.
	 */
	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public void setMacaddr(String macaddr) {
		this.macaddr = macaddr;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public void setProductid(Integer productid) {
		this.productid = productid;
	}

	public void setRecharge_list(List<RechargeValue> recharge_list) {
		this.recharge_list = recharge_list;
	}

	/**
	 * The same overload rule as setFuid applies to ret, productid and type.
	 */
	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setRet(Integer ret) {
		this.ret = ret;
	}

	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}

	public void setSkeyver(int skeyver) {
		this.skeyver = skeyver;
	}

	public void setSysver(String sysver) {
		this.sysver = sysver;
	}

	public void setTerminal(int terminal) {
		this.terminal = terminal;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
