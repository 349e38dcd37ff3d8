/*
 * Pairs the user info presenter's two requests with the view callbacks the presenter invokes for
 * success, finishing and dismissing progress.
 */
package com.lanvelor.recorder.ui.setting.userinfo;

import com.lanvelor.recorder.base.MvpView;

public interface UserInfoContract {
    interface Presenter {
        void updateQQ(String qq, String token);

        void logout(String id, String sessionId);

    }

    interface View extends MvpView {
        void updateQqSuccess(String qq);

        void finishSelf();

        void dismiss();
    }
}
