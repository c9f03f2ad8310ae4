/*
 * Static launchers that each build an explicit Intent for one screen, attach that screen's
 * arguments as extras under fixed string keys, and start it. The keys written here are the only
 * link to what each target activity reads, so a key renamed on one side leaves that extra unread
 * on the other. Most methods start from a Context. The order and address launchers take a Fragment
 * instead: they build the Intent from its host activity and start it through the fragment. For the
 * address screens, results therefore come back to that fragment's onActivityResult.
 */
package com.cyroren.ttlc.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyroren.ttlc.MainActivity;
import com.cyroren.ttlc.bean.CommitOrderList;
import com.cyroren.ttlc.bean.Product;
import com.cyroren.ttlc.model.home.activities.BannerDetailActivity;
import com.cyroren.ttlc.model.home.activities.SearchActivity;
import com.cyroren.ttlc.model.mall.pointsmall.activities.PicAndTextDetailActivity;
import com.cyroren.ttlc.model.mall.pointsmall.activities.PointMallActivity;
import com.cyroren.ttlc.model.mall.pointsmall.activities.PointProductInfoActivity;
import com.cyroren.ttlc.model.mall.product.activities.AlbumActivity;
import com.cyroren.ttlc.model.mall.product.activities.ArticalActivity;
import com.cyroren.ttlc.model.mall.product.activities.CommitOrderActivity;
import com.cyroren.ttlc.model.mall.product.activities.EvaActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductGridActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductInfoActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductOrderActivity;
import com.cyroren.ttlc.model.mall.product.activities.ProductStoreActivity;
import com.cyroren.ttlc.model.mall.product.bean.ProductData;
import com.cyroren.ttlc.model.mall.product.bean.ProductStore;
import com.cyroren.ttlc.model.mall.store.activities.StoreActivity;
import com.cyroren.ttlc.model.mall.store.activities.StoreDetailActivity;
import com.cyroren.ttlc.model.pcenter.activities.AddressManageActivity;
import com.cyroren.ttlc.model.pcenter.activities.ChangeAddressActivity;
import com.cyroren.ttlc.model.pcenter.activities.LoginActivity;
import com.cyroren.ttlc.model.pcenter.activities.OrderDetailActivity;
import com.cyroren.ttlc.model.shopcar.activities.OrderPayFinishActivity;
import com.cyroren.ttlc.model.shopcar.activities.ShopCarActivity;
import com.cyroren.ttlc.model.shopcar.activities.TakingOrderActivity;

import java.util.ArrayList;

public class UIHelper {

	public static void toBannerActivity(Context context, int bannerId, String bannerTitle) {

		Intent intent = new Intent(context, BannerDetailActivity.class);
		// The banner id and title go under the keys banner_id and banner_title.
		intent.putExtra("banner_id", bannerId);
		intent.putExtra("banner_title", bannerTitle);
		context.startActivity(intent);
	}

	/** 打开商品相册 */
	public static void toAlbumActivity(Context context, ArrayList<String> list) {
		Intent intent = new Intent(context, AlbumActivity.class);
		// The list is stored through the Serializable overload of putExtra, since ArrayList is
		// Serializable.
		intent.putExtra("product_album", list);
		context.startActivity(intent);
	}

	public static void toSearchActivity(Context context, int fid) {
		Intent intent = new Intent(context, SearchActivity.class);
		// The value passed as fid is stored under the generic key id.
		intent.putExtra("id", fid);
		context.startActivity(intent);
	}

	public static void toProductInfoActivity(Context context, int goodsId) {

		Intent intent = new Intent(context, ProductInfoActivity.class);
		// The key product_id is also written by the points-mall and product-store launchers below,
		// each for its own screen.
		intent.putExtra("product_id", goodsId);
		context.startActivity(intent);
	}

	public static void toArticalActivity(Context context, ProductData pd) {

		Intent intent = new Intent(context, ArticalActivity.class);
		Bundle b = new Bundle();
		// The ProductData is put into a Bundle as a Serializable under product_data_artical, and
		// the Bundle's entries are then merged into the Intent's extras.
		b.putSerializable("product_data_artical", pd);
		intent.putExtras(b);
		context.startActivity(intent);
	}

	public static void toPicAndTextActivity(Context context, int goodsId) {

		Intent intent = new Intent(context, PicAndTextDetailActivity.class);
		intent.putExtra("goodsId", goodsId);
		context.startActivity(intent);
	}

	public static void toShopCarActivity(Context context) {

		Intent intent = new Intent(context, ShopCarActivity.class);
		// This launcher always sets from_where to false.
		intent.putExtra("from_where", false);
		context.startActivity(intent);
	}

	public static void toOrderDetailActivity(Fragment context, String orderNo) {

		// The Intent needs a Context, which is taken from the fragment's host activity, but the
		// start goes through the fragment itself.
		Intent intent = new Intent(context.getActivity(), OrderDetailActivity.class);
		intent.putExtra("order_id", orderNo);
		context.startActivity(intent);
	}

	public static void toOrdeFinishActivity(Fragment context, String orderNo, boolean isFromOrderDetail) {

		Intent intent = new Intent(context.getActivity(), OrderPayFinishActivity.class);
		intent.putExtra("order_id", orderNo);
		// The caller's flag goes under is_from_order_detail, beside the order number under
		// order_id, the same key the order detail launcher uses.
		intent.putExtra("is_from_order_detail", isFromOrderDetail);
		context.startActivity(intent);
	}
	
	/**
	 * 转入下单界面
	 */
	public static void toTakingOrderActivity(Context context, Product product) {
		Intent intent = new Intent(context, TakingOrderActivity.class);
		// Which putExtra overload stores the product depends on whether Product is Serializable or
		// Parcelable.
		intent.putExtra("take_order", product);
		context.startActivity(intent);
	}

	/**
	 * 转入登录界面
	 */
	public static void toLoginActivity(Context context) {

		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 转入首页
	 */
	public static void toHomeActivity(Context context) {

		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	/** 新增收货地址界面 **/
	public static void toAddressAddActivity(Fragment context) {

		Intent intent = new Intent(context.getActivity(), ChangeAddressActivity.class);
		// The value 811 is sent both as the address_extra value and as the request code. The
		// target screen can read it, and the fragment can match the returned result against it.
		intent.putExtra("address_extra", 811);
		context.startActivityForResult(intent, 811);
	}

	public static void toAddressManageActivity(Fragment context) {

		Intent intent = new Intent(context.getActivity(), AddressManageActivity.class);
		intent.putExtra("address_extra", 813);
		// The value 813 plays the same double role for the manage screen. It must stay distinct
		// from 811 so the fragment's onActivityResult can tell the two screens apart.
		context.startActivityForResult(intent, 813);
	}

	public static void toStoreActivity(Context context) {

		Intent intent = new Intent(context, StoreActivity.class);
		context.startActivity(intent);
	}

	public static void toStoreDetailActivity(Context context, int storeId) {

		Intent intent = new Intent(context, StoreDetailActivity.class);
		intent.putExtra("store_id", storeId);
		context.startActivity(intent);
	}

	public static void toProductGridActivity(Context context) {

		Intent intent = new Intent(context, ProductGridActivity.class);
		context.startActivity(intent);
	}

	public static void toPointMallActivity(Context context) {

		Intent intent = new Intent(context, PointMallActivity.class);
		context.startActivity(intent);
	}

	public static void toPointProductInfoActivity(Context context, int goodsId) {

		Intent intent = new Intent(context, PointProductInfoActivity.class);
		intent.putExtra("product_id", goodsId);
		context.startActivity(intent);
	}

	public static void toProductStoreActivity(Context context, String imgUrl, String name, int id) {

		Intent intent = new Intent(context, ProductStoreActivity.class);
		intent.putExtra("product_img_url", imgUrl);
		intent.putExtra("product_name", name);
		// The image URL, name and id go in as three separate extras.
		intent.putExtra("product_id", id);
		context.startActivity(intent);
	}

	public static void toProductOrderActivity(Context context, String imgUrl, String name, int id, ProductStore ps) {

		Intent intent = new Intent(context, ProductOrderActivity.class);
		Bundle b = new Bundle();
		b.putString("product_img_url", imgUrl);
		b.putString("product_name", name);
		// The order launcher writes the same two string keys and product_id, but into a Bundle,
		// with the ProductStore added as a Serializable under product_store.
		b.putSerializable("product_store", ps);
		b.putInt("product_id", id);
		intent.putExtras(b);
		context.startActivity(intent);
	}

	public static void toEvaActivity(Context context, int storeId, Product p) {

		Intent intent = new Intent(context, EvaActivity.class);
		Bundle b = new Bundle();
		// The store id and the Serializable product share one Bundle, which is merged into the
		// Intent's extras.
		b.putInt("store_id", storeId);
		b.putSerializable("product", p);
		intent.putExtras(b);
		context.startActivity(intent);
	}

	public static void toCommitOrderActivity(Context context, CommitOrderList c) {

		Intent intent = new Intent(context, CommitOrderActivity.class);
		Bundle b = new Bundle();
		// The whole CommitOrderList travels as one Serializable under commit_order_list.
		b.putSerializable("commit_order_list", c);
		intent.putExtras(b);
		context.startActivity(intent);
	}

}
