/*
 * Centralizes the JSON field names the client reads from server responses, as String constants
 * grouped into nested interfaces by kind of record. CODE, MESSAGE and DATA sit at the top level.
 * Each nested group repeats common names such as id, name and icon, so one record kind can change
 * without touching the others. The values are compile-time literals, so Java copies them into the
 * classes that use them, and changing a value needs those classes recompiled too.
 */
package com.cyroren.ttlc.net;

public interface ParserJsonKey {
	public static final String CODE = "code";
	public static final String MESSAGE = "message";
	public static final String DATA = "data";

	public interface ProductGridKey {
		public static final String ID = "id";
		/**
		 * GOOD_EVA reads the commentNum field, the same string that ProductInfoKey.GOOD_COMMENT
		 * and StoreDetailListKey.GOOD_COMMENT hold.
		 */
		public static final String GOOD_EVA = "commentNum";
		public static final String IMG_URL = "icon";
		public static final String NAME = "name";
		public static final String PRAISE = "praiseNum";
		public static final String PRICE = "price";
		public static final String SOLD = "salenum";
		public static final String STOCK = "stock";
		public static final String STORE = "store";
	}

	public interface Searchkey {
		public static final String STORE_LIST = "stores";
		public static final String PRODUCT_LIST = "products";
		public static final String BAIKE_LIST = "baikes";
		public static final String IMG_URL = "icon";
		public static final String STORE = "store";
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String TYPE = "type";
		/**
		 * JSON keys match exactly and case-sensitively, so the constant's value, vedio, and not
		 * its name decides which field is read.
		 */
		public static final String VIDEO = "vedio";
		public static final String CONTENT = "content";
	}

	public interface EvaKey {
		public static final String PRODUCT_NAME = "productName";
		/**
		 * SCORE reads the star field here and in the other groups that define it, while the POINT
		 * constants read score, a different field.
		 */
		public static final String SCORE = "star";
		public static final String STORE_NAME = "storeName";
		public static final String EVA_COMMENTED = "commented";
		public static final String EVA_LIST = "comments";
	}

	public interface EvaListKey {
		public static final String ID = "id";
		public static final String CONTENT = "content";
		public static final String SCORE = "star";
		public static final String TIME = "createTime";
		/**
		 * USER_NAME reads the mobile field, the same string that PHONE holds in ProductStoreKey,
		 * AddrKey and StoreListKey.
		 */
		public static final String USER_NAME = "mobile";
	}

	public interface HomeKey {
		public static final String BANNER = "carousels";
		public static final String RECOMMEND = "recommends";
	}

	public interface HomeBannerKey {
		public static final String TITLE = "title";
		public static final String IMG_URL = "image";
		public static final String ID = "id";
	}

	public interface HomeRecommendKey {
		public static final String IMG_URL = "icon";
		public static final String STORE = "store";
		public static final String NAME = "name";
		public static final String ID = "id";
		 public static final String PRICE = "price";
		 public static final String STOCK = "stock";
		 public static final String SOLD = "salenum";
		public static final String STORE_NAME = "storeName";
	}

	public interface ProductInfoKey {
		//注意与infos中重复的字段
		public static final String ID = "id";	
		/**
		 * Inside ProductInfoKey the simple name CODE resolves to this member, not to the outer
		 * ParserJsonKey.CODE, although both hold the same string.
		 */
		public static final String CODE = "code";
		public static final String IMG_ARRAY = "images";
		public static final String IMG_URL = "icon";
		public static final String INTRO = "introduction";
		public static final String SALENUM = "salenum";
		public static final String GOOD_COMMENT = "commentNum";
		public static final String PRAISE = "praiseNum";	
		public static final String COLLECT = "collected";
		/**
		 * NORM reads standard and STANDARD reads norms, and StoreDetailListKey.STANDARD also reads
		 * norms, so choose a constant by its value.
		 */
		public static final String NORM = "standard";
		public static final String STANDARD = "norms";
		public static final String NAME = "name";
		/**
		 * POINT reads score, as it does in PointMallKey and PointMallDetailKey; ratings use star
		 * instead.
		 */
		public static final String POINT = "score";
		public static final String PRICE = "price";
		public static final String STOCK = "stock";
		public static final String STOREID = "storeId";
		public static final String STORENAME = "storeName";
		public static final String DATA_LIST = "infos";
		
	}

	public interface PointMallKey {
		public static final String IMG_URL = "icon";
		public static final String NAME = "name";
		public static final String ID = "id";
		public static final String PRICE = "price";
		public static final String POINT = "score";
	}

	public interface PointMallDetailKey {
		public static final String IMG_URL = "icon";
		public static final String NAME = "name";
		public static final String ID = "id";
		public static final String PRICE = "price";
		public static final String IMG_ARRAY = "images";
		public static final String INTRO = "introduction";
		public static final String POINT = "score";
	}

	public interface ProductStoreKey {
		public static final String NAME = "name";
		public static final String ID = "id";
		public static final String ADDR = "location";
		public static final String LAT = "latitude";
		public static final String LNG = "longitude";
		public static final String PHONE = "mobile";
		/**
		 * LAT, LNG and DISTANCE hold the same strings as the URLString store parameters of those
		 * names, so the request parameter and the response field use the same word.
		 */
		public static final String DISTANCE = "distance";
		public static final String PRICE = "price";
		public static final String SOLD = "salenum";
		public static final String SCORE = "star";
		public static final String EVA_COUNT = "totalComment";
		public static final String STOCK = "stock";
	}

	public interface ProductDataKey {
		public static final String ID = "id";
		public static final String TYPE = "type";
		/**
		 * URL reads the vedio field, the same string that Searchkey.VIDEO holds.
		 */
		public static final String URL = "vedio";
		public static final String CONTENT = "content";
		public static final String TITLE = "title";
		public static final String TIME = "createTime";
	}

	public interface ClassKey {
		public static final String ID = "id";
		public static final String NAME = "name";
	}

	public interface AddrKey {
		public static final String ID = "id";
		public static final String CUSTOMER_ID = "customerId";
		public static final String PROVINCE = "province";
		public static final String CITY = "city";
		public static final String LOCATION = "location";
		public static final String POST_ID = "postalcode";
		public static final String PHONE = "mobile";
		public static final String DEFAULTED = "defaulted";
		public static final String NAME = "name";
		public static final String CITY_ID = "cityId";
	}

	/**
	 * Declared without public, but a member interface of an interface is implicitly public and
	 * static, so this group is as visible as the others and its fields are still public static
	 * final.
	 */
	interface StoreListKey {
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String PHONE = "mobile";
		public static final String ADDR = "location";
		public static final String LAT = "latitude";
		public static final String LNG = "longitude";
		public static final String ICON = "icon";
		public static final String SCORE = "star";
		public static final String DISTANCE = "distance";
		public static final String EVA_COUNT = "totalComment";
		public static final String COLLECT = "collected";
	}

	/**
	 * Also implicitly public and static; PRAISE, SOLD and GOOD_COMMENT hold the same strings as
	 * ProductGridKey's PRAISE, SOLD and GOOD_EVA.
	 */
	interface StoreDetailListKey {
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String IMG_URL = "icon";
		public static final String PRICE = "price";
		public static final String STANDARD = "norms";
		public static final String STOCK = "stock";
		public static final String SOLD = "salenum";
		public static final String PRAISE = "praiseNum";
		public static final String GOOD_COMMENT = "commentNum";
	}
}
