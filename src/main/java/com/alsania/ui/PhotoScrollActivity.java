/*
 * Shows a swipeable pager of album photos with a bottom toolbar and a voice-note player bar, both
 * shaped by photoType. The photos come from PhotoCache, or from a single photo built out of the
 * intent extras when a "pid" extra is present. Playback uses the shared AudioPlayer singleton. The
 * playingIndex, playing and prepared fields track which page owns the audio. A self-repeating
 * Handler message pushes the player position into the seek bar every 500 ms. Praise, delete,
 * follow and download reports become ServiceTasks passed to addTask, and their answers come back
 * through refresh, which clears the requesting guard and updates photos, counts and relation.
 * onCreate must set photoType, currentIndex and PhotoCache before init and applyPhotoTypeLayout
 * read them, and broadcasts with the pause, stop and reset actions (including ones this class
 * sends) coordinate playback state between instances.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.adapter.PhotoPagerAdapter;
import com.alsania.domain.AlbumItem;
import com.alsania.picture.watermark.SaveCallback;
import com.alsania.picture.watermark.WatermarkImageSaver;
import com.alsania.net.ApiConfig;
import com.alsania.permission.PermissionCallback;
import com.alsania.permission.PermissionHelper;
import com.alsania.service.ServiceHelper;
import com.alsania.service.ServiceTask;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.ui.photo.ReportPhotoActivity;
import com.alsania.utils.AppConfig;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.media.audio.AudioPlayer;
import com.alsania.utils.zoom.graphics.FastBitmapDrawable;
import com.alsania.view.DialogHelper;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoScrollActivity extends BaseActivity implements AudioPlayer.AudioPlayListener {
    /**
     * Static, so every instance of this activity shares it. onCreate sets it to 0 or to the
     * "index" extra whenever extras are present, and the pager position, the title and every
     * photos.get call in this class use it.
     */
    public static int currentIndex = 0;

    /**
     * 为1时才允许发起删除
     */
    private static int deleteInProgress = 1;

    /**
     * 最少需要保留的图片数量
     */
    private int minPhoto;
    /**
     * 页面是否处于暂停状态
     */
    private boolean paused;
    /**
     * 用于刷新播放进度
     */
    private Handler handler = new Handler() {
        // Each message schedules the next one 500 ms later, so the loop runs until someone calls
        // removeMessages(100) or onDestroy clears the queue. arg1 carries a position, but this
        // method reads the player directly.
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets the field to null, so a message already being handled stops here
            // instead of scheduling another.
            if (PhotoScrollActivity.this.handler == null)
                return;
            // The progress is only written when the visible page is the one whose audio is
            // playing, so paging away keeps the loop alive without moving another page's bar.
            if (playingIndex == currentIndex) {
                seekBar.setProgress(audioPlayer.getCurrentPosition());
            }
            Message m = obtainMessage();
            m.what = 100;
            m.arg1 = audioPlayer.getCurrentPosition();
            sendMessageDelayed(m, 500);
        }
    };
    private String favatar;
    /**
     * 当前正在播放或者准备播放的图片的索引
     */
    private int playingIndex = -1;
    /**
     * Set to true by onPlayStarted. A new play request and every reset set it back to false, and
     * checkCurrentPhoto shows the spinner while it is false for the playing page.
     */
    private boolean prepared;

    private PlayStateReceiver receiver;
    private AudioPlayer audioPlayer;
    private int photoType;

    private int relation = 0;
    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;

    /**
     * 底部的工具栏
     */
    private RelativeLayout praiseLayout, commentLayout, shareLayout, giftLayout, chatLayout, moreLayout, deleteLayout,
            giftWeightLayout, downloadLayout, chat1Layout;

    private Button navLeftButton;
    private TextView titleView;
    private TextView commentCountView, praiseCountView;
    private ImageView praiseIcon;
    private SeekBar seekBar;

    private TextView descView, timeView;
    private View playerButton, playerLayout;
    private ImageView playIcon;
    private ProgressBar loadingBar;

    // 分享
    private Tencent tencent;

    /**
     * Remembers which "type" the outstanding 10021 request used. refresh can then tell a praise
     * response from a delete or download response, because the requesting guard allows only one
     * such request at a time.
     */
    private String actionType2 = "";

    /**
     * These values are sent as the "type" field of service 10021. praiseAction and deleteAction
     * are compared again in refresh.
     */
    private String praiseAction = "praisephoto", deleteAction = "deleteimage", downloadAction = "download",
            downloadActAction = "download_act";

    public List<AlbumItem> photos = new ArrayList<AlbumItem>();
    public ImageView photoView;

    /**
     * 	进入当前页面的类型
     */
    private int currentType;
    /**
     * Reassigned from photos.get(currentIndex) by most actions. downloadCallback.onSaved,
     * onActivityResult and the player and card clicks use whatever it was last set to.
     */
    AlbumItem currentPhoto;
    private int fuid;
    private String fnickname;
    private int gender;
    ImageLoader imageLoader;

    // 用来标志请求是否正则处理中的
    private boolean requesting = false;

    private PermissionHelper permissionHelper;

    /**
     * Lets other screens, or this class itself, pause, stop or reset this instance's playback
     * state. It is registered in onCreate and unregistered in onDestroy.
     */
    private class PlayStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teltezo.pause_play".equals(action)) {
                pausePlayback();
            } else if ("com.teltezo.stop_play".equals(action)) {
                resetPlayState();
            } else if ("com.teltezo.reset_play_state".equals(action)) {
                // 这个action还会用于back键返回时，重置播放状态
                resetIfResumed();
            }
        }
    }

    /**
     * Leaves playing and prepared untouched, so the next player click takes the resume branch
     * instead of loading the audio again.
     */
    private void pausePlayback() {
        audioPlayer.pause();
        if (handler != null) {
            handler.removeMessages(100);
        }
        playIcon.setSelected(false);
    }

    /**
     * The null checks matter because finish can run from init (for example when PhotoCache is
     * empty) before applyPhotoTypeLayout has looked up seekBar and playIcon. They also matter
     * after onDestroy has cleared the handler.
     */
    private void resetPlayState() {
        if (handler != null) {
            handler.removeMessages(100);
        }
        playing = false;
        audioPlayer.stop();
        prepared = false;
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (playIcon != null) {
            playIcon.setSelected(false);
        }
        playingIndex = -1;
    }

    /**
     * 是否正在播放
     */
    private boolean playing;

    /**
     * Must run after init because it uses the toolbar fields found there. Types 1, 2, 4 and 5 have
     * their own branches; any other value, including the default 3 from onCreate, uses the default
     * branch. It also looks up the player views that checkCurrentPhoto and the audio callbacks
     * depend on.
     */
    private void applyPhotoTypeLayout() {
        Logger.error("打印currentPhotoType", photoType + "");
        
        switch (photoType) {
	        case 1:
	            praiseLayout.setVisibility(View.GONE);
	            praiseLayout.setClickable(false);
	            // Type 1 keeps the disabled praise icon, and updatePraiseButton never re-enables
	            // the button for this type.
	            praiseIcon.setBackgroundResource(R.drawable.praise_photo_disable_button_image);
	            commentLayout.setVisibility(View.VISIBLE);
	            giftLayout.setVisibility(View.GONE);
	            giftWeightLayout.setVisibility(View.GONE);
	            deleteLayout.setVisibility(View.VISIBLE);
	            chatLayout.setVisibility(View.GONE);
	            chat1Layout.setVisibility(View.GONE);
	            moreLayout.setVisibility(View.GONE);
	            downloadLayout.setVisibility(View.VISIBLE);
	            break;
	        case 2:
	            praiseLayout.setVisibility(View.VISIBLE);
	            commentLayout.setVisibility(View.VISIBLE);
	            giftLayout.setVisibility(View.GONE);
	            deleteLayout.setVisibility(View.GONE);
	            chatLayout.setVisibility(View.VISIBLE);
	            chat1Layout.setVisibility(View.GONE);
	            moreLayout.setVisibility(View.GONE);
	            downloadLayout.setVisibility(View.GONE);
	            updatePraiseButton();
	            break;
	        case 4:
	            praiseLayout.setVisibility(View.GONE);
	            commentLayout.setVisibility(View.GONE);
	            giftLayout.setVisibility(View.GONE);
	            giftWeightLayout.setVisibility(View.GONE);
	            deleteLayout.setVisibility(View.VISIBLE);
	            chatLayout.setVisibility(View.GONE);
	            chat1Layout.setVisibility(View.GONE);
	            moreLayout.setVisibility(View.GONE);
	            break;
	        case 5:
	            praiseLayout.setVisibility(View.GONE);
	            commentLayout.setVisibility(View.GONE);
	            giftLayout.setVisibility(View.GONE);
	            giftWeightLayout.setVisibility(View.VISIBLE);
	            deleteLayout.setVisibility(View.GONE);
	            chatLayout.setVisibility(View.GONE);
	            downloadLayout.setVisibility(View.VISIBLE);
	            chat1Layout.setVisibility(View.VISIBLE);
	            moreLayout.setVisibility(View.GONE);
	            findViewById(R.id.layout_card).setVisibility(View.VISIBLE);
	            findViewById(R.id.layout_card).setOnClickListener(clickListener);
	            break;
	        default:
	            praiseLayout.setVisibility(View.VISIBLE);
	            commentLayout.setVisibility(View.VISIBLE);
	            shareLayout.setVisibility(View.GONE);
	            giftLayout.setVisibility(View.GONE);
	            deleteLayout.setVisibility(View.GONE);
	            chatLayout.setVisibility(View.VISIBLE);
	            chat1Layout.setVisibility(View.GONE);
	            moreLayout.setVisibility(View.GONE);
	            downloadLayout.setVisibility(View.GONE);
	            findViewById(R.id.layout_card).setVisibility(View.VISIBLE);
	            findViewById(R.id.layout_card).setOnClickListener(clickListener);
	            updatePraiseButton();
	            break;
        }
        playerLayout = findViewById(R.id.layout_player);
        playerButton = findViewById(R.id.player);
        timeView = (TextView) findViewById(R.id.tv_time);
        playIcon = (ImageView) findViewById(R.id.iv_player);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // Returning true consumes every touch, so the seek bar only displays progress and the user
        // cannot drag it.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        descView = (TextView) findViewById(R.id.tv_desc);
        loadingBar = (ProgressBar) findViewById(R.id.pb);
        playerButton.setOnClickListener(clickListener);
        playerLayout.setOnClickListener(clickListener);
    }    

    /**
     * 更新标题信息
     */
    private void updateTitle() {
        // Shows a one-based position, e.g. currentIndex 0 with five photos gives "1/5".
        titleView.setText(currentIndex + 1 + "/" + photos.size());
    }

    /***
     * 刷新点赞按钮的状态
     */
    private void updatePraiseButton() {
        // Returns when the index is past the end, as with an empty list after init finished early.
        if (photos.size() <= currentIndex) {
            return;
        }
        currentPhoto = photos.get(currentIndex);
        // A non-zero actionId marks a photo the user already praised; refresh sets it to 1 after a
        // successful praise. Such photos get a disabled button.
        if (currentPhoto != null && currentPhoto.getActionId() != 0) {
            praiseLayout.setEnabled(false);
            praiseIcon.setBackgroundResource(R.drawable.praise_photo_disable_button_image);
        } else if (photoType != 1) {
            praiseLayout.setEnabled(true);
            praiseIcon.setBackgroundResource(R.drawable.praise_photo_button_image);
        }
    }

    /**
     * Configures the player bar for the photo at currentIndex. onCreate runs it one second after
     * start. The bar is hidden when the photo has neither an audio URL nor a tagged note. A note
     * without audio shows the text with no play button or seek bar.
     */
    public void checkCurrentPhoto() {
        if (photos == null) {
            Utils.showToast(getApplicationContext(), "图片信息已失效，请重新进入");
            finish();
        }
        if (photos.size() - 1 < currentIndex) {
            return;
        }
        AlbumItem albumItem = photos.get(currentIndex);
        if (TextUtils.isEmpty(albumItem.getAudioUrl()) && TextUtils.isEmpty(albumItem.getTaggedNote())) {
            playerLayout.setVisibility(View.GONE);
        } else {
            playerButton.setEnabled(true);
            playerLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(albumItem.getAudioUrl())) {
                playerButton.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
            } else {
                playerButton.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(albumItem.getTaggedNote())) {
                ((View) descView.getParent()).setVisibility(View.VISIBLE);
                descView.setText(albumItem.getTaggedNote());
            } else {
                ((View) descView.getParent()).setVisibility(View.GONE);
            }
            timeView.setText(albumItem.getDuration() + "\"");
            seekBar.setProgress(0);
            // Scales duration by 1000; a duration of 12 shows 12" and sets the seek bar maximum to
            // 12000.
            seekBar.setMax(albumItem.getDuration() * 1000);
            playIcon.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            // A page that is not the playing one shows the idle icon. The playing page shows the
            // spinner with a disabled button until onPlayStarted, or a selected icon while the
            // player is running.
            if (playingIndex != currentIndex) {
                playing = false;
            } else {
                playing = true;
                if (!prepared) {
                    playIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    playerButton.setEnabled(false);
                    return;
                }
                if (audioPlayer.isPlaying()) {
                    playIcon.setSelected(true);
                    return;
                }
            }
            playIcon.setSelected(false);
        }
    }

    /**
     * Acts only while this instance is paused, between onPause and onResume. The visible instance
     * therefore ignores the reset broadcast it sends itself just before starting a new play, while
     * paused instances further back drop their playing state without stopping the shared player.
     */
    private void resetIfResumed() {
        if (paused) {
            if (handler != null) {
                handler.removeMessages(100);
            }
            playing = false;
            prepared = false;
            seekBar.setProgress(0);
            playIcon.setSelected(false);
            playingIndex = -1;
        }
    }

    /**
     * Sends service 10052 with the photo owner's uid and actionType, which the more menu sets to 1
     * or 2 just before. refresh closes the progress dialog and updates relation.
     */
    private void followUser() {
        currentPhoto = photos.get(currentIndex);
        HashMap<Object, Object> datas = new HashMap<Object, Object>();
        datas.put("fuid", currentPhoto.getUid());
        datas.put("type", actionType);
        ServiceTask serviceTask = new ServiceTask(10052, datas);
        this.addTask(serviceTask, this);
        Utils.showProgressDialog(this);
    }

    /**
     * 赞
     */
    private void praisePhoto() {
        // The guard drops taps while any praise, delete or download request is still outstanding.
        if (!requesting) {
            requesting = true;
            actionType2 = praiseAction;
            currentPhoto = photos.get(currentIndex);
            HashMap<Object, Object> datas = new HashMap<Object, Object>();
            datas.put("pid", currentPhoto.getPid());
            datas.put("type", actionType2);
            ServiceTask serviceTask = new ServiceTask(10021, datas);
            this.addTask(serviceTask, this);
            Utils.showProgressDialog(this);
        }
    }

    /**
     * The helper is created lazily and reused by onRequestPermissionsResult. The photo is saved
     * only on grant; a denial leaves everything unchanged.
     */
    private void requestDownloadPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        saveCurrentPhoto();
                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });
    }

    private void saveCurrentPhoto() {
        // requesting is set here and cleared in refresh, which onSaved's follow-up task
        // reaches, or in onError.
        requesting = true;
        // 下载
        actionType2 = (photoType == 4 || photoType == 5) ? downloadActAction : downloadAction;
        currentPhoto = photos.get(currentIndex);
        if (photoView != null) {
            Drawable drawable = photoView.getDrawable();
            Bitmap bm = null;
            // Only a FastBitmapDrawable yields a bitmap here; for any other drawable the saver
            // gets null together with the big URL.
            if (drawable instanceof FastBitmapDrawable) {
                bm = ((FastBitmapDrawable) drawable).getBitmap();
            }
            WatermarkImageSaver.getInstance().saveWithWatermark(getApplicationContext(), currentPhoto.getBigUrl(),
                    bm, downloadCallback);
        } else {
            // Without a photo view the failure path runs at once, which also clears requesting.
            downloadCallback.onError();
        }
    }

    /**
     * 评论
     */
    private void openComments() {
        // Request code 101 ties this launch to the comment count handling in onActivityResult. The
        // nickname from the extras wins over the photo's own nickname.
        currentPhoto = photos.get(currentIndex);
        Intent intent = new Intent(this, PhotoCommentsActivity.class);
        intent.putExtra("pid", currentPhoto.getPid());
        intent.putExtra("fuid", currentPhoto.getUid());
        intent.putExtra("fnickname", this.fnickname != null ? this.fnickname : currentPhoto.getNickname());
        intent.putExtra("imageurl", currentPhoto.getBigUrl());
        startActivityForResult(intent, 101);
    }

    /**
     * 分享
     */
    private void sharePhoto() {
        // Bottom-anchored, full-width dialog. Every button, including cancel, shares one
        // DialogCancelListener that closes it.
        final Dialog shareDialog = new Dialog(this, R.style.dialog);
        final DialogCancelListener onDialogCancel = new DialogCancelListener(shareDialog);
        View content = View.inflate(this, R.layout.share_layout, null);
        content.findViewById(R.id.share_other).setOnClickListener(onDialogCancel);
        content.findViewById(R.id.share_wx).setOnClickListener(onDialogCancel);
        content.findViewById(R.id.share_sina).setOnClickListener(onDialogCancel);
        content.findViewById(R.id.share_qzone).setOnClickListener(onDialogCancel);
        content.findViewById(R.id.bt_cancle).setOnClickListener(onDialogCancel);
        content.findViewById(R.id.share_qwb).setOnClickListener(onDialogCancel);
        shareDialog.setContentView(content);
        shareDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.getWindow().setWindowAnimations(R.style.animationStyle);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    private void openGift() {
    }

    /**
     * 聊天
     */
    private void openChat() {
            // Falls back to the fuid and favatar extras when the photo has no uid (0) or an empty
            // avatar.
            AlbumItem ai = photos.get(currentIndex);
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("fuid", ai.getUid() == 0 ? fuid : ai.getUid());
            intent.putExtra("favatar", TextUtils.isEmpty(ai.getAvatar()) ? favatar : ai.getAvatar());
            // currentType is 2 for type 3 and 5 for type 2, and entering with currentType 1
            // overrides both with 1. For type 3 the gender and fnickname fields are overwritten
            // from the photo, so later comment launches use that nickname.
            if (photoType == 3) {
                gender = ai.getGender();
                fnickname = ai.getNickname();
                intent.putExtra("currentType", 2);
            } else if (photoType == 2) {
                intent.putExtra("currentType", 5);
            }
            if (currentType == 1) {
                intent.putExtra("currentType", 1);
            }
            intent.putExtra("f_gender", gender);
            intent.putExtra("fnickname", fnickname);
            startActivity(intent);
    }

    /**
     * 删除图片
     */
    public void confirmDelete() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.prompt)).setMessage(getString(R.string.delete_pic_prompt))
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first confirmation proceeds. The flag stays 0 until
                        // deleteCurrent or refresh restores it, so repeated confirmations are
                        // ignored meanwhile.
                        if (deleteInProgress == 1) {
                            deleteInProgress = 0;

                            deleteCurrent();
                        }
                    }
                }).setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    private void deleteCurrent() {
        // Another request is in flight, so the flag goes back to 1 and nothing is sent.
        if (requesting) {
            deleteInProgress = 1;
            return;
        }
        // For type 4 the album must keep minPhoto images; with minPhoto 3 and exactly 3 photos
        // only a toast is shown.
        if (photoType == 4 && photos.size() == minPhoto) {
            Utils.showToast(this, getString(R.string.album_at_lease1) + minPhoto + getString(R.string.max_upload_photo));
        } else {
            requesting = true;
            int size = photos.size();
            // An empty list or an index past the end finishes the activity instead of sending a
            // request.
            if (size == 0 || currentIndex > size - 1) {
                finish();
            } else {
                AlbumItem albumItem = photos.get(currentIndex);
                HashMap<Object, Object> datas = new HashMap<Object, Object>();
                datas.put("pid", albumItem.getPid());
                if (photoType == 4) {
                    // Type 4 uses its own delete type, and refresh accepts both delete types.
                    actionType2 = "delete_act_image";
                } else {
                    actionType2 = deleteAction;
                }

                datas.put("type", actionType2);
                ServiceTask serviceTask = new ServiceTask(10021, datas);
                this.addTask(serviceTask, this);
                Utils.showProgressDialog(this);
                // Returns while the flag is still 0; refresh sets it back to 1 when the response
                // arrives.
                return;
            }
        }
        // Reached on the toast and finish paths, so a later delete can be confirmed.
        deleteInProgress = 1;
    }

    /**
     * 分享和加关注对话框
     */
    private void showMoreMenu() {

        // Builds the menu labels from photoType and relation: type 5 gets report only, type 2 gets
        // download, follow or unfollow (unfollow for relation 2 or 3) and report, and type 3 gets
        // download, share and report. MoreMenuClickListener maps the three buttons back with the
        // same rules.
        String[] more_menu = null;
        if (photoType == 5) {
            more_menu = new String[]{getString(R.string.report)};
        } else if (photoType == 2) {
            if (relation == 2 || relation == 3) {
                more_menu = new String[]{getString(R.string.photo_download), getString(R.string.canle_attention),
                        getString(R.string.report)};

            } else {

                more_menu = new String[]{getString(R.string.photo_download), getString(R.string.card_user_follow),
                        getString(R.string.report)};
            }
        } else if (photoType == 3) {
            more_menu = new String[]{getString(R.string.photo_download), getString(R.string.share_bigphoto_menu),
                    getString(R.string.report)};

        }

        final DialogHelper moreMenuCard = new DialogHelper();
        final MoreMenuClickListener listener = new MoreMenuClickListener(moreMenuCard);
        View contentView = View.inflate(this, R.layout.sex_selecte_dialog, null);
        Button bt_men = (Button) contentView.findViewById(R.id.bt_men);
        Button bt_women = (Button) contentView.findViewById(R.id.bt_women);
        Button bt_all = (Button) contentView.findViewById(R.id.bt_all);

        bt_men.setOnClickListener(listener);
        bt_women.setOnClickListener(listener);
        bt_all.setOnClickListener(listener);
        contentView.findViewById(R.id.bt_cancle).setOnClickListener(listener);
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(getString(R.string.more_bigphoto_menu));

        // For any other type there are no labels and no dialog is shown. init wires the more
        // button only for types other than 1 and 4.
        if (more_menu == null) {
            return;
        }
        // Buttons without a label are hidden, so the dialog shows one to three choices.
        if (more_menu.length == 2) {
            bt_men.setText(more_menu[0]);
            bt_women.setText(more_menu[1]);
            bt_all.setVisibility(View.GONE);
        } else if (more_menu.length == 1) {
            bt_men.setText(more_menu[0]);
            bt_women.setVisibility(View.GONE);
            bt_all.setVisibility(View.GONE);
        } else {
            bt_men.setText(more_menu[0]);
            bt_women.setText(more_menu[1]);
            bt_all.setText(more_menu[2]);
        }
        moreMenuCard.showDialog(PhotoScrollActivity.this, contentView, 1f, Gravity.BOTTOM);
    }

    /**
     * 显示举报界面
     */
    private void openReport() {
        AlbumItem albumItem = photos.get(currentIndex);
        Intent intent = new Intent(this, ReportPhotoActivity.class);
        intent.putExtra("pid", albumItem.getPid());
        startActivity(intent);
    }

    /**
     * 显示或隐藏导航
     */
    public void toggleNavigation() {
        // Both bars follow the top navigation's current visibility, so they always switch
        // together.
        View view = findViewById(R.id.photoscorll_navigation);
        int i = view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        view.setVisibility(i);
        findViewById(R.id.layout_bottom).setVisibility(i);
    }

    /**
     * 1 requests a follow and 2 an unfollow in followUser. refresh maps a successful 1 to relation
     * 2 and anything else to relation 0.
     */
    private int actionType;

    public void updateCounts() {
        int praiseCount = 0, commentCount = 0;
        // An index past the end counts as zero praises and zero comments, which hides both labels.
        if (photos.size() > currentIndex) {
            currentPhoto = photos.get(currentIndex);
            praiseCount = currentPhoto.getPraiseNum();
            commentCount = currentPhoto.getCommentNum();
        }
        if (praiseCount > 0) {
            praiseCountView.setVisibility(View.VISIBLE);
            praiseCountView.setText(String.valueOf(praiseCount));
        } else {
            praiseCountView.setVisibility(View.GONE);
        }
        if (commentCount > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(String.valueOf(commentCount));
        } else {
            commentCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Despite its name this refreshes the title and the praise button; updateCounts handles the
     * numbers.
     */
    public void refreshCounts() {
        updateTitle();
        updatePraiseButton();
    }


    /***************************************Audio Player*********************************************/
    @Override
    public void onPlayStarted() {
        // The player may finish loading after the user paged away, so playing is set only when the
        // loaded page is still visible.
        if (playingIndex == currentIndex) {
            playing = true;
        }
        prepared = true;
        playerButton.setEnabled(true);
        loadingBar.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        // While paused the audio is left unstarted and no progress loop runs.
        if (!paused) {
            audioPlayer.resume();
            if (playingIndex == currentIndex) {
                this.playIcon.setSelected(true);
            }
            if (handler != null) {
                // An immediate message starts the 500 ms progress loop in handler.
                Message m = handler.obtainMessage();
                m.what = 100;
                m.arg1 = audioPlayer.getCurrentPosition();
                handler.sendMessage(m);
            }
        }
    }

    @Override
    public void onPlayError(Exception e) {
        Logger.error("onPlayError", e.getMessage());
        // Restores the button and icon hidden during loading, then clears all playback state.
        playerButton.setEnabled(true);
        loadingBar.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        resetPlayState();
    }

    @Override
    public void onPlayStopped() {
        // Unlike resetPlayState it neither stops the player nor clears prepared.
        playing = false;
        seekBar.setProgress(0);
        if (handler != null) {
            handler.removeMessages(100);
        }
        playIcon.setSelected(false);
        playingIndex = -1;
    }

    /******************************************************************************/
    /**
     * 按钮点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // One listener serves the toolbar, both navigation buttons, the player controls and the
        // card view, dispatching on view id.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_down:
                case R.id.fl_photoscroll_more:// 下载
                    requestDownloadPermission();
                    break;
                case R.id.fl_photoscroll_praise:// 点赞
                    praisePhoto();
                    break;
                case R.id.fl_photoscroll_comment:// 评论列表
                    openComments();
                    break;
                case R.id.fl_photoscroll_share:// 分享
                    sharePhoto();
                    break;
                case R.id.fl_photoscroll_gift:
                    openGift();
                    break;
                case R.id.fl_photoscroll_chat:// 聊天
                case R.id.fl_photoscroll_chat1:// 聊天
                    openChat();
                    break;
                case R.id.fl_photoscroll_delete:// 删除
                    confirmDelete();
                    break;
                case R.id.btn_nav_left:
                    // Returns relation with result code 212, the same way the Back key does in
                    // onKeyDown, so the caller can see a follow change.
                    Intent intent = new Intent();
                    intent.putExtra("relation", relation);
                    setResult(212, intent);
                    finish();
                    break;
                case R.id.btn_nav_right_more:// 右上角
                    showMoreMenu();
                    break;
                case R.id.player:
                    // A selected icon means audio is running, so the tap pauses it.
                    if (playIcon.isSelected()) {
                        pausePlayback();
                    } else {
                        // playing without a selected icon is the paused state of the same page, so
                        // playback resumes and the progress loop restarts.
                        if (playing) {
                            audioPlayer.resume();
                            if (handler != null) {
                                Message m = handler.obtainMessage();
                                m.what = 100;
                                m.arg1 = audioPlayer.getCurrentPosition();
                                handler.sendMessage(m);
                            }
                        } else {
                            // Paused instances drop their state on this broadcast; this visible
                            // one ignores it in resetIfResumed. playingIndex is set before play so
                            // onPlayStarted can match the page.
                            sendBroadcast(new Intent("com.teltezo.reset_play_state"));
                            playingIndex = currentIndex;
                            playerButton.setEnabled(false);
                            playIcon.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.VISIBLE);
                            if (handler != null) {
                                handler.removeMessages(100);
                            }
                            prepared = false;
                            playing = false;
                            audioPlayer.play(currentPhoto.getAudioUrl(), PhotoScrollActivity.this);
                            audioPlayer.setPlayListener(PhotoScrollActivity.this);
                            PrefsUtils.setPlayUrl(currentPhoto.getAudioUrl(), getApplicationContext());
                            PrefsUtils.setPlayUid(currentPhoto.getUid(), getApplicationContext());
                            currentPhoto.getPid();
                        }
                        // After a resume or a new play request the icon becomes selected.
                        playIcon.setSelected(!playIcon.isSelected());
                    }
                    break;
                case R.id.layout_card:
                    Intent intentCord = new Intent(getApplicationContext(), CardActivity.class);
                    // A fuid of 0 means none came with the extras, so the card opens for the photo
                    // owner instead.
                    if (fuid == 0) {
                        intentCord.putExtra("id", currentPhoto.getUid());
                    } else {
                        intentCord.putExtra("id", fuid);
                    }
                    startActivity(intentCord);
                    break;
            }
        }
    };

    /**
     * Translates the reused dialog buttons back into actions by photoType. It always closes the
     * dialog afterwards.
     */
    private class MoreMenuClickListener implements View.OnClickListener {
        private DialogHelper dialogHelper;

        public MoreMenuClickListener(DialogHelper dialogCard) {
            dialogHelper = dialogCard;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_men:// 下载 、举报
                    if (photoType == 3) {
                        requestDownloadPermission();
                    } else if (5 == photoType) {
                        openReport();
                    } else {
                        requestDownloadPermission();
                    }
                    break;
                case R.id.bt_women:
                    if (photoType == 5) {

                    } else if (photoType == 2) {
                        // Relation 2 or 3 means the user already follows, matching the unfollow
                        // label shown in showMoreMenu.
                        if (relation == 2 || relation == 3) {
                            actionType = 2;
                        } else {
                            actionType = 1;
                        }
                        followUser();
                    } else if (photoType == 3) {// 分享
                        sharePhoto();
                    }
                    break;
                case R.id.bt_all:
                    openReport();
                    break;
            }
            dialogHelper.cancel();
        }
    }

    /**
     * Receives the watermark saver's results. Only onError clears requesting; after onSaved it
     * stays set until refresh handles the download report.
     */
    private SaveCallback downloadCallback = new SaveCallback() {
        @Override
        public void onStart() {
            Utils.showProgressDialog(PhotoScrollActivity.this);
        }

        @Override
        public void onError() {
            requesting = false;
            Utils.dismissProgressDialog(PhotoScrollActivity.this);
            Toast.makeText(getApplicationContext(), getString(R.string.download_fail), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onSaved() {
            Utils.dismissProgressDialog(PhotoScrollActivity.this);
            Toast.makeText(getApplicationContext(), getString(R.string.download_succ), Toast.LENGTH_SHORT).show();
            HashMap<Object, Object> datas = new HashMap<Object, Object>();
            // Reports the download to service 10021 with the type chosen in saveCurrentPhoto.
            // refresh treats that response like any other 10021 reply.
            datas.put("pid", currentPhoto.getPid());
            datas.put("type", actionType2);
            ServiceTask serviceTask = new ServiceTask(10021, datas);
            PhotoScrollActivity.this.addTask(serviceTask, PhotoScrollActivity.this);
        }
    };

    @Override
    public void init() {
        // Binds the views and click listeners, loads the photos and sets up the pager. photoType
        // must already be set by onCreate, because the more button is wired only for types other
        // than 1 and 4.
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        if (photoType != 1 && photoType != 4) {
            //打开更多
            findViewById(R.id.btn_nav_right_more).setOnClickListener(clickListener);
            findViewById(R.id.btn_nav_right_more).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_nav_right_more).setBackgroundDrawable(
                    Utils.createSelector(R.drawable.right_more_btn_pressed, R.drawable.right_more_btn));
        }
        navLeftButton.setOnClickListener(clickListener);

        praiseLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_praise);
        praiseIcon = (ImageView) findViewById(R.id.iv_photoscroll_praise);
        commentLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_comment);
        shareLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_share);
        giftLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_gift);
        giftWeightLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_gift_weight);
        chatLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_chat);

        deleteLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_delete);
        moreLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_mores);
        downloadLayout = (RelativeLayout) findViewById(R.id.fl_down);

        praiseCountView = (TextView) findViewById(R.id.tv_photoscroll_praise_number);
        commentCountView = (TextView) findViewById(R.id.tv_photoscroll_comment_number);
        chat1Layout = (RelativeLayout) findViewById(R.id.fl_photoscroll_chat1);

        praiseLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        giftLayout.setOnClickListener(clickListener);
        chatLayout.setOnClickListener(clickListener);
        chat1Layout.setOnClickListener(clickListener);

        deleteLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        downloadLayout.setOnClickListener(clickListener);
        // With no cached photos the activity finishes, but setup continues with an empty list so
        // the later calls in onCreate still find their views.
        if (PhotoCache.getPhotos() != null) {
            photos.addAll(PhotoCache.getPhotos());
        } else {
            finish();
        }
        updateTitle();
        Bundle bundle = new  Bundle();
        bundle.putInt("photoType", photoType);
        bundle.putInt("fuid", fuid);
        bundle.putInt("gender", gender);
        viewPager = (ViewPager) findViewById(R.id.vp_photo_scroll);
        // The adapter is handed the same photos list that refresh edits and onDestroy clears, plus
        // the type, uid and gender in a bundle.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photos, bundle);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to the Tencent instance created in onCreate.
        tencent.onActivityResult(requestCode, resultCode, data);
        // 202 from the comments screen (request 101) carries the new count, which is stored on
        // currentPhoto so that a later updateCounts keeps it.
        if (resultCode == 202 && requestCode == 101) {
            int commentCount = 0;
            if (data != null) {
                commentCount = data.getIntExtra("commentNum", 0);
            }

            if (commentCount > 0) {
                commentCountView.setVisibility(View.VISIBLE);
                commentCountView.setText(String.valueOf(commentCount));
                currentPhoto.setCommentNum(commentCount);

            } else {
                commentCountView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoscroll_act);
        // The receiver is registered before anything else can trigger the broadcasts it handles.
        tencent = Tencent.createInstance(AppConfig.qqAppId, getApplicationContext());

        receiver = new PlayStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teltezo.pause_play");
        intentFilter.addAction("com.teltezo.stop_play");
        intentFilter.addAction("com.teltezo.reset_play_state");
        registerReceiver(receiver, intentFilter);
        Bundle params = getIntent().getExtras();
        // Present extras reset the static index to 0 and photoType to 3 before the optional keys
        // override them.
        if (!params.isEmpty()) {
            currentIndex = 0;
            if (params.containsKey("index")) {
                currentIndex = params.getInt("index");
            }
            photoType = 3;
            if (params.containsKey("phototype")) {
                photoType = params.getInt("phototype");
            }
            if (params.containsKey("relation")) {
                relation = params.getInt("relation");
            }
            if (params.containsKey("fnickname")) {
                fnickname = params.getString("fnickname");
            }
            if (params.containsKey("fuid")) {
                fuid = params.getInt("fuid");
            }

            if (params.containsKey("favatar")) {
                favatar = params.getString("favatar");
            }

            if (params.containsKey("gender")) {
                gender = params.getInt("gender");
            }
            if (params.containsKey("currentType")) {
                this.currentType = params.getInt("currentType");
            }
            if (params.containsKey("min_photo")) {
                minPhoto = params.getInt("min_photo");
            }
            // A "pid" extra builds a single-photo list from string extras and places it in
            // PhotoCache, which init then reads instead of a cached album.
            if (params.containsKey("pid")) {
                AlbumItem item = new AlbumItem();
                item.setActionId(Utils.parseInt(params.getString("actionid")));
                item.setAvatar(Utils.getFullUrl(params.getString("favatar")));
                item.setBigUrl(Utils.getFullUrl(params.getString("bigurl")));
                item.setCommentNum(Utils.parseInt(params.getString("praisenum")));
                item.setNickname(params.getString("fnickname"));
                item.setAudioUrl(Utils.getFullUrl(params.getString("audio_url")));
                if(params.containsKey("duration")){
                item.setDuration(Utils.parseInt(params.getString("duration")));
                }
                item.setNote(params.getString("note"));
                item.setPid(Utils.parseInt(params.getString("pid")));
                item.setPraiseNum(Utils.parseInt(params.getString("praisenum")));
                item.setUid(Utils.parseInt(params.getString("fuid")));
                item.setUrl(Utils.getFullUrl(params.getString("url")));
                List<AlbumItem> itemList = new ArrayList<AlbumItem>();
                itemList.add(item);
                PhotoCache.setPhotos(itemList);
            }
        }
        // The player is obtained before init because init may call finish, and finish calls
        // resetPlayState, which stops the player.
        audioPlayer = AudioPlayer.getInstance();
        init();
        // Runs after init because it uses the toolbar views that init looks up.
        applyPhotoTypeLayout();
        if (photos.size() > currentIndex) {
            currentPhoto = photos.get(currentIndex);
        }
        updateCounts();
        imageLoader = ImageLoader.getInstance(this.getApplicationContext());
        if (handler != null) {
            // Configures the player bar after one second. onDestroy's removeCallbacksAndMessages
            // drops this task if the activity is gone first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkCurrentPhoto();
                }
            }, 1000);
        }
    }

    @Override
    public void finish() {
        // Stops this instance's playback and broadcasts a reset so paused instances also drop
        // their state.
        resetPlayState();
        sendBroadcast(new Intent("com.teltezo.reset_play_state"));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler here ends the progress loop, and handleMessage checks for null.
        // Clearing photos also empties the list the adapter holds. The stored play URL and uid are
        // reset last.
        super.onDestroy();
        ServiceHelper.onTaskFinished(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        unregisterReceiver(receiver);
        if (photos != null) {
            photos.clear();
        }
        resetPlayState();
        PrefsUtils.setPlayUrl("", this);
        PrefsUtils.setPlayUid(0, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a Back key down the result carries relation, like the left nav button.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("relation", relation);
            setResult(212, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by resetIfResumed and onPlayStarted to tell a background instance from the visible
        // one.
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper matches the result to the pending request and calls onGranted or onDenied.
        if (permissionHelper.handleResult(requestCode, permissions, grantResults)) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Called for every ServiceTask this activity added. params[0] holds the service id and
     * params[1] the response map. requesting and the progress dialog are cleared first, even when
     * the map is null.
     */
    @Override
    public void refresh(Object... params) {
        requesting = false;
        Utils.dismissProgressDialog(PhotoScrollActivity.this);
        ServiceHelper.onTaskFinished(this);
        int serviceId = ((Integer) params[0]).intValue();
        @SuppressWarnings("unchecked")
        HashMap<String, Object> datas = (HashMap<String, Object>) params[1];
        if (datas == null) {
            return;
        }
        switch (serviceId) {
            case 10021:
                // Status 0 is the success case; otherwise only the server message is shown.
                if (((Integer) datas.get(ApiConfig.statusCodeKey)).intValue() == 0) {
                    if (actionType2.equals(praiseAction)) {
                        Utils.showToast(PhotoScrollActivity.this, (String) datas.get(ApiConfig.messageKey));
                        currentPhoto = photos.get(currentIndex);
                        // Marks the photo as praised and bumps its count, so refreshCounts
                        // disables the praise button.
                        currentPhoto.setActionId(1);
                        currentPhoto.setPraiseNum(currentPhoto.getPraiseNum() + 1);
                        updateCounts();
                        refreshCounts();
                    } else if (actionType2.equals(deleteAction) || actionType2.equals("delete_act_image")) {// 删除图片

                        int prePosition = -1;

                        // Deleting the last photo moves to the one before it, e.g. deleting index
                        // 4 of 5 reopens at index 3. Otherwise the same index now holds the next
                        // photo.
                        if (currentIndex == photos.size() - 1) {
                            prePosition = photos.size() - 2;
                        }
                        photos.remove(currentIndex);

                        // The activity relaunches itself with the shortened list through
                        // PhotoCache and finishes. An emptied list just finishes.
                        if (photos.size() > 0) {
                            PhotoCache.setPhotos(photos);
                            Intent selectIntent = getIntent();
                            if (prePosition != -1) {
                                selectIntent.putExtra("index", prePosition);
                            } else {
                                selectIntent.putExtra("index", currentIndex);
                            }
                            startActivity(selectIntent);
                        }

                        sendBroadcast(new Intent("com.teltezo.updata"));
                        sendBroadcast(
                                new Intent("com.teltezo.updata.activity").putExtra("type", 800).putExtra("index", currentIndex));
                        deleteInProgress = 1;

                        Utils.showToast(PhotoScrollActivity.this, (String) datas.get(ApiConfig.messageKey));
                        finish();

                    }
                } else {
                    Utils.showToast(PhotoScrollActivity.this, (String) datas.get(ApiConfig.messageKey));
                }

                // Every 10021 response, successful or not, re-enables delete confirmation.
                deleteInProgress = 1;
                break;
            case 10052:
                int statusCode = (Integer) datas.get(ApiConfig.statusCodeKey);
                // Both status 0 and -770 take the success path. A follow (actionType 1) sets
                // relation to 2 and anything else resets it to 0; the result code 212 later
                // carries that value back.
                if (statusCode == 0 || statusCode == -770) {
                    if (actionType == 1) {
                        relation = 2;
                    } else {
                        relation = 0;
                    }
                    Utils.showToast(PhotoScrollActivity.this, (String) datas.get(ApiConfig.messageKey));
                    sendBroadcast(new Intent("com.teltezo.updata"));
                } else {
                    Utils.showToast(PhotoScrollActivity.this, (String) datas.get(ApiConfig.messageKey));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the share dialog whenever any of its buttons is pressed.
     */
    private class DialogCancelListener implements View.OnClickListener {
        private Dialog dialog;

        public DialogCancelListener(Dialog d) {
            dialog = d;
        }

        @Override
        public void onClick(View v) {
            dialog.cancel();
            switch (v.getId()) {
                case R.id.share_wx:
                    break;
                case R.id.share_qwb:
                    break;
                case R.id.share_qzone:
                    break;
                case R.id.share_sina:
                    break;
                case R.id.share_other:
                    break;

            }
        }
    }

    @Override
    public void addTask(ServiceTask task, Context start) {
        // Passes the task and start context on to the base class; the response is handled in
        // refresh.
        super.addTask(task, start);
    }
}
