/*
 * Fragment version of the message list: the same cache-or-request flow, but run from onCreateView
 * with getActivity() as the context. Offline, it renders the cached JSON for "Message" plus
 * Constant.userName when logged in. Online, it posts the user name, broadcasts "no_new_msg" and
 * rebuilds the list from each response it accepts. Failures fall back to the cache and then to
 * BaseFragment handling.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.talnerel.finance.adapter.MessageAdapter;
import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {

	private ListView listView;
	private ImageView noneIv;
	private MessageAdapter adapter;
	private ACache mCache;
	private JSONObject cacheData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, and the same view is returned from both the
		// offline and online paths.
		View view = inflater.inflate(R.layout.message_fragment, null);
		listView = (ListView) view.findViewById(R.id.list);
		noneIv = (ImageView) view.findViewById(R.id.none);
		initQueue(getActivity());
		initLoadProgressDialog();

		mCache = ACache.get(getActivity());
		if (!Utils.isNetworkAvailable(getActivity())) {
			if (Constant.isLogin) {
				cacheData = mCache.getAsJSONObject("Message" + Constant.userName);
				if (cacheData != null) {
					getCacheData(cacheData);
				}
			}
			// With no network the request is skipped, and the view is returned showing cached data
			// or its initial layout.
			return view;
		}

		buildHttpParams();
		volleyRequest("app/accounting/messages.php", mMap);
		return view;
	}

	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		mMap.put("username", Constant.userName);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		if (super.onSuccessResponse(jsonString)) {
			getActivity().sendBroadcast(
					new Intent().setAction("com.talnerel.finance.no_new_msg"));
			try {
				JSONObject jobj = new JSONObject(jsonString);
				JSONArray data = jobj.getJSONArray("data");
				// Unlike the activity, each accepted response sets both visibilities. A list that
				// was hidden by an earlier empty result comes back when data arrives.
				if (data.length() == 0) {
					listView.setVisibility(View.GONE);
					noneIv.setVisibility(View.VISIBLE);
				} else {
					// A new adapter is built for every response with data, so the newest data
					// always replaces the rows shown.
					adapter = new MessageAdapter(getActivity()
							.getLayoutInflater(), data);
					listView.setAdapter(adapter);
					listView.setVisibility(View.VISIBLE);
					noneIv.setVisibility(View.GONE);
				}
				if (Constant.isLogin) {
					// The cache entry lasts 30 × ACache.TIME_DAY (thirty days) and is written only
					// while logged in.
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
		// hideLoading runs before the cache lookup, and base failure handling runs only when no
		// cached object exists.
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
	 * Cached data sets an adapter only if none exists yet, and it never makes a hidden list
	 * visible again.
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
						adapter = new MessageAdapter(getActivity()
								.getLayoutInflater(), data);
						listView.setAdapter(adapter);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
