package com.talnerel.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper that tells its OnFlipListener whenever it moves to the next or previous child,
 * whether the move comes from a caller or from automatic flipping.
 */
public class NotifiableViewFlipper extends ViewFlipper {

	/** Called after the flipper has moved; getDisplayedChild() already gives the new child. */
	public interface OnFlipListener {
		void onShowPrevious(NotifiableViewFlipper flipper);

		void onShowNext(NotifiableViewFlipper flipper);
	}

	private OnFlipListener onFlipListener;

	public NotifiableViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFlipListener(OnFlipListener onFlipListener) {
		this.onFlipListener = onFlipListener;
	}

	@Override
	public void showNext() {
		super.showNext();
		if (onFlipListener != null) {
			onFlipListener.onShowNext(this);
		}
	}

	@Override
	public void showPrevious() {
		super.showPrevious();
		if (onFlipListener != null) {
			onFlipListener.onShowPrevious(this);
		}
	}
}
