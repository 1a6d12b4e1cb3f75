/*
 * Shows an anchor's growth score as a progress brick and a text giving how much is still needed to
 * reach the next grade. The constructor loads the grade ranges from resource config and sorts them
 * by starting score. createView must run before setScore or addScore, because refreshProgress
 * writes into the views that createView binds. On each score change, the code finds the grade
 * whose score to scoreUp range holds the value and scales the brick to the share of that range
 * already covered.
 */
package com.alsania.show.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.image.ResourceConfig;
import com.alsania.show.bean.AnchorGradeBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnchorRankView {

    private AudioShowActivity activity;

    /**
     * 根节点View
     */
    private View rootView;
    /**
     * 成长值
     */
    private long score;

    /**
     * 等级砖头
     */
    private TextView brickView;

    /**
     * 距离下一级的乐钻
     */
    private TextView numberText;

    /**
     * 等级显示砖的最大宽度
     */
    private int brickMaxWidth;

    /**
     * 等级显示砖的最小宽度
     */
    private int brickMinWidth;

    private List<AnchorGradeBean> grades = new ArrayList<>();


    public AnchorRankView(AudioShowActivity activityInfo) {
        activity = activityInfo;
        // This needs activity to be assigned already, because the dp-to-pixel conversion reads it.
        loadBrickDimens();
        //加载主播等级配置
        List<AnchorGradeBean> list = ResourceConfig.getResourceListJson(AnchorGradeBean.class, "shallUserGrades");
        if (list != null) {
            grades.addAll(list);
            if (grades.size() > 0) {
                // Sorting by ascending score means refreshProgress scans the grade ranges in order
                // and stops at the first one that contains the score.
                Collections.sort(grades,new Comparator<AnchorGradeBean>(){
                    @Override
                    public int compare(AnchorGradeBean o1, AnchorGradeBean o2) {
                        if (o1.score > o2.score) {
                            return 1;
                        } else
                            return -1;
                    }
                });
            }
        }
    }


    private View findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    /**
     * 绑定用户等级和等级经验进度框View
     */
    private void bindViews() {
        brickView = (TextView) findView(R.id.tv_show_anchor_present_brick);
        numberText = (TextView) findView(R.id.tv_show_anchor_number);
    }

    /**
     * 更新进度显示和文字
     *
     * @param current 将要显示的经验值（当前经验值-最近低级的经验值）
     * @param total   最高经验值（用户返回的最高经验值-最近低级的经验值）
     */
    private void updateProgress(long current, long total) {
        // The remaining amount is total minus current, which is the same as scoreUp minus the raw
        // score.
        numberText.setText("还需" + (total - current) + "乐钻");
        // With zero progress in the current grade, the brick is hidden instead of being drawn at
        // its minimum width.
        if (current == 0) {
            brickView.setVisibility(View.GONE);
        } else {
            brickView.setVisibility(View.VISIBLE);
            // The brick width is the covered share of brickMaxWidth, with brickMinWidth as a
            // floor. For example, current 30 of total 120 gives a quarter of the 110dp width. A
            // share of 1 in 1000 falls under the 18dp minimum and is raised to it.
            int width = (int) (brickMaxWidth * (current * 1.0f / total));
            width = width < brickMinWidth ? brickMinWidth : width;
            brickView.setWidth(width);
        }
    }

    /**
     * 根据经验值刷新进度显示和文字
     */
    private void refreshProgress() {
        int size = grades.size();
        for (int index = 0; index < size; ++index) {

            AnchorGradeBean showInfo = grades.get(index);
            //当前等级经验
            long minScore = showInfo.score;
            //升级经验
            long maxScore = showInfo.scoreUp;
            // The range is half-open, so a score equal to scoreUp belongs to the next grade. If no
            // grade matches, nothing is updated and the old text stays.
            if ((this.score >= minScore) && (this.score < maxScore)) {
                //刷新进度显示
                //当前经验为将要显示的经验值（当前经验值-最近低级的经验值）
                long scoreToShow = this.score - minScore;
                //总经验值（用户返回的最高经验值-最近低级的经验值）
                long scrollByY = maxScore - minScore;
                updateProgress(scoreToShow, scrollByY);
                break;
            }
        }
    }

    private void loadBrickDimens() {
        brickMinWidth = DensityUtils.dp2px(activity, 18.0F);
        brickMaxWidth = DensityUtils.dp2px(activity, 110.0F);
    }

    public View createView(ViewGroup root) {
        rootView = View.inflate(activity, R.layout.room_anchor_rank_layout, root);
        bindViews();
        return rootView;
    }

    public void setScore(long value) {
        //记录当前显示的成长值分数
        score = value;
        refreshProgress();
    }

    public void addScore(long value) {
        //记录当前显示的成长值分数
        score += value;
        refreshProgress();
    }
}
