/*
 * The two base classes share this code through the Callback interface they both implement.
 * newQueue and newLoadingDialog make each screen's queue and dialog. post sends a form POST: on
 * success it hides the loading dialog and passes the body to onSuccessResponse, and on error it
 * calls onFailureResponse only. accept checks the reply's "no" status. Constant.dialogShow is
 * shared across screens, so at most one failure dialog is open at a time.
 */
package com.talnerel.finance.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talnerel.finance.LoginActivity;
import com.talnerel.finance.R;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.utils.UtilsLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The request machinery that BaseActivity and BaseFragment share.
 */
class Requests {

	interface Callback {
		boolean onSuccessResponse(String jsonString);

		void onFailureResponse();

		/**
		 * In the interface so post and accept can dismiss the caller's dialog without knowing
		 * whether the caller is an activity or a fragment.
		 */
		void hideLoading();
	}

	static RequestQueue newQueue(Context context) {
		// The application context is passed, so the queue keeps no reference to the screen through
		// this argument.
		return Volley.newRequestQueue(context.getApplicationContext());
	}

	static ProgressDialog newLoadingDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.net_loading));
		// Back dismisses the dialog, but the request keeps running and its reply is still
		// delivered.
		dialog.setCancelable(true);
		return dialog;
	}

	/** POSTs the map as form fields to the server address + path. */
	static void post(RequestQueue queue, String path, final Map<String, String> map, final Callback callback) {
		// Trailing slashes of the base and leading slashes of the path are stripped and one "/" is
		// put between them, so "x/" plus "//a.php" gives "x/a.php".
		String url = Constant.serverUrl.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
		UtilsLog.i("talnerel_jrapp", url + " " + map);
		StringRequest request = new StringRequest(StringRequest.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						callback.hideLoading();
						// The boolean from onSuccessResponse is ignored here; it matters only to
						// subclasses that call super.
						callback.onSuccessResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailureResponse();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley form-encodes this map as the POST body.
				return map;
			}
		};
		queue.add(request);
	}

	/** true when "no" is "1"; otherwise shows the failure, hides the loading dialog and gives false. */
	static boolean accept(final Context context, String jsonString, Callback callback) {
		try {
			JSONObject jobj = new JSONObject(jsonString);
			// getString throws JSONException when "no" is missing; that case and a body that
			// cannot be parsed go to the catch and still return false with the dialog hidden.
			String no = jobj.getString("no");
			if (no.equals("1")) {
				return true;
			}
			// The flag is cleared before the dialog shows and set back only in the button
			// handlers; since the dialog cannot be cancelled, its button is the only way to reset
			// the flag.
			if (Constant.dialogShow) {
				Constant.dialogShow = false;
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.alert_title)
						.setCancelable(false);
				if (no.equals("-4")) {
					// For "-4", isLogin is cleared and the button opens LoginActivity.
					Constant.isLogin = false;
					builder.setMessage("老板，请登录").setPositiveButton(R.string.alert_positive,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									context.startActivity(new Intent(context, LoginActivity.class));
									Constant.dialogShow = true;
								}
							});
				} else {
					// The message is passed through Utils.URLDecoder before display; a missing
					// "msg" gives "" to decode.
					builder.setMessage(Utils.URLDecoder(jobj.optString("msg"))).setPositiveButton(
							R.string.alert_positive, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Constant.dialogShow = true;
								}
							});
				}
				builder.create().show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached for failure statuses and parse errors alike.
		callback.hideLoading();
		return false;
	}
}
