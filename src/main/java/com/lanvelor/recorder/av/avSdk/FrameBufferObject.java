/*
 * Owns one GLES20 framebuffer plus the attachments chosen by flag bits: a texture, a color
 * renderbuffer and a depth renderbuffer. create checks the requested size against the driver
 * limits, builds the attachments, attaches them to a new framebuffer and keeps the object only if
 * GL reports it complete; otherwise it returns null. Every GL call here needs a current GL context
 * on the calling thread, and the caller must call release on that context to delete the handles.
 */
package com.lanvelor.recorder.av.avSdk;

import android.opengl.GLES20;

public final class FrameBufferObject {

    /**
     * Flags are separate bits and can be combined: FLAG_TEXTURE | FLAG_DEPTH is 5 and requests a
     * texture plus a depth buffer.
     */
    public final static int FLAG_TEXTURE = 1;
    public final static int FLAG_COLOR = 1 << 1;
    public final static int FLAG_DEPTH = 1 << 2;

    /**
     * A handle of 0 means not created or already released; createFramebuffer and release test for
     * it.
     */
    private int framebuffer = 0;
    private int texture = 0;
    private int colorBuffer = 0;
    private int depthBuffer = 0;

    /**
     * Attachments are created before the framebuffer because createFramebuffer attaches whichever
     * handles are non-zero at that point.
     */
    private FrameBufferObject(int pixelWidth, int pixelHeight, int flags) {
        if (FLAG_TEXTURE == (flags & FLAG_TEXTURE)) {
            createTexture(pixelWidth, pixelHeight);
        }

        if (FLAG_COLOR == (flags & FLAG_COLOR)) {
            createColorBuffer(pixelWidth, pixelHeight);
        }

        if (FLAG_DEPTH == (flags & FLAG_DEPTH)) {
            createDepthBuffer(pixelWidth, pixelHeight);
        }

        createFramebuffer();
    }

    public static FrameBufferObject create(int pixelWidth, int pixelHeight, int flags) {
        if (FLAG_TEXTURE == (flags & FLAG_TEXTURE)) {
            // check texture capacity
            int[] maxSize = new int[]{0};
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            // Example: with a limit of 4096, a 4096x2048 request passes, while 4097 wide returns
            // null before any GL object is made.
            if (maxSize[0] < pixelWidth || maxSize[0] < pixelHeight) {
                GlLogger.error("FBO", "FBO texture size not big enough maxSize %d, width %d, height %d", maxSize[0], pixelWidth, pixelHeight);
                return null;
            }
        }

        // Color and depth storage are renderbuffers, so they are checked against the separate
        // renderbuffer limit.
        if (FLAG_COLOR == (flags & FLAG_COLOR)
                || FLAG_DEPTH == (flags & FLAG_DEPTH)) {
            // check render buffer capacity
            int[] maxSize = new int[]{0};
            GLES20.glGetIntegerv(GLES20.GL_MAX_RENDERBUFFER_SIZE, maxSize, 0);
            if (maxSize[0] < pixelWidth || maxSize[0] < pixelHeight) {
                GlLogger.error("FBO", "FBO render buffer size not big enough maxSize %d, width %d, height %d", maxSize[0], pixelWidth, pixelHeight);
                return null;
            }
        }

        FrameBufferObject fboWrapper = new FrameBufferObject(pixelWidth, pixelHeight, flags);
        // An incomplete framebuffer is released right away, so no handles are left behind when
        // null is returned.
        if (!fboWrapper.isComplete()) {
            fboWrapper.release();
            fboWrapper = null;
        }
        return fboWrapper;
    }

    public void bindTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
    }

    public void unbindTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void bindFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
    }

    public void unbindFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public boolean isComplete() {

        // glIsFramebuffer only reports true for a name that has been bound once, which
        // createFramebuffer has already done.
        if (!GLES20.glIsFramebuffer(framebuffer)) {
            GlLogger.error("FBO", "FBO not frame buffer");
            return false;
        } else {
            bindFramebuffer();
            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            // The binding is reset to 0 afterwards, not restored to whatever was bound before the
            // call.
            unbindFramebuffer();
            if (GLES20.GL_FRAMEBUFFER_COMPLETE != status) {
                GlLogger.error("FBO", "FBO frame buffer statue %d", status);
                return false;
            }
        }
        return true;
    }

    public void release() {
        // Each handle is zeroed after deletion, so a second release call deletes nothing.
        if (0 != texture) {
            int[] textures = new int[]{texture};
            GLES20.glDeleteTextures(1, textures, 0);
            GlErrorChecker.check("FBO delete texture error");
            texture = 0;
        }

        if (0 != colorBuffer) {
            int[] colorBuffers = new int[]{colorBuffer};
            GLES20.glDeleteRenderbuffers(1, colorBuffers, 0);
            GlErrorChecker.check("FBO delete color buffer error");
            colorBuffer = 0;
        }

        if (0 != depthBuffer) {
            int[] depthBuffers = new int[]{depthBuffer};
            GLES20.glDeleteRenderbuffers(1, depthBuffers, 0);
            GlErrorChecker.check("FBO delete depth error");
            depthBuffer = 0;
        }

        if (0 != framebuffer) {
            int[] frameBuffers = new int[]{framebuffer};
            GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
            GlErrorChecker.check("FBO delete frame buffer error");
            framebuffer = 0;
        }
    }

    private void createTexture(int pixelWidth, int pixelHeight) {
        // Create texture
        int[] handle = new int[]{0};
        GLES20.glGenTextures(1, handle, 0);
        texture = handle[0];

        bindTexture();

        // LINEAR filtering without mipmaps and CLAMP_TO_EDGE wrapping let a GLES 2.0 texture of
        // non-power-of-two size still be complete.
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR
        );

        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR
        );

        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE
        );

        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE
        );

        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);

        // A null pixel pointer allocates RGBA storage of 4 bytes per pixel with undefined
        // contents, ready to be rendered into.
        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_RGBA,
                pixelWidth,
                pixelHeight,
                0,
                GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE,
                null
        );

        unbindTexture();

        GlErrorChecker.check("FBO createFrameTexture");
    }

    private void createColorBuffer(int pixelWidth, int pixelHeight) {
        // Create color render-buffer
        int[] handle = new int[]{0};
        GLES20.glGenRenderbuffers(1, handle, 0);
        colorBuffer = handle[0];

        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, colorBuffer);
        // RGBA4 stores 16 bits per pixel, four bits per channel.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_RGBA4, pixelWidth, pixelHeight);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

        GlErrorChecker.check("FBO createColorRenderBuffer");
    }

    private void createDepthBuffer(int pixelWidth, int pixelHeight) {
        // Create depth render-buffer
        int[] handle = new int[]{0};
        GLES20.glGenRenderbuffers(1, handle, 0);
        depthBuffer = handle[0];

        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthBuffer);
        // Depth uses 16 bits per pixel.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, pixelWidth, pixelHeight);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

        GlErrorChecker.check("FBO createDepthRenderBuffer");
    }

    private void createFramebuffer() {
        int[] handle = new int[]{0};
        GLES20.glGenFramebuffers(1, handle, 0);
        framebuffer = handle[0];

        bindFramebuffer();

        // The texture takes COLOR_ATTACHMENT0; if FLAG_COLOR was also set, the renderbuffer
        // attached next replaces it at the same point.
        if (0 != texture)
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);

        if (0 != colorBuffer)
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER, colorBuffer);

        if (0 != depthBuffer)
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, depthBuffer);

        unbindFramebuffer();

        GlErrorChecker.check("FBO create frame buffer");
    }
}
