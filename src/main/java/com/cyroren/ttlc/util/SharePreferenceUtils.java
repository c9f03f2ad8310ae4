/*
 * Persists two separate user records and a pair of contact strings in one private
 * SharedPreferences file, behind a process-wide instance created on first use. The account record
 * uses the user_ keys and the phone record uses the puser_ keys, so saving or clearing one never
 * touches the other. Each save writes every field of a User through one editor and one commit, and
 * each clear removes the same set of keys, so a record is written or dropped as a whole. Reads
 * build a fresh User or ContactInfo from the stored values on every call, and nothing is cached
 * beyond the SharedPreferences handle.
 */
package com.cyroren.ttlc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyroren.ttlc.model.home.bean.ContactInfo;
import com.cyroren.ttlc.model.pcenter.bean.User;

public class SharePreferenceUtils {

	private static final String SP_FILE_NAME = "ttlc";

	/** 账户信息 **/
	private static final String USER_ID = "user_id";
	private static final String USER_PHONE = "user_phone";
	private static final String USER_NICK = "user_nick";
	private static final String USER_PASS = "user_pass";
	private static final String USER_IMG = "user_img";
	private static final String USER_MESSAGE = "user_message";
	private static final String USER_SCORE = "user_score";

	/**
	 * These keys mirror the account keys with a p prefix, which keeps the two records apart inside
	 * the same file.
	 */
	private static final String PHONE_USER_ID = "puser_id";
	private static final String PHONE_USER_PHONE = "puser_phone";
	private static final String PHONE_USER_NICK = "puser_nick";
	private static final String PHONE_USER_PASS = "puser_pass";
	private static final String PHONE_USER_IMG = "puser_img";
	private static final String PHONE_USER_MESSAGE = "puser_message";
	private static final String PHONE_USER_SCORE = "puser_score";

	/**
	 * This is the single shared instance; it is created by the first getInstance call and never
	 * reset.
	 */
	private static SharePreferenceUtils sharePreferenceUtils = null;
	private SharedPreferences mSharePreference = null;
	private Context mContext = null;

	private SharePreferenceUtils(Context context) {
		mContext = context;
		mSharePreference = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
	}

	public static SharePreferenceUtils getInstance(Context context) {

		if (sharePreferenceUtils == null) {

			// The application context is kept instead of the caller's. Later callers get this same
			// instance whatever context they pass.
			sharePreferenceUtils = new SharePreferenceUtils(context.getApplicationContext());
		}
		return sharePreferenceUtils;
	}

	/** 保存用户信息 **/
	public synchronized void saveUser(User user) {

		if (mSharePreference != null) {

			if (user != null) {

				// All seven fields go into one editor and one synchronous commit, so a reader
				// never sees half of a new record. A null string field removes its key, and that
				// key then reads back as null anyway.
				SharedPreferences.Editor editor = mSharePreference.edit();
				editor.putInt(USER_ID, user.getmId());
				editor.putString(USER_PHONE, user.getmPhone());
				editor.putString(USER_NICK, user.getmNick());
				editor.putString(USER_PASS, user.getmPass());
				editor.putString(USER_IMG, user.getmImage());
				editor.putString(USER_MESSAGE, user.getmMessage());
				editor.putString(USER_SCORE, user.getmScore());
				editor.commit();
			}
		}
	}

	/** 清除用户信息 **/
	public synchronized void clearUser() {

		if (mSharePreference != null) {

			SharedPreferences.Editor editor = mSharePreference.edit();
			editor.remove(USER_ID);
			editor.remove(USER_PHONE);
			editor.remove(USER_NICK);
			editor.remove(USER_PASS);
			editor.remove(USER_IMG);
			editor.remove(USER_MESSAGE);
			editor.remove(USER_SCORE);
			editor.commit();
		}
	}

	/** 获取用户信息，id无效时返回null **/
	public synchronized User getUser() {

		if (mSharePreference != null) {

			// The default of -1 marks a record that was never saved. With the id > 0 test below, a
			// missing record or a stored id of 0 or less makes getUser return null.
			int id = mSharePreference.getInt(USER_ID, -1);
			String phone = mSharePreference.getString(USER_PHONE, null);
			String pass = mSharePreference.getString(USER_PASS, null);
			String nick = mSharePreference.getString(USER_NICK, null);
			String img = mSharePreference.getString(USER_IMG, null);
			String score = mSharePreference.getString(USER_SCORE, null);
			String message = mSharePreference.getString(USER_MESSAGE, null);

			User user = new User();
			// For example, after clearUser the id reads -1, the check fails and the method falls
			// through to return null. After saving a User with id 7, the filled object is
			// returned.
			if (id > 0) {
				user.setmId(id);
				user.setmPhone(phone);
				user.setmPass(pass);
				user.setmNick(nick);
				user.setmImage(img);
				user.setmMessage(message);
				user.setmScore(score);
				return user;
			}
		}

		return null;
	}

	/** 保存用户信息 **/
	public synchronized void savePhoneUser(User user) {

		if (mSharePreference != null) {

			if (user != null) {

				SharedPreferences.Editor editor = mSharePreference.edit();
				editor.putInt(PHONE_USER_ID, user.getmId());
				editor.putString(PHONE_USER_PHONE, user.getmPhone());
				editor.putString(PHONE_USER_NICK, user.getmNick());
				editor.putString(PHONE_USER_PASS, user.getmPass());
				editor.putString(PHONE_USER_IMG, user.getmImage());
				editor.putString(PHONE_USER_MESSAGE, user.getmMessage());
				editor.putString(PHONE_USER_SCORE, user.getmScore());
				editor.commit();
			}
		}
	}

	/** 清除用户信息 **/
	public synchronized void clearPhoneUser() {

		if (mSharePreference != null) {

			SharedPreferences.Editor editor = mSharePreference.edit();
			editor.remove(PHONE_USER_ID);
			editor.remove(PHONE_USER_PHONE);
			editor.remove(PHONE_USER_NICK);
			editor.remove(PHONE_USER_PASS);
			editor.remove(PHONE_USER_IMG);
			editor.remove(PHONE_USER_MESSAGE);
			editor.remove(PHONE_USER_SCORE);
			editor.commit();
		}
	}

	/** 获取用户信息 **/
	public synchronized User getPhoneUser() {

		if (mSharePreference != null) {

			int id = mSharePreference.getInt(PHONE_USER_ID, -1);
			String phone = mSharePreference.getString(PHONE_USER_PHONE, null);
			String pass = mSharePreference.getString(PHONE_USER_PASS, null);
			String nick = mSharePreference.getString(PHONE_USER_NICK, null);
			String img = mSharePreference.getString(PHONE_USER_IMG, null);
			String score = mSharePreference.getString(PHONE_USER_SCORE, null);
			String message = mSharePreference.getString(PHONE_USER_MESSAGE, null);

			// Unlike getUser, there is no id check here. With nothing saved, this still returns a
			// User whose id is -1 and whose strings are null, so an empty record shows only in the
			// id.
			User user = new User();
			user.setmId(id);
			user.setmPhone(phone);
			user.setmPass(pass);
			user.setmNick(nick);
			user.setmImage(img);
			user.setmMessage(message);
			user.setmScore(score);
			return user;
		}

		// This null is reached only when the preferences handle is missing.
		return null;
	}

	/** 保存联系方式 **/
	public synchronized void saveContactInfo(ContactInfo info) {

		if (mSharePreference != null) {

			if (info != null) {

				SharedPreferences.Editor editor = mSharePreference.edit();
				// The contact details live under the plain keys qq and weixin, outside both user
				// records. No clear method in this class removes them.
				editor.putString("qq", info.getmQQ());
				editor.putString("weixin", info.getmWeixin());
				editor.commit();
			}
		}
	}

	public synchronized ContactInfo getContactInfo() {

		if (mSharePreference != null) {

			// The empty-string defaults let TextUtils.isEmpty treat a missing value and an empty
			// value alike.
			String qq = mSharePreference.getString("qq", "");
			String weixin = mSharePreference.getString("weixin", "");

			ContactInfo info = new ContactInfo();
			// Only the qq value decides whether anything is returned. With qq empty the result is
			// null even if weixin is set. With qq set, a missing weixin comes back as an empty
			// string.
			if (!TextUtils.isEmpty(qq)) {
				info.setmQQ(qq);
				info.setmWeixin(weixin);
				return info;
			}
		}

		return null;
	}
}
