/*
 * Shows RegisterPhoneFragment as its whole content; the fragment does the work of the first step.
 */
package com.cyroren.ttlc.model.pcenter.activities;

import android.os.Bundle;

import com.cyroren.ttlc.model.pcenter.fragment.RegisterPhoneFragment;
import com.cyroren.ttlc.util.activities.BaseActivity;

/**
 * 手机注册第一步（"forget" 找回密码，"change" 修改手机号）：输入手机号获取验证码。
 */
public class RegisterPhoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentFragment(new RegisterPhoneFragment());
	}
}
