/*
 * Slides the child view with id panel sideways to uncover menu_left or menu_right when a
 * horizontal fling is detected. Setup is posted to run after layout; it captures the measured size
 * and creates the gesture detector, which stays null until then. onFling calls change, which sets
 * new panel margins and starts a TranslateAnimation. The animation listener then settles state
 * from opening or closeing to open or close.
 */
package com.jalsalia.mobile.android.brandmap.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.utils.MyLog;

public class RightSlideLayout extends RelativeLayout {
	private View panel, menu_left, menu_right;
	private int bound_width = 0;
	/**
	 * For a 1000-pixel width, 1000/3 is 333, so SLIDE_OFFSET becomes -666 and the panel shifts by
	 * 666 pixels.
	 */
	private int width,height,SLIDE_OFFSET;
	private int animTime = 500;
	private boolean isRunning = true;

	public void setIsRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	GestureDetector mGestureDetector;

	public RightSlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Posted so that the children exist and the measured width and height are laid-out sizes
		// rather than zero.
		post(new Runnable() {
			public void run() {
				panel = findViewById(R.id.panel);
				menu_left = findViewById(R.id.menu_left);
				menu_right = findViewById(R.id.menu_right);
				height=getMeasuredHeight();
				width=getMeasuredWidth();
				// Negative two-thirds of the width, with integer division first.
				SLIDE_OFFSET=-width/3*2;
				// 检测你手势的类
				mGestureDetector = new GestureDetector(getContext(),
						mOnGestureListener);
				mGestureDetector.setIsLongpressEnabled(false);
				panel.setOnTouchListener(mOnTouchListener);

				// 设置一个正常的回弹
				TranslateAnimation animation_bound = new TranslateAnimation(0, bound_width, 0, 0);
				animation_bound.setDuration(0);
				animation_bound.setFillAfter(true);
				menu_left.setVisibility(View.GONE);
				menu_right.setVisibility(View.GONE);

			}
		});
		
	}

	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Returns true so the panel keeps receiving the rest of each touch sequence for the
			// detector.
			mGestureDetector.onTouchEvent(event);
			// 判断手势的处理类
			return true;
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector returns true only when onFling handled the fling, and those events never
		// reach the children.
		if (isRunning&& mGestureDetector != null && mGestureDetector.onTouchEvent(ev))
			return true;
		return super.dispatchTouchEvent(ev);
	}

	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			if (state == State.closeing) {
				state = State.close;
				menu_left.setVisibility(View.GONE);
				menu_right.setVisibility(View.GONE);
			} else {
				if (state == State.opening) {
					state = State.open;
				}
			}
		}
	};

	// 定义系统提供的手势检查
	private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {
		// 触常点压屏幕时调用。
		public boolean onDown(MotionEvent e) {
			return false;
		}

		// 在滑屏时，会多次调用
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		// 长时间按住屏幕，屏幕会出现一个虚线的圈，这种情况下一般是想要复制或是删除内容时，就会调用。
		@Override
		public void onLongPress(MotionEvent e) {
			System.out.println("onLongPress" + e);
		}

		// 典型的执行快速滑动屏幕时，离开屏幕时调用。
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			MyLog.debug(getClass(), "velocityY===" + velocityY + "   velocityX===" + velocityX);
			Log.i("orton", (Math.abs(velocityX / velocityY) > Math.tan(80)) + " 1");
			Log.i("orton", (Math.abs(e1.getX() - e2.getX()) < 100) + " 2");

			// Flings with under 100 pixels of horizontal travel, or that fail the velocity ratio
			// test, are ignored.
			if (Math.abs(velocityX / velocityY) > Math.tan(80)
					|| Math.abs(e1.getX() - e2.getX()) < 100) {
				return false;
			}
			
			// change sets state to opening at once, so the open check below cannot also fire on
			// this fling. A rightward fling, with positive velocityX, shows menu_left.
			if (state == State.close) {
				change(State.open, velocityX > 0 ? Site.right : Site.left);
			}
			if (state == State.open) {
				change(State.close, Site.middle);
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}
	};

	private State state = State.close;
	private Site site = Site.middle;

	public void change(State will, Site direction) {
		TranslateAnimation animation = null;
		switch (will) {
		case open: {
			state = State.opening;
			LayoutParams layout_params=new LayoutParams(width,height);
			if (direction == Site.left) {
				site = Site.left;
				menu_right.setVisibility(View.VISIBLE);
				layout_params.setMargins(0,0,-SLIDE_OFFSET,0);
				animation = new TranslateAnimation(-SLIDE_OFFSET, 0, 0, 0);
			} else {
				site = Site.right;
				menu_left.setVisibility(View.VISIBLE);
				// With width 1000 the left margin is 666, and the animation starts at -666, where
				// the panel visually was, then slides to zero.
				layout_params.setMargins(-SLIDE_OFFSET,0,width, 0);
				animation = new TranslateAnimation(SLIDE_OFFSET, 0, 0, 0);
			}
			panel.setLayoutParams(layout_params);
			// Re-adding puts the panel last among the children, so it draws above the shown menu.
			removeView(panel);
			addView(panel);
			break;
		}
		case close: {
			state = State.closeing;
			RelativeLayout.LayoutParams layout_params=new LayoutParams(width,height);
			layout_params.setMargins(0,0,0, 0);
			panel.setLayoutParams(layout_params);
			removeView(panel);
			addView(panel);
			if (site == Site.right) {
				// Starts 666 to the right for width 1000, where the open left the panel.
				animation = new TranslateAnimation(-SLIDE_OFFSET, 0, 0, 0);
				site = Site.middle;
			} else {
				if (site == Site.left) {
					animation = new TranslateAnimation(SLIDE_OFFSET, 0, 0, 0);
					site = Site.middle;
				}
			}
			break;
		}
		default:
			break;
		}
		SystemClock.sleep(0);
		invalidate();
		if (animation != null) {
			animation.setDuration(animTime);
			panel.startAnimation(animation);
			animation.setAnimationListener(mAnimationListener);
		}
	}

	public void change(State will) {
		// With a null direction, an open takes the else branch and shows menu_left.
		change(will, null);
	}

	// 状态状量
	public enum State {
		close, closeing, open, opening
	}

	// 动画方向变量
	public enum Site {
		left, middle, right
	}

	/**
	 * 返回当前状态
	 */
	public State getState(){
		return state;
	}
}
