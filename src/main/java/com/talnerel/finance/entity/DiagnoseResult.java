package com.talnerel.finance.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 财务诊断结果: the lines of the diagnosis (desc) and its chart (imgUrl), parsed with Gson
 * and passed to DiagnoseResultActivity as the "diagnoseResult" extra.
 */
public class DiagnoseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<String> desc = new ArrayList<String>();
	private String imgUrl = "";

	public ArrayList<String> getDesc() {
		return desc;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
