/* Stand-in of the game's client jar (not the game): drawing of HUD parts and the base of screens. */
package com.mojang.minecraft.hud;

import com.mojang.minecraft.GameClient;
import com.mojang.minecraft.render.Tessellator;

import org.lwjgl.opengl.GL11;

public class Gui {
    public float blitOffset = 0.0F;

    /** Draws the w by h part at (u, v) of the bound 256x256 texture at (x, y). */
    public void blit(int x, int y, int u, int v, int w, int h) {
        float s = 1.0F / 256.0F;
        Tessellator t = Tessellator.instance;
        t.resetState();
        t.addPoint(x, y + h, blitOffset, u * s, (v + h) * s);
        t.addPoint(x + w, y + h, blitOffset, (u + w) * s, (v + h) * s);
        t.addPoint(x + w, y, blitOffset, (u + w) * s, v * s);
        t.addPoint(x, y, blitOffset, u * s, v * s);
        t.flush();
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f((argb >> 16 & 255) / 255.0F, (argb >> 8 & 255) / 255.0F, (argb & 255) / 255.0F, (argb >>> 24) / 255.0F);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(x0, y1);
        GL11.glVertex2f(x1, y1);
        GL11.glVertex2f(x1, y0);
        GL11.glVertex2f(x0, y0);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** A screen draws itself over the HUD; width and height are in HUD units. */
    public void render(GameClient game, int width, int height) {
    }
}
