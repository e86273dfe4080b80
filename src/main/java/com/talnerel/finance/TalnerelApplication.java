/*
 * Holds process-wide state: a static application context, the installed version name, a WeChat pay
 * API client and a lazily built UpdateManager. The update manager is given mFilterHandler, whose
 * messages carry an Upgrade object. For what 1, the upgrade dialog opens only when the version
 * differs. For what 2 it does the same, and also shows the "already latest" toast when no upgrade
 * arrives or the versions match.
 */
package com.talnerel.finance;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.talnerel.finance.entity.Upgrade;
import com.talnerel.finance.entity.WXPayRequest;
import com.talnerel.finance.utils.UpdateManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class TalnerelApplication extends Application {

	/**
	 * 全局上下文
	 */
	private static Context context;
	
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		try {
			// The version name is looked up by a fixed package name; if the lookup throws,
			// currentVersionName stays null.
			currentVersionName = getPackageManager().getPackageInfo("com.talnerel.finance", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	};
	
	/**
	 * Returns null if called before onCreate has run.
	 */
	public static Context getAppContext() {
		return context;
	}


	// IWXAPI 是第三方app和微信通信的openapi接口
	private final IWXAPI wxPayApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * Registers the app id on every call, then copies each field of WXPayRequest into a PayReq and
	 * sends it through the same wxPayApi.
	 */
	public void sendWXPayResquest(WXPayRequest payRequest) {

		this.wxPayApi.registerApp("YOUR_WX_APP_ID");
		PayReq req = new PayReq();
		req.appId = payRequest.getAppId();
		req.partnerId = payRequest.getPartnerId();
		req.prepayId = payRequest.getPrepayId();
		req.packageValue = payRequest.getPackageValue();
		req.nonceStr = payRequest.getNonceStr();
		req.timeStamp = payRequest.getTimeStamp();
		req.sign = payRequest.getSign();

		this.wxPayApi.sendReq(req);
	}

	/**
	 * Registration comes first, and the check needs both an installed WeChat app and support for
	 * the API.
	 */
	public boolean isWXAppInstalledAndSupported() {
		this.wxPayApi.registerApp("YOUR_WX_APP_ID");
		return this.wxPayApi.isWXAppInstalled()
				&& this.wxPayApi.isWXAppSupportAPI();
	}
	
	public UpdateManager mUpdateManager;
	
	public String currentVersionName;
	
	/**
	 * Builds the manager once, on first call, and returns that same instance afterwards, tied to
	 * mFilterHandler.
	 */
	public UpdateManager getUpdateManager() {
		if(mUpdateManager==null){
			mUpdateManager = new UpdateManager(mFilterHandler);
		}
		return mUpdateManager;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the Application, so
	 * startActivity and the toast run there.
	 */
	private Handler mFilterHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Upgrade upgrade=(Upgrade)msg.obj;
				// A newer version is detected by comparing currentVersionName with
				// upgrade.content. FLAG_ACTIVITY_NEW_TASK is required because the dialog is
				// started from an Application context, not an Activity.
				if(upgrade!=null && !currentVersionName.equals(upgrade.content)){
					// 弹出新版本提示框
					Intent intent = new Intent(getBaseContext(),UpgradeDialog.class);
					intent.putExtra("upgrade", upgrade);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
			// Unlike case 1, this case always gives feedback: the dialog if versions differ, or
			// the toast if the Upgrade is null or matches.
			case 2:
				upgrade=(Upgrade)msg.obj;
				if(upgrade!=null){
					if(!currentVersionName.equals(upgrade.content)){
						// 弹出新版本提示框
						Intent intent = new Intent(getBaseContext(),UpgradeDialog.class);
						intent.putExtra("upgrade", upgrade);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else{
						showNoneDialog();
					}
				}else{
					showNoneDialog();
				}
				
			}	
		}
	};
	
	
	/**
	 * 检查后台已经是最新版本
	 */
	public void showNoneDialog() {
		// The empty text is never shown, because setView replaces it with the newdialog layout,
		// which is centered and shown for the long duration.
		Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	    LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
	    View view = inflater.inflate(R.layout.newdialog, null);
	    toast.setView(view);
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.show();	
	}

}
