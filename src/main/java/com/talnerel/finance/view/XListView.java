package com.talnerel.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnerel.finance.R;

/**
 * ListView with a load-more footer (layout xlistview_footer). The footer reads "查看更多"; tapping
 * it, or scrolling to the end of the list, calls IXListViewListener.onLoadMore once until the next
 * setPullLoadEnable or setAdapter. It has no pull-to-refresh: its callers turn it off.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Receives the refresh and load-more requests. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;

	// footer
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		View footerView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mPullLoading = false;
		updateFooter();
		super.setAdapter(adapter);
	}

	/** There is no pull-to-refresh header, so there is nothing to turn on or off. */
	public void setPullRefreshEnable(boolean enable) {
	}

	/** Shows ("查看更多") or hides the load-more footer. Also ends a load in progress. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/** Asks the listener for more rows, as a tap on the footer does, unless loading is off or running. */
	public void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		updateFooter();
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateFooter() {
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			return;
		}
		mFooterContent.setVisibility(View.VISIBLE);
		mFooterProgressBar.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
		mFooterHintView.setText(mPullLoading ? R.string.xlistview_header_hint_loading
				: R.string.xlistview_footer_hint_normal);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll by the user that comes to rest with the footer in view asks for more rows.
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null && getCount() > 0
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
