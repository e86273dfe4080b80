/*
 * Drives the handover screens under Robolectric: each test logs in with the seeded account
 * 13800000000 or a fresh one from newUser, opens an activity, clicks views and waits with
 * Idle.until for the lists that load later before asserting. A test follows the chain of screens
 * with next(), which yields the activity the previous one started, or asserts with
 * getNextStartedActivity that a click started none. Tests that need a reload build the activity
 * with an ActivityController and pause and resume it. The static users counter keeps fresh
 * accounts distinct across all tests of the class.
 */
package com.talnerel.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** The handover tool of the 查看 tab: overview, new sheet with password confirmation, list, detail and confirmation. */
public class TransferTest extends BackendTest {

	/**
	 * Counts the accounts newUser has made; being static it keeps rising across tests, so each
	 * fresh phone number differs from every earlier one.
	 */
	private static int users;

	@Test
	public void aNewSheetOfChosenMaterialsIsConfirmedWithThePasswordListedAndConfirmed() throws Exception {
		// A fresh account starts with no sheets, so the list checked at the end is expected to
		// hold only the sheet made here.
		String phone = newUser();
		TabActivity tabs = open(TabActivity.class);
		tabs.findViewById(R.id.tab_scan).performClick();
		// Waits until the 查看 tab is showing before clicking one of its views.
		Idle.until(() -> "查看".equals(text(tabs, R.id.title)));
		tabs.findViewById(R.id.rl_jiaojie).performClick();
		TransferToolActivity tool = (TransferToolActivity) next(tabs);
		ViewGroup mine = tool.findViewById(R.id.pl_subscribe2);
		// Eight chips for the fresh account's materials; waiting for them also means the overview
		// has loaded before the sheet is opened.
		Idle.until(() -> mine.getChildCount() == 8);

		tool.findViewById(R.id.tv_transfer).performClick();
		TransferSheetActivity sheet = (TransferSheetActivity) next(tool);
		ViewGroup chips = sheet.findViewById(R.id.pl_subscribe);
		Idle.until(() -> chips.getChildCount() == 8);
		assertEquals("财税保会计", text(sheet, R.id.tv_transfer_person));
		// Each click selects a chip; the detail later shows these two as its two items, with 公章
		// first.
		chip(chips, "公章").performClick();
		chip(chips, "营业执照正本").performClick();
		((EditText) sheet.findViewById(R.id.et_material_remark)).setText("交公章和执照");
		sheet.findViewById(R.id.tv_commit_material).performClick();

		TransferPwdConfirmActivity confirm = (TransferPwdConfirmActivity) next(sheet);
		((EditText) confirm.findViewById(R.id.et_name)).setText(phone);
		((EditText) confirm.findViewById(R.id.et_password)).setText("secret1");
		confirm.findViewById(R.id.tv_transfer).performClick();
		// On success the confirm screen finishes itself and the sheet, but the tool under them
		// stays open, and a new TransferToolActivity is started from confirm.
		Idle.until(confirm::isFinishing);
		assertTrue(sheet.isFinishing());
		assertFalse(tool.isFinishing());
		assertEquals("确认成功", ShadowToast.getTextOfLatestToast());

		TransferToolActivity again = (TransferToolActivity) next(confirm);
		Idle.until(() -> !text(again, R.id.tv_item1).isEmpty());
		again.findViewById(R.id.rl_transfer_item1).performClick();
		TransferSheetDetail detail = (TransferSheetDetail) next(again);
		ViewGroup items = detail.findViewById(R.id.pl_subscribe);
		Idle.until(() -> items.getChildCount() == 2);
		assertEquals("公章", ((TextView) items.getChildAt(0)).getText().toString());
		assertEquals("交公章和执照", text(detail, R.id.tv_remark));
		// tv_confirm shows because this sheet still waits for the user's confirmation; a confirmed
		// sheet, as in the next test, shows iv_makesure instead.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_confirm).getVisibility());
		detail.findViewById(R.id.tv_confirm).performClick();
		Idle.until(detail::isFinishing);

		TransferListActivity list = (TransferListActivity) next(detail);
		ListView rows = list.findViewById(R.id.lv_list);
		Idle.until(() -> rows.getChildCount() == 1);
		assertEquals("会计已确认", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
	}

	@Test
	public void theOverviewGroupsTheMaterialsCountsReceiptsAndListsTheSheetsNewestFirst() {
		// The seeded account has three sheets, three materials of its own, five in the other group
		// and 23 receipts, as asserted below.
		loggedIn("13800000000");
		TransferToolActivity tool = open(TransferToolActivity.class);
		ViewGroup ours = tool.findViewById(R.id.pl_subscribe1);
		Idle.until(() -> ours.getChildCount() == 3);
		assertEquals("公章", ((TextView) ours.getChildAt(0)).getText().toString());
		assertEquals(5, ((ViewGroup) tool.findViewById(R.id.pl_subscribe2)).getChildCount());
		assertEquals("23张", text(tool, R.id.tv_receipt));
		// tv_item1 to tv_item3 hold the times of the three newest sheets, newest first.
		assertEquals("2026-11-20 11:05:00", text(tool, R.id.tv_item1));
		assertEquals("2026-10-09 16:40:00", text(tool, R.id.tv_item2));
		assertEquals("2026-09-03 10:15:00", text(tool, R.id.tv_item3));
		assertEquals("全部", text(tool, R.id.tv_item_all));

		tool.findViewById(R.id.rl_transfer_item_all).performClick();
		TransferListActivity list = (TransferListActivity) next(tool);
		ListView rows = list.findViewById(R.id.lv_list);
		Idle.until(() -> rows.getChildCount() == 3);
		assertEquals("待我确认 财税保给我 2026-11-20", row(rows.getChildAt(0)));
		assertEquals("会计已确认 我给财税保 2026-10-09", row(rows.getChildAt(1)));
		// Position 1 is the second row, the receipt sheet 我给财税保 of 2026-10-09.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		TransferSheetDetail detail = (TransferSheetDetail) next(list);
		ViewGroup items = detail.findViewById(R.id.pl_subscribe);
		Idle.until(() -> items.getChildCount() == 1);
		assertEquals("23张", ((TextView) items.getChildAt(0)).getText().toString());
		assertEquals("周会计", text(detail, R.id.tv_transfer_receiver));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_makesure).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_confirm).getVisibility());
	}

	@Test
	public void aSheetWithoutMaterialsOrReceiptsGoesNowhereAndAWrongPasswordIsRefused() {
		loggedIn("13800000000");
		TransferSheetActivity sheet = open(TransferSheetActivity.class);
		ViewGroup chips = sheet.findViewById(R.id.pl_subscribe);
		// This account has five chips, none selected yet.
		Idle.until(() -> chips.getChildCount() == 5);
		sheet.findViewById(R.id.tv_commit_material).performClick();
		chip(chips, "法人章").performClick();
		// A second click on the same chip unselects it, so the commit below still has nothing to
		// send.
		chip(chips, "法人章").performClick();
		sheet.findViewById(R.id.tv_commit_material).performClick();
		// getNextStartedActivity removes each intent it returns, so this null covers both commit
		// clicks above.
		assertNull(shadowOf(sheet).getNextStartedActivity());

		sheet.findViewById(R.id.tv_transfer_receipt).performClick();
		assertEquals(View.GONE, sheet.findViewById(R.id.rl_material).getVisibility());
		EditText count = sheet.findViewById(R.id.et_receipt_num);
		// A count of 0 is refused like an empty selection of materials.
		count.setText("0");
		sheet.findViewById(R.id.tv_commit_receipt).performClick();
		assertNull(shadowOf(sheet).getNextStartedActivity());
		count.setText("3");
		((EditText) sheet.findViewById(R.id.et_receipt_remark)).setText("十二月票据");
		sheet.findViewById(R.id.tv_commit_receipt).performClick();

		TransferPwdConfirmActivity confirm = (TransferPwdConfirmActivity) next(sheet);
		// The sheet hands its form to the confirm screen as JSON in the data extra; num stays the
		// typed string "3", not a number.
		assertEquals("{\"type\":2,\"num\":\"3\",\"note\":\"十二月票据\"}", confirm.getIntent().getStringExtra("data"));
		EditText name = confirm.findViewById(R.id.et_name);
		name.setText("x");
		// The delete icon shows once the name field has text and clears it when clicked.
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.iv_user_del).getVisibility());
		confirm.findViewById(R.id.iv_user_del).performClick();
		assertEquals("", name.getText().toString());
		name.setText("13800000000");
		((EditText) confirm.findViewById(R.id.et_password)).setText("wrong1");
		confirm.findViewById(R.id.tv_transfer).performClick();
		// The refusal arrives as an alert, and both screens stay open.
		Idle.until(() -> "账号或密码错误".equals(alert()));
		assertFalse(confirm.isFinishing());
		assertFalse(sheet.isFinishing());
	}

	@Test
	public void materialsHandedOverMeanwhileLeaveTheSheetWithoutTheirChips() throws Exception {
		String phone = newUser();
		// Built with a controller rather than open() so the test can pause and resume it later.
		ActivityController<TransferSheetActivity> sheet = Robolectric.buildActivity(TransferSheetActivity.class).setup();
		ViewGroup chips = sheet.get().findViewById(R.id.pl_subscribe);
		Idle.until(() -> chips.getChildCount() == 8);
		String p = "app/accounting/phase2/";
		// Reads the account's held materials from the backend and hands all of them over in one
		// type 1 sheet, bypassing the screens.
		JSONArray held = post(p + "get_handover_material.php", "username", phone).getJSONObject("data").getJSONArray("hand_data");
		JSONArray ids = new JSONArray();
		for (int i = 0; i < held.length(); i++) {
			ids.put(held.getJSONObject(i).getString("id"));
		}
		post(p + "handover_add.php", "username", phone, "account_name", phone, "account_pwd", "secret1",
				"data", "{\"type\":1,\"cert_id\":" + ids + "}");
		// The chips empty only after resume, so the sheet is expected to reload its materials
		// there.
		sheet.pause().resume();
		Idle.until(() -> chips.getChildCount() == 0);
	}

	@Test
	public void aShorterListOnReturnLeavesNoRowOfTheLongerOne() throws Exception {
		loggedIn("13800000000");
		ActivityController<TransferToolActivity> controller = Robolectric.buildActivity(TransferToolActivity.class).setup();
		TransferToolActivity tool = controller.get();
		Idle.until(() -> "全部".equals(text(tool, R.id.tv_item_all)));
		// newUser logs a fresh account in over the seeded one; with no sheets, the reload on
		// resume must blank the rows that showed three.
		newUser();
		controller.pause().resume();
		Idle.until(() -> text(tool, R.id.tv_item1).isEmpty() && text(tool, R.id.tv_item_all).isEmpty());
		tool.findViewById(R.id.rl_transfer_item1).performClick();
		// With the row blank, a click on it starts no detail screen.
		assertNull(shadowOf(tool).getNextStartedActivity());
	}

	@Test
	public void aGuestOnTheHandoverToolIsAskedToLogIn() {
		open(TransferToolActivity.class);
		// No login happens in this test, so the tool shows the login alert.
		Idle.until(() -> "老板，请登录".equals(alert()));
	}

	private static String row(View row) {
		// Joins status, direction and time of a list row with single spaces, so a whole row
		// compares as one string.
		return ((TextView) row.findViewById(R.id.tv_status)).getText() + " " + ((TextView) row.findViewById(R.id.tv_toward)).getText()
				+ " " + ((TextView) row.findViewById(R.id.tv_time)).getText();
	}

	/** A new phone user, logged in as the app leaves it. */
	private static String newUser() throws Exception {
		// The fifth call gives 1390000 plus 0005, that is 13900000005; the password secret1 is the
		// one the first test types on the confirm screen.
		String phone = "1390000" + String.format("%04d", ++users);
		newUser(phone, "secret1");
		return phone;
	}

	private static View chip(ViewGroup chips, String name) {
		for (int i = 0; i < chips.getChildCount(); i++) {
			if (((TextView) chips.getChildAt(i)).getText().toString().equals(name)) {
				return chips.getChildAt(i);
			}
		}
		// A missing chip fails the test with its name instead of a null pointer at the click.
		throw new AssertionError("no chip " + name);
	}
}
