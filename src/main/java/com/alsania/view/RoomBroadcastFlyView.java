/*
 * Shows one broadcast message as a banner that slides in, lets its text scroll, then slides out
 * and removes itself. A caller first calls setDurations and setContainerAndListener, then calls
 * show. show adds this view to the container, builds a RoomBroadcastFlyTextView sized to the
 * banner's inner width, and starts the enter animation. Callbacks carry the rest: the end of the
 * enter animation starts the text flight, the finished flight starts the exit animation, and the
 * end of the exit clears the container and notifies the OnFlyOutListener.
 */
package com.alsania.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jumei.ui.R;
import com.alsania.show.view.RoomBroadcastFlyTextView;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;

public class RoomBroadcastFlyView extends RelativeLayout {

	private Context context;
	private RelativeLayout globalMsgLayout;
	private FrameLayout containerLayout;
	private RoomBroadcastFlyTextView textView;
	/**
	 * Fixed at construction. It picks the banner background, and it decides whether show measures
	 * text against the full screen width or against the fixed 258dp banner.
	 */
	private boolean isGlobal;
	private RelativeLayout container;
	/**
	 * Both durations stay 0 until setDurations is called. They are read when show and the
	 * animations run, so setDurations must come before show.
	 */
	private int animationDuration;
	private int displayDuration;
	private OnFlyOutListener flyOutListener;

	public RoomBroadcastFlyView(Context context, boolean isGlobal) {
		super(context);
		this.context = context;
		this.isGlobal = isGlobal;
		initView();
	}

	private void initView() {
		inflate(context, R.layout.room_braodcast_layout, this);
		globalMsgLayout = (RelativeLayout) findViewById(R.id.rl_global_msg);
		containerLayout = (FrameLayout) findViewById(R.id.fl_container);
		// The cast holds only if the container's parent in the inflated layout is a
		// RelativeLayout. The margin is changed on this object in place, before the first layout
		// pass.
		RelativeLayout.LayoutParams params = (LayoutParams) containerLayout
				.getLayoutParams();
		if (isGlobal) {
			globalMsgLayout.setBackgroundResource(R.drawable.room_broadcast_bg);
		} else {
			// In small mode the banner width is forced to 258dp and the text area gets a 10dp
			// right margin; show later uses the same 258dp and subtracts these margins.
			globalMsgLayout.getLayoutParams().width = DensityUtils.dp2px(258);
			params.rightMargin = DensityUtils.dp2px(10);
			globalMsgLayout.setBackgroundResource(R.drawable.room_small_global_msg_bg);
		}

	}

	private Animation getEnterTranslateAnimation() {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.left_enter);
		// The duration from setDurations overwrites any duration set in the animation resource,
		// for both the enter and the exit animation.
		animation.setDuration(animationDuration);
		return animation;
	}

	private Animation getExitTranslateAnimation() {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.left_exit);
		animation.setDuration(animationDuration);
		return animation;
	}

	protected void startEnterAnimation() {

		Animation enterAnimation = getEnterTranslateAnimation();
		enterAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The text starts moving only after the banner has fully slid in; textView is
				// created in show before this animation is started.
				textView.startFlyAnimation();

			}
		});
		startAnimation(enterAnimation);

	}
	
	public void setDurations(int animDuration , int dispDuration){
		animationDuration = animDuration;
		displayDuration = dispDuration;
	}
	
	public void setContainerAndListener(RelativeLayout container , OnFlyOutListener listener){
		this.container = container;
		this.flyOutListener = listener;
	}

	protected void startExitAnimation() {

		Animation exitAnimation = getExitTranslateAnimation();
		exitAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// removeAllViews empties the whole container, not just this view, so any other
				// child added to it is removed too. The listener is notified only after that.
				clearAnimation();
				container.removeAllViews();
				if (flyOutListener != null) {
					flyOutListener.onFlyOut(RoomBroadcastFlyView.this);
				}
			}
		});
		startAnimation(exitAnimation);

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void show(String content , String color) {
		// Requires setContainerAndListener first, since container is otherwise null.
		container.addView(this);
		textView = new RoomBroadcastFlyTextView(context);

		// The available width is the screen width for global banners and the fixed 258dp
		// otherwise, matching the width forced in initView.
		int parendWidth = isGlobal ? Utils.getScreenWidth() : DensityUtils.dp2px(258);

		int horizontalMargin = 0;
		ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
			horizontalMargin = marginLayoutParams.leftMargin
					+ marginLayoutParams.rightMargin;
		}

		// Example: if dp2px(258) is 774, the left margin is 0 and the 10dp right margin is 30, a
		// small banner lets text span 774 - 30 = 744 pixels.
		int maxTextWidth = parendWidth - horizontalMargin;
		textView.attach(containerLayout, maxTextWidth,
				new RoomBroadcastFlyTextView.OnFlyFinishedListener() {

					@Override
					public void onFlyFinished(RoomBroadcastFlyTextView view) {
						// When the text finishes flying, the banner starts to slide out.
						startExitAnimation();
					}
				});
		textView.setDuration(displayDuration);
		textView.show(content , color);
		startEnterAnimation();
	}

	public interface OnFlyOutListener {
		public void onFlyOut(RoomBroadcastFlyView flyView);
	}

}
