package com.talnerel.finance.entity;

import java.io.Serializable;

/**
 * 订单中的商品 (Order.detail), parsed with Gson. shopcartid is the cart line that addorder.php takes.
 */
public class OrderProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productName = "";
	private String price = "";
	private String unit = "";
	private String shopcartid = "";

	public String getProductName() {
		return productName;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getShopcartid() {
		return shopcartid;
	}
}
