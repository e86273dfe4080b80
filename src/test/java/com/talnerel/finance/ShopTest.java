/*
 * Drives the home tab's tiles and cards and the shop screens reached from them: boss articles,
 * packages, company offers, product detail, other services, the cart and its edit screen. Several
 * screens load their content from the backend, so the checks wait with Idle.until before reading
 * rows or texts. The cart tests first fill the cart through the backend's own endpoints
 * (addToCart, which uses items). The ShoppingTrolley screens are then driven with ticks,
 * select-all, edits and swipe-deletes, and the totals are checked after each step. The helpers
 * row, press and dialog idle the main looper or poll shown dialogs, so that clicks posted to the
 * looper have run before the next assertion.
 */
package com.talnerel.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.Product;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

/** The home tab and its shop: boss articles, packages, product detail, other services and the cart. */
public class ShopTest extends BackendTest {

	@Test
	public void homeTabFillsTheCardsAndMonthsAndEveryTileOpensItsScreen() {
		loggedIn("13800000000");
		TabActivity tabs = open(TabActivity.class);
		// The cards are filled from a server reply, so the test waits for the fourth card's text
		// before reading the other three.
		Idle.until(() -> text(tabs, R.id.tv_num3).equals("小规模纳税人"));
		assertEquals("代理记账|社保服务|快速办照", text(tabs, R.id.tv_num0) + "|" + text(tabs, R.id.tv_num1) + "|"
				+ text(tabs, R.id.tv_num2));
		// lastMonthManage is the month before the current one, in yyyyMM form. currentDate is set
		// to the same month, and currentMonth is the current month in the same form.
		DateTimeFormatter ym = DateTimeFormatter.ofPattern("yyyyMM");
		assertEquals(YearMonth.now().minusMonths(1).format(ym), Constant.lastMonthManage);
		assertEquals(Constant.lastMonthManage, Constant.currentDate);
		assertEquals(YearMonth.now().format(ym), Constant.currentMonth);

		// Each pair links a tile id to the screen class it must start. The loop clicks them in
		// order and compares each class with the screen next(tabs) returns.
		Object[][] tiles = {{R.id.ll_service, JiZhangServiceActivity.class}, {R.id.ll_shebao, SheBaoServiceActivity.class},
				{R.id.ll_register, RegisterServiceActivity.class}, {R.id.ll_taocanbao, TaoCanActivity.class},
				{R.id.ll_shuiwu, TaxPlanActivity.class}, {R.id.ll_predict, CashPredict.class},
				{R.id.ll_other, OtherServiceActivity.class}, {R.id.ll_financeloan, FinanceLoanActivity.class},
				{R.id.jianzhantuiguang, JianzhantuiguangActivity.class}, {R.id.rl_caiwuzhenduan, DiagnosticTools.class},
				{R.id.boss_num0, BossReadActivity.class}};
		for (Object[] tile : tiles) {
			tabs.findViewById((Integer) tile[0]).performClick();
			assertEquals(tile[1], next(tabs).getClass());
		}
		// Each product tile starts a detail screen. The screen's intent carries the class id, and
		// the title text shows the expected product type.
		Object[][] products = {{R.id.xiaoguimojizhang, "xgm002", "申请记账"}, {R.id.kuaisubanzhao, "zc001", "申请注册"},
				{R.id.zhuanxingshengxinbao, "tc001", "转型省心包"}, {R.id.shebaotuoguanbao, "sb002005", "申请社保"}};
		for (Object[] tile : products) {
			tabs.findViewById((Integer) tile[0]).performClick();
			Activity detail = next(tabs);
			assertEquals(tile[1], detail.getIntent().getStringExtra("classId"));
			assertEquals(tile[2], text(detail, R.id.tv_analyze_title));
		}
		// Each query tile opens GeneralToolsActivity with its own title and loads its address into
		// the web view, as ShadowWebView's last loaded URL shows.
		Object[][] queries = {{R.id.corp_chaxun, "企业信息查询", "http://gsxt.saic.gov.cn/"},
				{R.id.shebao_chaxun, "社保查询", "http://www.bjrbj.gov.cn/csibiz/home/index.html"},
				{R.id.shangbiao_chaxun, "商标查询", "http://sbj.saic.gov.cn/sbcx/"}};
		for (Object[] tile : queries) {
			tabs.findViewById((Integer) tile[0]).performClick();
			GeneralToolsActivity page = (GeneralToolsActivity) next(tabs);
			assertEquals(tile[1], text(page, R.id.title));
			assertEquals(tile[2], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		}
	}

	@Test
	public void aBossCardShowsItsArticleWhoseButtonOpensTheBookkeepingProduct() {
		TabActivity tabs = open(TabActivity.class);
		Idle.until(() -> text(tabs, R.id.tv_num3).equals("小规模纳税人"));
		// Card 3 opens the article screen. Its title and body come from the server, and
		// loaded(...) waits for its picture before the button is checked.
		tabs.findViewById(R.id.boss_num3).performClick();
		BossReadActivity read = (BossReadActivity) next(tabs);
		Idle.until(() -> text(read, R.id.tv_t).equals("小规模纳税人如何享受增值税免征"));
		assertTrue(text(read, R.id.tv_c).startsWith("小规模纳税人月销售额未超过规定标准的"));
		loaded(read.findViewById(R.id.iv));
		assertEquals("申请记账服务", text(read, R.id.bt_start_diagnost));
		read.findViewById(R.id.bt_start_diagnost).performClick();
		assertEquals("xgm002", ((ProductDetailActivity) next(read)).getIntent().getStringExtra("classId"));
	}

	@Test
	public void theOtherCardsButtonsOpenTheirServicesAndNoIdReadsArticle29() {
		// boss_id "0", "1" and "2" each set a different button text and a different target screen,
		// which are listed at the same index in the two arrays.
		String[] texts = {"申请记账服务", "申请社保服务", "申请公司注册"};
		Class<?>[] targets = {JiZhangServiceActivity.class, SheBaoServiceActivity.class, RegisterServiceActivity.class};
		for (int i = 0; i < 3; i++) {
			BossReadActivity read = open(BossReadActivity.class, new Intent().putExtra("boss_id", String.valueOf(i)));
			assertEquals(texts[i], text(read, R.id.bt_start_diagnost));
			read.findViewById(R.id.bt_start_diagnost).performClick();
			assertEquals(targets[i].getName(), startedName(read));
			// Only for id 0 does the test also wait for the article title that arrives after the
			// screen opens.
			if (i == 0) {
				Idle.until(() -> text(read, R.id.tv_t).equals("小微企业为什么要找代理记账"));
			}
		}
	}

	@Test
	public void packagesShowTheirDetailAndBuyOneThroughThePaymentScreen() {
		loggedIn("13800000000");
		TaoCanActivity packages = open(TaoCanActivity.class);
		ListView list = packages.findViewById(R.id.list);
		// Two packages are loaded. row() idles the looper, so the second row is drawn before its
		// texts are read.
		Idle.until(() -> list.getChildCount() == 2);
		View second = row(list, 1);
		assertEquals("创业无忧包", text(second, R.id.name));
		assertEquals("4980.00元/年", text(second, R.id.price));
		second.findViewById(R.id.look).performClick();
		ProductDetailActivity detail = (ProductDetailActivity) next(packages);
		assertEquals("创业无忧包", text(detail, R.id.tv_analyze_title));
		// The detail screen shows the original price with a prefix and a per-year unit, next to
		// the current price.
		assertEquals("原价：6000.00元/年", text(detail, R.id.price));
		assertEquals("从注册到记账的全程服务。", text(detail, R.id.content));

		// Buying needs a server round trip before the payment screen starts, so the test waits
		// until a started intent is queued.
		second.findViewById(R.id.buy).performClick();
		Idle.until(() -> shadowOf(packages).peekNextStartedActivity() != null);
		ConfirmPaymentActivity confirm = (ConfirmPaymentActivity) next(packages);
		assertEquals("4980.00元", text(confirm, R.id.total));
	}

	@Test
	public void aRecycledPackageOrOfferRowWithoutAPictureShowsNoneOfTheRowBefore() {
		TaoCanActivity packages = open(TaoCanActivity.class);
		RegisterCompanyAreaActivity offers = open(RegisterCompanyAreaActivity.class,
				new Intent().putExtra("classId", "zc001").putExtra("cityId", "11099"));
		for (ListView list : new ListView[] { packages.findViewById(R.id.list), offers.findViewById(R.id.list) }) {
			// More than one row is needed so that adapter item 1 exists before its URL is changed.
			Idle.until(() -> list.getChildCount() > 1);
			View first = list.getChildAt(0);
			loaded(first.findViewById(R.id.icon));
			((Product) list.getAdapter().getItem(1)).setImgUrl("0");
			// Passing the first row's view as convertView makes getView fill that view, just as a
			// ListView does when a row is recycled.
			View recycled = list.getAdapter().getView(1, first, list);
			assertNull(((ImageView) recycled.findViewById(R.id.icon)).getDrawable());
		}
	}

	@Test
	public void productDetailCountsMainAndTickedAddOnsThenAddsToTheCartAndBuys() throws Exception {
		newUser("13900000001", "123456");
		TabActivity tabs = open(TabActivity.class);
		tabs.findViewById(R.id.xiaoguimojizhang).performClick();
		ProductDetailActivity detail = (ProductDetailActivity) next(tabs);
		Idle.until(() -> text(detail, R.id.name).equals("小规模纳税人代理记账"));
		assertEquals("200.00元/月", text(detail, R.id.currentprice));
		assertEquals("原价：300.00元/月", text(detail, R.id.price));
		assertEquals("专业会计每月整理票据、记账并完成国税地税申报。", text(detail, R.id.content));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.otherproducts).getVisibility());
		// With one month at 200.00, the total starts at 200.00.
		assertEquals("200.00", text(detail, R.id.total));

		detail.findViewById(R.id.add).performClick();
		detail.findViewById(R.id.add).performClick();
		detail.findViewById(R.id.reduction).performClick();
		// Two adds and one reduce take the count from 1 to 2.
		assertEquals("2", text(detail, R.id.number));
		ListView addOns = detail.findViewById(R.id.list);
		assertEquals("50.00元/次", text(row(addOns, 1), R.id.price));
		// Ticking the second add-on and tapping its add brings its count to 2. The total is then 2
		// × 200.00 + 2 × 50.00 = 500.00.
		row(addOns, 1).findViewById(R.id.checked).performClick();
		row(addOns, 1).findViewById(R.id.add).performClick();
		assertEquals("500.00", text(detail, R.id.total));
		// but2 and but3 switch the content text to the other two sections of the same product.
		detail.findViewById(R.id.but2).performClick();
		assertEquals("省去专职会计的人工成本，账务规范，随时查看报表。", text(detail, R.id.content));
		detail.findViewById(R.id.but3).performClick();
		assertEquals("请每月5日前将上月票据交给会计。", text(detail, R.id.content));

		detail.findViewById(R.id.addcar).performClick();
		// Adding to the cart updates the count badge after the server answers. The cart screen
		// then shows the same total of 500.00.
		Idle.until(() -> text(detail, R.id.count).equals("1"));
		detail.findViewById(R.id.che).performClick();
		ShoppingTrolleyActivity cart = (ShoppingTrolleyActivity) next(detail);
		Idle.until(() -> text(cart, R.id.total).equals("500.00"));

		detail.findViewById(R.id.buy).performClick();
		Idle.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
		ConfirmPaymentActivity confirm = (ConfirmPaymentActivity) next(detail);
		assertEquals("500.00元", text(confirm, R.id.total));
	}

	@Test
	public void aClassWithoutProductsSaysSoAsksForTheMainProductAndCloses() {
		// For a class with no products, the screen shows the no-products alert on opening.
		// Pressing that alert finishes the screen.
		ProductDetailActivity detail = open(ProductDetailActivity.class,
				new Intent().putExtra("classId", "xx999").putExtra("cityId", "11099"));
		AlertDialog none = dialog("暂无产品");
		// With no main product, both add-to-cart and buy show the same alert. The first is
		// pressed; the second is only awaited, so the first alert can still be pressed afterwards.
		detail.findViewById(R.id.addcar).performClick();
		press(dialog("请添加主产品"));
		detail.findViewById(R.id.buy).performClick();
		dialog("请添加主产品");
		press(none);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void otherServicesTickAndCountAddToTheCartAndBuy() {
		loggedIn("newcorp01");
		OtherServiceActivity other = open(OtherServiceActivity.class);
		ListView list = other.findViewById(R.id.list);
		Idle.until(() -> list.getChildCount() == 3);
		// The first service costs 200.00 per use.
		assertEquals("￥200.00元/次", text(row(list, 0), R.id.price));
		// A tick sets a count of 1, and add raises it to 2. Reduce on an unticked row keeps it at
		// 0, so counts do not drop below 0 here.
		row(list, 0).findViewById(R.id.ll_checked).performClick();
		row(list, 0).findViewById(R.id.add).performClick();
		row(list, 1).findViewById(R.id.ll_checked).performClick();
		row(list, 2).findViewById(R.id.reduction).performClick();
		assertEquals("2|1|0", text(row(list, 0), R.id.number) + "|" + text(row(list, 1), R.id.number) + "|"
				+ text(row(list, 2), R.id.number));

		other.findViewById(R.id.addcar).performClick();
		Idle.until(() -> text(other, R.id.count).equals("1"));
		other.findViewById(R.id.che).performClick();
		ShoppingTrolleyActivity cart = (ShoppingTrolleyActivity) next(other);
		// The cart total is 2 × 200.00 + 1 × price of the second row = 550.00, so the second row
		// costs 150.00.
		Idle.until(() -> text(cart, R.id.total).equals("550.00"));

		other.findViewById(R.id.buy).performClick();
		Idle.until(() -> shadowOf(other).peekNextStartedActivity() != null);
		ConfirmPaymentActivity confirm = (ConfirmPaymentActivity) next(other);
		assertEquals("550.00元", text(confirm, R.id.total));
	}

	@Test
	public void otherServicesSendNonCustomersHomeAndGuestsToTheLogin() {
		// This account gets the not-open alert. Pressing it finishes the screen and starts
		// TabActivity.
		loggedIn("prospect01");
		OtherServiceActivity other = open(OtherServiceActivity.class);
		press(dialog("您好，其他服务暂未开放"));
		assertTrue(other.isFinishing());
		assertEquals(TabActivity.class.getName(), startedName(other));

		// An empty userName counts as a guest. The login alert then starts LoginActivity and sets
		// Constant.dialogShow.
		Constant.userName = "";
		OtherServiceActivity guest = open(OtherServiceActivity.class);
		press(dialog("老板，请登录"));
		assertEquals(LoginActivity.class.getName(), startedName(guest));
		assertTrue(Constant.dialogShow);
	}

	@Test
	public void cartTicksTotalsEditsDeletesAndSettles() throws Exception {
		newUser("13900000002", "123456");
		// The cart gets the first qt001 service twice and the second once: 2 × 200.00 + 150.00 =
		// 550.00.
		addToCart("qt001", 0, 2);
		addToCart("qt001", 1, 1);
		ShoppingTrolleyActivity cart = open(ShoppingTrolleyActivity.class);
		SwipeListView list = cart.findViewById(R.id.list);
		Idle.until(() -> list.getChildCount() == 2);
		assertEquals("550.00", text(cart, R.id.total));
		// Tapping a row's front view unticks it, leaving 150.00 for the second row only.
		row(list, 0).findViewById(R.id.front).performClick();
		assertEquals("150.00", text(cart, R.id.total));
		// Select-all toggles. The first press unticks every row (0.00), which makes buy show the
		// nothing-selected alert. The second press ticks them all again (550.00).
		cart.findViewById(R.id.selectall).performClick();
		assertEquals("0.00", text(cart, R.id.total));
		cart.findViewById(R.id.buy).performClick();
		press(dialog("没有选择商品"));
		cart.findViewById(R.id.selectall).performClick();
		assertEquals("550.00", text(cart, R.id.total));
		cart.findViewById(R.id.buy).performClick();
		assertEquals("550.00元", text(next(cart), R.id.total));

		// In the edit screen, add raises the first row to 3. After saving, the returned result
		// makes the cart reload: 3 × 200.00 + 150.00 = 750.00.
		cart.findViewById(R.id.edit).performClick();
		ShoppingTrolleyEditActivity edit = (ShoppingTrolleyEditActivity) next(cart);
		row(edit.findViewById(R.id.list), 0).findViewById(R.id.add).performClick();
		edit.findViewById(R.id.save).performClick();
		Idle.until(edit::isFinishing);
		// Robolectric does not deliver activity results by itself, so the edit screen's result is
		// handed to the cart here.
		returnTo(cart, edit);
		Idle.until(() -> text(cart, R.id.total).equals("750.00"));

		// the unticked row leaves the total of the ticked ones; the ticked one takes its amount off
		row(list, 1).findViewById(R.id.front).performClick();
		// Unticking the 150.00 row leaves 750.00 − 150.00 = 600.00. Deleting that unticked row
		// keeps 600.00; deleting the ticked row brings the total to 0.00.
		assertEquals("600.00", text(cart, R.id.total));
		swipeDelete(list, 1);
		Idle.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("600.00", text(cart, R.id.total));
		swipeDelete(list, 0);
		Idle.until(() -> list.getAdapter().getCount() == 0);
		assertEquals("0.00", text(cart, R.id.total));
	}

	@Test
	public void theEditScreenDeletesTheTickedRowsAndTheCartReloads() throws Exception {
		newUser("13900000003", "123456");
		// Items 0 and 2, one each, make 1000.00. With item 0 at 200.00, item 2 costs 800.00.
		addToCart("qt001", 0, 1);
		addToCart("qt001", 2, 1);
		ShoppingTrolleyActivity cart = open(ShoppingTrolleyActivity.class);
		Idle.until(() -> text(cart, R.id.total).equals("1000.00"));
		cart.findViewById(R.id.edit).performClick();
		ShoppingTrolleyEditActivity edit = (ShoppingTrolleyEditActivity) next(cart);
		ListView rows = edit.findViewById(R.id.list);
		// Reduce on a count of 1 keeps 1, so the edit screen does not go below 1.
		row(rows, 1).findViewById(R.id.reduction).performClick();
		assertEquals("1", text(row(rows, 1), R.id.number));
		row(rows, 0).findViewById(R.id.checked).performClick();
		// Only the ticked row is deleted. The remaining row, which costs 200.00, is the one the
		// cart shows after returning, so the deleted row was the 800.00 item.
		edit.findViewById(R.id.del).performClick();
		Idle.until(() -> rows.getAdapter().getCount() == 1);
		assertEquals("银行开户代办", text(row(rows, 0), R.id.name));
		edit.findViewById(R.id.back).performClick();
		returnTo(cart, edit);
		Idle.until(() -> text(cart, R.id.total).equals("200.00"));
	}

	// ---------------------------------------------------------------- helpers

	/** The row shown for the adapter position, after the list has redrawn. */
	@Test
	public void selectAllOnACartThatDidNotLoadTotalsNothing() {
		// With no login, the cart shows the login alert and loads no rows. Select-all on the empty
		// cart then gives a total of 0.00.
		ShoppingTrolleyActivity cart = open(ShoppingTrolleyActivity.class);
		Idle.until(() -> "老板，请登录".equals(alert()));
		cart.findViewById(R.id.selectall).performClick();
		assertEquals("0.00", text(cart, R.id.total));
	}

	static View row(ListView list, int position) {
		// Idling the main looper first lets pending layout and clicks run. The child index adds
		// the header count and subtracts the first visible position: for example, position 1 with
		// one header and the list scrolled to 0 gives child 2.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Taps the alert's positive button; its listener runs from the main looper. */
	static void press(AlertDialog alert) {
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling after the tap runs the work the button's listener posted, so its effects can be
		// checked right after press().
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The image loader hands its replies over in batches after 100 ms of (simulated) time. */
	static String startedName(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call reads the next
		// started screen only once.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The shown alert with this message, once it shows. */
	static AlertDialog dialog(String message) {
		// A one-element array holds the match, because a lambda can only assign into an
		// effectively final holder. String.valueOf also turns a null message into text, so the
		// equals call needs no null check.
		AlertDialog[] found = new AlertDialog[1];
		Idle.until(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && d.isShowing()
						&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
					found[0] = (AlertDialog) d;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Hands the finished screen's result to the screen that started it for a result. */
	static void returnTo(Activity caller, Activity finished) {
		// The finished screen's own start intent, result code and data are passed on. This runs
		// the caller's onActivityResult, just as returning from startActivityForResult would.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Swipes the row to the left, as a finger does, and taps the delete button it shows. */
	private static void swipeDelete(SwipeListView list, int position) {
		View row = row(list, position);
		// The touch runs through the middle of the row's height. It goes from 10 px inside the
		// right edge through the middle to 10 px from the left, and lifts there, with events 20 ms
		// apart.
		float y = row.getTop() + row.getHeight() / 2f;
		float[] xs = {list.getWidth() - 10, list.getWidth() / 2f, 10, 10};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], xs[i], y, 0));
		}
		// A negative translation of the front view shows the swipe opened the row. Only then is
		// the delete button behind it tapped.
		assertTrue(row.findViewById(R.id.front).getTranslationX() < 0);
		row.findViewById(R.id.back).performClick();
	}

	/** The products of the class in 北京, as "[{"number":n,"product_id":id}]" for the one at index. */
	static String items(String classId, int index, int number) throws Exception {
		// The goodlist reply for the class in city 11099 is read, and the product at the given
		// index supplies its id.
		JSONObject product = post("app/accounting/phase2/goodlist.php", "username", Constant.userName, "classId", classId,
				"cityId", "11099").getJSONArray("data").getJSONObject(index);
		// The id is inserted without quotes. For example, number 2 with id 5 gives
		// [{"number":2,"product_id":5}].
		return "[{\"number\":" + number + ",\"product_id\":" + product.getString("id") + "}]";
	}

	static void addToCart(String classId, int index, int number) throws Exception {
		// Posts the items string to cart_action with the add action for the current
		// Constant.userName, so the cart belongs to whoever is logged in.
		post("app/accounting/phase2/cart_action.php", "username", Constant.userName, "action", "add", "data",
				items(classId, index, number));
	}
}
