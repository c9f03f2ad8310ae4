/*
 * Holds one shared set of display options and installs it as the default when the global
 * ImageLoader is first initialized. ViewHolder also passes the same options explicitly.
 */
package com.cyroren.ttlc.util;

import android.content.Context;

import com.cyroren.ttlc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The image loader's setup and its display options.
 */
public class ImageLoaderUtil {

	/**
	 * The same placeholder is shown while loading, for an empty URL and on failure, and loaded
	 * bitmaps are kept in memory.
	 */
	public static DisplayImageOptions mHallIconLoaderOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_hall_no_url)
			.showImageForEmptyUri(R.drawable.ic_hall_no_url)
			.showImageOnFail(R.drawable.ic_hall_no_url)
			.cacheInMemory(true)
			.build();

	/** Called at start; does nothing once the loader is set up. */
	public static void init(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.defaultDisplayImageOptions(mHallIconLoaderOptions).build());
		}
	}
}
