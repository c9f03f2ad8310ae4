package com.cyroren.ttlc.model.mall.product.bean;

import java.io.Serializable;

/**
 * One article of a product's infos.
 */
public class ProductData implements Serializable {

	private static final long serialVersionUID = 1L;
}
