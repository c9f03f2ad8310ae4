/*
 * Stand-in for the Baidu map SDK (a renderer, not served here): a plain view with a grid, the
 * located point as a marker in its middle and the point's coordinates written under it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap mMap = new BaiduMap(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
		mPaint.setColor(Color.rgb(0xD0, 0xCC, 0xC0));
		for (int x = 0; x < w; x += 40) {
			canvas.drawLine(x, 0, x, h, mPaint);
		}
		for (int y = 0; y < h; y += 40) {
			canvas.drawLine(0, y, w, y, mPaint);
		}
		MyLocationData data = mMap.getLocationData();
		if (mMap.isMyLocationEnabled() && data != null) {
			mPaint.setColor(Color.rgb(0x2F, 0x8F, 0xE0));
			canvas.drawCircle(w / 2f, h / 2f, 12, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(28);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(data.latitude + ", " + data.longitude, w / 2f, h / 2f + 48, mPaint);
		}
	}
}
