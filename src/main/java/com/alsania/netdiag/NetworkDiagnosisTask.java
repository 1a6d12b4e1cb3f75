/*
 * Runs a network diagnosis through LDNetDiagnoService on the thread that calls start, after it
 * checks the phone-state permission. The service is given the app name and version, the logged-in
 * user id and the host of the configured API URL. Progress reaches actionView through a Handler as
 * "finished/total". Log updates are posted onto logView as appended text. On finish, actionView
 * becomes a button that copies the full log to the clipboard. stopDiagnosis stops a service that
 * has been created.
 */
package com.alsania.netdiag;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jumei.ui.R;
import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.LDNetDiagnoService;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

/**
 * 异步文字显示
 *
 */
public class NetworkDiagnosisTask extends AsyncTextTask implements LDNetDiagnoListener {
    LDNetDiagnoService diagnoser;
    TextView logView;
    TextView actionView;
    Activity activity;

    public NetworkDiagnosisTask(Activity activity, TextView plainTextView, TextView actionTextView) {
        super(plainTextView);
        this.activity = activity;
        this.logView = plainTextView;
        this.actionView = actionTextView;
    }

    public Runnable diagnosisRunnable = new Runnable() {
        public void run() {
            try {
                // Without the permission, this requests it with request code 1 and returns without
                // diagnosing; nothing here retries, so start must be called again after the grant.
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            1);
                } else {
                    diagnoser = new LDNetDiagnoService(activity.getApplicationContext(), "Network Diagnosis", com.netease.LDNetDiagnoService.LDNetUtil.getAppName(activity), com.netease.LDNetDiagnoService.LDNetUtil.getAppVersion(activity), PrefsUtils.loadLoginInfo(activity.getApplicationContext()).getUserId() + "", "", android.net.Uri.parse(com.alsania.net.ServerConfig.apiUrlOverride).getHost(), "", "", "", NetworkDiagnosisTask.this);
                    diagnoser.setIfUseJNICTrace(true);
                    diagnoser.execute(new String[]{});
                }
            } catch (Exception e) {
                // Any failure is posted to the log view's thread, so the message still appears
                // when this runs off the UI thread.
                logView.post(new AppendTextRunnable(e.toString() + "\n"));
            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this task, so
     * progress callbacks from any thread update actionView on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            actionView.setText((String) msg.obj);
        }
    };

    @Override
    @SuppressLint("")
    public void OnNetDiagnoProgress(int count, int finishedCount) {
        Message message = new Message();
        // For example, 3 of 10 steps done gives the process string followed by " 3/10".
        message.obj = ShowSelfApp.getAppContext().getString(R.string.process_of_testing) + " " + finishedCount + "/" + count;
        messageHandler.sendMessage(message);
    }

    @Override
    public void OnNetDiagnoFinished(final String log) {
        // Unlike progress, these view updates are made directly on the callback's thread rather
        // than through the handler.
        actionView.setText(R.string.copy_diagnostic_reports);
        actionView.setBackgroundResource(R.drawable.shape_cope_network_info);
        actionView.setTextColor(ShowSelfApp.getAppContext().getResources().getColor(R.color.WhiteColor));
        Utils.showToast(R.string.diagnostic_completion);
        // The log is captured in the listener, so each tap copies the whole final report rather
        // than what logView currently shows.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    android.content.ClipboardManager clipboard = (ClipboardManager)
                            activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip =
                            android.content.ClipData.newPlainText("text", log);
                    clipboard.setPrimaryClip(clip);
                Utils.showToast(R.string.copied_to_the_shear_plate);
            }
        });
    }


    @Override
    public Runnable getTask() {
        return this.diagnosisRunnable;
    }

    /**
     * 可以被其他线程使用的文字追加工具
     */
    @Override
    public void OnNetDiagnoUpdated(final String log) {
        // Posted so that the append runs on the view's UI thread and still passes the tag check in
        // AppendTextRunnable.
        logView.post(new AppendTextRunnable(log));
    }

    public void stopDiagnosis() {
        // diagnoser stays null until a run has started with the permission granted, so calling
        // this earlier does nothing.
        if (diagnoser != null) {
            diagnoser.stopNetDialogsis();
        }
    }
}
