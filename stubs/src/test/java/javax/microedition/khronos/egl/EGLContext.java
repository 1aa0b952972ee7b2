// Stand-in for the Android SDK's javax.microedition.khronos.egl.EGLContext (device stand-in, not the
// real SDK): getEGL() returns a stand-in EGL10 instead of com.google.android.gles_jni.EGLImpl,
// whose natives can't load on the JVM. Its eglChooseConfig reports one config, its other calls
// succeed and return nothing. It comes ahead of android-all on the test class path.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "eglChooseConfig":
                        EGLConfig[] configs = (EGLConfig[]) args[2];
                        if (configs != null && configs.length > 0) configs[0] = new EGLConfig() {};
                        if (args[4] != null) ((int[]) args[4])[0] = 1;
                        return true;
                    case "eglGetError": return EGL10.EGL_SUCCESS;
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == args[0];
                    case "toString": return "stand-in EGL10";
                    default: return method.getReturnType() == boolean.class ? true : null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract javax.microedition.khronos.opengles.GL getGL();
}
