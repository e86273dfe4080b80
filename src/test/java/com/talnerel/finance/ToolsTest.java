/*
 * Drives the home tools: financial diagnosis, cash forecast, tax planning, the loan assistant, the
 * 生意一条龙 form, promotion and the consulting form. Each check goes through the screens a user would
 * tap through. fromHome opens the home tab and starts one tile's screen. consult and submitted
 * fill and send a contact form, press OK on the server's answer, and wait until the form closes.
 * After a send, fields(...) reads what the backend stored for that form type, joined with spaces,
 * and compares it with the values entered. Alerts are read with alert(), so input checks can be
 * made without leaving the screen.
 */
package com.talnerel.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home tools: diagnosis, cash forecast, tax planning, loans, 生意一条龙, promotion and the consulting form. */
public class ToolsTest extends BackendTest {

	/** Taps the tile of the home tab and opens the screen that it starts. */
	private static Activity fromHome(int tile) {
		TabActivity tabs = open(TabActivity.class);
		// The tab's tiles appear only after the tab content is built, so the test waits for the
		// tile view before clicking it.
		Idle.until(() -> tabs.findViewById(tile) != null);
		tabs.findViewById(tile).performClick();
		return next(tabs);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Submits the contact form, as its OK button does, and waits for the server's answer. */
	private static void submitted(Activity form, String answer) {
		click(form, R.id.submit);
		Idle.until(() -> answer.equals(alert()));
		// The form closes only after OK on the server's answer is pressed, so the test waits for
		// isFinishing after the tap.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.until(form::isFinishing);
	}

	/** Fills the consulting form that the caller opened and sends it. */
	private static void consult(Activity caller, int button, String phone) {
		// The button must start the consulting form, which next(caller) gets. Company, contact and
		// phone are filled before the send.
		click(caller, button);
		Activity apply = next(caller);
		type(apply, R.id.corpname, "好公司");
		type(apply, R.id.contact_person, "张三");
		type(apply, R.id.mobile, phone);
		submitted(apply, "提交成功，顾问将在1个工作日内与您联系。");
	}

	@Test
	public void diagnosticToolShowsTheServersResultAndOffersConsulting() {
		Activity tool = fromHome(R.id.rl_caiwuzhenduan);
		click(tool, R.id.bt_start_diagnost);
		// Submitting empty fields shows the alert of the page shown first, the solvency page.
		assertEquals("请输入偿债能力各项指标！", alert());
		String[] figures = {"200", "50", "500", "100", "150", "350"};
		int[] fields = {R.id.et_liudongzichan, R.id.et_cunhuo, R.id.et_zichanzonge, R.id.et_liudongfuzhai,
				R.id.et_fuzhaizonge, R.id.et_suoyouzhequanyi};
		for (int i = 0; i < fields.length; i++) {
			type(tool, fields[i], figures[i]);
		}
		click(tool, R.id.bt_start_diagnost);
		Idle.until(() -> shadowOf(tool).peekNextStartedActivity() != null);
		Activity result = next(tool);
		ListView lines = result.findViewById(R.id.lv_diagnose_content);
		assertEquals(6, lines.getCount());
		assertEquals("偿债能力：良好", lines.getItemAtPosition(1));
		// The debt ratio is total liabilities ÷ total assets = 150 ÷ 500 = 30.0%, which is the
		// fifth of the six result lines.
		assertEquals("资产负债率 30.0%，负债水平低，财务结构稳健", lines.getItemAtPosition(4));

		consult(result, R.id.btn_consult, "13912340001");
		// The consulting record is stored with type 4 and the entered contact, phone and company.
		assertEquals("4 张三 13912340001 好公司", fields("consulting", "type", "linkman", "linkmobile", "company_name"));
	}

	@Test
	public void diagnosticToolChecksAndSendsTheShownPageOnly() {
		Activity tool = open(DiagnosticTools.class);
		// Only a field of the solvency page is filled. Each other page then shows its own
		// missing-figures alert, so only the page on screen is checked.
		type(tool, R.id.et_liudongzichan, "200");
		int[] pages = {R.id.ll_fazhan, R.id.ll_xianjin, R.id.ll_shouyi};
		String[] alerts = {"请输入发展能力各项指标！", "请输入现金能力各项指标！", "请输入收益质量各项指标！"};
		for (int i = 0; i < pages.length; i++) {
			click(tool, pages[i]);
			click(tool, R.id.bt_start_diagnost);
			assertEquals(alerts[i], alert());
		}
		click(tool, R.id.ll_fazhan);
		// Non-numeric text gets the number alert after the submit. The alert must be dismissed
		// before the corrected figures are sent.
		type(tool, R.id.et_bennianshouru, "九十");
		type(tool, R.id.et_shangnianshouru, "100");
		click(tool, R.id.bt_start_diagnost);
		Idle.until(() -> "请输入正确的数字".equals(alert()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		type(tool, R.id.et_bennianshouru, "90");
		type(tool, R.id.et_shangnianshouru, "100");
		click(tool, R.id.bt_start_diagnost);
		Idle.until(() -> shadowOf(tool).peekNextStartedActivity() != null);
		ListView lines = next(tool).findViewById(R.id.lv_diagnose_content);
		// Revenue growth is (90 − 100) ÷ 100 = −10.0%.
		assertEquals("营业收入增长率 -10.0%，出现下滑，请关注市场变化", lines.getItemAtPosition(2));
	}

	@Test
	public void consultingFormAlertsForEachMissingOrWrongField() {
		Activity apply = open(ApplyActivity.class, new Intent().putExtra("type", 1));
		// Each step fills one more field, so the alerts come in field order. A 10-digit phone and
		// an 11-digit phone starting with 2 both get the wrong-phone alert.
		String[][] steps = {{"", "", ""}, {"好公司", "", ""}, {"好公司", "张三", ""}, {"好公司", "张三", "1391234000"},
				{"好公司", "张三", "23912340002"}};
		String[] alerts = {"请输入企业名", "请输入联系人姓名", "请输入联系人手机号", "请输入正确的手机号", "请输入正确的手机号"};
		for (int i = 0; i < steps.length; i++) {
			type(apply, R.id.corpname, steps[i][0]);
			type(apply, R.id.contact_person, steps[i][1]);
			type(apply, R.id.mobile, steps[i][2]);
			click(apply, R.id.submit);
			assertEquals(alerts[i], alert());
		}
	}

	@Test
	public void cashForecastShowsItsPagesAndItemsAndAppliesWithType5() {
		Activity predict = fromHome(R.id.ll_predict);
		((ViewGroup) predict.findViewById(R.id.container)).getChildAt(2).performClick();
		Activity big = next(predict);
		assertEquals(2, ((ViewPager) big.findViewById(R.id.viewPager)).getCurrentItem());

		click(predict, R.id.bt_next);
		Activity cash = next(predict);
		// The cash-out tab builds its items after the tap, so the test waits for the rent item
		// before clicking it.
		click(cash, R.id.rt_cash_out);
		Idle.until(() -> cash.findViewById(R.id.tv_fangzu) != null);
		click(cash, R.id.tv_fangzu);
		assertEquals("季度首\n月25日", text(cash, R.id.tv_pay_rule));
		assertEquals("60,000", text(cash, R.id.tv_pay_secondStage));
		click(cash, R.id.rt_cash_in);
		Idle.until(() -> cash.findViewById(R.id.rt_in_b) != null);
		// The cash-in item for customer B opens a detail screen with that customer's title and
		// evaluation.
		click(cash, R.id.rt_in_b);
		Activity item = next(cash);
		assertEquals("客户B", text(item, R.id.title));
		assertTrue(text(item, R.id.tv_evaluate_content).startsWith("客户B：“不规则波动”"));

		consult(cash, R.id.tv_apply, "13912340003");
		// The consulting record from the cash forecast is stored with type 5.
		assertEquals("5 13912340003", fields("consulting", "type", "linkmobile"));
	}

	/** A swipe over the screen from one x to another. */
	private static void swipe(Activity a, float fromX, float toX) {
		// The three events all sit at y = 300 and are 10 ms apart, and they go to the activity's
		// onTouchEvent rather than to a view.
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void taxPlanningFlingsThroughTheCasesAndAppliesWithType1() {
		Activity plan = fromHome(R.id.ll_shuiwu);
		((ViewGroup) plan.findViewById(R.id.container)).getChildAt(3).performClick();
		assertEquals(3, ((ViewPager) next(plan).findViewById(R.id.viewPager)).getCurrentItem());

		click(plan, R.id.bt_next);
		Activity cases = next(plan);
		click(cases, R.id.rt_plan_after);
		Activity detail = next(cases);
		assertEquals("策划后", text(detail, R.id.title));
		// Swiping from 600 to 100 moves forward one case. A second forward swipe leaves the title
		// and the flipper at child 3; swiping from 100 to 600 moves back.
		swipe(detail, 600, 100);
		assertEquals("策划结论", text(detail, R.id.title));
		swipe(detail, 600, 100);
		assertEquals("策划结论", text(detail, R.id.title));
		assertEquals(3, ((ViewFlipper) detail.findViewById(R.id.vf_plan)).getDisplayedChild());
		swipe(detail, 100, 600);
		assertEquals("策划后", text(detail, R.id.title));

		consult(detail, R.id.iv_apply, "13912340004");
		// The consulting record from tax planning is stored with type 1.
		assertEquals("1", fields("consulting", "type"));
	}

	@Test
	public void loanAssistantSendsTheChosenAmountAndContact() {
		Activity loans = fromHome(R.id.ll_financeloan);
		click(loans, R.id.apply_three);
		Activity form = next(loans);
		// The loan form checks contact, then phone presence, then phone format, one alert per
		// submit.
		click(form, R.id.submit);
		assertEquals("请输入联系人姓名", alert());
		type(form, R.id.contact_person, "李四");
		click(form, R.id.submit);
		assertEquals("请输入联系人手机号", alert());
		type(form, R.id.mobile, "1391234000");
		click(form, R.id.submit);
		assertEquals("请输入正确的手机号", alert());

		// ll_m20 sets the amount label, and that label text is what the server stores as the money
		// field.
		click(form, R.id.ll_m20);
		assertEquals("20万", text(form, R.id.tv_money));
		type(form, R.id.mobile, "13912340005");
		submitted(form, "贷款小助手提交联系人成功");
		assertEquals("20万 李四 13912340005", fields("loan", "money", "contactor", "phone"));
	}

	@Test
	public void toolsPageOpensTheLoanAssistantAndSendsTheYitiaolongForm() {
		// Extra type 4 opens the tools page. Its la tile starts the loan assistant, and lb starts
		// the 生意一条龙 form.
		FinanceTabActivity tools = open(FinanceTabActivity.class, new Intent().putExtra("type", 4));
		Idle.until(() -> tools.findViewById(R.id.la) != null);
		click(tools, R.id.la);
		assertTrue(next(tools) instanceof XiaozhushouActivity);
		click(tools, R.id.lb);
		Activity form = next(tools);
		click(form, R.id.submit);
		assertEquals("请输入企业名", alert());
		type(form, R.id.corpname, "好公司");
		type(form, R.id.contact_person, "王五");
		type(form, R.id.mobile, "13912340006");
		submitted(form, "生意一条龙提交联系人成功");
		assertEquals("好公司 王五 13912340006", fields("yitiaolong", "corpname", "contactor", "phone"));
	}

	@Test
	public void promotionPageOrdersTheBookkeepingService() {
		Activity promotion = fromHome(R.id.jianzhantuiguang);
		// The order button of the promotion page starts the bookkeeping service screen.
		click(promotion, R.id.iv_order);
		assertTrue(next(promotion) instanceof JiZhangServiceActivity);
	}
}
