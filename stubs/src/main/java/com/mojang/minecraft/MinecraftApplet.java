/* Stand-in of the game's client jar (not the game): the applet that holds the game's canvas. */
package com.mojang.minecraft;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Graphics;

@SuppressWarnings({"serial", "removal"})
public class MinecraftApplet extends Applet {
    private Canvas canvas;
    private l minecraft;
    private Thread thread;

    @Override
    public void init() {
        canvas = new Canvas() {
            @Override
            public void paint(Graphics g) {
                if (minecraft.error != null) g.drawString(minecraft.error, 10, 20);
            }
        };
        String port = getParameter("port");
        minecraft = new l(canvas, getWidth(), getHeight(), getParameter("username"), getParameter("server"),
                port == null ? 0 : Integer.parseInt(port), getParameter("mppass"));
        setLayout(new BorderLayout());
        add(canvas, BorderLayout.CENTER);
        canvas.setFocusable(true);
        validate();
    }

    @Override
    public void start() {
        if (thread == null) {
            thread = new Thread(minecraft, "Game");
            thread.start();
        }
    }

    @Override
    public void stop() {
        if (thread != null) {
            minecraft.running = false;
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
            }
            thread = null;
        }
    }
}
