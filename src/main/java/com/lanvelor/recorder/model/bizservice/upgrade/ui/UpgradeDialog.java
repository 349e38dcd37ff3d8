/*
 * Shows the pending upgrade's version, size and patch notes, and turns the user's choice into an
 * event. The event carries agree or refuse under one key for UpgradeActivity. Confirming starts
 * the download through the upgrade module; cancelling, by button or back key, marks the version
 * ignored. The mAgreed flag must be set before the dialog closes, so that onDismiss knows whether
 * to report a refusal. Every path that closes the dialog also emits an event.
 */
package com.lanvelor.recorder.model.bizservice.upgrade.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.app.RecorderApplication;
import com.lanvelor.recorder.base.SimpleDialogFragment;

/**
 * 升级视图
 */
public final class UpgradeDialog extends SimpleDialogFragment
{
    /**
     * executePendingTransactions commits the show at once, so a call that follows immediately
     * finds the fragment by tag instead of adding a duplicate.
     */
    public static void showInstance(FragmentManager fm) {
        UpgradeDialog dialog = (UpgradeDialog) fm.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new UpgradeDialog();
            dialog.show(fm.beginTransaction(), TAG);
            fm.executePendingTransactions();
        }
    }

    private static final String TAG = "UpgradeDialog";

    /**
     * 版本信息
     */
    @BindView(R.id.version) TextView mVersion;

    /**
     * 安装包大小
     */
    @BindView(R.id.size) TextView mSize;

    /**
     * 升级信息
     */
    @BindView(R.id.content) TextView mContent;

    /**
     * 确认
     */
    @BindView(R.id.upgrade) TextView mUpgrade;

    /**
     * 取消
     */
    @BindView(R.id.cancel) TextView mCancel;

    /**
     * Set when the user agrees, so the dismissal that follows reports no refusal.
     */
    private boolean mAgreed = false;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside is ignored, but the back key still cancels, which runs onCancel and
        // then onDismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_base);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.upgrade_view;
    }

    @Override
    protected void initEventAndData() {
        // With no upgrade info, the views keep their layout defaults and neither button gets a
        // listener.
        UpgradeModule.UpgradeInfo upgradeInfo = UpgradeModule.getUpgradeInfo();
        if (upgradeInfo == null) {
            Log.e(TAG, "upgrade info null");
            return;
        }
        String version_ = getString(R.string.upgrade_version, upgradeInfo.getApkVersion().toString());
        String size_ = getString(R.string.upgrade_size, upgradeInfo.getApkSize());

        if (version_ == null) {
            version_ = "";
        }
        if (size_ == null) {
            size_ = "";
        }
        mVersion.setText(version_);
        mSize.setText(size_);
        mContent.setText(getPatch(upgradeInfo.getPatch()));

        mUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeUpgrade();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring is recorded before dismissing; the overridden dismissAllowingStateLoss
                // then emits a refusal.
                RecorderApplication.getUpgradeModule().ignoreUpgrade();// 忽略当前版本
                UpgradeDialog.this.dismissAllowingStateLoss();// 关闭当前窗口
            }
        });
    }

    /**
     * Turns carriage returns into line breaks for the TextView; for example "a\r\nb" becomes
     * "a\n\nb". Expects a non-null string.
     */
    private String getPatch(String patchStr) {
        return patchStr.replace('\r', '\n');
    }

    /**
     * A dismiss reports a refusal unless the user agreed; because dismissAllowingStateLoss also
     * emits, the receiver can get the same refusal more than once.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!mAgreed) {
            Apollo.emit("EVENT_VER_UPGRADE_PROGRESS_UPDATE", new UpgradeDialogDismiss(false));
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        Apollo.emit("EVENT_VER_UPGRADE_PROGRESS_UPDATE", new UpgradeDialogDismiss(false));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The version is marked ignored before the base class dismisses, so the refusal that
        // onDismiss then emits comes after the ignore.
        RecorderApplication.getUpgradeModule().ignoreUpgrade();
        super.onCancel(dialog);
    }

    /**
     * mAgreed is set first so the onDismiss triggered here emits nothing. Calling super skips this
     * class's override, which would emit a refusal; the agreement event is then sent explicitly.
     */
    private void agreeUpgrade() {
        mAgreed = true;
        RecorderApplication.getUpgradeModule().downLoadAndInstall(R.drawable.ic_launcher);
        super.dismissAllowingStateLoss();
        Apollo.emit("EVENT_VER_UPGRADE_PROGRESS_UPDATE", new UpgradeDialogDismiss(true));
    }

    /**
     * Event payload for the dismissal key; the private constructor means only this dialog creates
     * it.
     */
    public final static class UpgradeDialogDismiss
    {
        private UpgradeDialogDismiss(boolean agreeUpgrade) {
            mAgreeUpgrade = agreeUpgrade;
        }

        private boolean mAgreeUpgrade;

        public boolean isAgreeUpgrade() {
            return mAgreeUpgrade;
        }
    }
}
