/*
 * Settings screen: links to the about, help and change-password screens, clears the cache, checks
 * for updates and logs out. initView shows the change-password row and its divider only while
 * logged in, and displays the installed version name. pressEvent dispatches taps; logout sets
 * command to 0, builds the request map and sends it. onSuccessResponse branches on the same
 * command value, so command must be set before buildHttpParams and stay unchanged until the
 * response arrives. The command 1 branch compares a server version string with the installed one
 * and shows either an update dialog or a no-update toast.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.utils.Utils;
import com.talnerel.finance.view.NewVersionDialog;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {

    private TextView currentVersion;

    private RelativeLayout changepsRel;

    private TextView lineTv;

    /**
     * Selects which request is in flight: 0 for logout, 1 for the version query. Both
     * buildHttpParams and onSuccessResponse branch on it.
     */
    private int command;


    /**
     * version
     */
    private String currentVersionName;
    private String newVersionName;
    private String download_url;

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting);
        ((ImageButton) findViewById(R.id.back)).setOnClickListener(this);

        ((RelativeLayout) findViewById(R.id.about)).setOnClickListener(this);


        ((RelativeLayout) findViewById(R.id.del)).setOnClickListener(this);

        ((RelativeLayout) findViewById(R.id.question)).setOnClickListener(this);
        changepsRel = (RelativeLayout) findViewById(R.id.changeps);
        changepsRel.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.checkversion)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.logout)).setOnClickListener(this);
        lineTv = (TextView) findViewById(R.id.line);
        // Login state is read only here, so the row's visibility is fixed for as long as this
        // screen stays open.
        if (Constant.isLogin) {
            changepsRel.setVisibility(View.VISIBLE);
            lineTv.setVisibility(View.VISIBLE);
        } else {
            changepsRel.setVisibility(View.GONE);
            lineTv.setVisibility(View.GONE);
        }
        try {
            // If the package lookup fails, currentVersionName stays null. The later comparison
            // then counts any server version as different.
            currentVersionName = getPackageManager().getPackageInfo("com.talnerel.finance", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        currentVersion = (TextView) findViewById(R.id.versionName);
        currentVersion.setText("v" + currentVersionName);
        initQueue(this);
        initLoadProgressDialog();
    }

    @Override
    public void pressEvent(int rid) {
        super.pressEvent(rid);
        Intent intent;
        switch (rid) {
            case R.id.back:
                finish();
                break;
            case R.id.about:
                intent = new Intent(SettingActivity.this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.question:
                intent = new Intent(SettingActivity.this,
                        ProblemActivity.class);
                startActivity(intent);
                break;
            case R.id.changeps:
                intent = new Intent(SettingActivity.this,
                        ChangeActivity.class);
                startActivity(intent);
                break;

            case R.id.del:

                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setTitle(R.string.alert_title);
                ad.setMessage("是否清除所有图片缓存？");
                ad.setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the whole ACache store for this context, then confirms with a
                        // toast.
                        ACache mCache = ACache.get(SettingActivity.this);
                        mCache.clear();
                        dialog.dismiss();


                        Toast.makeText(SettingActivity.this, "缓存清除成功", Toast.LENGTH_SHORT).show();
                    }
                });

                // With a null listener, the cancel button only dismisses the dialog.
                ad.setNegativeButton(R.string.alert_negative, null);
                ad.show();
                break;
            case R.id.checkversion:
                TalnerelApplication application = (TalnerelApplication) getApplication();
                // The check goes through the application's update manager rather than this
                // screen's own request path, and command is left unchanged.
                application.getUpdateManager().checkForUpDate(false);
                break;
            default:
                break;
            // Case labels may appear after default in a Java switch; this case still matches on
            // its id.
            case R.id.logout:
                // Set before buildHttpParams so the map gets the logout parameters and the
                // response is handled as a logout.
                command = 0;
                buildHttpParams();
                volleyRequest("app/accounting/platform/logout.php", mMap);
                break;
        }
    }

    @Override
    public void buildHttpParams() {
        super.buildHttpParams();
        if (command == 0) {
            mMap.put("username", Constant.userName);
        } else if (command == 1) {
            mMap.put("username", Constant.userName);
            mMap.put("system", "0");
        }
    }

    @Override
    public boolean onSuccessResponse(String jsonString) {
        if (super.onSuccessResponse(jsonString)) {
            if (command == 0) {
                // Only the stored password is blanked; the saved username and users set remain in
                // preferences.
                SharedPreferences sharedPre = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPre.edit();
                editor.putString("password", "");
                editor.commit();
                Constant.userName = "";
                Constant.currentUserName = Constant.userName;
                Constant.isLogin = false;
                // Finishes every activity tracked in the global list, then empties the list before
                // opening the login screen.
                for (int i = 0; i < Constant.activityList.size(); i++) {
                    Constant.activityList.get(i).finish();
                }
                Constant.activityList.clear();
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
            } else if (command == 1) {
                try {
                    JSONObject data = new JSONObject(jsonString).getJSONObject("data");
                    newVersionName = data.getString("content");
                    download_url = "https://" + data.getString("download_url");
                    if (Utils.isEmpty(newVersionName) || Utils.isEmpty(download_url)) {
                        showNoneDialog();
                    } else if (newVersionName.equals(currentVersionName)) {
                        // 版本相同
                        showNoneDialog();
                    } else {
                        showUpdateDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public void showUpdateDialog() {
        // The first listener has an empty body; only the second one acts.
        NewVersionDialog dialog = new NewVersionDialog(this, new NewVersionDialog.OnFirstDialogListener() {
            @Override
            public void onClick() {
            }
        }, new NewVersionDialog.OnSecondDialogListener() {
            @Override
            public void onClick() {
                // Opens the download URL with whichever app handles ACTION_VIEW, then sets
                // "isFirst" to true in the same preferences file.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(download_url);
                intent.setData(content_url);
                startActivity(intent);

                SharedPreferences sharedPre = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPre.edit();
                editor.putBoolean("isFirst", true);
                editor.commit();
            }
        }, "v" + newVersionName);
        dialog.show();
    }

    public void showNoneDialog() {
        // The toast text is empty because its view is replaced by the inflated newdialog layout,
        // shown centred on screen.
        Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        View view = getLayoutInflater().inflate(R.layout.newdialog, null);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
