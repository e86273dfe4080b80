/*
 * Drives the report centre end to end under Robolectric, checking tab icons and colours, the
 * balance sheet, profit statement and cash-flow rows, months without a report and the cached copy
 * used when the network is gone or the server fails. The helpers turn screens into strings that
 * can be compared. report waits for a fragment of a given type to have a view attached to a
 * window. rows lays out that fragment's list so each row exists as a child. row joins a row's
 * visible fields with "|". Every wait goes through Idle.until, which runs the main looper while
 * network threads answer, so assertions on loaded data come after such a wait. Several tests set
 * static Constant fields before opening an activity, so those assignments must come before the
 * open call.
 */
package com.talnerel.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnerel.finance.base.Constant;

import org.afinal.simplecache.ACache;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

/** The report centre: its tabs, the four monthly reports, months without a report and the offline cache. */
public class FinanceReportTest extends BackendTest {

	/**
	 * Fixed once when the class loads. Titles built from it match the app's own current month only
	 * while both fall in the same month.
	 */
	private static final YearMonth NOW = YearMonth.now();

	/** The 演示 of the bookkeeping service: demouser01's reports of 201512. */
	private static FinanceTabActivity demo() {
		JiZhangServiceActivity service = open(JiZhangServiceActivity.class);
		service.findViewById(R.id.yanshi).performClick();
		// The yanshi click starts the tab activity. Waiting for a non-empty total income makes
		// sure the first report's figures have arrived before any caller reads them.
		FinanceTabActivity tabs = (FinanceTabActivity) next(service);
		Idle.until(() -> text(tabs, R.id.tv_total_income).length() > 0);
		return tabs;
	}

	/**
	 * Compares drawables by the resource id they were inflated from, so icon and background checks
	 * need no pixel comparison.
	 */
	private static int res(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	private static int topIcon(Activity a, int id) {
		// getCompoundDrawables returns left, top, right and bottom in that order, so index 1 is
		// the icon drawn above the tab label.
		return res(((TextView) a.findViewById(id)).getCompoundDrawables()[1]);
	}

	private static int color(int id) {
		// Resolves the colour through the application so it can be compared with
		// getCurrentTextColor.
		return RuntimeEnvironment.getApplication().getColor(id);
	}

	/** The view of the report fragment of that type in the report tab. */
	private static View report(FinanceTabActivity tabs, Class<? extends Fragment> type) {
		// A one-element array lets the lambda hand back its result, since a captured local must be
		// effectively final.
		View[] found = new View[1];
		Idle.until(() -> {
			for (Fragment f : tabs.tabFinanceFragment.getChildFragmentManager().getFragments()) {
				// Takes a fragment only while its view is attached to a window, so a fragment
				// whose view is gone or detached is skipped. Nothing clears found[0], so a match
				// from an earlier pass survives later ones.
				found[0] = type.isInstance(f) && f.getView() != null && f.getView().isAttachedToWindow() ? f.getView() : found[0];
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The list's rows, laid out as the screen would show them, once its adapter has them. */
	private static View[] rows(View report, int listId, int count) {
		ListView list = report.findViewById(listId);
		// Waits for the exact row count; if the adapter never reaches it, Idle.until fails with
		// its timeout.
		Idle.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		// An exact 1080 by 20000 measure followed by a layout makes the ListView create its
		// visible rows as children. The tall height is meant to fit every row, even the 30
		// cash-flow rows, and the count check below fails if it does not.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		View[] rows = new View[list.getChildCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = list.getChildAt(i);
		}
		assertEquals(count, rows.length);
		return rows;
	}

	/** A row's heading (or "" when hidden), badge (or "" when hidden), item and both amounts. */
	private static String row(View r) {
		// For a balance-sheet total with hidden heading and badge this yields
		// "||资产总计|¥162600.00|¥166000.00", with the heading and badge left empty.
		return shown(r, R.id.tv_title) + "|" + shown(r, R.id.tv_jiaobiao) + "|" + text(r, R.id.tv_itemtitle) + "|"
				+ text(r, R.id.tv_nianchu) + "|" + text(r, R.id.tv_qimo);
	}

	private static String shown(View r, int id) {
		// Anything not VISIBLE, whether INVISIBLE or GONE, counts as empty, so the string holds
		// only what the screen shows.
		return r.findViewById(id).getVisibility() == View.VISIBLE ? text(r, id) : "";
	}

	/** Picks the month in the title's month picker. */
	private static void pick(FinanceTabActivity tabs, YearMonth month) {
		pickMonth(tabs.findViewById(R.id.tv_finance_title), month);
		// Runs the work the picker posted to the main looper, so the title and any reload have
		// started before the caller checks them.
		ShadowLooper.idleMainLooper();
	}

	private static String title(YearMonth month) {
		// For example, YearMonth.of(2015, 11) becomes "报表-2015.11".
		return "报表-" + month.format(DateTimeFormatter.ofPattern("yyyy.MM"));
	}

	/** Until no loading dialog shows, as after the answer to every request sent. */
	private static void settled() {
		// Waits until no ProgressDialog is showing, so the next click or assertion does not land
		// while a request is still pending.
		Idle.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void theDemoOpensTheReportCentreWithItsTabsMarksAndMonthPicker() {
		FinanceTabActivity tabs = demo();
		// The 演示 opens on 2015.12 with the management report, whose total income is the first
		// figure loaded.
		assertEquals("报表-2015.12", text(tabs, R.id.tv_finance_title));
		assertEquals("¥61200.00", text(tabs, R.id.tv_total_income));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.jizhang).getVisibility());
		// The jizhang button is shown for the demo account and starts the apply screen.
		tabs.findViewById(R.id.jizhang).performClick();
		assertNotNull(started(tabs, ApplyJiZhangActivity.class));
		// The finance tab starts selected with its _pre icon and the title-bar text colour, while
		// analysis keeps its plain icon.
		assertEquals(R.drawable.icon_reportform_fiance_pre, topIcon(tabs, R.id.tab_finance));
		assertEquals(R.drawable.icon_reportform_anaylsis, topIcon(tabs, R.id.tab_analyze));
		assertEquals(color(R.color.title_bar), ((TextView) tabs.findViewById(R.id.tab_finance)).getCurrentTextColor());
		assertTrue(labelFits(tabs, R.id.tab_finance) && labelFits(tabs, R.id.tab_tax) && labelFits(tabs, R.id.tab_analyze));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.tv_login_out_demo).getVisibility());

		tabs.findViewById(R.id.tv_property_form).performClick();
		// Row 8 of listview1 is the asset total, with no heading or badge.
		View balance = report(tabs, FinanceFuZhaiFragment.class);
		assertEquals("||资产总计|¥162600.00|¥166000.00", row(rows(balance, R.id.listview1, 9)[8]));
		// The marker under the picked report tab becomes visible and its text takes form_or_pic,
		// while the other tab's marker turns INVISIBLE.
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.iv_property_form).getVisibility());
		assertEquals(View.INVISIBLE, tabs.findViewById(R.id.iv_management_report).getVisibility());
		assertEquals(color(R.color.form_or_pic), ((TextView) tabs.findViewById(R.id.tv_property_form)).getCurrentTextColor());
		assertEquals(color(R.color.satisfaction_evaluate),
				((TextView) tabs.findViewById(R.id.tv_management_report)).getCurrentTextColor());

		// the picker reloads the report shown; a hidden one follows when its tab is picked again
		tabs.findViewById(R.id.tv_management_report).performClick();
		// The month is picked while the management report is shown, so that report reloads at once
		// with November's income.
		pick(tabs, YearMonth.of(2015, 11));
		assertEquals("报表-2015.11", text(tabs, R.id.tv_finance_title));
		Idle.until(() -> text(tabs, R.id.tv_total_income).equals("¥54000.00"));
		tabs.findViewById(R.id.tv_property_form).performClick();
		// The same balance view is read again after its tab is picked, so the fragment keeps its
		// view and refreshes its list for November.
		Idle.until(() -> row(rows(balance, R.id.listview1, 9)[8]).equals("||资产总计|¥155700.00|¥162600.00"));

		// 申报 and 分析, each with the 记账 button of the demo account
		tabs.findViewById(R.id.tab_tax).performClick();
		// Picking 申报 gives it the _pre icon and returns 财报 to its _nor icon.
		assertEquals(R.drawable.icon_reportform_tax_pre, topIcon(tabs, R.id.tab_tax));
		assertEquals(R.drawable.icon_reportform_fiance_nor, topIcon(tabs, R.id.tab_finance));
		assertEquals(R.drawable.icon_reportform_anaylsis, topIcon(tabs, R.id.tab_analyze));
		// The tab fragment's view is created asynchronously, so the test waits for it before
		// looking up jizhang.
		Idle.until(() -> tabs.tabTaxListFragment.getView() != null);
		assertEquals(View.VISIBLE, tabs.tabTaxListFragment.getView().findViewById(R.id.jizhang).getVisibility());
		assertEquals(View.VISIBLE, tabs.tabTaxListFragment.getView().findViewById(R.id.tv_login_out_demo).getVisibility());
		tabs.findViewById(R.id.tab_analyze).performClick();
		assertEquals(R.drawable.icon_reportform_anaylsis_pre, topIcon(tabs, R.id.tab_analyze));
		assertEquals(R.drawable.icon_reportform_tax_nor, topIcon(tabs, R.id.tab_tax));
		Idle.until(() -> tabs.tabAnalyzeFragment.getView() != null);
		assertEquals(View.VISIBLE, tabs.tabAnalyzeFragment.getView().findViewById(R.id.jizhang).getVisibility());
		assertEquals(View.VISIBLE, tabs.tabAnalyzeFragment.getView().findViewById(R.id.tv_login_out_demo).getVisibility());

		// back on 财报, the balance sheet shows again in the tab's new view, with its month and label
		tabs.findViewById(R.id.tab_finance).performClick();
		// The tab's view is built anew, so ids from it resolve only after the wait.
		Idle.until(() -> tabs.findViewById(R.id.tv_property_form) != null);
		// The month picked before leaving the tab is kept, and so is the management tab's
		// INVISIBLE marker.
		assertEquals("报表-2015.11", text(tabs, R.id.tv_finance_title));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.iv_property_form).getVisibility());
		assertEquals(View.INVISIBLE, tabs.findViewById(R.id.iv_management_report).getVisibility());
		tabs.findViewById(R.id.tv_property_form).performClick();
		report(tabs, FinanceFuZhaiFragment.class);

		// 退出体验 leads to the tourist screen, its 免登录体验 to the demo home and its 工具 to the tools page
		tabs.findViewById(R.id.tv_login_out_demo).performClick();
		// The tourist screen started by 退出体验 is handed on to reach the demo home.
		HomeActivity home = ScheduleHomeTest.demoHome((TouristActivity) started(tabs, TouristActivity.class));
		home.findViewById(R.id.gongju).performClick();
		// gongju starts the report centre again, and its la view must exist.
		assertNotNull(started(home, FinanceTabActivity.class).findViewById(R.id.la));
	}

	@Test
	public void theToolsOfTheDemoHomeLeaveTheAnalysisTabItsOwnIcon() {
		// Only the user name is set. The home screen fills lastMonthManage, and the test waits for
		// that before opening the tools.
		Constant.userName = "demo_user";
		HomeActivity home = open(HomeActivity.class);
		Idle.until(() -> !Constant.lastMonthManage.isEmpty());
		home.findViewById(R.id.gongju).performClick();
		FinanceTabActivity tabs = (FinanceTabActivity) started(home, FinanceTabActivity.class);
		// Opened from the tools, the analysis tab keeps its plain icon and finance its _nor icon.
		assertEquals(R.drawable.icon_reportform_anaylsis, topIcon(tabs, R.id.tab_analyze));
		assertEquals(R.drawable.icon_reportform_fiance_nor, topIcon(tabs, R.id.tab_finance));
	}

	@Test
	public void theViewTabOpensTheManagementReportAsTableAndCharts() {
		// A logged-in account reaches the reports through the view tab's ll_caishuibaobiao entry
		// instead of the demo.
		loggedIn("13800000000");
		TabActivity main = open(TabActivity.class);
		Idle.until(() -> !Constant.currentDate.isEmpty());
		main.findViewById(R.id.tab_scan).performClick();
		Idle.until(() -> main.findViewById(R.id.ll_caishuibaobiao) != null);
		main.findViewById(R.id.ll_caishuibaobiao).performClick();
		FinanceTabActivity tabs = (FinanceTabActivity) started(main, FinanceTabActivity.class);
		// The title shows the month before NOW.
		assertEquals(title(NOW.minusMonths(1)), text(tabs, R.id.tv_finance_title));
		// The jizhang button and the demo exit are GONE for a logged-in account.
		assertEquals(View.GONE, tabs.findViewById(R.id.jizhang).getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.tv_login_out_demo).getVisibility());
		Idle.until(() -> text(tabs, R.id.tv_total_income).length() > 0);
		// These are the ten figures of the table form. Indices 0, 3 and 9 are compared later with
		// the chart labels.
		int[] table = {R.id.tv_total_income, R.id.tv_total_expenditure, R.id.tv_gross_profit, R.id.tv_retained_profit,
				R.id.tv_total_property, R.id.tv_total_liabilities, R.id.tv_fund, R.id.tv_tax,
				R.id.tv_house_water_electricity, R.id.tv_labor_cost};
		String[] figures = new String[table.length];
		for (int i = 0; i < table.length; i++) {
			figures[i] = text(tabs, table[i]);
			// Each figure must read ¥, an optional minus, digits and two decimals, as in
			// "¥137000.00".
			assertTrue(figures[i], figures[i].matches("¥-?\\d+\\.\\d\\d"));
		}
		assertEquals("¥137000.00", figures[0]);
		// Settles pending requests before switching to the charts.
		settled();

		// iv_pic hides the table group and shows the chart group. The pie chart comes first and
		// shows the labor-cost label.
		tabs.findViewById(R.id.iv_pic).performClick();
		assertEquals(View.GONE, tabs.findViewById(R.id.ll_form_group).getVisibility());
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.ll_pic_group).getVisibility());
		loaded(tabs.findViewById(R.id.iv_management_report_bing_img));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.rl_img_labor_cost).getVisibility());
		// The chart labels repeat the table's figures exactly.
		assertEquals(figures[9], text(tabs, R.id.tv_img_labor_cost));
		assertEquals(figures[3], text(tabs, R.id.tv_img_retained_profit));
		// tv_zhu swaps to the bar chart. That hides the pie image and the labor-cost label.
		tabs.findViewById(R.id.tv_zhu).performClick();
		loaded(tabs.findViewById(R.id.iv_management_report_zhu_img));
		assertEquals(View.GONE, tabs.findViewById(R.id.iv_management_report_bing_img).getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.rl_img_labor_cost).getVisibility());
		assertEquals(figures[0], text(tabs, R.id.tv_img_total_income));
		tabs.findViewById(R.id.iv_form).performClick();
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.ll_form_group).getVisibility());
	}

	@Test
	public void theBalanceSheetShowsAssetsAndLiabilitiesInTheirSections() {
		FinanceTabActivity tabs = demo();
		tabs.findViewById(R.id.tv_property_form).performClick();
		View balance = report(tabs, FinanceFuZhaiFragment.class);
		// Shows the badge number matching the row index in the rows checked. The section heading
		// sits only on a section's first row.
		View[] assets = rows(balance, R.id.listview1, 9);
		assertEquals("流动资产|0|货币资金|¥80500.00|¥85600.00", row(assets[0]));
		assertEquals("|1|应收账款|¥14500.00|¥12700.00", row(assets[1]));
		assertEquals("非流动资产|5|固定资产|¥41200.00|¥40400.00", row(assets[5]));
		// The first row of the current-assets section gets a different badge background from the
		// rows after it, and the non-current section uses yet another.
		assertEquals(R.drawable.img_xuhao_lankuang, res(assets[0].findViewById(R.id.tv_jiaobiao).getBackground()));
		assertEquals(R.drawable.img_xuhao_lan, res(assets[1].findViewById(R.id.tv_jiaobiao).getBackground()));
		assertEquals(R.drawable.img_xuhao_huang, res(assets[5].findViewById(R.id.tv_jiaobiao).getBackground()));

		// btn_fuzhai hides the asset list and fills listview2 with 12 rows of liabilities and
		// equity.
		balance.findViewById(R.id.btn_fuzhai).performClick();
		assertEquals(View.GONE, balance.findViewById(R.id.listview1).getVisibility());
		View[] liabilities = rows(balance, R.id.listview2, 12);
		assertEquals("流动负债|0|短期借款|¥20000.00|¥15000.00", row(liabilities[0]));
		assertEquals("非流动负债|5|长期借款|¥0.00|¥0.00", row(liabilities[5]));
		// Row 7 carries a heading but no badge, as a subtotal.
		assertEquals("负债||负债合计|¥43000.00|¥41000.00", row(liabilities[7]));
		assertEquals("所有者权益|8|实收资本|¥100000.00|¥100000.00", row(liabilities[8]));
		// The last row's total equals the asset total, 162600.00 and 166000.00.
		assertEquals("||负债和所有者权益总计|¥162600.00|¥166000.00", row(liabilities[11]));
		assertEquals(R.drawable.img_xuhao_hongkuang, res(liabilities[8].findViewById(R.id.tv_jiaobiao).getBackground()));
	}

	@Test
	public void theMonthScreenOpensTheProfitStatementWithItsAddAndSubtractRows() {
		Constant.userName = "demouser01";
		// MonthActivity reads the user and month from Constant, so both are set before it opens.
		Constant.currentMonth = "201512";
		MonthActivity month = open(MonthActivity.class);
		// hasLin turns visible once the month's data has loaded, and only then is caiwudetail
		// clicked.
		Idle.until(() -> month.findViewById(R.id.hasLin).getVisibility() == View.VISIBLE);
		month.findViewById(R.id.caiwudetail).performClick();
		FinanceTabActivity tabs = (FinanceTabActivity) next(month);
		assertEquals("报表-2015.12", text(tabs, R.id.tv_finance_title));
		tabs.findViewById(R.id.tv_profit_form).performClick();
		View[] rows = rows(report(tabs, FinanceLiRunFragment.class), R.id.listview, 12);
		// The heading column carries 减 or 加 on the rows that a line subtracts or adds. The section
		// totals have neither a heading nor a badge.
		assertEquals("||一、营业收入|¥61200.00|¥53500.00", row(rows[0]));
		assertEquals("减|1|营业成本|¥37900.00|¥33800.00", row(rows[1]));
		assertEquals("|2|税金及附加|¥220.32|¥192.60", row(rows[2]));
		assertEquals("加|7|营业外收入|¥0.00|¥500.00", row(rows[7]));
		assertEquals("减|8|营业外支出|¥800.00|¥0.00", row(rows[8]));
		assertEquals("||四、净利润|¥3199.68|¥2587.40", row(rows[11]));
		assertEquals(R.drawable.img_xuhao_lankuang, res(rows[2].findViewById(R.id.tv_jiaobiao).getBackground()));
		// The added non-operating income row uses a badge background different from the subtracted
		// rows.
		assertEquals(R.drawable.img_xuhao_lv1, res(rows[7].findViewById(R.id.tv_jiaobiao).getBackground()));
	}

	@Test
	public void theCashFlowStatementShowsItsHeadingsItemsAndSupplement() {
		FinanceTabActivity tabs = demo();
		tabs.findViewById(R.id.tv_cash_form).performClick();
		View[] rows = rows(report(tabs, FinanceCashFragment.class), R.id.listview, 30);
		// Row 0 is only a section heading, and its detail block is GONE.
		assertEquals("一、经营活动产生的现金流量", shown(rows[0], R.id.tv_title));
		assertEquals(View.GONE, rows[0].findViewById(R.id.rl_detail).getVisibility());
		assertEquals("|0|销售商品、提供劳务收到的现金|¥63000.00|¥51000.00", row(rows[1]));
		assertEquals("||经营活动产生的现金流量净额|¥10100.00|¥3800.00", row(rows[6]));
		// In the rows checked here the badge number is one less than the row index, since heading
		// row 0 has none.
		assertEquals("加|15|期初现金及现金等价物余额|¥80500.00|¥82700.00", row(rows[16]));
		// Row 18 shows the supplement block in place of the detail block.
		assertEquals(View.VISIBLE, rows[18].findViewById(R.id.ll_bu_chong_zi_liao).getVisibility());
		assertEquals(View.GONE, rows[18].findViewById(R.id.rl_detail).getVisibility());
		// Negative amounts keep their minus after the ¥ sign.
		assertEquals("加|20|存货的减少|¥-1500.00|¥-1500.00", row(rows[21]));
		assertEquals("减|27|现金的期初余额|¥80500.00|¥82700.00", row(rows[28]));
		assertEquals(R.drawable.img_xuhao_lan, res(rows[2].findViewById(R.id.tv_jiaobiao).getBackground()));
		assertEquals(R.drawable.img_xuhao_huang, res(rows[8].findViewById(R.id.tv_jiaobiao).getBackground()));
	}

	@Test
	public void aMonthWithoutReportShowsItsProgressAndLastMonthStepsBack() {
		FinanceTabActivity tabs = demo();
		YearMonth before = NOW.minusMonths(1);
		// Both arrays are walked in step. Index 0, the management report, uses no_data and last,
		// while the other three use sv_no_data and last_month.
		int[] tab = {R.id.tv_management_report, R.id.tv_property_form, R.id.tv_profit_form, R.id.tv_cash_form};
		@SuppressWarnings("unchecked")
		Class<? extends Fragment>[] type = new Class[] {FinanceManagementReportFragment.class, FinanceFuZhaiFragment.class,
				FinanceLiRunFragment.class, FinanceCashFragment.class};
		for (int i = 0; i < tab.length; i++) {
			tabs.findViewById(tab[i]).performClick();
			View report = report(tabs, type[i]);
			// NOW has no report, so each report shows its empty view with the month's progress.
			pick(tabs, NOW);
			View empty = report.findViewById(i == 0 ? R.id.no_data : R.id.sv_no_data);
			ImageView second = report.findViewById(R.id.jindu2);
			// demouser01's month has passed step 2 of 5
			Idle.until(() -> empty.getVisibility() == View.VISIBLE && second.getDrawable() != null
					&& res(second.getDrawable()) == R.drawable.icon_jindu_finishi);
			// Dot 1 is finished and dot 3 is doing. tiao1 takes one fixed colour here and another
			// for an earlier month below.
			assertEquals(R.drawable.icon_jindu_finishi, res(((ImageView) report.findViewById(R.id.jindu1)).getDrawable()));
			assertEquals(R.drawable.icon_jindu_doing, res(((ImageView) report.findViewById(R.id.jindu3)).getDrawable()));
			assertEquals(0xff3492e9, ((ColorDrawable) report.findViewById(R.id.tiao1).getBackground()).getColor());

			// This steps back one month from NOW, and the report for that month replaces the empty
			// view.
			report.findViewById(i == 0 ? R.id.last : R.id.last_month).performClick();
			assertEquals(title(before), text(tabs, R.id.tv_finance_title));
			Idle.until(() -> empty.getVisibility() == View.GONE);

			// a month at an earlier step shows its dots and bars unlit again
			pick(tabs, YearMonth.of(2016, 1));
			Idle.until(() -> empty.getVisibility() == View.VISIBLE && res(second.getDrawable()) == R.drawable.icon_jindu_doing);
			assertEquals(0xffdddddd, ((ColorDrawable) report.findViewById(R.id.tiao1).getBackground()).getColor());
		}
	}

	/**
	 * A logged-in account opens the report centre with no managed month set. report fails with a
	 * timeout if a tab's fragment never attaches.
	 */
	@Test
	public void withoutAManagedMonthTheReportTabsStillSwitch() {
		loggedIn("13800000000");
		FinanceTabActivity tabs = open(FinanceTabActivity.class);
		tabs.findViewById(R.id.tv_property_form).performClick();
		report(tabs, FinanceFuZhaiFragment.class);
		tabs.findViewById(R.id.tv_management_report).performClick();
		report(tabs, FinanceManagementReportFragment.class);
	}

	@Test
	public void lastMonthOfAJanuaryIsTheDecemberBefore() {
		FinanceTabActivity tabs = demo();
		// January 2016 has no report, so the empty view shows.
		pick(tabs, YearMonth.of(2016, 1));
		View empty = tabs.findViewById(R.id.no_data);
		Idle.until(() -> empty.getVisibility() == View.VISIBLE);
		// Settles the request before clicking last, so the click does not race it.
		settled();
		tabs.findViewById(R.id.last).performClick();
		// Going back from January crosses the year and lands on December 2015.
		assertEquals("报表-2015.12", text(tabs, R.id.tv_finance_title));
		Idle.until(() -> text(tabs, R.id.tv_total_income).equals("¥61200.00"));
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void offlineOrAfterAFailedRequestTheLatestMonthComesFromTheCache() {
		loggedIn("13800000000");
		// The latest month is the one before NOW.
		YearMonth latest = NOW.minusMonths(1);
		// as the home tab leaves them
		Constant.lastMonthManage = latest.format(DateTimeFormatter.ofPattern("yyyyMM"));
		// currentDate is set to the same month, so the tab activity opens on the latest month.
		Constant.currentDate = Constant.lastMonthManage;
		FinanceTabActivity online = open(FinanceTabActivity.class);
		Idle.until(() -> text(online, R.id.tv_total_income).length() > 0);
		String income = text(online, R.id.tv_total_income);
		online.findViewById(R.id.tv_property_form).performClick();
		// The first rows of the three statements are read online and then compared with the cached
		// copies later.
		String assets = row(rows(report(online, FinanceFuZhaiFragment.class), R.id.listview1, 9)[0]);
		online.findViewById(R.id.tv_profit_form).performClick();
		String profit = row(rows(report(online, FinanceLiRunFragment.class), R.id.listview, 12)[0]);
		online.findViewById(R.id.tv_cash_form).performClick();
		String cash = row(rows(report(online, FinanceCashFragment.class), R.id.listview, 30)[1]);
		ACache cache = ACache.get(online);
		// The pie bitmap is stored under a key that includes the account, and the test waits until
		// it is there before going offline.
		Idle.until(() -> cache.getAsBitmap("management_report_bing13800000000") != null);

		ConnectivityManager network = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// With no active network the app reads the cache. The offline checks are made right after
		// opening, without waiting.
		shadowOf(network).setActiveNetworkInfo(null);
		FinanceTabActivity offline = open(FinanceTabActivity.class);
		assertEquals(income, text(offline, R.id.tv_total_income));
		assertNotNull(((ImageView) offline.findViewById(R.id.iv_management_report_bing_img)).getDrawable());
		offline.findViewById(R.id.tv_cash_form).performClick();
		assertEquals(cash, row(rows(report(offline, FinanceCashFragment.class), R.id.listview, 30)[1]));

		// online again, but the server fails: an older month has no cache, the latest one has
		shadowOf(network).setActiveNetworkInfo(connected);
		// Points at an address the test expects to fail, as the wait for the net_error toast
		// shows.
		Constant.serverUrl = "http://127.0.0.1:1/";
		// The month before the latest was never loaded, so it has no cached copy and the income
		// stays empty.
		Constant.currentDate = latest.minusMonths(1).format(DateTimeFormatter.ofPattern("yyyyMM"));
		FinanceTabActivity failing = open(FinanceTabActivity.class);
		Idle.until(() -> RuntimeEnvironment.getApplication().getString(R.string.net_error)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(failing, R.id.tv_total_income));
		// Picking the latest month shows its cached figures in all four reports even though the
		// request fails.
		pick(failing, latest);
		Idle.until(() -> income.equals(text(failing, R.id.tv_total_income)));
		failing.findViewById(R.id.tv_property_form).performClick();
		assertEquals(assets, row(rows(report(failing, FinanceFuZhaiFragment.class), R.id.listview1, 9)[0]));
		failing.findViewById(R.id.tv_profit_form).performClick();
		assertEquals(profit, row(rows(report(failing, FinanceLiRunFragment.class), R.id.listview, 12)[0]));
		failing.findViewById(R.id.tv_cash_form).performClick();
		assertEquals(cash, row(rows(report(failing, FinanceCashFragment.class), R.id.listview, 30)[1]));

		// an older month without copy shows no figures, not those of the month before
		failing.findViewById(R.id.tv_management_report).performClick();
		settled();
		// The figures must be cleared, not left over from the latest month.
		pick(failing, latest.minusMonths(1));
		Idle.until(() -> text(failing, R.id.tv_total_income).isEmpty());
		settled();
		assertEquals("", text(failing, R.id.tv_total_income));
	}
}
