/*
 * Gift grid that ignores touches in a top strip as tall as the gift tab, neither intercepting nor
 * consuming them there. The height is read once from app resources when the class loads.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.jumei.ui.R;
import com.alsania.ui.ShowSelfApp;

/**
 * 房间礼物滑动区域控件
 *
 */
public class RoomGiftGridView extends GridView {
    // 礼物tab栏高度，此高度以内的触摸事件不处理
    private static final int giftTabHeight = (int) (ShowSelfApp.getAppContext().getResources().getDimension(R.dimen.room_gift_tab_height));

    public RoomGiftGridView(Context context) {
        super(context);
    }

    public RoomGiftGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Y is relative to this view, so this is its top strip; a touch exactly on the boundary
        // counts as inside.
        if (ev.getY() <= giftTabHeight) {
            // 触摸点在tab高度以内时不拦截
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getY() <= giftTabHeight) {
            // 触摸点在tab高度以内时不消费
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
