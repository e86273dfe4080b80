/*
 * Runs the finance-report tab, which holds four child report pages backed by
 * FinanceManagementReportFragment, FinanceFuZhaiFragment, FinanceLiRunFragment and
 * FinanceCashFragment. onCreateView wires the header and tab views to this fragment and takes the
 * month once from Constant.currentDate. It then re-highlights whichever report is showing and adds
 * the management report as the first page. pressEvent shows the chosen report in one child
 * transaction while hiding the others. It sends the month to that report's mHandler only when the
 * month differs from the matching update*Date field. showDialog stores a picked month and pushes
 * it to the visible report, and setView resets all four tab labels before one is highlighted.
 */
package com.talnerel.finance;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerel.finance.base.BaseFragment;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.utils.UtilsLog;

import java.util.Calendar;

public class TabFinanceFragment extends BaseFragment {
	private TextView tv_management_report;
	private TextView tv_property_form;
	private TextView tv_profit_form;
	private TextView tv_cash_form;
	public TextView tv_title;
	private ImageView iv_share;
	private ImageView iv_management_report;
	private ImageView iv_property_form;
	private ImageView iv_profit_form;
	private ImageView iv_cash_form;

	private ImageButton jizhangIB;

	private View view;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private FinanceLiRunFragment mfinanceLiRunFragment;
	private FinanceManagementReportFragment managementReportFragment;
	private FinanceFuZhaiFragment mfinanceFuZhaiFragment;
	private FinanceCashFragment mFinanceCashFragment;

	public String searchDate;// 查询日期
	public String updateManagementDate;//各页面已加载数据的日期
	/**
	 * updatePropertyDate tracks FinanceFuZhaiFragment, updateProfitDate tracks
	 * FinanceLiRunFragment and updateCashDate tracks FinanceCashFragment. Each is rewritten in
	 * pressEvent at the moment a reload message goes to its report.
	 */
	public String updatePropertyDate ;
	public String updateProfitDate;
	public String updateCashDate;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tab_finance, null);
		jizhangIB=(ImageButton)view.findViewById(R.id.jizhang);
			jizhangIB.setOnClickListener(this);
		// The jizhang button is shown only when Constant.userName equals this fixed name. For any
		// other name, null included, it is removed with GONE.
		if ("demouser01".equals(Constant.userName)) {
			jizhangIB.setVisibility(View.VISIBLE);
		}else {
			jizhangIB.setVisibility(View.GONE);
		}
		// Out of a demo (not logged in), the label leaves it for the tourist screen.
		TextView loginOutDemo = (TextView) view.findViewById(R.id.tv_login_out_demo);
		loginOutDemo.setOnClickListener(this);
		loginOutDemo.setVisibility(Constant.isLogin ? View.GONE : View.VISIBLE);
		tv_management_report = (TextView) view
				.findViewById(R.id.tv_management_report);
		tv_property_form = (TextView) view.findViewById(R.id.tv_property_form);
		tv_profit_form = (TextView) view.findViewById(R.id.tv_profit_form);
		tv_cash_form = (TextView) view.findViewById(R.id.tv_cash_form);
		iv_management_report = (ImageView) view
				.findViewById(R.id.iv_management_report);
		iv_property_form = (ImageView) view.findViewById(R.id.iv_property_form);
		iv_profit_form = (ImageView) view.findViewById(R.id.iv_profit_form);
		iv_cash_form = (ImageView) view.findViewById(R.id.iv_cash_form);
		tv_title = (TextView) view.findViewById(R.id.tv_finance_title);
		iv_share = (ImageView) view.findViewById(R.id.iv_share);

		view.findViewById(R.id.back).setOnClickListener(this);
		tv_title.setOnClickListener(this);
		tv_management_report.setOnClickListener(this);
		tv_property_form.setOnClickListener(this);
		tv_profit_form.setOnClickListener(this);
		tv_cash_form.setOnClickListener(this);
		// The reports are this tab's own children, so when the tab is attached again they come
		// back in its new view.
		fragmentManager = getChildFragmentManager();
		// All four load dates start equal to searchDate, so the first switch to any existing
		// report sends no reload. When Constant.currentDate is empty, they and searchDate stay
		// null. Constant.currentDate is taken only the first time: when the tab is attached
		// again, the reports keep their month. A six-character "201503" titles as "报表-2015.03".
		if (searchDate == null && !Utils.isEmpty(Constant.currentDate)) {
			searchDate = Constant.currentDate;
			updateManagementDate = searchDate;
			updatePropertyDate = searchDate;
			updateProfitDate = searchDate;
			updateCashDate = searchDate;
		}
		// The title is rebuilt from searchDate on each view creation, so a re-attached tab shows
		// the month it kept. A null value or one of another length leaves the layout's text.
		if (searchDate != null && searchDate.length()==6) {
			tv_title.setText("报表" + "-" + searchDate.substring(0, 4) + "."
					+ searchDate.substring(4));
		}
		// The label of the report shown is highlighted, also in the new view of a re-attach.
		TextView[] labels = { tv_management_report, tv_property_form, tv_profit_form, tv_cash_form };
		ImageView[] marks = { iv_management_report, iv_property_form, iv_profit_form, iv_cash_form };
		Fragment[] reports = { managementReportFragment, mfinanceFuZhaiFragment, mfinanceLiRunFragment, mFinanceCashFragment };
		// The three arrays line up by index, so a shown report at index i lights labels[i] and
		// marks[i] after setView clears all four. On the very first creation every report is still
		// null, so nothing is highlighted here.
		for (int i = 0; i < reports.length; i++) {
			if (reports[i] != null && !reports[i].isHidden()) {
				setView();
				labels[i].setTextColor(getResources().getColor(R.color.form_or_pic));
				marks[i].setVisibility(View.VISIBLE);
			}
		}
		// The management report is the default page and is added once. Later view creations find
		// it non-null and skip this step.
		if (managementReportFragment == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			managementReportFragment = new FinanceManagementReportFragment();
			managementReportFragment.searchDate = searchDate;
			fragmentTransaction.add(R.id.fl_group, managementReportFragment);
			fragmentTransaction.commit();
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		// Every case queues its steps on this one transaction, which the commit at the end
		// applies. Cases that only start an activity or open the dialog commit it empty.
		fragmentTransaction = fragmentManager.beginTransaction();
		switch (id) {
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.tv_login_out_demo:
			Utils.exit();
			getActivity().startActivity(new Intent(getActivity(),TouristActivity.class));
			break;
		case R.id.jizhang:
			startActivity(new Intent(getActivity(), ApplyJiZhangActivity.class));
			break;
		case R.id.tv_finance_title:
			showDialog();
			break;
		case R.id.tv_management_report:// 经营报表
			// setView greys every label and hides every marker first, so this case then highlights
			// only its own tab. Swapping the two steps would clear the highlight.
			setView();
			tv_management_report.setTextColor(getResources().getColor(
					R.color.form_or_pic));
			iv_management_report.setVisibility(View.VISIBLE);
			if (mfinanceFuZhaiFragment != null) {
				fragmentTransaction.hide(mfinanceFuZhaiFragment);
			}
			if (mfinanceLiRunFragment != null) {
				fragmentTransaction.hide(mfinanceLiRunFragment);
			}
			if (mFinanceCashFragment != null) {
				fragmentTransaction.hide(mFinanceCashFragment);
			}
			if (managementReportFragment != null) {
				// The month is copied into the report before the check, and a message goes out
				// only when it differs from the month last recorded. For example, "201502"
				// recorded against "201503" sends "201503" and records it. TextUtils.equals treats
				// two nulls as equal, so with no month yet nothing is sent.
				managementReportFragment.searchDate = searchDate;
				fragmentTransaction.show(managementReportFragment);
				if (!TextUtils.equals(updateManagementDate, searchDate)) {
					updateManagementDate = searchDate;
					Message msg = new Message();
					msg.obj = searchDate;
					managementReportFragment.mHandler.sendMessage(msg);
				}
				
			} else {
				// A report made here gets the month only through its field and is not messaged.
				// Its update field is not touched.
				managementReportFragment = new FinanceManagementReportFragment();
				managementReportFragment.searchDate = searchDate;
				fragmentTransaction.add(R.id.fl_group, managementReportFragment);
				fragmentTransaction.show(managementReportFragment);
			}
			break;
		case R.id.tv_property_form:// 资产负债表
			setView();
			tv_property_form.setTextColor(getResources().getColor(
					R.color.form_or_pic));
			iv_property_form.setVisibility(View.VISIBLE);
			if (managementReportFragment != null) {
				fragmentTransaction.hide(managementReportFragment);
			}
			if (mfinanceLiRunFragment != null) {
				fragmentTransaction.hide(mfinanceLiRunFragment);
			}
			if (mFinanceCashFragment != null) {
				fragmentTransaction.hide(mFinanceCashFragment);
			}
			if (mfinanceFuZhaiFragment != null) {
				mfinanceFuZhaiFragment.searchDate = searchDate;
				fragmentTransaction.show(mfinanceFuZhaiFragment);
				if (!TextUtils.equals(updatePropertyDate, searchDate)) {
					updatePropertyDate = searchDate;
					Message msg = new Message();
					msg.obj = searchDate;
					// what tells the handler which message this is: the property report gets 1,
					// the profit and cash reports get 2, and the management report keeps the
					// default 0.
					msg.what = 1;
					mfinanceFuZhaiFragment.mHandler.sendMessage(msg);
				}
				
			} else {
				mfinanceFuZhaiFragment = new FinanceFuZhaiFragment();
				mfinanceFuZhaiFragment.searchDate = searchDate;
				fragmentTransaction.add(R.id.fl_group, mfinanceFuZhaiFragment);
				fragmentTransaction.show(mfinanceFuZhaiFragment);
			}
			break;
		case R.id.tv_profit_form:// 利润表
			setView();
			tv_profit_form.setTextColor(getResources().getColor(
					R.color.form_or_pic));
			iv_profit_form.setVisibility(View.VISIBLE);
			if (managementReportFragment != null) {
				fragmentTransaction.hide(managementReportFragment);
			}
			if (mfinanceFuZhaiFragment != null) {
				fragmentTransaction.hide(mfinanceFuZhaiFragment);
			}
			if (mFinanceCashFragment != null) {
				fragmentTransaction.hide(mFinanceCashFragment);
			}
			if (mfinanceLiRunFragment != null) {
				mfinanceLiRunFragment.searchDate = searchDate;
				fragmentTransaction.show(mfinanceLiRunFragment);
				// The same rule applies here: only a month different from updateProfitDate is
				// sent, and it is recorded as it goes out.
				if (!TextUtils.equals(updateProfitDate, searchDate)) {
					updateProfitDate = searchDate;
					Message msg = new Message();
					msg.obj = searchDate;
					msg.what = 2;
					mfinanceLiRunFragment.mHandler.sendMessage(msg);
				}
				
			} else {
				mfinanceLiRunFragment = new FinanceLiRunFragment();
				mfinanceLiRunFragment.searchDate = searchDate;
				fragmentTransaction.add(R.id.fl_group, mfinanceLiRunFragment);
				fragmentTransaction.show(mfinanceLiRunFragment);
			}
			break;
		case R.id.tv_cash_form:// 现金表
			setView();
			tv_cash_form.setTextColor(getResources().getColor(
					R.color.form_or_pic));
			iv_cash_form.setVisibility(View.VISIBLE);
			if (managementReportFragment != null) {
				fragmentTransaction.hide(managementReportFragment);
			}
			if (mfinanceFuZhaiFragment != null) {
				fragmentTransaction.hide(mfinanceFuZhaiFragment);
			}
			if (mfinanceLiRunFragment != null) {
				fragmentTransaction.hide(mfinanceLiRunFragment);
			}
			if (mFinanceCashFragment != null) {
				mFinanceCashFragment.searchDate = searchDate;
				fragmentTransaction.show(mFinanceCashFragment);
				// The cash report is also sent what 2, and only when updateCashDate differs from
				// the month.
				if (!TextUtils.equals(updateCashDate, searchDate)) {
					updateCashDate = searchDate;
					Message msg = new Message();
					msg.obj = searchDate;
					msg.what = 2;
					mFinanceCashFragment.mHandler.sendMessage(msg);
				}
				
			} else {
				mFinanceCashFragment = new FinanceCashFragment();
				mFinanceCashFragment.searchDate = searchDate;
				fragmentTransaction.add(R.id.fl_group, mFinanceCashFragment);
				fragmentTransaction.show(mFinanceCashFragment);
			}
			break;
		default:
			break;
		}
		fragmentTransaction.commit();
	}

	/**
	 * Asks for a year and month, starting on today and capped at it. Because the dialog is not
	 * cancelable, only its two buttons close it.
	 */
	public void showDialog() {
		// 读取当前日期
		Calendar cal = Calendar.getInstance();
		// 初始化日期选择器
		final DatePickerDialog dpd = new DatePickerDialog(
				getActivity(), null, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		dpd.setTitle("请选择年月");
		dpd.setCancelable(false);
		dpd.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 读取选择的日期
						DatePicker datePicker = dpd.getDatePicker();
						int year = datePicker.getYear();
						// Months come back 0 to 11, so one is added and single digits are padded.
						// For example, December gives index 11, then "12", so year 2015 makes
						// "201512" and the title "报表-2015.12".
						int monthOfYear = datePicker.getMonth() + 1;
						String m = "";
						if (monthOfYear >= 10) {
							m = Integer.toString(monthOfYear);
						} else {
							m = "0" + Integer.toString(monthOfYear);
						}
						searchDate = Integer.toString(year) + m;
						// 通知当前显示的报表按新日期刷新
						Message msg = new Message();
						msg.obj = searchDate;
						if (managementReportFragment != null
								&& managementReportFragment.isVisible()) {//布局显示时才加载
							managementReportFragment.mHandler
									.sendMessage(msg);
						}
						if (mfinanceFuZhaiFragment != null
								&& mfinanceFuZhaiFragment.isVisible()) {
							msg.what = 1;
							mfinanceFuZhaiFragment.mHandler
									.sendMessage(msg);
						}
						if (mfinanceLiRunFragment != null
								&& mfinanceLiRunFragment.isVisible()) {
							msg.what = 2;
							mfinanceLiRunFragment.mHandler
									.sendMessage(msg);
						}
						if (mFinanceCashFragment != null
								&& mFinanceCashFragment.isVisible()) {
							msg.what = 2;
							mFinanceCashFragment.mHandler
							.sendMessage(msg);
						}
						UtilsLog.i("talnerel_jrapp", searchDate);
						// The title is set after the reports are messaged, using the unpadded year
						// and the padded month string.
						tv_title.setText("报表" + "-" + year + "." + m);
					}
				});
		dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消按钮，如果不需要可以不写
					}
				});
		// 隐藏日期选择器中的第三列
		((ViewGroup) ((ViewGroup) dpd.getDatePicker().getChildAt(0))
				.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
		dpd.getDatePicker().setSpinnersShown(true);
		dpd.getDatePicker().setMaxDate(cal.getTimeInMillis()); // 最大为今天
		dpd.show();
	}

	/**
	 * Puts all four tabs in the unselected look: satisfaction_evaluate colour and INVISIBLE
	 * markers that keep their space. Callers highlight one tab right after calling this.
	 */
	private void setView() {

		tv_management_report.setTextColor(getResources().getColor(
				R.color.satisfaction_evaluate));
		iv_management_report.setVisibility(View.INVISIBLE);
		tv_property_form.setTextColor(getResources().getColor(
				R.color.satisfaction_evaluate));
		iv_property_form.setVisibility(View.INVISIBLE);
		tv_profit_form.setTextColor(getResources().getColor(
				R.color.satisfaction_evaluate));
		iv_profit_form.setVisibility(View.INVISIBLE);
		tv_cash_form.setTextColor(getResources().getColor(
				R.color.satisfaction_evaluate));
		iv_cash_form.setVisibility(View.INVISIBLE);
	}
}
