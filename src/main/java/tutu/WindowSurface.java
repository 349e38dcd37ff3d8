/*
 * EGL window surface that also owns its Surface or SurfaceTexture. releaseSurface destroys the EGL
 * surface and can also release the underlying target; release2 always does both.
 */
package tutu;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class WindowSurface extends EglSurface {
	private Object surface;
	
	public WindowSurface(EglCore core, Surface surface) {
		super(core.createWindowSurface(surface));
		this.surface = surface;
	}

	public WindowSurface(EglCore core, SurfaceTexture surface) {
		super(core.createWindowSurface(surface));
		this.surface = surface;
	}
	
	/**
	 * The target is released at most once, because the field is set to null afterwards.
	 */
	public void releaseSurface(EglCore core, boolean releaseSurface) {
		super.release2(core);
		if (releaseSurface) {
			if (surface instanceof Surface){
				((Surface)surface).release();
				surface = null;
			} else if (surface instanceof SurfaceTexture) {
				((SurfaceTexture)surface).release();
				surface = null;
			}
		}
	}
	
	@Override
	public void release2(EglCore core) {
		releaseSurface(core, true);
	}
}
