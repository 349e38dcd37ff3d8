/*
 * Base for fragments without a presenter. The view and Apollo bindings live from onCreateView and
 * onViewCreated until onDestroyView, so they are rebuilt whenever the view is. Data setup is split
 * off into onLazyDataInit, which is called from the fragmentation library's onLazyInitView rather
 * than from the view callbacks.
 */
package com.lanvelor.recorder.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorsalix.apollo.core.Apollo;
import com.lorsalix.apollo.core.contract.ApolloBinder;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Fragment without presenter: inflates getLayoutId(), binds its views and, while the view exists, its Apollo
 * receivers; onLazyDataInit runs once, when the fragment is first shown.
 */
public abstract class SimpleFragment extends SupportFragment {

    private Unbinder mUnbinder;
    private ApolloBinder mApolloBinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mApolloBinder = Apollo.bind(this);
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

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // super runs first, so the library's own lazy setup is done before the subclass loads
        // data.
        super.onLazyInitView(savedInstanceState);
        onLazyDataInit(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void onLazyDataInit(Bundle savedInstanceState);
}
