/*
 * Hosts the upgrade dialog and reacts when it closes. On every resume it asks UpgradeDialog to
 * show itself, and that call adds nothing if a dialog is already attached. It listens on the
 * default EventBus from onCreate until onDestroy for the dialog's dismissal message. On that
 * message it always finishes itself, and if the user declined a forced upgrade it also ends the
 * whole process.
 */
package com.lanvelor.recorder.upgrade.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 升级窗口所在的 activity
 */
public class UpgradeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard stops a second registration, which EventBus would reject by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpgradeDialog.showInstance(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理升级对话框窗口销毁消息
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(UpgradeDialog.UpgradeDialogDismiss msg) {
        if (msg.isAgreeUpgrade()) {
            Toast.makeText(this, "开始下载", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // Missing upgrade info is handled like a non-forced upgrade, so only this screen
            // closes.
            UpgradeModule.UpgradeInfo upgradeInfo = UpgradeModule.getUpgradeInfo();
            if (upgradeInfo != null
                    && upgradeInfo.getStrength() == UpgradePolicy.Strength.Force) {
                // 强制升级，则退出程序
                MobclickAgent.onKillProcess(UpgradeActivity.this);
                finish();
                // Exiting the process after finishing means the app cannot keep running once a
                // forced upgrade has been declined.
                System.exit(0);
            } else {
                // 非强制升级，则只关闭当前界面
                finish();
            }
        }
    }
}
