/*
 * Implements Enablement by always answering true; the Application argument is ignored.
 */
package tutu;

import android.app.Application;

public class AlwaysEnabled implements Enablement {
    public AlwaysEnabled(Application app) {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
