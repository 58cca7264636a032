/* Stand-in of the game's client jar (not the game): the line the player types to chat. */
package com.mojang.minecraft.hud;

import com.mojang.minecraft.GameClient;

import org.lwjgl.input.Keyboard;

public class ChatScreen extends Gui {
    private final GameClient game;
    private String line = "";

    public ChatScreen(GameClient game) {
        this.game = game;
    }

    /** Enter sends the line and closes the screen, Escape closes it. */
    public void keyPressed(char c, int key) {
        if (key == Keyboard.KEY_RETURN) {
            if (line.trim().length() > 0 && game.network != null) game.network.sendChat(line.trim());
            game.currentScreen = null;
        } else if (key == Keyboard.KEY_ESCAPE) {
            game.currentScreen = null;
        } else if (key == Keyboard.KEY_BACK) {
            if (line.length() > 0) line = line.substring(0, line.length() - 1);
        } else if (c >= ' ' && line.length() < 64) {
            line += c;
        }
    }

    @Override
    public void render(GameClient game, int width, int height) {
        fill(2, height - 14, width - 2, height - 2, 0x80000000);
        game.font.shadow("> " + line + "_", 4, height - 12, 0xE0E0E0);
    }
}
