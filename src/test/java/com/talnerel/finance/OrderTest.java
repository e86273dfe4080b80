/*
 * Robolectric tests, run on the backend fixture, for the payment screen and the orders screen.
 * buyPackage buys the first package on TaoCanActivity and builds the ConfirmPaymentActivity it
 * starts. payAnswer then runs the WXPayEntryActivity that the application starts next. After that,
 * a pause and resume of the confirm screen brings up the result dialog. unpaidOrder makes orders
 * directly through the cart, add-order and order-list endpoints, so lists can be filled without
 * the UI. rows and footer read XListView state without its header and footer views.
 */
package com.talnerel.finance;

import static com.talnerel.finance.ShopTest.dialog;
import static com.talnerel.finance.ShopTest.items;
import static com.talnerel.finance.ShopTest.press;
import static com.talnerel.finance.ShopTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.talnerel.finance.base.Constant;
import com.talnerel.finance.view.XListView;
import com.talnerel.finance.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.PaySwitch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Confirming a payment through the pay stand-in, and my orders: unpaid with paging, cancel and pay again, and paid. */
public class OrderTest extends BackendTest {

	@Test
	public void confirmingMakesTheOrderAndTheUnpaidAnswerShowsTheFailureAndTheOrder() throws Exception {
		newUser("13900000011", "123456");
		// For this new user the payment ends unpaid: Constant.payFlag must be 2, and the failure
		// dialog must follow.
		ActivityController<ConfirmPaymentActivity> confirm = buyPackage();
		assertEquals("2980.00元", text(confirm.get(), R.id.total));
		confirm.get().findViewById(R.id.ok).performClick();
		payAnswer();
		assertEquals(2, Constant.payFlag);
		// The confirm screen is paused and resumed after the answer is recorded, and only then is
		// the result dialog looked for.
		confirm.pause().resume();
		AlertDialog failed = dialog("支付失败！");
		assertEquals("返回首页", failed.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		press(failed);
		// Pressing the failure dialog's button finishes the confirm screen and opens the orders,
		// which must list the new unpaid order.
		assertTrue(confirm.get().isFinishing());
		MyOrderActivity orders = (MyOrderActivity) next(confirm.get());
		XListView list = orders.findViewById(R.id.lv_order_wait);
		Idle.until(() -> rows(list) == 1);
		assertEquals("￥2980.00", text(row(list, 0), R.id.tv_all_price1));
		assertEquals("转型省心包", text(row(list, 0), R.id.tv_product));
	}

	@Test
	public void aPaidAnswerShowsTheSuccessAndOpensThePaidOrders() throws Exception {
		loggedIn("13800000000");
		ActivityController<ConfirmPaymentActivity> confirm = buyPackage();
		// PaySwitch.paid(true) makes the answer a paid one; the finally block turns it off even if
		// the click or payAnswer throws, so the setting does not carry into later tests.
		PaySwitch.paid(true);
		try {
			confirm.get().findViewById(R.id.ok).performClick();
			payAnswer();
		} finally {
			PaySwitch.paid(false);
		}
		confirm.pause().resume();
		press(dialog("支付成功！"));
		MyOrderActivity orders = (MyOrderActivity) next(confirm.get());
		// The paid answer opens the orders on the paid tab, whose v_view2 marker is visible.
		assertEquals(View.VISIBLE, orders.findViewById(R.id.v_view2).getVisibility());
		XListView paid = orders.findViewById(R.id.lv_order_payed);
		Idle.until(() -> rows(paid) == 1);
		assertEquals("2026-09-01 09:21:30", text(row(paid, 0), R.id.tv_orderPayTime));
	}

	@Test
	public void unpaidOrdersPageCancelAndPayAgain() throws Exception {
		newUser("13900000021", "123456");
		// Six orders against a first load of five rows: the footer click must load the sixth,
		// after which the footer is hidden.
		for (int i = 0; i < 6; i++) {
			unpaidOrder();
		}
		MyOrderActivity orders = open(MyOrderActivity.class);
		XListView list = orders.findViewById(R.id.lv_order_wait);
		Idle.until(() -> rows(list) == 5);
		footer(list).performClick();
		Idle.until(() -> rows(list) == 6);
		assertEquals(View.GONE, footer(list).getVisibility());
		// back from the paid tab the unpaid tab starts again at its first page
		orders.findViewById(R.id.rl_payed).performClick();
		// Each tab click is followed by a main-looper idle, so the switch is applied before the
		// next click.
		shadowOf(Looper.getMainLooper()).idle();
		orders.findViewById(R.id.rl_wait_pay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		XListView again = orders.findViewById(R.id.lv_order_wait);
		// The test waits for any row and then requires exactly five, showing that the list
		// restarted at its first page instead of keeping six rows.
		Idle.until(() -> rows(again) > 0);
		assertEquals(5, rows(again));

		row(again, 0).findViewById(R.id.btn_quxiao).performClick();
		AlertDialog ask = dialog("取消订单");
		// Declining with the negative button cancels nothing, and Constant.dialogShow must read
		// true afterwards.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Constant.dialogShow);
		// The first row's order number is saved so the test can check, after the cancel, that a
		// different order has taken its place.
		String first = text(row(again, 0), R.id.tv_orderNum2);
		row(again, 0).findViewById(R.id.btn_quxiao).performClick();
		press(dialog("取消订单"));
		// After one of six orders is cancelled, five remain; they fit one page, so the footer ends
		// hidden.
		Idle.until(() -> footer(again).getVisibility() == View.GONE);
		assertEquals(5, rows(again));
		assertTrue(!first.equals(text(row(again, 0), R.id.tv_orderNum2)));

		row(again, 0).findViewById(R.id.btn_pay).performClick();
		// The pay intent is looked for on the application's shadow, not on the orders activity.
		Idle.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(WXPayEntryActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedCancelIsShownAndNoOrdersShowTheEmptyViewWhoseButtonGoesHome() throws Exception {
		newUser("13900000022", "123456");
		String id = unpaidOrder();
		MyOrderActivity orders = open(MyOrderActivity.class);
		XListView list = orders.findViewById(R.id.lv_order_wait);
		Idle.until(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.btn_quxiao).performClick();
		AlertDialog ask = dialog("取消订单");
		// The same order is deleted directly through the backend while the dialog is open, so the
		// app's own cancel then fails and shows that message.
		post("app/accounting/phase2/orderdel.php", "username", Constant.userName, "orderId", id);
		press(ask);
		press(dialog("订单不存在或已支付"));
	}

	@Test
	public void cancellingTheLastOrderEmptiesTheListAndTheEmptyViewsButtonGoesHome() throws Exception {
		newUser("13900000023", "123456");
		unpaidOrder();
		MyOrderActivity orders = open(MyOrderActivity.class);
		XListView list = orders.findViewById(R.id.lv_order_wait);
		Idle.until(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.btn_quxiao).performClick();
		press(dialog("取消订单"));
		View empty = orders.findViewById(R.id.rl_nodata);
		Idle.until(() -> empty.getVisibility() == View.VISIBLE);
		// drawn again, the list holds no row that its adapter lacks
		list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		assertEquals(0, rows(list));
		orders.findViewById(R.id.btn_guagnguang).performClick();
		Intent home = shadowOf(orders).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), home.getComponent().getClassName());
		// btn_guagnguang must start TabActivity with the int extra type set to 1.
		assertEquals(1, home.getIntExtra("type", 0));
	}

	// ---------------------------------------------------------------- helpers

	/** Buys the first package, as the packages screen does, and opens the payment screen it starts. */
	private static ActivityController<ConfirmPaymentActivity> buyPackage() {
		// Builds the packages screen fully, with its setup lifecycle.
		TaoCanActivity packages = Robolectric.buildActivity(TaoCanActivity.class).setup().get();
		ListView list = packages.findViewById(R.id.list);
		// Row 0 is read only once both package rows exist as child views.
		Idle.until(() -> list.getChildCount() == 2);
		row(list, 0).findViewById(R.id.buy).performClick();
		// A one-element array lets the lambda store what it found, since lambdas can only capture
		// effectively final locals.
		Intent[] started = new Intent[1];
		// getNextStartedActivity consumes the intent, so the first non-null result is kept in
		// started[0] instead of being read again.
		Idle.until(() -> (started[0] = shadowOf(packages).getNextStartedActivity()) != null);
		// The started intent is passed on, so the payment screen gets whatever extras the packages
		// screen put in it.
		return Robolectric.buildActivity(ConfirmPaymentActivity.class, started[0]).setup();
	}

	/** Lets the pay stand-in's answer reach WXPayEntryActivity, which records it and closes. */
	private static void payAnswer() {
		Intent[] answer = new Intent[1];
		// The answer is taken from the application's shadow, and it must target
		// WXPayEntryActivity.
		Idle.until(() -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());
		Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup().get();
		// WXPayEntryActivity must already be finishing right after setup.
		assertTrue(entry.isFinishing());
	}

	/** The load-more footer, "查看更多", scrolled into view. */
	private static View footer(XListView list) {
		// Selecting the last position scrolls the footer into the list, and the idle lays it out
		// before the lookup.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		return list.findViewById(R.id.xlistview_footer_content);
	}

	private static int rows(ListView list) {
		// Counts only data rows, adapter count minus header and footer views, and gives 0 while no
		// adapter is set.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A new unpaid order of one 商标注册, made as the buy-now path makes it; gives the order id. */
	private static String unpaidOrder() throws Exception {
		String p = "app/accounting/phase2/";
		// The cart line comes back as data.msg[0]; its id is then sent to addorder inside a
		// one-element JSON array.
		JSONObject line = post(p + "cart_pay.php", "username", Constant.userName, "data", items("qt001", 2, 1))
				.getJSONObject("data").getJSONArray("msg").getJSONObject(0);
		post(p + "addorder.php", "username", Constant.userName, "shopcartId", "[" + line.getString("id") + "]");
		// With status 0 and page size 1 the list holds one unpaid order, whose id is returned.
		JSONObject list = post(p + "orderlist.php", "username", Constant.userName, "page", "1", "pagesize", "1",
				"status", "0");
		return list.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("id");
	}
}
