// The renderer's stand-in for the device GPU (Robolectric has no GL): android.opengl.GLES20 handed on
// to Mesa's llvmpipe (GLES 2 on the CPU) through LWJGL, in the context ShadowEGL14 made current.
// On a device a Bitmap's memory is RGBA, so glReadPixels(GL_RGBA) bytes go straight into copyPixelsFromBuffer;
// this host's bitmaps are BGRA, so glReadPixels(GL_RGBA, GL_UNSIGNED_BYTE) leaves them in the bitmap's order
// (ShadowGLUtils likewise uploads bitmaps in their true colours). Raw buffers given to glTexImage2D are read as RGBA.
package com.nordetix.host.gl;

import android.opengl.GLES20;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import static org.lwjgl.system.MemoryUtil.memAddress;
import static org.lwjgl.system.MemoryUtil.memByteBuffer;

/**
 * Android's GLES20 calls the device driver, but here each shadowed call goes to LWJGL's GLES20,
 * and only while ShadowEGL14 reports a current context on the thread. Java arrays and heap buffers
 * pass through native memory that the thread holds until its next allocation.
 */
@Implements(GLES20.class)
public class ShadowGLES20 {

	private static final String TAG = "ShadowGLES20";
	private static final ThreadLocal<Boolean> sWarned = new ThreadLocal<>();
	// client-side vertex arrays copied off the Java heap must live until the draw that reads them
	private static final ThreadLocal<ByteBuffer> sHeld = new ThreadLocal<>();
	private static final ByteBuffer[] sHeapAttribs = new ByteBuffer[32];

	/** As on a device, a GL call without a current context does nothing (logged once per thread). */
	private static boolean off() {
		if (ShadowEGL14.hasCurrentContext()) {
			return false;
		}
		if (sWarned.get() == null) {
			sWarned.set(Boolean.TRUE);
			Log.e(TAG, "call to OpenGL ES API with no current context (logged once per thread)");
		}
		return true;
	}

	// ---- shaders and programs

	@Implementation
	protected static int glCreateProgram() {
		return off() ? 0 : org.lwjgl.opengles.GLES20.glCreateProgram();
	}

	@Implementation
	protected static int glCreateShader(int type) {
		return off() ? 0 : org.lwjgl.opengles.GLES20.glCreateShader(type);
	}

	@Implementation
	protected static void glShaderSource(int shader, String string) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glShaderSource(shader, string);
	}

	@Implementation
	protected static void glCompileShader(int shader) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glCompileShader(shader);
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
		if (off()) return;
		// A null params array fails here with NullPointerException, where Android's GLES20 throws
		// IllegalArgumentException. All ints from offset to the array's end are copied back, so
		// those that GL does not write for this pname come back as 0, where Android leaves them as
		// they were.
		IntBuffer out = ints(params.length - offset);
		org.lwjgl.opengles.GLES20.nglGetShaderiv(shader, pname, memAddress(out));
		out.get(params, offset, params.length - offset);
	}

	@Implementation
	protected static String glGetShaderInfoLog(int shader) {
		return off() ? "" : org.lwjgl.opengles.GLES20.glGetShaderInfoLog(shader);
	}

	@Implementation
	protected static void glAttachShader(int program, int shader) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glAttachShader(program, shader);
	}

	@Implementation
	protected static void glLinkProgram(int program) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glLinkProgram(program);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
		if (off()) return;
		IntBuffer out = ints(params.length - offset);
		org.lwjgl.opengles.GLES20.nglGetProgramiv(program, pname, memAddress(out));
		out.get(params, offset, params.length - offset);
	}

	@Implementation
	protected static String glGetProgramInfoLog(int program) {
		return off() ? "" : org.lwjgl.opengles.GLES20.glGetProgramInfoLog(program);
	}

	@Implementation
	protected static void glUseProgram(int program) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glUseProgram(program);
	}

	@Implementation
	protected static void glDeleteProgram(int program) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glDeleteProgram(program);
	}

	@Implementation
	protected static void glDeleteShader(int shader) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glDeleteShader(shader);
	}

	@Implementation
	protected static int glGetAttribLocation(int program, String name) {
		return off() ? -1 : org.lwjgl.opengles.GLES20.glGetAttribLocation(program, name);
	}

	@Implementation
	protected static int glGetUniformLocation(int program, String name) {
		return off() ? -1 : org.lwjgl.opengles.GLES20.glGetUniformLocation(program, name);
	}

	// ---- uniforms

	@Implementation
	protected static void glUniform1i(int location, int x) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glUniform1i(location, x);
	}

	@Implementation
	protected static void glUniform1f(int location, float x) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glUniform1f(location, x);
	}

	@Implementation
	protected static void glUniform2f(int location, float x, float y) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glUniform2f(location, x, y);
	}

	@Implementation
	protected static void glUniform3f(int location, float x, float y, float z) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glUniform3f(location, x, y, z);
	}

	// ---- vertex arrays and drawing

	@Implementation
	protected static void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, Buffer ptr) {
		if (off()) return;
		// Android's GLES20 throws IllegalArgumentException for a heap buffer here, as it takes
		// only direct buffers. This stub copies the remaining elements of a heap buffer at call
		// time and keeps the copy per attribute index until that index is set again, so GL draws
		// from the copy and later writes to the heap buffer are not seen.
		Pointer data = new Pointer(ptr);
		sHeapAttribs[indx] = data.copy;
		org.lwjgl.opengles.GLES20.nglVertexAttribPointer(indx, size, type, normalized, stride, data.address);
	}

	@Implementation
	protected static void glEnableVertexAttribArray(int index) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glEnableVertexAttribArray(index);
	}

	@Implementation
	protected static void glDisableVertexAttribArray(int index) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glDisableVertexAttribArray(index);
	}

	@Implementation
	protected static void glDrawArrays(int mode, int first, int count) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glDrawArrays(mode, first, count);
	}

	@Implementation
	protected static void glViewport(int x, int y, int width, int height) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glViewport(x, y, width, height);
	}

	@Implementation
	protected static void glClearColor(float red, float green, float blue, float alpha) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glClearColor(red, green, blue, alpha);
	}

	@Implementation
	protected static void glClear(int mask) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glClear(mask);
	}

	@Implementation
	protected static void glDisable(int cap) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glDisable(cap);
	}

	// ---- textures and framebuffers

	@Implementation
	protected static void glGenTextures(int n, int[] textures, int offset) {
		if (off()) return;
		IntBuffer out = ints(n);
		org.lwjgl.opengles.GLES20.nglGenTextures(n, memAddress(out));
		out.get(textures, offset, n);
	}

	@Implementation
	protected static void glDeleteTextures(int n, int[] textures, int offset) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.nglDeleteTextures(n, memAddress(ints(textures, offset, n)));
	}

	@Implementation
	protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
		if (off()) return;
		IntBuffer out = ints(n);
		org.lwjgl.opengles.GLES20.nglGenFramebuffers(n, memAddress(out));
		out.get(framebuffers, offset, n);
	}

	@Implementation
	protected static void glDeleteFramebuffers(int n, int[] framebuffers, int offset) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.nglDeleteFramebuffers(n, memAddress(ints(framebuffers, offset, n)));
	}

	@Implementation
	protected static void glBindTexture(int target, int texture) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glBindTexture(target, texture);
	}

	@Implementation
	protected static void glBindFramebuffer(int target, int framebuffer) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glBindFramebuffer(target, framebuffer);
	}

	@Implementation
	protected static void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glFramebufferTexture2D(target, attachment, textarget, texture, level);
	}

	@Implementation
	protected static void glTexParameterf(int target, int pname, float param) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glTexParameterf(target, pname, param);
	}

	@Implementation
	protected static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border,
			int format, int type, Buffer pixels) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.nglTexImage2D(target, level, internalformat, width, height, border, format, type,
				pixels == null ? 0 : new Pointer(pixels).address);
	}

	@Implementation
	protected static void glActiveTexture(int texture) {
		if (off()) return;
		org.lwjgl.opengles.GLES20.glActiveTexture(texture);
	}

	// ---- reading back

	@Implementation
	protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
		if (off()) return;
		Pointer out = new Pointer(pixels);
		org.lwjgl.opengles.GLES20.nglReadPixels(x, y, width, height, format, type, out.address);
		// The swap runs on the native bytes before back(), so a heap buffer receives them swapped
		// as well; any other format and type pair is returned as GL wrote it.
		if (format == GLES20.GL_RGBA && type == GLES20.GL_UNSIGNED_BYTE) {
			ShadowGLUtils.toBitmapOrder(memByteBuffer(out.address, width * height * 4));
		}
		out.back();
	}

	// ---- client memory: GL reads and writes native memory, Android code may hand over Java arrays and heap buffers

	/** Native memory for one call; the thread holds it until its next call so GL never reads freed memory. */
	private static ByteBuffer bytes(int count) {
		ByteBuffer bytes = ByteBuffer.allocateDirect(Math.max(count, 1)).order(ByteOrder.nativeOrder());
		sHeld.set(bytes);
		return bytes;
	}

	private static IntBuffer ints(int count) {
		return bytes(4 * count).asIntBuffer();
	}

	private static IntBuffer ints(int[] array, int offset, int count) {
		IntBuffer in = ints(count);
		in.put(array, offset, count).flip();
		return in;
	}

	/**
	 * The native address of a buffer's remaining elements, as Android's GLES20 takes it (from the
	 * position on). A heap buffer is copied to native memory first and, by back(), copied back into
	 * place keeping its layout (an RGBA pixel read into an IntBuffer is one int in native order).
	 */
	private static final class Pointer {
		final Buffer buffer;
		final ByteBuffer copy;
		final long address;

		Pointer(Buffer buffer) {
			this.buffer = buffer;
			if (buffer.isDirect()) {
				copy = null;
				address = memAddress(buffer);
				return;
			}
			copy = bytes(buffer.remaining() * elementSize(buffer));
			if (buffer instanceof ByteBuffer) {
				copy.put(((ByteBuffer) buffer).duplicate());
			} else if (buffer instanceof IntBuffer) {
				copy.asIntBuffer().put(((IntBuffer) buffer).duplicate());
			} else if (buffer instanceof FloatBuffer) {
				copy.asFloatBuffer().put(((FloatBuffer) buffer).duplicate());
			} else if (buffer instanceof ShortBuffer) {
				copy.asShortBuffer().put(((ShortBuffer) buffer).duplicate());
			} else if (buffer instanceof CharBuffer) {
				copy.asCharBuffer().put(((CharBuffer) buffer).duplicate());
			} else if (buffer instanceof LongBuffer) {
				copy.asLongBuffer().put(((LongBuffer) buffer).duplicate());
			} else {
				copy.asDoubleBuffer().put(((DoubleBuffer) buffer).duplicate());
			}
			copy.clear();
			address = memAddress(copy);
		}

		void back() {
			if (copy == null) {
				return;
			}
			if (buffer instanceof ByteBuffer) {
				((ByteBuffer) buffer).duplicate().put(copy);
			} else if (buffer instanceof IntBuffer) {
				((IntBuffer) buffer).duplicate().put(copy.asIntBuffer());
			} else if (buffer instanceof FloatBuffer) {
				((FloatBuffer) buffer).duplicate().put(copy.asFloatBuffer());
			} else if (buffer instanceof ShortBuffer) {
				((ShortBuffer) buffer).duplicate().put(copy.asShortBuffer());
			} else if (buffer instanceof CharBuffer) {
				((CharBuffer) buffer).duplicate().put(copy.asCharBuffer());
			} else if (buffer instanceof LongBuffer) {
				((LongBuffer) buffer).duplicate().put(copy.asLongBuffer());
			} else {
				((DoubleBuffer) buffer).duplicate().put(copy.asDoubleBuffer());
			}
		}

		private static int elementSize(Buffer buffer) {
			if (buffer instanceof ByteBuffer) {
				return 1;
			} else if (buffer instanceof ShortBuffer || buffer instanceof CharBuffer) {
				return 2;
			} else if (buffer instanceof IntBuffer || buffer instanceof FloatBuffer) {
				return 4;
			}
			return 8;
		}
	}
}
