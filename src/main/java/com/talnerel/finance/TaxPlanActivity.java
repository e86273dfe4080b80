/*
 * Shows a tax-planning intro screen that stacks five fixed images into a vertical container and
 * opens a full image view for whichever one is tapped. Each image gets its own listener holding
 * its index, which is passed on as the "position" extra; back closes the screen and the next
 * button opens the case overview.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnerel.finance.base.BaseActivity;

public class TaxPlanActivity extends BaseActivity {

	LinearLayout mContainer = null;
	/**
	 * Display order of the stacked images; an image's index here is the "position" sent when it is
	 * tapped.
	 */
	int[] imgId = { R.drawable.img_apply_safetax, R.drawable.img_apply_bg,
			R.drawable.img_apply_before, R.drawable.img_apply_after,
			R.drawable.img_apply_conclusion };

	@Override
	public void initView() {
		setContentView(R.layout.activity_tax_plan);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		findViewById(R.id.bt_next).setOnClickListener(this);
		mContainer = (LinearLayout) findViewById(R.id.container);
		//填充题图片
		for (int i = 0; i < imgId.length; i++) {
			ImageView imageView = new ImageView(this);
			// setPadding takes raw pixels, so this spacing does not scale with screen density.
			imageView.setPadding(17, 16, 17, 16);
			imageView.setImageResource(imgId[i]);
			// Each listener keeps its own copy of i, so tapping the fourth image sends position 3.
			imageView.setOnClickListener(new MyOnClickListener(i));
			mContainer.addView(imageView);
		}
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_next:
			startActivity(new Intent(this, TaxPlanCaseActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Starts TaxImgActivity with the index given at construction as the "position" extra.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		private int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TaxPlanActivity.this,
					TaxImgActivity.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}

	}
}
