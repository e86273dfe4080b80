package com.talnerel.finance.base;

import android.app.Activity;

import com.talnerel.finance.entity.City;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Constant {

	/** 服务器地址: the backend on this machine, or the one that the system property talnerel.server names */
	public static String serverUrl = System.getProperty("talnerel.server", "http://127.0.0.1:8090/");

	public static String userName = "";
	public static String currentUserName = "";
	public static boolean isLogin = false;
	public static Set<String> users = new HashSet<String>();

	public static List<City> cities = new ArrayList<City>();
	public static String currentCityName = "北京";
	public static String currentCityId = "11099";
	public static String currentAreaName = "";
	public static String currentAreaId = "";

	/** 月份 yyyyMM */
	public static String currentMonth = "";
	public static String lastMonthManage = "";
	public static String currentDate = "";

	public static List<Activity> activityList = new ArrayList<Activity>();
	/** true while a failure dialog may show */
	public static boolean dialogShow = true;
	/** 0: 未支付 1: 支付成功 2: 支付失败 */
	public static int payFlag = 0;

	public static int localVersion;
	public static String Channel;
}
