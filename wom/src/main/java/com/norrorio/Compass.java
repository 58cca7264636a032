/*
 * A daemon thread, started by its own constructor, that every 250 ms sets the window title to its
 * first title plus a compass letter and the player's floored position, until the window stops
 * being displayable.
 */
package com.norrorio;

import com.mojang.minecraft.l;
import com.mojang.minecraft.player.Player;

/**
 * Shows in the window's title the direction the player faces and where
 * it stands, while the window is up.
 */
public class Compass extends Thread {
    private static final String[] DIRECTIONS = {"N", "E", "S", "W"};

    private Wom wom;
    private l minecraft;

    public Compass(Wom wom, l minecraft) {
        super("Compass");
        this.wom = wom;
        this.minecraft = minecraft;
        setDaemon(true);
        start();
    }

    public void run() {
        String title = wom.getTitle();
        while (minecraft != null && wom.isDisplayable()) {
            Player p = minecraft.player;
            // yRot/90 is rounded to pick the quarter, and & 3 wraps it: 100 gives 1, E; -90 gives
            // -1 & 3 = 3, W; 400 gives 4 & 3 = 0, N.
            wom.setTitle(title + " - " + DIRECTIONS[Math.round(p.yRot / 90.0F) & 3]
                    + " (" + (int)Math.floor(p.x) + ", " + (int)Math.floor(p.y) + ", " + (int)Math.floor(p.z) + ")");
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
