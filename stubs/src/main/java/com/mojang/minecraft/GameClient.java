/* Stand-in of the game's client jar (not the game): what the HUD reads of the game object. */
package com.mojang.minecraft;

import com.mojang.minecraft.gamemode.GameMode;
import com.mojang.minecraft.hud.FontRenderer;
import com.mojang.minecraft.hud.Gui;
import com.mojang.minecraft.hud.HudRenderer;
import com.mojang.minecraft.net.NetworkManager;
import com.mojang.minecraft.player.Player;
import com.mojang.minecraft.render.TextureManager;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

public class GameClient extends Game {
    public FontRenderer font;
    public Renderer renderer = new Renderer();
    public TextureManager textureManager;
    public Player player = new Player();
    public GameMode gameMode = new GameMode();
    public Settings settings = new Settings();
    public String debugText = "";
    public Gui currentScreen;
    public NetworkManager network;
    public HudRenderer hud;

    public static class Settings {
        public boolean showDebug = false;
    }

    public static class Renderer {
        /** Switches to a flat projection 240 units high, as wide as the window's shape gives. */
        public void enableGuiMode() {
            int height = 240;
            int width = Display.getWidth() * height / Math.max(1, Display.getHeight());
            GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glLoadIdentity();
            GL11.glOrtho(0.0D, width, height, 0.0D, 100.0D, 300.0D);
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glLoadIdentity();
            GL11.glTranslatef(0.0F, 0.0F, -200.0F);
        }
    }
}
