/*
 * Callback contract for account cancel, login, logout and account-switch outcomes, each success
 * carrying a StringTriple.
 */
package tutu;

import com.lanvelor.fnsdk.core.entity.StringTriple;

public interface AccountListener {
    void onCancel();

    void onLoginSuccess(final StringTriple stringTriple);

    void onLoginFailed(final String error);

    void onLogout();

    void onSwitchSuccess(final StringTriple stringTriple);

    void onSwitchFailed(final String error);
}
