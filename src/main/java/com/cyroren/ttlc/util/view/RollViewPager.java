/*
 * Shows a list of image URIs as pages and advances to the next page every ROLL_DELAY milliseconds,
 * wrapping from the last page back to the first. Callers configure it with the setters, then call
 * startRoll, which attaches the adapter on its first call and schedules the roll task on the
 * main-thread handler. Each page selection, whether from the timer or a swipe, goes through
 * showPage to update the dots and the title. Page taps are passed to the registered callback with
 * the page index. The task stops when removeCallback is called or the view is detached.
 */
package com.cyroren.ttlc.util.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroren.ttlc.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner pager that rolls its images every few seconds, moves the dots and the title with the
 * page, and calls back with the clicked page.
 */
public class RollViewPager extends ViewPager {

	/**
	 * Milliseconds between two rolls; startRoll also waits this long before the first roll.
	 */
	private static final long ROLL_DELAY = 4000;

	public interface OnPagerClickCallback {
		void onPagerClick(int currentItem);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Starts empty, so before setUriList is called the adapter count is 0 and the roll task never
	 * changes the page.
	 */
	private List<String> mUriList = new ArrayList<String>();
	private List<View> mDots;
	private int mDotFocus;
	private int mDotNormal;
	private TextView mTitleView;
	private String[] mTitles;
	private boolean mHasSetAdapter;
	private OnPagerClickCallback mPagerCallback;

	private final Runnable mRollTask = new Runnable() {
		@Override
		public void run() {
			if (mUriList.size() > 1) {
				// Modulo wraps the last page to the first: with 3 URIs, page 2 becomes (2 + 1) % 3
				// = 0.
				setCurrentItem((getCurrentItem() + 1) % mUriList.size());
			}
			// Reposts itself even when there is only one page, so rolling resumes by itself if the
			// list later grows.
			mHandler.postDelayed(this, ROLL_DELAY);
		}
	};

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every selection updates the dots and the title, whether it came from a swipe or from the
		// roll task.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	public void setPagerCallback(OnPagerClickCallback callback) {
		mPagerCallback = callback;
	}

	public void setUriList(List<String> uriList) {
		mUriList = uriList;
	}

	public void setDot(List<View> dots, int focusId, int normalId) {
		mDots = dots;
		mDotFocus = focusId;
		mDotNormal = normalId;
	}

	public void setTitle(TextView titleView, String[] titles) {
		mTitleView = titleView;
		mTitles = titles;
	}

	public void setHasSetAdapter(boolean hasSetAdapter) {
		mHasSetAdapter = hasSetAdapter;
	}

	/**
	 * Jumps without animation, then calls showPage directly because onPageSelected may not fire
	 * when the item is already 0.
	 */
	public void resetCurrentItem() {
		setCurrentItem(0, false);
		showPage(0);
	}

	public void removeCallback() {
		mHandler.removeCallbacks(mRollTask);
	}

	/** Sets the adapter the first time, then rolls. */
	public void startRoll() {
		// The adapter is attached only once, so calling startRoll again just reschedules the task.
		if (!mHasSetAdapter) {
			mHasSetAdapter = true;
			setAdapter(new RollAdapter());
			showPage(getCurrentItem());
		}
		// Removing first keeps exactly one pending task, so repeated calls do not speed up the
		// rolling.
		mHandler.removeCallbacks(mRollTask);
		mHandler.postDelayed(mRollTask, ROLL_DELAY);
	}

	private void showPage(int position) {
		if (mDots != null) {
			for (int i = 0; i < mDots.size(); i++) {
				// Only the dot whose index equals the page gets the focus background; if there are
				// more dots than pages, the extra dots stay normal.
				mDots.get(i).setBackgroundResource(i == position ? mDotFocus : mDotNormal);
			}
		}
		// The index check skips the title update when there are fewer titles than pages.
		if (mTitleView != null && mTitles != null && position < mTitles.length) {
			mTitleView.setText(mTitles[position]);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting task so the handler no longer runs it after the view is
		// detached.
		removeCallback();
		super.onDetachedFromWindow();
	}

	private class RollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUriList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each new page is a fresh ImageView loaded from the URI at its index.
			ImageLoader.getInstance().displayImage(mUriList.get(position), image, ImageLoaderUtil.mHallIconLoaderOptions);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPagerCallback != null) {
						// The index captured when the page was created is passed to the callback.
						mPagerCallback.onPagerClick(position);
					}
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes notifyDataSetChanged rebuild every page, so a replaced URI list is shown.
			return POSITION_NONE;
		}
	}
}
