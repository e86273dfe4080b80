/*
 * Runs a download on a plain background thread and brings every UI step back to the main thread
 * through mainHandler. onStartCommand first shows the progress notification, then starts the
 * thread. download() posts a progress update each time the whole percentage changes, and finally
 * posts onDownloadDone. The notification views and builder are shared fields, so showNotification
 * must run before any updateProgress call.
 */
package com.talnerel.finance.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.talnerel.finance.R;
import com.talnerel.finance.utils.UtilsLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本: downloads the "downLoadUrl" extra into the app's files dir as "app_name".apk,
 * shows the progress in a notification, then hands the file to the package installer and stops.
 */
public class UpdateService extends Service {

	/**
	 * The same notification id is used by notify, updateProgress and cancel, so each update
	 * replaces the one progress notification instead of adding another.
	 */
	private static final String CHANNEL_ID = "update";
	private static final int NOTIFICATION_ID = 1001;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private NotificationManager notificationManager;
	private Notification.Builder builder;
	private RemoteViews views;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts a service; with no usable URL the
		// service stops at once.
		String url = intent == null ? null : intent.getStringExtra("downLoadUrl");
		String appName = intent == null ? null : intent.getStringExtra("app_name");
		if (url == null || url.length() == 0) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (appName == null || appName.length() == 0) {
			appName = getString(R.string.app_name);
		}
		// The file name is fixed per app name, so a new download overwrites the earlier file.
		final File file = new File(getFilesDir(), appName + ".apk");
		showNotification(appName);

		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(url, file);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onDownloadDone(ok, file);
					}
				});
			}
		}).start();
		// The service is not restarted if it is killed mid-download.
		return START_NOT_STICKY;
	}

	/** 下载到 file; false on any failure. Runs on the background thread. */
	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Only 2xx codes count as success, so a redirect or an error page is never saved as
			// the package.
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			// getContentLength gives -1 when the length is unknown; the percentage then stays 0
			// throughout.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			long done = 0;
			try {
				byte[] buffer = new byte[8192];
				int lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// 进度只在百分比变化时更新
					final int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// Posting only on a change caps the posts at about 101 per download.
					if (percent != lastPercent) {
						lastPercent = percent;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								updateProgress(percent);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			UtilsLog.i("talnerel_jrapp", "download failed: " + e);
			// Removes a partial file so that a broken package is never left behind.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void showNotification(String appName) {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW);
			// Creating the channel again with the same id is harmless, so this may run on every
			// start.
			notificationManager.createNotificationChannel(channel);
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		views = new RemoteViews(getPackageName(), R.layout.notification_item);
		views.setImageViewResource(R.id.notificationImage, R.drawable.logo);
		views.setTextViewText(R.id.notificationTitle, appName + " 正在下载");
		views.setTextViewText(R.id.notificationPercent, "0%");
		views.setProgressBar(R.id.notificationProgress, 100, 0, false);
		builder.setSmallIcon(R.drawable.logo).setContent(views).setOngoing(true)
				.setOnlyAlertOnce(true).setTicker(appName + " 正在下载");
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	private void updateProgress(int percent) {
		views.setTextViewText(R.id.notificationPercent, percent + "%");
		views.setProgressBar(R.id.notificationProgress, 100, percent, false);
		// Rebuilding and re-posting under the same id refreshes the progress shown.
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	/** 下载完成: opens the installer, or says that the download failed; then stops. */
	private void onDownloadDone(boolean ok, File file) {
		notificationManager.cancel(NOTIFICATION_ID);
		if (ok) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(install);
			} catch (RuntimeException e) {
				// 没有安装程序, or file:// Uris refused (API 24+)
				UtilsLog.i("talnerel_jrapp", "install failed: " + e);
			}
		} else {
			Toast.makeText(this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
		// Reached on both outcomes, so the service stops after each finished download.
		stopSelf();
	}
}
