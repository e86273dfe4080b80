/*
 * Robolectric tests for NewScheduleActivity, MonthActivity, TouristActivity and the demo
 * HomeActivity. The static helpers are shared: month gives yyyyMM strings relative to today, and
 * res reads the resource an ImageView's drawable was created from. startedIntent idles and then
 * takes the next started intent, and reportButtonsOpenTheMonth checks the four report buttons.
 * demoHome enters the demo from the tourist screen and waits for Constant.currentMonth. Expected
 * labels are computed from the current date, and screens pass state to each other through Constant
 * statics.
 */
package com.talnerel.finance;

import static com.talnerel.finance.MeScanTest.offline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnerel.finance.base.Constant;
import com.talnerel.finance.view.NotifiableViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

/** The schedule and month screens, the tourist screen and the demo home. */
public class ScheduleHomeTest extends BackendTest {

	static String month(int back) {
		// YearMonth handles the year change: with back 1 in January the result is December of the
		// year before.
		return YearMonth.now().minusMonths(back).format(DateTimeFormatter.ofPattern("yyyyMM"));
	}

	static int res(View image) {
		// The cast requires an ImageView whose drawable was created from a resource id.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	static Intent startedIntent(Activity from) {
		// Idling the main looper first lets a click's posted work start its activity before the
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(from).getNextStartedActivity();
	}

	/** The four buttons open the reports of the month shown, and so its tabs. */
	static void reportButtonsOpenTheMonth(Activity screen, String month) {
		// buttons and types are parallel arrays: the two detail buttons send types 1 and 2 without
		// btnType, and the two info buttons both send type 3 with btnType 1.
		int[] buttons = {R.id.caiwudetail, R.id.shuiwudetail, R.id.caiwuinfo, R.id.shuiwuinfo};
		int[] types = {1, 2, 3, 3};
		for (int i = 0; i < buttons.length; i++) {
			// currentDate is cleared before each click, so the assertion proves that this click
			// set it to the month shown.
			Constant.currentDate = "";
			screen.findViewById(buttons[i]).performClick();
			Intent intent = startedIntent(screen);
			assertEquals(FinanceTabActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(types[i], intent.getIntExtra("type", 0));
			// A missing btnType reads as the default -1, which is what the detail buttons must
			// give.
			assertEquals(i < 2 ? -1 : 1, intent.getIntExtra("btnType", -1));
			assertEquals(month, Constant.currentDate);
		}
	}

	@Test
	public void theDemoHomeStopsItsTimerWhenDestroyed() {
		Constant.userName = "demo_user";
		long before = timers();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// With the demo user name set, setup must start exactly one more thread named Timer-, and
		// destroy must end it.
		assertEquals(before + 1, timers());
		home.pause().stop().destroy();
		// Comparing with the count taken before keeps other live timers out of the check; the
		// count is polled because a cancelled timer's thread ends asynchronously.
		Idle.until(() -> timers() == before);
	}

	private static long timers() {
		// java.util.Timer names its threads Timer- followed by a number, which is what this filter
		// counts.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	static HomeActivity demoHome() {
		return demoHome(open(TouristActivity.class));
	}

	static HomeActivity demoHome(TouristActivity tourist) {
		tourist.findViewById(R.id.show).performClick();
		// peekNextStartedActivity does not consume the intent, so next can still take it.
		Idle.until(() -> shadowOf(tourist).peekNextStartedActivity() != null);
		assertEquals("demo_user", Constant.userName);
		// The demo runs as demo_user with Constant.isLogin left false.
		assertFalse(Constant.isLogin);
		HomeActivity home = (HomeActivity) next(tourist);
		Idle.until(() -> !Constant.currentMonth.isEmpty());
		return home;
	}

	@Test
	public void scheduleShowsProgressStepsBackPicksAMonthAndOpensItsReports() {
		loggedIn("13800000000");
		TabActivity tabs = open(TabActivity.class);
		// The schedule is opened only after the tab screen has filled Constant.currentMonth.
		Idle.until(() -> !Constant.currentMonth.isEmpty());
		tabs.findViewById(R.id.tv_login_out_demo).performClick();
		NewScheduleActivity schedule = (NewScheduleActivity) next(tabs);
		schedule.findViewById(R.id.title_schedule).performClick();
		Idle.until(() -> schedule.findViewById(R.id.hasLin) != null);
		View page = schedule.findViewById(R.id.content);
		// The current month must show step 1 finished, step 2 in progress, and the noLin view for
		// a month without figures.
		Idle.until(() -> !text(schedule, R.id.year).isEmpty() && res(page.findViewById(R.id.jindu1)) == R.drawable.icon_jindu_finishi);
		assertEquals(R.drawable.icon_jindu_doing, res(page.findViewById(R.id.jindu2)));
		assertEquals(View.VISIBLE, page.findViewById(R.id.noLin).getVisibility());
		// substring(4) is the two-digit month, and parseInt drops a leading zero, so "03" becomes
		// "3".
		assertEquals(Integer.parseInt(month(0).substring(4)) + "", ((TextView) page.findViewById(R.id.month)).getText().toString());

		// last steps back one month, which has figures: hasLin is shown, along with income text, a
		// tax page in the swinfo WebView and all five steps finished.
		page.findViewById(R.id.last).performClick();
		Idle.until(() -> page.findViewById(R.id.hasLin).getVisibility() == View.VISIBLE);
		assertEquals("总收入     ￥137000.00", ((TextView) page.findViewById(R.id.shouru)).getText().toString());
		assertTrue(shadowOf((WebView) page.findViewById(R.id.swinfo)).getLastLoadDataWithBaseURL().data
				.contains("增值税"));
		assertEquals(R.drawable.icon_jindu_finishi, res(page.findViewById(R.id.jindu5)));
		assertEquals(month(1).substring(0, 4), text(schedule, R.id.year));
		assertEquals(Integer.parseInt(month(1).substring(4)) + "月", text(schedule, R.id.month));

		int year = YearMonth.now().getYear();
		// Picking January of this year and then stepping back checks the year change: the month
		// must read 12月 and the year one less.
		pickMonth(schedule.findViewById(R.id.date), YearMonth.of(year, 1));
		Idle.until(() -> text(schedule, R.id.month).equals("1月"));
		page.findViewById(R.id.last).performClick();
		Idle.until(() -> text(schedule, R.id.month).equals("12月"));
		assertEquals(year - 1 + "", text(schedule, R.id.year));
		// The reports then open that December, built as the previous year followed by "12".
		reportButtonsOpenTheMonth(schedule, year - 1 + "12");
	}

	@Test
	public void scheduleKeepsTheCurrentMonthForTheUserToShowItOffline() {
		loggedIn("13800000000");
		// currentMonth is set directly because no tab screen runs in this test.
		Constant.currentMonth = month(0);
		NewScheduleActivity online = open(NewScheduleActivity.class);
		online.findViewById(R.id.title_schedule).performClick();
		Idle.until(() -> !text(online, R.id.year).isEmpty());

		// Offline, the second open must show the current month already loaded after one looper
		// idle, with step 1 finished.
		offline();
		NewScheduleActivity again = open(NewScheduleActivity.class);
		again.findViewById(R.id.title_schedule).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View page = again.findViewById(R.id.content);
		assertEquals(R.drawable.icon_jindu_finishi, res(page.findViewById(R.id.jindu1)));
		assertEquals(Integer.parseInt(month(0).substring(4)) + "", ((TextView) page.findViewById(R.id.month)).getText().toString());
	}

	@Test
	public void demoMonthBadgeOpensTheMonthWhichStepsBackPicksAMonthAndOpensItsReports() {
		HomeActivity home = demoHome();
		home.findViewById(R.id.monthdetail).performClick();
		MonthActivity month = (MonthActivity) next(home);
		// The month screen titles a month as the year, a dot, then the two-digit month.
		assertEquals(month(0).substring(0, 4) + "." + month(0).substring(4), text(month, R.id.title));
		Idle.until(() -> !text(month, R.id.month).isEmpty());
		assertEquals(R.drawable.icon_jindu_finishi, res(month.findViewById(R.id.jindu2)));
		assertEquals(R.drawable.icon_jindu_doing, res(month.findViewById(R.id.jindu3)));
		assertEquals(View.VISIBLE, month.findViewById(R.id.noLin).getVisibility());

		month.findViewById(R.id.last).performClick();
		Idle.until(() -> month.findViewById(R.id.hasLin).getVisibility() == View.VISIBLE);
		assertEquals(month(1).substring(0, 4) + "." + month(1).substring(4), text(month, R.id.title));
		assertEquals("总收入     ￥88400.00", text(month, R.id.shouru));
		assertTrue(text(month, R.id.shui).startsWith("应缴税费 ￥"));
		assertTrue(shadowOf((WebView) month.findViewById(R.id.cwinfo)).getLastLoadDataWithBaseURL().data
				.contains("本月总收入 <b>88400.00</b>"));

		// Picking a fixed January in the demo data and stepping back checks the year change on
		// this screen.
		pickMonth(month.findViewById(R.id.title), YearMonth.of(2016, 1));
		Idle.until(() -> text(month, R.id.title).equals("2016.01"));
		month.findViewById(R.id.last).performClick();
		Idle.until(() -> text(month, R.id.title).equals("2015.12"));
		assertEquals(R.drawable.icon_jindu_finishi, res(month.findViewById(R.id.jindu5)));
		reportButtonsOpenTheMonth(month, "201512");

		// a month at an earlier step shows its dots and bars unlit again
		pickMonth(month.findViewById(R.id.title), YearMonth.now());
		Idle.until(() -> res(month.findViewById(R.id.jindu5)) == R.drawable.icon_jindu_doing);
		assertEquals(R.drawable.icon_jindu_doing, res(month.findViewById(R.id.jindu3)));
		// The cast requires the tiao2 bar's background to be a plain ColorDrawable.
		assertEquals(0xffdddddd, ((ColorDrawable) month.findViewById(R.id.tiao2).getBackground()).getColor());
	}

	@Test
	public void monthScreenShowsTheKeptCurrentMonthWhenItIsPickedAgainWithoutServer() {
		loggedIn("demouser01");
		Constant.currentMonth = month(0);
		MonthActivity month = open(MonthActivity.class);
		Idle.until(() -> !text(month, R.id.month).isEmpty());
		month.findViewById(R.id.last).performClick();
		Idle.until(() -> month.findViewById(R.id.hasLin).getVisibility() == View.VISIBLE);

		// With requests now failing, picking the current month again must bring back the month
		// loaded earlier, without any toast.
		Constant.serverUrl = "http://127.0.0.1:1/";
		pickMonth(month.findViewById(R.id.title), YearMonth.now());
		Idle.until(() -> month.findViewById(R.id.noLin).getVisibility() == View.VISIBLE);
		assertEquals(month(0).substring(0, 4) + "." + month(0).substring(4), text(month, R.id.title));
		assertEquals(R.drawable.icon_jindu_doing, res(month.findViewById(R.id.jindu3)));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void touristRowsOpenTheirScreensAndTheDemoHomeShowsBannersMonthAndTiles() {
		TouristActivity tourist = open(TouristActivity.class);
		tourist.findViewById(R.id.open_bottom).performClick();
		// The two tourist rows start OpenActivity and LoginActivity.
		started(tourist, OpenActivity.class);
		tourist.findViewById(R.id.login_top).performClick();
		started(tourist, LoginActivity.class);

		HomeActivity home = demoHome();
		NotifiableViewFlipper flipper = home.findViewById(R.id.flipper);
		LinearLayout dots = home.findViewById(R.id.imgGroup);
		// Three banners give three dots; the first dot is marked until showNext moves the mark to
		// the second.
		Idle.until(() -> dots.getChildCount() == 3);
		assertEquals(3, flipper.getChildCount());
		assertEquals(R.drawable.banner_dot_pre, res(dots.getChildAt(0)));
		flipper.showNext();
		assertEquals(R.drawable.banner_dot_nor, res(dots.getChildAt(0)));
		assertEquals(R.drawable.banner_dot_pre, res(dots.getChildAt(1)));
		String[] names = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
		// The Chinese month name is indexed by month value minus one.
		assertEquals(names[YearMonth.now().getMonthValue() - 1], text(home, R.id.june));

		int[] tiles = {R.id.caiwu, R.id.shuiwu, R.id.fenxi, R.id.gongju};
		for (int i = 0; i < tiles.length; i++) {
			// the tile and its label show within the screen
			ViewGroup tile = (ViewGroup) home.findViewById(tiles[i]).getParent();
			assertTrue(tile.getChildAt(1).getBottom() <= tile.getHeight());
			home.findViewById(tiles[i]).performClick();
			Intent intent = startedIntent(home);
			assertEquals(FinanceTabActivity.class.getName(), intent.getComponent().getClassName());
			// Tiles send types 1 to 4 in order, and each click sets currentDate to the previous
			// month.
			assertEquals(i + 1, intent.getIntExtra("type", 0));
			assertEquals(month(1), Constant.currentDate);
		}
		// gongju is clicked again so the test can open the tools screen with next and find its la
		// view.
		home.findViewById(R.id.gongju).performClick();
		Activity tools = next(home);
		assertNotNull(tools.findViewById(R.id.la));

		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_login_out_demo).getVisibility());
		// The logout-demo view is visible in the demo, and the back key finishes the home.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void demoSideMenuRowsAndTheMessageDotGoneOnceTheMessagesAreRead() {
		HomeActivity home = demoHome();
		View dot = home.findViewById(R.id.msgicon);
		assertEquals(View.VISIBLE, dot.getVisibility());

		home.findViewById(R.id.imageButton_menu).performClick();
		// The menu button shows zhedang, and a second press hides it again.
		assertEquals(View.VISIBLE, home.findViewById(R.id.zhedang).getVisibility());
		int[] rows = {R.id.yijian, R.id.shuoming, R.id.shezhi, R.id.wode};
		Class<?>[] screens = {FeedbackActivity.class, UseHelpActivity.class, SettingActivity.class, MessageActivity.class};
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), startedIntent(home).getComponent().getClassName());
		}
		home.findViewById(R.id.imageButton_menu).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.zhedang).getVisibility());

		home.findViewById(R.id.msglook).performClick();
		ListView list = next(home).findViewById(R.id.list);
		// Opening the messages hides the dot on the running home, and a new demo home must start
		// with it already hidden.
		Idle.until(() -> list.getAdapter() != null && dot.getVisibility() == View.GONE);
		HomeActivity later = demoHome();
		// The later home's banners are awaited so its loading is done before its dot is checked.
		Idle.until(() -> ((LinearLayout) later.findViewById(R.id.imgGroup)).getChildCount() > 0);
		assertEquals(View.GONE, later.findViewById(R.id.msgicon).getVisibility());
		// tv_login_out_demo must finish the demo home.
		later.findViewById(R.id.tv_login_out_demo).performClick();
		assertTrue(later.isFinishing());
	}
}
