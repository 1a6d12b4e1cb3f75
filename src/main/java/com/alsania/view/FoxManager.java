/*
 * Keeps a draggable fox image in its own window over other apps and, when it is tapped, opens a
 * dialog listing pending messages for the logged-in user. One instance is created from the first
 * context passed to getInstance(Context). show adds the window and starts the tail animation, hide
 * removes it, and refresh hides the fox once no messages remain. The dragged position is saved as
 * "x#y" through LoginPrefs whenever a touch ends, and show reads it back. The static foxVisible
 * flag records whether the window is attached, and hide checks it so it never removes a window
 * that was not added.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jumei.ui.R;
import com.alsania.adapter.MessageAdapter;
import com.alsania.domain.ActivitySection;
import com.alsania.domain.UserInfo;
import com.alsania.provider.GiftProvider;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;

import java.util.List;

public class FoxManager {

	private static FoxManager instance;
	private Context context;
	private RelativeLayout foxView;
	private ImageView tailView;
	private LoginPrefs settingsStore;
	private int clickCount;
	private Dialog dialog;
	private WindowManager.LayoutParams layoutParams;
	private static WindowManager windowManager;
	private int screenWidth;
	private MessageAdapter messageAdapter;
	private List<ActivitySection> messages;
	private ListView messageList;
	private ImageView leftButton;
	private ImageView rightButton;
	private RelativeLayout listWrapper;
	public static boolean foxVisible;
	boolean animFlipped;
	boolean dragging;

	private FoxManager(Context context) {
		this.context = context;
		settingsStore = LoginPrefs.getInstance();
	}

	/**
	 * Returns null until getInstance(Context) has run once.
	 */
	public static FoxManager getInstance() {
		return instance;
	}

	/**
	 * The context from the first call is kept; contexts passed in later calls are ignored.
	 */
	public static FoxManager getInstance(Context context) {
		if (instance == null) {
			instance = new FoxManager(context);
		}
		return instance;
	}

	public static boolean isFoxVisible() {
		return foxVisible;
	}

	private void showMessageDialog() {
		// A second tap while the list is open does nothing.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		GiftProvider giftProvider = GiftProvider.getInstance();
		UserInfo userInfo = PrefsUtils.loadLoginInfo(context);
		// With no messages the fox is removed rather than opening an empty list.
		if (giftProvider.getMessageCount(userInfo.getUserId()) <= 0) {
			this.hide();
		} else {
			try {
				dialog = new Dialog(context, R.style.dialog);
				View view = LayoutInflater.from(context).inflate(
						R.layout.fox_list_dialog, null);
				messageList = (ListView) view
						.findViewById(R.id.lv_fox_dialog_messages);
				leftButton = (ImageView) view.findViewById(R.id.iv_left_btn);
				rightButton = (ImageView) view.findViewById(R.id.iv_right_btn);
				listWrapper = (RelativeLayout) view
						.findViewById(R.id.rl_wrap_listview);
				((ShowselfService) context).pushId = userInfo.getUserId();
				messages = giftProvider.getMessages(userInfo.getUserId());
				messageAdapter = new MessageAdapter(context, messages, this,
						dialog);
				messageList.setAdapter(messageAdapter);
				// More than five messages cap the list wrapper at 325 dp so the list scrolls;
				// fewer size it at 65 dp per row, so three messages give 195 dp.
				if (messages.size() > 5) {
					ViewGroup.LayoutParams layoutParams = listWrapper.getLayoutParams();
					layoutParams.height = DensityUtils.dp2px(context, 325.0F);
					view.setLayoutParams(layoutParams);
				} else {
					ViewGroup.LayoutParams layoutParams = listWrapper.getLayoutParams();
					layoutParams.height = messages.size()
							* DensityUtils.dp2px(context, 65.0F);
					view.setLayoutParams(layoutParams);
				}
				leftButton.setOnClickListener(new FoxClickListener());
				rightButton.setOnClickListener(new FoxClickListener());
				dialog.setContentView(view);
				dialog.setCancelable(true);
				// The second setType overwrites the first, so the window ends up as
				// TYPE_SYSTEM_ALERT.
				dialog.getWindow().setType(
						(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG));
				dialog.getWindow().setType(
						(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
				dialog.show();
				WindowManager.LayoutParams p = dialog.getWindow()
						.getAttributes();
				WindowManager windowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				// Width is set after show, once the window attributes are in place: the full
				// display width in portrait and half of it in landscape.
				if (display.getHeight() > display.getWidth()) {
					p.width = (int) (display.getWidth() * 1.0);
				} else {
					p.width = (int) (display.getWidth() * 0.5);
				}

				dialog.getWindow().setAttributes(p);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true on every second call and resets the count, so successive calls give false,
	 * true, false, true.
	 */
	public boolean advanceClickCount() {
		clickCount = clickCount + 1;
		if (clickCount == 2) {
			this.clickCount = 0;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Alternates between two animation drawables and starts the one just set; it needs tailView,
	 * so it only works after show. The first call after creation uses fox_animation.
	 */
	public void toggleAnimation() {
		if (animFlipped) {
			tailView.setBackgroundResource(R.drawable.fox_animation2);
			animFlipped = false;
		} else {
			tailView.setBackgroundResource(R.drawable.fox_animation);
			animFlipped = true;
		}
		((AnimationDrawable) tailView.getBackground()).start();
	}

	public void show() {
		this.clickCount = 0;
		foxView = (RelativeLayout) View
				.inflate(context, R.layout.foxdialog, null);
		tailView = (ImageView) foxView.findViewById(R.id.iv_fox_tail);
		tailView.setOnClickListener(new FoxClickListener());
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		this.screenWidth = windowManager.getDefaultDisplay().getWidth();
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.flags = 8 | 128;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		// The saved position has the form "x#y". With none saved, x starts at minus the screen
		// width and y at -150.
		String position = settingsStore.getFoxPosition();
		if (position == null) {
			layoutParams.x = -screenWidth;
			layoutParams.y = -150;
		} else {
			layoutParams.x = Integer.parseInt(position.split("#")[0]);
			layoutParams.y = Integer.parseInt(position.split("#")[1]);
		}
		windowManager.addView(foxView, layoutParams);
		foxVisible = true;
		// tailView has just been created here, so the animation can start safely; the touch
		// listener is added after the window is attached.
		this.toggleAnimation();
		this.tailView.setOnTouchListener(new FoxTouchListener());
	}

	/**
	 * While messages remain, only the list dialog is closed, so the next tap rebuilds it with
	 * current data; with none left, the fox is hidden.
	 */
	public void refresh() {
		UserInfo userInfo = PrefsUtils.loadLoginInfo(context);
		GiftProvider giftProvider = GiftProvider.getInstance();
		if (giftProvider.getMessageCount(userInfo.getUserId()) > 0) {
			if (dialog != null) {
				dialog.dismiss();
			}
		} else {
			this.instance.hide();
		}
	}

	public void hide() {
		if (foxVisible) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The list dialog is closed first, so it does not outlive the fox window it was opened
			// from.
			windowManager.removeView(foxView);
			foxVisible = false;
			this.clickCount = 0;
		}
	}

	private class FoxClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.iv_fox_tail:
				showMessageDialog();
				break;
			case R.id.iv_left_btn:
				Intent intent = new Intent(ShowSelfApp.getInstance()
						.getCurrentActivity(), HomeActivity.class);
				ShowSelfApp.getInstance().getCurrentActivity()
						.startActivity(intent);
				// falls through: the dialog is dismissed as for the right button
			case R.id.iv_right_btn:
				// The left button also reaches this line; both buttons exist only inside the list
				// dialog, so dialog is set whenever this runs.
				dialog.dismiss();
			default:
				break;
			}

		}
	}

	private class FoxTouchListener implements View.OnTouchListener {

		/**
		 * Raw screen coordinates of the last point used; they are reset after each applied move so
		 * that every move adds only the new offset.
		 */
		int downX, downY;

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) motionEvent.getRawX();
				downY = (int) motionEvent.getRawY();
				dragging = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The position is saved on every release or cancel, even when nothing was dragged.
				settingsStore.setFoxPosition(layoutParams.x, layoutParams.y);
				break;
			case MotionEvent.ACTION_MOVE:
				int positionX = (int) motionEvent.getRawX();
				int positionY = (int) motionEvent.getRawY();
				int movedX = positionX - downX;
				int movedY = positionY - downY;
				if (!dragging) {
					// Movement must reach 5 px on either axis from the down point before a drag
					// starts, so a small jitter still counts as a tap; once started, dragging
					// stays true until the next down event.
					dragging = Math.abs(movedX) >= 5 || Math.abs(movedY) >= 5;
				}
				if (dragging) {
					layoutParams.x += movedX;
					layoutParams.y += movedY;
					windowManager.updateViewLayout(foxView, layoutParams);
					downX = (int) motionEvent.getRawX();
					downY = (int) motionEvent.getRawY();
				}
			default:
				break;
			}
			// Once a drag has started, returning true keeps the release from reaching the view's
			// own click handling, so a drag does not also open the dialog.
			return dragging;
		}
	}
}
