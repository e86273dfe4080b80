/*
 * Robolectric tests, run on the shared backend fixture, for the "me" tab, the company-info screen,
 * the message list and the scan tab. Each test logs in as a chosen account and opens TabActivity
 * on one tab through the static tab helper. It then waits with Idle.until for views filled by
 * background loads, and checks texts, dialogs and which activity each click starts. Tests change
 * Constant statics (serverUrl, isLogin, currentDate) and the shadowed network state. offline is
 * also imported by ScheduleHomeTest.
 */
package com.talnerel.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnerel.finance.base.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 我 tab, company information, messages and the 查看 tab. */
public class MeScanTest extends BackendTest {

	/**
	 * Opens TabActivity on the given tab by clicking its button, then makes one Idle.until pass
	 * before the caller waits on its own conditions.
	 */
	static TabActivity tab(int tabId) {
		TabActivity tabs = open(TabActivity.class);
		tabs.findViewById(tabId).performClick();
		Idle.until(() -> true);
		return tabs;
	}

	/**
	 * Sets the shadowed ConnectivityManager's active network to null, so the app finds no
	 * connection until the test environment is reset.
	 */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void meTabShowsCountsCompanyAndMaskedNameAndItsRowsOpenTheirScreens() {
		loggedIn("13800000000");
		TabActivity tabs = tab(R.id.tab_me);
		// The company text is filled asynchronously, so the test waits for it to be non-empty
		// before comparing.
		Idle.until(() -> !text(tabs, R.id.tv_my_company).isEmpty());
		// This long company name is expected split by a newline, while the short name in the next
		// test stays on one line.
		assertEquals("北京示例信息技术\n服务有限公司", text(tabs, R.id.tv_my_company));
		// An 11-character account keeps three leading and four trailing characters around four
		// stars.
		assertEquals("账户：138****0000", text(tabs, R.id.tv_my_username));
		assertEquals("2", text(tabs, R.id.tv_my_list_amount));
		assertEquals("1", text(tabs, R.id.tv_my_amount));
		assertEquals("2", text(tabs, R.id.tv_my_message_amount));

		// rows and screens are parallel arrays: the i-th row must start the i-th activity, so both
		// must keep the same order and length.
		int[] rows = {R.id.shoppingtrolley, R.id.rl_order, R.id.rl_my_message, R.id.rl_my_instructions,
				R.id.rl_my_opinion, R.id.rl_my_share, R.id.rl_set};
		Class<?>[] screens = {ShoppingTrolleyActivity.class, MyOrderActivity.class, MessageActivity.class,
				UseHelpActivity.class, FeedbackActivity.class, erweimaActivity.class, SettingActivity.class};
		for (int i = 0; i < rows.length; i++) {
			tabs.findViewById(rows[i]).performClick();
			// asSubclass turns the Class<?> into the Activity subclass type that started needs,
			// and throws ClassCastException if a listed class is not an Activity.
			started(tabs, screens[i].asSubclass(Activity.class));
		}

		tabs.findViewById(R.id.tv_my_info).performClick();
		// The company details live on the activity that the info text starts, and they also load
		// asynchronously.
		Activity info = next(tabs);
		Idle.until(() -> !text(info, R.id.tv_company_info_name).isEmpty());
		assertEquals("北京示例信息技术服务有限公司", text(info, R.id.tv_company_info_name));
		assertEquals("2040-03-31", text(info, R.id.tv_company_info_license_dateline));
		assertEquals("13800000000", text(info, R.id.tv_company_info_accounting_mobile));
	}

	@Test
	public void aShortCompanyNameKeepsOneLineAndAnUnknownAccountIsAskedToLogIn() {
		loggedIn("demouser01");
		TabActivity tabs = tab(R.id.tab_me);
		Idle.until(() -> !text(tabs, R.id.tv_my_company).isEmpty());
		assertEquals("北京演示商贸有限公司", text(tabs, R.id.tv_my_company));
		// Here the account keeps three leading and three trailing characters around four stars.
		assertEquals("账户：dem****r01", text(tabs, R.id.tv_my_username));

		// A second account, unknown to the backend, is checked in the same test after a reset.
		resetApp();
		loggedIn("boss@example.com");
		TabActivity unknown = tab(R.id.tab_me);
		// For the unknown account the tab must show the login prompt and clear Constant.isLogin,
		// yet still show the masked name: three characters and one star before the at sign.
		AlertDialog ask = alert("老板，请登录");
		assertEquals("账户：bos*@example.com", text(unknown, R.id.tv_my_username));
		assertFalse(Constant.isLogin);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		started(unknown, LoginActivity.class);
	}

	@Test
	public void messagesListNewestFirstAndTellTheHomeThereAreNoNewOnes() {
		loggedIn("demouser01");
		TabActivity tabs = tab(R.id.tab_me);
		tabs.findViewById(R.id.rl_my_message).performClick();
		Activity messages = next(tabs);
		ListView list = messages.findViewById(R.id.list);
		// The test treats a non-null adapter as the end of loading and only then counts the rows.
		Idle.until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Building row 0 with a null convertView gives the newest message, whose title, body and
		// time are joined by newlines in messageTxt.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("十二月账务已完成\n您2015年12月的账务已处理完毕，可在财报中查看。\n2016-01-06 09:30:00",
				((TextView) first.findViewById(R.id.messageTxt)).getText().toString());
		// The application must have sent a broadcast with this action while the messages were
		// shown.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.talnerel.finance.no_new_msg".equals(i.getAction())));
	}

	@Test
	public void withoutServerALoggedInUserSeesTheLastCopyOfTheMessagesAndAGuestAnError() {
		loggedIn("13800000000");
		// This first online load only has to finish; the later loads for the same user are
		// expected to fall back on what it returned.
		ListView online = open(MessageActivity.class).findViewById(R.id.list);
		Idle.until(() -> online.getAdapter() != null);

		// Points the backend at a local port where requests fail, so this load must still list the
		// two messages from the earlier load.
		Constant.serverUrl = "http://127.0.0.1:1/";
		ListView failed = open(MessageActivity.class).findViewById(R.id.list);
		Idle.until(() -> failed.getAdapter() != null);
		assertEquals(2, failed.getAdapter().getCount());

		// A guest under the same failing server gets the net_error toast and no adapter at all.
		Constant.isLogin = false;
		ListView guest = open(MessageActivity.class).findViewById(R.id.list);
		Idle.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertNull(guest.getAdapter());

		Constant.isLogin = true;
		// With no network and the failing server URL still set, a logged-in user gets the earlier
		// copy.
		offline();
		ListView noNetwork = open(MessageActivity.class).findViewById(R.id.list);
		// There is no wait here, so the adapter must already be set when open returns.
		assertEquals(2, noNetwork.getAdapter().getCount());
		// another user sees none of them
		loggedIn("newcorp01");
		assertNull(((ListView) open(MessageActivity.class).findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void scheduleScreenOpensOnEmptyMessagesAndHasNoMonthForANewCustomer() {
		loggedIn("newcorp01");
		TabActivity tabs = open(TabActivity.class);
		// On this screen the tv_login_out_demo view opens NewScheduleActivity.
		tabs.findViewById(R.id.tv_login_out_demo).performClick();
		NewScheduleActivity schedule = (NewScheduleActivity) next(tabs);
		View none = schedule.findViewById(R.id.none);
		// With no messages, the none view is shown and the list is hidden.
		Idle.until(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, schedule.findViewById(R.id.list).getVisibility());

		// Tapping the title when there is no month data shows the no-data alert and leaves the
		// date view invisible.
		schedule.findViewById(R.id.title_schedule).performClick();
		alert("暂无数据");
		assertEquals(View.INVISIBLE, schedule.findViewById(R.id.date).getVisibility());
	}

	@Test
	public void scanTabOpensTheReportsOfACustomerAndItsOtherRows() {
		loggedIn("13800000000");
		TabActivity tabs = tab(R.id.tab_scan);
		// The reports row is clicked only after the scan tab has filled Constant.currentDate.
		Idle.until(() -> !Constant.currentDate.isEmpty());
		tabs.findViewById(R.id.ll_caishuibaobiao).performClick();
		started(tabs, FinanceTabActivity.class);

		tabs.findViewById(R.id.ll_shebao).performClick();
		started(tabs, SocialSecurDataActivity.class);
		tabs.findViewById(R.id.rl_jiaojie).performClick();
		started(tabs, TransferToolActivity.class);
		tabs.findViewById(R.id.rl_gouwuche).performClick();
		started(tabs, ShoppingTrolleyActivity.class);
	}

	@Test
	public void reportsRowSaysNoDataOffersBookkeepingOrAsksToLogIn() {
		loggedIn("newcorp01");
		TabActivity tabs = tab(R.id.tab_scan);
		View reports = tabs.findViewById(R.id.ll_caishuibaobiao);
		// A customer without reports gets a no-data alert, and no activity may be started.
		reports.performClick();
		alert("暂无数据！");
		assertNull(shadowOf(tabs).getNextStartedActivity());

		// A different account on the same tab screen gets an offer dialog instead; its bt_ok must
		// close the dialog and start ApplyJiZhangActivity.
		loggedIn("prospect01");
		reports.performClick();
		// The test waits until the latest dialog is the offer, found by its bt_ok view.
		Idle.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.bt_ok).performClick();
		assertFalse(offer.isShowing());
		started(tabs, ApplyJiZhangActivity.class);

		// With an empty user name the same row shows the login prompt and clears isLogin.
		loggedIn("");
		reports.performClick();
		AlertDialog ask = alert("老板，请登录");
		assertFalse(Constant.isLogin);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		started(tabs, LoginActivity.class);
	}
}
