/* Stand-in of the game's client jar (not the game): the game object and its loop. */
package com.mojang.minecraft;

import com.mojang.minecraft.gamemode.SurvivalMode;
import com.mojang.minecraft.hud.ChatScreen;
import com.mojang.minecraft.hud.FontRenderer;
import com.mojang.minecraft.hud.HudRenderer;
import com.mojang.minecraft.net.NetworkManager;
import com.mojang.minecraft.render.TextureManager;
import com.mojang.minecraft.render.texture.TextureUpdate;

import java.awt.Canvas;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

public class l extends GameClient implements Runnable {
    /** Width and height of the canvas. */
    public int b, c;
    public volatile boolean running;
    /** Why the game could not open its window, shown on the canvas. */
    public String error;
    private final Canvas canvas;
    private final String username, server, mppass;
    private final int port;

    public l(Canvas canvas, int width, int height, String username, String server, int port, String mppass) {
        this.canvas = canvas;
        this.b = width;
        this.c = height;
        this.username = username;
        this.server = server;
        this.port = port;
        this.mppass = mppass;
        textureManager = new TextureManager(this);
        font = new FontRenderer(textureManager);
        textureManager.addEntry(new TextureUpdate(14));
        if (server == null) {
            gameMode = new SurvivalMode();
            player.arrows = 20;
        }
    }

    public void run() {
        running = true;
        hud = new HudRenderer(this, Math.max(1, b), Math.max(1, c));
        if (server != null) network = new NetworkManager(this, server, port, username, mppass);
        boolean gl = openDisplay();
        long nextTick = System.currentTimeMillis();
        long nextSecond = nextTick + 1000;
        int frames = 0;
        while (running) {
            long now = System.currentTimeMillis();
            if (now >= nextTick) {
                nextTick = now + 50;
                if (gl) input();
                if (network != null) network.tick();
            }
            if (!gl) {
                sleep(50);
                continue;
            }
            render();
            ++frames;
            if (now >= nextSecond) {
                debugText = frames + " fps";
                frames = 0;
                nextSecond = now + 1000;
            }
        }
        if (gl) Display.destroy();
    }

    private boolean openDisplay() {
        try {
            Display.setParent(canvas);
            Display.create();
            return true;
        } catch (Throwable e) {
            // LWJGL 2's natives are x86 only, and a display may offer no OpenGL
            error = "The game cannot open OpenGL here: " + e;
            System.err.println(error);
            canvas.repaint();
            return false;
        }
    }

    private void input() {
        while (Keyboard.next()) {
            if (!Keyboard.getEventKeyState()) continue;
            int key = Keyboard.getEventKey();
            if (currentScreen instanceof ChatScreen) {
                ((ChatScreen)currentScreen).keyPressed(Keyboard.getEventCharacter(), key);
            } else if (key >= Keyboard.KEY_1 && key <= Keyboard.KEY_9) {
                player.inventory.select(key - Keyboard.KEY_1);
            } else if (key == Keyboard.KEY_T) {
                currentScreen = new ChatScreen(this);
            } else if (key == Keyboard.KEY_F3) {
                settings.showDebug = !settings.showDebug;
            }
        }
        float turn = 0, forward = 0;
        if (currentScreen == null) {
            turn = (Keyboard.isKeyDown(Keyboard.KEY_RIGHT) || Keyboard.isKeyDown(Keyboard.KEY_D) ? 1 : 0)
                    - (Keyboard.isKeyDown(Keyboard.KEY_LEFT) || Keyboard.isKeyDown(Keyboard.KEY_A) ? 1 : 0);
            forward = (Keyboard.isKeyDown(Keyboard.KEY_UP) || Keyboard.isKeyDown(Keyboard.KEY_W) ? 1 : 0)
                    - (Keyboard.isKeyDown(Keyboard.KEY_DOWN) || Keyboard.isKeyDown(Keyboard.KEY_S) ? 1 : 0);
        }
        player.tick(turn, forward);
    }

    private void render() {
        int width = Math.max(1, b), height = Math.max(1, c);
        GL11.glViewport(0, 0, width, height);
        GL11.glClearColor(0.5F, 0.8F, 1.0F, 0.0F);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureManager.loadTexture("/terrain.png"));
        ByteBuffer pixels = BufferUtils.createByteBuffer(1024);
        for (int i = 0; i < textureManager.entries.size(); ++i) {
            TextureUpdate update = (TextureUpdate)textureManager.entries.get(i);
            update.animate();
            pixels.clear();
            pixels.put(update.imageData).flip();
            GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, update.textureId % 16 * 16, update.textureId / 16 * 16, 16, 16,
                    GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        }
        int hudWidth = width * 240 / height;
        int mouseX = Mouse.getX() * hudWidth / width, mouseY = 240 - Mouse.getY() * 240 / height;
        hud.renderHud(0.0F, currentScreen != null, mouseX, mouseY);
        if (currentScreen != null) currentScreen.render(this, hudWidth, 240);
        Display.update();
        Display.sync(60);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
