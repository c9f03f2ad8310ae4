/*
 * Confirms an order before payment: it loads the user's delivery addresses, shows the chosen
 * address and the products, offers three arrival times, then pays and submits. The product list is
 * either a single product passed in the activity intent under take_order or, when none is passed,
 * the checked products of the ShopCar singleton. On the commit tap, setJsonData builds the
 * appointment JSON and fills totalMoney and productNames. onPay then starts a payment with those
 * values, and only a completed payment leads to takeOrder, which posts the saved JSON. Address
 * changes arrive from the server or through onActivityResult, and both paths end in onDisplay,
 * which rebuilds the list adapter.
 */
package com.cyroren.ttlc.model.shopcar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyroren.ttlc.MainActivity;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.bean.ResultInfo;
import com.cyroren.ttlc.bizz.alipay.IPayment;
import com.cyroren.ttlc.bizz.alipay.PayOrder;
import com.cyroren.ttlc.bizz.alipay.PaymentImpl;
import com.cyroren.ttlc.bizz.parser.CommonParser;
import com.cyroren.ttlc.bizz.shopcar.ShopCar;
import com.cyroren.ttlc.model.pcenter.bean.Address;
import com.cyroren.ttlc.model.pcenter.parser.AddressManageParser;
import com.cyroren.ttlc.model.shopcar.adapter.OrderProAdapter;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.fragment.CommonFragment;
import com.cyroren.ttlc.util.fragment.CreateOrderPayCommonFragment;
import com.cyroren.ttlc.util.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class TakingOrderFragment extends CommonFragment implements View.OnClickListener {

    private static final String TAG = "TakingOrderFragment";
    /**
     * 15 minutes in milliseconds (900,000); HALF_HOUR is twice that, 1,800,000.
     */
    private static final long QUARTER_HOUR = 15 * 60 * 1000;
    private static final long HALF_HOUR = 2 * QUARTER_HOUR;
    private TextView mCommitOrderTv;
    private RelativeLayout mAddressRelativeLayout;
    private RelativeLayout mAddRelativeLayout;
    private TextView mNickName;
    private TextView mPhone;
    private TextView mAddress;
    private EditText mEt;
    private ListViewForScrollView mListView;
    private OrderProAdapter mAdapter;
    private List<Product> mList;
    private Address mAddressManage;
    private Spinner reachTimeSp;
    private String[] reachTimes;
    private String reachFast;
    /**
     * Read from the intent extra from_where in onAttach, and true when the extra is missing. The
     * commit button does nothing when this is false and no single product was passed.
     */
    private boolean mIsFromShopCar = true;
    /**
     * The single product passed under take_order. Null means the order covers the checked cart
     * products, and only in that case is the cart emptied after a successful submit.
     */
    private Product mProduct;
    /**
     * Appointment JSON built by setJsonData and sent later by takeOrder, so it must be built
     * before payment starts.
     */
    private String mJson;
    /**
     * Sum of amount times price over all listed products, filled by setJsonData and used as the
     * payment amount; a zero total skips both payment and submission.
     */
    private int totalMoney;
    /**
     * Product names joined with "&", used as the payment's product name and inside its
     * description.
     */
    private String productNames;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mIsFromShopCar = activity.getIntent().getBooleanExtra("from_where", true);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        reachFast = getActivity().getResources().getString(R.string.as_fast_time);
        // Read here, before any view exists. The address request started next shows its result
        // through onDisplay, which needs the views from initView, so the response is expected
        // after onViewCreated.
        mProduct = (Product) getActivity().getIntent().getSerializableExtra("take_order");
        Log.d(TAG, "onCreate mProduct = " + mProduct);
        onAddressRequest();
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleView();
        initView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult resultCode = " + resultCode);
        // Only result codes 812 and 814 carrying a non-null address_values extra replace the
        // current address; any other result keeps the address loaded from the server.
        if (resultCode == 812 || resultCode == 814) {
            if (data != null && data.getSerializableExtra("address_values") != null) {
                mAddressManage = (Address) data.getSerializableExtra("address_values");
                Log.d(TAG, "onActivityResult mAddressManage = " + mAddressManage);
                onDisplay();
            }
        }
    }

    /**
     * Shows either the address panel or the add-address panel, then rebuilds the product list and
     * the arrival times. It runs after every address load or pick, so the adapter is recreated
     * each time from the current source. That source is the intent product if present, otherwise
     * the cart's checked products read fresh from ShopCar.
     */
    private void onDisplay() {
        Log.d(TAG, " onDisplay mAddressManage = " + mAddressManage);
        if (mAddressManage != null) {
            mAddRelativeLayout.setVisibility(View.GONE);
            mAddressRelativeLayout.setVisibility(View.VISIBLE);
            mPhone.setText(mAddressManage.getmPhone());
            mAddress.setText(mAddressManage.getmDetail());
            mNickName.setText(mAddressManage.getmName());
        } else {
            mAddRelativeLayout.setVisibility(View.VISIBLE);
            mAddressRelativeLayout.setVisibility(View.GONE);
        }
        if (mProduct == null) {
            mList = ShopCar.getShopCar().getCheckShopproductList();
        } else {
            mList = new ArrayList<Product>();
            mList.add(mProduct);
        }
        for (Product p : mList) {
            Log.d(TAG, "onDisplay p = " + p);
        }
        initReachTimes();
        mAdapter = new OrderProAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
    }

    private void initReachTimes() {
        reachTimes = new String[3];
        reachTimes[0] = reachFast;
        Date mDate = new Date();
        long time = mDate.getTime();
        // round up to the next quarter hour, then offer +30 and +60 minutes
        time = time - time % QUARTER_HOUR + QUARTER_HOUR;
        // For example, at 10:07 time becomes 10:15, so the choices are 10:45:00 and 11:15:00; at
        // exactly 10:15 it moves on to 10:30, giving 11:00:00 and 11:30:00. The rounding is done
        // on epoch milliseconds, so it matches local quarter hours only where the zone offset is a
        // whole number of quarter hours.
        mDate.setTime(time + HALF_HOUR);
        // The spinner value later sent in the JSON is this text, HH:mm followed by ":00", or the
        // reachFast string for the first choice.
        reachTimes[1] = DateFormat.format("HH:mm", mDate) + ":00";
        mDate.setTime(time + 2 * HALF_HOUR);
        reachTimes[2] = DateFormat.format("HH:mm", mDate) + ":00";
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, reachTimes);
        reachTimeSp.setAdapter(mAdapter);
    }

    private void initView(View view) {
        mNickName = (TextView) view.findViewById(R.id.person_info);
        mPhone = (TextView) view.findViewById(R.id.phone);
        mAddress = (TextView) view.findViewById(R.id.address);
        mEt = (EditText) view.findViewById(R.id.to_note);
        mCommitOrderTv = (TextView) view.findViewById(R.id.commit_order);
        mCommitOrderTv.setOnClickListener(this);
        mListView = (ListViewForScrollView) view.findViewById(R.id.listview);
        mAddressRelativeLayout = (RelativeLayout) view.findViewById(R.id.address_info);
        reachTimeSp = (Spinner) view.findViewById(R.id.reach_time_sp);
        mAddressRelativeLayout.setOnClickListener(this);
        mAddRelativeLayout = (RelativeLayout) view.findViewById(R.id.address_add);
        mAddRelativeLayout.setOnClickListener(this);
    }

    private void initTitleView() {
        setTitleText(R.string.confirm_order);
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_taking_order, viewGroup, false);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_order:
                // Commit needs an address first; without one, only a toast is shown.
                if (mAddressManage == null) {
                    showSmartToast("请先选择地址，再预约！", Toast.LENGTH_SHORT);
                } else {
                    if (mIsFromShopCar || mProduct != null) {
                        setJsonData();
                        int usrId = SharePreferenceUtils.getInstance(getActivity()).getUser().getmId();
                        // The order number is the user id followed by the current time as
                        // yyyyMMddHHmmss, so user 42 gets "42" followed by 14 digits.
                        String orderId = String.valueOf(usrId) + DateFormat.format("yyyyMMddHHmmss", new Date());
                        Log.d(TAG, "pay money = " + totalMoney + "productNames = " + productNames);
                        // totalMoney comes from setJsonData just above, so this call order
                        // matters, and a zero total neither pays nor submits. The order is posted
                        // only from onPaySuccess, after the payment reports completion.
                        if (totalMoney > 0) {
                            onPay(orderId, totalMoney + "", productNames, new CreateOrderPayCommonFragment.PayCallBack() {

                                @Override
                                public void onPaySuccess() {
                                    takeOrder();
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.address_info:
                UIHelper.toAddressManageActivity(this);
                break;
            case R.id.address_add:
                UIHelper.toAddressAddActivity(this);
                break;
        }
    }

    @Override
    public void requestData() {
        onAddressRequest();
    }

    private void onAddressRequest() {
        // Removing any queued MSG_LOADING before sending keeps a single pending loading message
        // when requests overlap.
        mLoadHandler.removeMessages(MSG_LOADING);
        mLoadHandler.sendEmptyMessage(MSG_LOADING);
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/member/address");
        // The user id is sent as the principal query parameter. AddressManageParser turns the
        // reply into the list of Address objects read in the success listener.
        url.setmGetParamPrefix("principal").setmGetParamValues(
                SharePreferenceUtils.getInstance(getActivity()).
                        getUser().getmId() + "");
        param.setmParserClassName(AddressManageParser.class.getName());
        param.setmHttpURL(url);
        RequestManager.getRequestData(getActivity(), creatReqSuccessListener(),
                createErrorListener(), param);
    }

    private Response.Listener<Object> creatReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                AppLog.Logd(response.toString());
                AppLog.Loge(" data success to load" + response.toString());
                // The response may arrive after the fragment has left its activity; this check
                // keeps views from being touched then.
                if (getActivity() != null && !isDetached()) {
                    mLoadingLayout.setVisibility(View.GONE);
                    mLoadHandler.removeMessages(MSG_LOADED);
                    mLoadHandler.sendEmptyMessage(MSG_LOADED);
                    ArrayList<Address> mAddressList = (ArrayList<Address>) response;
                    if (mAddressList != null && mAddressList.size() != 0) {
                        // The loop does not stop at the first match, so the last address marked
                        // selected wins. If mAddressManage is still null afterwards, the first
                        // address is used. An empty or null list clears the address, so the add
                        // panel shows.
                        for (Address address : mAddressList) {
                            if (address.ismIsSelect()) {
                                mAddressManage = address;
                            }
                        }
                        if (mAddressManage == null) {
                            mAddressManage = mAddressList.get(0);
                        }
                    } else {
                        mAddressManage = null;
                    }
                    onDisplay();
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.Loge(" data failed to load" + error.getMessage());
                // Only the failure message is posted; the address and the product list stay as
                // they were.
                if (getActivity() != null && !isDetached()) {
                    mLoadHandler.removeMessages(MSG_LOAD_FAILED);
                    mLoadHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                }
            }
        };
    }

    /**
     * Builds a PayOrder from the order number, amount text and product names, with a description
     * made of the user's nick followed by the names, and hands it to PaymentImpl. Failure, error
     * and cancel only show a toast. Completion shows a toast while attached, then calls callBack
     * even if the fragment has since detached.
     */
    private void onPay(String orderNo, String money, String name, final CreateOrderPayCommonFragment.PayCallBack callBack) {
        IPayment pay = new PaymentImpl();
        PayOrder order = new PayOrder();
        order.setmAccountId("seller@shop.example");
        order.setmMerchantId("YOUR_ALIPAY_PARTNER_ID");
        order.setmNotifyUrl("http://203.0.113.10:8080/ttlcclient-0.1/alipayCallback");
        order.setmOrderNo(orderNo);
        // money is the integer total as text, so a total of 30 is sent as "30".
        order.setmProductPrice(money);
        order.setmProductName(name);
        String username = SharePreferenceUtils.getInstance(getActivity()).
                getUser().getmNick();
        order.setmProductDesc(username + "购买" + name);
        pay.onPay(getActivity(), order, new IPayment.PayCallBack() {
            @Override
            public void onFail(String erCode) {
                if (getActivity() != null && !isDetached()) {
                    SmartToast.showText(getActivity(), erCode);
                }
            }

            @Override
            public void onError(String error) {
                if (getActivity() != null && !isDetached()) {
                    SmartToast.showText(getActivity(), error);
                }
            }

            @Override
            public void onComplete() {
                if (getActivity() != null && !isDetached()) {
                    SmartToast.showText(getActivity(), R.string.alipay_success_promt);
                }
                if (callBack != null) {
                    callBack.onPaySuccess();
                }
            }

            @Override
            public void onCancel() {
                if (getActivity() != null && !isDetached()) {
                    SmartToast.showText(getActivity(), R.string.alipay_cancel_promt);
                }
            }
        });
    }

    /**
     * Sends mJson as the appointmentJson parameter of a POST request; CommonParser parses the
     * reply into a ResultInfo.
     */
    private void takeOrder() {
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/product/appointment");
        url.setmGetParamPrefix("appointmentJson").setmGetParamValues(mJson);
        param.setPostRequestMethod();
        param.setmHttpURL(url);
        param.setmParserClassName(CommonParser.class.getName());
        RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(),
                createMyReqErrorListener(), param);
    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                AppLog.Logd(response.toString());
                ResultInfo info = (ResultInfo) response;
                if (!isDetached()) {
                    // A code of 0 means the server accepted the appointment; any other code shows
                    // the server's message and stays on this screen.
                    if (info.getmCode() == 0) {
                        showSmartToast(R.string.submit_success, Toast.LENGTH_SHORT);
                        // Only an order built from the cart empties it; a single passed product
                        // leaves the cart alone.
                        if (mProduct == null) {
                            ShopCar.getShopCar().emptyproductes();
                        }
                        if (getActivity() != null) {
                            // Returning to MainActivity and finishing this activity need an
                            // attached activity, so both are skipped when getActivity is null.
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        showSmartToast(info.getmMessage(), Toast.LENGTH_SHORT);
                    }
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
                // A failed submit ends the loading state with MSG_LOADED and shows no message.
                if (!isDetached()) {
                    mLoadHandler.removeMessages(MSG_LOADED);
                    mLoadHandler.sendEmptyMessage(MSG_LOADED);
                }
            }
        };
    }

    /**
     * Builds a JSON array with one object per distinct store id in mList. Each object carries the
     * user id, address id, store id, remark, reach time and that store's products, and money and
     * names are totalled along the way. Example: A (store 3, amount 2, price 10), B (store 5, 1 ×
     * 4) and C (store 3, 1 × 6) give objects for store 3 then store 5, with A and C under store 3,
     * totalMoney 30 and productNames "A&C&B". On JSONException the trace is printed and mJson
     * keeps its earlier value.
     */
    private void setJsonData() {
        try {
            // Reset first, since each commit tap builds again from the current list; without this,
            // repeated taps would add onto the earlier totals.
            totalMoney = 0;
            productNames = "";
            final String PRO_NAME = "productName";
            final String PRO_ID = "productId";
            final String REMARK = "remark";
            final String USR_ID = "customerId";
            final String ADD_ID = "addressId";
            final String APPOINTMENT_JSON = "appointments";
            final String REACH_TIME = "reachTime";
            final String STORE_ID = "storeId";
            final String PRODUCT_AMOUNT = "quantity";
            final String PRODUCT_NOREM = "norm";
            JSONStringer jsonStringer = new JSONStringer();
            ArrayList<Integer> storeIdList = new ArrayList<Integer>();
            jsonStringer.array();
            // Store ids are kept in first-seen order, which fixes the order of the objects in the
            // array.
            for (int i = 0; i < mList.size(); i++) {
                Product product = mList.get(i);
                if (!storeIdList.contains(product.getmStoreId())) {
                    storeIdList.add(product.getmStoreId());
                }
            }
            // one appointment entry per store, holding that store's products
            for (int i = 0; i < storeIdList.size(); i++) {
                jsonStringer.object();
                jsonStringer.key(USR_ID);
                jsonStringer.value(SharePreferenceUtils.getInstance(getActivity()).
                        getUser().getmId());
                jsonStringer.key(ADD_ID);
                jsonStringer.value(mAddressManage.getmId());
                jsonStringer.key(STORE_ID);
                jsonStringer.value(storeIdList.get(i));
                jsonStringer.key(REMARK);
                jsonStringer.value(mEt.getText().toString());
                jsonStringer.key(REACH_TIME);
                Log.d(TAG, "reachTimeSp.getSelectedItem() = " + reachTimeSp.getSelectedItem());
                if (reachFast.equals(reachTimeSp.getSelectedItem().toString())) {
                }
                // The selected spinner text goes out as is for every store, whether it is
                // reachFast or a clock time.
                jsonStringer.value(reachTimeSp.getSelectedItem());
                jsonStringer.key(APPOINTMENT_JSON);
                JSONArray array = new JSONArray();
                for (int j = 0; j < mList.size(); j++) {
                    if (mList.get(j).getmStoreId() == storeIdList.get(i)) {
                        JSONObject jsonObject = new JSONObject();
                        Product product = mList.get(j);
                        jsonObject.put(PRO_ID, product.getmId());
                        jsonObject.put(PRO_NAME, product.getmName());
                        jsonObject.put(PRODUCT_AMOUNT, product.getmAmount());
                        jsonObject.put(PRODUCT_NOREM, product.getmStandard());
                        // Both factors are integers, as the plain assignment to the int totalMoney
                        // requires, so amount 2 at price 10 adds 20.
                        totalMoney = totalMoney + product.getmAmount() * product.getPrice();
                        productNames = productNames + product.getmName() + "&";
                        array.put(jsonObject);
                    }
                }
                jsonStringer.value(array);
                jsonStringer.endObject();
            }
            // drop the trailing "&"
            if (productNames.length() > 0) {
                productNames = productNames.substring(0, productNames.length() - 1);
            }
            jsonStringer.endArray();
            mJson = jsonStringer.toString();
            AppLog.Loge("xll", mJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
