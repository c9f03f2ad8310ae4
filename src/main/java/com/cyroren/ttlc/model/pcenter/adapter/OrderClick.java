/*
 * Click listener that, depending on a label string given at construction, tells ManagerListener to
 * cancel or rate an order.
 */
package com.cyroren.ttlc.model.pcenter.adapter;

import android.content.Context;
import android.view.View;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.pcenter.bean.MyOrder;
import com.cyroren.ttlc.util.ManagerListener;

public class OrderClick implements View.OnClickListener {

    private Context mContext;
    private MyOrder mOrder;
    private String mString;


    public OrderClick(Context context,MyOrder order,String string) {
        mContext = context;
        mOrder = order;
        mString = string;
    }


    @Override
    public void onClick(View v) {
        // The label is compared with the localized resource text, so it must come from the same
        // strings; any other label makes the click do nothing.
        if(mContext.getString(R.string.detail_cancel).equals(mString)){
            ManagerListener.newManagerListener().notifyOrderCancelListener(mOrder);
        }else if(mContext.getString(R.string.detail_rate).equals(mString)){
            ManagerListener.newManagerListener().notifyOrderRateListener(mOrder);
        }

    }

}
