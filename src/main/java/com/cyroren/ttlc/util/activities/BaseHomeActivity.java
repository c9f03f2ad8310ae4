/*
 * Keeps the shopping cart across app exits for every home screen that extends this activity. On
 * create it reloads the cart from the database, but only when the in-memory cart is empty. Back
 * needs a second press within two seconds: that press writes the cart to the database, then
 * finishes all activities. mExitTime carries the time of the previous press from one back press to
 * the next.
 */
package com.cyroren.ttlc.util.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.bizz.shopcar.ShopCar;
import com.cyroren.ttlc.dao.DbAdapter;
import com.cyroren.ttlc.dao.Persistence;
import com.cyroren.ttlc.dao.ShopCarDbAdapter;
import com.cyroren.ttlc.util.AppManager;

import java.util.ArrayList;
import java.util.List;

/*基本上，home页面都是返回退出程序，所以在这里进行统一处理
 * */

public class BaseHomeActivity extends BaseActivity {

    /**
     * Time of the last press that showed the toast. It starts at 0, so the first back press always
     * shows the toast and never exits.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 读回上次退出时存入数据库的购物车
        if (ShopCar.getShopCar().getShopproductList().isEmpty()) {
            ShopCarDbAdapter adapter = new ShopCarDbAdapter(this);
            ShopCar.getShopCar().getShopproductList().addAll(adapter.getProductList());
            adapter.close();
        }
    }

    @Override
    public void onBackPressed() {
        boolean isReturn = showConfirmToast();
        // A false result means this press came within 2000 ms of the one that showed the toast, so
        // the app exits.
        if (!isReturn) {
            // 将商品加入到数据库中
            DbAdapter adapter = new ShopCarDbAdapter(this);
            List<Persistence> list = new ArrayList<Persistence>();
            if (null != ShopCar.getShopCar().getShopproductList()) {

                // Each Product is added to the list as a Persistence, which lets one addDataList
                // call store the whole cart.
                for (Product product : ShopCar.getShopCar().getShopproductList()) {
                    list.add(product);
                }
                adapter.addDataList(list);
            }

            // Every activity is finished before the default back handling, so no other screen is
            // left behind the home screen.
            AppManager.getAppManager().finishAllActivity();
            super.onBackPressed();
        }
    }

    /*before decide exit, show a confirm toast
     * @return true if the toast was shown, false when back was pressed
     * again within two seconds and the app should exit.
     * */
    public boolean showConfirmToast() {
        boolean isShown = false;
        long secondTime = System.currentTimeMillis();
        // Example: the toast was shown at 9000 ms and back is pressed at 10000 ms. The gap of 1000
        // is not above 2000, so no toast is shown and false is returned.
        if (secondTime - mExitTime > 2000) {
            Toast.makeText(BaseHomeActivity.this, R.string.double_back_exit_ap, Toast.LENGTH_SHORT).show();
            mExitTime = secondTime;
            isShown = true;
        }
        return isShown;
    }


}
