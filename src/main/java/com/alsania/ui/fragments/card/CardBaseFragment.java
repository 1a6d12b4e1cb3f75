/*
 * Base for user-card pages. It reads the card user's id, tab and tab-page flag in onCreate and
 * loads the logged-in user from preferences. A subclass inflates the layout and calls bindViews,
 * which finds the header and title views, sizes the title bar to include the status bar, and wires
 * the shared click and scroll listeners. Each scroll calls updateTitleBar, which cross-fades two
 * sets of nav icons and the title bar background by how far the header has moved under the bar,
 * then passes the offset to onScrolled. Task results posted to the Handler go to the abstract
 * onTaskResult. loadClothes fetches and shows the user's clothes image.
 */
package com.alsania.ui.fragments.card;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.ClothesResponse;
import com.alsania.domain.UserInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.SettingFragment;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.net.ApiConfig;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.FriendActivity;
import com.alsania.ui.relation.RelationPraseActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ScrollListenerView;

import java.util.HashMap;

public abstract class CardBaseFragment extends BaseFragment {
    /**
     * Returned to the calling activity with the user id when the card is closed in onBackClick.
     */
    public int followType;
    public UserInfo currentUser;
    public int tab;
    public BaseActivity activity;
    public Context context;
    public int userId;
    public UserPageInfo pageInfo;
    public int screenWidth;
    public RelativeLayout titleBar;
    public ImageView navLeft;
    public ImageView navLeftRed;
    public TextView navTitle;
    public  ImageView navRight;
    public  ImageView navRightRed;
    public ImageView navRightMsg;
    public  ImageView navRightRedMsg;
    public int titleStyle;
    public ScrollListenerView scrollView;
    public RelativeLayout headView;
    public View statusBar;
    public ImageView avatarIcon;
    public TextView nicknameText;
    public RelativeLayout clothLayout;
    public ImageView clothImage;
    public ImageView sexIcon;
    public TextView idText;
    public TextView copyUidText;
    public LinearLayout followLayout;
    public TextView followNumber;
    public LinearLayout fansLayout;
    public TextView fansNumber;
    public LinearLayout supportLayout;
    public TextView supportNumber;

    private View headerBottomLine;
    public TextView shuoshuoText;

    /**
     * In dp; bindViews subtracts it from the screen width to cap the nickname width.
     */
    private float titleReserveWidth = 250f;//标题两边的预留宽度
    /**
     * onDestroy nulls this field, so the null check drops messages that arrive after destruction.
     * Each message's what, obj and arg1 are passed to the subclass's onTaskResult.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(handler == null) return;
            int id=msg.what;
            Object obj=msg.obj;
            onTaskResult(id,obj,msg.arg1);
        }
    };

    /**
     * One listener serves all clickable header and title views, told apart by view id. The title
     * bar is also registered, but its id matches no case, so a tap on it is taken and does
     * nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            Intent intent;
            switch (id){
                case R.id.iv_nav_left:
                case R.id.iv_nav_left_red:
                    onBackClick();
                    break;
                case R.id.tv_copy_uid:
                    // The copy button copies the numeric user id.
                    if(pageInfo == null) return;;
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("text", "" + pageInfo.getUserId());
                    cm.setPrimaryClip(clipData);
                    Utils.showToast(R.string.copy_id);
                    break;
                case R.id.ll_card_header_follow:
                    Tracker.getInstance().track(EventBuilder.create().withCategory("Following")
                            .withPage("UserHome").withAction("Follow").withType(EventType.Click)
                            .withParam("uid", userId).build());
                    intent = new Intent(activity, FriendActivity.class);
                    intent.putExtra("fuid", userId);
                    intent.putExtra("tab", 1);
                    // currentUser must have been loaded in onCreate; isMe tells the friend list
                    // whether it is showing the logged-in user's own follows.
                    intent.putExtra("isMe", userId == currentUser.getUserId());
                    // Follow and fans open the same activity and differ only in tab, 1 for follows
                    // and 2 for fans.
                    startActivityForResult(intent, 666);
                    break;
                case R.id.ll_card_header_fans:
                    intent = new Intent(activity, FriendActivity.class);
                    intent.putExtra("fuid", userId);
                    intent.putExtra("tab", 2);
                    intent.putExtra("isMe", userId == currentUser.getUserId());
                    startActivityForResult(intent, 666);
                    break;
                case R.id.ll_card_header_support:
                    if (pageInfo == null) return;
                    intent = new Intent(activity, RelationPraseActivity.class);
                    Bundle bundle = new Bundle();
                    // "id" carries the user id from pageInfo and "userId" carries the id from this
                    // fragment's arguments.
                    bundle.putInt("id", pageInfo.getUserId());
                    bundle.putInt("userId", userId);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 666);
                    break;
            }
        }
    };

    /**
     * Calling mutate first keeps the alpha change on this view's own drawable, so other views
     * built from the same resource do not fade with it. The view must have a background, or this
     * throws.
     */
    public void setViewAlpha(View view, int alpha) {
        view.getBackground().mutate().setAlpha(alpha);
    }

    /**
     * Hook for subclasses, called after the title bar update on every scroll; empty here.
     */
    public void onScrolled(ScrollListenerView scrollView, int y) {

    }

    /**
     * Measures the header's and the title bar's window positions. Their difference, y, is how far
     * the header top still lies below the title bar top. That distance picks one of three states:
     * the white icon set fully shown over a transparent bar, a linear blend between the two sets,
     * or the red icon set over a fully opaque bar. When isScroll is false, only the status bar
     * colour is set.
     */
    public void updateTitleBar(boolean isScroll) {
        int[] headLocation = new int[2];
        // The same two-element array is reused for the second location; the header's y is copied
        // out first, so the second call does not overwrite it.
        headView.getLocationInWindow(headLocation);
        int y0 = headLocation[1];
        titleBar.getLocationInWindow(headLocation);
        int y1 = headLocation[1];
        //处理状态栏透明
        if (y0 > 0) {
            StatusBarUtils.setStatusBarColor(activity, statusBar, R.color.transparent, true);
        } else {
            StatusBarUtils.setStatusBarColor(activity, statusBar, R.color.transparent, true);
        }

        if (!isScroll) return;
        int y = y0 - y1;
        // More than 40dp of header below the bar: white icons opaque, red icons and bar background
        // transparent, no bottom line. The title is white when titleStyle is 0, orange otherwise.
        if (y > DensityUtils.dp2px(context, 40)) {
            setViewAlpha(navLeft, 255);
            setViewAlpha(navRight, 255);
            setViewAlpha(navRightMsg, 255);
            setViewAlpha(navLeftRed, 0);
            setViewAlpha(navRightRed, 0);
            setViewAlpha(navRightRedMsg, 0);
            setViewAlpha(titleBar, 0);
            headerBottomLine.setVisibility(View.GONE);

            if (titleStyle == 0) {
                navTitle.setTextColor(Color.argb(255, 255, 255, 255));
            } else {
                navTitle.setTextColor(Color.argb(255, 255, 187, 68));
            }

        } else if (y < DensityUtils.dp2px(context, 40) && y > 0) {
            // Linear fade across the 40dp band. Example: y at half of 40dp gives alpha 0.5, so the
            // white icons and the red icons both get 127, and the bar background 127. A y exactly
            // equal to the 40dp pixel value matches none of the branches and leaves the alphas as
            // they were.
            float alpha = y / (float) DensityUtils.dp2px(activity, 40);
            setViewAlpha(navLeft, (int) (255 * alpha));
            setViewAlpha(navRight, (int) (255 * alpha));
            setViewAlpha(navRightMsg, (int) (255 * alpha));
            setViewAlpha(navLeftRed, (int) (255 * (1 - alpha)));
            setViewAlpha(navRightRed, (int) (255 * (1 - alpha)));
            setViewAlpha(navRightRedMsg, (int) (255 * (1 - alpha)));
            setViewAlpha(titleBar, (int) (255 * (1 - alpha)));
            headerBottomLine.setVisibility(View.GONE);
            if (titleStyle != 0) {
                navTitle.setTextColor(Color.argb((int) (255 * (1 - alpha)), 255, 187, 68));
            } else {
                navTitle.setTextColor(Color.argb((int) (255 * (1 - alpha)), 64, 64, 64));
            }
        } else if (y <= 0) {
            // Header at or above the bar top: red icons and bar fully opaque, bottom line shown.
            // The title is dark grey for titleStyle 0, orange otherwise.
            setViewAlpha(navLeft, 0);
            setViewAlpha(navRight, 0);
            setViewAlpha(navRightMsg, 0);
            setViewAlpha(navLeftRed, 255);
            setViewAlpha(navRightRed, 255);
            setViewAlpha(navRightRedMsg, 255);
            setViewAlpha(titleBar, 255);
            headerBottomLine.setVisibility(View.VISIBLE);

            if (titleStyle == 0) {
                navTitle.setTextColor(Color.argb(255, 64, 64, 64));
            } else {
                navTitle.setTextColor(Color.argb(255, 255, 187, 68));
            }
        }
    }

    /**
     * Receives the task id, the result object and the message's arg1, in that order, from the
     * Handler.
     */
    public abstract void onTaskResult(Object... params);

    /**
     * Counts up to 9999 are shown as is, negatives included. Larger counts are shown in units of
     * ten thousand, with one decimal place below 100000 and none from there up to 99999998.
     * Anything larger shows the fixed hundred-million label.
     */
    public String formatCount(int num) {
        if (num <= 9999) {
            return "" + num;
        } else if (num < 100000) {
            // Rounds to one decimal place. Example: 12345 / 10000 = 1.2345, times 10 is 12.345,
            // rounds to 12, divided by 10 gives "1.2万". A whole value such as 50000 prints as
            // "5.0万".
            float result = Math.round(num / 10000.0f * 10) / 10.0f;
            return "" + result + "万";
        } else if (num < 99999999) {
            // Integer division drops the remainder, e.g. 1234567 becomes "123万".
            return (num / 10000) + "万";
        }
        return "1亿";
    }

    public boolean isTabPage;
    /**
     * Must run after the card layout is in place, since it looks up every header and title view by
     * id. It registers the click and scroll listeners and picks the left icons by isTabPage, so
     * onCreate has to have read the arguments first. Finally it resizes the title bar and pushes
     * the header down by the same height.
     */
    public void bindViews() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        navLeft = (ImageView) findViewById(R.id.iv_nav_left);
        navLeftRed = (ImageView) findViewById(R.id.iv_nav_left_red);
        navTitle = (TextView) findViewById(R.id.tv_nav_title);
        navRight = (ImageView) findViewById(R.id.iv_nav_right);
        navRightRed = (ImageView) findViewById(R.id.iv_nav_right_red);
        navRightMsg = (ImageView) findViewById(R.id.iv_nav_right_msg);
        navRightRedMsg = (ImageView) findViewById(R.id.iv_nav_right_red_msg);
        statusBar = findViewById(R.id.status_bar);
        headerBottomLine = findViewById(R.id.header_bottom_line);
        scrollView = (ScrollListenerView) findViewById(R.id.nsv_user_card);
        headView = (RelativeLayout) findViewById(R.id.rl_usercard_head_view);
        avatarIcon = (ImageView) findViewById(R.id.iv_avator_icon);
        nicknameText = (TextView) findViewById(R.id.tv_user_nickname);
        sexIcon = (ImageView) findViewById(R.id.iv_user_sex);
        idText = (TextView) findViewById(R.id.tv_user_id);
        copyUidText = (TextView) findViewById(R.id.tv_copy_uid);
        followLayout = (LinearLayout) findViewById(R.id.ll_card_header_follow);
        followNumber = (TextView) findViewById(R.id.tv_card_header_follow_number);
        fansLayout = (LinearLayout) findViewById(R.id.ll_card_header_fans);
        fansNumber = (TextView) findViewById(R.id.tv_card_header_fans_number);
        supportLayout = (LinearLayout) findViewById(R.id.ll_card_header_support);
        supportNumber = (TextView) findViewById(R.id.tv_card_header_support_number);
        shuoshuoText = (TextView) findViewById(R.id.tv_user_card_shuoshuo);

        clothLayout = (RelativeLayout) findViewById(R.id.rl_card_header_cloth);
        clothImage = (ImageView) findViewById(R.id.iv_user_cloth);
        stateLayout = (RelativeLayout) findViewById(R.id.rl_user_card_state);
        stateImage = (ImageView) findViewById(R.id.iv_user_card_state);
        stateText = (TextView) findViewById(R.id.tv_user_card_state);

        titleBar.setOnClickListener(clickListener);
        navLeft.setOnClickListener(clickListener);
        navLeftRed.setOnClickListener(clickListener);
        copyUidText.setOnClickListener(clickListener);
        followLayout.setOnClickListener(clickListener);
        fansLayout.setOnClickListener(clickListener);
        supportLayout.setOnClickListener(clickListener);
        scrollView.setOnScrollListener(new ScrollListener());
        // On a tab page the left button shows settings icons; otherwise it shows close icons.
        // onBackClick follows the same split.
        if (isTabPage){
            navLeft.setBackgroundResource(R.drawable.user_card_navi_setting_white);
            navLeftRed.setBackgroundResource(R.drawable.user_card_navi_setting);
        } else {
            navLeft.setBackgroundResource(R.drawable.icon_white_close);
            navLeftRed.setBackgroundResource(R.drawable.icon_black_close);
        }
        // Example: on a 1080px-wide screen at density 3, 250dp is 750px, so the nickname is capped
        // at 330px.
        int nickWidth = screenWidth - DensityUtils.dp2px(titleReserveWidth);
        nicknameText.setMaxWidth(nickWidth);
        //调整title大小
        int statusHeight = StatusBarUtils.getStatusBarHeight();
        // The bar covers the status bar as well as its own dimen height, so its content sits below
        // the status bar.
        int titleHeight = (int) (getResources().getDimension(R.dimen.titlebar_high) + statusHeight);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        titleParams.height=titleHeight;
        titleBar.setLayoutParams(titleParams);

        RelativeLayout.LayoutParams headViewParams = (RelativeLayout.LayoutParams) headView.getLayoutParams();
        // Same height as the bar, so the header starts right under it. updateTitleBar compares the
        // two positions, and they are equal when the page is not scrolled.
        headViewParams.topMargin=titleHeight;
        headView.setLayoutParams(headViewParams);
        navTitle.setSelected(true);
    }

    public RelativeLayout stateLayout;
    public ImageView stateImage;
    public TextView stateText;

    /**
     * Fetches the card user's current clothes image with a GET request. On a status code of 0, a
     * non-empty "CLOTHES" URL is loaded into clothImage and an empty one clears it. A null
     * response or any other status leaves the image as it was.
     */
    public void loadClothes() {
        // Skipped once the fragment is detached or its activity is finishing, since the request is
        // bound to that activity.
        if (getActivity() == null || getActivity().isFinishing()) return;
        RequestParams params = new RequestParams();
        String url = String.format(ApiConfig.currentClothesUrl, userId);
        url = HttpRequest.transform(url, 1);
        ClothesResponse response = new ClothesResponse();
        HttpRequest request = new HttpRequest(url, params, response, getActivity());
        request.executeGet(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest request, Object response) {
                HashMap<Object, Object> resultMap = (HashMap<Object, Object>) response;
                if (resultMap != null) {
                    int statusCode = (int) resultMap.get(ApiConfig.statusCodeKey);
                    if (statusCode == 0) {
                        String imageUrl = (String) resultMap.get("CLOTHES");
                        if (!TextUtils.isEmpty(imageUrl)) {
                            ImageLoaderHelper.loadUrlImage(imageUrl, clothImage);
                        } else {
                            clothImage.setImageDrawable(null);
                        }
                    }
                }
            }
        });
    }

    public void setTransparentStatusBar() {
        StatusBarUtils.setStatusBarColor(getActivity(), statusBar, R.color.transparent, true);
    }

    /**
     * The close or settings button ends up here. For the logged-in user's own card on a tab page
     * it opens settings in a fragment container. For any other card it returns followType and the
     * user id to the caller with RESULT_OK and finishes the activity.
     */
    public void onBackClick() {
        if (userId == currentUser.getUserId() && isTabPage){
            //来自tabPage
            Intent intent = new Intent();
            intent.setClass(context, FragmentContainerActivity.class);
            intent.putExtra("className", SettingFragment.class.getName());
            activity.startActivityForResult(intent, 666);
        } else {
            Intent intent = new Intent();
            intent.putExtra("followType",followType);
            intent.putExtra("id",userId);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; "isTab" defaults to false when absent.
        Bundle args = getArguments();
        userId = args.getInt("id");
        tab = args.getInt("tab");
        isTabPage = args.getBoolean("isTab", false);
        // pageInfo is restored only when the saved state holds a "pageInfo" entry; otherwise it
        // stays null, and the copy and support clicks do nothing.
        if (savedInstanceState != null && savedInstanceState.containsKey("pageInfo")) {
            pageInfo = (UserPageInfo) savedInstanceState.getSerializable("pageInfo");
        }
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        // The logged-in user is needed by the click listener and onBackClick, which both compare
        // its id with userId.
        currentUser = PrefsUtils.loadLoginInfo(context);
        screenWidth = Utils.getScreenWidth();
        // Sends the stop-play broadcast when the stored playing uid is not this card's user.
        if (PrefsUtils.getPlayUid(context) != userId) {
            Intent broadIntent = new Intent("com.teltezo.stop_play");
            context.sendBroadcast(broadIntent);
        }
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed and the field nulled before the superclass teardown, so no
        // queued result runs against a destroyed fragment.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Attached to the scroll view in bindViews. Every scroll event updates the title bar and then
     * calls onScrolled with the new vertical offset.
     */
    public class ScrollListener implements ScrollListenerView.OnScrollListener {

        @Override
        public void onScroll(ScrollListenerView scrollView, int x, int y, int oldx, int oldy) {
            updateTitleBar(true);
            onScrolled(scrollView, y);
        }
    }
}
