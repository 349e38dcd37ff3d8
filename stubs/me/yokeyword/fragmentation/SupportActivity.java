// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which is not served: an AppCompat activity
// that loads its root fragment and routes Back through onBackPressedSupport.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

public class SupportActivity extends AppCompatActivity {

    /**
     * Shows the fragment in the container unless one is there already (restored after a restart).
     */
    public void loadRootFragment(int containerId, Fragment toFragment) {
        if (getSupportFragmentManager().findFragmentById(containerId) != null) {
            return;
        }
        try {
            getSupportFragmentManager().beginTransaction().add(containerId, toFragment).commit();
        } catch (IllegalStateException e) {
            ExceptionHandler handler = Fragmentation.getDefault().getHandler();
            if (handler == null) {
                throw e;
            }
            handler.onException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the library, which offers Back to the top fragment first, this stub never does.
        onBackPressedSupport();
    }

    /**
     * Pops the top fragment of the back stack, or closes the activity when there is none.
     */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
