/*
 * Walks the bookkeeping, company-registration and social-security services from the home tab
 * through their picture pages, the area choice and the application, and checks what each screen
 * shows. Each flow starts from home(), which waits until Constant.cities is filled; the apply
 * screens and chooseCity need that city list. After each tap that starts a screen, next(...) gets
 * that screen so the cast can check its type. The area screen's result is handed back by hand with
 * receiveResult, because Robolectric does not deliver activity results on its own. Some checks
 * read static fields of Constant, such as userName and currentDate.
 */
package com.talnerel.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnerel.finance.base.Constant;

import org.junit.Test;

/** The service pages of the home tab: bookkeeping, company registration and social security, with the area choice. */
public class ServiceTest extends BackendTest {

	@Test
	public void bookkeepingShowsItsPagesAndDemoAndAppliesForTheChosenClassAndCity() {
		TabActivity tabs = home();
		tabs.findViewById(R.id.ll_service).performClick();
		// The tile starts the service screen, and next(tabs) gets it. The cast fails if a
		// different screen was started.
		JiZhangServiceActivity service = (JiZhangServiceActivity) next(tabs);
		ViewGroup pages = service.findViewById(R.id.container);
		// The service screen holds five picture tiles. Tapping index 3 opens the pager on that
		// same page, which the getCurrentItem check of 3 proves.
		assertEquals(5, pages.getChildCount());
		pages.getChildAt(3).performClick();
		ServiceViewPagerActivity pager = (ServiceViewPagerActivity) next(service);
		assertEquals(3, ((ViewPager) pager.findViewById(R.id.viewPager)).getCurrentItem());
		pager.findViewById(R.id.off).performClick();
		assertTrue(pager.isFinishing());

		// The demo button first puts the demo account and month into the static Constant fields
		// and then starts the reports screen. That is why both values can be checked before the
		// reports screen is touched.
		service.findViewById(R.id.yanshi).performClick();
		assertEquals("demouser01", Constant.userName);
		assertEquals("201512", Constant.currentDate);
		Activity reports = next(service);
		// The report figures arrive from the server after the screen opens, so the check waits
		// until the income text contains 61200.
		Idle.until(() -> text(reports, R.id.tv_total_income).contains("61200"));

		service.findViewById(R.id.immediately_apply).performClick();
		ApplyJiZhangActivity apply = (ApplyJiZhangActivity) next(service);
		// The first class is preselected and the area defaults to 北京. The second class and 上海 are
		// then chosen, so the product loaded at the end belongs to that class and city.
		assertTrue(((RadioButton) apply.findViewById(R.id.iv_choose)).isChecked());
		assertEquals("北京", text(apply, R.id.diqu));
		apply.findViewById(R.id.iv_choose2).performClick();
		apply.findViewById(R.id.rl_area).performClick();
		chooseCity(apply, "上海");
		assertEquals("上海", text(apply, R.id.diqu));
		apply.findViewById(R.id.bt_next).performClick();
		ProductDetailActivity product = (ProductDetailActivity) next(apply);
		// The product name is filled by a server reply, so the check waits for it instead of
		// reading it at once.
		Idle.until(() -> text(product, R.id.name).equals("一般纳税人代理记账"));
		assertEquals("申请记账", text(product, R.id.tv_analyze_title));
		assertEquals(View.VISIBLE, product.findViewById(R.id.otherproducts).getVisibility());
	}

	@Test
	public void companyRegistrationListsTheChosenCitysOffersWithDetailBuyAndCart() {
		// A logged-in user lets the buy tap reach the payment screen. The guest test below gets a
		// login alert at this step instead.
		loggedIn("13800000000");
		TabActivity tabs = home();
		tabs.findViewById(R.id.ll_register).performClick();
		RegisterServiceActivity service = (RegisterServiceActivity) next(tabs);
		((ViewGroup) service.findViewById(R.id.container)).getChildAt(2).performClick();
		RegisterImg img = (RegisterImg) next(service);
		assertEquals(2, ((ViewPager) img.findViewById(R.id.viewPager)).getCurrentItem());
		img.findViewById(R.id.off).performClick();
		assertTrue(img.isFinishing());

		service.findViewById(R.id.bt_next).performClick();
		ApplyRegisterActivity apply = (ApplyRegisterActivity) next(service);
		assertEquals("北京", text(apply, R.id.diqu));
		apply.findViewById(R.id.rl_area).performClick();
		chooseCity(apply, "深圳");
		assertEquals("深圳", text(apply, R.id.diqu));
		apply.findViewById(R.id.bt_next).performClick();
		RegisterCompanyAreaActivity offers = (RegisterCompanyAreaActivity) next(apply);
		ListView list = offers.findViewById(R.id.list);
		// The offers for 深圳 load from the server. The wait for three drawn rows makes
		// getChildAt(0) and getChildAt(1) safe to use.
		Idle.until(() -> list.getChildCount() == 3);
		View first = list.getChildAt(0);
		assertEquals("有限责任公司注册", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("1000.00元", ((TextView) first.findViewById(R.id.price)).getText().toString());

		// The look button of the first row opens the product detail with that row's name and
		// price, shown in the same two-decimal format.
		first.findViewById(R.id.look).performClick();
		ProductDetailActivity detail = (ProductDetailActivity) next(offers);
		assertEquals("有限责任公司注册", text(detail, R.id.name));
		assertEquals("1000.00元", text(detail, R.id.currentprice));

		// Buying the second offer starts the payment screen only after a server round trip, so the
		// test waits until a started intent is queued. 300.00元 is that second offer's price.
		list.getChildAt(1).findViewById(R.id.buy).performClick();
		Idle.until(() -> shadowOf(offers).peekNextStartedActivity() != null);
		ConfirmPaymentActivity pay = (ConfirmPaymentActivity) next(offers);
		assertEquals("300.00元", text(pay, R.id.total));

		offers.findViewById(R.id.che).performClick();
		assertEquals(ShoppingTrolleyActivity.class, next(offers).getClass());
	}

	@Test
	public void socialSecurityAppliesForTheChosenTierAndCity() {
		TabActivity tabs = home();
		tabs.findViewById(R.id.ll_shebao).performClick();
		SheBaoServiceActivity service = (SheBaoServiceActivity) next(tabs);
		((ViewGroup) service.findViewById(R.id.container)).getChildAt(1).performClick();
		SheBaoImg img = (SheBaoImg) next(service);
		assertEquals(1, ((ViewPager) img.findViewById(R.id.viewPager)).getCurrentItem());
		img.findViewById(R.id.off).performClick();
		assertTrue(img.isFinishing());

		service.findViewById(R.id.bt_next).performClick();
		ShenQingSheBaoActivity apply = (ShenQingSheBaoActivity) next(service);
		// select_one is preselected. Choosing select_seven clears it, so only one tier is selected
		// at a time.
		assertTrue(apply.findViewById(R.id.select_one).isSelected());
		apply.findViewById(R.id.select_seven).performClick();
		assertFalse(apply.findViewById(R.id.select_one).isSelected());
		assertTrue(apply.findViewById(R.id.select_seven).isSelected());
		apply.findViewById(R.id.rl_area).performClick();
		chooseCity(apply, "杭州");
		assertEquals("杭州", text(apply, R.id.diqu));
		apply.findViewById(R.id.bt_next).performClick();
		ProductDetailActivity product = (ProductDetailActivity) next(apply);
		// The product name depends on the chosen tier and city and comes from the server, so the
		// check waits for it.
		Idle.until(() -> text(product, R.id.name).equals("社保代缴（50人以下）"));
		assertEquals("申请社保", text(product, R.id.tv_analyze_title));
	}

	@Test
	public void socialSecurityDataOfTheScanTabAndTheSocialSecurityScreenLeadToTheService() {
		TabActivity tabs = home();
		// After the scan tab is chosen, the same ll_shebao id opens SocialSecurDataActivity, not
		// the service screen it opens in the home tab. The wait on the title makes sure the tab
		// switch has taken effect first.
		tabs.findViewById(R.id.tab_scan).performClick();
		Idle.until(() -> "查看".equals(text(tabs, R.id.title)));
		tabs.findViewById(R.id.ll_shebao).performClick();
		SocialSecurDataActivity data = (SocialSecurDataActivity) next(tabs);
		data.findViewById(R.id.banli).performClick();
		assertEquals(SheBaoServiceActivity.class, next(data).getClass());
		data.findViewById(R.id.btn_back).performClick();
		assertTrue(data.isFinishing());

		SocialSecurityActivity security = open(SocialSecurityActivity.class);
		security.findViewById(R.id.btn_submit).performClick();
		assertEquals(SheBaoServiceActivity.class, next(security).getClass());
		security.findViewById(R.id.btn_back).performClick();
		assertTrue(security.isFinishing());
	}

	@Test
	public void theAreaScreenGivesTheFirstCityWithATappedDistrictAndBackKeepsTheCity() {
		// home() is called only so that the cities are loaded; the apply screen is opened
		// directly.
		home();
		ApplyRegisterActivity apply = open(ApplyRegisterActivity.class);
		apply.findViewById(R.id.rl_area).performClick();
		ChooseAreaActivity area = (ChooseAreaActivity) next(apply);
		ListView cities = area.findViewById(R.id.lv_city);
		// The blue bar marks the current city: on opening, the first row has it and the second
		// does not.
		assertEquals(View.VISIBLE, cities.getChildAt(0).findViewById(R.id.iv_blue_tiao).getVisibility());
		assertEquals(View.INVISIBLE, cities.getChildAt(1).findViewById(R.id.iv_blue_tiao).getVisibility());
		ListView districts = area.findViewById(R.id.lv_district);
		// The first city has four districts. Clicking position 1 picks the second district, and
		// the result intent carries the city name, that district's name and its id 110102.
		assertEquals(4, districts.getChildCount());
		districts.performItemClick(districts.getChildAt(1), 1, 1);
		Intent picked = shadowOf(area).getResultIntent();
		assertEquals("北京", picked.getStringExtra("cityName"));
		assertEquals("西城区", picked.getStringExtra("districtName"));
		assertEquals("110102", picked.getStringExtra("districtId"));

		// 上海 is chosen first. The area screen is then reopened and left with back, which hands
		// back the result code with no data. The label still reads 上海, so backing out keeps the
		// earlier choice.
		apply.findViewById(R.id.rl_area).performClick();
		chooseCity(apply, "上海");
		apply.findViewById(R.id.rl_area).performClick();
		area = (ChooseAreaActivity) next(apply);
		area.findViewById(R.id.back).performClick();
		assertTrue(area.isFinishing());
		shadowOf(apply).receiveResult(area.getIntent(), shadowOf(area).getResultCode(), null);
		assertEquals("上海", text(apply, R.id.diqu));
		apply.findViewById(R.id.bt_next).performClick();
		// The offers intent carries the city id of the kept choice, 31099, and the class id zc001.
		Intent offers = shadowOf(apply).getNextStartedActivity();
		assertEquals("31099", offers.getStringExtra("cityId"));
		assertEquals("zc001", offers.getStringExtra("classId"));
	}

	@Test
	public void theBookkeepingClassFollowsTheChoiceBackToTheFirst() {
		// Ticking the second class and then the first again yields xgm002, the same class id that
		// the home tab's small-taxpayer tile sends.
		ApplyJiZhangActivity apply = open(ApplyJiZhangActivity.class);
		apply.findViewById(R.id.iv_choose2).performClick();
		apply.findViewById(R.id.iv_choose).performClick();
		apply.findViewById(R.id.bt_next).performClick();
		assertEquals("xgm002", shadowOf(apply).getNextStartedActivity().getStringExtra("classId"));
	}

	@Test
	public void aGuestBuyingARegistrationIsAskedToLogIn() {
		// No login is set up, so buying shows the login alert and no screen is started, as the
		// null next intent shows.
		RegisterCompanyAreaActivity offers = open(RegisterCompanyAreaActivity.class,
				new Intent().putExtra("classId", "zc001").putExtra("cityId", "11099"));
		ListView list = offers.findViewById(R.id.list);
		Idle.until(() -> list.getChildCount() == 3);
		list.getChildAt(0).findViewById(R.id.buy).performClick();
		Idle.until(() -> "老板，请登录".equals(alert()));
		assertNull(shadowOf(offers).getNextStartedActivity());
	}

	/** Opens the home tab once the areas are loaded. */
	static TabActivity home() {
		TabActivity tabs = open(TabActivity.class);
		// The wait on Constant.cities holds the caller back until the area list has loaded, so
		// that area screens and the default city can be used.
		Idle.until(() -> !Constant.cities.isEmpty());
		return tabs;
	}

	/** Taps the city of the area screen that the caller opened and hands its result back. */
	static void chooseCity(Activity caller, String name) {
		// The caller must have just started the area screen; next(caller) gets that screen.
		ChooseAreaActivity area = (ChooseAreaActivity) next(caller);
		ListView cities = area.findViewById(R.id.lv_city);
		// Only drawn rows are searched, and the loop does not stop at a match. If no row has the
		// name, nothing is clicked and the isFinishing check fails.
		for (int i = 0; i < cities.getChildCount(); i++) {
			View row = cities.getChildAt(i);
			if (((TextView) row.findViewById(R.id.tv_cityname)).getText().toString().equals(name)) {
				cities.performItemClick(row, i, i);
			}
		}
		assertTrue(area.isFinishing());
		// The area screen's own start intent, result code and result data are passed to the
		// caller's onActivityResult. This is how the caller's label changes to the tapped city.
		shadowOf(caller).receiveResult(area.getIntent(), shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
	}
}
