// Test-only replacement: Robolectric has no EGL natives, so GLSurfaceView gets an EGL10 that finds one
// display and one config and answers everything else with false, 0 or null.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class[] { EGL10.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "eglGetDisplay":
					return new EGLDisplay() {
					};
				case "eglInitialize":
					return true;
				case "eglChooseConfig":
					if (args[2] != null)
						((EGLConfig[]) args[2])[0] = new EGLConfig() {
						};
					((int[]) args[4])[0] = 1;
					return true;
				}
				Class<?> type = method.getReturnType();
				return type == boolean.class ? false : type == int.class ? 0 : null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
