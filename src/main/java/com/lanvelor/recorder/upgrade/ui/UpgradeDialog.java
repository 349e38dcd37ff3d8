/*
 * A DialogFragment that shows the version, size and patch notes from UpgradeModule's current
 * upgrade info and reports its outcome as an UpgradeDialogDismiss event on the default EventBus.
 * Views are bound in onCreateView and then filled in onViewCreated, which relies on those fields
 * already being set. Agreeing starts the download through the application object, sets mAgreed and
 * posts true. The cancel button and a back-key cancel both tell the application to ignore this
 * upgrade.
 */
package com.lanvelor.recorder.upgrade.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.app.RecorderApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * 升级对话框
 */
public final class UpgradeDialog extends android.support.v4.app.DialogFragment {
    private static final String TAG = "UpgradeDialog";

    /**
     * 显示一个升级对话框
     */
    public static void showInstance(FragmentManager fm) {
        // Looking the dialog up by TAG first means repeated calls, such as one on each onResume,
        // attach at most one dialog.
        UpgradeDialog upgradeDialog = (UpgradeDialog)fm.findFragmentByTag(TAG);
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeDialog();
            upgradeDialog.show(fm.beginTransaction(), TAG);
            // Running the transaction right away lets a quick second call find the fragment by its
            // tag.
            fm.executePendingTransactions();
        }
    }

    /**
     * The constructor is private, so only this class creates these events, and only agreeUpgrade
     * creates one carrying true.
     */
    public static final class UpgradeDialogDismiss {
        private boolean mAgreeUpgrade;

        private UpgradeDialogDismiss(boolean agreeUpgrade) {
            mAgreeUpgrade = agreeUpgrade;
        }

        public boolean isAgreeUpgrade() {
            return mAgreeUpgrade;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.upgrade_view, container, false);

        // 上层视图构建
        mVersion = (TextView)v.findViewById(R.id.version);
        mSize = (TextView)v.findViewById(R.id.size);
        mContent = (TextView)v.findViewById(R.id.content);
        mUpgrade = (TextView)v.findViewById(R.id.upgrade);
        mCancel = (TextView)v.findViewById(R.id.cancel);

        return v;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 点击对话框以外的地方不关闭
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        // Staying cancelable lets the back key cancel the dialog, which goes through onCancel and
        // ignores the upgrade.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_base);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UpgradeModule.UpgradeInfo info = UpgradeModule.getUpgradeInfo();
        // With no info, the views keep their layout text and neither button gets a listener, so
        // only the back key closes the dialog.
        if (info == null) {
            Log.e(TAG, "upgrade info null");
        } else {
            String version = getString(R.string.upgrade_version, info.getApkVersion().toString());
            String size = getString(R.string.upgrade_size, info.getApkSize());
            version = version == null ? "" : version;
            size = size == null ? "" : size;
            mVersion.setText(version);
            mSize.setText(size);
            mContent.setText(getPatch(info.getPatch()));
            mUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreeUpgrade();
                }
            });
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecorderApplication
                            .b()
                            .ignoreUpgrade();
                    UpgradeDialog.this.dismissAllowingStateLoss();
                }
            });
        }
    }

    private String getPatch(String patch) {
        // Each carriage return becomes a newline: "a\rb" shows on two lines, and "a\r\nb" shows
        // with a blank line between.
        return patch.replace('\r', '\n');
    }

    /**
     * 对话框窗口销毁时回调
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posts false unless the user agreed, whose close already posts true.
        if (!mAgreed) {
            EventBus.getDefault().post(new UpgradeDialogDismiss(false));
        }
    }

    /**
     * 对话框窗口销毁时回调
     */
    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        // Every call to this override posts false whatever mAgreed holds, which is why
        // agreeUpgrade calls the superclass version directly.
        EventBus.getDefault().post(new UpgradeDialogDismiss(false));
    }

    /**
     * 对话框被取消时，忽略本次升级
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        RecorderApplication
                .b()
                .ignoreUpgrade();
        // The upgrade is ignored before the superclass handles the cancel, which then leads on to
        // onDismiss.
        super.onCancel(dialog);
    }

    /**
     * 同意升级
     */
    private void agreeUpgrade() {
        // 开始下载
        RecorderApplication.b().downLoadAndInstall(R.mipmap.ic_launcher);

        // 关闭对话框
        mAgreed = true;
        // mAgreed is set before dismissing, so onDismiss skips its false post; calling super
        // bypasses the override that would post false.
        super.dismissAllowingStateLoss();
        EventBus.getDefault().post(new UpgradeDialogDismiss(true));
    }

    // 当前最上层对话框视图
    private TextView mVersion;
    private TextView mSize;
    private TextView mContent;
    private TextView mUpgrade;
    private TextView mCancel;
    /**
     * True once the user has agreed; onDismiss reads it to decide whether to post a false result.
     */
    private boolean mAgreed;
}
