/*
 * Drives the account screens against the backend that BackendTest starts: each test opens a
 * screen, types, clicks and checks the error texts, alerts, Constant fields and userInfo
 * preferences that follow. Started screens are followed with next and server answers awaited with
 * Idle.until, so each check sees the state the step before it left.
 */
package com.talnerel.finance;

import static com.talnerel.finance.ShopTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnerel.finance.base.Constant;

import org.afinal.simplecache.ACache;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Login, registration, password change, settings, feedback, help and share. */
public class AccountTest extends BackendTest {

	/** Logs the user in, opens the 我 tab of the main screen once its summary is shown and clicks the row. */
	private static Activity fromMeTab(String user, int row) {
		loggedIn(user);
		TabActivity tabs = open(TabActivity.class);
		tabs.findViewById(R.id.tab_me).performClick();
		// Waits for both the row and a non-empty company summary before clicking, so the click
		// comes after the summary request has answered.
		Idle.until(() -> tabs.findViewById(row) != null && !text(tabs, R.id.tv_my_company).isEmpty());
		tabs.findViewById(row).performClick();
		// next builds the activity that the row's click started, so the caller gets that screen
		// ready to use.
		return next(tabs);
	}

	@Test
	public void loginFromTheScanTabPromptChecksTheFieldsAndLogsIn() {
		TabActivity tabs = open(TabActivity.class);
		tabs.findViewById(R.id.tab_scan).performClick();
		// Logged out, the report entry of the scan tab answers with a login alert; pressing it is
		// what starts LoginActivity.
		Idle.until(() -> tabs.findViewById(R.id.ll_caishuibaobiao) != null);
		tabs.findViewById(R.id.ll_caishuibaobiao).performClick();
		press(alert("老板，请登录"));
		LoginActivity login = (LoginActivity) next(tabs);

		// With both fields empty the username is checked first; the password message appears only
		// after a name is typed.
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入用户名", text(login, R.id.tv_password_error));
		View userDel = login.findViewById(R.id.iv_user_del);
		assertEquals(View.GONE, userDel.getVisibility());
		type(login, R.id.name, "DemoUser01");
		assertEquals(View.VISIBLE, userDel.getVisibility());
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入密码", text(login, R.id.tv_password_error));

		// A wrong password passes the local checks and reaches the server, whose refusal lands in
		// the same error view.
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.login).performClick();
		Idle.until(() -> "用户名或密码错误".equals(text(login, R.id.tv_password_error)));
		// The password clear icon empties the field and then hides itself, as the field is empty
		// again.
		login.findViewById(R.id.iv_password_del).performClick();
		assertEquals("", text(login, R.id.password));
		assertEquals(View.GONE, login.findViewById(R.id.iv_password_del).getVisibility());

		type(login, R.id.password, "demo123");
		login.findViewById(R.id.login).performClick();
		Idle.until(login::isFinishing);
		assertTrue(Constant.isLogin);
		// The name was typed as DemoUser01 but is kept as demouser01, lowercased, in Constant and
		// in the preferences.
		assertEquals("demouser01", Constant.userName);
		assertEquals("demouser01", Constant.currentUserName);
		assertEquals("demouser01", prefs().getString("username", ""));
		assertEquals("demo123", prefs().getString("password", ""));
		// the tabs are still open underneath, so none is started again
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerInThreeStepsLogsTheNewUserIn() {
		TouristActivity tourist = open(TouristActivity.class);
		tourist.findViewById(R.id.login_bottom).performClick();
		LoginActivity login = (LoginActivity) next(tourist);
		login.findViewById(R.id.btn_register).performClick();
		RegisterActivity register = (RegisterActivity) next(login);

		register.findViewById(R.id.tv_finance_protocol).performClick();
		Activity protocol = next(register);
		assertTrue(protocol instanceof FinanceProtocolActivity);
		assertTrue(shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("csb_protocol.html"));

		String phone = "13911110001";
		// With a leading space typed, the confirm dialog still shows the bare 11 digits, so the
		// number is trimmed before use.
		type(register, R.id.et_phone, " " + phone);
		register.findViewById(R.id.bt_next).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(phone, ((TextView) confirm.findViewById(R.id.tv_confirm_phone)).getText().toString());
		confirm.findViewById(R.id.bt_ok).performClick();
		Idle.until(register::isFinishing);
		ActivteCodeActivity code = (ActivteCodeActivity) next(register);

		// a resent code stays on this screen
		code.findViewById(R.id.tv_again).performClick();
		// The resend shows a loading dialog; once it hides, the code screen must still be open and
		// have started nothing.
		Dialog loading = ShadowDialog.getLatestDialog();
		Idle.until(() -> !loading.isShowing());
		assertFalse(code.isFinishing());
		assertNull(shadowOf(code).getNextStartedActivity());

		// backend.smsCode returns the code the backend issued for this phone, so the test can type
		// it as the user would.
		String sms = backend.smsCode(phone);
		int[] boxes = {R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6};
		// One digit per box: a code of 482913 puts 4 in et1, 8 in et2 and so on up to 3 in et6.
		for (int i = 0; i < 6; i++) {
			type(code, boxes[i], sms.substring(i, i + 1));
		}
		code.findViewById(R.id.btn_next).performClick();
		Idle.until(code::isFinishing);
		SetPassWordActivity set = (SetPassWordActivity) next(code);

		// The password screen reports one error at a time: an empty first password, then a missing
		// second entry, then a mismatch.
		set.findViewById(R.id.btn_submit).performClick();
		assertEquals("密码不能为空！", text(set, R.id.tv_error_warning));
		type(set, R.id.et_password, "secret1");
		set.findViewById(R.id.btn_submit).performClick();
		assertEquals("", text(set, R.id.tv_error_warning));
		assertEquals("请输入密码！", text(set, R.id.tv_error_warning_second));
		type(set, R.id.et_password_second, "secret2");
		set.findViewById(R.id.btn_submit).performClick();
		assertEquals("密码不一致！", text(set, R.id.tv_error_warning_second));
		type(set, R.id.et_password_second, "secret1");
		set.findViewById(R.id.btn_submit).performClick();
		Idle.until(set::isFinishing);
		// Setting the password logs the new user in under the phone number and opens the main
		// tabs.
		assertTrue(next(set) instanceof TabActivity);
		assertTrue(Constant.isLogin);
		assertEquals(phone, Constant.userName);
		assertEquals(phone, Constant.currentUserName);
		assertEquals("secret1", prefs().getString("password", ""));
	}

	@Test
	public void registrationShowsTheServersDecodedRefusals() {
		RegisterActivity register = open(RegisterActivity.class);
		register.findViewById(R.id.bt_next).performClick();
		assertEquals("手机号码不能为空", text(register, R.id.tv_error));
		// 13800000000 is a number the backend already holds, so the server refuses it and the
		// screen stays open.
		type(register, R.id.et_phone, "13800000000");
		register.findViewById(R.id.bt_next).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		Idle.until(() -> "该手机号已注册".equals(text(register, R.id.tv_error)));
		assertFalse(register.isFinishing());

		String phone = "13911110002";
		// The code screen is opened directly with a phone extra, so no code was ever requested for
		// that phone.
		ActivteCodeActivity code = open(ActivteCodeActivity.class, new Intent().putExtra("phone", phone));
		code.findViewById(R.id.btn_next).performClick();
		assertEquals("验证码不能为空", text(code, R.id.tv_error));
		type(code, R.id.et1, "x");
		assertTrue(code.findViewById(R.id.et2).isFocused());
		// a delete in the empty next box clears the error and goes back
		code.findViewById(R.id.et2).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertTrue(code.findViewById(R.id.et1).isFocused());
		assertEquals("", text(code, R.id.tv_error));
		// With the error cleared, a one-box code passes the local check and reaches the server,
		// which refuses it since no code was sent.
		code.findViewById(R.id.btn_next).performClick();
		Idle.until(() -> "请先获取验证码".equals(text(code, R.id.tv_error)));

		// The password screen for a phone that never passed the code step is refused by an alert
		// and logs nobody in.
		SetPassWordActivity set = open(SetPassWordActivity.class, new Intent().putExtra("tel", phone));
		type(set, R.id.et_password, "abc");
		type(set, R.id.et_password_second, "abc");
		set.findViewById(R.id.btn_submit).performClick();
		press(alert("请先验证手机号"));
		assertFalse(set.isFinishing());
		assertFalse(Constant.isLogin);
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPassword() {
		SettingActivity settings = (SettingActivity) fromMeTab("demo_user", R.id.rl_set);
		settings.findViewById(R.id.changeps).performClick();
		ChangeActivity change = (ChangeActivity) next(settings);

		// Local checks go field by field, each answered by its own alert: old password, new one,
		// repeat, then whether the two new ones match.
		change.findViewById(R.id.submit).performClick();
		press(alert("请输入密码"));
		type(change, R.id.password, "PASSWORD_PLACEHOLDER");
		change.findViewById(R.id.submit).performClick();
		press(alert("请输入新密码"));
		type(change, R.id.new_password, "newpass1");
		change.findViewById(R.id.submit).performClick();
		press(alert("请再次输入新密码"));
		type(change, R.id.affirm_password, "newpass2");
		change.findViewById(R.id.submit).performClick();
		press(alert("两次输入密码不一致，请重新输入"));

		// new_password still holds newpass1, so with the repeat matching it only the old password
		// is wrong, which the server rejects.
		type(change, R.id.password, "wrong1");
		type(change, R.id.affirm_password, "newpass1");
		change.findViewById(R.id.submit).performClick();
		press(alert("原密码错误"));
		type(change, R.id.password, "PASSWORD_PLACEHOLDER");
		change.findViewById(R.id.submit).performClick();
		press(alert("密码已修改"));
		assertEquals("newpass1", prefs().getString("password", ""));
	}

	@Test
	public void settingsShowAboutFaqAndVersionAndClearTheCache() throws Exception {
		// An ACache entry is stored before settings open, so the clear below is shown to empty
		// ACache too, not only images.
		ACache cache = ACache.get(RuntimeEnvironment.getApplication());
		cache.put("k", new JSONObject("{\"a\":1}"), 0);
		SettingActivity settings = (SettingActivity) fromMeTab("13800000000", R.id.rl_set);
		assertEquals("v1.0", text(settings, R.id.versionName));

		settings.findViewById(R.id.about).performClick();
		assertTrue(next(settings) instanceof AboutUsActivity);
		settings.findViewById(R.id.question).performClick();
		Activity faq = next(settings);
		assertTrue(shadowOf((WebView) faq.findViewById(R.id.web1)).getLastLoadedUrl().endsWith("question_accounting.html"));

		settings.findViewById(R.id.del).performClick();
		// The clear asks for confirmation first; the toast and the emptied key follow only the
		// press.
		press(alert("是否清除所有图片缓存？"));
		assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
		assertNull(cache.getAsJSONObject("k"));
	}

	@Test
	public void logoutClosesEveryScreenAndTheNextLoginOpensTheTabs() {
		// Saved credentials are seeded so that logout can be seen to blank the password.
		prefs().edit().putString("username", "13800000000").putString("password", "123456").commit();
		SettingActivity settings = (SettingActivity) fromMeTab("13800000000", R.id.rl_set);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.changeps).getVisibility());
		// The open screens are copied before logout, so the loop below can still reach them
		// whatever logout does to the list.
		List<Activity> screens = new ArrayList<>(Constant.activityList);

		settings.findViewById(R.id.logout).performClick();
		Idle.until(settings::isFinishing);
		for (Activity screen : screens) {
			assertTrue(screen.isFinishing());
		}
		assertFalse(Constant.isLogin);
		assertEquals("", Constant.userName);
		// The default x tells an absent key from one set to the empty string; logout leaves the
		// key present but empty.
		assertEquals("", prefs().getString("password", "x"));
		LoginActivity login = (LoginActivity) next(settings);
		assertEquals("", text(login, R.id.name));

		type(login, R.id.name, "13800000000");
		type(login, R.id.password, "123456");
		login.findViewById(R.id.login).performClick();
		Idle.until(login::isFinishing);
		// Unlike the login from the scan tab, this one starts the tabs itself, since logout
		// finished every screen beneath it.
		assertTrue(next(login) instanceof TabActivity);
	}

	@Test
	public void feedbackNeedsTextThenSendsAndCloses() {
		FeedbackActivity feedback = (FeedbackActivity) fromMeTab("demouser01", R.id.rl_my_opinion);
		feedback.findViewById(R.id.send).performClick();
		press(alert("请输入您的意见"));
		type(feedback, R.id.feed, "报表很清楚");
		feedback.findViewById(R.id.send).performClick();
		Idle.until(feedback::isFinishing);
	}

	@Test
	public void helpShowsItsPageAndShareHandsTheLinkOn() {
		UseHelpActivity help = (UseHelpActivity) fromMeTab("demouser01", R.id.rl_my_instructions);
		assertTrue(shadowOf((WebView) help.findViewById(R.id.web)).getLastLoadedUrl().endsWith("intro_accounting.html"));

		// fromMeTab logs in again and opens a new tab screen, so the share screen comes from a
		// fresh main screen.
		erweimaActivity share = (erweimaActivity) fromMeTab("demouser01", R.id.rl_my_share);
		share.findViewById(R.id.bt_start_diagnost).performClick();
		// The share button starts a chooser wrapping a send intent whose text carries the download
		// link.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("download.html"));
	}
}
