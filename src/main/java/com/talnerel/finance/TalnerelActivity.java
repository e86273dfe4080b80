/*
 * Runs at startup before the main tabs open. It reads isFirst (default true) and businesspass_app
 * from the "userInfo" preferences, and records the version code and channel meta-data in Constant.
 * A returning user with saved credentials is logged in with flag 0, which chains into the area
 * request with flag 1; that reply fills Constant.cities and opens TabActivity. Any other start
 * waits two seconds in gotoMain. On a first run without a stored id it makes the first-open
 * request with flag 2, which stores the returned app_uid and opens UserGuideActivity. Because flag
 * selects both the parameters and how a reply is read, it must be set before each buildHttpParams
 * call.
 */
package com.talnerel.finance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.City;
import com.talnerel.finance.entity.District;
import com.talnerel.finance.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalnerelActivity extends BaseActivity {

	private boolean isFirst;
	private String businesspass_app;
	/**
	 * flag decides both the parameters put into mMap and the reply branch; 2 adds no parameters
	 * beyond those of the superclass.
	 */
	private int flag = 0;// 0,1,2 0:检查账户 1:获取市区列表 2:业务员pass
							
	private String userName;
	private String passWord;
	List<District> subDistricts = null;
	List<District> distincts;

	/**
	 * The two lists are rebuilt as the area reply is parsed.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.talnerel);
		SharedPreferences sharedPre = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		isFirst = sharedPre.getBoolean("isFirst", true);
		businesspass_app =sharedPre.getString("businesspass_app", "");
		initQueue(this);

		// 获取版本号和渠道信息
		try {
			PackageManager packageManager = getApplicationContext().getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			Constant.localVersion = packageInfo.versionCode;
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
			// When the channel key is absent, value is null and String.valueOf stores the text
			// "null". If metaData itself is null, the catch block leaves Constant.Channel unset.
			Object value = ai.metaData.get("BaiduMobAd_CHANNEL");
			Constant.Channel = String.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isFirst) {
			gotoMain();
		} else {
			userName = sharedPre.getString("username", "");
			passWord = sharedPre.getString("password", "");
			// Saved credentials missing on a later start lead to gotoMain, which opens TabActivity
			// after the delay.
			if (Utils.isEmpty(userName) || Utils.isEmpty(passWord)) {
				gotoMain();
			} else {
				flag = 0;
				buildHttpParams();
				volleyRequest("app/accounting/login.php", mMap);
			}
		}
	}
	public void gotoMain() {
		// The two-second wait runs on a new thread, and finish is called there after the branch,
		// whichever branch ran.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
					if (isFirst) { // 判断是否是第一次打开客户端
						// On a first run with a stored businesspass_app, no request is sent and no
						// screen is started before finish.
						if (Utils.isEmpty(businesspass_app)) {
							flag = 2;
							buildHttpParams();
							volleyRequest("app_first_open.php",mMap, false);
						}
					} else {
						startActivity(new Intent(TalnerelActivity.this,TabActivity.class));
					}
					finish();

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		if (flag == 0) {
			mMap.put("username", userName);
			mMap.put("passwd", passWord);
		} else if (flag == 1) {
			mMap.put("username", userName);
		}
	}
	@Override
	public boolean onSuccessResponse(String jsonString) {
		try {
			JSONObject jobj = new JSONObject(jsonString);
			String no = jobj.getString("no");
			if (no.equals("1")) {
				// flag changes to 1 before buildHttpParams, so the area request carries only the
				// username.
				if (flag == 0) {
					flag = 1;
					buildHttpParams();
					volleyRequest("app/accounting/phase2/get_area.php",mMap);
					Constant.userName = userName;
					Constant.isLogin = true;
					Constant.currentUserName = Constant.userName;
				} else if (flag == 2) {
					JSONObject data = jobj.getJSONObject("data");
					String app_uid = data.getString("app_uid");
					SharedPreferences sharedPre = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPre.edit();
					editor.putString("businesspass_app", app_uid);
					editor.commit();
					startActivity(new Intent(this, UserGuideActivity.class));
				} else if (flag == 1) { // 获取省、市、区
					// The list is cleared first so a repeated load does not add duplicate cities.
					Constant.cities.clear();
					
					// Provinces are flattened away, and only cities reach Constant.cities, each
					// with its own districts. For example, two provinces with 3 and 2 cities give
					// 5 City entries.
					JSONArray provinceArray = jobj.getJSONArray("data");
					for (int i = 0; i < provinceArray.length(); i++) {
						
						JSONArray cityArray = provinceArray.getJSONObject(i).getJSONArray("son_city");
						
						for (int j = 0; j < cityArray.length(); j++) {
							City c = new City();
							c.setName(cityArray.getJSONObject(j).getString("name"));
							c.setId(cityArray.getJSONObject(j).getString("id"));
							
							// A new list is made for each city so that cities do not share
							// district lists.
							distincts = new ArrayList<District>();
							
							JSONArray districtArray = cityArray.getJSONObject(j).getJSONArray("son_country");
							
							for (int k = 0; k < districtArray.length(); k++) {
								District d = new District();
								d.setName(districtArray.getJSONObject(k).getString("name"));
								d.setId(districtArray.getJSONObject(k).getString("id"));
								distincts.add(d);
							}
							c.setSon_country(distincts);
							Constant.cities.add(c);
						}
					}
					startActivity(new Intent(this,TabActivity.class));
				}
			} else {
				// Any reply whose "no" is not "1" opens UserGuideActivity on a first run and
				// TabActivity otherwise, whatever flag was.
				if (isFirst) {
					startActivity(new Intent(this, UserGuideActivity.class));
				} else {
					startActivity(new Intent(this, TabActivity.class));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every reply, including one that fails JSON parsing, finishes this activity.
		finish();
		return true;
	}
	@Override
	public void onFailureResponse() {
		// A failed request goes the same way as starting without credentials: the delayed gotoMain
		// path.
		gotoMain();
	}
}
