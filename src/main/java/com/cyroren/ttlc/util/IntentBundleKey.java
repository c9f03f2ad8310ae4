/*
 * Holds the string keys that screens use to put values into, and read values out of, the extras
 * passed between activities. A sender and a receiver must use the same constant, because a lookup
 * under any other string finds nothing. Every value in the class is distinct, so no two constants
 * address the same extra. The class has no methods, only constants; most are final, while seven
 * are plain static fields.
 */
package com.cyroren.ttlc.util;

/**
 * Activity之间传递数据的特定KEY
 */
public class IntentBundleKey {
	// 所有数据
	public static final String PRODUCT = "product";
	public static final String COMMIT_ORDER_LIST = "commit_order_list";
	public static final String ADDRESS_VALUES = "address_values";
	// 地址的附加值
	public static final String ADDRESS_EXTRA = "address_extra";
	// 订单的编号
	public static final String ORDER_ID = "order_id";
	// 订单商品图片路径
	public static final String ORDER_PRODUCT = "order_product";
	// 订单总金额
	public static final String ORDER_MONEY = "order_money";
	// 商品的图片集合
	public static final String PRODUCT_ALBUM = "product_album";
	// 商品的价格
	public static final String PRODUCT_PRICE = "product_price";
	// 商品名称
	public static final String PRODUCT_NAME = "product_name";
	// 商品的库存
	public static final String PRODUCT_STORE = "product_store";
	// 商品的Id
	public static final String PRODUCT_ID = "product_id";
	// 购物车数量
	public static final String PRODUCT_COUNT = "product_count";
	// 商品的分类
	public static final String CATEGORY = "category";
	// 首页点击跳转到不同分类的标记
	public static final String FLAG = "falg";
	
	// 是否是从订单界面跳转到商品详情界面的标注
	public static final String ORDER_DETAIL = "is_from_order_detail";
	// 判断是否是从首页的购物车跳转到登录界面的标注
	public static final String IS_FROM_HOME_CART = "from_where";
	// 通知里的信息的内容
	public static final String MESSAGE = "message";
	public static final String ADDRESS = "address";
	// 通知消息
	public static final String PUSH = "push_message";
	// 通知栏的头部高出来的空间的高度
	public static final String MARGIN_TOP = "margin_top";
	public static final String TAKE_ORDER = "take_order";
	/**
	 * CHANGEADD through IMAGE_PATH, and REDIRECT_TYPE below, lack final, so any code may reassign
	 * them; a sender and a receiver then match only if both read the field after the same
	 * assignment.
	 */
	public static String CHANGEADD = "changeadd";
	public static String CHANGEADD_Select = "changeadd_select";
	public static String CHANGEADD_ID = "changeadd_id";
	public static String PATH = "path";
	public static String URL = "url";
	public static String IMAGE_PATH = "image_path";
	// 标识需要跳转第三页
	public static final String CHANGE = "change";
	/**
	 * CITY and AREA are separate keys, so a city value and an area value can travel in one Intent
	 * without overwriting each other.
	 */
	public static final String CITY = "city";
	public static final String AREA = "area";
	public static final String FORGET = "forget";
	public static final String STORELIST="store_list";
	public static String REDIRECT_TYPE = "redirect_type";
	public static final String ACTIVITY_ID = "activity_id";
	// 商品的图片url
	public static final String PRODUCT_IMG_URL = "product_img_url";
	public static final String EXCHANGE = "exchange";
	public static final String ACTIVITY_NAME = "activity_name";
	public static final String ENCYCLOPEDIA = "encyclopedia";
	public static final String PRODUCT_DATA_ARTICAL = "product_data_artical";

	// 从商品详情页跳转到购物车的标记
	public static final String SHOPCAR_FROM_PRODUCT = "shopcar_from_product";
	
	public static final String BANNER_TITLE = "banner_title";
	public static final String BANNER_ID = "banner_id";
	/**
	 * The value store_id differs from STORELIST's store_list, so a single store id and a store
	 * list never collide in the same extras.
	 */
	public static final String STORE_ID = "store_id";
	public static final String ENCYC_URL = "encyc_url";
}
