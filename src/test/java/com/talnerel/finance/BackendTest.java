package com.talnerel.finance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerel.finance.backend.BackendServer;
import com.talnerel.finance.base.Constant;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** The text of a TextView of the activity, or null while it has none. */
	static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Whether a bottom tab's icon and label both fit in its height. */
	static boolean labelFits(Activity a, int id) {
		TextView tab = a.findViewById(id);
		return tab.getHeight() > 0 && tab.getCompoundPaddingTop() + tab.getTextSize() <= tab.getHeight();
	}

	/** The message of the newest alert, the loading one included. */
	static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(Shadows.shadowOf(dialog).getMessage());
	}

	/** The alert dialog showing the message, once it shows. */
	static AlertDialog alert(String message) {
		AlertDialog[] d = new AlertDialog[1];
		Idle.until(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
				&& message.equals(String.valueOf(Shadows.shadowOf(d[0]).getMessage())));
		return d[0];
	}

	/** Follows the activity of the given type that from started, skipping others (an update prompt). */
	static Activity started(Activity from, Class<? extends Activity> type) {
		Intent[] found = new Intent[1];
		Idle.until(() -> {
			Intent i = Shadows.shadowOf(from).getNextStartedActivity();
			found[0] = i != null && i.getComponent().getClassName().equals(type.getName()) ? i : found[0];
			return found[0] != null;
		});
		return Robolectric.buildActivity(type, found[0]).setup().get();
	}

	/** Waits until the image view shows a picture; Volley's ImageLoader hands bitmaps over 100 ms late. */
	static void loaded(View image) {
		Idle.until(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return ((ImageView) image).getDrawable() != null;
		});
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Picks the month in the picker that a tap on the title opens. */
	static void pickMonth(View title, YearMonth month) {
		title.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.getDatePicker().updateDate(month.getYear(), month.getMonthValue() - 1, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Posts a form straight to the backend (set-up of server state only). */
	static JSONObject post(String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(Constant.serverUrl + path).openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Registers a new phone user over the backend's own requests and logs it in, as the app leaves it. */
	static void newUser(String phone, String password) throws Exception {
		String p = "app/accounting/platform/";
		accepted(post(p + "send_msg.php", "phone", phone));
		accepted(post(p + "active_msg.php", "username", phone, "activeCode", backend.smsCode(phone)));
		accepted(post(p + "mobileRegister.php", "username", phone, "password", password));
		loggedIn(phone);
	}

	private static void accepted(JSONObject reply) throws Exception {
		if (!reply.getString("no").equals("1")) {
			throw new AssertionError(reply.toString());
		}
	}

	/** The named fields of the last form of the kind that the backend took in. */
	static String fields(String kind, String... names) {
		Map<String, String> form = backend.lastForm(kind);
		StringBuilder s = new StringBuilder();
		for (String name : names) {
			s.append(s.length() == 0 ? "" : " ").append(form.get(name));
		}
		return s.toString();
	}
}
