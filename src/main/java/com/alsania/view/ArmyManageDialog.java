/*
 * Builds the content view of an army management menu and carries out what each of its buttons asks
 * for. createView inflates the layout, labels the dismiss/quit button and hides the info-editing
 * rows according to identity, and registers this object as the click listener for all six buttons.
 * onClick opens one of the army screens or, for the dismiss/quit button, sends a request, with a
 * confirm dialog first for leaders. Every click then closes the host through DialogHelper.dismiss.
 * Request replies come back to handleResult, which clears the in-flight flag and reports the
 * outcome.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.jumei.ui.R;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.ui.ArmyContributionActivity;
import com.alsania.ui.ArmySetInfoActivity;
import com.alsania.ui.TeamManagerActivity;
import com.alsania.utils.UserActionCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.ConfirmDialogHelper;

import java.util.HashMap;

/**
 * createView must run before any click can arrive, since that is where the buttons get this object
 * as their listener.
 */
public class ArmyManageDialog implements View.OnClickListener {

    private Context context;
    /**
     * armyId is sent as armyGroupId in both requests and passed as the jid extra to every screen
     * opened from onClick.
     */
    private int armyId, uid, armyIdentity;
    private DialogHelper listener;
    private OnFinishListener callback;
    private String armyName;
    private Button checkMemberButton, checkMemberPointButton,
            changeNicknameButton, changeLogoButton,
            dismissQuitButton, cancelButton;
    /**
     * True from the moment exitArmy or dismissArmy starts a request until handleResult runs, so
     * repeated taps send only one request.
     */
    private boolean requesting;
    private View rootView;
    /**
     * String resource to toast on success, set by whichever request started last so the shared
     * handleResult can show the matching message.
     */
    private int resultMessageRes;

    public ArmyManageDialog(Context context, DialogHelper listener,
                            int identity, int uid, int armyId, String armyName, OnFinishListener callback) {
        this.context = context;
        this.listener = listener;
        this.armyIdentity = identity;
        this.armyId = armyId;
        this.armyName = armyName;
        this.uid = uid;
        this.callback = callback;
        requesting = false;
    }

    private void exitArmy() {
        // Non-leaders reach this straight from onClick with no confirmation step.
        if (requesting) return;
        requesting = true;
        resultMessageRes = R.string.quit_army_succeed;
        RequestParams p = new RequestParams();
        p.addParam("uid", uid);
        p.addParam("armyGroupId", armyId);
        String url = HttpRequest.transform("armyservice/armygroupinfo/exitarmygroup.do",
                1);
        ResponseParser parser = new ResponseParser(2);
        HttpRequest request = new HttpRequest(url, p, parser, context);
        // The reply is cast to a map and handed to handleResult, which also clears requesting.
        request.executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest httpRequest, Object result) {
                HashMap<Object, Object> obj =
                        (HashMap<Object, Object>) result;
                handleResult(obj);
            }
        });
    }

    private void dismissArmy() {
        if (requesting) return;
        requesting = true;
        // Reached only after the leader picks the non-left choice in the confirm dialog.
        resultMessageRes = R.string.dismiss_army_succeed;
        RequestParams p = new RequestParams();
        p.addParam("uid", uid);
        p.addParam("armyGroupId", armyId);
        String url = HttpRequest.transform("armyservice/armygroupinfo/updatearmygroupstatus.do", 1);
        ResponseParser parser = new ResponseParser(2);
        HttpRequest request = new HttpRequest(url, p, parser, context);
        request.executeOnMain(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(HttpRequest httpRequest, Object result) {
                HashMap<Object, Object> obj =
                        (HashMap<Object, Object>) result;
                handleResult(obj);
            }
        });
    }

    public View createView() {
        rootView = View.inflate(context, R.layout.army_manage_dialog, null);
        checkMemberButton = (Button) rootView.findViewById(R.id.btn_check_army_member);
        checkMemberPointButton = (Button) rootView.findViewById(R.id.btn_check_army_member_point);
        changeNicknameButton = (Button) rootView.findViewById(R.id.btn_change_army_nickname);
        changeLogoButton = (Button) rootView.findViewById(R.id.btn_change_army_logo);
        dismissQuitButton = (Button) rootView.findViewById(R.id.btn_dismiss_quit_army);
        cancelButton = (Button) rootView.findViewById(R.id.btn_manage_army_dialog_cancel);

        // identity 2 is the army's leader, who may dismiss it and edit its info
        if (armyIdentity == 2)
            dismissQuitButton.setText(R.string.dismiss_army);
        else dismissQuitButton.setText(R.string.quit_army);

        // Only the leader keeps the nickname and logo buttons and their divider lines; for anyone
        // else they are set to GONE so they take no space.
        if (armyIdentity != 2) {
            changeNicknameButton.setVisibility(View.GONE);
            changeLogoButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.v_change_army_info_line).setVisibility(View.GONE);
            rootView.findViewById(R.id.v_change_army_logo_line).setVisibility(View.GONE);
        }

        checkMemberButton.setOnClickListener(this);
        checkMemberPointButton.setOnClickListener(this);
        changeNicknameButton.setOnClickListener(this);
        changeLogoButton.setOnClickListener(this);
        dismissQuitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return rootView;
    }

    protected void handleResult(HashMap<Object, Object> obj) {
        // Cleared before the null check so that a null reply still allows a new request.
        requesting = false;
        if (obj != null) {
            int code = (Integer) obj.get(ApiConfig.statusCodeKey);
            String message = (String) obj.get(ApiConfig.messageKey);
            // Status 0 counts as success: it shows the message chosen by the request and notifies
            // the owner through callback.onFinish; any other code shows the server's message
            // instead.
            if (code == 0) {
                Utils.showToast(context, resultMessageRes);
                callback.onFinish();
            } else Utils.showToast(context, message);
        }
    }

    /**
     * Called only after a successful exit or dismiss, never on failure or a null reply.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The logo and nickname edits both open ArmySetInfoActivity and differ only in the
            // type extra, 2 for logo and 1 for nickname.
            case R.id.btn_change_army_logo:
                intent = new Intent(context, ArmySetInfoActivity.class);
                intent.putExtra("jid", armyId);
                intent.putExtra("type", 2);
                context.startActivity(intent);
                break;
            case R.id.btn_change_army_nickname:
                intent = new Intent(context, ArmySetInfoActivity.class);
                intent.putExtra("jid", armyId);
                intent.putExtra("type", 1);
                context.startActivity(intent);
                break;
            case R.id.btn_check_army_member:
                intent = new Intent(context, TeamManagerActivity.class);
                intent.putExtra("jid", armyId);
                intent.putExtra("name", armyName);
                context.startActivity(intent);
                break;
            case R.id.btn_check_army_member_point:
                intent = new Intent(context, ArmyContributionActivity.class);
                intent.putExtra("jid", armyId);
                intent.putExtra("jname", armyName);
                context.startActivity(intent);
                break;
            case R.id.btn_dismiss_quit_army:
                // Leaders confirm first: the note is formatted with armyName, and only the
                // right-hand (non-left) choice goes on to dismissArmy.
                if (armyIdentity == 2) {
                    String note = context.getString(R.string.dismiss_army_dialog_note);
                    String negativeText = context.getString(R.string.dismiss_army_dialog_negative_text);
                    String positiveText = context.getString(R.string.dismiss_army_dialog_positive_text);

                    new ConfirmDialogHelper(context, new UserActionCallback() {
                                @Override
                                public void userAction(boolean left) {
                                    if (!left) {
                                        dismissArmy();
                                    }
                                }
                            }, true).showDialog(null,
                            String.format(note, armyName),
                            negativeText,
                            context.getResources().getColor(R.color.BlackColor),
                            positiveText,
                            context.getResources().getColor(R.color.room_dialog_select_text_color));
                } else exitArmy();
                break;
        }
        // Runs for every button, including cancel, which has no case of its own. For leaders it
        // runs right after the confirm dialog is shown. Any request started above still reports
        // through handleResult after the menu has closed.
        listener.dismiss();
    }
}
