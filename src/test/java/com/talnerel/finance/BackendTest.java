package com.talnerel.finance;

import android.app.Activity;
import android.content.Intent;

import com.talnerel.finance.backend.BackendServer;
import com.talnerel.finance.base.Constant;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Runs the app's screens against the stand-in backend, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

	static BackendServer backend;

	@BeforeClass
	public static void startBackend() {
		backend = BackendServer.start(0);
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Before
	public void resetApp() {
		Constant.serverUrl = "http://127.0.0.1:" + backend.port() + "/";
		Constant.userName = "";
		Constant.currentUserName = "";
		Constant.isLogin = false;
		Constant.cities.clear();
		Constant.activityList.clear();
		Constant.dialogShow = true;
		Constant.payFlag = 0;
		Constant.currentDate = "";
		Constant.currentMonth = "";
		Constant.lastMonthManage = "";
		Constant.currentCityId = "11099";
		Constant.currentCityName = "北京";
	}

	/** Logs the company user in, as LoginActivity leaves it. */
	static void loggedIn(String name) {
		Constant.userName = name;
		Constant.currentUserName = name;
		Constant.isLogin = true;
	}

	static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent());
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** Opens the activity that the given one started last, as the system would. */
	static Activity next(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started by " + from);
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
