/*
 * A section header for task lists. Its state view gets one of two backgrounds, chosen by the
 * bean's title text, and a null bean hides the header.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.show.bean.TaskAwardBean;

public class TaskAwardTitle extends RelativeLayout{
    private View root;
    private TextView stateText;
    private Context context;


    public TaskAwardTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskAwardTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // root is this view, since inflate with attachToRoot true returns the parent.
        root = LayoutInflater.from(context).inflate(R.layout.task_award_title, this, true);
        stateText = (TextView) findViewById(R.id.tv_task_award_state);
    }

    public void setInfoValue(TaskAwardBean bean) {
        if(bean != null) {
            root.setVisibility(VISIBLE);
            // A title that matches neither fixed string returns early. The background from any
            // earlier binding stays, and the header stays visible.
            if("每日任务".equals(bean.getTaskaward_tile())){
                stateText.setBackgroundResource(R.drawable.today_task);
            } else if("高级任务".equals(bean.getTaskaward_tile())){
                stateText.setBackgroundResource(R.drawable.high_task);
            } else {
                return;
            }
        } else {
            root.setVisibility(GONE);
        }
    }
}
