/*
 * Wraps a Dialog whose whole content is a CustomLoadingView, and forwards progress, task name and
 * an optional cancel action to that view. The context must be an Activity, because show and
 * dismiss cast it and skip the call once the activity is finishing or destroyed.
 */
package com.lanvelor.recorder.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvelor.recorder.R;

public class LoadingDialog {
    private Context context;
    private CustomLoadingView loadingView;
    private Dialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
        loadingView = (CustomLoadingView) LayoutInflater.from(this.context).inflate(R.layout.dialog_loading, null);
        dialog = new Dialog(this.context, R.style.CommonDialogTheme);
        dialog.setContentView(loadingView);
        // Touches outside don't close the dialog; closing is left to dismiss, dismissDelayed or
        // the cancel option's listener.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 设置进度
     */
    public void setProgress(float progress) {
        // The value is passed on unchanged; its scale is whatever CustomLoadingView expects.
        loadingView.setCurrentPercent(progress);
    }

    public void show() {
        if (dialog != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
            dialog.dismiss();
        }
    }

    public void dismissDelayed(int delayTime) {
        if (dialog != null && loadingView != null) {
            // The dismissal is posted to the loading view's queue to run after delayTime
            // milliseconds. Unlike dismiss(), it does not check the activity's state when it runs.
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, delayTime);
        }
    }

    public void setCancelOption(View.OnClickListener listener) {
        // A null listener hides the cancel option and clears its handler, so this one method both
        // shows and removes the option.
        if (listener != null) {
            loadingView.setCancelOptionShow(true);
            loadingView.setCancelOptionOnClickListener(listener);
        } else {
            loadingView.setCancelOptionShow(false);
            loadingView.setCancelOptionOnClickListener(null);
        }
    }

    public void setTaskName(String taskName) {
        if (loadingView != null) {
            loadingView.setCurrentTaskName(taskName);
        }
    }
}
