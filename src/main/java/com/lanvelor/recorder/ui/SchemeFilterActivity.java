/*
 * Screen that turns the data URI of its launch intent into a router lookup, navigates to the
 * matched target and then closes itself. It closes once the target is reached or no route is found
 * for the URI.
 */
package com.lanvelor.recorder.ui;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvelor.recorder.base.SimpleActivity;

import tutu.Logger;

public class SchemeFilterActivity extends SimpleActivity {
    @Override
    protected int getLayout() {
        return -1;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        Uri uri = getIntent().getData();
        // A launch intent with no data URI has no route: the screen just closes.
        if (uri == null) {
            finish();
            return;
        }
        Logger.debug("route to from scheme filter activity: %s", uri.toString());
        ARouter.getInstance()
                .build(uri)
                .navigation(this, new NavCallback() {
                    @Override
                    public void onLost(Postcard postcard) {
                        // The base handling of a lost route still runs before the screen closes.
                        super.onLost(postcard);
                        finish();
                    }

                    @Override
                    public void onArrival(Postcard postcard) {
                        finish();
                    }
                });
    }
}
