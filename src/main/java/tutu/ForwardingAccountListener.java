/*
 * Wraps an optional delegate AccountListener and logs a numbered event for every account callback
 * before passing it on. Login and switch successes also store the account name and save the uid
 * first, so these are recorded even when no delegate is set.
 */
package tutu;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.EventLogger;
import com.lanvelor.fnsdk.core.EventReporter;
import com.lanvelor.fnsdk.core.SdkCore2;
import com.lanvelor.fnsdk.core.entity.StringTriple;

public class ForwardingAccountListener implements AccountListener {
    /**
     * Null until setDelegate is called, and while null every callback only logs and records.
     */
    private AccountListener delegate;

    @Override
    public void onCancel() {
        EventLogger.logEvent(122, "");
        if (delegate != null) {
            delegate.onCancel();
        }
    }

    @Override
    public void onLoginSuccess(final StringTriple stringTriple) {
        // A null triple stores an empty account name rather than null.
        SdkCore2.getInstance().setAccountName((stringTriple == null) ? "" : stringTriple.first);
        EventLogger.logEvent(120, "");
        // The uid is saved only when the first element is non-null and non-empty, so a blank id is
        // never passed to saveUid.
        if ((stringTriple != null) && (!TextUtils.isEmpty(stringTriple.first))) {
            EventReporter.getInstance().saveUid(stringTriple.first);
        }
        if (delegate != null) {
            delegate.onLoginSuccess(stringTriple);
        }
    }

    @Override
    public void onLoginFailed(final String error) {
        EventLogger.logEvent(121, "");
        if (delegate != null) {
            delegate.onLoginFailed(error);
        }
    }

    public void setDelegate(AccountListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onLogout() {
        EventLogger.logEvent(123, "");
        if (delegate != null) {
            delegate.onLogout();
        }
    }

    @Override
    public void onSwitchSuccess(final StringTriple stringTriple) {
        // Same recording steps as login success, but under a different event number.
        SdkCore2.getInstance().setAccountName((stringTriple == null) ? "" : stringTriple.first);
        EventLogger.logEvent(126, "");
        if ((stringTriple != null) && (!TextUtils.isEmpty(stringTriple.first))) {
            EventReporter.getInstance().saveUid(stringTriple.first);
        }
        if (delegate != null) {
            delegate.onSwitchSuccess(stringTriple);
        }
    }

    @Override
    public void onSwitchFailed(final String error) {
        EventLogger.logEvent(124, "");
        if (delegate != null) {
            delegate.onSwitchFailed(error);
        }
    }
}
