/*
 * Binds a list of Encyclopedia entries to rows of the item_encyc layout, keeping each row's child
 * views in a ViewHolder stored in the row's tag so recycled rows skip the lookups. Callers swap in
 * new data with updateList, which asks the list to redraw. For every row getView sets the title;
 * type 1 entries also show a text preview built from their HTML content with the inner layout
 * hidden, while other types hide the preview text instead.
 */
package com.cyroren.ttlc.model.encyclopedia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.encyclopedia.bean.Encyclopedia;

import java.util.ArrayList;

public class EncyclopediaAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<Encyclopedia> mList;
	/**
	 * Filled once when a row is inflated, then read back from the row's tag on every reuse.
	 */
	class ViewHolder{
		private TextView mTvContent;
		private TextView mTvTitle;
		private LinearLayout mLayout;
	}
	public EncyclopediaAdapter(Context context, ArrayList<Encyclopedia> list) {
		super();
		this.mContext = context;
		this.mList = list;
	}
	
	public void updateList(ArrayList<Encyclopedia> list){
		mList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn before data is set.
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mList!=null?mList.get(position):new Encyclopedia();
	}

	@Override
	public long getItemId(int position) {
		// Every id is 0, so callers must look entries up by position, as the fragment's click
		// handler does through getItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_encyc, null);
			holder.mLayout = (LinearLayout)convertView.findViewById(R.id.iencyc_lin);
			holder.mTvContent = (TextView)convertView.findViewById(R.id.iencyc_content);
			holder.mTvTitle = (TextView)convertView.findViewById(R.id.iencyc_title);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder)convertView.getTag();
		Encyclopedia data = mList.get(position);
		// Both views are made visible first because a recycled row may still have one set to GONE
		// by an entry of the other type.
		holder.mTvContent.setVisibility(View.VISIBLE);
		holder.mLayout.setVisibility(View.VISIBLE);
		if(data.getmType()==1){
			holder.mLayout.setVisibility(View.GONE);
			CharSequence sp = Html.fromHtml(data.getmContent());
			// Content longer than 100 characters is cut to half its length, so 150 characters show
			// 75 while exactly 100 show all 100; empty content shows the unknown string instead.
			// Turning the text into a String to remove "src" also drops any styling the HTML
			// produced.
			if(sp.length()>0){
				if(sp.toString().contains("src")){
					sp = sp.toString().replace("src", "");
				}
				// long content is cut to its first half as a preview
				holder.mTvContent.setText(sp.subSequence(0, sp.length()>100?sp.length()/2:sp.length()));
			}else
				holder.mTvContent.setText(R.string.unknown);
		}else{
			holder.mTvContent.setVisibility(View.GONE);
		}
		
		
		
		holder.mTvTitle.setText(data.getmTitle());
		return convertView;
	}

}
