/*
 * Shows one achievement row: an icon and name, the current and next level images, a progress bar
 * toward the next level and the amount still needed. bind reads the level data from a JSON object,
 * stores the level type, title, grade and remaining score, and draws the row. onClick later uses
 * those stored values to open a level help page in HtmlDisplayActivity. Every constructor runs
 * init, which caches the views, the context and the screen width that bind and updateProgress rely
 * on.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ImageLoadListener;
import com.alsania.utils.Utils;

import org.json.JSONObject;

public class UserCardAchievementSubItem extends RelativeLayout implements View.OnClickListener {

    private ImageView presentLevelIcon, nextLevelIcon, achievementIcon;
    private TextView nameText;
    private TextView progressView;
    private TextView progressBgText;
    private TextView gapText;
    private ImageView helpIcon;
    private View bottomLine;
    private int levelType;
    private String title;
    private long shortScore;
    private int grade;

    private Context context;
    /**
     * The screen width, taken once in init. The progress track width is derived from it, not from
     * this view's measured width.
     */
    private int maxWidth;

    public UserCardAchievementSubItem(Context context) {
        super(context);
        init(context);
    }

    public UserCardAchievementSubItem(Context context, AttributeSet attr) {
        super(context, attr, 0);
        init(context);
    }

    public UserCardAchievementSubItem(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    private void updateProgress(long levelStart, long levelNext, long remainScore, int levelType){
        // When nothing remains, the gap text, track width and bar are left alone, so they keep
        // what the layout or a previous bind set.
        if(remainScore > 0){
            String levelName = null;
            switch(levelType){
                case 1:
                    levelName = context.getString(R.string.lezuan);
                    break;
                case 2:
                    levelName = context.getString(R.string.lebi);
                    break;
                case 3:
                case 4:
                    levelName = context.getString(R.string.flower);
                    break;
            }
            gapText.setText("还差" + remainScore + levelName);
            // The track width is the screen width minus two level icons and 170 dp. For example, a
            // 1080 px screen, 100 px icons and 170 dp at density 3 give 1080 − 200 − 510 = 370 px.
            int totalProgressWidth = maxWidth
                    - context.getResources().getDimensionPixelSize(R.dimen.level_icon_max_width)*2
                    - DensityUtils.dp2px(170.0F);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) progressBgText.getLayoutParams();
            layoutParams.width = totalProgressWidth;
            progressBgText.setLayoutParams(layoutParams);
            // levelScore is the points this level spans and progress the part already earned. For
            // example, start 1000, next 2000 and 300 remaining give 1000 and 700.
            long levelScore = levelNext - levelStart;
            long progress = levelScore - remainScore;
            // Because remainScore is positive, progress is always below levelScore. A zero or
            // negative span therefore lands here, and the division below never runs with
            // levelScore at 0.
            if(progress <= 0){
                progressView.setVisibility(View.GONE);
            }else{
                progressView.setVisibility(View.VISIBLE);
                // Continuing the example, 700 / 1000 = 0.7, and 0.7 of a 370 px track is 259 px.
                // The clamps keep the fraction between 0 and 1.
                double per = progress*1.0/levelScore;
                per = Math.min(1, per);
                per = Math.max(0, per);
                int progressWidth = (int)(per*totalProgressWidth);
                progressView.setWidth(progressWidth);
            }
        }
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_user_card_achieve, this, true);
        presentLevelIcon = (ImageView) findViewById(R.id.iv_usercard_achievement_presentlevel);
        nextLevelIcon = (ImageView) findViewById(R.id.iv_usercard_achievement_nextlevel);
        progressBgText = (TextView) findViewById(R.id.tv_card_user_progress_bg);
        achievementIcon = (ImageView) findViewById(R.id.iv_usercard_achievement_icon);
        nameText = (TextView) findViewById(R.id.tv_usercard_achievement_name);
        progressView = (TextView) findViewById(R.id.tv_card_user_progress);
        gapText = (TextView) findViewById(R.id.tv_card_user_gap);
        helpIcon = (ImageView) findViewById(R.id.iv_usercard_achievement_help);
        bottomLine = findViewById(R.id.line_bottom);
        maxWidth = Utils.getScreenWidth();
    }
    
    @SuppressLint("NewApi")
    private void setDimmed(ImageView imageView){
        imageView.setAlpha(0.5f);
    }

    /**
     * Missing JSON keys read as 0 for the numbers and as an empty string for the images. check
     * decides whether the help icon shows and whether the row becomes clickable.
     */
    public void bind(String tag, final int iconRes, JSONObject dataJson, final int levelType, boolean check) {
        this.levelType = levelType;
        this.title = tag;
        String presentIconUrl = dataJson.optString("image");
        String nextLevelIconUrl = dataJson.optString("next_image");
        long levelStart = dataJson.optLong("score", 0);
        long levelNext = dataJson.optLong("score_up", 0);
        long remainScore = dataJson.optLong("short_score", 0);
        int grade = dataJson.optInt("grade", 0);
        this.shortScore = remainScore;
        this.grade = grade;

        achievementIcon.setImageResource(iconRes);
        nameText.setText(tag);

        ImageLoader imageLoader = ImageLoader.getInstance(context);
        // Only level type 2 loads both level images through ImageLoadListener; the other types use
        // the loader's plain display call.
        if(levelType == 2){
            imageLoader.displayImage(presentIconUrl, presentLevelIcon,
                    new ImageLoadListener(presentLevelIcon, 3, context));
            imageLoader.displayImage(nextLevelIconUrl, nextLevelIcon,
                    new ImageLoadListener(nextLevelIcon, 3, context));
        }else {
            imageLoader.displayImage(presentIconUrl, presentLevelIcon);
            imageLoader.displayImage(nextLevelIconUrl, nextLevelIcon);
        }
        // The next level image is always drawn at half opacity.
        setDimmed(nextLevelIcon);

        updateProgress(levelStart, levelNext, remainScore, levelType);

        if(check) {
            helpIcon.setVisibility(View.VISIBLE);
            setOnClickListener(this);
        }else {
            // INVISIBLE keeps the help icon's space in the layout.
            helpIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        String linkFrag = null;
        // Type 2 pages open with the grade one below the stored one; other types use the stored
        // grade.
        int targetGrade = grade;
        switch(levelType){
            case 1:
                linkFrag = "starLevel.html";
                break;
            case 2:
                linkFrag = "moneyLevel.html";
                targetGrade -= 1;
                break;
            case 3:
                linkFrag = "flo_roomLevel.html";
                break;
            case 4:
                linkFrag = "flowerLevel.html";
                break;
        }
        String domain = "https://www.liveshow.example";
        String path = "/sresource/html/level/";
        // The query carries the target grade and the remaining score; for example, grade 5 with
        // 300 left ends in grade=5&count=300.
        String link = domain + path + linkFrag + "?grade=" + targetGrade + "&count=" + shortScore;

        String targetTitle = title;
        Intent intent = new Intent();
        intent.setClass(context, HtmlDisplayActivity.class);
        intent.putExtra("title", targetTitle);
        intent.putExtra("url", link);
        intent.putExtra("currentType", 2);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setLineVisibility(int visibility){
        // Does nothing if no bottom line view was found.
        if(bottomLine != null){
            bottomLine.setVisibility(visibility);
        }
    }
}
