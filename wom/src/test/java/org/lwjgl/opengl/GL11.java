/*
 * Test stand-in of LWJGL's GL11, ahead of the real one on the test class path: it hands out
 * texture ids and keeps the last uploaded pixels, so TextureManager runs without OpenGL.
 */
package org.lwjgl.opengl;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class GL11 {
    public static int nextId = 1;
    public static byte[] lastPixels;

    public static void glGenTextures(IntBuffer ids) {
        ids.put(0, nextId++);
    }

    public static void glBindTexture(int target, int id) {
    }

    public static void glTexParameteri(int target, int name, int value) {
    }

    public static void glTexImage2D(int target, int level, int internal, int w, int h, int border, int format,
            int type, ByteBuffer pixels) {
        lastPixels = new byte[pixels.remaining()];
        pixels.get(lastPixels);
    }
}
