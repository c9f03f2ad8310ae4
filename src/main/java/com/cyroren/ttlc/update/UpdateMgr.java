/*
 * A single shared instance first checks on the calling thread that external storage is mounted and
 * has free space. It then copies the bytes at the download URL into a file on a worker thread and
 * posts a success or failure toast back to the main thread. Callers need only
 * getInstance(context).download(info), and an I/O failure ends in the failure toast rather than an
 * exception.
 */
package com.cyroren.ttlc.update;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.StroageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a file to the SD card under the name UpdateInfo gives as its version, off the main
 * thread, and tells the user how it went.
 */
public class UpdateMgr {

	private static UpdateMgr sInstance;
	private Context mContext;
	/**
	 * Bound to the main looper so the result toast is shown on the UI thread even though save runs
	 * on the worker thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized UpdateMgr getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UpdateMgr();
		}
		// The application context replaces any earlier one on every call, so the shared instance
		// never holds on to an activity.
		sInstance.mContext = context.getApplicationContext();
		return sInstance;
	}

	public void download(final UpdateInfo info) {
		// These early-exit toasts are shown on the calling thread, so download is meant to be
		// called from the main thread.
		if (!StroageUtil.checkSDCardStatus()) {
			SmartToast.showText(mContext, R.string.error_nosdcard);
			return;
		}
		if (StroageUtil.getSdCardAvailableSize() <= 0) {
			SmartToast.showText(mContext, R.string.sdcardnotexits);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final boolean saved = save(info);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						SmartToast.showText(mContext, saved ? R.string.down_success : R.string.down_failed);
					}
				});
			}
		}.start();
	}

	private boolean save(UpdateInfo info) {
		File file = new File(Environment.getExternalStorageDirectory(), info.getUpdateVersion());
		try {
			InputStream in = new URL(info.getDownloadUrl()).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			AppLog.Loge("download failed " + e.getMessage());
			// A failed copy deletes the partly written file, so no truncated download stays under
			// that name.
			file.delete();
			return false;
		}
	}
}
