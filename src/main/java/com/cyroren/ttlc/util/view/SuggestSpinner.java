/*
 * Popup menu offering two choices, product and service. A click on either sends a code through
 * ManagerListener, 2 for product and 1 for service, and then closes the popup. The size wraps the
 * inflated layout.
 */
package com.cyroren.ttlc.util.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.util.ManagerListener;

public class SuggestSpinner extends PopupWindow implements View.OnClickListener {

    private View mShareMenu;
    private Context mActivity = null;
    private TextView mTvProduct, mTvService;

    @SuppressWarnings("deprecation")
    public SuggestSpinner(Activity activity) {
        super(activity);
        this.mActivity = activity;
        LayoutInflater minflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root size attributes are not applied. The
        // popup's size comes from the WRAP_CONTENT calls below.
        mShareMenu = minflater.inflate(R.layout.view_suggest, null);
        this.setContentView(mShareMenu);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        initView();
    }

    private void initView() {
        mTvProduct = (TextView) mShareMenu.findViewById(R.id.suggest_product);
        mTvService = (TextView) mShareMenu.findViewById(R.id.suggest_service);
        // Both options share this popup's onClick, which tells them apart by view id.
        mTvProduct.setOnClickListener(this);
        mTvService.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.suggest_product:
                // Listeners tell the choices apart only by this number: 2 for product, 1 for
                // service.
                ManagerListener.newManagerListener().notifySuggestClickListener(2);
                dismiss();
                break;
            case R.id.suggest_service:
                ManagerListener.newManagerListener().notifySuggestClickListener(1);
                dismiss();
                break;
            // Clicks from any other view neither notify listeners nor dismiss the popup.
            default:
                break;
        }
    }

}
