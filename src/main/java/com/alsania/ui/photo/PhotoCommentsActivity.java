/*
 * Lists the comments on one photo and lets the user comment on the photo or reply to another user.
 * onCreate reads the ids and owner nickname from the extras, builds the views in init and starts a
 * header refresh. onHeaderRefresh resets pageIndex and queues list task 10050, and scrolling to
 * the end queues later pages. refresh handles every reply: 10050 fills the shared comments list
 * shown by the adapter, 10051 reports a posted comment and reloads, and 10065 reloads on status 0.
 * Leaving by either back path returns result code 202 with the comment count in commentNum.
 */
package com.alsania.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.adapter.CommentListAdapter;
import com.alsania.domain.CommentInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PhotoCommentsActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private Button leftButton;
    private TextView moreButtonView;

    private LinearLayout inputLayout;
    private EditText commentEdit;
    private Button submitButton;

    private PullToRefreshView refreshView;
    private LoadingMoreView footerHelper;
    private View footerView;
    private ListView listView;
    private CommentListAdapter adapter;
    /**
     * Backs the adapter. refresh clears it for the first page and appends later pages, and
     * finishRefresh then calls notifyDataSetChanged.
     */
    private List<CommentInfo> comments = new ArrayList<CommentInfo>();
    private int maxLength = 50;
    /**
     * Offset sent as startindex; it grows by the number of items received, not by page count.
     * After two full pages of 20 it is 40.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    private int type = 0;
    private int pid = 0;
    private int fuid = 0;

    private int currentType;

    /**
     * Reply target fields, filled by replyToUser and used by submitComment when replyToMain is
     * false.
     */
    private String replyNickname = "";

    private String replyTargetText = "";
    private int replyType = 0;
    private int replyPid = 0;
    private int replyFuid = 0;
    private int replyBuid = 0;

    private String targetNickname = "";
    private String imageUrl = "";

    /**
     * True when the next submit comments on the photo itself; false after replyToUser picks
     * another user.
     */
    private boolean replyToMain = true;

    /**
     * Cleared when a page brings fewer than pageSize items or no list; scrolling loads more only
     * while it is true.
     */
    private boolean hasMore = true;
    /**
     * One flag for both loadComments and submitComment, so a load in flight blocks a submit and
     * the reverse; refresh clears it.
     */
    private boolean loading = false;

    /**
     * Last state reported by onScrollStateChanged; onScroll ignores calls while it is idle.
     */
    private int scrollState;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    // Nav-bar back returns result 202 with the current comment count, the same as
                    // the Back key in onKeyDown.
                    Intent i = new Intent();
                    i.putExtra("commentNum", comments.size());
                    setResult(202, i);
                    finish();
                    break;
                case R.id.tv_nav_right_more:
                    showReplyBox();
                    break;
                case R.id.bn_photo_comment_submit:
                    submitComment();
                    break;
                default:
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        private int selectionStart;
        private int selectionEnd;
        private CharSequence lastText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastText = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int num = maxLength - s.length();
            selectionStart = commentEdit.getSelectionStart();
            selectionEnd = commentEdit.getSelectionEnd();
            // Same trimming as on the add-comment screen: past maxLength, the character before the
            // selection start through the selection end is deleted and the text set back.
            if (lastText.length() > maxLength) {
                s.delete(selectionStart - 1, selectionEnd);
                int selection = selectionEnd;
                commentEdit.setText(s);
                commentEdit.setSelection(selection);
            }
        }
    };

    /**
     * 刷新完成时调用
     */
    private void finishRefresh() {
        // Ends the pull-to-refresh animation, sets footer state 0 when more pages remain or 2 when
        // not, and redraws the list.
        refreshView.onHeaderRefreshComplete();
        footerHelper.setState(hasMore ? 0 : 2);
        adapter.notifyDataSetChanged();
    }

    private void loadComments() {
        if (!loading) {
            loading = true;
            // Footer state 0 for a fresh first page, 1 while a later page loads.
            if (pageIndex == 0) {
                footerHelper.setState(0);
            } else {
                footerHelper.setState(1);
            }
            HashMap<Object, Object> args = new HashMap<Object, Object>();
            args.put("pid", pid);
            args.put("type", type);
            args.put("startindex", pageIndex);
            args.put("recordnum", pageSize);
            // The reply reaches refresh with action 10050.
            addTask(new ServiceTask(10050, args), this);
        }
    }

    private ScheduledExecutorService scheduler;

    /***
     * 展示评论框
     */
    private void showReplyBox() {
        // Aims the next submit at the photo itself and uses the owner nickname from the extras as
        // the hint.
        replyToMain = true;
        inputLayout.setVisibility(View.VISIBLE);
        commentEdit.setHint("回复  " + targetNickname);
        commentEdit.setFocusable(true);
        // Each call makes a new scheduler that toggles the soft keyboard after 200 ms.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) PhotoCommentsActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200, TimeUnit.MILLISECONDS);
        // The submit listener is attached here and in replyToUser, not in init, so the button acts
        // only once a box has been opened.
        submitButton.setOnClickListener(clickListener);
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        String content = commentEdit.getText().toString().trim();
        if (content.length() <= 0) {
            Utils.showToast(this, R.string.content_cannot_benull);
            return;
        } else if (content.length() > maxLength) {
            Utils.showToast(this, R.string.content_toomuch);
            return;
        }

        // If a load or submit is already running, nothing is queued and the text stays, but the
        // keyboard toggle below still runs.
        if (!loading) {
            loading = true;
            HashMap<Object, Object> args = new HashMap<Object, Object>();
            String name;
            if (replyToMain) {
                args.put("pid", pid);
                args.put("type", type);
                args.put("fuid", fuid);
                // For a comment on the photo, the owner fuid goes as both fuid and buid, and
                // targetNickname as bnickname.
                args.put("buid", fuid);
                name = targetNickname;
            } else {
                args.put("pid", replyPid);
                args.put("type", replyType);
                args.put("fuid", replyFuid);
                args.put("buid", replyBuid);
                name = replyNickname;
            }
            args.put("bnickname", name);
            args.put("auid", PrefsUtils.loadLoginInfo(this).getUserId());
            args.put("anickname", PrefsUtils.loadLoginInfo(this).getNickname());
            args.put("note", content);
            addTask(new ServiceTask(10051, args), this);
        }

        // Toggles the soft keyboard after every submit that passes the length checks, whether or
        // not a task was queued.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * 回复某人
     *
     * @param pid
     * @param fuid
     * @param buid
     * @param bnickname
     */
    public void replyToUser(int pid, int fuid, int buid, String bnickname) {
        // Aims the next submit at the given user. It stores pid, fuid, buid and nickname, copies
        // the screen's type, and opens the input box with that nickname as the hint.
        replyToMain = false;
        replyPid = pid;
        replyType = type;
        replyFuid = fuid;
        replyBuid = buid;
        replyNickname = bnickname;
        inputLayout.setVisibility(View.VISIBLE);

        commentEdit.setHint("回复  " + replyNickname);
        commentEdit.setFocusable(true);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) PhotoCommentsActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200, TimeUnit.MILLISECONDS);
        submitButton.setOnClickListener(clickListener);
    }

    @Override
    public void addTask(ServiceTask task, Context context) {
        super.addTask(task, context);
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.notification_discuss);

        commentEdit = (EditText) findViewById(R.id.et_photo_comment);
        inputLayout = (LinearLayout) findViewById(R.id.ll_et_photo_comment);
        submitButton = (Button) findViewById(R.id.bn_photo_comment_submit);
        commentEdit.addTextChangedListener(textWatcher);
        leftButton = (Button) findViewById(R.id.btn_nav_left);
        moreButtonView = (TextView) findViewById(R.id.tv_nav_right_more);
        inputLayout.setVisibility(View.GONE);
        moreButtonView.setText(R.string.add_commont);
        moreButtonView.setVisibility(View.VISIBLE);

        leftButton.setOnClickListener(clickListener);
        moreButtonView.setOnClickListener(clickListener);

        footerHelper = new LoadingMoreView(this);
        footerView = footerHelper.createView();

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_photo_comment);
        refreshView.setOnHeaderRefreshListener(this);

        listView = (ListView) findViewById(R.id.lv_photo_comment);
        listView.addFooterView(footerView);
        // The adapter gets the same comments list plus pid, fuid and type, so onCreate reads the
        // extras before calling init.
        adapter = new CommentListAdapter(PhotoCommentsActivity.this, comments, pid, fuid, type);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                PhotoCommentsActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll callbacks while the list is idle are ignored.
                if (scrollState == SCROLL_STATE_IDLE) {
                    return;
                }
                // True when the last visible position is the last item, footer included. For
                // example, first 10, 8 visible and 18 total gives 17 == 17, so the next page is
                // requested.
                if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    if (hasMore && !loading) {
                        loadComments();
                    }
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_comments_act);
        // Every extra is optional; a missing bundle or key leaves the field at its default.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("pid")) {
                pid = b.getInt("pid");
            }
            if (b.containsKey("fuid")) {
                fuid = b.getInt("fuid");
            }
            if (b.containsKey("type")) {
                type = b.getInt("type");
            }
            if (b.containsKey("fnickname")) {
                targetNickname = b.getString("fnickname");
            }
            if (b.containsKey("imageurl")) {
                imageUrl = b.getString("imageurl");
            }
            if (b.containsKey("currentType")) {
                currentType = b.getInt("currentType");
            }
        }
        init();
        refreshView.startHeaderRefresh();
    }

    @Override
    public void refresh(Object... params) {
        // The task is marked finished and loading cleared before the reply is read.
        ServiceHelper.onTaskFinished(this);
        loading = false;
        int action = (Integer) params[0];
        HashMap<?, ?> data = (HashMap<?, ?>) params[1];
        if (data != null) {
            // The status is read once for every action; the 10051 case reads it again.
            int code = (Integer) data.get(ApiConfig.statusCodeKey);
            String message;
            List<CommentInfo> list;
            switch (action) {
                case 10050:
                    // Success for the list is compared with ApiConfig.channelFlag, not with 0.
                    if (code == ApiConfig.channelFlag) {
                        if (pageIndex == 0) {
                            comments.clear();
                        }
                        list = (List<CommentInfo>) data.get("messages");
                        if (list != null) {
                            comments.addAll(list);
                            // A short page marks the end: 13 items with pageSize 20 set hasMore
                            // false and move pageIndex on by 13.
                            if (list.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            pageIndex += list.size();
                        } else {
                            hasMore = false;
                        }
                    } else {
                        message = (String) data.get(ApiConfig.messageKey);
                        Utils.showToast(this, message);
                    }

                    break;
                case 10051:
                    code = (Integer) data.get(ApiConfig.statusCodeKey);
                    // Either way the box is cleared and hidden. On success the list is reloaded;
                    // otherwise the server message is shown.
                    if (code == 0) {
                        Utils.showToast(PhotoCommentsActivity.this, String.format("%s"
                                + getString(R.string.success), getResources().getString(R.string.notification_discuss)));
                        commentEdit.setText("");
                        inputLayout.setVisibility(View.GONE);
                        refreshView.startHeaderRefresh();
                    } else {
                        commentEdit.setText("");
                        inputLayout.setVisibility(View.GONE);
                        String str = (String) data.get(ApiConfig.messageKey);
                        Utils.showToast(PhotoCommentsActivity.this, str);
                    }
                    break;
                case 10065: {
                    switch (code) {
                        case 0:
                            refreshView.startHeaderRefresh();
                            break;
                        default:
                            String str = (String) data.get(ApiConfig.messageKey);
                            Utils.showToast(this, str);
                            break;
                    }
                }
                break;
            }
        }
        // Runs for every reply, also when data is null, so the header and footer always leave
        // their loading states.
        finishRefresh();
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
    protected void onRestart() {
        super.onRestart();
        // Reloads the list each time the screen comes back from the stopped state.
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting the offset makes the next 10050 reply replace the list rather than append to
        // it.
        pageIndex = 0;
        loadComments();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first Back press, an open input box is closed instead of leaving; otherwise the
        // commentNum result is set before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (inputLayout.getVisibility() == View.VISIBLE) {
                inputLayout.setVisibility(View.GONE);
            } else {
                Intent i = new Intent();
                i.putExtra("commentNum", comments.size());
                setResult(202, i);
                finish();
            }
            return false;
        }
        // Repeated Back presses also set the 202 result but leave the rest of the handling to
        // super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Intent i = new Intent();
                i.putExtra("commentNum", comments.size());
                setResult(202, i);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
