/*
 * Fragment for adding or editing an address, hosted by ChangeAddressActivity. onCreate loads the
 * area list from the cache or requests it from the server, and reads the mode number and any
 * address to edit from the intent. onInitView then sets the title, prefills the form and validates
 * input when the button is pressed. requestData sends the form as a POST to the add or edit
 * endpoint, and on success the activity finishes with a result code one above the mode. Area data
 * flows from the network listener through addHandler to getData, which splits it into provinces
 * and cities.
 */
package com.cyroren.ttlc.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.ResultInfo;
import com.cyroren.ttlc.bizz.parser.CommonParser;
import com.cyroren.ttlc.model.pcenter.activities.ChangeAddressActivity;
import com.cyroren.ttlc.model.pcenter.bean.Address;
import com.cyroren.ttlc.model.pcenter.bean.Area;
import com.cyroren.ttlc.model.pcenter.bean.User;
import com.cyroren.ttlc.model.pcenter.parser.AddAreaParser;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.util.ACache;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.IntentBundleKey;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.Utility;
import com.cyroren.ttlc.util.fragment.CommonFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAddressFragment extends CommonFragment {

    private static String TAG = "ChangeAddressFragment";
    /**
     * Set in onAttach by casting the host, so any other host activity throws ClassCastException.
     */
    private ChangeAddressActivity mActivity;
    /**
     * Filled by getData: areas with parentId 0 go here, and all others go into mCities.
     */
    private ArrayList<Area> mProvinces = new ArrayList<Area>();
    private ArrayList<Area> mCities = new ArrayList<Area>();
    private ACache mCache;
    /**
     * Area response JSON, either taken from the cache under "area" or set by the area request
     * listener before getData reads it.
     */
    private JSONObject mObject;
    private EditText mEtDetail, mEtName, mEtPhone;
    private Button mButton;
    /**
     * Mode from the "address_extra" intent value, -1 if absent. 809 means edit, 811 also sends the
     * saved address back to the caller, and anything else adds.
     */
    private int mExtra;
    /**
     * Address being edited, read from the intent. It prefills the form and, in mode 809, supplies
     * addressId, so it must be present in that mode.
     */
    private Address mAddManage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (ChangeAddressActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCache = ACache.get(mActivity);

        // A cached copy skips the network request, and getData can run at once because mObject is
        // already set.
        mObject = mCache.getAsJSONObject("area");

        if (mObject != null) {
            getData();
        } else {
            getArea();
        }

        mExtra = mActivity.getIntent().getIntExtra(
                "address_extra", -1);

        mAddManage = (Address) mActivity.getIntent().getSerializableExtra(IntentBundleKey.CHANGEADD_ID);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_changeadd, container, false);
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
        // workaround for bug 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView(view);
    }

    private void onInitView(View view) {
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
        // Only mode 809 gets the change title; every other mode, including -1, is shown as adding.
        if (mExtra == 809) {
            setTitleText(R.string.change_title);
        } else {
            setTitleText(R.string.add_title);
        }

        mEtDetail = (EditText) view.findViewById(R.id.address_detail);
        mEtName = (EditText) view.findViewById(R.id.address_name);
        mEtPhone = (EditText) view.findViewById(R.id.address_phone);

        mButton = (Button) view.findViewById(R.id.address_btn);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = mEtPhone.getText().toString();
                // All three fields must be non-empty before the phone format is checked. A phone
                // that fails Utility.isPhone is cleared so the user retypes it.
                if (mEtDetail.length() == 0 || mEtName.length() == 0 || mEtPhone.length() == 0) {
                    SmartToast.makeText(mActivity, R.string.input_error, Toast.LENGTH_SHORT).show();
                } else if (!Utility.isPhone(phone)) {
                    SmartToast.makeText(mActivity, R.string.phone_error, Toast.LENGTH_SHORT).show();
                    mEtPhone.setText("");
                } else {
                    // Only input that passes both checks starts the request task.
                    startReqTask(ChangeAddressFragment.this);
                }
            }
        });

        // Prefill runs after the listener is set, in any mode where an address was passed in.
        if (mAddManage != null) {
            mEtName.setText(mAddManage.getmName());
            mEtPhone.setText(mAddManage.getmPhone());
            mEtDetail.setText(mAddManage.getmDetail());
        }

    }

    @Override
    public void requestData() {

        RequestParam requestParam = new RequestParam();
        HttpURL httpURL = new HttpURL();
        User user = SharePreferenceUtils.getInstance(mActivity).getUser();
        // The principal parameter is added only for a stored user with a non-zero id; otherwise
        // the request goes without it.
        if (user != null) {
            if (user.getmId() != 0) {
                httpURL.setmGetParamPrefix("principal").setmGetParamValues(
                        user.getmId() + "");
            }
        }

        // Any mode other than 809 posts to the add endpoint; edit mode also adds addressId from
        // mAddManage.
        if (mExtra != 809) {
            httpURL.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/member/address/add");
        } else {
            httpURL.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/member/address/edit");
            httpURL.setmGetParamPrefix("addressId").setmGetParamValues(
                    mAddManage.getmId() + "");
        }
        httpURL.setmGetParamPrefix("name").setmGetParamValues(mEtName.getText().toString());
        // cityId and postalcode are fixed values here, not taken from the form or the area lists.
        httpURL.setmGetParamPrefix("cityId").setmGetParamValues("110");
        httpURL.setmGetParamPrefix("postalcode").setmGetParamValues("230088");
        httpURL.setmGetParamPrefix("mobile").setmGetParamValues(
                mEtPhone.getText().toString());
        httpURL.setmGetParamPrefix("location").setmGetParamValues(
                mEtDetail.getText().toString());
        requestParam.setmHttpURL(httpURL);
        requestParam.setPostRequestMethod();
        // The success listener casts the CommonParser output to ResultInfo, so the two must stay
        // matched.
        requestParam.setmParserClassName(CommonParser.class.getName());

        RequestManager.getRequestData(mActivity, createMyReqSuccessListener(),
                createMyReqErrorListener(), requestParam);
    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {

                AppLog.Logd(response.toString());

                ResultInfo resultInfo = (ResultInfo) response;

                // Responses that arrive after the fragment is detached change no UI.
                if (!isDetached()) {
                    // A non-zero code shows no toast and leaves the activity open; only the
                    // loading message below still goes out.
                    if (resultInfo.getmCode() == 0) {
                        if (mExtra != 809) {
                            SmartToast.makeText(mActivity, "添加成功！",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            SmartToast.makeText(mActivity, "修改成功！",
                                    Toast.LENGTH_SHORT).show();
                        }

                        Log.d(TAG, "onResponse mExtra = " + mExtra);

                        // In mode 811, the new address id from the response data and the form
                        // values are returned under "address_values" with result code 812.
                        if (mExtra == 811) {
                            Intent intent = new Intent();
                            Address mAddress = new Address();
                            mAddress.setmId(resultInfo.getmData());
                            mAddress.setmName(mEtName.getText().toString());
                            mAddress.setmPhone(mEtPhone.getText().toString());
                            mAddress.setmDetail(mEtDetail.getText().toString());
                            intent.putExtra("address_values",
                                    mAddress);
                            mActivity.setResult(
                                    mExtra + 1,
                                    intent);

                            mActivity.finish();
                        } else {
                            // Other modes only report a result code one above the mode: 809
                            // returns 810, and -1 returns 0.
                            mActivity.setResult(mExtra + 1);
                            mActivity.finish();
                        }
                    }

                    // Removing any pending MSG_LOADED first keeps at most one queued, so the
                    // loading state is cleared once per response.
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
                AppLog.Loge(" data failed to load" + error.getMessage());

                if (!isDetached()) {
                    // Failures also send MSG_LOADED, so the loading state ends on error too.
                    mLoadHandler.removeMessages(MSG_LOADED);
                    mLoadHandler.sendEmptyMessage(MSG_LOADED);
                }
            }
        };
    }

    private void getArea() {

        // The area request names only the base URL and AddAreaParser, whose result is cast to a
        // JSONObject below.
        RequestParam requestParam = new RequestParam();
        HttpURL httpURL = new HttpURL();
        httpURL.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/city");
        requestParam.setmHttpURL(httpURL);
        requestParam.setmParserClassName(AddAreaParser.class.getName());

        RequestManager.getRequestData(mActivity, createReqSuccessListener(),
                createReqErrorListener(), requestParam);
    }

    private Response.Listener<Object> createReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {

                AppLog.Logd(response.toString());

                mObject = (JSONObject) response;
                // The response is cached under "area" with a 3600-second lifetime before the
                // detached check, so a later onCreate can reuse it even if this fragment is gone.
                mCache.put("area", mObject, 3600);

                if (!isDetached()) {
                    // Parsing is handed to addHandler's message 0, and any pending one is cleared
                    // first so getData runs once per response.
                    addHandler.removeMessages(0);
                    addHandler.sendEmptyMessage(0);

                    mLoadHandler.removeMessages(MSG_LOADED);
                    mLoadHandler.sendEmptyMessage(MSG_LOADED);
                }
            }
        };
    }

    private Response.ErrorListener createReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.Loge(" data failed to load" + error.getMessage());

                if (!isDetached()) {
                    mLoadHandler.removeMessages(MSG_LOADED);
                    mLoadHandler.sendEmptyMessage(MSG_LOADED);
                }
            }
        };
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the fragment; message 0
     * parses mObject into the area lists.
     */
    public Handler addHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getData();
                    break;
            }
        }
    };

    /**
     * Reads mObject, which must be non-null, and both callers set it first. Entries are appended
     * to the existing lists rather than replacing them.
     */
    private void getData() {

        // -1 means that a missing or non-numeric code leaves both lists untouched.
        int code = -1;
        try {
            code = mObject.getInt("code");
        } catch (JSONException e) {
            AppLog.Logd("Fly", "JSONException" + e.getMessage());
        }
        if (code == 0) {
            JSONArray mJsonArray = mObject.optJSONArray("data");
            if (mJsonArray != null) {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject mJsonObject = mJsonArray.optJSONObject(i);
                    Area area = new Area();
                    area.setmId(mJsonObject.optInt("id"));
                    area.setmName(mJsonObject.optString("name"));
                    // A missing parentId defaults to 0, so an entry {"id":5,"name":"A"} becomes a
                    // province, while one with parentId 5 becomes a city.
                    area.setmParentId(mJsonObject.optInt("parentId", 0));

                    // areas without a parent are provinces, the rest are cities
                    int parentId = area.getmParentId();
                    if (parentId == 0) {
                        mProvinces.add(area);
                    } else {
                        mCities.add(area);
                    }

                }
            }
        }

    }
}
