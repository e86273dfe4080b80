/*
 * Runs the analysis tab by swapping three child pages inside fl_group through the child fragment
 * manager, showing one page and hiding the others. The pages are trend, the tax-plan tab (backed
 * by AnalyzeIntroductionFragment) and diagnose. onCreateView wires the back, title, tab, demo-exit
 * and jizhang views to this fragment and reads the month from Constant.currentDate into
 * searchDate. It then adds the trend page and clicks the tab chosen by the activity's btnType
 * extra. pressEvent switches over those view ids inside one transaction per call. showDialog
 * stores a picked year and month in searchDate and sends it to the page on screen through that
 * page's mHandler.
 */
package com.talnerel.finance;

import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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

public class TabAnalyzeFragment extends BaseFragment {

	private TextView tv_title;
	private TextView tv_trend;
	private TextView tv_tax_plan;
	private TextView tv_diagnose;
	private ImageView iv_share;
	private ImageView iv_trend;
	private ImageView iv_tax_plan;
	private ImageView iv_diagnose;

	private ImageButton jizhangIB;

	private View view;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private AnalyzeIntroductionFragment analyzeIntroductionFragment;
	private AnalyzeTrendFragment analyzeTrendFragment;
	private AnalyzeDiagnoseFragment analyzeDiagnoseFragment;

	private int requestType = 0;

	int w = 0;
	/**
	 * Month being viewed, as yyyyMM such as "201503". It stays null until Constant.currentDate is
	 * non-empty or the dialog confirms a pick, and it is copied into a page's own searchDate field
	 * whenever that page is selected.
	 */
	private String searchDate;

	/**
	 * Chooses the first tab from the activity intent's "btnType" extra: 0, the default, clicks
	 * trend and 1 clicks the tax-plan tab. Any other value clicks neither, leaving the trend page
	 * added but no tab highlighted.
	 */
	public int btnType = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_analyze, null);
		jizhangIB=(ImageButton)view.findViewById(R.id.jizhang);
			jizhangIB.setOnClickListener(this);
		// The jizhang button is shown only when Constant.userName equals this fixed name. For
		// every other name, null included, it is removed from the layout with GONE.
		if ("demouser01".equals(Constant.userName)) {
			jizhangIB.setVisibility(View.VISIBLE);
		}else {
			jizhangIB.setVisibility(View.GONE);
		}
		// Out of a demo (not logged in), the label leaves it for the tourist screen.
		TextView loginOutDemo = (TextView) view.findViewById(R.id.tv_login_out_demo);
		loginOutDemo.setOnClickListener(this);
		loginOutDemo.setVisibility(Constant.isLogin ? View.GONE : View.VISIBLE);
		tv_title = (TextView) view.findViewById(R.id.tv_analyze_title);
		iv_share = (ImageView) view.findViewById(R.id.iv_share);
		tv_trend = (TextView) view.findViewById(R.id.tv_trend);
		iv_trend = (ImageView) view.findViewById(R.id.iv_trend);
		tv_tax_plan = (TextView) view.findViewById(R.id.tv_tax_plan);
		iv_tax_plan = (ImageView) view.findViewById(R.id.iv_tax_plan);
		tv_diagnose = (TextView) view.findViewById(R.id.tv_diagnose);
		iv_diagnose = (ImageView) view.findViewById(R.id.iv_diagnose);
		iv_share.setVisibility(View.GONE);
		view.findViewById(R.id.back).setOnClickListener(this);
		tv_title.setOnClickListener(this);
		tv_trend.setOnClickListener(this);
		tv_tax_plan.setOnClickListener(this);
		tv_diagnose.setOnClickListener(this);
		btnType = getActivity().getIntent().getIntExtra("btnType", 0);

		if (!Utils.isEmpty(Constant.currentDate)) {
			searchDate = Constant.currentDate;
			// Only a six-character value is split into the title, so "201503" becomes
			// "分析-2015.03". Any other length still sets searchDate but keeps the layout's title
			// text.
			if (searchDate.length() == 6) {
				tv_title.setText("分析" + "-" + searchDate.substring(0, 4) + "."
						+ searchDate.substring(4));
			}
		}
		// The trend fragment is added here first, so the trend case in pressEvent finds it
		// non-null and shows it rather than adding a second copy. The pages are this tab's own
		// children, so when the tab is attached again they come back in its new view.
		fragmentManager = getChildFragmentManager();
		if (analyzeTrendFragment == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			analyzeTrendFragment = new AnalyzeTrendFragment();
			analyzeTrendFragment.searchDate = searchDate;
			fragmentTransaction.add(R.id.fl_group, analyzeTrendFragment);
			fragmentTransaction.commit();
		}
		// performClick runs the listener set on that tab above, so the first page is highlighted
		// and shown the same way as a tap would do it.
		if (btnType == 0) {
			tv_trend.performClick();

		} else if (btnType == 1) {
			tv_tax_plan.performClick();
		}

		return view;
	}

	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		// Each case queues its hide, show or add steps on this transaction, and the single commit
		// at the end applies them together. Cases that only start an activity or open the dialog
		// commit it empty.
		fragmentTransaction = fragmentManager.beginTransaction();
		switch (id) {
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.tv_login_out_demo:
			Utils.exit();
			getActivity().startActivity(new Intent(getActivity(), TouristActivity.class));
			break;
		case R.id.jizhang:
			startActivity(new Intent(getActivity(), ApplyJiZhangActivity.class));
			break;
		case R.id.tv_analyze_title:
			showDialog();
			break;
		case R.id.tv_trend:
			// The chosen tab gets the form_or_pic colour and a visible marker, and the other two
			// get satisfaction_evaluate with INVISIBLE markers. INVISIBLE keeps the markers'
			// space, so the tab row does not shift.
			tv_trend.setTextColor(getResources()
					.getColor(R.color.form_or_pic));
			iv_trend.setVisibility(View.VISIBLE);
			tv_tax_plan.setTextColor(getResources().getColor(
					R.color.satisfaction_evaluate));
			iv_tax_plan.setVisibility(View.INVISIBLE);
			tv_diagnose.setTextColor(getResources().getColor(
					R.color.satisfaction_evaluate));
			iv_diagnose.setVisibility(View.INVISIBLE);
			if (analyzeIntroductionFragment != null)
				fragmentTransaction.hide(analyzeIntroductionFragment);
			if (analyzeDiagnoseFragment != null)
				fragmentTransaction.hide(analyzeDiagnoseFragment);
			// Showing an existing page sends its mHandler the month when it differs, so it reloads.
			if (analyzeTrendFragment != null) {
				fragmentTransaction.show(analyzeTrendFragment);
				// A reload goes out only when searchDate is set and differs from the page's field.
				// With "201503" here and "201502" in the page, a Message carrying "201503" reaches
				// its mHandler; an equal month or a null searchDate sends nothing.
				if (searchDate != null && !searchDate.equals(analyzeTrendFragment.searchDate)) {
					Message msg = new Message();
					msg.obj = searchDate;
					analyzeTrendFragment.mHandler.sendMessage(msg);
				}
				// The field is written after the check in either case, so the next switch with the
				// same month finds the two equal and sends nothing.
				analyzeTrendFragment.searchDate = searchDate;
			} else {
				// A page made here receives searchDate as a field before its first show, not
				// through its mHandler.
				analyzeTrendFragment = new AnalyzeTrendFragment();
				fragmentTransaction.add(R.id.fl_group, analyzeTrendFragment);
				analyzeTrendFragment.searchDate = searchDate;
				fragmentTransaction.show(analyzeTrendFragment);
			}
			break;
		case R.id.tv_tax_plan:
			tv_trend.setTextColor(getResources().getColor(
					R.color.satisfaction_evaluate));
			iv_trend.setVisibility(View.INVISIBLE);
			tv_diagnose.setTextColor(getResources().getColor(
					R.color.satisfaction_evaluate));
			iv_diagnose.setVisibility(View.INVISIBLE);
			tv_tax_plan.setTextColor(getResources()
					.getColor(R.color.form_or_pic));
			iv_tax_plan.setVisibility(View.VISIBLE);
			if (analyzeTrendFragment != null)
				fragmentTransaction.hide(analyzeTrendFragment);
			if (analyzeDiagnoseFragment != null)
				fragmentTransaction.hide(analyzeDiagnoseFragment);
			// The tax-plan tab is backed by AnalyzeIntroductionFragment, which is created on its
			// first selection and reused afterwards.
			if (analyzeIntroductionFragment != null) {
				fragmentTransaction.show(analyzeIntroductionFragment);
				if (searchDate != null && !searchDate.equals(analyzeIntroductionFragment.searchDate)) {
					Message msg = new Message();
					msg.obj = searchDate;
					analyzeIntroductionFragment.mHandler.sendMessage(msg);
				}
				analyzeIntroductionFragment.searchDate = searchDate;
			} else {
				analyzeIntroductionFragment = new AnalyzeIntroductionFragment();
				fragmentTransaction.add(R.id.fl_group,
						analyzeIntroductionFragment);
				analyzeIntroductionFragment.searchDate = searchDate;
				fragmentTransaction.show(analyzeIntroductionFragment);
			}
			break;
		case R.id.tv_diagnose:
			tv_trend.setTextColor(getResources().getColor(
					R.color.satisfaction_evaluate));
			iv_trend.setVisibility(View.INVISIBLE);
			tv_tax_plan.setTextColor(getResources().getColor(
					R.color.satisfaction_evaluate));
			iv_tax_plan.setVisibility(View.INVISIBLE);
			tv_diagnose.setTextColor(getResources()
					.getColor(R.color.form_or_pic));
			iv_diagnose.setVisibility(View.VISIBLE);
			if (analyzeIntroductionFragment != null)
				fragmentTransaction.hide(analyzeIntroductionFragment);
			if (analyzeTrendFragment != null)
				fragmentTransaction.hide(analyzeTrendFragment);
			// The diagnose page follows the same pattern: it is created on first selection, and
			// later a reload is sent only when the month differs.
			if (analyzeDiagnoseFragment != null) {
				fragmentTransaction.show(analyzeDiagnoseFragment);
				if (searchDate != null && !searchDate.equals(analyzeDiagnoseFragment.searchDate)) {
					Message msg = new Message();
					msg.obj = searchDate;
					analyzeDiagnoseFragment.mHandler.sendMessage(msg);
				}
				analyzeDiagnoseFragment.searchDate = searchDate;
			} else {
				analyzeDiagnoseFragment = new AnalyzeDiagnoseFragment();
				fragmentTransaction.add(R.id.fl_group, analyzeDiagnoseFragment);
				analyzeDiagnoseFragment.searchDate = searchDate;
				fragmentTransaction.show(analyzeDiagnoseFragment);
			}
			break;
		default:
			break;
		}
		fragmentTransaction.commit();
	}

	/**
	 * Asks for a year and month, starting on today and unable to go past it. Because the dialog is
	 * not cancelable, it closes only through its two buttons.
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
						// DatePicker months run 0 to 11, so one is added, and single digits get a
						// leading zero. For example, March gives index 2, then 3, then m "03", and
						// year 2015 yields searchDate "201503" and the title "分析-2015.03".
						int monthOfYear = datePicker.getMonth() + 1;
						String m = "";
						if (monthOfYear >= 10) {
							m = Integer.toString(monthOfYear);
						} else {
							m = "0" + Integer.toString(monthOfYear);
						}
						searchDate = Integer.toString(year) + m;
						UtilsLog.i("talnerel_jrapp", searchDate);
						tv_title.setText("分析" + "-" + year + "." + m);
						// 通知当前显示的页面按新日期刷新
						Message msg = new Message();
						msg.obj = searchDate;
						if (analyzeTrendFragment != null
								&& analyzeTrendFragment.isVisible()) {
							analyzeTrendFragment.mHandler.sendMessage(msg);
						}
						if (analyzeIntroductionFragment != null
								&& analyzeIntroductionFragment.isVisible()) {
							analyzeIntroductionFragment.mHandler
									.sendMessage(msg);
						}
						if (analyzeDiagnoseFragment != null
								&& analyzeDiagnoseFragment.isVisible()) {
							analyzeDiagnoseFragment.mHandler.sendMessage(msg);
						}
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

}
