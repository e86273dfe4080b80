/*
 * Shows a new-version dialog for the Upgrade passed in the "upgrade" extra. Declining finishes the
 * activity. Accepting starts UpdateService with the app name and download_url, then finishes. The
 * installed versionName is read into current_version at creation.
 */
package com.talnerel.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import com.talnerel.finance.entity.Upgrade;
import com.talnerel.finance.service.UpdateService;
import com.talnerel.finance.view.NewVersionDialog;

public class UpgradeDialog extends Activity{

    NewVersionDialog dialog;
    Context context;
    String current_version;
    private Upgrade upgrade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            current_version = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // The extra must be present: showUpdateDialog reads upgrade.content right away, so content
        // "2.1" is shown as "v2.1".
        upgrade = (Upgrade) getIntent().getSerializableExtra("upgrade");
        showUpdateDialog();
    }

    public void showUpdateDialog(){
        dialog = new NewVersionDialog(this, new NewVersionDialog
                .OnFirstDialogListener() {
            @Override
            public void onClick() {
                finish();
            }
        }, new NewVersionDialog.OnSecondDialogListener() {
            @Override
            public void onClick() {
                // The download runs in UpdateService, so the activity can finish right after
                // starting it.
                dialog.dismiss();
                Intent intent =  new Intent(UpgradeDialog.this, UpdateService.class);
                intent.putExtra("app_name", getResources().getString(R.string.app_name));
                intent.putExtra("downLoadUrl", upgrade.download_url);
                startService(intent);
                finish();
            }
        }, "v" + upgrade.content);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The dialog is closed before the activity goes, and finish is called only if the activity
        // is not already finishing.
        dialog.dismiss();
        if(!isFinishing()){
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
