package com.lanvelor.recorder.base;

import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorsalix.apollo.core.Apollo;
import com.lorsalix.apollo.core.contract.ApolloBinder;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity without presenter: sets the layout (none when getLayout() is -1), binds its views and its
 * Apollo receivers, then hands over to initEventAndData.
 */
public abstract class SimpleActivity extends SupportActivity {

    protected Context mContext;

    /**
     * Set before leaving for the login or share screens.
     */
    public boolean isSkipToLogin;

    private Unbinder mUnbinder;
    private ApolloBinder mApolloBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // -1 means no layout: neither setContentView nor ButterKnife runs, and mUnbinder stays
        // null.
        if (getLayout() != -1) {
            setContentView(getLayout());
            mUnbinder = ButterKnife.bind(this);
        }
        // Receivers are bound before initEventAndData so that events emitted during it are
        // received.
        mApolloBinder = Apollo.bind(this);
        initEventAndData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mApolloBinder != null) {
            mApolloBinder.unbind();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    protected abstract int getLayout();

    protected abstract void initEventAndData(Bundle savedInstanceState);
}
