/*
 * Base for screens with a presenter. A subclass's initPresenter must assign mPresenter, and a null
 * one is skipped on both create and destroy. Errors are shown as short toasts, and the three
 * page-state callbacks do nothing, so subclasses override the ones they use.
 */
package com.lanvelor.recorder.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Activity with a presenter: initPresenter() sets mPresenter, which is attached before the layout is set up and
 * detached on destroy.
 */
public abstract class BaseActivity<T extends BasePresenter> extends SimpleActivity implements MvpView {

    protected T mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // Runs after the attach, so initEventAndData, called from SimpleActivity's onCreate, can
        // already use mPresenter.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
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

    @Override
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
