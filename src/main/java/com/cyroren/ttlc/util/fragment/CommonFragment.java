/*
 * Subclasses implement requestData and report progress by sending MSG_LOADING, MSG_LOADED or
 * MSG_LOAD_FAILED to mLoadHandler. The handler toggles the loading_layout view between three
 * looks: progress shown, the whole layout hidden, or the failure view shown in place of progress.
 * startReqTask sets the loading state and calls requestData, and tapping the failure view calls it
 * again. The header helpers look their views up in getView(), so they work only after the view is
 * created.
 */
package com.cyroren.ttlc.util.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.SmartToast;

/**
 * A screen that loads its data from the server: the header (fragment_header), the loading state
 * (loading_layout) and the loading-fail view (view_loading_fail, a tap loads again).
 */
public abstract class CommonFragment extends Fragment {

	/**
	 * Values of Message.what that mLoadHandler switches on; any other value is ignored.
	 */
	protected static final int MSG_LOADING = 2308;
	protected static final int MSG_LOADED = 2307;
	protected static final int MSG_LOAD_FAILED = 2310;

	protected View mLoadingLayout;

	/**
	 * Runs on the main looper, so a worker thread can send these messages and the views are still
	 * changed on the UI thread.
	 */
	protected Handler mLoadHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			View loading = findLoadingLayout();
			// Messages are dropped before the view exists, or when the layout has no
			// loading_layout.
			if (loading == null) {
				return;
			}
			View fail = loading.findViewById(R.id.loading_fail);
			View progress = loading.findViewById(R.id.loading_progress);
			switch (msg.what) {
			case MSG_LOADING:
				loading.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				if (fail != null) {
					fail.setVisibility(View.GONE);
				}
				break;
			case MSG_LOADED:
				loading.setVisibility(View.GONE);
				break;
			case MSG_LOAD_FAILED:
				loading.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				if (fail == null) {
					// Inflated with attachToRoot false so its own layout params are read, then
					// added to loading_layout by hand.
					fail = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading_fail,
							(ViewGroup) loading, false);
					((ViewGroup) loading).addView(fail);
					fail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startReqTask(CommonFragment.this);
						}
					});
				}
				fail.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private View findLoadingLayout() {
		// The loading view is looked up once and cached; while getView() is null, null is returned
		// and the lookup is tried again on the next message.
		if (mLoadingLayout == null && getView() != null) {
			mLoadingLayout = getView().findViewById(R.id.loading_layout);
		}
		return mLoadingLayout;
	}

	/** Shows the loading state and asks the fragment for its data at once. */
	public void startReqTask(CommonFragment fragment) {
		// Dropping any pending MSG_LOADING keeps repeated calls from queueing several. requestData
		// runs at once, before the queued message is handled.
		mLoadHandler.removeMessages(MSG_LOADING);
		mLoadHandler.sendEmptyMessage(MSG_LOADING);
		fragment.requestData();
	}

	public abstract void requestData();

	public void setTitleText(int resId) {
		TextView title = (TextView) getView().findViewById(R.id.header_title);
		title.setText(resId);
	}

	/** With HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG, a back arrow that closes the screen. */
	public void setLeftHeadIcon(int flag) {
		ImageView left = (ImageView) getView().findViewById(R.id.header_left_icon);
		if (flag == Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG) {
			left.setVisibility(View.VISIBLE);
			left.setImageResource(R.drawable.header_back);
			left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		} else {
			left.setVisibility(View.GONE);
		}
	}

	public void setRightMoreIcon(int drawableId, OnClickListener listener) {
		ImageView right = (ImageView) getView().findViewById(R.id.header_right_more);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(drawableId);
		right.setOnClickListener(listener);
	}

	/**
	 * Does nothing once the fragment is detached, since getActivity() is then null.
	 */
	public void showSmartToast(int resId, int duration) {
		if (getActivity() != null) {
			SmartToast.makeText(getActivity(), resId, duration).show();
		}
	}

	public void showSmartToast(String text, int duration) {
		if (getActivity() != null) {
			SmartToast.makeText(getActivity(), text, duration).show();
		}
	}

	public void showMessage(int resId) {
		showSmartToast(resId, Toast.LENGTH_SHORT);
	}
}
