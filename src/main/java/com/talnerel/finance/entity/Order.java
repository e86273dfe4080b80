package com.talnerel.finance.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单 (orderlist.php), parsed with Gson: the field names are the reply's keys.
 * detail holds the order's products as OrderProduct objects.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String order_number = "";
	private String create_time = "";
	private String pay_time = "";
	private String total_money = "";
	private List<OrderProduct> detail = new ArrayList<OrderProduct>();

	public String getId() {
		return id;
	}

	public String getOrder_number() {
		return order_number;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getPay_time() {
		return pay_time;
	}

	public String getTotal_money() {
		return total_money;
	}

	public List<OrderProduct> getDetail() {
		return detail;
	}
}
