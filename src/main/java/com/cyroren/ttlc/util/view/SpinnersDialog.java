/*
 * Bottom-anchored dialog with two linked wheels, province and city. Each time the province wheel
 * moves, the city wheel is refilled with the cities whose parent id matches the chosen province.
 * Every selection is reported through ManagerListener, with level 0 for a province and 1 for a
 * city. initView reads mProvinceDatas, so the dialog needs a non-empty province list, as passed to
 * the three-argument constructor.
 */
package com.cyroren.ttlc.util.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.pcenter.bean.Area;
import com.cyroren.ttlc.util.ManagerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 省市区的联动选择对话框
 */
public class SpinnersDialog extends Dialog implements OnWheelChangedListener {

    /**
     * Cities of all provinces. updateCities filters this list by parent id.
     */
    private ArrayList<Area> mCities = new ArrayList<Area>();//城市数据源
    /**
     * Cities of the chosen province, in wheel order, so the city wheel's current index points
     * straight into this list.
     */
    private ArrayList<Area> mCounties = new ArrayList<Area>();//区县数据源
    private ArrayList<Area> mProvinceDatas;//省份数据源

    private Context mContext;
    private WheelView mProvince;
    private WheelView mCity;

    public SpinnersDialog(Context context) {
        super(context, R.style.customPopUpDialogTheme);
        this.mContext = context;
    }

    public SpinnersDialog(Context context, ArrayList<Area> provinceData, ArrayList<Area> cityData) {
        super(context, R.style.customPopUpDialogTheme);
        this.mContext = context;
        this.mProvinceDatas = provinceData;
        this.mCities = cityData;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window theWindow = this.getWindow();
        theWindow.setGravity(Gravity.BOTTOM);
        setContentView(R.layout.view_spinners);
        WindowManager.LayoutParams lp = theWindow.getAttributes();
        theWindow.setAttributes(lp);
        theWindow.setBackgroundDrawable(new BitmapDrawable());
        // Width fills the screen; height is a fixed 300 pixels.
        theWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, 300);
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        mProvince = (WheelView) findViewById(R.id.id_province);
        mCity = (WheelView) findViewById(R.id.id_city);
        // Names are built in list order, so a wheel index is also an index into mProvinceDatas.
        mProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getNameStrings(mProvinceDatas)));

        mProvince.addChangingListener(this);
        mCity.addChangingListener(this);

        // Fills the city wheel for the initially selected province and reports both initial
        // selections.
        updateCities();
    }

    /*should translate Class to String for wheel
     * @return String[],default is null
     * */
    private String[] getNameStrings(ArrayList<Area> areas) {
        // Stays null when areas is null.
        String[] nameStrings = null;
        if (areas != null) {
            int length = areas.size();
            nameStrings = new String[length];
            for (int i = 0; i < length; i++) {
                nameStrings[i] = areas.get(i).getmName();
            }
            return nameStrings;
        }

        return nameStrings;
    }

    public void onDestroy() {

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Any wheel other than the province wheel is the city wheel. A city change only reports
        // the city; it does not rebuild anything.
        if (wheel == mProvince) {
            updateCities();
        } else {
            ManagerListener.newManagerListener().notifySpinnerClickListener(mCounties.get(mCity.getCurrentItem()), 1);
        }
    }

    private void updateCities() {
        int pCurrent = mProvince.getCurrentItem();
        Area currentProvince = mProvinceDatas.get(pCurrent);
        ManagerListener.newManagerListener().notifySpinnerClickListener(currentProvince, 0);
        Map<Area, ArrayList<Area>> result = new HashMap<Area, ArrayList<Area>>();
        int size = mCities.size();
        ArrayList<Area> subCity = new ArrayList<Area>();
        for (int i = 0; i < size; i++) {
            // Example: if the chosen province has id 5, only cities whose parent id is 5 are kept.
            if (currentProvince.getmId() == mCities.get(i).getmParentId()) {
                subCity.add(mCities.get(i));
            }
        }

        // The map holds exactly one entry, so mCounties ends up holding the same cities as
        // subCity.
        result.put(currentProvince, subCity);

        mCounties.clear();
        mCounties.addAll(result.get(currentProvince));
        String[] cityArr = getNameStrings(mCounties);
        mCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cityArr));
        // Resets to the first city. If the province has no cities, the get(0) below throws.
        mCity.setCurrentItem(0);
        ManagerListener.newManagerListener().notifySpinnerClickListener(mCounties.get(mCity.getCurrentItem()), 1);
    }

}
