package com.talnerel.finance.utils;

import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talnerel.finance.TalnerelApplication;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.Upgrade;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查更新: asks the server for the newest version and posts the answer to the handler given by
 * TalnerelApplication. The message's what is 1 for the automatic check at start (an Upgrade shows
 * the dialog only when it is newer) and 2 for the check asked for in the settings (which also says
 * when there is nothing new); its obj is the Upgrade, or null when the check failed.
 */
public class UpdateManager {

	/** 最新版本接口 */
	private static final String PATH = "app/accounting/phase2/get_version.php";
	/** 自动检查 */
	private static final int CHECK_AUTO = 1;
	/** 手动检查 */
	private static final int CHECK_MANUAL = 2;

	private Handler mHandler;
	private RequestQueue mQueue;

	public UpdateManager(Handler handler) {
		mHandler = handler;
	}

	/** 启动时的自动检查 */
	public void checkForUpDate() {
		checkForUpDate(true);
	}

	/**
	 * @param auto true for the automatic check (what 1), false for the one asked for in the
	 *            settings (what 2)
	 */
	public void checkForUpDate(boolean auto) {
		final int what = auto ? CHECK_AUTO : CHECK_MANUAL;
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(TalnerelApplication.getAppContext());
		}
		final Map<String, String> map = new HashMap<String, String>();
		map.put("username", Constant.userName == null ? "" : Constant.userName);
		map.put("system", "0");

		String url = Constant.serverUrl.replaceAll("/+$", "") + "/" + PATH;
		UtilsLog.i("talnerel_jrapp", url + " " + map);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						send(what, parse(response));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						send(what, null);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		mQueue.add(request);
	}

	/**
	 * {"no":"1","data":{"content":"1.0","download_url":"http://host/path.apk"}} gives an Upgrade.
	 * Anything else gives null.
	 */
	private static Upgrade parse(String json) {
		try {
			JSONObject jobj = new JSONObject(json);
			if (!"1".equals(jobj.optString("no"))) {
				return null;
			}
			JSONObject data = jobj.getJSONObject("data");
			Upgrade upgrade = new Upgrade();
			upgrade.content = data.getString("content");
			upgrade.download_url = data.getString("download_url");
			return upgrade;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void send(int what, Upgrade upgrade) {
		if (mHandler == null) {
			return;
		}
		Message msg = mHandler.obtainMessage(what, upgrade);
		mHandler.sendMessage(msg);
	}
}
