/*
 * A click makes CompoundButton toggle through setChecked, and the override makes the text and
 * colours follow the state: white on red when unchecked, gray on light gray when checked. The
 * listener is also kept in a field so that getOnCheckedChangeListener can return it.
 */
package com.jalsalia.mobile.android.brandmap.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * 订阅开关:点击切换选中状态,选中为"已订阅"。
 */
public class SwitchButton extends CompoundButton {
	private OnCheckedChangeListener onCheckedChangeListener;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		setText(checked ? "已订阅" : "订阅");
		setTextColor(checked ? Color.GRAY : Color.WHITE);
		setBackgroundColor(checked ? Color.LTGRAY : Color.rgb(0xE6, 0x3C, 0x3C));
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		super.setOnCheckedChangeListener(listener);
		// Keeps the same listener that the superclass now calls.
		onCheckedChangeListener = listener;
	}

	/** The listener last set, so that a state set without it can put it back. */
	public OnCheckedChangeListener getOnCheckedChangeListener() {
		return onCheckedChangeListener;
	}
}
