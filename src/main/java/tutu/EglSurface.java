/*
 * Holds one EGLSurface and passes make-current, swap and destroy calls to an EglCore. release2
 * destroys the surface once and then sets it to EGL_NO_SURFACE, so repeated calls do nothing.
 */
package tutu;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

public class EglSurface {
    private EGLSurface surface = EGL10.EGL_NO_SURFACE;

    public EglSurface(EGLSurface surface) { this.surface = surface; }
    
    EGLSurface getSurface() { return surface; }

    public void makeCurrent(EglCore core) {
    	core.makeCurrent(surface, surface);
    }
    
    public void swapBuffers(EglCore core) {
    	core.swapBuffers(surface);
    }      
    
    public void release2(EglCore core) {
    	if (EGL10.EGL_NO_SURFACE != surface) {
    		core.destroySurface(surface);
    		surface = EGL10.EGL_NO_SURFACE;
    	}
    }
}
