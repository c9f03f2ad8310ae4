/*
 * Lists the products being ordered, one row each with name, format text and a CartUpdateView bound
 * to that product. The list given to the constructor or to either update method is held as the
 * same reference and read on every call, so edits made to it elsewhere appear after
 * notifyDataSetChanged. getCount treats a null list as empty, and getView recycles rows through a
 * ViewHolder stored as the view's tag.
 */
package com.cyroren.ttlc.model.shopcar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.util.view.CartUpdateView;

import java.util.ArrayList;
import java.util.List;

public class OrderProAdapter extends BaseAdapter {
    private Context mContext;
    private List<Product> mList;

    public OrderProAdapter(Context mContext, List<Product> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void updateList(ArrayList<Product> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : new Product();
    }

    @Override
    public long getItemId(int position) {
        // The id is the product's mId parsed as an int, for example "17" gives 17; a null list or
        // an empty id leaves 0.
        long id = 0;
        if (mList != null) {
            String proId = mList.get(position).getmId();
            if (!TextUtils.isEmpty(proId)) {
                id = Integer.parseInt(proId);
            }
        }
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (mList.size() != 0) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_product, null);
                mViewHolder.mCartUpdateView = (CartUpdateView) convertView.findViewById(R.id.opro_update_view);
                mViewHolder.mTvFormat = (TextView) convertView.findViewById(R.id.opro_format);
                mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.opro_name);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // A recycled row's holder may now serve a different position, so every field is set
            // again on each call.
            mViewHolder.mCartUpdateView.onAttachView(mList.get(position));
            mViewHolder.mTvName.setText(mList.get(position).getmName());
            mViewHolder.mTvFormat.setText(mList.get(position).getmStandard());
        }
        return convertView;
    }

    /**
     * Same as updateList but accepts any List; the reference is stored, not copied.
     */
    public void updateListView(List<Product> listItems) {
        mList = listItems;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private CartUpdateView mCartUpdateView;
        private TextView mTvName;
        private TextView mTvFormat;

    }

}
