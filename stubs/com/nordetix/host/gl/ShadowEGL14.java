// The renderer's stand-in for the device GPU (Robolectric has no GL): android.opengl.EGL14 handed on
// to Mesa's EGL (llvmpipe, surfaceless platform) through LWJGL, for off-screen pbuffer work.
package com.nordetix.host.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLObjectHandle;
import android.opengl.EGLSurface;

import org.lwjgl.egl.EGL;
import org.lwjgl.egl.EGL10;
import org.lwjgl.egl.EGL12;
import org.lwjgl.opengles.GLES;
import org.lwjgl.opengles.GLESCapabilities;
import org.lwjgl.system.JNI;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import static org.lwjgl.system.MemoryUtil.memAddress;
import static org.lwjgl.system.MemoryUtil.memAddressSafe;

/**
 * Android's EGL14 calls the device driver, but here each call goes to LWJGL's EGL, and handles are
 * wrapped in Android's EGL object types by their native value. Making a context current also sets
 * LWJGL's GLES capabilities for the thread, so that ShadowGLES20 can issue calls.
 */
@Implements(EGL14.class)
public class ShadowEGL14 {

	// LWJGL's capabilities per context; a thread gets its context's when it makes it current
	private static final Map<Long, GLESCapabilities> sCapabilities = new HashMap<>();
	private static final ThreadLocal<Boolean> sCurrent = new ThreadLocal<>();
	private static final int EGL_PLATFORM_SURFACELESS_MESA = 0x31DD;

	/** Whether this thread has a context current, as GL calls need. */
	static boolean hasCurrentContext() {
		return sCurrent.get() != null;
	}

	@Implementation
	protected static void __staticInitializer__() {
		EGL14.EGL_NO_CONTEXT = wrap(EGLContext.class, 0);
		EGL14.EGL_NO_DISPLAY = wrap(EGLDisplay.class, 0);
		EGL14.EGL_NO_SURFACE = wrap(EGLSurface.class, 0);
	}

	/**
	 * The device's default display is its GPU; here that is Mesa's surfaceless platform, asked for by
	 * name when Mesa offers it, so it works whether or not EGL_PLATFORM=surfaceless is in the environment.
	 */
	@Implementation
	protected static EGLDisplay eglGetDisplay(int displayId) {
		String clientExtensions = EGL10.eglQueryString(0, EGL10.EGL_EXTENSIONS);
		long getPlatformDisplay = EGL.getCapabilities().eglGetPlatformDisplayEXT;
		// (LWJGL's own binding refuses a null native display, which this platform takes)
		long display = displayId == EGL14.EGL_DEFAULT_DISPLAY && getPlatformDisplay != 0
				&& clientExtensions != null && clientExtensions.contains("EGL_MESA_platform_surfaceless")
				? JNI.callPPP(EGL_PLATFORM_SURFACELESS_MESA, 0L, 0L, getPlatformDisplay)
				: EGL10.eglGetDisplay(displayId);
		return display == 0 ? EGL14.EGL_NO_DISPLAY : wrap(EGLDisplay.class, display);
	}

	@Implementation
	protected static boolean eglInitialize(EGLDisplay dpy, int[] major, int majorOffset, int[] minor, int minorOffset) {
		IntBuffer version = ints(2);
		boolean ok = EGL10.neglInitialize(handle(dpy), memAddress(version), memAddress(version) + 4) != 0;
		if (ok && major != null) {
			major[majorOffset] = version.get(0);
		}
		if (ok && minor != null) {
			minor[minorOffset] = version.get(1);
		}
		return ok;
	}

	@Implementation
	protected static boolean eglChooseConfig(EGLDisplay dpy, int[] attribList, int attribListOffset,
			EGLConfig[] configs, int configsOffset, int configSize, int[] numConfig, int numConfigOffset) {
		IntBuffer attribs = attribs(attribList, attribListOffset);
		ByteBuffer found = configs == null ? null
				: ByteBuffer.allocateDirect(8 * Math.max(configSize, 1)).order(ByteOrder.nativeOrder());
		IntBuffer count = ints(1);
		boolean ok = EGL10.neglChooseConfig(handle(dpy), memAddressSafe(attribs), memAddressSafe(found),
				configs == null ? 0 : configSize, memAddress(count)) != 0;
		if (ok && configs != null) {
			for (int i = 0; i < count.get(0); i++) {
				configs[configsOffset + i] = wrap(EGLConfig.class, found.getLong(8 * i));
			}
		}
		if (ok && numConfig != null) {
			numConfig[numConfigOffset] = count.get(0);
		}
		return ok;
	}

	@Implementation
	protected static EGLContext eglCreateContext(EGLDisplay dpy, EGLConfig config, EGLContext shareContext,
			int[] attribList, int offset) {
		EGL12.eglBindAPI(EGL12.EGL_OPENGL_ES_API);
		long context = EGL10.neglCreateContext(handle(dpy), handle(config), handle(shareContext),
				memAddressSafe(attribs(attribList, offset)));
		return context == 0 ? EGL14.EGL_NO_CONTEXT : wrap(EGLContext.class, context);
	}

	@Implementation
	protected static EGLSurface eglCreatePbufferSurface(EGLDisplay dpy, EGLConfig config, int[] attribList, int offset) {
		long surface = EGL10.neglCreatePbufferSurface(handle(dpy), handle(config),
				memAddressSafe(attribs(attribList, offset)));
		return surface == 0 ? EGL14.EGL_NO_SURFACE : wrap(EGLSurface.class, surface);
	}

	@Implementation
	protected static boolean eglMakeCurrent(EGLDisplay dpy, EGLSurface draw, EGLSurface read, EGLContext ctx) {
		long context = handle(ctx);
		if (!EGL10.eglMakeCurrent(handle(dpy), handle(draw), handle(read), context)) {
			return false;
		}
		if (context == 0) {
			GLES.setCapabilities(null);
			sCurrent.remove();
			return true;
		}
		GLESCapabilities caps;
		synchronized (sCapabilities) {
			caps = sCapabilities.get(context);
		}
		if (caps == null) {
			caps = GLES.createCapabilities();
			synchronized (sCapabilities) {
				sCapabilities.put(context, caps);
			}
		} else {
			GLES.setCapabilities(caps);
		}
		sCurrent.set(Boolean.TRUE);
		return true;
	}

	@Implementation
	protected static EGLContext eglGetCurrentContext() {
		long context = org.lwjgl.egl.EGL14.eglGetCurrentContext();
		return context == 0 ? EGL14.EGL_NO_CONTEXT : wrap(EGLContext.class, context);
	}

	@Implementation
	protected static boolean eglDestroySurface(EGLDisplay dpy, EGLSurface surface) {
		return EGL10.eglDestroySurface(handle(dpy), handle(surface));
	}

	@Implementation
	protected static boolean eglDestroyContext(EGLDisplay dpy, EGLContext ctx) {
		synchronized (sCapabilities) {
			sCapabilities.remove(handle(ctx));
		}
		return EGL10.eglDestroyContext(handle(dpy), handle(ctx));
	}

	@Implementation
	protected static boolean eglTerminate(EGLDisplay dpy) {
		return EGL10.eglTerminate(handle(dpy));
	}

	@Implementation
	protected static boolean eglReleaseThread() {
		GLES.setCapabilities(null);
		sCurrent.remove();
		return EGL12.eglReleaseThread();
	}

	@Implementation
	protected static int eglGetError() {
		return EGL10.eglGetError();
	}

	private static long handle(EGLObjectHandle object) {
		// A null handle object passes as 0, EGL's no-object value, unlike Android's EGL14, which
		// throws IllegalArgumentException for a null object argument.
		return object == null ? 0 : object.getNativeHandle();
	}

	private static <T> T wrap(Class<T> type, long handle) {
		return ReflectionHelpers.callConstructor(type, ClassParameter.from(long.class, handle));
	}

	private static IntBuffer ints(int count) {
		return ByteBuffer.allocateDirect(4 * count).order(ByteOrder.nativeOrder()).asIntBuffer();
	}

	/** An EGL_NONE-terminated attribute list from the array, as EGL reads it; null stays null. */
	private static IntBuffer attribs(int[] list, int offset) {
		if (list == null) {
			return null;
		}
		int end = offset;
		while (end < list.length && list[end] != EGL10.EGL_NONE) {
			end += 2;
		}
		if (end >= list.length) {
			throw new IllegalArgumentException("attrib_list must contain EGL_NONE!");
		}
		IntBuffer attribs = ints(end - offset + 1);
		attribs.put(list, offset, end - offset + 1).flip();
		return attribs;
	}
}
