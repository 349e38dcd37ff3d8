/*
 * Receives either a finished Bundle result or an SsjjFNException.
 */
package tutu;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNException;

public interface BundleResultListener {
    void onCompleted(final Bundle bundle);

    void onException(final SsjjFNException e);
}
