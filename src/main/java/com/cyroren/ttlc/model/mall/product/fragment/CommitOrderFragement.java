/*
 * Lists the products being ordered, read from the Serializable "commit_order_list" extra on the
 * hosting activity's intent. onCreate copies the products into mDatas, and initViews later binds
 * that same list to a ListViewForScrollView through a CommonAdapter. The fragment lifecycle calls
 * onCreate before the view is created, so the data is in place when the adapter is built. The
 * header shows a back icon and the commit-order title.
 */
package com.cyroren.ttlc.model.mall.product.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.CommitOrderList;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.adapter.CommonAdapter;
import com.cyroren.ttlc.util.adapter.ViewHolder;
import com.cyroren.ttlc.util.fragment.CommonFragment;
import com.cyroren.ttlc.util.view.ListViewForScrollView;
import com.cyroren.ttlc.util.view.ProductUpdateView;

import java.util.ArrayList;

public class CommitOrderFragement extends CommonFragment{
	private ListViewForScrollView mListView;
	private TextView mCommit;
	/**
	 * Initialised at declaration so the adapter always has a list, even when the extra holds no
	 * CommitOrderList.
	 */
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	private CommonAdapter<Product> mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommitOrderList c = (CommitOrderList)getActivity().getIntent().getExtras().getSerializable("commit_order_list");
		// A missing CommitOrderList leaves mDatas empty, so the screen shows no rows.
		if(c != null){
			mDatas.addAll(c.getmArrayList());
		}
			
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_commit_order, container, false);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initViews(view);
	}
	
	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.commit_order);
	}
	
	private void initViews(View view) {
		mCommit = (TextView) view.findViewById(R.id.commit_order_commit);
		mCommit.setOnClickListener(getClickListener());
		mListView = (ListViewForScrollView) view.findViewById(R.id.commit_order_listview);
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas, R.layout.item_commit_order) {
			// Each row shows the product's name and standard, and hands the whole product to its
			// ProductUpdateView.
			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setText(R.id.commit_order_item_name, item.getmName());
				ProductUpdateView pu = holder.getView(R.id.commit_order_item_product_update_view);
				pu.onAttachView(item);
				holder.setText(R.id.commit_order_item_standard, item.getmStandard());
			}
		};
		
		mListView.setAdapter(mAdapter);
	}
	
	
	
	private View.OnClickListener getClickListener() {
		View.OnClickListener mListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dispatches on the clicked view's id, so one listener can serve several buttons.
				switch (v.getId()) {
				case R.id.commit_order_commit:
					
					break;
				default:
					break;
				}
			}
		};
		return mListener;
	}

	@Override
	public void requestData() {
		
	}


}
