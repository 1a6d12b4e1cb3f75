/*
 * Holds a PayAction that starts as PAY_SUCCESS and has no setter.
 */
package com.alsania.utils.pay;

/**
 * 支付状态
 */
public class PayState {

    private PayAction state;

    public PayState(){
        state = PayAction.PAY_SUCCESS;
    }

    public PayAction getState() {
        return state;
    }

    public enum PayAction{
        SHOW_DIALOG,
        PAY_SUCCESS
    }
}
