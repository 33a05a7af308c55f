/*
 * Keeps its own four-value Site beside the open or close state of RightSlideLayout. change(Site)
 * maps a Site onto change(State, direction), and the override updates site after the slide and
 * then tells the listener. The listener is called on every call to change, even when site stays
 * the same.
 */
package com.jalsalia.mobile.android.brandmap.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 主界面的滑动面板。right_out:面板滑到右边露出menu_left;left_out:面板滑到左边露出menu_right;
 * left_in/right_in:面板从对应一侧收回。滑动由RightSlideLayout完成(点击和手势都经过change(State, Site))。
 */
public class PanelSlideLayout extends RightSlideLayout {
	/**
	 * Starts as right_in, which is closed.
	 */
	private Site site = Site.right_in;
	private OnSiteChangeListener onSiteChangeListener;

	public PanelSlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Site getSite() {
		return site;
	}

	public void change(Site will) {
		if (will == Site.right_out)
			change(State.open, RightSlideLayout.Site.right);
		else if (will == Site.left_out)
			change(State.open, RightSlideLayout.Site.left);
		else
			change(State.close, RightSlideLayout.Site.middle);
	}

	@Override
	public void change(State will, RightSlideLayout.Site direction) {
		super.change(will, direction);
		if (will == State.open)
			site = direction == RightSlideLayout.Site.left ? Site.left_out : Site.right_out;
		else if (will == State.close)
			site = site == Site.left_out ? Site.left_in : site == Site.right_out ? Site.right_in : site;
		if (onSiteChangeListener != null)
			onSiteChangeListener.onChange(site);
	}

	public void setOnChangeListener(OnSiteChangeListener onSiteChangeListener) {
		this.onSiteChangeListener = onSiteChangeListener;
	}

	public enum Site {
		left_in, left_out, right_in, right_out
	}

	public interface OnSiteChangeListener {
		public void onChange(Site site);
	}
}
