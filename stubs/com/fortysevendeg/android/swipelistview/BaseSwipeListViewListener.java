/*
 * Stand-in for the SwipeListView library's BaseSwipeListViewListener: the callbacks of a
 * SwipeListView, all empty; override the ones you need.
 */
package com.fortysevendeg.android.swipelistview;

public class BaseSwipeListViewListener {

	public void onOpened(int position, boolean toRight) {
	}

	public void onClosed(int position, boolean fromRight) {
	}

	/** The adapter's data changed. */
	public void onListChanged() {
	}

	/** The front view of the row at position has been moved to translation x. */
	public void onMove(int position, float x) {
	}

	/** A row starts opening; action is SwipeListView.SWIPE_ACTION_REVEAL. */
	public void onStartOpen(int position, int action, boolean right) {
	}

	public void onStartClose(int position, boolean right) {
	}

	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}

	public void onFirstListItem() {
	}

	public void onLastListItem() {
	}

	public void onChoiceChanged(int position, boolean selected) {
	}

	public void onChoiceEnded() {
	}

	public void onChoiceStarted() {
	}
}
