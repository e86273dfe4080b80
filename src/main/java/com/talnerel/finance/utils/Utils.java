/*
 * Static helpers shared by the screens: text checks and decoding, the network state, dp-to-pixel
 * conversion, keyboard hiding, progress-step reset, closing every tracked activity and a plain
 * share intent.
 */
package com.talnerel.finance.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerel.finance.R;
import com.talnerel.finance.base.Constant;

import java.util.ArrayList;

public class Utils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 解码服务器返回的 URL 编码文字 */
	public static String URLDecoder(String str) {
		if (isEmpty(str)) {
			return "";
		}
		try {
			return java.net.URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			// Malformed input, such as a lone %, comes back unchanged instead of throwing.
			return str;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 报表金额: the amount as sent, or "-" when there is none */
	public static String isReportParameter(String value) {
		// The literal text "null" is treated as missing, as are null and "".
		return isEmpty(value) || value.equals("null") ? "-" : value;
	}

	/** 进度: every dot back to "doing" and every bar to grey, before a month's step is applied */
	public static void resetSteps(ImageView[] dots, TextView[] bars) {
		for (ImageView dot : dots) {
			dot.setImageResource(R.drawable.icon_jindu_doing);
		}
		for (TextView bar : bars) {
			// An opaque light grey (alpha ff).
			bar.setBackgroundColor(0xffdddddd);
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5 rather
		// than 4.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void hideSoftKeyBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Nothing happens when no view has focus, because there is no window token to hide the
			// keyboard from.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 关闭所有页面 */
	public static void exit() {
		// The loop runs over a copy, so any change to activityList made while activities finish
		// cannot disturb it.
		for (Activity activity : new ArrayList<Activity>(Constant.activityList)) {
			activity.finish();
		}
		Constant.activityList.clear();
	}

	/** 分享: hands the title, text, link and image to the platform's share sheet */
	public static void showShare(Context context, String title, String titleUrl, String text, int icon,
			String site, String imageUrl, byte shareType, String comment) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Text, link and image URL are joined with single spaces into one text body.
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + titleUrl + " " + imageUrl);
		// site becomes the title of the chooser.
		context.startActivity(Intent.createChooser(intent, site));
	}
}
