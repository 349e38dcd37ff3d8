/*
 * Holds a login platform beside a weak reference to the BaseActivity, so keeping this object does
 * not keep the activity alive.
 */
package com.lanvelor.recorder.model.bizservice.login;

import com.lanvelor.recorder.base.BaseActivity;

import java.lang.ref.WeakReference;

public interface LoginCallbacks {

    final class PlatformActivityRef {
        public PlatformActivityRef(BaseActivity activity, UmengHelper.LoginPlatform platform){
            this.platform = platform;
            this.activityRef = new WeakReference<>(activity);
        }

        UmengHelper.LoginPlatform platform;
        WeakReference<BaseActivity> activityRef;
    }
}
