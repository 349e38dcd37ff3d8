/*
 * Base for dialog fragments with a layout. onCreateView inflates getLayoutId() without attaching
 * it to the container and binds the views to it. onViewCreated then binds the Apollo receivers and
 * calls initEventAndData, and onDestroyView unbinds both. The bindings follow the view rather than
 * the fragment, so they are redone each time the view is recreated.
 */
package com.lanvelor.recorder.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorsalix.apollo.core.Apollo;
import com.lorsalix.apollo.core.contract.ApolloBinder;

/**
 * Dialog fragment with the layout getLayoutId(): binds its views and Apollo receivers, then runs initEventAndData.
 */
public abstract class SimpleDialogFragment extends DialogFragment {

    private Unbinder mUnbinder;
    private ApolloBinder mApolloBinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mApolloBinder = Apollo.bind(this);
        // Called last, so both bindings are in place when the subclass sets up.
        initEventAndData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mApolloBinder != null) {
            mApolloBinder.unbind();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initEventAndData();
}
