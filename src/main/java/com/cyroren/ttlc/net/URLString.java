/*
 * Gathers the server base URL, the relative endpoint paths and the parameter names the client
 * sends. A request URL is formed by appending a path to ttlcMALL_BASE_URL, and the constants
 * listed under each path are the parameter names for that endpoint. Several paths end in a slash,
 * so a further path segment can follow directly.
 */
package com.cyroren.ttlc.net;

public class URLString {
	/**
	 * This ends in a slash while every path starts without one, so ttlcMALL_BASE_URL + LOGIN gives
	 * the base followed by auth/login with a single separator.
	 */
	public static final String ttlcMALL_BASE_URL = "http://203.0.113.29:8080/ttlcclient-0.1/";
	public static final String PAGE = "page";
	public static final String SIZE = "size";
	/**
	 * SIZE is the parameter name size, and size is its value 10; the two differ only in case, so
	 * the compiler treats them as separate fields.
	 */
	public static final String size = "10";
	/**
	 * USER_ID and the other principal constants all hold the same string, so any of them names the
	 * same parameter.
	 */
	public static final String USER_ID = "principal";

	/**
	 * 登录、手机注册、验证码、找回密码、修改手机号
	 */
	public static final String LOGIN = "auth/login";
	public static final String SMS_CODE = "auth/smscode";
	public static final String REGISTER = "auth/register";
	public static final String RESET = "auth/reset";
	public static final String CHANGE = "auth/change";

	/**
	 * 搜索
	 */
	public static final String SEARCH = "search";
	public static final String SEARCH_KEY = "keywords";

	/**
	 * 首页banner点进去的图文详情的url
	 */
	public static final String BANNER_DETAIL = "system/carousel";
	public static final String BANNER_DETAIL_ID = "id";

	/**
	 * 商品列表（网格化）根据一类分类
	 */
	public static final String PRODUCT_GRID_CLASS = "product/category";
	public static final String PRODUCT_GRID_CATEGORY = "categoryId";

	/**
	 * 首页
	 */
	public static final String HOME = "system";
	/**
	 * 点赞
	 */
	public static final String ZAN = "product/praise";
	public static final String ZAN_USER_ID = "principal";
	public static final String ZAN_PRODUCT_ID = "productId";
	/**
	 * 商品列表评价
	 */
	public static final String EVA = "store/comment/";

	/**
	 * 启动次数
	 */
	public static final String LAUNCH_NUM = "system/start";
	public static final String LAUNCH_NUM_KEY = "pushkey";

	/**
	 * 积分商城列表
	 */
	public static final String POINT_MALL = "commodity";
	/**
	 * POINT_MALL_CLASS adds /category to POINT_MALL, as PRODUCT_GRID_CLASS does under product.
	 */
	public static final String POINT_MALL_CLASS = "commodity/category";
	public static final String POINT_MALL_CATEGORY = "categoryId";
	public static final String POINT_MALL_SORT = "order";

	/**
	 * 积分商城图文详情
	 */
	public static final String POINT_PIC_TEXT = "commodity/desc/";

	/**
	 * 积分商城兑换接口
	 */
	public static final String CONFIRM_CONVERSION = "commodity/swap";
	public static final String CONFIRM_CONVERSION_ID = "id";
	public static final String CONFIRM_CONVERSION_COUNT = "quantity";
	public static final String CONFIRM_CONVERSION_SCORE = "score";
	public static final String CONFIRM_CONVERSION_ADDR_ID = "addressId";
	public static final String CONFIRM_CONVERSION_USER_ID = "principal";

	/**
	 * 积分商城商品详情接口
	 */
	public static final String POINT_MALL_PRODUCT_DETAIL = "commodity/";

	/**
	 * 积分商城用户默认地址接口
	 */
	public static final String GET_ADDR = "member/defaultAddress";
	public static final String GET_ADDR_ID = "principal";

	/**
	 * 会员的收货地址列表
	 */
	public static final String ADDRESS = "member/address";

	/**
	 * 订单详情，后接订单号
	 */
	public static final String ORDER_DETAIL = "member/order/";

	/**
	 * 零食列表
	 */
	public static final String PRODUCT_GRID = "product";

	/**
	 * 用于商品详情的商超列表
	 */
	public static final String PRODUCT_STORE = "product/store/";
	/**
	 * The order, latitude, longitude and distance names match the STORE_ parameters below, so both
	 * store listings take the same parameter strings.
	 */
	public static final String PRODUCT_STORE_SORT = "order";
	public static final String PRODUCT_STORE_LAT = "latitude";
	public static final String PRODUCT_STORE_LNG = "longitude";
	public static final String PRODUCT_STORE_DISTANCE = "distance";

	/**
	 * 商品详情评论列表分页数据
	 */
	public static final String PRODUCT_EVA = "product/comment/";

	/**
	 * 商品评分（发表评论）
	 */
	public static final String PRODUCT_RATE = "product/comment";

	/**
	 * 商品详情数据
	 */
	public static final String PRODUCT_INFO = "product/";
	public static final String PRODUCT_INFO_USER_ID = "principal";

	/**
	 * 商超列表
	 */
	public static final String STORE = "store";
	public static final String STORE_LAT = "latitude";
	public static final String STORE_LNG = "longitude";
	public static final String STORE_DISTANCE = "distance";
	public static final String STORE_SORT = "order";

	/**
	 * 商超商品列表（根据商品一级分类返回数据）接口
	 */
	public static final String STORE_DETAIL = "store/product/";
	public static final String STORE_DETAIL_CATEGORY = "categoryId";
}
