/*
 * Shows the user's blacklist as a paged list, fetched with service task 10058 using an offset
 * (startIndex) and a page size. A pull-down refresh resets paging to the first page, and scrolling
 * onto the footer row asks for the next page. Users can be unblocked one at a time from a per-row
 * cancel button or all at once, each through task 10059. Every response arrives in refresh(),
 * which reads the map in params[1] and uses pendingAction to decide what it means. pendingAction,
 * pendingPosition and processedCount must be set before a request is sent, because refresh reads
 * them when the reply comes back.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.BlockUser;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlacklistActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {
    /**
     * 底部加载更多
     */
    private View footerView;
    /**
     * Footer state 1 is shown while a page loads, 2 when no pages remain, and 0 when more can
     * still be fetched.
     */
    private LoadingMoreView footerHelper;
    /**
     * hasMore turns false once a page returns fewer than pageSize rows. loading blocks overlapping
     * page requests and is cleared at the start of every refresh().
     */
    private boolean hasMore = true, loading = false;
    private int scrollState;
    private PullToRefreshView refreshView;
    /**
     * Backs the adapter directly, so every change to it must be followed by
     * notifyDataSetChanged(). onDestroy() sets it to null.
     */
    private List<BlockUser> blockedUsers = new ArrayList<BlockUser>();
    private BlacklistAdapter adapter;
    private Button rightButton;
    private TextView rightMoreText;
    private Dialog confirmDialog;
    private Dialog moreDialog;
    private ListView listView;
    /**
     * startIndex is the number of users received since the last reset, and it is sent as the
     * offset of the next page. For example, after two full pages it is 20.
     */
    private int startIndex = 0, pageSize = 10;
    /**
     * Holds 0 for a page load, 1 for a single unblock and 2 for unblock-all. refresh() branches on
     * it.
     */
    private int pendingAction;
    /**
     * Index of the row that is removed from blockedUsers when a single unblock succeeds.
     */
    private int pendingPosition;
    /**
     * Counts unblock-all responses, successes and failures alike, until every request has
     * answered.
     */
    private int processedCount;

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.blacklist);
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        rightMoreText = (TextView) findViewById(R.id.tv_nav_right_more);
        rightMoreText.setVisibility(View.VISIBLE);
        rightMoreText.setText(R.string.unlock_black);
        rightButton = (Button) findViewById(R.id.btn_nav_right);
        rightButton.setVisibility(View.GONE);
        rightButton.setText(R.string.finish);
        rightButton.setOnClickListener(this);
        rightMoreText.setOnClickListener(this);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        listView = (ListView) findViewById(R.id.lv_activity_rank);
        refreshView.setOnHeaderRefreshListener(this);
        footerHelper = new LoadingMoreView(this);
        footerView = footerHelper.createView();
        listView.addFooterView(footerView);
        adapter = new BlacklistAdapter();
        listView.setAdapter(adapter);
        // Loads more only while the list is being scrolled or flung, and only when the last
        // visible row is the footer view.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                BlacklistActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer. With 10 users the total is 11, so the check
                // passes when lastVisibleItem reaches 10, which is the footer.
                this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (lastVisibleItem == totalItemCount - 1) {
                        if (hasMore) {
                            // onScroll fires many times during a fling, but loadNextPage()
                            // rechecks hasMore and loading, so only one request goes out.
                            loadNextPage();
                            // 加载中
                            footerHelper.setState(1);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_right:
                // Done button: hides every row's cancel button and swaps the nav bar back to the
                // unblock entry. The break sits inside the if, so an empty list falls through to
                // finish().
                if (blockedUsers != null && blockedUsers.size() > 0) {
                    for (int i = 0; i < blockedUsers.size(); i++) {
                        blockedUsers.get(i).setCancelVisible(false);
                    }
                    refreshList();
                    rightMoreText.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.GONE);
                    break;
                }
                // 列表为空时直接关闭页面
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.tv_nav_right_more:
                // Builds a new bottom sheet on each tap. Its three buttons use this same listener,
                // so their ids are handled by the cases below.
                moreDialog = new Dialog(BlacklistActivity.this, R.style.dialog);
                View view = LayoutInflater.from(this).inflate(
                        R.layout.card_dialog, null);
                TextView tvAll = (TextView) view.findViewById(R.id.btn_one);
                TextView tvLiberation = (TextView) view.findViewById(R.id.btn_two);
                TextView tvCancel = (TextView) view.findViewById(R.id.btn_cancel);
                tvAll.setText("解除全部");
                tvLiberation.setText("解除");
                tvAll.setTextColor(Color.parseColor("#007aff"));
                tvLiberation.setTextColor(Color.parseColor("#007aff"));
                tvCancel.setTextColor(Color.parseColor("#007aff"));
                moreDialog.setContentView(view);
                moreDialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                moreDialog.getWindow().setGravity(Gravity.BOTTOM);
                moreDialog.getWindow().setWindowAnimations(R.style.animationStyle);
                moreDialog.setCanceledOnTouchOutside(true);
                moreDialog.show();
                tvAll.setOnClickListener(this);
                tvLiberation.setOnClickListener(this);
                tvCancel.setOnClickListener(this);
                break;
            // Unblock-all choice: asks for confirmation first.
            case R.id.btn_one:
                confirmClearAll();
                moreDialog.dismiss();
                break;
            // Single-unblock choice: enters edit mode by showing the cancel button on every row,
            // but only when the list has rows.
            case R.id.btn_two:
                if (blockedUsers != null && blockedUsers.size() > 0) {
                    for (int i = 0; i < blockedUsers.size(); i++) {
                        blockedUsers.get(i).setCancelVisible(true);
                    }
                    refreshList();
                    rightMoreText.setVisibility(View.GONE);
                    rightButton.setVisibility(View.VISIBLE);
                }
                moreDialog.dismiss();
                break;
            case R.id.btn_cancel:
                moreDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_blacklist);
        StatusBarUtils.setImmersive(BlacklistActivity.this, null);
        StatusBarUtils.setStatusBarColor(BlacklistActivity.this, findViewById(R.id.immersive_status_bar), R.color.WhiteColor, true);
        init();
        // Starts the header refresh so the first page is fetched when the screen opens.
        refreshView.startHeaderRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (blockedUsers != null) {
            blockedUsers.clear();
            blockedUsers = null;
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A refresh is ignored while a page request is in flight. Otherwise the offset is reset so
        // the next response replaces the list.
        if (loading) {
            return;
        }
        startIndex = 0;
        hasMore = true;
        footerHelper.setState(0);
        loadNextPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
        // loading is cleared for every response, including errors, so the next scroll can request
        // again.
        loading = false;
        HashMap<String, Object> map_result = (HashMap<String, Object>) params[1];
        if (map_result != null) {
            int status = (Integer) map_result.get(ApiConfig.statusCodeKey);
            String message = (String) map_result.get(ApiConfig.messageKey);
            if (status == 0) {
                if (pendingAction == 0) {
                    // A startIndex of 0 means this is the first page after a reset, so old rows
                    // are dropped. The check runs before startIndex is advanced below.
                    if (startIndex == 0) {
                        blockedUsers.clear();
                    }
                    List<BlockUser> tempList = (List<BlockUser>) map_result
                            .get("blockusers");
                    if (tempList != null) {
                        blockedUsers.addAll(tempList);
                        // A short page ends paging: 7 rows against a pageSize of 10 sets hasMore
                        // to false. A full page of exactly 10 allows one more request, which may
                        // come back empty.
                        if (tempList.size() < pageSize) {
                            // 没有更多可加载
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        startIndex += tempList.size();
                    } else {
                        hasMore = false;
                    }
                    // After any page load the unblock entry is shown when rows exist, and the done
                    // button is hidden.
                    if (blockedUsers.size() > 0 && !rightMoreText.isShown()) {
                        rightMoreText.setVisibility(View.VISIBLE);
                    }
                    rightButton.setVisibility(View.GONE);
                } else if (pendingAction == 1) {
                    // Single unblock succeeded: the row at the stored position is removed, and
                    // updateFooter() below redraws the list.
                    blockedUsers.remove(pendingPosition);
                    Utils.dismissProgressDialog(BlacklistActivity.this);
                } else if (pendingAction == 2) {
                    // Unblock-all sends one request per user, so each response adds one. With 3
                    // users, the third response makes the count 3, which equals the size; the list
                    // is then cleared and the counter reset.
                    processedCount++;
                    if (processedCount == blockedUsers.size()) {
                        Utils.dismissProgressDialog(BlacklistActivity.this);
                        blockedUsers.clear();
                        processedCount = 0;
                    }
                }
            } else {
                // Failed unblock-all responses are counted as well, so the progress dialog still
                // closes after the last reply.
                if(pendingAction == 2){
                    processedCount++;
                    if (processedCount == blockedUsers.size()) {
                        Utils.dismissProgressDialog(BlacklistActivity.this);
                        blockedUsers.clear();
                        processedCount = 0;
                    }
                }
                Utils.showToast(getApplicationContext(), message);
            }
        }
        updateFooter();
        // The task is reported finished for page loads and single unblocks, where the count is 0.
        // During unblock-all it is reported only once every reply has been counted and the counter
        // reset to 0.
        if(processedCount == 0 || processedCount == blockedUsers.size()){
            ServiceHelper.onTaskFinished(BlacklistActivity.this);
        }
    }

    /**
     * Marks the next response as a page load even when no request is sent. A request goes out only
     * while more pages remain and none is in flight.
     */
    private void loadNextPage() {
        pendingAction = 0;
        if (hasMore && !loading) {
            loading = true;
            HashMap<Object, Object> rMap = new HashMap<Object, Object>();
            rMap.put("startIndex", startIndex);
            rMap.put("recordNum", pageSize);
            addTask(new ServiceTask(10058, rMap), this);
        }
    }

    /**
     * Ends the header refresh animation, sets the footer from hasMore and redraws the rows.
     */
    private void updateFooter() {
        refreshView.onHeaderRefreshComplete();
        if (hasMore) {
            footerHelper.setState(0);
        } else {
            // 没有更多
            footerHelper.setState(2);
        }
        adapter.notifyDataSetChanged();
    }

    private class BlacklistAdapter extends BaseAdapter {
        ImageLoader imageLoader = ImageLoader
                .getInstance(getApplicationContext());
        /**
         * Reassigned on every getView() call to the holder of the row being bound.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return blockedUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return blockedUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final BlockUser user = blockedUsers.get(position);
            user.getUserId();
            // Recycled rows reuse the views cached in their tag, so findViewById runs only for
            // newly inflated rows.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.setting_blacklist_item, null);
                holder = new ViewHolder();
                holder.avatarView = (ImageView) convertView
                        .findViewById(R.id.iv_setting_blacklist_avatar);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_setting_blacklist_name);
                holder.ageText = (TextView) convertView
                        .findViewById(R.id.tv_setting_blacklist_age);
                holder.starText = (TextView) convertView
                        .findViewById(R.id.tv_setting_blacklist_star);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.tv_setting_blacklist_time);
                holder.sexIcon = (ImageView) convertView
                        .findViewById(R.id.iv_blacklist_sex);
                holder.cancelButton = (Button) convertView
                        .findViewById(R.id.bt_setting_backlist_cancel);
                holder.introText =(TextView) convertView
                        .findViewById(R.id.tv_friend_notification_intro);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A new long-click listener is attached on each bind, so it always carries the
            // position the row currently shows.
            convertView.setOnLongClickListener(new ItemLongClickListener(
                    position));
            //个签显示
            if (user.getIntro() !=null){
                holder.introText.setText(user.getIntro());
            }

            // The listener rounds the loaded bitmap before placing it in this row's avatar view.
            imageLoader.displayImage(user.getAvatar(), holder.avatarView,
                    new ImageLoadListener(holder.avatarView));
            // Tapping the avatar opens the profile card. CardActivity reads the "id" extra to
            // choose between its own-profile and other-user layouts.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),
                            CardActivity.class);
                    intent.putExtra("id", user.getUserId());
                    startActivity(intent);
                }
            });
            // The cancel button follows each user's cancelVisible flag. The flag is set for every
            // row by the unblock menu and for a single row by a long press.
            if (user.isCancelVisible()) {
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmUnblock(position);
                    }
                });
            } else {
                holder.cancelButton.setVisibility(View.GONE);
            }
            holder.nameText.setText(user.getNickname());
            // Age and star sign are both derived from the birthday, then shown with the suffixes 岁
            // and 座.
            int age = Utils.getAge(user.getBirthday());
            String star = Utils.getConstellation(user.getBirthday());
            String time = DateUtils.formatDate(user.getBlockTime());

            holder.ageText.setText(age + "岁");
            // Gender 2 gets the woman icon; any other value gets the man icon.
            holder.sexIcon
                    .setImageDrawable(user.getGender() == 2 ? getResources()
                            .getDrawable(R.drawable.icon_user_card_head_woman)
                            : getResources().getDrawable(
                            R.drawable.icon_user_card_head_man));
            holder.starText.setText(star + "座");
            holder.timeText.setText(time);
            return convertView;
        }

        private class ViewHolder {
            ImageView avatarView, sexIcon;
            TextView nameText, starText, ageText, timeText,introText;
            Button cancelButton;
        }
    }

    // 长按显示解除按钮
    private class ItemLongClickListener implements View.OnLongClickListener {
        /**
         * Position of the row this listener was created for, fixed when getView() binds the row.
         */
        private int position;

        public ItemLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // Reveals the cancel button on this row only and switches the nav bar to the done
            // button. Returning false leaves the long click unconsumed.
            pendingPosition = position;
            blockedUsers.get(position).setCancelVisible(true);
            rightButton.setVisibility(View.VISIBLE);
            rightMoreText.setVisibility(View.GONE);
            refreshList();
            return false;
        }
    }

    /** 刷新 */
    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The state is set only when the user confirms. processedCount is zeroed so refresh() reports
     * the task finished after the single reply.
     */
    private void confirmUnblock(int index) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                BlacklistActivity.this);
        dialog.setMessage(R.string.delete_black_alert);
        dialog.setNegativeButton(R.string.negative,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.setPositiveButton(R.string.positive,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pendingAction = 1;
                        pendingPosition = index;
                        processedCount = 0;
                        unblockUser(blockedUsers.get(index).getUserId());
                        dialog.dismiss();
                        Utils.showProgressDialog(BlacklistActivity.this);
                    }
                });
        confirmDialog = dialog.create();
        confirmDialog.show();
    }

    /**
     * Unblock request: task 10059 with the user id as fuid and type 2. It is shared by single and
     * unblock-all flows.
     */
    private void unblockUser(int userId) {
        HashMap<Object, Object> rMap = new HashMap<Object, Object>();
        rMap.put("fuid", userId);
        rMap.put("type", 2);
        addTask(new ServiceTask(10059, rMap), this);
    }

    /**
     * The negative button has no action of its own; the dialog closes on any button press.
     */
    private void confirmClearAll() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                BlacklistActivity.this);
        dialog.setMessage(R.string.clear_black_list);
        dialog.setNegativeButton(R.string.negative,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialog.setPositiveButton(R.string.positive,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no rows, confirming does nothing, so pendingAction is left
                        // unchanged.
                        if (blockedUsers.size() <= 0)
                            return;
                        pendingAction = 2;
                        processedCount = 0;
                        Utils.showProgressDialog(BlacklistActivity.this);
                        // Sends one request per user. refresh() counts the replies against
                        // blockedUsers.size(), so the list must not change until all have
                        // answered.
                        for (BlockUser blockedUser : blockedUsers) {
                            unblockUser(blockedUser.getUserId());
                        }
                    }
                });
        confirmDialog = dialog.create();
        confirmDialog.show();
    }

    private class ImageLoadListener implements ImageLoader.ImageListener {

        private ImageView avatar;

        public ImageLoadListener(ImageView avatar) {
            this.avatar = avatar;
        }

        /**
         * A failed load leaves the avatar view as it was.
         */
        @Override
        public void onErrorResponse(VolleyError arg0) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
            // The loaded bitmap is rounded with Utils.toRoundBitmap, passing 0f, before it is
            // shown.
            Bitmap circle = Utils.toRoundBitmap(response.getBitmap(), 0f);
            avatar.setImageBitmap(circle);
        }

    }
}
