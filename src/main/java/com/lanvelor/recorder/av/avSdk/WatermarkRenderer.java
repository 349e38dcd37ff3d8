package com.lanvelor.recorder.av.avSdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.Surface;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.app.RecorderApplication;

import java.nio.FloatBuffer;

/**
 * Draws the screen with the watermark onto the screen encoder's input surface, with OpenGL ES 2.0 on the
 * encoder's thread: the virtual display renders into a SurfaceTexture; each new frame is drawn full size and the
 * watermark (the app's name) over its bottom right corner.
 */
class WatermarkRenderer implements SurfaceTexture.OnFrameAvailableListener {

    private static final String VERTEX_SHADER = ""
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    private static final String SCREEN_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";
    private static final String WATERMARK_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";
    private static final float[] FULL_QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * Bitmaps have their first row at the top, GL textures at the bottom.
     */
    private static final float[] BITMAP_TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private final int width;
    private final int height;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private final Program screen;
    private final Program watermark;
    private final int screenTexture;
    private final int watermarkTexture;
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;
    private final FloatBuffer fullQuad = BufferUtils.toFloatBuffer(FULL_QUAD);
    private final FloatBuffer texCoords = BufferUtils.toFloatBuffer(TEX_COORDS);
    private final FloatBuffer bitmapTexCoords = BufferUtils.toFloatBuffer(BITMAP_TEX_COORDS);
    private FloatBuffer watermarkQuad;
    private final float[] texMatrix = new float[16];
    private final float[] identity = new float[16];
    private final Object frameSync = new Object();
    private boolean frameAvailable;

    WatermarkRenderer(Surface output, int width, int height) {
        this.width = width;
        this.height = height;
        setUpEgl(output);
        screen = new Program(SCREEN_SHADER);
        watermark = new Program(WATERMARK_SHADER);
        screenTexture = createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        watermarkTexture = createTexture(GLES20.GL_TEXTURE_2D);
        loadWatermark();
        Matrix.setIdentityM(identity, 0);
        surfaceTexture = new SurfaceTexture(screenTexture);
        surfaceTexture.setDefaultBufferSize(width, height);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    /**
     * The surface the virtual display renders into.
     */
    Surface getInputSurface() {
        return surface;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (frameSync) {
            frameAvailable = true;
            frameSync.notifyAll();
        }
    }

    /**
     * Waits up to timeoutMs for a new screen frame and sends it, with the watermark, to the encoder.
     */
    void drawFrame(long timeoutMs) {
        synchronized (frameSync) {
            if (!frameAvailable) {
                try {
                    frameSync.wait(timeoutMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (!frameAvailable) {
                return;
            }
            frameAvailable = false;
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glDisable(GLES20.GL_BLEND);
        screen.draw(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, screenTexture, texMatrix, fullQuad, texCoords);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        watermark.draw(GLES20.GL_TEXTURE_2D, watermarkTexture, identity, watermarkQuad, bitmapTexCoords);
        GlErrorChecker.check("draw frame");
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, surfaceTexture.getTimestamp());
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    void release() {
        surface.release();
        surfaceTexture.release();
        GLES20.glDeleteTextures(2, new int[]{screenTexture, watermarkTexture}, 0);
        screen.release();
        watermark.release();
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(eglDisplay);
    }

    private void setUpEgl(Surface output) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new IllegalStateException("eglInitialize failed");
        }
        int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new IllegalStateException("no recordable EGL config");
        }
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], output, new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    }

    private static int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlErrorChecker.check("create texture %d", target);
        return textures[0];
    }

    /**
     * The app's name in white on a translucent dark strip, a twentieth of the shorter side high.
     */
    private void loadWatermark() {
        String text = RecorderApplication.getContext().getString(R.string.app_name);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.min(width, height) / 20f);
        int markWidth = (int) (paint.measureText(text) + paint.getTextSize());
        int markHeight = (int) (paint.getTextSize() * 1.5f);
        Bitmap bitmap = Bitmap.createBitmap(markWidth, markHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0x66000000);
        canvas.drawText(text, paint.getTextSize() / 2, paint.getTextSize() * 1.1f, paint);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, watermarkTexture);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        // Bottom right corner, a margin of half the strip's height from the edges.
        float right = 1f - (float) markHeight / width;
        float left = right - 2f * markWidth / width;
        float bottom = -1f + (float) markHeight / height;
        float top = bottom + 2f * markHeight / height;
        watermarkQuad = BufferUtils.toFloatBuffer(new float[]{left, bottom, right, bottom, left, top, right, top});
    }

    /**
     * A shader program drawing a textured quad.
     */
    private static class Program {
        private final int vertexShader;
        private final int fragmentShader;
        private final int handle;
        private final int position;
        private final int texCoord;
        private final int texMatrix;

        Program(String fragment) {
            vertexShader = ShaderUtils.compileShader(ShaderUtils.Shader.VERTEX, VERTEX_SHADER);
            fragmentShader = ShaderUtils.compileShader(ShaderUtils.Shader.FRAGMENT, fragment);
            handle = ShaderUtils.linkProgram(vertexShader, fragmentShader);
            position = GLES20.glGetAttribLocation(handle, "aPosition");
            texCoord = GLES20.glGetAttribLocation(handle, "aTexCoord");
            texMatrix = GLES20.glGetUniformLocation(handle, "uTexMatrix");
        }

        void draw(int target, int texture, float[] matrix, FloatBuffer quad, FloatBuffer coords) {
            GLES20.glUseProgram(handle);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(target, texture);
            GLES20.glUniformMatrix4fv(texMatrix, 1, false, matrix, 0);
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, coords);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(position);
            GLES20.glDisableVertexAttribArray(texCoord);
        }

        void release() {
            ShaderUtils.deleteProgram(handle, vertexShader, fragmentShader);
        }
    }
}
