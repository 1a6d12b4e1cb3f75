/*
 * Shows the products of one activity that the user can spend balance on to vote for another user,
 * identified by friendUid. A pull-to-refresh leads to requestVoteList, which posts task 1008.
 * Votes go out as task 10021 through sendVote or as task 1010 through sendVoteToTa. Every reply
 * comes back through refresh, which switches on the task code and either rebuilds the shared
 * products list or reports the vote result; it then always updates the balance line and the list.
 * A successful 1010 vote that carries both an avatar and a message opens a dialog in which a gold
 * coin flies toward the avatar.
 */
package com.alsania.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.adapter.VoteAdapter;

import com.alsania.domain.UserInfo;
import com.alsania.domain.Partner;
import com.alsania.domain.ProductInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.GoldFlyAnimation;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活动投票界面
 */
public class VoteActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{
    /**刷新控件*/
    private PullToRefreshView refreshView;
    /**导航条*/
    private Button backButton;
    private TextView titleView;
    /**指定对象的id*/
    private int friendUid;
    /**用于展示余额*/
    private TextView moneyView;
    /**产品的展示*/
    private ListView productListView;
    /**适配器*/
    private VoteAdapter adapter;
    /**商品数据*/
    private List<ProductInfo> products;
    /**偏移量*/
    private int startIndex = 0;
    /**默认请求返回的数量*/
    private int recordNum = 20;
    private UserInfo userInfo;
    /**我的余额*/
    private int myMoney;
    /**
     * Activity id from the aid extra. It is sent as act_id when listing, as pid in sendVote and as
     * actid in sendVoteToTa.
     */
    private int activityId;
    /**用于判断当前用户金额*/
    private int money = 0;
    //判断是否在请求网络的标识，是否正在获取网络数据
    private boolean requesting = false;
    private int defaultIndex = -1;
    private ArrayList<Partner> uidList;
    /**
     * Display width in pixels, read in onCreate. showVoteGoldAnimation sizes the dialog background
     * and the avatar from it.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Created in onCreate from the application context; it loads the avatar into the vote dialog.
     */
    private ImageLoader imageLoader;
    /**
     * 返回事件的监听,本activity的返回只是对左边的点击
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the left navigation button is handled; any other view id falls through and does
            // nothing.
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void refresh(Object... params) {
        // Every reply ends here, whatever its task code. The progress dialog opened by sendVote or
        // sendVoteToTa is dismissed, and the requesting guard is cleared so that requestVoteList
        // can send again.
        Utils.dismissProgressDialog(this);
        //正在获取网络数据的flag
        requesting = false;
        ServiceHelper.onTaskFinished(this);
        // params[0] is the task code the request was built with, and params[1] is the parsed reply
        // map. A null map skips the switch, but the balance line and list are still refreshed
        // below.
        int method = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> list = (HashMap<String, Object>) params[1];
        if (list != null) {
            switch (method) {
                case 1008: {
                    int statusCode = (Integer) list.get(ApiConfig.statusCodeKey);
                    String message = (String) list.get(ApiConfig.messageKey);
                    // Any status other than ApiConfig.channelFlag is a failure. The server message
                    // is shown and break leaves the switch, so products and money keep their old
                    // values; refreshMoneyView still runs afterwards.
                    if (ApiConfig.channelFlag != statusCode) {
                        Utils.showToast(VoteActivity.this, message);
                        break;
                    }
                    int money = (Integer) list.get("money");
                    String jskDesc = (String) list.get("jsk_desc");
                    this.money = money;
                    // A reply to a request sent with startIndex 0 (a header refresh) replaces the
                    // whole list instead of appending to it.
                    if (startIndex == 0) {
                        products.clear();
                    }
                    @SuppressWarnings("unchecked")
                    List<ProductInfo> pros = (List<ProductInfo>) list.get("products");
                    List<ProductInfo> frees = (List<ProductInfo>) list.get("frees");
                    if (pros != null && !pros.isEmpty()) {
                        // The jsk_desc text goes only onto the first paid product, as its title.
                        pros.get(0).title = jskDesc;
                    }
                    if(frees!= null){
                        // Free items are flagged as selected and placed ahead of the paid products
                        // in the list.
                        for(int i = 0; i < frees.size(); i ++){
                            frees.get(i).selected = true;
                        }
                        products.addAll(frees);
                    }
                    if (pros != null) {
                        products.addAll(pros);
                        // Only paid products advance the offset. For example, 3 frees and 20
                        // products requested from index 0 leave 23 entries in the list and set
                        // startIndex to 20.
                        startIndex += pros.size();
                    }
                }
                    break;
                case 10021: {
                    int statusCode = (Integer) list.get(ApiConfig.statusCodeKey);
                    String message = (String) list.get(ApiConfig.messageKey);
                    if (ApiConfig.channelFlag != statusCode) {
                        Utils.showToast(VoteActivity.this, message);
                        break;
                    } else {
                        // A successful plain vote only shows a toast; this branch does not request
                        // the list again.
                        Utils.showToast(VoteActivity.this, R.string.vote_success);
                    }
                }
                    break;
                case 1010: {
                    int statusCode = (Integer) list.get(ApiConfig.statusCodeKey);
                    String message = (String) list.get(ApiConfig.messageKey);
                    //开始刷新页面中的数据
                    refreshView.startHeaderRefresh();
                    if (ApiConfig.channelFlag != statusCode) {
                        // Status -300 shows the server message in a hint dialog from the image
                        // package's DialogHelper instead of a toast.
                        if(statusCode == -300){
                            com.alsania.image.DialogHelper.showHintDialog(this,message);
                        }else {
                            Utils.showToast(VoteActivity.this, message);
                        }
                        break;
                    } else {
                        String avatar = (String) list.get("avatar");
                        String tip = (String) list.get("animation_message");
                        // 有头像和提示文字时展示金币飞入效果
                        if (!TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(tip)){
                            showVoteGoldAnimation(avatar,tip);
                        }else {
                            Utils.showToast(VoteActivity.this, R.string.vote_success);
                        }
                    }
                }
                    break;
            }
        }
        // Runs for every task code and after failures too, so the header refresh always completes.
        // The balance shown is the one stored by the last successful 1008 reply.
        refreshMoneyView();
    }

    /**
     * 更新余额并刷新列表
     */
    private void refreshMoneyView() {
        // 先取消刷新的header
        refreshView.onHeaderRefreshComplete();
        // 刷新余额的textview
        moneyView.setText(getResources().getString(R.string.my_money) + money);
        // products is only cleared or appended to in this class and is never reassigned after
        // init, so a redraw is enough to show new data.
        adapter.notifyDataSetChanged();
    }

    /**
     *将金币从指定的位置飞入
     * @param top
     * @param left
     * @param right
     * @param bottom
     */
    private void playFlyAnimation(int top,int left,int right,int bottom,final ImageView target){
        // showVoteGoldAnimation hides the target with GONE; it becomes visible here, just as the
        // animation starts.
        target.setVisibility(View.VISIBLE);
        int leng = DensityUtils.dp2px(VoteActivity.this, 20)/2;
        // 制作组合动画
        AnimationSet animationSet = new AnimationSet(true);

        // Grows the coin from zero to full size over the same 2000 ms as the flight. No pivot is
        // given, so it scales from the view's top-left corner. The set was created with true, so
        // both animations share its interpolator.
        ScaleAnimation scaleAnim = new ScaleAnimation(0,1,0,1);
        scaleAnim.setDuration(2000);
        animationSet.addAnimation(scaleAnim);

        //添加金币飞入动画
        GoldFlyAnimation flyAnim = new GoldFlyAnimation(2000L,0.0F,0.0F,top,bottom,-100.0F);
        // The listener is attached to the flight animation; its 2000 ms equals the scale duration,
        // so its end marks the end of the whole set.
        animationSet.addAnimation(flyAnim);

        /* 动画效果结果监听*/
        flyAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The finished set is cleared before the pulse starts, so the two animations never
                // run on the view together.
                target.clearAnimation();
                //添加图片缩放效果
                ScaleAnimation shakeAnim = new ScaleAnimation(0.5f, 1.0f, 0.5F, 1.0F);
                shakeAnim.setDuration(1000);
                // Integer.MAX_VALUE repeats keep the 0.5-to-1 pulse going for as long as the view
                // lives.
                shakeAnim.setRepeatCount(Integer.MAX_VALUE);
                target.startAnimation(shakeAnim);
            }
        });
        target.startAnimation(animationSet);
    }

    /**展示金币投票到个人的动画效果
     * @param avatar
     * @param animMessage
     */
    private void showVoteGoldAnimation(String avatar, String animMessage) {
        // A new helper is created for each call, so each vote result shows its own dialog.
        DialogHelper dialogHelper = new DialogHelper();
        View popViewList = View.inflate(this, R.layout.exercise_vote_gold, null);
        RelativeLayout bgLoutLayout = (RelativeLayout)popViewList .findViewById( R.id.rl_vote_bacground_image);
        ImageView ivAvatar = (ImageView)popViewList .findViewById( R.id.iv_vote_gold_avatar);
        TextView tvMessage = (TextView) popViewList.findViewById((R.id.tv_vote_gold_message));
        ImageView ivTipAnim = (ImageView)popViewList .findViewById( R.id.iv_vote_gold_animition);
        RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams)ivAvatar.getLayoutParams();
        RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams)tvMessage.getLayoutParams();
        LinearLayout.LayoutParams bgLoutParams = (LinearLayout.LayoutParams)bgLoutLayout.getLayoutParams();
        //按屏幕宽度计算背景和头像的尺寸
        int bgImageWidth = screenWidth - 40;
        // All sizes are pixels scaled from a 527 by 340 background. On a 1080 px screen the width
        // is 1040 and the height is 1040*340/527 = 670. Each product is computed before the
        // division, because 340/527 alone is 0 in integer math.
        int bgImageHeight = bgImageWidth * 340/527;
        bgLoutParams.leftMargin = 20;
        bgLoutParams.rightMargin = 20;
        bgLoutParams.height =bgImageHeight;

        // Continuing the 1080 px example: the avatar's left margin is 1040*92/527 = 181, its top
        // margin is 670*32/340 = 63, and its square side is 1040*155/527 = 305.
        avatarParams.leftMargin = bgImageWidth * 92/527;
        avatarParams.topMargin = bgImageHeight * 32/340;
        int avatarWidth = bgImageWidth * 155/527;
        avatarParams.width = avatarWidth;
        avatarParams.height = avatarWidth;
        tvParams.leftMargin = 15;
        tvParams.rightMargin = 15;

        RelativeLayout.LayoutParams tipAnimParams = (RelativeLayout.LayoutParams)ivTipAnim.getLayoutParams();
        // The glow image sits 30 px left of the avatar and 50 px above its bottom edge. With the
        // numbers above, that gives left 151 and top 63+305-50 = 318.
        tipAnimParams.leftMargin = avatarParams.leftMargin -30;
        tipAnimParams.topMargin = avatarParams.topMargin +avatarParams.width-50;
        //显示头像
        imageLoader.displayImage(avatar,ivAvatar);
        //显示提示文字
        tvMessage.setText(animMessage);
        //先隐藏头像周围的光点
        ivTipAnim.setVisibility(View.GONE);
        dialogHelper.showDialog(VoteActivity.this, popViewList, 1.0F, Gravity.CENTER);
        //计算动画效果
        int Flyoffset = avatarWidth-10;
        int top = -Flyoffset;
        int left = 0;
        int right = 0;
        int bottom = 0;
        //金币飞行
        playFlyAnimation(top,left,right,bottom,ivTipAnim);
        Logger.error("myVideo","top = "+top+" left = "+left+" right ="+right+" bottom = "+bottom);
    }

    /**
     * 请求投票列表
     */
    private void requestVoteList() {
        //进行数据请求的时候，先判断是否已经在请求网络中
        if(!requesting){
            // The flag is cleared in refresh for any reply. While it is set, further calls, such
            // as a second pull during loading, send nothing.
            requesting =true;
            HashMap<Object, Object> pramMap = new HashMap<Object, Object>();
            pramMap.put("type", "JSK");
            // The request carries the current offset and the page size; refresh advances
            // startIndex only after a successful reply.
            pramMap.put("startindex", startIndex);
            pramMap.put("recordnum", recordNum);
            pramMap.put("act_id", activityId);
            ServiceTask task = new ServiceTask(1008, pramMap);
            addTask(task, this);
        }
    }

    /**
     * 投票选择对象
     * @param product 所选择的产品
     */
    public void sendVote(ProductInfo product) {
        // refresh dismisses this dialog when the 10021 reply arrives.
        Utils.showProgressDialog(this);
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        // Here proid carries the product and pid the activity. sendVoteToTa instead sends the
        // product id as pid and the activity as actid.
        map.put("proid", product.getProductId());
        map.put("pid", activityId);
        map.put("type", "vote");
        map.put("fuid", friendUid);
        ServiceTask task = new ServiceTask(10021, map);
        addTask(task, this);
    }

    @Override
    public void addTask(ServiceTask task, Context context) {
        super.addTask(task, context);
    }

    /**
     * 给指定对象投票
     * @param product 单个item(产品)
     */
    public void sendVoteToTa(ProductInfo product) {
        Utils.showProgressDialog(this);
        HashMap<Object,Object> map = new HashMap<>();
        map.put("pid",product.getProductId());
        map.put("actid",activityId);
        map.put("fuid",friendUid);
        // On success, refresh may open the gold-coin dialog for this task instead of a toast.
        ServiceTask task = new ServiceTask(1010,map);
        addTask(task,this);
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        backButton.setOnClickListener(backClickListener);
        titleView.setText(R.string.vote_to_ta);
        moneyView = (TextView) findViewById(R.id.tv_product_my_money);
        moneyView.setText(getResources().getString(R.string.my_money));
        productListView = (ListView) findViewById(R.id.lv_system_product);
        // The same list object is passed to the adapter below, and later changes to it are made
        // only in place.
        products = new ArrayList<ProductInfo>();
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_product);
        refreshView.setOnHeaderRefreshListener(this);
        adapter = new VoteAdapter(this, products);
        //绑定适配器
        productListView.setAdapter(adapter);
        //主动进行刷新
        refreshView.startHeaderRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up its views.
        setContentView(R.layout.procuct_content);
        Bundle mBundle = getIntent().getExtras();
        // Missing extras leave friendUid and activityId at 0 and uidList null.
        if (mBundle != null && mBundle.containsKey("fuid")) {
            friendUid = mBundle.getInt("fuid");
        }
        if (mBundle != null && mBundle.containsKey("aid")) {
            activityId = mBundle.getInt("aid");
        }

        if (mBundle != null && mBundle.containsKey("uids")) {
            uidList  = (ArrayList<Partner> ) mBundle.getSerializable("uids");
        }
        userInfo = PrefsUtils.loadLoginInfo(this);
        //获得我的金额
        myMoney = userInfo.getMoney();
        imageLoader = ImageLoader.getInstance(getApplicationContext());
        Display mDisplay = getWindowManager().getDefaultDisplay();
        // Raw display size in pixels, read before init so that later dialog sizing has it.
        screenWidth = mDisplay.getWidth();
        screenHeight = mDisplay.getHeight();
        init();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting the offset makes the 1008 reply replace the list instead of appending to it.
        startIndex = 0;
        //请求投票的列表
        requestVoteList();
    }

    @Override
    protected void onRestart() {
        // Returning to this screen refreshes the header, and with it the list and balance.
        super.onRestart();
        //重新开启时，刷新数据
        refreshView.startHeaderRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
