/*
 * Shows the message list for Constant.userName. With no network it renders the JSON cached under
 * "Message" plus the user name, but only when logged in, and sends no request. Otherwise it posts
 * the user name to the messages endpoint. A response the superclass accepts triggers the
 * "no_new_msg" broadcast, fills the list and refreshes the cache. A failed request falls back to
 * the same cache, and only when there is no usable cache does the superclass failure handling run.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.talnerel.finance.adapter.MessageAdapter;
import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {

	private ListView listView;
	private ImageView noneIv;
	private MessageAdapter adapter;
	private ACache mCache;
	private JSONObject cacheData;

	@Override
	public void initView() {
		setContentView(R.layout.message);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		noneIv = (ImageView) findViewById(R.id.none);

		initQueue(this);
		initLoadProgressDialog();

		mCache = ACache.get(this);
		// The offline branch returns before any request is built; when logged out or nothing is
		// cached, the list is left as laid out.
		if (!Utils.isNetworkAvailable(this)) {
			if (Constant.isLogin) {
				cacheData = mCache.getAsJSONObject("Message" + Constant.userName);
				if (cacheData != null) {
					getCacheData(cacheData);
				}
			}
			return;
		}

		buildHttpParams();
		volleyRequest("app/accounting/messages.php", mMap);
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		// The list is touched only when the superclass accepts the response; either way this
		// method returns true.
		if (super.onSuccessResponse(jsonString)) {
			sendBroadcast(new Intent().setAction("com.talnerel.finance.no_new_msg"));
			try {
				JSONObject jobj = new JSONObject(jsonString);
				JSONArray data = jobj.getJSONArray("data");
				// An empty "data" array hides the list and shows the placeholder image.
				if (data.length() == 0) {
					listView.setVisibility(View.GONE);
					noneIv.setVisibility(View.VISIBLE);
				} else {
					// The adapter is created once, so later successful responses in this activity
					// do not replace rows already shown.
					if (adapter == null) {
						adapter = new MessageAdapter(getLayoutInflater(), data);
						listView.setAdapter(adapter);
					}
				}
				if (Constant.isLogin) {
					// The whole response object is cached for thirty days (30 × ACache.TIME_DAY),
					// keyed per user; when logged out nothing is written.
					mCache.put("Message" + Constant.userName, jobj,ACache.TIME_DAY * 30);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public void onFailureResponse() {
		// The loading dialog is hidden first, then cached messages are shown if a logged-in user
		// has any.
		hideLoading();
		if (Constant.isLogin) {
			cacheData = mCache.getAsJSONObject("Message" + Constant.userName);
			if (cacheData != null) {
				getCacheData(cacheData);
			} else
				super.onFailureResponse();
		} else
			super.onFailureResponse();
	}

	/**
	 * Renders a cached response the same way as a live one, but without the broadcast or a cache
	 * write. A cached object lacking "data" only prints the JSONException.
	 */
	private void getCacheData(JSONObject jobj) {
		if (jobj != null) {
			try {
				JSONArray data = jobj.getJSONArray("data");
				if (data.length() == 0) {
					listView.setVisibility(View.GONE);
					noneIv.setVisibility(View.VISIBLE);
				} else {
					if (adapter == null) {
						adapter = new MessageAdapter(getLayoutInflater(), data);
						listView.setAdapter(adapter);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
