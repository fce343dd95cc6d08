/*
 * A vertical LinearLayout that, once it is inflated, puts a scroll listener on each AbsListView
 * child. When such a list comes to rest with its last item visible, the layout calls the footer
 * listener so the screen can load more. Load-more can only be switched off; nothing here turns it
 * back on.
 */
package com.zendetix.listfate.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * 包住列表的容器：列表滚到底部停下时通知上拉加载（可关闭）
 */
public class PullToRefreshView extends LinearLayout {
	private boolean scrollUpEnabled = true;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only direct children present when inflation ends are watched; a list added later or
		// nested deeper never triggers a footer refresh.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				((AbsListView) getChildAt(i)).setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Checking only on the change to idle gives one call per scroll gesture.
						// The count check matters because an empty list reports its last visible
						// position as -1, and 0 - 1 is also -1, so without it an empty list would
						// trigger a load.
						if (scrollState == SCROLL_STATE_IDLE && scrollUpEnabled
								&& mOnFooterRefreshListener != null && view.getCount() > 0
								&& view.getLastVisiblePosition() == view.getCount() - 1) {
							mOnFooterRefreshListener.onFooterRefresh(PullToRefreshView.this);
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
			}
		}
	}

	/**
	 * 关闭下拉刷新（本控件没有下拉刷新，无需处理）
	 */
	public void disableScroolDown() {
	}

	/**
	 * 关闭上拉加载
	 */
	public void disableScroolUp() {
		scrollUpEnabled = false;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}
}
