/*
 * Lists request parameter names; VERSION sends its value under the key code, the same string as
 * JsonKey.CODE.
 */
package com.cyroren.ttlc.util;

public interface RequestParamConfig {
	String VERSION = "code";
	
	String NAME = "name";
	
	String PAGE = "page";
	
	String ORDER = "order";
	
	String COMMODITY_ID = "commodityId";
	//分类请求ID
	String FID = "fid";
	//商品排序
	String SORT = "sort";
	String PRINCIPAL = "principal";
	//商品请求
	String GOODS = "buyInfo";
}
