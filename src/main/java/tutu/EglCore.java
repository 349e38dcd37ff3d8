/*
 * Sets up an EGL display, an 8-bit RGBA config with depth and stencil for OpenGL ES 2.0, and one
 * context, then creates window surfaces on Surface or SurfaceTexture targets that share that
 * context. Callers create an EglCore, wrap surfaces in EglSurface or WindowSurface, make one
 * current, draw and swap, and call release last. destroySurface uses the stored display, which
 * release resets, so surfaces should be destroyed first. Failures are logged and thrown as
 * RuntimeException, except a failed swap with no pending EGL error, which is only logged.
 */
package tutu;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.lanvelor.recorder.av.avSdk.GlLogger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class EglCore {
	private static final String TAG = "EGLCore_khronos";
    /**
     * Attribute for the Android recordable extension, set only when the constructor is asked for a
     * recordable config.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 0x0004;
	
    /**
     * One EGL10 entry point shared by all instances, obtained when the class loads.
     */
    private static EGL10 egl = (EGL10)EGLContext.getEGL();
    
    private EGLDisplay display = EGL10.EGL_NO_DISPLAY;
    private EGLConfig config = null;
    private EGLContext context = EGL10.EGL_NO_CONTEXT;
        
    public EglCore(boolean recordable) {
    	/*
    	 * 步骤1：获取EGLDisplay对象，显示设备即手机或平板
    	 */    	
    	display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (EGL10.EGL_NO_DISPLAY == display) {
          	GlLogger.error(TAG, "egl get display error");
           	throw new RuntimeException("egl get display error");
        }

       	// Receives the EGL major and minor version from eglInitialize.
       	int version[] = new int[] {0, 0};
       	// 步骤2：初始化EGL  
       	if(!egl.eglInitialize(display, version)) {
       		GlLogger.error(TAG, "egl init error version %d.%d", version[0], version[1]);
       	    throw new RuntimeException("egl egl init error"); 
       	}
        
       	// 步骤3：配置参数选择   
       	//EGL_RENDERABLE_TYPE指定EGL渲染表面支持的客户端API版本（这里是支持GL ES 2.0）  
       	int[] configSpec = new int[] {
       			EGL10.EGL_RED_SIZE, 8,
       			EGL10.EGL_GREEN_SIZE, 8,
       			EGL10.EGL_BLUE_SIZE, 8,
       			EGL10.EGL_ALPHA_SIZE, 8,
       			EGL10.EGL_DEPTH_SIZE, 8,
       			EGL10.EGL_STENCIL_SIZE, 8,
       			EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
       			EGL10.EGL_NONE, 0,
       			EGL10.EGL_NONE
       	};
        // The config list ends with a spare EGL_NONE, 0 pair before the final terminator. In the
        // 17-entry array, recording overwrites indexes 14 and 15 with EGL_RECORDABLE_ANDROID, 1,
        // so the list stays terminated either way.
        if (recordable) {
        	configSpec[configSpec.length - 3] = EGL_RECORDABLE_ANDROID;
        	configSpec[configSpec.length - 2] = 1;
        }
		// 步骤4：选择EGLConfig类
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];

		// Only the first match is used; if the call succeeds with zero matches, configs[0] stays
		// null.
		if (! egl.eglChooseConfig(display, configSpec, configs, configs.length, numConfigs)) {
			GlLogger.error(TAG, "not fit egl config");       		
			throw new RuntimeException("not fit egl config");
		}		
		config = configs[0];
       	
		// Requests a client version 2 context to match the ES2 renderable type, with no shared
		// context.
		context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, new int[] { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE });
        EglUtils.checkError("check egl context");        
    }  
    
    public EGLSurface createWindowSurface(Surface surface) {
    	// Attribute list with no entries, only the terminator.
    	int[] topLeft = new int[] { EGL10.EGL_NONE };
		EGLSurface surface2 = egl.eglCreateWindowSurface(display, config, surface, topLeft);
        EglUtils.checkError("create window surface with surface error");
        
        return surface2;
    }
    public EGLSurface createWindowSurface(SurfaceTexture surface) {
    	int[] topLeft = new int[] { EGL10.EGL_NONE };
		EGLSurface surface2 = egl.eglCreateWindowSurface(display, config, surface, topLeft);
        EglUtils.checkError("create window surface with surface texture error");
        
        return surface2;
    }    
    
    /**
     * Binds the context to the draw and read surfaces on the calling thread. On failure it throws
     * from checkError if an EGL error is pending, or else from the explicit throw.
     */
    public void makeCurrent(EGLSurface draw, EGLSurface read) {
		if (! egl.eglMakeCurrent(display, draw, read, context)) {
			EglUtils.checkError("swap interval error");
			throw new RuntimeException("elg make current error");
		}    	
    }
    
    /**
     * Detaches context and surfaces from the calling thread and throws on failure.
     */
    public void makeNothingCurrent() {
    	if (! egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)) {
    		EglUtils.checkError("swap interval error");
			throw new RuntimeException("egl make nothing current failed");
    	}
    }
    
    /**
     * Presents the surface's back buffer. A pending EGL error still throws from checkError;
     * otherwise a failure is only logged.
     */
    public void swapBuffers(EGLSurface surface) {
		if (! egl.eglSwapBuffers(display, surface)){
			EglUtils.checkError("swap interval error");
			GlLogger.error(TAG, "swap buffer error");
		}    	
    }
    
    /**
     * When a display is held, it unbinds, destroys the context and terminates the display, then
     * resets every field, so a second call makes no EGL calls.
     */
    public  void release() {
    	if (EGL10.EGL_NO_DISPLAY != display) {
        	egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        	EglUtils.checkError("make nothing current");

        	egl.eglDestroyContext(display, context);
        	EglUtils.checkError("destroy context");

        	egl.eglTerminate(display);
        	EglUtils.checkError("terminate display");
        }
        context = EGL10.EGL_NO_CONTEXT;
        display = EGL10.EGL_NO_DISPLAY;
    	config = null;    	
    }
    
    /**
     * Uses the stored display, so it must run before release.
     */
    public void destroySurface(EGLSurface surface) {
    	egl.eglDestroySurface(display, surface);
    	EglUtils.checkError("release egl surface");    	
    }
}
