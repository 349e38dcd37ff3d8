/*
 * Turns a pending EGL error into a logged RuntimeException that names the failed step. The loop
 * throws on the first code that is not success, so each call reads at most one error.
 */
package tutu;

import com.lanvelor.recorder.av.avSdk.GlLogger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public final class EglUtils {
	private static final String TAG = "EGLUtils";
	private static final boolean CHECK_ENABLED = true;
	
    private static final EGL10 egl = (EGL10)EGLContext.getEGL();
    
    public static void checkError(final String msg) {
    	if (CHECK_ENABLED) {
        	int error;
            while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
        		GlLogger.error(TAG, "egl core check error %s, 0x%d", msg, error);
                throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
            }    		
    	}
    }
}
