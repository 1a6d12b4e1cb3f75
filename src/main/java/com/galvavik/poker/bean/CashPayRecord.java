/*
 * A serializable record of one cash payment. It holds a cash id, an order id string, a product id,
 * a dealdate stored as an int and two user ids, with a no-argument constructor and plain getters
 * and setters.
 */
package com.galvavik.poker.bean;

import java.io.Serializable;

public class CashPayRecord implements Serializable {
    private int cashId;
    private int    dealdate;  //获取时间
    /**
     * The only reference field, so it is the only value that can read as null.
     */
    private String orderId;
    private int otheruid;   //用户ID
    private int productId;  //产品ID
    private int uid;        //用户ID

    /**
     * Leaves every int at zero and orderId null until the setters run.
     */
    public CashPayRecord(){

    }

    public int getCashId() {
        return cashId;
    }

    public int getDealdate() {
        return dealdate;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOtheruid() {
        return otheruid;
    }

    public int getProductId() {
        return productId;
    }

    public int getUid() {
        return uid;
    }

    public void setCashId(int cashId) {
        this.cashId = cashId;
    }

    public void setDealdate(int dealdate) {
        this.dealdate = dealdate;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOtheruid(int otheruid) {
        this.otheruid = otheruid;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
