/*
 * Helpers for GLES20 shader programs: read shader source from a raw resource, compile a vertex and
 * a fragment shader, then link and validate them into a program. Handles are returned as ints,
 * with 0 meaning failure, and failures are reported through GlLogger while GlErrorChecker checks
 * each GL step. All GL calls need a current GL context on the calling thread.
 */
package com.lanvelor.recorder.av.avSdk;

import android.content.Context;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ShaderUtils {

    /**
     * Chooses the GL shader type in compileShader; any value other than VERTEX compiles as a
     * fragment shader.
     */
    public static enum Shader {
        VERTEX, FRAGMENT
    }

    public static String loadRawResource(final Context context, final int resId) {
        final InputStream inputStream = context.getResources().openRawResource(resId);
        final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String nextLine;
        final StringBuilder body = new StringBuilder();
        try {
            // readLine drops line terminators, so each line gets '\n' back; GLSL directives such
            // as #version must end their own line.
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (final IOException e) {
            // A read error returns null instead of partial source.
            return null;
        }
        return body.toString();
    }

    public static int compileShader(Shader shader, String program) {
        int handle = GLES20.glCreateShader(shader == Shader.VERTEX ?
                GLES20.GL_VERTEX_SHADER : GLES20.GL_FRAGMENT_SHADER);
        GlErrorChecker.check("compiler shader step 1 %s", shader.name());

        GLES20.glShaderSource(handle, program);
        GlErrorChecker.check("compiler shader step 2 %s", shader.name());


        GLES20.glCompileShader(handle);
        GlErrorChecker.check("compiler shader step 3 %s", shader.name());

        // Status is 1 for compiled and 0 for failure, as mapped by checkShaderStatus.
        int status = checkShaderStatus(handle, GLES20.GL_COMPILE_STATUS);
        GlErrorChecker.check("compiler shader step 4 %s status %d", shader.name(), status);

        // A failed shader is deleted here and 0 is returned in its place.
        if (status == 0) {
            GlLogger.error("GLCompileShader", "complie %s shader error", shader.name());
            GLES20.glDeleteShader(handle);
            GlErrorChecker.check("compiler shader step 5 %s", shader.name());
            handle = 0;
        }
        return handle;
    }

    /**
     * On success the shaders stay attached and are not deleted, so the caller keeps ownership of
     * the program and both shader handles; a failed link or validation deletes the program and
     * both shaders through deleteProgram and returns 0.
     */
    public static int linkProgram(int vertexProgram, int fragmentProgram) {
        int programHandle = 0;
        programHandle = GLES20.glCreateProgram();
        GlErrorChecker.check("link shader step 1 create program");
        if (programHandle == 0) {
            GlLogger.error("GLLinkShader", "error program zero");
        } else {
            GLES20.glAttachShader(programHandle, vertexProgram);
            GlErrorChecker.check("link shader step 2 attach vertex shader");
            GLES20.glAttachShader(programHandle, fragmentProgram);
            GlErrorChecker.check("link shader step 3 attach fragment shader");
            GLES20.glLinkProgram(programHandle);
            GlErrorChecker.check("link shader step 4 link program");
            int linkStatus = checkProgramStatus(programHandle, GLES20.GL_LINK_STATUS);
            if (linkStatus == 0) {
                GlLogger.error("GLLinkShader", "check program link status error");
                deleteProgram(programHandle, vertexProgram, fragmentProgram);
                programHandle = 0;
            }
            int validateStatus = validateProgram(programHandle);
            if (validateStatus == 0) {
                GlLogger.error("GLLinkShader", "check program validate status error");
                deleteProgram(programHandle, vertexProgram, fragmentProgram);
                programHandle = 0;
            }
        }
        return programHandle;
    }

    public static int validateProgram(int programHandle) {
        // Validation checks the program against the current GL state, so its result can differ
        // with the state at call time.
        GLES20.glValidateProgram(programHandle);
        return checkProgramStatus(programHandle, GLES20.GL_VALIDATE_STATUS);
    }

    /**
     * Returns 1 only when both shaders were valid and deleted; for example a valid vertex shader
     * sets 1, then an invalid fragment shader resets it to 0. The program itself is deleted
     * whenever it is a program, and a non-program handle returns 0 with nothing deleted.
     */
    public static int deleteProgram(int programHandle, int vProgram, int fProgram) {
        int result = 0;
        if (!GLES20.glIsProgram(programHandle)) {
            GlLogger.error("GLDeleteShaderProgram", "not program %d", programHandle);
        } else {
            if (GLES20.glIsShader(vProgram)) {
                GLES20.glDetachShader(programHandle, vProgram);
                GLES20.glDeleteShader(vProgram);
                GlErrorChecker.check("delete vertex shader program %d vertex %d", programHandle, vProgram);
                result = 1;
            } else {
                GlLogger.error("GLDeleteShaderProgram", "not vertex shader %d", vProgram);
                result = 0;
            }

            if (GLES20.glIsShader(fProgram)) {
                GLES20.glDetachShader(programHandle, fProgram);
                GLES20.glDeleteShader(fProgram);
                GlErrorChecker.check("delete vertex shader program %d fragment %d", programHandle, fProgram);
            } else {
                GlLogger.error("GLDeleteShaderProgram", "not fragment shader %d", fProgram);
                result = 0;
            }
            GLES20.glDeleteProgram(programHandle);
        }
        return result;
    }

    private static int checkShaderStatus(int shaderHandle, int status) {
        int ret = 1;
        // Prefilled with 1 so the array holds a defined value before the query writes the real
        // status.
        int[] compileStatus = new int[]{1};

        GLES20.glGetShaderiv(shaderHandle, status, compileStatus, 0);
        // Anything but GL_TRUE logs the shader info log and returns 0; GL_TRUE returns 1.
        if (GLES20.GL_TRUE != compileStatus[0]) {
            GlLogger.error("GLCheckShaderStatus", GLES20.glGetShaderInfoLog(shaderHandle) + " " + compileStatus[0]);
            ret = 0;
        }

        return ret;
    }

    private static int checkProgramStatus(int programHandle, int status) {
        int ret = 1;
        int[] statusValue = new int[]{1};

        GLES20.glGetProgramiv(programHandle, status, statusValue, 0);
        // Same mapping for program status: GL_TRUE gives 1, anything else logs the program info
        // log and gives 0.
        if (GLES20.GL_TRUE != statusValue[0]) {
            GlLogger.error("GLCheckProgramStatus", GLES20.glGetProgramInfoLog(programHandle) + " " + statusValue[0]);
            ret = 0;
        }

        return ret;
    }
}
