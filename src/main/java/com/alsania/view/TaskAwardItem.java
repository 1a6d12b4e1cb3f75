/*
 * Shows one task row and sets its click behaviour from the task status. The constructor inflates
 * the row layout into this view and caches its text views. setTaskAward then sets the texts and
 * picks the state and button backgrounds. For status 0 the whole row opens the task's jump
 * address; for status 1 the claim button gets the caller's listener, with the task id as its tag.
 * A null bean hides the row.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.show.bean.TaskAwardBean;
import com.alsania.utils.UrlIntentRouter;
import com.alsania.utils.Utils;
import com.alsania.utils.Debouncer;

public class TaskAwardItem extends RelativeLayout{
    private View root;
    private TextView stateText;
    private TextView titleText;
    private TextView awardText;
    private TextView getAwardButton;
    private Context context;


    public TaskAwardItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskAwardItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so root's visibility is this
        // item's visibility.
        root = LayoutInflater.from(context).inflate(R.layout.task_award_item, this, true);
        stateText = (TextView) findViewById(R.id.tv_task_award_state);
        titleText =  (TextView) findViewById(R.id.tv_task_award_title);
        awardText = (TextView) findViewById(R.id.tv_task_award);
        getAwardButton = (TextView) findViewById(R.id.get_task_award);
    }

    public void setTaskAward(final TaskAwardBean bean, View.OnClickListener onclickListener) {
        if(bean != null) {
            root.setVisibility(VISIBLE);
            switch (bean.getTaskStatus()){
                case 0://进行中
                    stateText.setBackgroundResource(R.drawable.task_process);
                    getAwardButton.setBackgroundResource(R.drawable.right_arrow);
                    root.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A true result from the debouncer for key 0 drops the click before
                            // any navigation.
                            if (Debouncer.forKey(0).acquire()) {
                                return;
                            }
                            String jumpUrl = bean.getAppJumpUrl();
                            Intent intent = null;
                            // A failure while building the intent is printed and leaves intent
                            // null, so nothing is dispatched.
                            try {
                                intent = UrlIntentRouter.createIntent(jumpUrl, context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(intent != null)
                                UrlIntentRouter.dispatchIntent(context,intent);
                        }
                    });
                    break;
                case 1://可领取
                    stateText.setBackgroundResource(R.drawable.task_mayget);
                    getAwardButton.setBackgroundResource(R.drawable.get_award);
                    // The caller's shared listener can read the task id back from the clicked
                    // view's tag to know which award to claim.
                    getAwardButton.setTag(bean.getUserTaskId());
                    getAwardButton.setOnClickListener(onclickListener);
                    break;
                // Other statuses keep whatever backgrounds and listeners the views already have;
                // only the texts below are set.
                default:
                    break;
            }
            titleText.setText(bean.getTaskDesc());
            awardText.setText(bean.getRewardDesc());
        } else {
            root.setVisibility(GONE);
        }
    }
}
