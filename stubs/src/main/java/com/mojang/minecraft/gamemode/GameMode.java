/* Stand-in of the game's client jar (not the game): the mode of a game joined on a server. */
package com.mojang.minecraft.gamemode;

public class GameMode {
    public boolean isSurvival() {
        return false;
    }
}
