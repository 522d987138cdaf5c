/*
 * Wraps the GLES 2.0 calls the filters share: uploading bitmaps to textures, building
 * render-to-texture framebuffers, compiling shader programs and filling vertex buffers. Every call
 * needs a GL context current on the calling thread. Each texture created here gets the same
 * linear, edge-clamped parameters. The {framebuffer, texture} pair from createFrameBuffer goes
 * back to deleteFrameBuffer, and NO_TEXTURE marks an absent texture for both loadTexture and
 * deleteTexture.
 */
package com.nordetix.filter.opengl.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class OpenGLUtils {

    /**
     * Marks an absent texture: loadTexture then makes a new one, and deleteTexture skips it.
     */
    public static final int NO_TEXTURE = -1;

    private static final String TAG = "OpenGLUtils";

    /**
     * Uploads img into usedTexId, or into a new texture when usedTexId is NO_TEXTURE, and returns
     * the texture. img is left as it is.
     */
    public static int loadTexture(Bitmap img, int usedTexId) {
        int[] textures = new int[1];
        if (usedTexId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // Parameters are set only on a new texture; a reused one keeps the ones it had.
            setTextureParameters();
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            textures[0] = usedTexId;
        }
        // Level 0 is reallocated at the bitmap's size, so a reused texture takes on the new
        // bitmap's size.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);
        return textures[0];
    }

    public static void deleteTexture(int texture) {
        if (texture != NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
    }

    /**
     * An empty RGBA texture of the given size, bound to a new framebuffer. Returns
     * {framebuffer, texture}.
     */
    public static int[] createFrameBuffer(int width, int height) {
        int[] frameBuffer = new int[1];
        int[] texture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        // Null data allocates storage without filling it; the contents stay undefined until
        // something is drawn into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Acts on the texture bound just above, so it must come after that bind.
        setTextureParameters();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture[0], 0);
        // Restores the default framebuffer, so a caller must bind index 0 of the result itself
        // before drawing into the texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Index 0 is the framebuffer and index 1 the texture; deleteFrameBuffer reads the same
        // order.
        return new int[]{frameBuffer[0], texture[0]};
    }

    public static void deleteFrameBuffer(int[] frameBuffer) {
        // Expects the array from createFrameBuffer and frees both names.
        GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer[0]}, 0);
        deleteTexture(frameBuffer[1]);
    }

    /**
     * Linear minification without mipmaps matters: the GL ES default minification filter uses
     * mipmaps, and a texture without them is incomplete and samples as black. Clamping keeps edge
     * texels from wrapping to the far side.
     */
    private static void setTextureParameters() {
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Compiles and links the two shaders. Returns 0 when either fails; the log says why.
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // 0 is never a valid program name in GL, so callers can test for it.
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Attached shaders are only flagged for deletion here; GL frees them when the program is
        // deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (linked[0] == 0) {
            // The log is read before glDeleteProgram, which would discard it.
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A zero status means the compile failed; the shader is deleted and 0 returned, which
        // loadProgram treats as failure.
        if (compiled[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * A direct buffer in native order, as glVertexAttribPointer needs.
     */
    public static FloatBuffer createFloatBuffer(float[] values) {
        // Four bytes per float. The position is reset to 0 so readers start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
