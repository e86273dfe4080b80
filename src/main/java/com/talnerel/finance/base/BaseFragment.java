/*
 * Gives fragments the same machinery as BaseActivity: pressEvent receives click ids, and
 * volleyRequest lazily builds a queue from the host activity, shows the loading dialog when one
 * exists and the fragment is added, then posts through Requests. Reply handling first checks
 * getActivity, because a reply can arrive after the fragment is detached. onDestroyView dismisses
 * the dialog. Unlike BaseActivity, this class never calls initView itself.
 */
package com.talnerel.finance.base;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.talnerel.finance.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every tab and page: the same click and request machinery as BaseActivity.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, Requests.Callback {

	protected RequestQueue mQueue;
	protected Map<String, String> mMap;
	protected ProgressDialog mLoadingDialog;

	@Override
	public void onDestroyView() {
		hideLoading();
		super.onDestroyView();
	}

	/**
	 * Nothing here calls it; a subclass calls it from its own onCreateView when needed.
	 */
	public void initView(View view, LayoutInflater inflater) {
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
		// getActivity must be non-null here, because newLoadingDialog calls getString on it.
		mLoadingDialog = Requests.newLoadingDialog(getActivity());
	}

	public void hideLoading() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public void buildHttpParams() {
		mMap = new HashMap<String, String>();
	}

	/** Drops the replies of this page's requests still pending, so none is read as a later one's. */
	public void cancelRequests() {
		if (mQueue != null) {
			// The filter accepts each request, so every pending request in this fragment's queue
			// is cancelled, and Volley delivers neither listener for a cancelled request.
			mQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
		}
	}

	public void volleyRequest(String path, Map<String, String> map) {
		volleyRequest(path, map, true);
	}

	public void volleyRequest(String path, Map<String, String> map, boolean showLoading) {
		if (mQueue == null) {
			// The fragment must be attached, because newQueue calls getApplicationContext on this
			// context.
			initQueue(getActivity());
		}
		// isAdded keeps the dialog from showing for a fragment that is not attached.
		if (showLoading && mLoadingDialog != null && isAdded()) {
			mLoadingDialog.show();
		}
		Requests.post(mQueue, path, map, this);
	}

	@Override
	public boolean onSuccessResponse(String jsonString) {
		if (getActivity() == null) {
			// Once detached, no dialog can be built, so the reply counts as not accepted and a
			// subclass calling super skips it.
			return false;
		}
		return Requests.accept(getActivity(), jsonString, this);
	}

	@Override
	public void onFailureResponse() {
		hideLoading();
		// The Toast needs a context, so a detached fragment shows only the hidden dialog.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}
}
