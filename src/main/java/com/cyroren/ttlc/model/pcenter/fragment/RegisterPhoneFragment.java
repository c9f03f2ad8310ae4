/*
 * Drives the phone-number step of three flows, chosen by intent extras: forgotten password,
 * changing the phone number, or registration. It validates the number, requests an SMS code and
 * parses the reply with CommonParser. The Volley success listener stores the parsed ResultInfo in
 * mInfo, then posts MSG_PHONE so mRPhoneHandler can act on it. On a zero code the handler saves
 * the user and opens RegisterCodeActivity for a result. onActivityResult then maps the code
 * screen's result onto the host activity's result and closes it.
 */
package com.cyroren.ttlc.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.ResultInfo;
import com.cyroren.ttlc.bizz.parser.CommonParser;
import com.cyroren.ttlc.model.pcenter.activities.RegisterCodeActivity;
import com.cyroren.ttlc.model.pcenter.activities.RegisterPhoneActivity;
import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.Utility;
import com.cyroren.ttlc.util.fragment.CommonFragment;

public class RegisterPhoneFragment extends CommonFragment implements View.OnClickListener{
	
	
	private EditText   mEtPhone;
	private Button    	mButton;
	private TextView    mTextView;

	/**
	 * Written by the success listener just before MSG_PHONE is posted, and read by the handler, so
	 * it is null until the first response arrives.
	 */
	private ResultInfo   mInfo=null;
	/**
	 * Holds the "forget" extra, or -1 when it is absent; MSG_CHANGE below holds "change", or -2.
	 * These defaults are the sentinels every mode check compares against.
	 */
	private int      MSG_FORGET;
	private int		 MSG_CHANGE;

	private final int     MSG_PHONE=0x101;
	private RegisterPhoneActivity  mActivity;
	
	public Handler    mRPhoneHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PHONE:
				// Only a zero code goes on to the code screen; any other code toasts the server's
				// message and leaves this screen open.
				if(mInfo.getmCode()==0){
					User  user=new User();
					// The id is fixed at 1, and the nick field receives the response's data
					// string.
					user.setmId(1);
					user.setmPhone(mEtPhone.getText().toString());
					user.setmNick(mInfo.getmData());
					SharePreferenceUtils.getInstance(mActivity).savePhoneUser(user);  //保存用户信息
					Intent intent =new Intent(mActivity, RegisterCodeActivity.class);
					// Forget mode is checked before change mode, so it wins when both extras are
					// set. For example, forget=5 and change=7 starts request code 0x821.
					if(MSG_FORGET != -1){ //忘记密码
						intent.putExtra("forget", 0x821);
						startActivityForResult(intent, 0x821);
					}else if(MSG_CHANGE != -2){ //修改手机号
						intent.putExtra("change", 0x827);
						startActivityForResult(intent, 0x827);
					}else{ //注册
						startActivityForResult(intent, 0x805);
					}
				}else{
					showSmartToast(mInfo.getmMessage(), Toast.LENGTH_SHORT);
				}
				break;

			}
			
		}
		
	}; 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is any other activity type; onCreate below relies
		// on mActivity already being set here.
		mActivity=(RegisterPhoneActivity)activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 MSG_FORGET = mActivity.getIntent().getIntExtra("forget", -1);
		 MSG_CHANGE = mActivity.getIntent().getIntExtra("change", -2);
	 }
	 
	 
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_register_phone, container, false);
			return view;
	 }

	 @Override    
	 public void onDestroy() {
		 super.onDestroy();
	 }
	 
	 @Override        
	 public void onDestroyView() {
			super.onDestroyView();
	 }
		
	 @Override
	 public void onSaveInstanceState(Bundle outState) {
		 outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		 super.onSaveInstanceState(outState);
	 }
	 
	 @Override
	 public void onViewCreated(View view, Bundle savedInstanceState) {
		 super.onViewCreated(view, savedInstanceState);
		 onInitView(view);
		 
	}
	
	private void onInitView(View view){
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		mEtPhone = (EditText)view.findViewById(R.id.rphone_phone);
		mButton = (Button)view.findViewById(R.id.rphone_button);
		mTextView = (TextView)view.findViewById(R.id.rphone_text);

		if(MSG_FORGET != -1){ //忘记密码
			setTitleText(R.string.forget_find_title);
		}else if(MSG_CHANGE != -2){ //修改手机号
			setTitleText(R.string.change_phone_title);
			// Change mode hides the back-to-login link.
			mTextView.setVisibility(View.INVISIBLE);
		}else{ //注册
			setTitleText(R.string.welcome_reg);
		}
		mButton.setOnClickListener(this);
		mTextView.setOnClickListener(this);
	}

	/**获取网络数据*/
	@Override
	public void requestData() {
		RequestParam   param =new RequestParam();  //拼装参数
		HttpURL        url=new HttpURL();
		url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/auth/smscode");
		///手机号
		url.setmGetParamPrefix("mobile").setmGetParamValues(mEtPhone.getText().toString());
		// Only forget mode sends "2"; both registration and change mode send "1".
		if(MSG_FORGET == -1){ //type:1注册 2其它
			url.setmGetParamPrefix("type").setmGetParamValues("1");
		}else{
			url.setmGetParamPrefix("type").setmGetParamValues("2");
		}
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(mActivity, createMyReqSuccessListener(), createMyReqErrorListener(), param);
		
	}
	 /***请求成功监听，处理并刷新UI*/
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				AppLog.Logd(object.toString());
				mInfo=(ResultInfo)object;
				// No messages are posted once the fragment is detached, so the handler never acts
				// for a detached screen.
				if(!isDetached()){
					mRPhoneHandler.removeMessages(MSG_PHONE);
					mRPhoneHandler.sendEmptyMessage(MSG_PHONE);
					
					// mLoadHandler and MSG_LOADED come from CommonFragment; the error listener
					// posts them too, so the loading state ends whether the request succeeds or
					// fails.
					mLoadHandler.removeMessages(MSG_LOADED);
					mLoadHandler.sendEmptyMessage(MSG_LOADED);	
				}
			}
		};
	}
	 // 请求失败 监听
	 private Response.ErrorListener createMyReqErrorListener() {
		 return new Response.ErrorListener() {
		 @Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load"+error.getMessage());
				if(!isDetached()){
					mLoadHandler.removeMessages(MSG_LOADED);
					mLoadHandler.sendEmptyMessage(MSG_LOADED);
				}
			}
		};
	}
	 
	 @Override
	 public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.rphone_button://获取验证码
			getCode();
			break;
		case R.id.rphone_text://返回登录
			mActivity.setResult(0x803);
			mActivity.finish();
			break;
		}
	 }

	 //获取验证码 检测
	private void getCode(){
		// The empty check runs before the format check, so a blank field shows input_error, not
		// phone_error.
		if(mEtPhone.length()==0){
			SmartToast.makeText(mActivity, R.string.input_error, Toast.LENGTH_SHORT).show();
		}else{
			if(!Utility.isPhone(mEtPhone.getText().toString())){
				SmartToast.makeText(mActivity, R.string.phone_error, Toast.LENGTH_SHORT).show();
			}else{
				startReqTask(this);
			}
		}
	}
	
	//处理返回数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This switches on resultCode, not requestCode. Each known code passes a mapped result to
		// the host activity and finishes it; 0x828 finishes it without setting a result; any other
		// code keeps this screen open.
		switch (resultCode) {
		case 0x805:
			mActivity.setResult(0x803);
			mActivity.finish();
			break;
		case 0x806:
			mActivity.setResult(0x804);
			mActivity.finish();
			break;
		case 0x821:
			mActivity.setResult(0x819);
			mActivity.finish();
			break;
		case 0x822:
			mActivity.setResult(0x820);
			mActivity.finish();
			break;
			
		case 0x828: //从修改验证码返回 直接关闭该界面
			mActivity.finish();
			break;
		}
		
	}
}
