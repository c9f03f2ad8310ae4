/*
 * Shows a pull-to-refresh list of encyclopedia entries fetched page by page, and opens, downloads
 * or plays an entry when it is tapped. requestData builds a query from the stored user, the page
 * size and the offset, and passes it to RequestManager together with the parser class name. The
 * success listener merges the parsed entries into mList, enables load-more only after a full page,
 * and posts MSG_LIST so that mEncycHandler hands the list to the adapter. Pull refresh, load-more
 * and the external refresh callback each reset or advance mPage and mRefresh before they call
 * requestData.
 */
package com.cyroren.ttlc.model.encyclopedia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.encyclopedia.activities.EncycDetailActivity;
import com.cyroren.ttlc.model.encyclopedia.activities.EncyclopediaActivity;
import com.cyroren.ttlc.model.encyclopedia.adapter.EncyclopediaAdapter;
import com.cyroren.ttlc.model.encyclopedia.bean.Encyclopedia;
import com.cyroren.ttlc.model.encyclopedia.parser.EncycListParser;
import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.update.UpdateInfo;
import com.cyroren.ttlc.update.UpdateMgr;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.ManagerListener;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.fragment.CommonFragment;
import com.cyroren.ttlc.util.view.XListView;

import java.util.ArrayList;

public class EncyclopediaFragment extends CommonFragment implements XListView.IXListViewListener, 
														AdapterView.OnItemClickListener, ManagerListener.RefreshListener{
	/**
	 * Set in onAttach, where the cast throws ClassCastException if the host activity is another
	 * type.
	 */
	private EncyclopediaActivity mActivity;
	private XListView mListView;
	/**
	 * The adapter is given this same list object, so clearing or appending to it changes the
	 * adapter's data even before updateList is called.
	 */
	private ArrayList<Encyclopedia> mList = new ArrayList<Encyclopedia>();
	private EncyclopediaAdapter mAdapter;
	private final int MSG_LIST = 0x101;
	/**
	 * When true, the next response is appended to mList; when false, it replaces mList.
	 */
	private boolean mRefresh = false;
	/**
	 * mPage is sent as the "page" value and grows by mSize on each load-more, so it runs 0, 10, 20
	 * and so on.
	 */
	private int mPage = 0, mSize = 10;
	private User mUser;
	private TextView mTextView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (EncyclopediaActivity)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user is read before the first request so that the principal parameter is sent
		// whenever a user is stored.
		this.mUser = SharePreferenceUtils.getInstance(mActivity).getUser();
		startReqTask(this);//notifation data loading
		// Paired with the unregister call in onDestroy, so callbacks stop once the fragment is
		// destroyed.
		ManagerListener.newManagerListener().onRegisterRefreshListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView=inflater.inflate(R.layout.fragment_encyclopedia, container, false);
		return contentView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ManagerListener.newManagerListener().onUnRegisterRefreshListener(this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onInitView(view);
	}

	private void onInitView(View view){
		setTitleText(R.string.home_cyclopedia_tab);
		setRightMoreIcon(R.drawable.encyc_search, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.toSearchActivity(getActivity(), 0);
			}
		});
		mListView = (XListView)view.findViewById(R.id.encyc_list);
		mTextView = (TextView)view.findViewById(R.id.encyc_no_content);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		// Load-more starts off and is turned on only after a response returns a full page.
		mListView.setPullLoadEnable(false);
		mAdapter = new EncyclopediaAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/baike");
		if(this.mUser!=null)
			url.setmGetParamPrefix("principal").setmGetParamValues(mUser.getmId()+"");
		url.setmGetParamPrefix("size").setmGetParamValues(mSize+"");
		url.setmGetParamPrefix("page").setmGetParamValues(mPage+"");
		param.setmHttpURL(url);
		// The parser named here turns the reply into the ArrayList<Encyclopedia> that the success
		// listener casts.
		param.setmParserClassName(EncycListParser.class.getName());
		RequestManager.getRequestData(
				mActivity,createMyReqSuccessListener(),createMyReqErrorListener(), param);
	}
	
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				AppLog.Logd(response.toString());
				@SuppressWarnings("unchecked")
				ArrayList<Encyclopedia> list = (ArrayList<Encyclopedia>)response;
				// Load-more responses are added after the rows already shown; any other response
				// replaces them.
				if(mRefresh)
					mList.addAll(list);
				else{
					mList.clear();
					mList.addAll(list);
					
				}
				if(list!=null && list.size()!=0){
					// A page of at least 10 entries suggests more may follow, so load-more is
					// enabled; 7 entries disables it. An empty page leaves visibility as it is,
					// and the handler then shows the no-data text if mList is empty.
					if(list.size()<10){
						mListView.setVisibility(View.VISIBLE);
						mTextView.setVisibility(View.GONE);
						mListView.setPullLoadEnable(false);
					}else{
						mListView.setVisibility(View.VISIBLE);
						mTextView.setVisibility(View.GONE);
						mListView.setPullLoadEnable(true);
					}
				}
				// Both indicators are stopped because the same listener serves pull refresh and
				// load-more.
				mListView.stopLoadMore();
				mListView.stopRefresh();
				if(!isDetached()){
					// Removing pending messages before sending keeps a burst of responses down to
					// one queued update.
					mEncycHandler.removeMessages(MSG_LIST);
					mEncycHandler.sendEmptyMessage(MSG_LIST);
					mLoadHandler.removeMessages(MSG_LOADED);
					mLoadHandler.sendEmptyMessage(MSG_LOADED);
				}
			}
		};
	}
    
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the loaded entries are kept and only the loading indicators end.
				AppLog.Loge(" data failed to load" + error.getMessage());
				mListView.stopLoadMore();
				mListView.stopRefresh();
				if(!isDetached()){
					mLoadHandler.removeMessages(MSG_LOADED);
					mLoadHandler.sendEmptyMessage(MSG_LOADED);
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Encyclopedia data = (Encyclopedia)parent.getAdapter().getItem(position);
		Intent intent = null;
		// A type 1 entry with real content opens the detail screen; otherwise, if it has a file
		// name, its file is downloaded in update mode 5; with neither, the tap does nothing.
		if(data.getmType()==1){ // 1为文件
			if(data.getmContent()!=null && !"null".equals(data.getmContent())
				&& !"".equals(data.getmContent())){
				intent = new  Intent(mActivity, EncycDetailActivity.class);
			}else if(data.getmFileName()!=null && !"null".equals(data.getmFileName())
					&& !"".equals(data.getmFileName())){
				//下载文件
				UpdateInfo info = new UpdateInfo();
				info.setUpdateMode(5);
				info.setUpdateDesc("下载");
				info.setUpdateVersion(data.getmFileName());
				info.setDownloadUrl(data.getmFile());
				UpdateMgr.getInstance(mActivity).download(info);
			}
			
		}else{ // 为视频
			Intent video = new Intent(Intent.ACTION_VIEW);  
			// The URL is passed to any app that handles video, and startActivity throws
			// ActivityNotFoundException if there is none.
			Uri uri = Uri.parse(data.getmUrl());  
			video.setDataAndType(uri, "video/*");
			startActivity(video);
		}
		if(intent!=null){
			intent.putExtra("encyclopedia", data);
			startActivity(intent);
		}
	}
	
	public Handler mEncycHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LIST:
				// Runs on every list message, so an empty result after refresh or load swaps the
				// list for the no-content text.
				if(mList.size()==0){
					setNoData();
				}
				mAdapter.updateList(mList);
				break;
			default:
				break;
			}
		}
		
	};
	@Override
	public void onRefresh() {
		// The work is queued on mEncycHandler's thread, so mList and mPage change there and not
		// inside the list view's callback.
		mEncycHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPage = 0;
				mList.clear();
				// Clearing and redrawing at once removes the old rows while the new request is
				// still running.
				mAdapter.notifyDataSetChanged();
				EncyclopediaFragment.this.requestData();
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		mEncycHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mRefresh = true;
				mPage = mPage + mSize;
				EncyclopediaFragment.this.requestData();
			}
		}, 0);
	}
	
	private void setNoData() {
		this.mListView.setVisibility(View.GONE);
		this.mTextView.setVisibility(View.VISIBLE);
		mTextView.setText(getResources().getString(
				R.string.score_text2));
	}
	
	
	@Override
	public void onRefreshListener() {
		// The user is read again because it may have changed, and the list goes back to the first
		// page in replace mode.
		mUser = SharePreferenceUtils.getInstance(mActivity).getUser();
		mRefresh = false;
		mPage = 0;
		requestData();
	}

}
