/*
 * Hosts the report screens as fragments inside R.id.ll_content, starting with the one named by the
 * "type" extra and then swapping the finance, tax and analysis fragments as their tabs are tapped.
 * Each tab press detaches the others and attaches the chosen one, creating it only on first use,
 * so a fragment keeps its state while hidden. The tools fragment exists only when the screen opens
 * with type 4 and is detached by the first tab press. The fragment fields are package-visible;
 * FinanceLiRunFragment reads tabFinanceFragment to update its title and month.
 */
package com.talnerel.finance;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;

public class FinanceTabActivity extends BaseActivity {

	TextView tv_tab_finance;
	TextView tv_tab_tax;
	TextView tv_tab_analyze;
	FragmentManager fragmentManager;
	/**
	 * Null until the finance tab is first shown, so code outside this class cannot count on it
	 * existing.
	 */
	TabFinanceFragment tabFinanceFragment;
	TabTaxListFragment tabTaxListFragment;
	TabAnalyzeFragment tabAnalyzeFragment;
	TabToolsFragment tabToolsFragment;
	
	private int type = 1;//intent传值 1是财报 2是申报 3是分析 4是工具
	/**
	 * Passed on to the analysis fragment; -1 means the extra was absent.
	 */
	private int btnType = -1;

	@Override
	public void initView() {
		setContentView(R.layout.finance_report_fragment_container);
		tv_tab_finance = (TextView) findViewById(R.id.tab_finance);
		tv_tab_tax = (TextView) findViewById(R.id.tab_tax);
		tv_tab_analyze = (TextView) findViewById(R.id.tab_analyze);
		fragmentManager = getFragmentManager();
		tv_tab_finance.setOnClickListener(this);
		tv_tab_analyze.setOnClickListener(this);
		tv_tab_tax.setOnClickListener(this);

		// An unknown type adds no fragment and commits an empty transaction, leaving the container
		// blank.
		type = getIntent().getIntExtra("type", 1);
		btnType = getIntent().getIntExtra("btnType", -1);
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (type) {
		case 1:
			tabFinanceFragment = new TabFinanceFragment();
			transaction.add(R.id.ll_content, tabFinanceFragment);
			// performClick runs the listener registered above, which is this activity, so the
			// chosen tab gets its selected icon and colour as if tapped.
			tv_tab_finance.performClick();
			break;
		case 2:
			tabTaxListFragment = new TabTaxListFragment();
			transaction.add(R.id.ll_content, tabTaxListFragment);
			tv_tab_tax.performClick();
			break;
		case 3:
			tabAnalyzeFragment = new TabAnalyzeFragment();
			transaction.add(R.id.ll_content, tabAnalyzeFragment);
			tv_tab_analyze.performClick();
			break;
		case 4:
			// 工具: no report tab is marked
			tabToolsFragment = new TabToolsFragment();
			transaction.add(R.id.ll_content, tabToolsFragment);
			break;
		default:
			break;
		}
		
		transaction.commit();
	}

	/**
	 * The tabs are not saved with the screen: initView adds them anew whenever it is created, so
	 * restored copies would stay under the new ones.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.remove("android:fragments");
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Detached on every press and never reattached here, so the tools view disappears once any
		// tab is used.
		if (tabToolsFragment != null) {
			transaction.detach(tabToolsFragment);
		}
		switch (id) {
		case R.id.tab_finance:
			// Only the pressed tab gets its highlighted icon and the title_bar colour; the other
			// two go back to their normal icons and home_text.
			tv_tab_finance.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_reportform_fiance_pre), null, null);
			tv_tab_tax.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_reportform_tax_nor), null, null);
			tv_tab_analyze.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_reportform_anaylsis), null, null);
			tv_tab_finance.setTextColor(getResources().getColor(R.color.title_bar));
			tv_tab_tax.setTextColor(getResources().getColor(R.color.home_text));
			tv_tab_analyze.setTextColor(getResources().getColor(R.color.home_text));
			if (tabTaxListFragment != null) {
				transaction.detach(tabTaxListFragment);
			}
			if (tabAnalyzeFragment != null) {
				transaction.detach(tabAnalyzeFragment);
			}
			// Attach reuses the fragment kept since it was detached; add runs only the first time
			// this tab is chosen.
			if (tabFinanceFragment != null) {
				transaction.attach(tabFinanceFragment);
			}else{
				tabFinanceFragment = new TabFinanceFragment();
				transaction.add(R.id.ll_content, tabFinanceFragment);
			}
			break;
		case R.id.tab_tax:
			tv_tab_finance.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_reportform_fiance_nor), null, null);
			tv_tab_tax.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_reportform_tax_pre), null, null);
			tv_tab_analyze.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_reportform_anaylsis), null, null);
			tv_tab_finance.setTextColor(getResources().getColor(R.color.home_text));
			tv_tab_tax.setTextColor(getResources().getColor(R.color.title_bar));
			tv_tab_analyze.setTextColor(getResources().getColor(R.color.home_text));
			if (tabFinanceFragment != null) {
				transaction.detach(tabFinanceFragment);
			}
			if (tabAnalyzeFragment != null) {
				transaction.detach(tabAnalyzeFragment);
			}
			if (tabTaxListFragment != null) {
				transaction.attach(tabTaxListFragment);
			}else{
				tabTaxListFragment = new TabTaxListFragment();
				transaction.add(R.id.ll_content, tabTaxListFragment);
			}
			break;
		case R.id.tab_analyze:
			tv_tab_finance.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_reportform_fiance_nor), null, null);
			tv_tab_tax.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_reportform_tax_nor), null, null);
			tv_tab_analyze.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_reportform_anaylsis_pre), null, null);
			tv_tab_finance.setTextColor(getResources().getColor(R.color.home_text));
			tv_tab_tax.setTextColor(getResources().getColor(R.color.home_text));
			tv_tab_analyze.setTextColor(getResources().getColor(R.color.title_bar));
			if (tabFinanceFragment != null) {
				transaction.detach(tabFinanceFragment);
			}
			if (tabTaxListFragment != null) {
				transaction.detach(tabTaxListFragment);
			}
			if (tabAnalyzeFragment != null) {
				transaction.attach(tabAnalyzeFragment);
			}else {
				tabAnalyzeFragment = new TabAnalyzeFragment();
				transaction.add(R.id.ll_content, tabAnalyzeFragment);
			}
			
			// btnType reaches the analysis fragment only when the screen opened on that tab with
			// the extra set; it is written on every analysis press, after the fragment is attached
			// or created.
			if(type == 3 && btnType!= -1)
				tabAnalyzeFragment.btnType  = btnType;
			break;
		}
		// Ids other than the three tabs still commit, carrying only the tools detach.
		transaction.commit();
	}
}
