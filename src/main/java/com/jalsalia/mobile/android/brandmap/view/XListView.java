/*
 * Adds a header whose height follows the pull and a footer whose text works as a button.
 * onTouchEvent grows the header while the list is at its top, and on release either starts a
 * refresh or collapses it; clicking the footer starts loading more. The refreshing and loading
 * flags block repeat calls until stopRefresh or stopLoadMore clears them. Touch events still go on
 * to ListView after this handling.
 */
package com.jalsalia.mobile.android.brandmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击"查看更多"加载更多的ListView。
 */
public class XListView extends ListView {
	private LinearLayout headerView, footerView;
	private TextView headerText, footerText;
	/**
	 * -1 marks that no previous Y is known.
	 */
	private float lastY = -1;
	private int pullHeight = 0;
	private final int refreshHeight;// 下拉超过此高度松开即刷新
	private boolean enablePullRefresh = true, enablePullLoad = true;
	private boolean refreshing = false, loading = false;
	private String refreshTime;
	private IXListViewListener listener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp in pixels, for example 120 px at density 2. The footer padding is a quarter of it,
		// 30 px above and below.
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		headerView = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		// A height of 0 hides the header until it is pulled.
		headerView.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);
		footerView = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		footerText.setText("查看更多");
		footerText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The loading flag stops a second click from calling onLoadMore again before
				// stopLoadMore.
				if (enablePullLoad && !loading && listener != null) {
					loading = true;
					footerText.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		footerView.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footerView, null, false);
	}

	private void setPullHeight(int height) {
		// Negative heights clamp to 0, so pushing up past closed does nothing more.
		pullHeight = Math.max(height, 0);
		headerText.getLayoutParams().height = pullHeight;
		headerText.requestLayout();
		// The label follows the state: the loading text while refreshing, the release hint past
		// refreshHeight, and the pull hint otherwise.
		updateHeaderText(refreshing ? "正在加载..." : pullHeight > refreshHeight ? "松开刷新数据" : "下拉刷新");
	}

	private void updateHeaderText(String hint) {
		headerText.setText(refreshTime == null ? hint : hint + "\n上次更新时间：" + refreshTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds lastY when a gesture reaches here without an ACTION_DOWN.
		if (lastY == -1)
			lastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Acts only at the top of the list and when not refreshing. The header starts on a
			// downward move and, once open, shrinks on upward moves. The movement is halved, so a
			// 200 px drag adds 100 px.
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (pullHeight > 0 || deltaY > 0))
				setPullHeight(pullHeight + (int) (deltaY / 2));
			break;
		default:
			// Up, cancel and any other action end the gesture.
			lastY = -1;
			if (!refreshing && pullHeight > 0) {
				// Past refreshHeight, and with a listener set, the header snaps to refreshHeight
				// and stays there until stopRefresh. Otherwise it collapses.
				if (enablePullRefresh && pullHeight > refreshHeight && listener != null) {
					refreshing = true;
					setPullHeight(refreshHeight);
					listener.onRefresh();
				} else {
					setPullHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		// Enabling or disabling also resets the loading state and the footer text, and disabling
		// hides that text.
		loading = false;
		footerText.setText("查看更多");
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setPullHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerText.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		// Reapplies the current height only to refresh the header text.
		setPullHeight(pullHeight);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
