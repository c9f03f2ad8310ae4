package com.cyroren.ttlc.model.mall.product.bean;

/**
 * An entry of ReqProductIntro's list; nothing reads its fields yet.
 */
public class ProductInfo {
}
