/*
 * Stand-in for the SwipeListView library: a ListView whose rows have a front view over a back view
 * (ids from the swipeFrontView / swipeBackView attributes, else R.id.front / R.id.back). Swiping a
 * row to the left slides its front view aside (translationX) to show the back view, leaving
 * swipeOffsetLeft pixels of the front in view; swiping right closes it. Taps on the front and back
 * views, and the start of a swipe, reach the BaseSwipeListViewListener.
 */
package com.fortysevendeg.android.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talnerel.finance.R;

import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {

	/** The action passed to onStartOpen: the row reveals its back view. */
	public static final int SWIPE_ACTION_REVEAL = 0;

	private int frontViewId = R.id.front;
	private int backViewId = R.id.back;
	private float offsetLeft;
	private BaseSwipeListViewListener listener;
	private final Set<Integer> opened = new HashSet<Integer>();
	private final int touchSlop;

	// the swipe in progress
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private View downFront;
	private float downTranslation;
	private boolean swiping;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (listener != null) {
				listener.onListChanged();
			}
		}
	};

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
			frontViewId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, frontViewId);
			backViewId = a.getResourceId(R.styleable.SwipeListView_swipeBackView, backViewId);
			offsetLeft = a.getDimension(R.styleable.SwipeListView_swipeOffsetLeft, 0);
			a.recycle();
		}
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	/** Width of the front view that stays in view when a row is open. */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (getAdapter() != null) {
			getAdapter().unregisterDataSetObserver(observer);
		}
		opened.clear();
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
	}

	private void closeAnimate(int position) {
		if (!opened.remove(position)) {
			return;
		}
		if (listener != null) {
			listener.onStartClose(position, false);
		}
		place(position);
		if (listener != null) {
			listener.onClosed(position, false);
		}
	}

	public void closeOpenedItems() {
		for (Integer position : opened.toArray(new Integer[0])) {
			closeAnimate(position);
		}
	}

	/** Binds the front/back clicks and the open state to the rows now on screen. */
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			View front = row.findViewById(frontViewId);
			View back = row.findViewById(backViewId);
			if (front != null) {
				front.setOnClickListener(clicks);
				front.setTranslationX(translationFor(getFirstVisiblePosition() + i - getHeaderViewsCount(), row));
			}
			if (back != null) {
				back.setOnClickListener(clicks);
			}
		}
	}

	private final OnClickListener clicks = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = getPositionForView(v) - getHeaderViewsCount();
			if (position < 0 || listener == null) {
				return;
			}
			if (v.getId() == frontViewId) {
				listener.onClickFrontView(position);
			} else {
				listener.onClickBackView(position);
			}
		}
	};

	private float translationFor(int position, View row) {
		return opened.contains(position) ? -Math.max(0, row.getWidth() - offsetLeft) : 0;
	}

	private View rowAt(int position) {
		return getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
	}

	private void place(int position) {
		View row = rowAt(position);
		View front = row == null ? null : row.findViewById(frontViewId);
		if (front != null) {
			front.setTranslationX(translationFor(position, row));
			if (listener != null) {
				listener.onMove(position, front.getTranslationX());
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			swiping = false;
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
			View row = downPosition < 0 ? null : rowAt(downPosition);
			downFront = row == null ? null : row.findViewById(frontViewId);
			downTranslation = downFront == null ? 0 : downFront.getTranslationX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			startSwipe(ev);
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		float dx = ev.getX() - downX;
		float openX = -Math.max(0, getWidth() - offsetLeft);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			downFront.setTranslationX(Math.max(openX, Math.min(0, downTranslation + dx)));
			if (listener != null) {
				listener.onMove(downPosition, downFront.getTranslationX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			boolean open = downFront.getTranslationX() < openX / 2;
			if (open && !opened.contains(downPosition)) {
				opened.add(downPosition);
				if (listener != null) {
					listener.onOpened(downPosition, false);
				}
			} else if (!open && opened.remove(downPosition)) {
				if (listener != null) {
					listener.onClosed(downPosition, false);
				}
			}
			place(downPosition);
			break;
		}
		return true;
	}

	/** true once the finger has moved sideways far enough over a row to swipe it. */
	private boolean startSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (swiping || downFront == null || Math.abs(dx) <= touchSlop
				|| Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
			return swiping;
		}
		swiping = true;
		requestDisallowInterceptTouchEvent(true);
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel); // the list itself must not scroll or click now
		cancel.recycle();
		if (listener != null) {
			if (opened.contains(downPosition)) {
				listener.onStartClose(downPosition, dx > 0);
			} else {
				listener.onStartOpen(downPosition, SWIPE_ACTION_REVEAL, dx > 0);
			}
		}
		return true;
	}
}
