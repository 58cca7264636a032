/* Stand-in of the game's client jar (not the game): text drawn from glyphs the JVM's own font makes. */
package com.mojang.minecraft.hud;

import com.mojang.minecraft.render.Tessellator;
import com.mojang.minecraft.render.TextureManager;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.lwjgl.opengl.GL11;

public class FontRenderer {
    /** Each glyph is 6 units wide and 8 high, times userScale. */
    public float userScale = 1.0F;
    /** 0 leaves out the colours of "&" codes; other values use them. */
    public int colorType = 1;
    private final TextureManager textures;
    private int texture = -1;

    public FontRenderer(TextureManager textures) {
        this.textures = textures;
    }

    public static String strip(String text) {
        return text.replaceAll("&[0-9a-fA-F]", "");
    }

    public int getWidth(String text) {
        return (int)(strip(text).length() * 6 * userScale);
    }

    public int getHeight() {
        return (int)(8 * userScale);
    }

    public void shadow(String text, int x, int y, int color) {
        draw(text, x + 1, y + 1, color, true);
        draw(text, x, y, color, false);
    }

    public void draw(String text, int x, int y, int color) {
        draw(text, x, y, color, false);
    }

    private void draw(String text, int x, int y, int color, boolean dark) {
        // Unlike the game's renderer, which reads its glyphs from a font image in its jar, this
        // stub builds its texture once, on the first draw.
        if (texture < 0) texture = textures.createTexture(glyphs());
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 0.0F);
        GL11.glScalef(userScale, userScale, 1.0F);
        Tessellator t = Tessellator.instance;
        t.resetState();
        t.setColor(dark ? (color & 0xFCFCFC) >> 2 : color);
        int left = 0;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            int code = i + 1 < text.length() && c == '&' ? Character.digit(text.charAt(i + 1), 16) : -1;
            if (code >= 0) {
                if (colorType != 0) {
                    int light = (code & 8) * 85 / 8;
                    int rgb = (code >> 2 & 1) * 170 + light << 16 | (code >> 1 & 1) * 170 + light << 8 | (code & 1) * 170 + light;
                    t.flush();
                    t.setColor(dark ? (rgb & 0xFCFCFC) >> 2 : rgb);
                }
                ++i;
                continue;
            }
            float u = (c & 15) / 16.0F, v = (c >> 4 & 15) / 16.0F;
            t.addPoint(left, 8, 0, u, v + 0.0625F);
            t.addPoint(left + 8, 8, 0, u + 0.0625F, v + 0.0625F);
            t.addPoint(left + 8, 0, 0, u + 0.0625F, v);
            t.addPoint(left, 0, 0, u, v);
            left += 6;
        }
        t.flush();
        GL11.glPopMatrix();
        GL11.glDisable(GL11.GL_BLEND);
    }

    /** The first 256 characters, in 8x8 cells of a 128x128 image. */
    private static BufferedImage glyphs() {
        BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9));
        for (int c = 32; c < 256; ++c) {
            g.drawString(String.valueOf((char)c), (c & 15) * 8, (c >> 4) * 8 + 7);
        }
        g.dispose();
        return img;
    }
}
