/*
 * Second step of phone verification. The phone number comes from the user saved in shared
 * preferences, the code and password from the two fields, and the intent extras choose register,
 * reset-password or change-phone mode. onClick builds an HttpURL either to resend the code or to
 * submit, and request sends it. The mode picks both the endpoint and the result code, and only a
 * successful submit sets that result and finishes.
 */
package com.cyroren.ttlc.model.pcenter.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.ResultInfo;
import com.cyroren.ttlc.bizz.parser.CommonParser;
import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.net.URLString;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.IntentBundleKey;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.activities.BaseActivity;

/**
 * 手机注册第二步：对 RegisterPhoneFragment 保存的手机号，输入验证码和密码提交
 * （注册；"forget" 重置密码；"change" 修改手机号），返回 0x805 / 0x821 / 0x828。
 */
public class RegisterCodeActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtCode;
	private EditText mEtPass;
	private User mPhoneUser;
	/**
	 * -1 when the intent has no FORGET extra, and any other value means reset-password mode. It is
	 * tested before MSG_CHANGE, so it wins when both extras are present.
	 */
	private int MSG_FORGET;
	/**
	 * -2 when the intent has no CHANGE extra, and any other value means change-phone mode, unless
	 * MSG_FORGET has already chosen reset-password.
	 */
	private int MSG_CHANGE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_register_code);
		MSG_FORGET = getIntent().getIntExtra(IntentBundleKey.FORGET, -1);
		MSG_CHANGE = getIntent().getIntExtra(IntentBundleKey.CHANGE, -2);
		mPhoneUser = SharePreferenceUtils.getInstance(this).getPhoneUser();

		if (MSG_FORGET != -1) { //忘记密码
			setHeader(R.string.forget_find_title);
		} else if (MSG_CHANGE != -2) { //修改手机号
			setHeader(R.string.change_phone_title);
		} else { //注册
			setHeader(R.string.welcome_reg);
		}
		((TextView) findViewById(R.id.rcode_phone)).setText(mPhoneUser.getmPhone());
		mEtCode = (EditText) findViewById(R.id.rcode_code);
		mEtPass = (EditText) findViewById(R.id.register_pass);
		findViewById(R.id.rcode_send).setOnClickListener(this);
		findViewById(R.id.rcode_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rcode_send: //重新获取验证码
			HttpURL url = new HttpURL();
			url.setmBaseUrl(URLString.ttlcMALL_BASE_URL + URLString.SMS_CODE);
			url.setmGetParamPrefix("mobile").setmGetParamValues(mPhoneUser.getmPhone());
			// Only reset-password mode sends type "2"; register and change-phone modes both send
			// "1".
			url.setmGetParamPrefix("type").setmGetParamValues(MSG_FORGET == -1 ? "1" : "2"); //type:1注册 2其它
			// Result code 0 marks a resend, which request sends as GET with the parameters in the
			// query.
			request(url, 0);
			break;
		case R.id.rcode_button: //提交
			// If either field is empty, a toast appears and nothing is sent.
			if (mEtCode.length() == 0 || mEtPass.length() == 0) {
				SmartToast.makeText(this, R.string.input_error, Toast.LENGTH_SHORT).show();
				break;
			}
			HttpURL submit = new HttpURL();
			int resultCode = 0x805;
			if (MSG_FORGET != -1) {
				submit.setmBaseUrl(URLString.ttlcMALL_BASE_URL + URLString.RESET);
				resultCode = 0x821;
			} else if (MSG_CHANGE != -2) {
				submit.setmBaseUrl(URLString.ttlcMALL_BASE_URL + URLString.CHANGE);
				User user = SharePreferenceUtils.getInstance(this).getUser();
				// Added before mobile, so it comes first in the parameter order; with no logged-in
				// user it is sent as an empty string.
				submit.setmGetParamPrefix(URLString.USER_ID).setmGetParamValues(user == null ? "" : user.getmId() + "");
				resultCode = 0x828;
			} else {
				submit.setmBaseUrl(URLString.ttlcMALL_BASE_URL + URLString.REGISTER);
			}
			submit.setmGetParamPrefix("mobile").setmGetParamValues(mPhoneUser.getmPhone());
			submit.setmGetParamPrefix("code").setmGetParamValues(mEtCode.getText().toString());
			submit.setmGetParamPrefix("password").setmGetParamValues(mEtPass.getText().toString());
			// A non-zero code makes this a POST, so the password travels in the body rather than
			// the URL.
			request(submit, resultCode);
			break;
		}
	}

	/** resultCode 为 0 时是重新获取验证码，否则成功后以它返回 */
	private void request(HttpURL url, final int resultCode) {
		// resultCode doubles as the request kind. 0 sends GET and, on success, only shows a toast;
		// any other value sends POST and, on success, returns that code and finishes.
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		if (resultCode != 0) {
			param.setPostRequestMethod();
		}
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(this, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				ResultInfo info = (ResultInfo) object;
				// A non-zero server code shows the server's message and keeps the screen open for
				// another try.
				if (info.getmCode() != 0) {
					SmartToast.makeText(RegisterCodeActivity.this, info.getmMessage(), Toast.LENGTH_SHORT).show();
				} else if (resultCode == 0) {
					SmartToast.makeText(RegisterCodeActivity.this, getString(R.string.register_code_text) + mPhoneUser.getmPhone(), Toast.LENGTH_SHORT).show();
				} else {
					// Only the register flow shows a success toast of its own; reset and
					// change-phone only return their code.
					if (resultCode == 0x805) {
						SmartToast.makeText(RegisterCodeActivity.this, R.string.register_success, Toast.LENGTH_SHORT).show();
					}
					setResult(resultCode);
					finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and parse failures are only logged; no toast appears and the screen
				// stays as it was.
				AppLog.Loge(" data failed to load" + error.getMessage());
			}
		}, param);
	}
}
