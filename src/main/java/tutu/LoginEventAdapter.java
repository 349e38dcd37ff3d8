/*
 * Turns account events into BridgeCallback results with fixed codes: 1 for login success, -2 for
 * cancel, -1 for login failure, 3 for switch success, 5 for logout and 6 for switch failure. Both
 * success events send uid, name and ext from the triple's first, second and third fields, and the
 * other events send null params. Every method calls callback with no null check.
 */
package tutu;

import com.lanvelor.fnsdk.core.entity.StringTriple;

class LoginEventAdapter implements AccountListener
{
    final AccountBridge owner;
    private final BridgeCallback callback;

    LoginEventAdapter(final AccountBridge accountBridge, final BridgeCallback onresult)
    {
        super();
        owner = accountBridge;
        callback = onresult;
    }

    @Override
    public void onCancel()
    {
        callback.onResult(-2, "login cancel", null);
    }

    @Override
    public void onLoginSuccess(final StringTriple info)
    {
        final BridgeParams params = new BridgeParams();
        // A null triple still sends empty params, not null.
        if (info != null)
        {
            params.put("uid", info.first);
            params.put("name", info.second);
            params.put("ext", info.third);
        }
        callback.onResult(1, "login succ", params);
    }

    @Override
    public void onLoginFailed(final String msg)
    {
        callback.onResult(-1, msg, null);
    }

    @Override
    public void onLogout()
    {
        callback.onResult(5, "logout succ", null);
    }

    @Override
    public void onSwitchSuccess(final StringTriple info)
    {
        final BridgeParams params = new BridgeParams();
        if (info != null)
        {
            params.put("uid", info.first);
            params.put("name", info.second);
            params.put("ext", info.third);
        }
        callback.onResult(3, "switch succ", params);
    }

    @Override
    public void onSwitchFailed(final String msg)
    {
        callback.onResult(6, msg, null);
    }
}
