/*
 * Each subclass builds its screen in initView, which onCreate calls after adding the activity to
 * Constant.activityList. Clicks on views that use this as listener arrive in pressEvent as the
 * view id. volleyRequest creates the queue lazily, shows the loading dialog if
 * initLoadProgressDialog ran, and posts through Requests; replies come back to onSuccessResponse
 * or onFailureResponse.
 */
package com.talnerel.finance.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.talnerel.finance.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every screen: builds the view in initView, hands clicks to pressEvent and sends the
 * screen's requests.
 */
public class BaseActivity extends Activity implements View.OnClickListener, Requests.Callback {

	protected RequestQueue mQueue;
	protected Map<String, String> mMap;
	protected ProgressDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Constant.activityList holds each live screen; onDestroy removes it again.
		Constant.activityList.add(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		Constant.activityList.remove(this);
		// Dismissing here keeps a showing dialog from outliving its window.
		hideLoading();
		super.onDestroy();
	}

	public void initView() {
	}

	@Override
	public void onClick(View v) {
		pressEvent(v.getId());
	}

	public void pressEvent(int id) {
	}

	public void initQueue(Context context) {
		mQueue = Requests.newQueue(context);
	}

	public void initLoadProgressDialog() {
		mLoadingDialog = Requests.newLoadingDialog(this);
	}

	public void hideLoading() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public void buildHttpParams() {
		// Gives a fresh map; subclasses fill mMap and pass it to volleyRequest.
		mMap = new HashMap<String, String>();
	}

	public void volleyRequest(String path, Map<String, String> map) {
		volleyRequest(path, map, true);
	}

	public void volleyRequest(String path, Map<String, String> map, boolean showLoading) {
		if (mQueue == null) {
			initQueue(this);
		}
		// No dialog appears unless initLoadProgressDialog was called first, and isFinishing keeps
		// it off a closing screen.
		if (showLoading && mLoadingDialog != null && !isFinishing()) {
			mLoadingDialog.show();
		}
		Requests.post(mQueue, path, map, this);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		// Subclasses call super and read the body only when this returns true, that is when "no"
		// is "1".
		return Requests.accept(this, jsonString, this);
	}

	@Override
	public void onFailureResponse() {
		hideLoading();
		Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
	}
}
