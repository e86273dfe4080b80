/*
 * Stand-in for the SlidingMenu library: a side menu on the left, behind the activity's content.
 * attachToActivity moves the activity's content into this view, setMenu inflates the menu layout
 * behind it, and toggle() opens the menu (the content slides aside and the menu shows beside it) or
 * closes it, calling the OnOpenedListener / OnClosedListener. There is no drag gesture; a tap on
 * the slid-aside content closes the menu. findViewById finds views of the menu as well as of the
 * content. The mode, touch mode, fade and shadow setters do nothing; the behind offset (the part of
 * the content left in view while open) sizes the menu.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	/** Menu on the left of the content (the only side this stand-in draws). */
	public static final int LEFT = 0;

	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** attachToActivity style: wrap the activity's content view (below the title bar). */
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;
	private boolean menuShowing;
	private int behindOffset;
	private OnOpenedListener onOpenedListener;
	private OnClosedListener onClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		menuFrame.setVisibility(GONE);
		contentFrame = new FrameLayout(context);
		addView(menuFrame);
		addView(contentFrame);
	}

	/** Puts the activity's content view inside this menu and this menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			contentFrame.addView(child);
		}
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, true);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void showMenu() {
		if (menuShowing) {
			return;
		}
		menuShowing = true;
		menuFrame.setVisibility(VISIBLE);
		placeContent();
		if (onOpenedListener != null) {
			onOpenedListener.onOpened();
		}
	}

	private void showContent() {
		if (!menuShowing) {
			return;
		}
		menuShowing = false;
		menuFrame.setVisibility(GONE);
		placeContent();
		if (onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchModeAbove) {
	}

	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		requestLayout();
	}

	public void setFadeDegree(float fadeDegree) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void placeContent() {
		int shift = menuShowing ? menuWidth() : 0;
		contentFrame.setTranslationX(shift);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		contentFrame.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		menuFrame.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		menuFrame.layout(0, 0, menuFrame.getMeasuredWidth(), b - t);
		contentFrame.layout(0, 0, r - l, b - t);
		placeContent();
	}

	/** While the menu is open, a touch on the content that is still in view closes the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return menuShowing && onContent(ev.getX());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!menuShowing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && onContent(ev.getX())) {
			showContent();
		}
		return true;
	}

	private boolean onContent(float x) {
		float left = contentFrame.getLeft() + contentFrame.getTranslationX();
		return x >= left && x < left + contentFrame.getWidth();
	}
}
