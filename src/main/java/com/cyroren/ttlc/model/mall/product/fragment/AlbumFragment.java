/*
 * Shows a swipeable album of zoomable images whose URLs come from the hosting activity's
 * "product_album" intent extra. onCreate reads the list. onViewCreated builds one indicator dot
 * per image and then wires the ViewPager, whose adapter loads each URL into a ZoomImageView
 * through ImageLoader. The back icon finishes the activity.
 */
package com.cyroren.ttlc.model.mall.product.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.util.fragment.CommonFragment;
import com.cyroren.ttlc.util.view.ZoomImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AlbumFragment extends CommonFragment{
	private Intent mIntent;
	private ArrayList<String> mArrayList;
	private ViewPager mViewPager;
	private LinearLayout mAlbumLinearLayout;
	private ArrayList<View> mDotArrayList;
	private ImageLoader mImageLoader;
	private RelativeLayout mRelativeLayout;
	private ImageView mBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// May be null when the extra is absent; the adapter then reports zero pages and initDot
		// adds no dots.
		mArrayList = getActivity().getIntent().getStringArrayListExtra("product_album");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_album, container,false);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initDot must run before the pager is wired, because the page-change listener indexes
		// mDotArrayList by page position.
		initDot(view);
		onInitView(view);
	}
	
	private void onInitView(View view) {
		mRelativeLayout = (RelativeLayout) view.findViewById(R.id.album_linear_click);
		mRelativeLayout.setOnClickListener(getListener());
		mViewPager = (ViewPager) view.findViewById(R.id.album_viewpager);
		mViewPager.setAdapter(new ViewPagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// Marks the new page's dot selected and the previous one unselected, then records the
			// new index. For example, swiping from page 0 to page 2 selects dot 2, clears dot 0
			// and sets oldPosition to 2.
			@Override
			public void onPageSelected(int position) {
				if(mDotArrayList != null && mDotArrayList.size()>0){
					mDotArrayList.get(position).setBackgroundResource(R.drawable.ic_dot_selected);
					mDotArrayList.get(oldPosition).setBackgroundResource(R.drawable.ic_dot_unselected);
				}
				oldPosition = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		mBack = (ImageView) view.findViewById(R.id.albu_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
				
			}
		});
	}
	
	private View.OnClickListener getListener() {
		return null;
	}
	/**
	 * Index of the page whose dot is shown as selected; it starts at 0 to match the first dot,
	 * which initDot marks selected.
	 */
	private int oldPosition = 0;
	class ViewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// The page count follows the URL list, so it equals the number of dots.
			return mArrayList == null?0:mArrayList.size();
		}
		/**
		 * Adds a freshly inflated page to the pager and returns that same view as the key object.
		 * isViewFromObject compares this key by identity, and destroyItem removes it.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			View view = View.inflate(getActivity(), R.layout.item_album, null);
			((ViewPager)container).addView(view);
			ZoomImageView imageView = (ZoomImageView) view.findViewById(R.id.album_item_zoomimage);
			ImageLoader.getInstance().displayImage(mArrayList.get(position), imageView);
			return view;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
				return view == object;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
	}
	
	
	/**
	 * Builds one wrap-content dot per image with a 2-pixel margin on each side and highlights only
	 * the first. For example, three URLs give the dots selected, unselected, unselected.
	 */
	private void initDot(View view){
		mAlbumLinearLayout = (LinearLayout) view.findViewById(R.id.album_dot_linear);
		mDotArrayList = new ArrayList<View>();
		if(mArrayList  != null){
			for (int i = 0; i < mArrayList.size(); i++) {
				ImageView dot = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 2;
				params.rightMargin = 2;
				dot.setLayoutParams(params);
				if(i!=0){
					dot.setBackgroundResource(R.drawable.ic_dot_unselected);
				}else {
					dot.setBackgroundResource(R.drawable.ic_dot_selected);
				}
				mAlbumLinearLayout.addView(dot);
				mDotArrayList.add(dot);
			}
		}
	}

	@Override
	public void requestData() {
		
	}
}
