package com.cyroren.ttlc.bean;

import java.io.Serializable;

/**
 * The products of a committed order.
 */
public class CommitOrderList implements Serializable {

	private static final long serialVersionUID = 1L;
}
