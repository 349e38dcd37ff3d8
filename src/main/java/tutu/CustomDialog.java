package tutu;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.lanvelor.recorder.R;

/**
 * A dialog in the app's dialog theme whose content its caller sets.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
    }

    /**
     * Gives the window this size in pixels.
     */
    public void setSize(int width, int height) {
        // Takes pixels or the LayoutParams constants MATCH_PARENT and WRAP_CONTENT.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = width;
        attributes.height = height;
        getWindow().setAttributes(attributes);
    }
}
