/* Stand-in of the game's client jar (not the game): the singleplayer mode with health and score. */
package com.mojang.minecraft.gamemode;

public class SurvivalMode extends GameMode {
    @Override
    public boolean isSurvival() {
        return true;
    }
}
