package com.lanvelor.recorder.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.recorder.base.SimpleActivity;
import com.lanvelor.recorder.model.event.WxLoginSucEvent;

/**
 * WeChat opens this screen with its answer to a sign-in: errCode 0 with access_token and openid, -2 when the user
 * cancelled, anything else a failure. The login screen waits for the answer as EVENT_WECHAT_RESP / CANCEL / ERR.
 */
public class WXEntryActivity extends SimpleActivity {

    @Override
    protected int getLayout() {
        return -1;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        Intent answer = getIntent();
        // A missing errCode reads as -1 and so counts as a failure.
        int errCode = answer.getIntExtra("errCode", -1);
        if (errCode == 0) {
            // Either value is null when its extra is absent.
            Apollo.emit("EVENT_WECHAT_RESP", new WxLoginSucEvent(answer.getStringExtra("access_token"), answer.getStringExtra("openid")));
        } else if (errCode == -2) {
            Apollo.emit("EVENT_WECHAT_CANCEL");
        } else {
            Apollo.emit("EVENT_WECHAT_ERR");
        }
        // Finishes whatever the answer, so this screen never stays open.
        finish();
    }
}
