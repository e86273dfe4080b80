/*
 * Holds one goods or cart entry as plain strings that callers fill with setters and read back with
 * getters. Every String field starts as "", so a value that was never set reads as empty rather
 * than null. The others list nests further Product entries of the same shape.
 */
package com.talnerel.finance.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 产品 / 购物车商品: filled with setters from goodlist, cart_action and cart_pay replies */
public class Product implements Serializable {

	/**
	 * Fixed at 1L; changing it makes Java deserialization reject instances written with the old
	 * value.
	 */
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String goodsNo = "";
	private String classId = "";
	private String name = "";
	/**
	 * The price fields stay as the text that was set, so callers must parse them before doing any
	 * arithmetic.
	 */
	private String price = "";
	private String priceFace = "";
	private String currentPrice = "";
	private String supplierId = "";
	private String cityId = "";
	private String stock = "";
	private String validMax = "";
	private String validMin = "";
	private String detailC = "";
	private String detailV = "";
	private String detailN = "";
	private String state = "";
	private String imgUrl = "";
	private String unit = "";
	private String tcbDetail = "";
	/**
	 * number starts at 0 and ischecked at false until their setters are called.
	 */
	private int number;
	private boolean ischecked;
	private String carId = "";
	/**
	 * Starts as an empty list, so getOthers returns a list even when setOthers was never called.
	 */
	private List<Product> others = new ArrayList<Product>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceFace() {
		return priceFace;
	}

	public void setPriceFace(String priceFace) {
		this.priceFace = priceFace;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public void setValidMax(String validMax) {
		this.validMax = validMax;
	}

	public void setValidMin(String validMin) {
		this.validMin = validMin;
	}

	public String getDetailC() {
		return detailC;
	}

	public void setDetailC(String detailC) {
		this.detailC = detailC;
	}

	public String getDetailV() {
		return detailV;
	}

	public void setDetailV(String detailV) {
		this.detailV = detailV;
	}

	public String getDetailN() {
		return detailN;
	}

	public void setDetailN(String detailN) {
		this.detailN = detailN;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getTcbDetail() {
		return tcbDetail;
	}

	public void setTcbDetail(String tcbDetail) {
		this.tcbDetail = tcbDetail;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public List<Product> getOthers() {
		return others;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes the caller makes to that list
	 * show through getOthers; passing null replaces the empty default with null.
	 */
	public void setOthers(List<Product> others) {
		this.others = others;
	}
}
