/*
 * Shows the overview of one tax-planning case, with four section rows and an apply button. Each
 * row opens TaxPlanCaseDetail on a fixed page index from 0 to 3 through the "index" extra. The
 * apply button opens ApplyActivity with TYPE_APPLY_TAX as its "type" extra.
 */
package com.talnerel.finance;

import android.content.Intent;

import com.talnerel.finance.base.BaseActivity;

public class TaxPlanCaseActivity extends BaseActivity {

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.tax_plan);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.rt_plan_bg).setOnClickListener(this);
		findViewById(R.id.rt_plan_before).setOnClickListener(this);
		findViewById(R.id.rt_plan_after).setOnClickListener(this);
		findViewById(R.id.rt_plan_conclusion).setOnClickListener(this);
		findViewById(R.id.tv_apply).setOnClickListener(this);
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		// Row ids map to detail pages in order (background 0, before 1, after 2, conclusion 3);
		// these must match the child order of the detail screen's ViewFlipper and its
		// updateContent cases.
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_apply:
			startActivity(new Intent(this, ApplyActivity.class)
					.putExtra("type", ApplyActivity.TYPE_APPLY_TAX));
			break;
		case R.id.rt_plan_bg:
			startActivity(new Intent(this, TaxPlanCaseDetail.class).putExtra(
					"index", 0));
			break;
		case R.id.rt_plan_before:
			startActivity(new Intent(this, TaxPlanCaseDetail.class).putExtra(
					"index", 1));
			break;
		case R.id.rt_plan_after:
			startActivity(new Intent(this, TaxPlanCaseDetail.class).putExtra(
					"index", 2));
			break;
		case R.id.rt_plan_conclusion:
			startActivity(new Intent(this, TaxPlanCaseDetail.class).putExtra(
					"index", 3));
			break;
		default:
			break;
		}
	}
}
