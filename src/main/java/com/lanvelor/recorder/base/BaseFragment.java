/*
 * Base for fragments with a presenter. initPresenter must assign mPresenter, and a null one is
 * skipped. Unlike the activity base, the attach follows the parent onCreate and happens before any
 * view is inflated, and toasts are posted to the main thread.
 */
package com.lanvelor.recorder.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Fragment with a presenter: initPresenter() sets mPresenter, attached on create and detached on destroy.
 */
public abstract class BaseFragment<T extends BasePresenter> extends SimpleFragment implements MvpView {

    protected T mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    protected abstract void initPresenter();

    @Override
    public void showErrorMsg(String msg) {
        toast(msg);
    }

    @Override
    public void stateError() {
    }

    @Override
    public void stateMain() {
    }

    @Override
    public void stateLoading() {
    }

    /**
     * Shown on the main thread, as callers also toast from worker threads.
     */
    @Override
    public void toast(final String msg) {
        final Activity activity = getActivity();
        // getActivity is null once the fragment is detached, and the message is then dropped.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the captured activity, since the fragment may have detached by the time
                    // this runs.
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
