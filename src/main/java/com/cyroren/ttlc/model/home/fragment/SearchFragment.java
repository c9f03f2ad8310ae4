/*
 * Runs a keyword search and shows the stores, products and Baike entries found in three lists that
 * initList builds the same way. The search button starts a request only for non-blank text. The
 * success listener copies the three result lists into the adapters' backing lists and switches
 * between the result layout and the no-result view. A tap on a hit is dispatched by the id of the
 * list it came from.
 */
package com.cyroren.ttlc.model.home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.encyclopedia.activities.EncycDetailActivity;
import com.cyroren.ttlc.model.encyclopedia.bean.Encyclopedia;
import com.cyroren.ttlc.model.home.bean.ReqSearchResultBean;
import com.cyroren.ttlc.model.home.bean.SearchResultBean;
import com.cyroren.ttlc.model.home.parser.SearchParser;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.net.URLString;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.adapter.CommonAdapter;
import com.cyroren.ttlc.util.adapter.ViewHolder;
import com.cyroren.ttlc.util.fragment.CommonFragment;

import java.util.ArrayList;

/**
 * Sends the keywords to the server and lists the stores, products and Baike entries it finds; a hit
 * opens its screen.
 */
public class SearchFragment extends CommonFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText mSearchEdit;
	private View mResultLayout, mNoResult;
	/**
	 * These three lists are the adapters' backing data, so they are refilled in place and never
	 * reassigned.
	 */
	private ArrayList<SearchResultBean> mStores = new ArrayList<SearchResultBean>();
	private ArrayList<SearchResultBean> mProducts = new ArrayList<SearchResultBean>();
	private ArrayList<SearchResultBean> mBaikes = new ArrayList<SearchResultBean>();
	/**
	 * initList fills this in the order stores, products, Baike, so one loop can refresh all three
	 * adapters.
	 */
	private ArrayList<CommonAdapter<SearchResultBean>> mAdapters = new ArrayList<CommonAdapter<SearchResultBean>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSearchEdit = (EditText) view.findViewById(R.id.search_edit);
		mResultLayout = view.findViewById(R.id.search_product_list_layout);
		mNoResult = view.findViewById(R.id.search_no_result);
		view.findViewById(R.id.search_btn).setOnClickListener(this);
		initList((ListView) view.findViewById(R.id.search_store_list), mStores);
		initList((ListView) view.findViewById(R.id.search_product_list), mProducts);
		initList((ListView) view.findViewById(R.id.search_baike_list), mBaikes);
	}

	private void initList(ListView listView, ArrayList<SearchResultBean> list) {
		// Every row shows only the hit's name; what a tap does depends on which list holds the
		// hit.
		CommonAdapter<SearchResultBean> adapter = new CommonAdapter<SearchResultBean>(getActivity(), list, R.layout.item_search) {
			@Override
			public void convert(ViewHolder holder, SearchResultBean item, int position) {
				holder.setText(R.id.search_item_name, item.getmName());
			}
		};
		mAdapters.add(adapter);
		listView.setAdapter(adapter);
		// One listener serves all three lists, and onItemClick tells them apart by the list's view
		// id.
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 关键字为空时不搜索
		if (mSearchEdit.getText().toString().trim().length() > 0) {
			startReqTask(this);
		}
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl(URLString.ttlcMALL_BASE_URL + URLString.SEARCH);
		// The text is trimmed here as in onClick, so "  tea " is sent as tea and blank text never
		// reaches this point.
		url.setmGetParamPrefix(URLString.SEARCH_KEY).setmGetParamValues(mSearchEdit.getText().toString().trim());
		param.setmHttpURL(url);
		param.setmParserClassName(SearchParser.class.getName());
		RequestManager.getRequestData(getActivity(), createReqSuccessListener(), createReqErrorListener(), param);
	}

	private Response.Listener<Object> createReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				// A null response is replaced by a fresh ReqSearchResultBean, so the lists are
				// cleared rather than left holding the last search's hits.
				ReqSearchResultBean result = response != null ? (ReqSearchResultBean) response : new ReqSearchResultBean();
				fill(mStores, result.getmStoreArrayList());
				fill(mProducts, result.getmProductArrayList());
				fill(mBaikes, result.getmBaikeArrayList());
				for (CommonAdapter<SearchResultBean> adapter : mAdapters) {
					adapter.notifyDataSetChanged();
				}
				// Example: 0 stores, 2 products and 0 entries give 2, so the result layout shows
				// and the no-result view hides.
				boolean found = mStores.size() + mProducts.size() + mBaikes.size() > 0;
				mResultLayout.setVisibility(found ? View.VISIBLE : View.GONE);
				mNoResult.setVisibility(found ? View.GONE : View.VISIBLE);
				mLoadHandler.sendEmptyMessage(MSG_LOADED);
			}
		};
	}

	/**
	 * Clearing first means that a kind absent from the reply (null) empties its list instead of
	 * keeping old hits.
	 */
	private void fill(ArrayList<SearchResultBean> list, ArrayList<SearchResultBean> data) {
		list.clear();
		if (data != null) {
			list.addAll(data);
		}
	}

	private Response.ErrorListener createReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge("search failed " + error.getMessage());
				// On a network error the lists keep the hits of the previous search.
				mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The hit is read from the tapped list's own adapter, so position indexes that list.
		SearchResultBean item = (SearchResultBean) parent.getAdapter().getItem(position);
		switch (parent.getId()) {
		case R.id.search_store_list:
			UIHelper.toStoreDetailActivity(getActivity(), item.getmId());
			break;
		case R.id.search_product_list:
			// A product hit hands its image, name, id and store to the order screen.
			UIHelper.toProductOrderActivity(getActivity(), item.getmImageUrl(), item.getmName(), item.getmId(), item.getmPs());
			break;
		case R.id.search_baike_list:
			if (item.getmType() == 1) { // 1为文件
				// Builds an Encyclopedia from the hit so that EncycDetailFragment can show it from
				// the "encyclopedia" extra; the int id becomes text.
				Encyclopedia data = new Encyclopedia();
				data.setmId(item.getmId() + "");
				data.setmTitle(item.getmName());
				data.setmType(item.getmType());
				data.setmContent(item.getmContent());
				Intent intent = new Intent(getActivity(), EncycDetailActivity.class);
				intent.putExtra("encyclopedia", data);
				startActivity(intent);
			} else { // 为视频
				Intent video = new Intent(Intent.ACTION_VIEW);
				video.setDataAndType(Uri.parse(item.getmVideoUrl()), "video/*");
				startActivity(video);
			}
			break;
		default:
			break;
		}
	}
}
