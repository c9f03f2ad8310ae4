/*
 * Lists the member's delivery addresses and lets the user pick, add or edit one. requestData fills
 * mList, which the adapter reads directly, and shows the empty view when the list comes back
 * empty. Tapping a row returns that Address with result 814. The edit button opens
 * ChangeAddressActivity for a result, and onActivityResult reloads the list after an add or an
 * edit.
 */
package com.cyroren.ttlc.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.pcenter.activities.ChangeAddressActivity;
import com.cyroren.ttlc.model.pcenter.bean.Address;
import com.cyroren.ttlc.model.pcenter.parser.AddressManageParser;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.net.URLString;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.IntentBundleKey;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.adapter.CommonAdapter;
import com.cyroren.ttlc.util.adapter.ViewHolder;
import com.cyroren.ttlc.util.fragment.CommonFragment;

import java.util.ArrayList;

/**
 * 收货地址管理：选中一个地址以 814 带回（"address_values"），可新增（811）或编辑（809）地址
 */
public class AddressManageFragment extends CommonFragment {

	/**
	 * The adapter holds this very list, so updates must clear and refill it in place instead of
	 * assigning a new one.
	 */
	private ArrayList<Address> mList = new ArrayList<Address>();
	private CommonAdapter<Address> mAdapter;
	private View mNoContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_address, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.address_title);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		mNoContent = view.findViewById(R.id.address_no_content);
		ListView listView = (ListView) view.findViewById(R.id.address_list);
		mAdapter = new CommonAdapter<Address>(getActivity(), mList, R.layout.item_addmanage) {
			@Override
			public void convert(ViewHolder holder, final Address item, int position) {
				holder.setText(R.id.iaddm_name, item.getmName());
				holder.setText(R.id.iaddm_phone, item.getmPhone());
				// Joins the two address parts with no separator between them.
				holder.setText(R.id.iaddm_address, item.getmAddress() + item.getmDetail());
				// Both states are set on every bind, so a row view reused from the default address
				// loses the marker.
				holder.getView(R.id.iaddm_select).setVisibility(item.ismIsSelect() ? View.VISIBLE : View.GONE);
				holder.getView(R.id.iaddm_change).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), ChangeAddressActivity.class);
						// The same 809 goes as the mode extra and as the request code, and the
						// Address itself goes along as a Serializable extra.
						intent.putExtra(IntentBundleKey.ADDRESS_EXTRA, 809);
						intent.putExtra(IntentBundleKey.CHANGEADD_ID, item);
						startActivityForResult(intent, 809);
					}
				});
			}
		};
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Row positions match mList indexes, because the adapter draws mList in order.
				intent.putExtra(IntentBundleKey.ADDRESS_VALUES, mList.get(position));
				getActivity().setResult(814, intent);
				getActivity().finish();
			}
		});
		view.findViewById(R.id.addmanage_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.toAddressAddActivity(AddressManageFragment.this);
			}
		});
		startReqTask(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 新增（812）或修改（810）后重新取地址
		if (resultCode == 812 || resultCode == 810) {
			// Any other result, including a cancel, leaves the list as it is.
			startReqTask(this);
		}
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl(URLString.ttlcMALL_BASE_URL + URLString.ADDRESS);
		// getUser() must return a user here, because its id is read without a null check.
		url.setmGetParamPrefix(URLString.USER_ID).setmGetParamValues(
				SharePreferenceUtils.getInstance(getActivity()).getUser().getmId() + "");
		param.setmHttpURL(url);
		param.setmParserClassName(AddressManageParser.class.getName());
		RequestManager.getRequestData(getActivity(), new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object response) {
				// Answers that arrive after the fragment has left its activity are dropped, so
				// they touch no views.
				if (getActivity() != null && !isDetached()) {
					mList.clear();
					mList.addAll((ArrayList<Address>) response);
					mAdapter.notifyDataSetChanged();
					// An answer with a non-zero code parses to an empty list, so it also shows the
					// empty view.
					mNoContent.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
					mLoadHandler.sendEmptyMessage(MSG_LOADED);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null && !isDetached()) {
					// A failed load keeps the old list on screen and only reports the failure to
					// the load handler.
					mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
				}
			}
		}, param);
	}
}
