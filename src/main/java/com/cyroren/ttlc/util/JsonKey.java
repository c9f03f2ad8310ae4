/*
 * Groups the key strings used to read and build JSON objects exchanged with the server. CODE,
 * MESSAGE and DATA are the top-level keys, and each nested interface collects the field names for
 * one kind of record. Fields in an interface are implicitly public, static and final, and member
 * interfaces are implicitly public and static, so every key is reached as JsonKey.Group.NAME
 * without an instance. Keys in different groups may share a value, and inside ProductInfo two
 * pairs share one, so only the string itself decides which field is read.
 */
package com.cyroren.ttlc.util;

/**
 * 返回数据通用键值对
 */
public interface JsonKey {

	/*
	 *  返回数据中Json的键
	 */
	// 返回数据的标记
	String CODE = "code";
	// 返回的错误信息
	String MESSAGE = "message";
	// 返回的数据
	String DATA = "data";

	
	/**
	 * PASS, OPASS and NPASS map to three distinct strings, so all three can appear in one JSON
	 * object without overwriting each other.
	 */
	interface UserKey{
		 String ID = "id";
		 String USERNAME = "username";
		 String PASS = "password";
		 String OPASS = "pwdold";
		 String NPASS = "pwdnew";
		 String NAME = "name";
		 String MOBILE = "mobile";
		 String EMAIL = "email";
		 String SCORE = "score";
		 String AVATAR = "avatar";
		 String PRINCIPAL = "principal";
		 String TOKEN = "token";
		 String SMS = "smscode";
		 String TYPE = "type";
		 String COMMENT = "commentjson";
		 String CODEURL = "codeUrl";
		String PUSH = "pushKey";
	}
	
	interface HomeKey{
		String TUANGOUCARD = "tuangouCard";
		String ADVERTISING = "advertising";
		// 首页商品栏的数据
		String COMMODITYCARD = "commodityCard";
		// 分类滚动视图的数据
		String COMMODITYBANNER = "commodityBanner";
		// 首页客服联系方式
		String QQ = "qq";
		String WEIXIN = "weixin";
	}
	
	/**
	 * Here ICON maps to image and ID to commodityId, unlike ProductKey where they map to icon and
	 * id, so these records cannot be parsed with ProductKey's constants.
	 */
	interface TuanGouKey{
		String ICON = "image";
		String ID = "commodityId";
		String NAME = "commodityName";
		String PRICE = "price";
		String SALENUM = "salenum";
		String MARKET_PRICE = "oldPrice";
	}
	
	interface ProductKey{
		String ICON = "icon";
		String ID = "id";
		String NAME = "name";
		String PRICE = "price";
		String SALENUM = "salenum";
		String MARKET_PRICE = "marketPrice";
	}
	
	interface BannerKey{
		String IMAGE = "image";
		String ID = "id";
		String TARGETTYPE = "targetType";
		String TARGETID = "targetId";
		String CONTENT = "content";
	}
	
	interface AdvertisementKey {
		String IMAGE = "image";
		String ID = "id";
		String CONTENT = "content";
		String GOODSID = "goodsId";
	}
	
	/**
	 * NAME and STANDARD_CLASS both map to name, and STANDARD and NORM both map to norm, so either
	 * constant of a pair reads the same field; which object it applies to depends only on the JSON
	 * object it is used on.
	 */
	interface ProductInfo{
		String NAME = "name";
		String ID = "id";
		String ICON = "icon";
		String IMAGES = "images";
		String IMAGES_PATH = "path";
		String STORE_COUNT = "stock";
		String STANDARD = "norm";
		String REBATE = "discount";
		String PRICE = "price";
		String STANDARD_ITEM = "items";
		String STANDARD_NUM = "products";
		String STANDARD_VALUE = "value";
		String STANDARD_CLASS = "name";
		String MARKET_PRICE = "marketPrice";
		String COLLECT = "collected";
		String NORM = "norm";
		String COMMENT = "comment";
		String COMMENT_COMMENTS = "comments";
		String COMMENT_COUNT = "count";
		String COMMENT_PERCENT = "reputably";
		String COMMENT_STAR = "countStarScore";
	}

	/**
	 * PARENT_ID here is parent_id while CityListKey uses parentId; each spelling must match its
	 * own response exactly.
	 */
	interface ProductCategory{
		String ID = "id";
		String NAME = "name";
		String PARENT_ID = "parent_id";
		String GOODS_CLASS = "goods_class";//商品分类父类
		String SUB_CATEGORY = "subCategory";//商品分类子类
		String SUB = "sub";
		String BANNER = "rootBanner";//商品分类广告
	}

	interface SuggestKey{
		String TIME = "createTime";
		String TYPE = "type";
		String CONTENT = "content";
		String REPLY = "replay";
	}
	
	interface MyScoreKey{
		String ID = "id";
		String TIME = "createTime";
		String TYPE = "sourceType";
		String SCORE = "score";
	}
	
	interface MyExchangeKey{
		String ID = "id";
		String NAME = "productName";
		String SCORE = "score";
		String TIME = "createTime";
	}
	
	/**
	 * MESSAGE, CODE and DATA repeat the top-level values exactly, so reading a city-list response
	 * with either set gives the same result.
	 */
	interface CityListKey{
		String ID = "id";
		String NAME = "name";
		String PARENT_ID = "parentId";
		String MESSAGE = "message";
		String CODE = "code";
		String DATA = "data";
	}
	/**
	 * DEFAULT and ISDEFAULT are distinct strings, defaultAddress and defaulted, so they name two
	 * different JSON fields despite their similar names.
	 */
	interface AddressKey{
		String NAME = "name";
		String ID = "id";
		String CITYID = "cityId";// 相应的市对应的Id
		String AREAID = "areaId";// 地区的Id
		String MOBILE = "mobile";
		String REGION = "province";
		String CITY = "city";
		String DETAIL = "location";
		String ZIPCODE = "postalcode";
		String DEFAULT = "defaultAddress";
		String ISDEFAULT = "defaulted";
		String ADDRESSID = "addressId";
		String STATE = "state"; // 快递信息的实时状态
		String ADDRESS = "address"; // 收货地址
		String ADDRESSPKS = "addressPks"; // 地址的主键
	}
	
	interface MessageListKey{
		String ID = "id";
		String CONTENT = "content";
		String TIME = "pushTime";
		String SENDBY = "sendBy";
	}
	
	interface CategoryKey{
		String NAME = "name";
		String ITEMS = "items";
	}
	
	interface CategorySubBanner{
		String IMAGE_URL = "image";
		String ID = "id";
		String TARGET_TYPE = "targetType";
		String TARGET_ID = "targetId";
		String CONTENT = "content";
	}
	
	interface CategoryItemKey{
		String Name = "name";
		String ID = "id";
	}
	
	interface EncycKey{
		String ID = "id";
		String TITLE = "title";
		String TIME = "createTime";
		String VIDEO = "vedio";
		String FILE = "file";
		String FILENAME = "fileName";
		String TYPE = "type";
		String CONTENT = "content";
 		String COLLECT = "collected";
	}
	
	/**
	 * PRICE maps to allPrice while GOODPRICE maps to price, so the two price fields never collide
	 * within one object.
	 */
	interface MyOrderKey{
		String ID = "id";
		String NOTE = "remark";
		String PAY = "pay";
		String TIME = "createTime";
		String PRICE = "allPrice";
		String FREE = "costFreight";
		String STATE = "status";
		String CONTACT = "concat";
		String SHORTNAME = "shorName";
		String LOCATION = "location";
		String PAYSTATE = "payStatus";
		String GOOD = "appointments";
		String GOODNAME = "productName";
		String GOODID = "productId";
		String GOODNUM = "quantity";
		String GOODPRICE = "price";
		String GOODIMG = "picture";
		String GOODNORM = "norm";
		String RATENAME = "mbname";
		String RATECONTENT = "content";
		String ISEVALUATE = "isEvaluate";
		String APPID = "appointmentId";
		String NAME = "goodsName";
		String IMG = "image";
		String SIZE = "size";
		String PAGE = "page";
		String LOGISTICS = "logistics";
		String LOGNO = "logiNo";
		String ADDRNAME = "receiverName";
		String ADDRPHONE = "receiverMobile";
		String ADDRESS = "receiverAddress";
		String STOREMSG = "storeMsg";
		String STORENAME = "storeName";
		String APPJSON = "appointmentJson";
		
	}
	
	/**
	 * APPID has the same value as MyOrderKey.APPID, so either constant reads the same
	 * appointmentId field.
	 */
	interface RateKey{
		String CONTENT = "content";
		String PROVINCE = "province";
		String STAR = "star";
		String PROID = "productId";
		String PRONAME = "productName";
		String STOREID = "storeId";
		String APPID = "appointmentId";
	}
	
	/**
	 * Holds three sets of keys, split by the comments below: response fields, parameters for the
	 * app URL, and parameters for the ERP API; CODE here is resultcode, not the top-level code.
	 */
	interface OrderSearchKey{
		String INRO = "ProcessInfo";
		String ZONE = "acceptAddress";
		String TIME = "acceptTime";
		String LIST = "traces";
		String RESULT = "result";
		String REASON = "reason";
		String CODE = "resultcode";
		String ERROR = "error";
		// APP URL使用的参数
		String COM = "com";
		String V = "v";
		String METHOD = "method";
		String FORMAT = "format";
		String WAYBILL_NO = "Waybill_No";
		String REMARK = "remark";
		String UTIME = "Upload_Time";
		// ERP中API使用的参数
		String COMPANY = "company";
		String NO = "no";
		String TIMESTAMP = "timestamp";
		String APPKEY = "app_key";
		String SIGN = "sign";
		String USERID = "user_id";
		String PARAM = "param";
	}
}
