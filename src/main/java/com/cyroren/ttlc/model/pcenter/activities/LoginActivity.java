/*
 * Signs in with a phone number and a password. onCreate wires the header's right text, the login
 * button and the forget link to onClick. onClick either opens RegisterPhoneActivity, adding a
 * FORGET extra only for the forget case, or calls login. login checks the inputs and sends both
 * values as a POST through RequestManager with LoginParser. A returned user with a positive id is
 * saved with SharePreferenceUtils and the screen finishes; otherwise the server's message or a
 * generic error is toasted.
 */
package com.cyroren.ttlc.model.pcenter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.model.pcenter.parser.LoginParser;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.net.URLString;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.IntentBundleKey;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.Utility;
import com.cyroren.ttlc.util.activities.BaseActivity;

/**
 * 登录：手机号和密码，成功后保存用户并关闭；右上角进入手机注册，忘记密码进入找回密码。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtPhone;
	private EditText mEtPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_login);
		setHeader(R.string.login_text);
		// The shared header's right-hand text view is reused as the register link, with its label
		// and visibility set here.
		TextView reg = (TextView) findViewById(R.id.header_rignt_text);
		reg.setText(R.string.login_reg);
		reg.setVisibility(View.VISIBLE);
		mEtPhone = (EditText) findViewById(R.id.login_phone);
		mEtPass = (EditText) findViewById(R.id.login_pass);
		reg.setOnClickListener(this);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_rignt_text: //注册
			startActivity(new Intent(this, RegisterPhoneActivity.class));
			break;
		case R.id.login_forget: //忘记密码
			Intent intent = new Intent(this, RegisterPhoneActivity.class);
			// Only this path adds the FORGET extra; plain registration starts the same activity
			// without it.
			intent.putExtra(IntentBundleKey.FORGET, 0x819);
			startActivity(intent);
			break;
		case R.id.login_button:
			login();
			break;
		}
	}

	private void login() {
		// Empty fields are checked first, so the phone format check only runs on non-empty input.
		if (mEtPhone.length() == 0 || mEtPass.length() == 0) {
			SmartToast.makeText(this, R.string.input_error, Toast.LENGTH_SHORT).show();
		} else if (!Utility.isPhone(mEtPhone.getText().toString())) {
			SmartToast.makeText(this, R.string.phone_error, Toast.LENGTH_SHORT).show();
		} else {
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl(URLString.ttlcMALL_BASE_URL + URLString.LOGIN);
			// Each parameter name is set with setmGetParamPrefix, and its value is then given
			// through the returned object.
			url.setmGetParamPrefix("mobile").setmGetParamValues(mEtPhone.getText().toString());
			url.setmGetParamPrefix("password").setmGetParamValues(mEtPass.getText().toString());
			param.setmHttpURL(url);
			param.setPostRequestMethod();
			param.setmParserClassName(LoginParser.class.getName());
			RequestManager.getRequestData(this, new Response.Listener<Object>() {
				@Override
				public void onResponse(Object object) {
					User user = (User) object;
					// An id of 0 or below counts as a failed login, even when a User object is
					// returned.
					if (user != null && user.getmId() > 0) {
						SharePreferenceUtils.getInstance(LoginActivity.this).saveUser(user); //保存用户信息
						SmartToast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
						finish();
					} else if (user != null && !TextUtils.isEmpty(user.getmMessage())) {
						// Reached when there is no positive id but the parser supplied a non-empty
						// message; a null user or an empty message falls through to login_error.
						SmartToast.makeText(LoginActivity.this, user.getmMessage(), Toast.LENGTH_SHORT).show();
					} else {
						SmartToast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AppLog.Loge(" data failed to load" + error.getMessage());
					SmartToast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
				}
			}, param);
		}
	}
}
