/*
 * Checks the report centre's analysis and tax tabs against the backend's demo company: tests open
 * FinanceTabActivity through reports, wait for server answers with Idle.until and read shown
 * texts, WebView data and list adapters. Months change through the title's date picker, while
 * Constant.currentDate and lastMonthManage decide the starting month, so tests that set them do so
 * before reports. cells, rates and rising flatten views into strings and flags for the asserts.
 */
package com.talnerel.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnerel.finance.adapter.TaxListAdapter;
import com.talnerel.finance.base.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

/** The 分析 and 申报 tabs of the reports: trend, explanation and evaluation, diagnosis, tax list. */
public class AnalyzeTest extends BackendTest {

	/** The demo company's reports of December 2015, opened as the intent asks. */
	private static FinanceTabActivity reports(Intent intent) {
		// Only an empty currentDate is filled in with December 2015, so a test that sets the month
		// first, as the failed-load test sets 201511, keeps its own.
		loggedIn("demouser01");
		if (Constant.currentDate.isEmpty()) {
			Constant.lastMonthManage = "201512";
			Constant.currentDate = Constant.lastMonthManage;
		}
		FinanceTabActivity reports = open(FinanceTabActivity.class, intent);
		Idle.until(() -> true);
		return reports;
	}

	/** The reports as the 查看 tab opens them, on the given tab. */
	private static FinanceTabActivity reports(int tab) {
		FinanceTabActivity reports = reports(new Intent());
		reports.findViewById(tab).performClick();
		Idle.until(() -> true);
		return reports;
	}

	/**
	 * The four cells are joined by single spaces, so an empty cell shows as two spaces in a row,
	 * as the blank rate of a total row does in 合计  0.00 2,506.32.
	 */
	private static String cells(View row) {
		return ((TextView) row.findViewById(R.id.shuizhong)).getText() + " " + ((TextView) row.findViewById(R.id.shuilv)).getText()
				+ " " + ((TextView) row.findViewById(R.id.jianmian)).getText() + " " + ((TextView) row.findViewById(R.id.yijiao)).getText();
	}

	private static String rates(Activity a) {
		return text(a, R.id.tv_income) + " " + text(a, R.id.tv_expense) + " " + text(a, R.id.tv_profit);
	}

	private static boolean rising(Activity a, int text) {
		return ((TextView) a.findViewById(text)).getCurrentTextColor() == a.getResources().getColor(R.color.trend_up);
	}

	@Test
	public void aRecreatedReportCentreHoldsOneAnalysisTabWithOneTrendPage() {
		loggedIn("demouser01");
		Constant.currentDate = "201512";
		ActivityController<FinanceTabActivity> controller = Robolectric.buildActivity(FinanceTabActivity.class,
				new Intent().putExtra("type", 3)).setup();
		Idle.until(() -> true);
		controller.recreate();
		Idle.until(() -> true);
		// After the rebuild each container holds exactly one child, so restoring the activity
		// stacks no second analysis tab or trend page on the first.
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.ll_content)).getChildCount());
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fl_group)).getChildCount());
	}

	@Test
	public void trendShowsTheRoundedRatesOfThePickedMonth() {
		FinanceTabActivity reports = reports(R.id.tab_analyze);
		// 1.1333, 1.1281, 1.2366 against November
		Idle.until(() -> "13% 13% 24%".equals(rates(reports)));
		assertEquals("分析-2015.12", text(reports, R.id.tv_analyze_title));
		assertTrue(rising(reports, R.id.tv_income) && rising(reports, R.id.tv_expense) && rising(reports, R.id.tv_profit));
		loaded(reports.findViewById(R.id.iv_graph));
		reports.findViewById(R.id.jizhang).performClick();
		assertEquals(ApplyJiZhangActivity.class.getName(), shadowOf(reports).getNextStartedActivity().getComponent().getClassName());

		// last month's rates 0.8966, 0.953, 0.4601 fall
		YearMonth last = YearMonth.now().minusMonths(1);
		pickMonth(reports.findViewById(R.id.tv_analyze_title), last);
		// Falls show without a sign: 0.8966 is a 10.34% drop, shown 10%, and 0.4601 a 53.99% drop,
		// shown 54%; the colour, not a minus, marks the fall.
		Idle.until(() -> "10% 5% 54%".equals(rates(reports)));
		assertEquals("分析-" + last.format(DateTimeFormatter.ofPattern("yyyy.MM")), text(reports, R.id.tv_analyze_title));
		assertTrue(!rising(reports, R.id.tv_income) && !rising(reports, R.id.tv_expense) && !rising(reports, R.id.tv_profit));
		assertEquals(View.VISIBLE, reports.findViewById(R.id.iv_profit).getVisibility());

		// the first month has none before it: a plain 0 without arrow
		pickMonth(reports.findViewById(R.id.tv_analyze_title), YearMonth.of(2015, 10));
		Idle.until(() -> "0 0 0".equals(rates(reports)));
		assertEquals(View.INVISIBLE, reports.findViewById(R.id.iv_income).getVisibility());
	}

	@Test
	public void aFailedLoadShowsTheCachedTrendOfThePickedLastManagedMonth() {
		// Set before reports, whose empty-date check then leaves them, so the screen opens on
		// November while December is the last managed month.
		Constant.lastMonthManage = "201512";
		Constant.currentDate = "201511";
		FinanceTabActivity reports = reports(R.id.tab_analyze);
		Idle.until(() -> "13% 8% 535%".equals(rates(reports)));
		View title = reports.findViewById(R.id.tv_analyze_title);
		// the picked month is a new text equal to lastMonthManage: its trend is kept
		pickMonth(title, YearMonth.of(2015, 12));
		Idle.until(() -> "13% 13% 24%".equals(rates(reports)));
		pickMonth(title, YearMonth.of(2015, 11));
		Idle.until(() -> "13% 8% 535%".equals(rates(reports)));

		// Pointing serverUrl at port 1 of the loopback address makes the following requests fail,
		// so December's rates can only come from what the earlier pick of December kept.
		Constant.serverUrl = "http://127.0.0.1:1/";
		pickMonth(title, YearMonth.of(2015, 12));
		Idle.until(() -> "13% 13% 24%".equals(rates(reports)));
	}

	@Test
	public void explanationShowsTheMonthsTextsAndItsEvaluationIsSent() {
		// as the 说明 buttons of the month page open it
		FinanceTabActivity reports = reports(new Intent().putExtra("type", 3).putExtra("btnType", 1));
		// The evaluate row appears once the month's explanation has loaded; both WebViews are read
		// only after that.
		Idle.until(() -> reports.findViewById(R.id.rl_evaluate) != null
				&& reports.findViewById(R.id.rl_evaluate).getVisibility() == View.VISIBLE);
		// The texts arrive as HTML data through loadDataWithBaseURL, so the amounts are looked for
		// in the last data passed, not in a URL.
		assertTrue(shadowOf((WebView) reports.findViewById(R.id.mwv_financial_info_contents))
				.getLastLoadDataWithBaseURL().data.contains("61200.00"));
		assertTrue(shadowOf((WebView) reports.findViewById(R.id.mwv_tax_plan_contents))
				.getLastLoadDataWithBaseURL().data.contains("1836.00"));

		reports.findViewById(R.id.rl_evaluate).performClick();
		EvaluateActivity evaluate = (EvaluateActivity) next(reports);
		evaluate.findViewById(R.id.btn_submit).performClick();
		assertEquals("评价是需要打分的哦！", alert());
		// The fourth star and the third item are chosen, which the backend receives as stars 4 and
		// level 3.
		evaluate.findViewById(R.id.iv_star4).performClick();
		evaluate.findViewById(R.id.tv_evaluate_item3).performClick();
		((TextView) evaluate.findViewById(R.id.et_input_evaluate)).setText("很及时");
		evaluate.findViewById(R.id.btn_submit).performClick();
		Idle.until(() -> "感谢您的评价，我们会继续努力！".equals(alert()));
		// fields joins the named fields of the last appraise form the backend took in; month
		// 201512 is the currentDate that reports set.
		assertEquals("4 3 很及时 201512", fields("appraise", "stars", "level", "note", "month"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.until(evaluate::isFinishing);
	}

	@Test
	public void explanationOfAMonthInProgressWaitsAndOffersNoEvaluation() {
		FinanceTabActivity reports = reports(R.id.tab_analyze);
		reports.findViewById(R.id.tv_tax_plan).performClick();
		Idle.until(() -> reports.findViewById(R.id.rl_evaluate) != null
				&& reports.findViewById(R.id.rl_evaluate).getVisibility() == View.VISIBLE);
		// The current month is still being worked on, so the evaluate row hides and the tax plan
		// page shows the waiting text in place of figures.
		pickMonth(reports.findViewById(R.id.tv_analyze_title), YearMonth.now());
		Idle.until(() -> reports.findViewById(R.id.rl_evaluate).getVisibility() == View.GONE);
		assertTrue(shadowOf((WebView) reports.findViewById(R.id.mwv_tax_plan_contents))
				.getLastLoadDataWithBaseURL().data.startsWith("会计正在努力为您工作"));
	}

	@Test
	public void analysisPagesComeBackAfterAnotherReportTab() {
		FinanceTabActivity reports = reports(R.id.tab_analyze);
		reports.findViewById(R.id.tv_tax_plan).performClick();
		Idle.until(() -> reports.findViewById(R.id.rl_evaluate) != null && reports.findViewById(R.id.rl_evaluate).isShown());
		// Leaving for the finance tab and returning shows the trend page again, and the tax plan
		// page can then be opened a second time in its place.
		reports.findViewById(R.id.tab_finance).performClick();
		Idle.until(() -> true);
		reports.findViewById(R.id.tab_analyze).performClick();
		Idle.until(() -> reports.findViewById(R.id.tv_income) != null && reports.findViewById(R.id.tv_income).isShown());
		reports.findViewById(R.id.tv_tax_plan).performClick();
		Idle.until(() -> reports.findViewById(R.id.rl_evaluate) != null && reports.findViewById(R.id.rl_evaluate).isShown());
		assertTrue(!reports.findViewById(R.id.tv_income).isShown());
	}

	@Test
	public void diagnosisShowsTheListOfTheShownSection() {
		FinanceTabActivity reports = reports(R.id.tab_analyze);
		reports.findViewById(R.id.tv_diagnose).performClick();
		Idle.until(() -> reports.findViewById(R.id.lv_diagnose_content) != null
				&& ((ListView) reports.findViewById(R.id.lv_diagnose_content)).getAdapter() != null);
		ListView list = reports.findViewById(R.id.lv_diagnose_content);
		// the header, then the section's lines
		assertEquals(5, list.getCount());
		// Five rows are the header and four lines, so row 1 is the first line of the shown
		// section.
		assertEquals("偿债能力：良好", list.getItemAtPosition(1));
		assertEquals(6, ((ViewPager) reports.findViewById(R.id.adv_pager)).getAdapter().getCount());
		((ViewPager) reports.findViewById(R.id.adv_pager)).setCurrentItem(5);
		assertEquals("收益质量：良好", ((ListView) reports.findViewById(R.id.lv_diagnose_content)).getItemAtPosition(1));
	}

	@Test
	public void analysisPagesFollowTheMonthPickedOnAnother() {
		FinanceTabActivity reports = reports(R.id.tab_analyze);
		Idle.until(() -> "13% 13% 24%".equals(rates(reports)));
		reports.findViewById(R.id.tv_diagnose).performClick();
		Idle.until(() -> reports.findViewById(R.id.icv_diagnose_img) != null
				&& reports.findViewById(R.id.icv_diagnose_img).getVisibility() == View.VISIBLE);
		// The month is picked while the tax plan page shows, then the trend page is opened and
		// must show November's rates, so one choice of month holds for every analysis page.
		reports.findViewById(R.id.tv_tax_plan).performClick();
		pickMonth(reports.findViewById(R.id.tv_analyze_title), YearMonth.of(2015, 11));
		reports.findViewById(R.id.tv_trend).performClick();
		Idle.until(() -> "13% 8% 535%".equals(rates(reports)));

		// a month without diagnosis shows the no-data group, not the carousel of the month before
		pickMonth(reports.findViewById(R.id.tv_analyze_title), YearMonth.of(2016, 1));
		reports.findViewById(R.id.tv_diagnose).performClick();
		Idle.until(() -> reports.findViewById(R.id.ll_no_data_group).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, reports.findViewById(R.id.icv_diagnose_img).getVisibility());
	}

	@Test
	public void diagnosisRefusedShowsTheWaitingText() {
		FinanceTabActivity reports = reports(R.id.tab_analyze);
		// Set after the reports have loaded, so only the diagnosis request goes out under a name
		// the backend does not know.
		Constant.userName = "nobody";
		reports.findViewById(R.id.tv_diagnose).performClick();
		Idle.until(() -> reports.findViewById(R.id.ll_no_data_group) != null
				&& reports.findViewById(R.id.ll_no_data_group).getVisibility() == View.VISIBLE);
		assertTrue(text(reports, R.id.tv_diagnose_analyze).startsWith("会计正在努力为您工作中"));
		assertEquals(View.GONE, reports.findViewById(R.id.icv_diagnose_img).getVisibility());
	}

	@Test
	public void taxTotalReadsGroupedAmountsAndSkipsEmptyOrDashOnes() throws Exception {
		// Amounts use grouping commas; the first row has an empty paid amount, the second a --
		// reduction and an empty rate.
		List<JSONObject> rows = Arrays.asList(
				new JSONObject("{tax_type:'增值税',tax_rate:'3%',reduce_tax:'1,200.50',payed_money:''}"),
				new JSONObject("{tax_type:'印花税',tax_rate:'',reduce_tax:'--',payed_money:'2,000,000.25'}"));
		TaxListAdapter adapter = new TaxListAdapter(LayoutInflater.from(RuntimeEnvironment.getApplication()), rows);
		// An empty rate is shown as -, while the -- reduction is shown as given.
		assertEquals("印花税 - -- 2,000,000.25", cells(adapter.getView(1, null, null)));
		// Position 2, one past the two rows, is the total: reductions add up to 1,200.50 since --
		// is skipped, paid amounts to 2,000,000.25 since the empty one is skipped, and the rate
		// cell stays empty.
		assertEquals("合计  1,200.50 2,000,000.25", cells(adapter.getView(2, null, null)));
	}

	@Test
	public void taxListShowsTheRowsAndTotalAndWalksBackFromAnEmptyMonth() {
		FinanceTabActivity reports = reports(R.id.tab_tax);
		Idle.until(() -> reports.findViewById(R.id.list) != null
				&& ((ListView) reports.findViewById(R.id.list)).getAdapter() != null);
		ListView list = reports.findViewById(R.id.list);
		assertEquals("税单-2015.12", text(reports, R.id.title));
		assertEquals(6, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("增值税 3% 0.00 1836.00", cells(row));
		View total = list.getAdapter().getView(5, null, list);
		// The total leaves the rate blank and writes the paid sum with grouping commas, while
		// single rows show it without, as 1836.00 above.
		assertEquals("合计  0.00 2,506.32", cells(total));

		// January 2016 has no tax list, so the list group hides and the no-data group shows.
		pickMonth(reports.findViewById(R.id.title), YearMonth.of(2016, 1));
		Idle.until(() -> reports.findViewById(R.id.noLin).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, reports.findViewById(R.id.listlin).getVisibility());
		reports.findViewById(R.id.last).performClick();
		Idle.until(() -> reports.findViewById(R.id.listlin).getVisibility() == View.VISIBLE);
		assertEquals("税单-2015.12", text(reports, R.id.title));

		reports.findViewById(R.id.iv_taxchouhua).performClick();
		assertTrue(next(reports) instanceof TaxPlanActivity);
	}
}
