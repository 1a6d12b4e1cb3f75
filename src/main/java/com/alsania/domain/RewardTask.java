package com.alsania.domain;

import com.jumei.ui.R;

/** A task of the task list (ResponseParser.parseTasks) or a hobby of the profile; status 0: its reward can be claimed, 1: under way, else done. */
public class RewardTask {
    public String title;
    public String description;
    public String extra;
    public String date;
    public String iconUrl;
    public String actionUrl;
    public int status;
    public int rewardType;
    public boolean expanded;
    public boolean finished;

    public boolean isRewardActive() { return status == 0; }

    /**
     * Any status other than 0 shows the in-progress icon, finished tasks included; only the text
     * tells 1 from done.
     */
    public int getStatusIcon() { return isRewardActive() ? R.drawable.task_mayget : R.drawable.task_process; }

    public int getStatusText() {
        // Any status but 0 and 1, negatives included, reads as done.
        return isRewardActive() ? R.string.task_status_get : status == 1 ? R.string.task_status_doing : R.string.task_status_done;
    }
}
