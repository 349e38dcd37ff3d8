/*
 * Hosts the upgrade prompt: each resume shows the dialog, and the dialog's dismissal event decides
 * whether the activity just closes or the whole process exits.
 */
package com.lanvelor.recorder.model.bizservice.upgrade.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.lorsalix.apollo.core.annotations.Receive;
import com.lanvelor.recorder.base.SimpleActivity;
import com.umeng.analytics.MobclickAgent;

public class UpgradeActivity extends SimpleActivity
{
    @Override
    protected int getLayout() {
        return -1;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
    }

    /**
     * An agreement closes the screen while the download proceeds; a refusal exits the process only
     * when the stored upgrade info marks the upgrade as forced, otherwise it just finishes.
     */
    @Receive("EVENT_VER_UPGRADE_PROGRESS_UPDATE")
    public void on(UpgradeDialog.UpgradeDialogDismiss d) {
        if (d.isAgreeUpgrade()) {
            Toast.makeText(this, "开始下载", Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            UpgradeModule.UpgradeInfo upgradeInfo = UpgradeModule.getUpgradeInfo();
            if (upgradeInfo != null)  {
                UpgradePolicy.Strength strength = upgradeInfo.getStrength();
                if (strength == UpgradePolicy.Strength.Force) {
                    // Lets the analytics SDK save its session data before System.exit ends the
                    // process.
                    MobclickAgent.onKillProcess(this);// 友盟结束服务
                    finish();
                    System.exit(0);
                }
                else {
                    finish();
                }
            }
            else {
                finish();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; showInstance looks the dialog up by tag first, so returning to the
        // screen does not stack a second copy.
        UpgradeDialog.showInstance(getSupportFragmentManager());
    }
}
