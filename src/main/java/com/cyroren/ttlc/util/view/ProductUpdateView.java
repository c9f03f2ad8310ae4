/*
 * Shows a product's amount with the same layout as CartUpdateView but reports through a
 * ShopCallBack. The withDialogView attribute is read once in the constructor and is false by
 * default. Every change goes through updateAmount, which writes the product's amount, redraws the
 * number and the minus icon, and calls countChange.
 */
package com.cyroren.ttlc.util.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.Product;

/**
 * Shows and edits a product's amount (at least 1) with minus and add buttons. withDialogView: a tap
 * on the number asks for the amount in a dialog.
 */
public class ProductUpdateView extends LinearLayout implements View.OnClickListener {

	/** Told how a change went. */
	public interface ShopCallBack {
		void onSuccess();

		void onFail(String errorMsg);

		void login();

		void countChange();
	}

	private ImageButton mMinus;
	private TextView mNum;
	private ImageButton mAdd;
	private Product mProduct;
	private ShopCallBack mCallback;
	private boolean mWithDialogView;

	public ProductUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.productUpdateView);
		mWithDialogView = a.getBoolean(R.styleable.productUpdateView_withDialogView, false);
		// The TypedArray must be recycled once its value has been read.
		a.recycle();
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.shop_product_amount, this, true);
		mMinus = (ImageButton) findViewById(R.id.imgbtn_product_minus);
		mNum = (TextView) findViewById(R.id.txt_product_num);
		mAdd = (ImageButton) findViewById(R.id.imgbtn_product_add);
		mMinus.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mNum.setOnClickListener(this);
	}

	public void onAttachView(Product product) {
		mProduct = product;
		showAmount();
	}

	public void setCallback(ShopCallBack callback) {
		mCallback = callback;
	}

	@Override
	public void onClick(View v) {
		// Clicks before onAttachView are ignored.
		if (mProduct == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.imgbtn_product_minus:
			// At 1, minus does nothing; showAmount already draws the minus icon as disabled.
			if (mProduct.getmAmount() > 1) {
				updateAmount(mProduct.getmAmount() - 1);
			}
			break;
		case R.id.imgbtn_product_add:
			updateAmount(mProduct.getmAmount() + 1);
			break;
		// The number is always clickable, but without withDialogView the tap is ignored.
		case R.id.txt_product_num:
			if (mWithDialogView) {
				showAmountDialog();
			}
			break;
		default:
			break;
		}
	}

	private void showAmountDialog() {
		final EditText edit = new EditText(getContext());
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit.setText(mProduct.getmAmount() + "");
		new AlertDialog.Builder(getContext()).setTitle(R.string.standard_count).setView(edit)
				.setPositiveButton(R.string.msg_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Values below 1 become 1, so "0" gives 1. Empty or too-large input
							// fails to parse and just redraws the current amount.
							updateAmount(Math.max(1, Integer.parseInt(edit.getText().toString())));
						} catch (NumberFormatException e) {
							showAmount();
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void updateAmount(int amount) {
		mProduct.setmAmount(amount);
		showAmount();
		// The callback is optional; without one, the change is only shown.
		if (mCallback != null) {
			mCallback.countChange();
		}
	}

	/**
	 * The minus icon is enabled only above 1, matching the minus rule in onClick.
	 */
	private void showAmount() {
		mNum.setText(mProduct.getmAmount() + "");
		mMinus.setImageResource(mProduct.getmAmount() > 1 ? R.drawable.shop_car_minus_index_enable
				: R.drawable.shop_car_minus_index_disable);
	}
}
