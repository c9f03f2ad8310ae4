/*
 * Extends ListView with a header that grows as the first row is dragged down and a footer that
 * counts an upward drag past the last row. Touch moves divide the finger travel by OFFSET_RADIO
 * and drive a three-state display (normal, ready, loading) for each end. On release, a header
 * taller than its natural height starts a refresh, and a footer pull beyond PULL_LOAD_MORE_DELTA
 * dp starts a load; both are reported to the listener. The loading flags block repeated triggers
 * until stopRefresh or stopLoadMore is called. The footer is attached on the first setAdapter, and
 * a tap on it also loads more when loading is enabled.
 */
package com.cyroren.ttlc.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroren.ttlc.R;

/**
 * A ListView with a pull-down-to-refresh header (xlistview_header, row 0) and a pull-up (or tap)
 * to-load-more footer (xlistview_footer). The listener hears onRefresh() and onLoadMore().
 */
public class XListView extends ListView {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private static final float OFFSET_RADIO = 1.8f; // 拖动阻尼
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过此距离(dp)松开加载更多

	/**
	 * -1 means no reference point yet; onTouchEvent then takes the current event's position, even
	 * if no ACTION_DOWN was seen.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// header
	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	/**
	 * Natural height of the header layout; pulling beyond it turns the header into the ready
	 * state.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// footer
	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;
	/**
	 * Pixels of upward drag, already damped, counted while the last row is visible; reset to 0 on
	 * every release.
	 */
	private int mFooterPull;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// header高度从0开始, 下拉时增大
		mHeaderView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		// The container starts at height 0 and is the view whose height changes during a pull;
		// mHeaderView only wraps it.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		// Measuring with unspecified specs gives the layout's natural height, which is stored
		// before the visible height is set to 0.
		mHeaderContainer.measure(0, 0);
		mHeaderViewHeight = mHeaderContainer.getMeasuredHeight();
		setHeaderVisibleHeight(0);
		addHeaderView(mHeaderView);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 保证footer是最后一行, 只加一次
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added only once, so calling setAdapter again does not add a second footer.
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE rather than GONE hides the arrow and text but keeps their space in the layout.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears any earlier loading flag, so the footer starts idle and can be
			// tapped.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// Collapses the header only while a refresh is in progress; calling this at other
			// times does nothing.
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		// Ignores triggers while a load is running, so a tap during a load does not call
		// onLoadMore twice.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Negative heights, which an upward drag can produce, are clamped to 0.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// The arrow is flipped 180 degrees only in the ready state, as a sign that releasing will
		// refresh.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_LOADING ? R.string.xlistview_header_hint_loading
				: R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Uses raw screen Y so the header's own change in height does not shift the measured
			// finger position.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 第一行显示, header已露出或下拉
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				// Example: with a 60 px natural header, a 108 px downward drag adds 108 / 1.8 = 60
				// px, which is not yet greater than 60, so the header stays normal; one more pixel
				// of header height makes it ready.
				setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the list pinned to its first row while the header grows, so the drag
				// enlarges the header and does not scroll the list.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1 && (mFooterPull > 0 || deltaY < 0)) {
				// 最后一行显示, 上拉
				mFooterPull = Math.max(mFooterPull - (int) (deltaY / OFFSET_RADIO), 0);
				// getCount includes the header and the footer, so the branch above runs only while
				// the footer row is visible. An upward move gives a negative deltaY, so
				// subtracting it increases mFooterPull; a downward move decreases it, stopping at
				// 0.
				setFooterState(mFooterPull > pullLoadDelta() ? STATE_READY : STATE_NORMAL);
			}
			break;
		default:
			mLastY = -1;
			// The default case covers ACTION_UP, ACTION_CANCEL and all other actions, so any of
			// them ends the pull.
			if (getHeaderVisibleHeight() > 0 && !mPullRefreshing) {
				if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					// Snaps to the natural height so the loading spinner stays visible until
					// stopRefresh collapses the header.
					setHeaderVisibleHeight(mHeaderViewHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			if (mFooterPull > 0) {
				if (mEnablePullLoad && mFooterPull > pullLoadDelta()) {
					// Example: at density 2 the threshold is 100 px, so the damped pull must
					// exceed 100 px, which takes more than 180 px of raw upward drag.
					startLoadMore();
				}
				mFooterPull = 0;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private int pullLoadDelta() {
		// Converts the dp constant to pixels; the int cast truncates the result.
		return (int) (PULL_LOAD_MORE_DELTA * getResources().getDisplayMetrics().density);
	}

	/**
	 * 下拉刷新和加载更多的监听
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
