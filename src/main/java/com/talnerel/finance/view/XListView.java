package com.talnerel.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnerel.finance.R;

/**
 * ListView with a load-more footer (layout xlistview_footer) and a pull-to-refresh header (layout
 * xlistview_header). The footer reads "查看更多"; tapping it, or scrolling to the end of the list,
 * calls IXListViewListener.onLoadMore once until the next stopLoadMore, setPullLoadEnable or
 * setAdapter. Pulling the list down at its top past the header's height calls onRefresh once until
 * stopRefresh.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Receives the refresh and load-more requests. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;

	// header
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private float mLastY = -1;

	// footer
	private LinearLayout mFooterView;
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
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mPullLoading = false;
		updateFooter();
		super.setAdapter(adapter);
	}

	/** Turns pull-to-refresh on or off; while off the header stays hidden. */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
		updateHeader(false);
	}

	/** Shows ("查看更多") or hides the load-more footer. Also ends a load in progress. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		updateFooter();
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
			updateHeader(false);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			updateFooter();
		}
	}

	/** Text shown under the header hint, e.g. the time of the last refresh. */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public boolean isPullLoadEnable() {
		return mEnablePullLoad;
	}

	public boolean isPullRefreshEnable() {
		return mEnablePullRefresh;
	}

	public View getFooterView() {
		return mFooterView;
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

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderHeight(headerContentHeight());
		updateHeader(false);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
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

	private void updateHeader(boolean ready) {
		if (mPullRefreshing) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(ready ? 180 : 0);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintView.setText(ready ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private int headerContentHeight() {
		int h = mHeaderContent.getHeight();
		if (h <= 0) {
			h = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
		}
		return h;
	}

	private int headerHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight() + (int) (deltaY / PULL_RATIO));
				updateHeader(headerHeight() > headerContentHeight());
				setSelection(0);
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && headerHeight() > 0) {
				if (headerHeight() > headerContentHeight()) {
					startRefresh();
				} else {
					setHeaderHeight(0);
					updateHeader(false);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll by the user that comes to rest with the footer in view asks for more rows.
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null && getCount() > 0
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
