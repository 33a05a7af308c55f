/*
 * Static helpers build each animation from a duration and a start offset. The way in makes the
 * views visible first and then starts their animations. The way out starts the animations and
 * hides the views at once, so hiding does not wait for the animation to end.
 */
package com.jalsalia.mobile.android.brandmap.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 二级菜单的弹出与收回: 菜单淡入淡出, 其中的按钮从底部滑入、滑回底部。
 * 收回后菜单与按钮都不可见也不可点击; 按钮动画在 setVisibility 之后仍会播放完。
 */
public class MyAnimation {

	/**
	 * The parent fades from 0 to 1 while each child rises from one full parent height below and
	 * fades in. Everything starts together, with no offset.
	 */
	public static void startAnimationsIn(ViewGroup viewgroup, int durationMillis) {
		viewgroup.setVisibility(View.VISIBLE);
		viewgroup.startAnimation(alpha(0f, 1f, durationMillis, 0));
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			View child = viewgroup.getChildAt(i);
			child.setVisibility(View.VISIBLE);
			child.setClickable(true);
			child.startAnimation(slide(1f, 0f, durationMillis, 0));
		}
	}

	public static void startAnimationsOut(ViewGroup viewgroup, int durationMillis, int startOffset) {
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			View child = viewgroup.getChildAt(i);
			// The offset delays the slide. For example, an offset of 100 and a duration of 300 end
			// it 400 ms after the call.
			child.startAnimation(slide(0f, 1f, durationMillis, startOffset));
			child.setVisibility(View.INVISIBLE);
			child.setClickable(false);
		}
		viewgroup.startAnimation(alpha(1f, 0f, durationMillis, startOffset));
		viewgroup.setVisibility(View.INVISIBLE);
	}

	/**
	 * The Y values are fractions of the parent's height: 1 is one parent height below, and 0 is
	 * the place where the view is laid out. The alpha mirrors this as 1 minus y, so 1 to 0 fades
	 * in and 0 to 1 fades out. AnimationSet(true) gives both animations one interpolator.
	 */
	private static Animation slide(float fromY, float toY, int durationMillis, int startOffset) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, fromY,
				Animation.RELATIVE_TO_PARENT, toY));
		set.addAnimation(new AlphaAnimation(1f - fromY, 1f - toY));
		set.setDuration(durationMillis);
		set.setStartOffset(startOffset);
		return set;
	}

	private static Animation alpha(float from, float to, int durationMillis, int startOffset) {
		Animation animation = new AlphaAnimation(from, to);
		animation.setDuration(durationMillis);
		animation.setStartOffset(startOffset);
		return animation;
	}
}
