/*
 * Drives the login, phone registration and password reset screens under Robolectric against the
 * test server from AppTest. Each test checks toasts, finished screens, saved user data and server
 * state. submit fills EditTexts, clicks a button and waits for a visible reaction. phoneThenCode
 * runs the shared path from the login screen through the phone screen and the code screen, sending
 * a wrong SMS code first and then the right one, and passes the code screen's result back to the
 * phone screen. The parser test reads JSON directly, without activities.
 */
package com.cyroren.ttlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.cyroren.ttlc.bean.ResultInfo;
import com.cyroren.ttlc.model.mall.pointsmall.activities.PointMallActivity;
import com.cyroren.ttlc.model.pcenter.activities.LoginActivity;
import com.cyroren.ttlc.model.pcenter.activities.RegisterCodeActivity;
import com.cyroren.ttlc.model.pcenter.activities.RegisterPhoneActivity;
import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.model.pcenter.parser.EmailCodeParser;
import com.cyroren.ttlc.util.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	private LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Fills the fields in order, taps the button and waits until a toast shows or the screen closes. */
	private void submit(Activity a, int button, int[] fields, String... values) {
		for (int i = 0; i < fields.length; i++) {
			((EditText) a.findViewById(fields[i])).setText(values[i]);
		}
		// Clearing toasts before the click makes the count and the latest toast refer only to this
		// submission.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		// The wait also ends when a screen is started for a result, because a valid phone number
		// opens the code screen without a toast or finish.
		waitFor(() -> ShadowToast.shownToastCount() > 0 || a.isFinishing()
				|| shadowOf(a).peekNextStartedActivityForResult() != null);
	}

	private void login(LoginActivity a, String phone, String pass) {
		submit(a, R.id.login_button, new int[] {R.id.login_phone, R.id.login_pass}, phone, pass);
	}

	private User user() {
		return SharePreferenceUtils.getInstance(app()).getUser();
	}

	/** From the phone screen (opened by the login screen's tap on entry) through the code screen; returns the phone screen. */
	private Activity phoneThenCode(int entry, String phone, String pass) {
		LoginActivity l = login();
		l.findViewById(entry).performClick();
		// The phone screen is built from the intent the login screen actually started, so it keeps
		// whatever extras the entry button set.
		Activity p = Robolectric.buildActivity(RegisterPhoneActivity.class, shadowOf(l).getNextStartedActivityForResult().intent).setup().get();
		submit(p, R.id.rphone_button, new int[] {R.id.rphone_phone}, phone);
		ShadowActivity.IntentForResult next = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(RegisterCodeActivity.class.getName(), next.intent.getComponent().getClassName());
		Activity c = Robolectric.buildActivity(RegisterCodeActivity.class, next.intent).setup().get();
		int[] fields = {R.id.rcode_code, R.id.register_pass};
		// Picks a code that differs from the server's: "111111" when the server code is "000000",
		// and "000000" otherwise, so the first submit always fails.
		submit(c, R.id.rcode_button, fields, "000000".equals(server.smsCode(phone)) ? "111111" : "000000", pass);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		submit(c, R.id.rcode_button, fields, server.smsCode(phone), pass);
		assertTrue(c.isFinishing());
		// Feeds the code screen's result code into the phone screen, which is expected to finish
		// in response.
		shadowOf(p).receiveResult(next.intent, shadowOf(c).getResultCode(), null);
		assertTrue(p.isFinishing());
		return p;
	}

	@Test
	public void loginSavesTheMemberAndAWrongPasswordSavesNothing() {
		LoginActivity a = login();
		login(a, "13800138000", "wrong1");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login must leave no user in shared preferences.
		assertNull(user());

		login(a, "13800138000", "123456");
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, user().getmId());
		assertEquals("1000", user().getmScore());

		PointMallActivity mall = Robolectric.buildActivity(PointMallActivity.class).setup().get();
		// The points label is filled after a request completes, so the test waits for any text
		// before comparing it.
		waitFor(() -> text(mall, R.id.point_mall_user_point).length() > 0);
		assertEquals("我的积分：1000", text(mall, R.id.point_mall_user_point));
	}

	@Test
	public void registerByPhoneThenLogIn() throws Exception {
		Activity p = phoneThenCode(R.id.header_rignt_text, "13600136000", "secret6");
		// The result code depends on which login-screen button started the flow; the
		// forgot-password test expects a different one.
		assertEquals(0x803, shadowOf(p).getResultCode());
		int id = server.memberByMobile("13600136000").getInt("id");

		LoginActivity a = login();
		login(a, "13600136000", "secret6");
		assertEquals(id, user().getmId());
	}

	@Test
	public void forgotPasswordResetsIt() throws Exception {
		Activity p = phoneThenCode(R.id.login_forget, "13900139000", "newpass");
		assertEquals(0x819, shadowOf(p).getResultCode());
		assertEquals("newpass", server.member(2).getString("password"));
	}

	@Test
	public void emptyOrBadInputSendsNothingAndARegisteredPhoneCannotRegister() {
		LoginActivity a = login();
		login(a, "13800138000", "");
		assertEquals(a.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
		login(a, "12345", "123456");
		assertEquals(a.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
		Activity p = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
		submit(p, R.id.rphone_button, new int[] {R.id.rphone_phone}, "1380013800");
		assertEquals(a.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
		// Neither the invalid password nor the invalid phone numbers may reach the login or SMS
		// code endpoints.
		assertEquals(0, requests("auth/login") + requests("auth/smscode"));

		submit(p, R.id.rphone_button, new int[] {R.id.rphone_phone}, "13800138000");
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		// A phone that is already registered gets a toast, and no code screen is opened.
		assertNull(shadowOf(p).getNextStartedActivityForResult());
	}

	@Test
	public void emailCodeParserReadsTokenOrFailure() {
		ResultInfo ok = (ResultInfo) new EmailCodeParser().fromJson("{\"code\":0,\"data\":{\"token\":\"t1\",\"codeUrl\":\"u1\"}}");
		assertEquals(0, ok.getmCode());
		// On success, the token is stored as data and the code URL as the message.
		assertEquals("t1", ok.getmData());
		assertEquals("u1", ok.getmMessage());
		ResultInfo bad = (ResultInfo) new EmailCodeParser().fromJson("{\"code\":413,\"data\":\"d\",\"message\":\"验证码错误\"}");
		assertEquals(413, bad.getmCode());
		// On failure, data and message are copied as sent.
		assertEquals("d", bad.getmData());
		assertEquals("验证码错误", bad.getmMessage());
	}
}
