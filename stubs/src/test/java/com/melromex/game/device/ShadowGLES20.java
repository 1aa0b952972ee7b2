// Device stand-in (the phone's GPU), not game code: a Robolectric shadow of android.opengl.GLES20,
// whose natives do nothing under Robolectric. Shaders compile and programs link, the driver says
// it is OpenGL ES 2.0. Robolectric's own shadow, extended here, hands out shader, program and
// texture names. Registered in src/test/resources/robolectric.properties.
package com.melromex.game.device;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20 extends org.robolectric.shadows.ShadowGLES20 {
    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }

    @Implementation
    protected static String glGetString(int name) {
        return "OpenGL ES 2.0";
    }
}
