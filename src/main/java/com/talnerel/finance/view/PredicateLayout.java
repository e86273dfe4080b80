/*
 * Flows its children left to right and wraps to a new row when the next child would overflow the
 * width. onMeasure and onLayout walk the children with the same wrap rule and the same spacing, so
 * the positions match the measured size. Gone children are skipped in both passes. The
 * layout-params overrides make every child carry MarginLayoutParams, which both passes cast to.
 */
package com.talnerel.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row whenever the next child would not fit
 * in the remaining width, like words wrapping in a paragraph. Used for the city buttons and the
 * transfer material tags.
 */
public class PredicateLayout extends ViewGroup {

	/** Gap between two children in a row, and between two rows, in pixels. */
	private int horizontalSpacing;
	private int verticalSpacing;

	public PredicateLayout(Context context) {
		super(context);
		init(context);
	}

	public PredicateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PredicateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 8dp rounded to pixels, used for both gaps; for example, density 2 gives 16px.
		int gap = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
		horizontalSpacing = gap;
		verticalSpacing = gap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an unspecified width there is no limit, so every child stays on a single row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// Children are measured with unbounded height, so each one takes its natural height.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		int x = 0;
		int rowHeight = 0;
		int height = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, childHeightSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > 0 test keeps a child that is wider than maxWidth at the start of its own
			// row. Example: maxWidth 300, children 120 wide, spacing 12: x goes 132, then 264; the
			// third child gives 264 + 120 > 300 and wraps.
			if (x > 0 && x + w > maxWidth) {
				height += rowHeight + verticalSpacing;
				x = 0;
				rowHeight = 0;
			}
			x += w;
			// widest is taken before the trailing spacing is added, so the last gap in a row is
			// not counted as width.
			widest = Math.max(widest, x);
			x += horizontalSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
		// Adds the last row, which the wrap test never closes.
		height += rowHeight;

		int width = widest + getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the same rule as onMeasure, shifted by the left padding, so rows break at the same
		// children when the final width equals the measured one.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w + horizontalSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new MarginLayoutParams((MarginLayoutParams) p);
		}
		return new MarginLayoutParams(p);
	}

	/**
	 * Rejecting other params makes addView convert them through
	 * generateLayoutParams(LayoutParams), so the MarginLayoutParams casts in both passes succeed.
	 */
	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
