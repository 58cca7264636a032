/*
 * Loads images as OpenGL textures and caches their ids. loadTexture reads a classpath resource at
 * most once per path and records its id in textureIds. createTexture uploads an image already in
 * memory and keeps it in textureImages. Both go through uploadTexture, which converts pixels to
 * RGBA bytes in the reused pixelBuffer. Loading a path ending in terrain.png sets
 * Wom.customTexture, which makes the entries list report itself as empty.
 */
package com.mojang.minecraft.render;

import com.mojang.minecraft.Game;
import com.mojang.minecraft.render.texture.TextureUpdate;
import com.norrorio.Wom;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class TextureManager
{
    public HashMap<String, Integer> textureIds = new HashMap<>();
    public HashMap<Integer, BufferedImage> textureImages = new HashMap<>();
    public IntBuffer idBuffer = BufferUtils.createIntBuffer(1);
    /**
     * Sized for a 256×256 image at 4 bytes per pixel; uploadTexture replaces it whenever another
     * size arrives.
     */
    public ByteBuffer pixelBuffer = BufferUtils.createByteBuffer(262144);
    public List entries = new CondArrayList<>();
    /**
     * The game object
     */
    public Game game;

    public TextureManager(Game game) {
        this.game = game;
    }

    public int loadTexture(String path) {
        Integer texId = this.textureIds.get(path);
        if (texId != null) {
            return texId;
        } else {
            try {
                this.idBuffer.clear();
                GL11.glGenTextures(this.idBuffer);
                int id = this.idBuffer.get(0);
                BufferedImage img;
                // The "##" prefix is stripped before the resource lookup, and the image is
                // rearranged by toTileStrip before upload.
                if (path.startsWith("##")) {
                    try (InputStream in = TextureManager.class.getResourceAsStream(path.substring(2))) {
                        img = ImageIO.read(in);
                    }
                    this.uploadTexture(toTileStrip(img), id);
                } else {

                    try (InputStream in = TextureManager.class.getResourceAsStream(path)) {
                        img = ImageIO.read(in);
                    }
                    this.uploadTexture(img, id);
                }
                // Any terrain.png whose width is not 256 marks the texture as custom.
                if(path.endsWith("terrain.png")){
                	Wom.customTexture = img.getWidth()!=256;
                }
            
            	this.textureIds.put(path, id);
                return id;
            } catch (IOException e) {
                // The IOException is rethrown unchecked, and the path is left out of the cache.
                throw new RuntimeException("!!");
            }
        }
    }

    public static BufferedImage toTileStrip(BufferedImage bimg)
    {
        // Cuts the image into 16-pixel-wide columns and stacks them top to bottom. For example, a
        // 64×16 image gives 4 tiles and a 16×64 result: tile i is drawn 16·i to the left and h·i
        // lower, so its column lands in the i-th slot.
        int tiles = bimg.getWidth() / 16;
        int h = bimg.getHeight();
        BufferedImage out = new BufferedImage(16, h * tiles, BufferedImage.TYPE_INT_ARGB);
        Graphics g = out.getGraphics();

        for(int i = 0; i < tiles; ++i) {
            g.drawImage(bimg, -i << 4, i * h, null);
        }

        g.dispose();
        return out;
    }

    public int createTexture(BufferedImage img) {
        this.idBuffer.clear();
        GL11.glGenTextures(this.idBuffer);
        int id = this.idBuffer.get(0);
        this.uploadTexture(img, id);
        this.textureImages.put(id, img);
        return id;
    }

    public void uploadTexture(BufferedImage img, int id) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        int w = img.getWidth();
        int h = img.getHeight();
        int[] pixels = new int[w * h];
        byte[] buffer = new byte[w * h * 4];
        img.getRGB(0, 0, w, h, pixels, 0, w);

        int i;
        int a;
        int r;
        int g;
        int b;
        for(i = 0; i < pixels.length; ++i) {
            // getRGB yields packed ARGB ints, and the bytes are written in R, G, B, A order.
            a = pixels[i] >> 24 & 255;
            r = pixels[i] >> 16 & 255;
            g = pixels[i] >> 8 & 255;
            b = pixels[i] & 255;
            if (this.game.anaglyph) {
                int red = r;
                // Anaglyph mode mixes the channels using the original red value; pure red
                // (255,0,0) becomes (76,76,76).
                r = (r * 30 + g * 59 + b * 11) / 100;
                g = (red * 30 + g * 70) / 100;
                b = (red * 30 + b * 70) / 100;
            }

            buffer[i << 2] = (byte)r;
            buffer[(i << 2) + 1] = (byte)g;
            buffer[(i << 2) + 2] = (byte)b;
            buffer[(i << 2) + 3] = (byte)a;
        }

        if (this.pixelBuffer.capacity() != buffer.length) {
            this.pixelBuffer = BufferUtils.createByteBuffer(buffer.length);
        } else {
            this.pixelBuffer.clear();
        }

        this.pixelBuffer.put(buffer);
        // put left the position at the end, so it is rewound before the buffer goes to
        // glTexImage2D.
        this.pixelBuffer.position(0).limit(buffer.length);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, w, h, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, this.pixelBuffer);
    }

    public void addEntry(TextureUpdate update){
        this.entries.add(update);
        // The update is animated once as soon as it is added.
        update.animate();
    }

    /**
     * A list that reports itself as empty while a custom terrain texture is in use.
     */
    public class CondArrayList<E> extends ArrayList<E>
    {
        public CondArrayList() {
        }

        public CondArrayList(Collection<? extends E> c) {
            super(c);
        }

        public CondArrayList(int initialCapacity) {
            super(initialCapacity);
        }

        @Override
    	public int size() {
        	// While this holds, callers of size() see no entries, although the elements are kept.
        	if(Wom.customTexture){
            	return 0;
            }else{
            	return super.size();
            }
        }
    }
}
