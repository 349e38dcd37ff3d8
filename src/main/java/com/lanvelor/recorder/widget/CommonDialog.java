/*
 * Builds a fixed-size modal dialog from the dialog_common layout, with a title, a body text and
 * two buttons, and wraps its show and dismiss calls. The constructor inflates the view and looks
 * up all four child views up front, so the setters can be called in any order, before or after
 * show(). Each button setter installs a click handler that first dismisses the dialog and then
 * calls the caller's listener. That listener may be null, giving a button that only closes the
 * dialog.
 */
package com.lanvelor.recorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelor.recorder.R;

import tutu.DensityUtil;

/**
 * description：通用对话框
 */

public class CommonDialog {

    private Context context;
    private TextView titleView;
    private TextView contentView;
    private Dialog dialog;
    private Button positiveButton;
    private Button negativeButton;

    public CommonDialog(Context context) {
        this.context = context;

        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_common, null);
        dialog = new Dialog(this.context, R.style.CommonDialogTheme);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window size is given as 300 by 160 dp through DensityUtil.dpToPx rather than in raw
        // pixels.
        attributes.width = DensityUtil.dpToPx(this.context, 300);
        attributes.height = DensityUtil.dpToPx(this.context, 160);
        window.setAttributes(attributes);

        titleView = (TextView) view.findViewById(R.id.tv_common_title);
        contentView = (TextView) view.findViewById(R.id.tv_common_content);
        positiveButton = (Button) view.findViewById(R.id.btn_common_positive);
        negativeButton = (Button) view.findViewById(R.id.btn_common_negative);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setNegativeButton(String cancelStr, final View.OnClickListener listener) {
        negativeButton.setText(cancelStr);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback means a listener that opens another dialog finds
                // this one already closed. The isShowing check keeps a second tap from dismissing
                // twice.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    /**
     * Same contract as setNegativeButton: the label is replaced, and a null listener leaves a
     * button that only closes the dialog.
     */
    public void setPositiveButton(String sureStr, final View.OnClickListener listener) {
        positiveButton.setText(sureStr);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    public void show() {
        // Showing is skipped while the dialog is already visible, so repeated calls don't stack.
        // dismiss() likewise does nothing while it is hidden, and the Dialog object is kept for
        // the next show().
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
