/*
 * Pages through the sections of a case in a ViewFlipper, driven by horizontal fling gestures
 * instead of buttons. The field index tracks the shown child and must move in step with every
 * showNext or showPrevious call, since updateContent uses it to set the title and light one of
 * four dots. The start page comes from the "index" extra, and total, read from the flipper's child
 * count, caps forward movement.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talnerel.finance.base.BaseActivity;

/**
 * 案例的详细介绍
 */
public class TaxPlanCaseDetail extends BaseActivity implements
		OnGestureListener {

	private ViewFlipper mViewFlipper;
	/**
	 * Zero-based page shown in the flipper; kept between 0 and total - 1 by onFling.
	 */
	private int index;
	private int total;
	private ImageView iv_dot1;
	private ImageView iv_dot2;
	private ImageView iv_dot3;
	private ImageView iv_dot4;
	private TextView tv_title;

	private GestureDetector mGestureDetector;

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.tax_plan_case_detail);
		mViewFlipper = (ViewFlipper) findViewById(R.id.vf_plan);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.iv_apply).setOnClickListener(this);
		// This activity passes itself as the OnGestureListener, so flings reach onFling below.
		mGestureDetector = new GestureDetector(this);
		// Read after setContentView, once the flipper's children exist; with four pages total is
		// 4, so the last reachable index is 3.
		total = mViewFlipper.getChildCount();
		tv_title = (TextView) findViewById(R.id.title);
		iv_dot1 = (ImageView) findViewById(R.id.iv_dot1);
		iv_dot2 = (ImageView) findViewById(R.id.iv_dot2);
		iv_dot3 = (ImageView) findViewById(R.id.iv_dot3);
		iv_dot4 = (ImageView) findViewById(R.id.iv_dot4);

		// Defaults to page 0 when the extra is missing.
		index = getIntent().getIntExtra("index", 0);
		// The flipper is set to the start page before the title and dots are updated, so both show
		// the same section.
		mViewFlipper.setDisplayedChild(index);
		updateContent(index);

	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_apply:
			startActivity(new Intent(this, ApplyActivity.class).putExtra("type",
					ApplyActivity.TYPE_APPLY_TAX));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch not consumed by a child view goes to the gesture detector, which calls back
		// onFling.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * A drag from x 300 to x 100 gives 200, which is above 0, so the next page slides in from the
	 * right; from 100 to 300 gives -200 and shows the previous page. At either end, or with no
	 * horizontal movement, nothing changes and false is returned.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1.getX() - e2.getX() > 0) {
			if (index < total - 1) {
				mViewFlipper.setInAnimation(this, R.anim.in_rightleft);
				mViewFlipper.setOutAnimation(this, R.anim.out_rightleft);
				mViewFlipper.showNext();
				index++;
				updateContent(index);
				return true;
			}
		} else if (e1.getX() - e2.getX() < 0) {
			if (index > 0) {
				mViewFlipper.setInAnimation(this, R.anim.in_leftright);
				mViewFlipper.setOutAnimation(this, R.anim.out_leftright);
				mViewFlipper.showPrevious();
				index--;
				updateContent(index);
				return true;
			}
		}
		return false;
	}

	/**
	 * Only indexes 0 to 3 have cases; any other value leaves the title and dots as they were. Each
	 * case marks exactly one dot with the _pre drawable and resets the other three.
	 */
	private void updateContent(int index) {
		switch (index) {
		case 0:
			tv_title.setText("案例背景");
			iv_dot1.setImageResource(R.drawable.icon_apply_dot_pre);
			iv_dot2.setImageResource(R.drawable.icon_apply_dot_nor);
			iv_dot3.setImageResource(R.drawable.icon_apply_dot_nor);
			iv_dot4.setImageResource(R.drawable.icon_apply_dot_nor);
			break;
		case 1:
			iv_dot1.setImageResource(R.drawable.icon_apply_dot_nor);
			iv_dot2.setImageResource(R.drawable.icon_apply_dot_pre);
			iv_dot3.setImageResource(R.drawable.icon_apply_dot_nor);
			iv_dot4.setImageResource(R.drawable.icon_apply_dot_nor);
			tv_title.setText("策划前");
			break;
		case 2:
			iv_dot1.setImageResource(R.drawable.icon_apply_dot_nor);
			iv_dot2.setImageResource(R.drawable.icon_apply_dot_nor);
			iv_dot3.setImageResource(R.drawable.icon_apply_dot_pre);
			iv_dot4.setImageResource(R.drawable.icon_apply_dot_nor);
			tv_title.setText("策划后");
			break;
		case 3:
			iv_dot1.setImageResource(R.drawable.icon_apply_dot_nor);
			iv_dot2.setImageResource(R.drawable.icon_apply_dot_nor);
			iv_dot3.setImageResource(R.drawable.icon_apply_dot_nor);
			iv_dot4.setImageResource(R.drawable.icon_apply_dot_pre);
			tv_title.setText("策划结论");
			break;
		default:
			break;
		}
	}

}
