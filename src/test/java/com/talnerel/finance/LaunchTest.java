/*
 * Covers the start from the launcher. The splash starts the guide on first start and the main tabs
 * afterwards, logging in with saved credentials when they exist. The tests also cover switching
 * tabs, picking a city, the fallback for a location that is not covered, the confirm shown on
 * Back, and the update offer with its download. Preferences, system properties and the backend's
 * newest version are set before opening the splash or tabs that read them. Results come from
 * network threads, so checks on them follow Idle.until.
 */
package com.talnerel.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnerel.finance.base.Constant;
import com.talnerel.finance.service.UpdateService;
import com.talnerel.finance.view.PredicateLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The start from the launcher: splash, first-open guide, main tabs, city and the update check. */
public class LaunchTest extends BackendTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static Intent nextStarted() {
		// Each call consumes one intent recorded by the application shadow, so a second call
		// returns the next one.
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void firstStartRegistersTheAppAndTheGuideEndsOnTheHomeTab() {
		TalnerelActivity splash = open(TalnerelActivity.class);
		Intent[] started = new Intent[1];
		// Assigning inside the condition keeps the intent, since getNextStartedActivity consumes
		// it when read.
		Idle.until(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(UserGuideActivity.class.getName(), started[0].getComponent().getClassName());
		// On first start the splash stores a non-empty businesspass_app value.
		assertFalse(prefs().getString("businesspass_app", "").isEmpty());

		// once shown the guide counts as seen, even if left with Back
		UserGuideActivity guide = open(UserGuideActivity.class);
		// Simply opening the guide clears isFirst.
		assertFalse(prefs().getBoolean("isFirst", true));
		guide.findViewById(R.id.btn_next).performClick();
		TabActivity tabs = (TabActivity) BackendTest.next(guide);
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.rl_title).getVisibility());
		assertEquals("财税保", ((TextView) tabs.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void laterStartLogsInWithTheSavedAccountAndLoadsTheAreas() {
		// With isFirst false the guide is skipped, and the saved username and password make the
		// splash log in.
		prefs().edit().putBoolean("isFirst", false).putString("username", "13800000000")
				.putString("password", "123456").commit();
		TalnerelActivity splash = open(TalnerelActivity.class);
		Intent[] started = new Intent[1];
		Idle.until(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(TabActivity.class.getName(), started[0].getComponent().getClassName());
		assertTrue(Constant.isLogin);
		assertEquals("13800000000", Constant.currentUserName);
		// The areas load during that start, so the city list is no longer empty.
		assertFalse(Constant.cities.isEmpty());
	}

	@Test
	public void laterStartWithoutAccountOpensTheTabsAsGuest() {
		prefs().edit().putBoolean("isFirst", false).commit();
		TalnerelActivity splash = open(TalnerelActivity.class);
		// Waits until the splash finishes, then inspects the intent it left.
		Idle.until(splash::isFinishing);
		assertEquals(TabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertFalse(Constant.isLogin);
	}

	@Test
	public void tabsSwitchAndTheAreaPanelPicksACity() {
		// Sets the location the app reads. The area list shows that city is not one of the
		// choices, and 北京 is the current city.
		System.setProperty("talnerel.location.city", "拉萨市");
		TabActivity tabs = open(TabActivity.class);
		PredicateLayout cities = tabs.findViewById(R.id.pl_subscribe);
		Idle.until(() -> cities.getChildCount() > 0);
		assertEquals("北京", Constant.currentCityName);
		assertEquals("北京", ((TextView) tabs.findViewById(R.id.tv_area)).getText().toString());
		assertTrue(labelFits(tabs, R.id.tab_home) && labelFits(tabs, R.id.tab_scan) && labelFits(tabs, R.id.tab_me));

		tabs.findViewById(R.id.tab_scan).performClick();
		Idle.until(() -> "查看".equals(((TextView) tabs.findViewById(R.id.title)).getText().toString()));
		tabs.findViewById(R.id.tab_me).performClick();
		Idle.until(() -> tabs.findViewById(R.id.rl_title).getVisibility() == View.GONE);
		tabs.findViewById(R.id.tab_home).performClick();
		Idle.until(() -> tabs.findViewById(R.id.rl_title).getVisibility() == View.VISIBLE);

		View panel = tabs.findViewById(R.id.fl_area);
		tabs.findViewById(R.id.ll_area).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		TextView other = null;
		// Keeps the last child whose label is not 北京, so the click below changes the city.
		for (int i = 0; i < cities.getChildCount(); i++) {
			TextView city = (TextView) cities.getChildAt(i);
			if (!city.getText().toString().equals("北京")) {
				other = city;
			}
		}
		assertNotNull(other);
		other.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(other.getText().toString(), Constant.currentCityName);
		// The city id is kept as the text of the picked view's id.
		assertEquals(String.valueOf(other.getId()), Constant.currentCityId);
		assertEquals(other.getText().toString(), ((TextView) tabs.findViewById(R.id.tv_area)).getText().toString());
	}

	@Test
	public void anUncoveredLocationFallsBackToBeijingAndBackAsksBeforeLeaving() {
		System.setProperty("talnerel.location.city", "拉萨市");
		// the areas are loaded first, as after a login, so the location is matched against them
		prefs().edit().putBoolean("isFirst", false).putString("username", "13800000000")
				.putString("password", "123456").commit();
		TalnerelActivity splash = open(TalnerelActivity.class);
		Idle.until(() -> shadowOf(splash).getNextStartedActivity() != null);
		// The city name is cleared before the tabs open, so the location match and fallback run
		// against the loaded areas.
		Constant.currentCityName = "";
		TabActivity tabs = open(TabActivity.class);
		Idle.until(() -> "您当前的城市没有被覆盖，已自动切换为北京".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("北京", Constant.currentCityName);
		assertEquals("11099", Constant.currentCityId);

		// Back is sent straight to onKeyDown. It must show a dialog instead of finishing.
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertFalse(tabs.isFinishing());
		// Confirming is what finishes the activity.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.until(tabs::isFinishing);
	}

	@Test
	public void aNewerVersionOffersTheUpdateWhichDownloadsTheFile() throws Exception {
		// The finally block restores 1.0 so later tests see no update offer.
		backend.setNewestVersion("2.0");
		try {
			open(TabActivity.class);
			Intent[] started = new Intent[1];
			Idle.until(() -> (started[0] = nextStarted()) != null
					&& started[0].getComponent().getClassName().equals(UpgradeDialog.class.getName()));
			// The upgrade screen is built from the intent it was started with. Its tvOk starts
			// UpdateService.
			Activity upgrade = Robolectric.buildActivity(UpgradeDialog.class, started[0]).setup().get();
			ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
			Intent service = shadowOf(upgrade).getNextStartedService();
			assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

			// The download is written to the files dir as the app name plus ".apk", and the test
			// waits until it is non-empty.
			Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
			File apk = new File(app().getFilesDir(), app().getString(R.string.app_name) + ".apk");
			Idle.until(() -> apk.length() > 0);
		} finally {
			backend.setNewestVersion("1.0");
		}
	}

	@Test
	public void theManualCheckSaysTheAppIsNewest() {
		SettingActivity settings = open(SettingActivity.class);
		settings.findViewById(R.id.checkversion).performClick();
		Idle.until(() -> ShadowToast.getLatestToast() != null);
		// The toast uses its own view, so the message is read from that view's first child.
		TextView message = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
		assertEquals("当前已是最新版本", message.getText().toString());
	}
}
