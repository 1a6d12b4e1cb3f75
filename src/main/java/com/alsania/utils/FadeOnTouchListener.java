/*
 * Dims a touched view to half opacity on press and restores full opacity 100 ms after release or
 * cancel, without consuming the touch.
 */
package com.alsania.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 调整点击时候的透明度 ,记得在布局设置setOnTouchListener(new FadeOnTouchListener());
 */

public class FadeOnTouchListener implements View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // Other actions, such as moves, match no case and leave alpha unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	v.setAlpha(0.5f);
                break;
            // Cancel shares the restore path, so a gesture that leaves the view does not stay
            // dimmed.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //延迟恢复透明度
        	  v.postDelayed(()-> resetAlpha(v),100);
                break;

        }

        //return true表示处理点击事件  不再往下传递   false buton可以onclick监听
        return false;
    }

    //重置透明度
    private static void resetAlpha(View v){
        v.setAlpha(1);
    }

}
