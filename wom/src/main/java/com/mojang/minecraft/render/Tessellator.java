/*
 * Collects vertices into an interleaved float array and draws them with OpenGL client-side arrays.
 * Each point holds x, y, z; then u, v once a textured point has been added; then red, green, blue,
 * alpha once a color has been set. floatsPerPoint is therefore 3, 5, 7 or 9. The texture and color
 * flags persist across draw and are cleared only by reset. They must be switched on before the
 * first point of a batch so that every point has the same width. One shared instance is kept in a
 * static field, and the methods after normalize only forward to the main ones.
 */
package com.mojang.minecraft.render;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class Tessellator
{
    /**
     * Capacity in floats; addPoint flushes before the array can overflow.
     */
    private FloatBuffer floatBuffer = BufferUtils.createFloatBuffer(524288);
    private float[] floats = new float[524288];
    private int numFloats = 0;
    private int numPoints = 0;
    private float textureX;
    private float textureY;
    private float alpha;
    private float red;
    private float green;
    private float blue;
    private boolean hasColor = false;
    private boolean hasTexture = false;
    private int floatsPerPoint = 3;
    /**
     * Once set, every setColor call is ignored until reset, so points keep the last color chosen
     * before it.
     */
    private boolean componentColor = false;
    public static Tessellator instance = new Tessellator();

    public void draw() {
        if (this.numPoints > 0) {
            this.floatBuffer.clear();
            this.floatBuffer.put(this.floats, 0, this.numFloats);
            this.floatBuffer.flip();
            // The stride is in bytes, 4 per float. With both texture and color, 9 floats give 36
            // bytes, texture coordinates start at float 3 and color at float 5.
            int stride = this.floatsPerPoint << 2;
            int offset = 0;
            this.floatBuffer.position(offset);
            GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
            GL11.glVertexPointer(3, stride, this.floatBuffer);
            offset += 3;
            if (this.hasTexture) {
                this.floatBuffer.position(offset);
                GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
                GL11.glTexCoordPointer(2, stride, this.floatBuffer);
                offset += 2;
            }

            if (this.hasColor) {
                this.floatBuffer.position(offset);
                GL11.glEnableClientState(GL11.GL_COLOR_ARRAY);
                GL11.glColorPointer(4, stride, this.floatBuffer);
                offset += 4;
            }

            // Points are drawn in the order they were added; afterwards the client states are
            // disabled and the buffer is emptied, but the layout flags stay.
            GL11.glDrawArrays(GL11.GL_QUADS, 0, this.numPoints);
            GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
            if (this.hasTexture) {
                GL11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
            }

            if (this.hasColor) {
                GL11.glDisableClientState(GL11.GL_COLOR_ARRAY);
            }
        }

        this.resetBuffer();
    }

    public void resetBuffer() {
        this.floatBuffer.clear();
        this.numPoints = 0;
        this.numFloats = 0;
    }

    public void reset(){
        this.resetBuffer();
        this.floatsPerPoint = 3;
        this.componentColor = false;
        this.hasTexture = false;
        this.hasColor = false;
    }

    public void setColor(float red, float green, float blue){
        // Alpha defaults to fully opaque.
        this.setColor(1.0F, red, green, blue);
    }

    public void setColor(float alpha, float red, float green, float blue){
        if (!this.componentColor) {
            if (!this.hasColor) {
                // Widens each point only the first time color is enabled; later calls just replace
                // the values.
                this.floatsPerPoint += 4;
            }

            this.hasColor = true;
            this.alpha = alpha;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }
    }

    public void addBox(float x, float y, float w, float h, float u, float v, float uw, float vh) {
        // Adds four points at z 0, starting at (x, y+h) and running through (x+w, y+h) and (x+w,
        // y) to (x, y), with v+vh paired with y+h.
        this.addPoint(x, y + h, 0.0F, u, v + vh);
        this.addPoint(x + w, y + h, 0.0F, u + uw, v + vh);
        this.addPoint(x + w, y, 0.0F, u + uw, v);
        this.addPoint(x, y, 0.0F, u, v);
    }

    public void addPoint(float x, float y, float z, float u, float v){
        // Enabling texture here widens every later point by two floats.
        if (!this.hasTexture) {
            this.floatsPerPoint += 2;
        }

        this.hasTexture = true;
        this.textureX = u;
        this.textureY = v;
        this.addPoint(x, y, z);
    }

    public void addPoint(float x, float y, float z){
        this.floats[this.numFloats++] = x;
        this.floats[this.numFloats++] = y;
        this.floats[this.numFloats++] = z;
        if (this.hasTexture) {
            this.floats[this.numFloats++] = this.textureX;
            this.floats[this.numFloats++] = this.textureY;
        }

        if (this.hasColor) {
            this.floats[this.numFloats++] = this.red;
            this.floats[this.numFloats++] = this.green;
            this.floats[this.numFloats++] = this.blue;
            this.floats[this.numFloats++] = this.alpha;
        }

        ++this.numPoints;
        // Flush after a complete quad when the buffer is close to full
        if (this.numPoints % 4 == 0 && this.numFloats + (this.floatsPerPoint << 2) >= this.floats.length) {
            this.draw();
        }

    }

    public void setColor(long rgb) {
        if (!this.componentColor) {
            if (!this.hasColor) {
                this.floatsPerPoint += 4;
            }

            this.hasColor = true;
            // Alpha comes from bits 24–31; 0x80FF0000L gives alpha of about 0.502 and red of 1.0.
            int a = (int)(rgb >> 24 & 255L);
            int r = (int)(rgb >> 16 & 255L);
            int g = (int)(rgb >> 8 & 255L);
            int b = (int)(rgb & 255L);
            this.alpha = a / 255.0F;
            this.red = r / 255.0F;
            this.green = g / 255.0F;
            this.blue = b / 255.0F;
        }

    }

    public void setColor(int color) {
        if (!this.componentColor) {
            if (!this.hasColor) {
                this.floatsPerPoint += 4;
            }

            this.hasColor = true;
            // The top byte is ignored and alpha is always 1; 0xFF8000 gives red 1.0, green about
            // 0.502 and blue 0.
            int r = color >> 16 & 255;
            int g = color >> 8 & 255;
            int b = color & 255;
            this.alpha = 1.0F;
            this.red = r / 255.0F;
            this.green = g / 255.0F;
            this.blue = b / 255.0F;
        }
    }

    public void enableComponentColor(){
        this.componentColor = true;
    }

	public void normalize(float x, float y, float z)
    {
        GL11.glNormal3f(x, y, z);
    }
	public void beginComponentColor(){
		enableComponentColor();
	}

	private void clearBuffer(){
	    resetBuffer();
	}
	public void resetState(){
	    reset();
	}
	public void flush(){
	    draw();
	}
	public void setNormal(float x, float y, float z){
	    normalize(x, y, z);
	}
	public void setColorInt(int color){
	    setColor(color);
	}
	public void addVertex(float x, float y, float z){
	    addPoint(x, y, z);
	}
	public void addTexturedVertex(float x, float y, float z, float u, float v){
	    addPoint(x, y, z, u, v);
	}
	public void setColorRgb(float red, float green, float blue){
	    setColor(red, green, blue);
	}
}
