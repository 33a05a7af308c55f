/*
 * The letters given to setLetters share the height equally. onTouchEvent turns the touch Y into an
 * index, stores it in choose and calls invalidate, so onDraw paints that letter red and the others
 * gray.
 */
package com.jalsalia.mobile.android.brandmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条:字母竖排,触摸到的字母通知监听器。
 */
public class RightCharacterListView extends View {
	private String[] letters = {};
	/**
	 * -1 means no letter is touched.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public RightCharacterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setLetters(String[] letters) {
		this.letters = letters;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing to draw. This also avoids dividing the height by zero letters.
		if (letters.length == 0)
			return;
		float singleHeight = (float) getHeight() / letters.length;
		// The text is at most 80% of a row's height and never larger than 14sp.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			// ascent is negative, so subtracting (ascent+descent)/2 from the row's middle centres
			// the glyph in its row.
			canvas.drawText(letters[i], getWidth() / 2f, singleHeight * i + singleHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else if (letters.length > 0) {
			// Example: a height of 260, 26 letters and a Y of 135 give 135/260*26 = 13.5, which is
			// index 13. The cast truncates toward zero, so a Y slightly above the top still gives
			// 0.
			int c = (int) (event.getY() / getHeight() * letters.length);
			// The listener fires only when the index changes, so dragging within one letter
			// reports it once.
			if (c != choose && c >= 0 && c < letters.length) {
				choose = c;
				if (onTouchingLetterChangedListener != null)
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
			}
		}
		invalidate();
		// Always true, so the view keeps receiving the move and up events of the gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
