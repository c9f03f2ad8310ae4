/*
 * Shows the shopping-cart products as rows with image, check box, name, category text, standard
 * text and a CartUpdateView. Rows are recycled through a ViewHolder kept in the view's tag. Every
 * bind sets the data and the click listeners again, so they point at the row's current position.
 * Ticking a check box flips that product's check flag in the shared list and tells
 * OnShopCarLisManager about the change. Tapping the category text marks the product editable and
 * reports through the EditCallBack given to the constructor.
 */
package com.cyroren.ttlc.model.shopcar.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.bizz.shopcar.OnShopCarLisManager;
import com.cyroren.ttlc.util.ImageLoaderUtil;
import com.cyroren.ttlc.util.view.CartUpdateView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopCarAdapter extends BaseAdapter {
    private Context mContext;
    private List<Product> mList;
    /**
     * Receives onEdit after a row's category text is tapped, and must be non-null for that tap to
     * work.
     */
    private EditCallBack mEditCallBack;

    public ShopCarAdapter(Context mContext, List<Product> mList, EditCallBack editCallBack) {
        this.mContext = mContext;
        this.mList = mList;
        mEditCallBack = editCallBack;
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
        // Parses the product's mId as an int, so "8" gives 8; a null list or an empty id leaves 0.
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
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_car, null);
                mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.shopcar_img);
                mViewHolder.productCheckBox = (CheckBox) convertView.findViewById(R.id.shopcar_checkbox);
                mViewHolder.productName = (TextView) convertView.findViewById(R.id.shopcar_title);
                mViewHolder.mTvNum = (TextView) convertView.findViewById(R.id.shopcar_num);
                mViewHolder.mTvStandand = (TextView) convertView.findViewById(R.id.shopcar_stardand);
                mViewHolder.mCartUpdateView = (CartUpdateView) convertView.findViewById(R.id.shopcar_update_view);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // The shared ImageLoader loads the image asynchronously, using the display options
            // held in ImageLoaderUtil.
            ImageLoader.getInstance().displayImage(mList.get(position).getmImg(), mViewHolder.imageView, ImageLoaderUtil.mHallIconLoaderOptions);
            mViewHolder.productCheckBox.setChecked(mList.get(position).ismIsCheck());
            mViewHolder.productName.setText(mList.get(position).getmName());
            mViewHolder.mCartUpdateView.onAttachView(mList.get(position));
            mViewHolder.mTvNum.setText(mList.get(position).getmBelongCategory());
            mViewHolder.mTvStandand.setText(mList.get(position).getmStandard());
            // Listeners are replaced on each bind. The holder may now serve another position, and
            // an old listener would act on the wrong product.
            mViewHolder.mTvNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the flag is set here; notifyDataSetChanged redraws the rows before the
                    // callback runs.
                    mList.get(position).setmEditable(true);
                    notifyDataSetChanged();
                    mEditCallBack.onEdit();
                }
            });
            mViewHolder.productCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the flag in place without notifyDataSetChanged, since the check box
                    // already shows its new state. An empty Bundle is sent, so receivers learn
                    // only that something changed.
                    mList.get(position).setmIsCheck(!mList.get(position).ismIsCheck());
                    OnShopCarLisManager.getShopCarLisManager().onNotifyShopCarChange(new Bundle());
                }
            });
        }
        return convertView;
    }

    public void updateListView(List<Product> listItems) {
        mList = listItems;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private ImageView imageView;
        private CheckBox productCheckBox;
        private TextView productName;
        private CartUpdateView mCartUpdateView;
        private TextView mTvStandand;
        private TextView mTvNum;
    }

    public interface EditCallBack {
        public void onEdit();
    }
}
