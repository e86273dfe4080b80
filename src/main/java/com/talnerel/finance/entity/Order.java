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

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getTotal_money() {
		return total_money;
	}

	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

	public List<OrderProduct> getDetail() {
		return detail;
	}

	public void setDetail(List<OrderProduct> detail) {
		this.detail = detail;
	}
}
