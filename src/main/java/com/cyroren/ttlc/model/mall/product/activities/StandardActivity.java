/*
 * Dialog-style screen where the user picks one specification for a product passed in the intent,
 * then either updates that product in the shopping cart or moves on to ordering. onCreate reads
 * the extras, builds one selectable Standard per specification name, narrows the window and wires
 * the grid and buttons. The grid adapter and resetState keep at most one Standard selected, and
 * the confirm listener reads that selection.
 */
package com.cyroren.ttlc.model.mall.product.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.bizz.shopcar.ShopCar;
import com.cyroren.ttlc.model.mall.product.bean.Standard;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.adapter.CommonAdapter;
import com.cyroren.ttlc.util.adapter.ViewHolder;
import com.cyroren.ttlc.util.view.ProductUpdateView;

import java.util.ArrayList;

public class StandardActivity extends Activity{
	private LinearLayout mParent;
	private TextView mName;
	private ProductUpdateView mProductUpdateView;
	private TextView mCancel;
	private TextView mSure;
	
	private GridView mGridView;
	/**
	 * Holds one Standard per name in the product's standard list, in the same order. The selection
	 * flags here drive both the grid styling and the confirm button.
	 */
	private ArrayList<Standard> mDatas=new ArrayList<Standard>();
	private CommonAdapter<Standard> mAdapter;
	private Context mContext;
	private Product mProduct;
	private boolean isHave=false;
	/**
	 * Non-null when the shopcar_from_product extra is present, which makes confirm update the cart
	 * instead of opening the order screen.
	 */
	private String mExtra = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_standard);
		mContext=this;
		mProduct=(Product) getIntent().getExtras().getSerializable("product");
		if(mProduct != null){
			AppLog.Logd("Shi", "mProduct.getmId()" + mProduct.getmId());
		}else{
			AppLog.Logd("Shi", "mProduct == null");
		}
		mExtra = getIntent().getExtras().getString("shopcar_from_product", null);
		// initData must run before initViews because the adapter is built over mDatas. initData
		// dereferences mProduct, so the product extra is required despite the null check above.
		initData();
		setWindow();
		initViews();
	}
	private void initData(){
		for(int i=0;i<mProduct.getmStandardList().size();i++){
			Standard standard =new Standard();
			standard.setmName(mProduct.getmStandardList().get(i));
			standard.setSelected(false);
			mDatas.add(standard);
		}
		
	}
	private void initViews(){
		mName=(TextView) findViewById(R.id.standard_name);
		mName.setText(mProduct.getmName());
		
		mProductUpdateView=(ProductUpdateView) findViewById(R.id.standard_product_update);
		mProductUpdateView.onAttachView(mProduct);
		
		mCancel=(TextView) findViewById(R.id.standard_cancel);
		mCancel.setOnClickListener(getClickListener());
		
		mSure=(TextView) findViewById(R.id.standard_sure);
		mSure.setOnClickListener(getClickListener());
		
		mGridView=(GridView) findViewById(R.id.standard_grid);
		mAdapter=new CommonAdapter<Standard>(StandardActivity.this, mDatas, R.layout.item_standard_1) {

			@Override
			public void convert(ViewHolder holder, final Standard item, int position) {
			  if(item.isSelected()){
				  holder.getView(R.id.standard_item_text_1).setBackgroundResource(R.color.bg_header_blue);
				  TextView textView=holder.getView(R.id.standard_item_text_1);
				  textView.setTextColor(StandardActivity.this.getResources().getColor(R.color.TextColorWhite));
			  }
			  else{
				  holder.getView(R.id.standard_item_text_1).setBackgroundResource(R.color.color_F8);
				  TextView textView=holder.getView(R.id.standard_item_text_1);
				  textView.setTextColor(StandardActivity.this.getResources().getColor(R.color.color_blue));
			  }
				 holder.setText(R.id.standard_item_text_1, item.getmName());
				 holder.getView(R.id.standard_item_text_1).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clearing every flag before marking this item keeps the selection to one
						// item. notifyDataSetChanged then redraws all cells with the new flags.
						resetState();
						item.setSelected(true);
						v.setBackgroundResource(R.color.list_item_click_color);
					}
				});
			}
		};
		mGridView.setAdapter(mAdapter);
	}
	private void resetState(){
		for(int i=0;i<mDatas.size();i++){
			mDatas.get(i).setSelected(false);
		}
		mAdapter.notifyDataSetChanged();
	}
	private OnClickListener getClickListener(){
		OnClickListener mListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.standard_cancel:
                   StandardActivity.this.finish();
					break;
				case R.id.standard_sure:
			       // The first selected Standard wins, and its name becomes the product's chosen
			       // standard.
			       for(int i=0;i<mDatas.size();i++){
			    	   if(mDatas.get(i).isSelected()){
			    		   mProduct.setmStandard(mDatas.get(i).getmName());
			    		   isHave=true;
			    		   break;
			    	   }
			       }
			       if(isHave){
						if(mExtra != null){
							try {
								// If cloning throws, only a stack trace is printed and the screen
								// stays open.
								ShopCar.getShopCar().updateproduct(false, (Product)mProduct.clone(),true);
								AppLog.Logd(" standard_sure mProduct = " + mProduct);
								StandardActivity.this.finish();
							} catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
						}else{
				    	   UIHelper.toTakingOrderActivity(mContext, mProduct);
				    	   StandardActivity.this.finish();
						}
			       }else{
			    	   // Without a selection the user is asked to pick one and the screen stays
			    	   // open.
			    	   SmartToast.makeText(mContext, R.string.standard_nothing, Toast.LENGTH_SHORT).show();
			       }
					break;
				default:
					break;
				}
			}
		};
		return mListener;
	}
	private void setWindow(){
		mParent=(LinearLayout) findViewById(R.id.standard_parent_linear);
		// The cast assumes the parent lays this view out with FrameLayout params.
		LayoutParams params=(LayoutParams) mParent.getLayoutParams();
		// Multiplying before dividing keeps integer precision: a 1080 pixel screen gives 3240/4 =
		// 810 pixels.
		params.width=Constant.SCREEN_WIDTH*3/4;
		mParent.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	

}
