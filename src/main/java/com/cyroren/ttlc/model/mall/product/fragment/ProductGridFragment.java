/*
 * Shows a paged, pull-to-refresh list of products filtered by category and the device location,
 * with per-row actions for opening reviews and sending a like. Location arrives through a Baidu
 * LocationClient listener, which stores the latitude and longitude and triggers a refresh that
 * resets paging. Every load goes through requestData, whose Volley success listener either
 * replaces mDatas (refresh or first load) or appends to it, and then sets reqFinish to gate
 * further load-more pulls. Choosing a category in ClassActivity resets the paging state and
 * restarts loading. A like request records the tapped row in mPosition, and its response
 * increments that row's count locally.
 */
package com.cyroren.ttlc.model.mall.product.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.mall.ClassActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductEvaActivity;
import com.cyroren.ttlc.model.mall.product.bean.ProductGrid;
import com.cyroren.ttlc.model.mall.product.bean.Zan;
import com.cyroren.ttlc.model.mall.product.bean.reqhelpbean.ReqProductGrid;
import com.cyroren.ttlc.model.mall.product.parser.ProductGridParser;
import com.cyroren.ttlc.model.mall.product.parser.ZanParser;
import com.cyroren.ttlc.net.HttpURL;
import com.cyroren.ttlc.net.RequestManager;
import com.cyroren.ttlc.net.RequestParam;
import com.cyroren.ttlc.util.AppLog;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.SharePreferenceUtils;
import com.cyroren.ttlc.util.SmartToast;
import com.cyroren.ttlc.util.UIHelper;
import com.cyroren.ttlc.util.adapter.CommonAdapter;
import com.cyroren.ttlc.util.adapter.ViewHolder;
import com.cyroren.ttlc.util.fragment.CommonFragment;
import com.cyroren.ttlc.util.view.PullToRefreshView;
import com.cyroren.ttlc.util.view.XListView;

import java.util.ArrayList;

public class ProductGridFragment extends CommonFragment implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        XListView.IXListViewListener {

    /**
     * Request code used with startActivityForResult for ClassActivity; onActivityResult only
     * reacts when this code comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE = 1;
    private static final String TAG = "ProductGridFragment";
    // View
    private LinearLayout mClassLinear, mWaySortLinear;
    private TextView mClassText, mWaySortText;

    private XListView mListView;

    /**
     * Binds each ProductGrid in mDatas to a row; mDatas is the same list the network listeners
     * clear and extend, so every change to it is followed by notifyDataSetChanged.
     */
    private CommonAdapter<ProductGrid> mAdapter;

    // Data
    private int mClassId = 0;// 初始全部产品
    /**
     * Label of the current category, shown in mClassText; it starts as the "all" label and is
     * replaced by the name returned from ClassActivity.
     */
    private String mClassName;
    /**
     * Sent as the order parameter on every product request; nothing in this class assigns it, so
     * it stays at its default of 0.
     */
    private int mSortId;
    /**
     * Height of the category bar plus one pixel, refreshed on every global layout and passed to
     * ClassActivity as margin_top.
     */
    private int marginTop = 0;

    /**
     * Coordinates sent with each product request; they stay 0.0 until the first location fix
     * arrives.
     */
    private double mLat, mLng;

    private ArrayList<ProductGrid> mDatas = new ArrayList<ProductGrid>();

    /**
     * Offset sent as the page parameter, grown by 10 after each non-empty response, so successive
     * requests send 0, 10, 20 and so on.
     */
    private int page = 0;
    private int requestTimes = 0;

    /**
     * Set once a response shows there is no further page; while true, load-more pulls only show a
     * toast instead of requesting.
     */
    private boolean reqFinish = false;
    /**
     * Tells the success listener whether to replace mDatas (true) or append to it (false).
     */
    private boolean isRefrash = false;

    /**
     * Marks the first load after creation or after a category change, so that an empty result
     * disables load-more silently instead of showing the no-more-data toast.
     */
    private boolean isFirst = true;

    /**
     * Created in locate, which onViewCreated always calls before any destroy, so the stop in
     * onDestroyView has an instance to act on.
     */
    private LocationClient mLocClient;
    private MyLocationData mLocationData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLocClient.stop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_grid, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader();
        initViews(view);
        // Loading is started before location is requested, so the first request can go out with
        // zero coordinates; the location listener later refreshes with the real position.
        startReqTask(this);
        locate();
    }

    private void initHeader() {
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
        setTitleText(R.string.product_list);
        setRightMoreIcon(R.drawable.search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.toSearchActivity(getActivity(), 0);
            }
        });
    }

    private void initViews(View view) {
        mClassName = getString(R.string.all_class);

        mClassLinear = (LinearLayout) view
                .findViewById(R.id.product_list_sort_distance_linear);
        mClassLinear.setOnClickListener(getClickListener());
        ViewTreeObserver vt = mClassLinear.getViewTreeObserver();//通过getViewTreeOserver()获取布局监听
        // Global layout can fire many times, so marginTop always holds the latest measured height
        // of the category bar.
        vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                marginTop = mClassLinear.getMeasuredHeight() + 1;
            }
        });

        mClassText = (TextView) view
                .findViewById(R.id.product_list_sort_distance_text);
        mClassText.setText(mClassName);

        mWaySortLinear = (LinearLayout) view
                .findViewById(R.id.product_list_sort_way_linear);
        mWaySortLinear.setOnClickListener(getClickListener());
        mWaySortText = (TextView) view
                .findViewById(R.id.product_list_sort_way_text);
        mWaySortText.setText("人气优先");

        mListView = (XListView) view.findViewById(R.id.product_list_list);
        mListView.setXListViewListener(this);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        // Both pull directions start enabled; the success listener turns load-more off once a
        // short or empty page arrives.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(getItemListener());
        mAdapter = new CommonAdapter<ProductGrid>(getActivity(), mDatas,
                R.layout.item_product_list) {
            @Override
            public void convert(ViewHolder holder, final ProductGrid item, final int position) {
                holder.setText(R.id.product_list_item_name, item.getmName());
                holder.setImageResource(item.getmImageUrl(),
                        R.id.product_list_item_img);
                // Sold and stock counts are turned into strings because setText here takes text;
                // passing a bare int would not give the number as text.
                holder.setText(R.id.product_list_item_sold,
                        new StringBuilder(String.valueOf(item.getmSold()))
                                .toString());
                holder.setText(R.id.product_list_item_stock,
                        new StringBuilder(String.valueOf(item.getmStock()))
                                .toString());
                // Price is shown with " $" appended, e.g. a price of 12.5 displays as "12.5 $".
                holder.setText(R.id.home_list_item_product_price,
                        new StringBuilder(String.valueOf(item.getPrice()))
                                .append(" $").toString());
                holder.setText(R.id.product_list_item_good_comment, "好评" + item.getmGoodEva());
                // Tapping the good-review label opens ProductEvaActivity for this row's product
                // id, separately from the row click that opens the order screen.
                holder.getView(R.id.product_list_item_good_comment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到好评列表界面
                        Intent peIntent = new Intent();
                        peIntent.setClass(getActivity(), ProductEvaActivity.class);
                        peIntent.putExtra("product_id", Integer.valueOf(item.getmId()));
                        startActivity(peIntent);
                    }
                });
                holder.setText(R.id.product_list_item_zan, "点赞" + item.getmPraise());
                holder.getView(R.id.product_list_item_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the row index in a shared field because the like response
                        // listener has no other link to the row it should update.
                        mPosition = position;
                        //点赞
                        toZan(item.getmId());
                    }
                });
            }

        };
        mListView.setAdapter(mAdapter);
    }

    private AdapterView.OnItemClickListener getItemListener() {
        AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click position is taken as one past the mDatas index, so position 1 maps to
                // the first product in mDatas.
                UIHelper.toProductOrderActivity(getActivity(), mDatas.get(position - 1).getmImageUrl(), mDatas.get(position - 1).getmName(), mDatas.get(position - 1).getmId(), mDatas.get(position - 1).getmPs());
            }
        };
        return mListener;
    }

    private View.OnClickListener getClickListener() {
        View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.product_list_sort_distance_linear:
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ClassActivity.class);
                        intent.putExtra("margin_top", marginTop);
                        // The extra key "falg" must match the key ClassActivity reads, so it is
                        // kept exactly as written.
                        intent.putExtra("falg", ClassActivity.FLAG_PRODUCT_GRID);
                        startActivityForResult(intent, REQUEST_CODE);
                        break;
                    default:
                        break;
                }
            }
        };
        return mListener;
    }

    @Override
    public void onLoadMore() {
        // When the last page is already loaded, the indicators are stopped at once, because no
        // response will come back to stop them.
        if (reqFinish) {
            SmartToast.makeText(getActivity(),
                    getString(R.string.xlistview_no_more_data),
                    Toast.LENGTH_LONG).show();
            onLoad();
        } else {
            isRefrash = false;
            requestData();
        }
    }

    @Override
    public void onRefresh() {
        // Full reset before reloading: paging restarts at offset 0 and the response replaces the
        // list instead of appending.
        requestTimes = 0;
        page = 0;
        isRefrash = true;
        reqFinish = false;
        requestData();
    }

    /**
     * Stops both XListView indicators; it is called on success, on error and on the no-more-data
     * path, so neither spinner is left running.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void requestData() {
        HttpURL url = new HttpURL();
        // Each setmGetParamPrefix/setmGetParamValues pair adds one query parameter; category,
        // offset, page size, coordinates, radius and order are sent on every request.
        url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/product");
        url.setmGetParamPrefix("categoryId").setmGetParamValues(
                String.valueOf(mClassId));
        url.setmGetParamPrefix("page").setmGetParamValues(String.valueOf(page));
        // The page size of 10 must agree with the check in the success listener that treats any
        // other count as the last page, and with the step of 10 added to page.
        url.setmGetParamPrefix("size").setmGetParamValues("10");
        url.setmGetParamPrefix("latitude").setmGetParamValues(String.valueOf(mLat));
        url.setmGetParamPrefix("longitude").setmGetParamValues(String.valueOf(mLng));
        url.setmGetParamPrefix("distance").setmGetParamValues(String.valueOf(5000));
        url.setmGetParamPrefix("order").setmGetParamValues(String.valueOf(mSortId));

        RequestParam param = new RequestParam();
        Log.d(TAG, "requestData url = " + url);
        param.setmHttpURL(url);
        param.setmParserClassName(ProductGridParser.class.getName());
        // ProductGridParser is named here so the response arrives in the listener as a
        // ReqProductGrid; other object types are ignored there.
        RequestManager.getRequestData(getActivity(),
                createMyReqSuccessListener(), createMyReqErrorListener(), param);
    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                Log.d(TAG, "createMyReqSuccessListener onResponse object = " + object + " isFirst = " + isFirst);
                // Responses can arrive after the fragment has left its activity; touching views or
                // getString then would fail, so the response is dropped.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // Removing any pending MSG_LOADED before sending one keeps only a single loaded
                // message in the handler queue.
                mLoadHandler.removeMessages(MSG_LOADED);
                mLoadHandler
                        .sendEmptyMessage(MSG_LOADED);
                onLoad();
                if (object instanceof ReqProductGrid) {
                    ReqProductGrid rpg = (ReqProductGrid) object;
                    if (rpg != null) {
                        ArrayList<ProductGrid> list = rpg.getmArrayList();
                        // An empty or missing list is handled in two ways: on the first load or a
                        // refresh it clears the list and disables load-more without a toast; on a
                        // load-more it toasts and sets reqFinish.
                        if (list == null || list.size() == 0) {
                            Log.d(TAG, "createMyReqSuccessListener list == null || list.size() == 0 ");
                            if (isFirst || isRefrash) {
                                isFirst = false;
                                //没有数据
                                if (isRefrash) {
                                    mDatas.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                mListView.setPullLoadEnable(false);
                                return;
                            }
                            SmartToast.makeText(getActivity(),
                                    getString(R.string.xlistview_no_more_data),
                                    Toast.LENGTH_LONG).show();
                            reqFinish = true;
                            //没有更多数据
                            mListView.setPullLoadEnable(false);
                        } else {
                            // A page with fewer or more than 10 items is treated as the last one,
                            // e.g. 7 items sets reqFinish and disables load-more, while exactly 10
                            // keeps load-more enabled.
                            mListView.setPullLoadEnable(true);
							/*
							 * 是否有下一页
							 */
                            if (list.size() != 10) {
                                reqFinish = true;
                                mListView.setPullLoadEnable(false);
                            } else {
                                reqFinish = false;
                                mListView.setPullLoadEnable(true);
                            }
                            // After either branch isRefrash is false, so the next response appends
                            // unless another refresh sets it again.
                            if (isRefrash) {
                                mDatas.clear();
                                mDatas.addAll(list);
                                isRefrash = false;
                            } else {
                                mDatas.addAll(list);
                                isRefrash = false;
                            }
                            // The offset only grows after a non-empty page, e.g. 0 becomes 10
                            // after the first page, so the next load-more asks for items starting
                            // at 10.
                            page = page + 10;
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.Loge(" data failed to load" + error.getMessage());
                // On failure the offset and list are left unchanged, so pulling again repeats the
                // same request.
                mLoadHandler.removeMessages(MSG_LOAD_FAILED);
                mLoadHandler
                        .sendEmptyMessage(MSG_LOAD_FAILED);
                onLoad();
                showMessage(R.string.loading_fail);
            }
        };
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Same gating as onLoadMore, but for the PullToRefreshView; both of its indicators are
        // completed directly because no request is made.
        if (reqFinish) {
            SmartToast.makeText(getActivity(),
                    getString(R.string.xlistview_no_more_data),
                    Toast.LENGTH_LONG).show();
            view.onFooterRefreshComplete();
            view.onHeaderRefreshComplete();
        } else {
            isRefrash = false;
            requestData();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Same reset as onRefresh, so a header pull on either view kind restarts paging from
        // offset 0.
        requestTimes = 0;
        page = 0;
        isRefrash = true;
        reqFinish = false;
        requestData();
    }


    /**
     * Requests high-accuracy fixes with GPS on, in bd09ll coordinates and with addresses; the
     * listener stops the client after the first usable fix.
     */
    protected void locate() {
        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 5000 ms, but only the first non-null fix is used, since the
        // listener stops the client right after it.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                SmartToast.makeText(getActivity(), "位置获取失败了,刷新一下吧~",
                        Toast.LENGTH_SHORT).show();
            } else {
                AppLog.Logi("Shi", String.valueOf(location.getLatitude()) + "!!!!"
                        + String.valueOf(location.getLongitude()));
                // A null fix leaves the coordinates unchanged and the client running, so a later
                // fix can still update them.
                mLat = location.getLatitude();
                mLng = location.getLongitude();

                // Stopping before onRefresh means the list reloads once with the real position
                // instead of on every periodic fix.
                mLocClient.stop();
                onRefresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The category id falls back to 1 if the result carries no activity_id extra; the name
            // is shown as returned, even when it is null.
            mClassId = data.getIntExtra("activity_id", 1);
            mClassName = data.getStringExtra("activity_name");
            mClassText.setText(mClassName);

            // isFirst is set along with the refresh flags, so an empty category gives an empty
            // list with load-more disabled and no toast.
            requestTimes = 0;
            page = 0;
            isRefrash = true;
            reqFinish = false;
            isFirst = true;
            startReqTask(this);
        }
    }

    /**
     * Index of the row whose like button was tapped last; the like response reads it when it
     * arrives, not when it is sent.
     */
    private int mPosition;
    private void toZan(int id) {
        // A like needs a stored user because the request sends that user's id as principal;
        // without one only a login prompt is shown.
        if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
            SmartToast.makeText(getActivity(), "请先登录~", Toast.LENGTH_SHORT).show();
        } else {
            SmartToast.makeText(getActivity(), "点赞稍后返回结果~", Toast.LENGTH_SHORT).show();
            RequestParam param = new RequestParam();
            HttpURL url = new HttpURL();
            url.setmBaseUrl("http://203.0.113.10:8080/ttlcclient-0.1/product/praise");
            url.setmGetParamPrefix("productId").setmGetParamValues(id + "");
            url.setmGetParamPrefix("principal").setmGetParamValues(SharePreferenceUtils.getInstance(getActivity()).getUser().getmId() + "");
            param.setmHttpURL(url);
            param.setmParserClassName(ZanParser.class.getName());
            RequestManager.getRequestData(getActivity(),
                    createZanReqSuccessListener(), createZanReqErrorListener(), param);
        }
    }

    private Response.Listener<Object> createZanReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                // Unlike the product listener, this one checks only isDetached, then reports
                // loading as finished either way.
                if (isDetached()) {
                    return;
                }
                mLoadHandler.removeMessages(MSG_LOADED);
                mLoadHandler
                        .sendEmptyMessage(MSG_LOADED);
                if (object instanceof Zan) {
                    Zan z = (Zan) object;
                    if (z != null) {
                        // A code of 0 counts as success: the row at mPosition gets its like count
                        // raised by one locally instead of being reloaded, e.g. 4 becomes 5.
                        if (z.getmCode() == 0) {
                            int p = mDatas.get(mPosition).getmPraise();
                            mDatas.get(mPosition).setmPraise(p + 1);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // The server message is toasted for both success and failure codes, so the
                        // user sees why a like was refused.
                        SmartToast.makeText(getActivity(), z.getmMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    private Response.ErrorListener createZanReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDetached()) {
                    return;
                }
                // A failed like still posts MSG_LOADED, not MSG_LOAD_FAILED, so the product list
                // state is left as it was and only a toast reports the error.
                mLoadHandler.removeMessages(MSG_LOADED);
                mLoadHandler
                        .sendEmptyMessage(MSG_LOADED);
                SmartToast.makeText(getActivity(), "请求出错了~", Toast.LENGTH_SHORT).show();
            }
        };
    }
}
