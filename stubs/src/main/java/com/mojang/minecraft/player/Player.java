/* Stand-in of the game's client jar (not the game): the player, walking on a flat world. */
package com.mojang.minecraft.player;

public class Player {
    public Inventory inventory = new Inventory();
    public int health = 20;
    public int lastHealth = 20;
    public int invulnerableTime = 0;
    public int airSupply = 300;
    public int arrows = 0;
    public int score = 0;
    public float x = 128.0F, y = 64.0F, z = 128.0F;
    /** Degrees turned from north towards east. */
    public float yRot = 0.0F;

    public boolean isUnderWater() {
        return false; // the stand-in's world has no water
    }

    public int getScore() {
        return score;
    }

    public void tick(float turn, float forward) {
        lastHealth = health;
        if (invulnerableTime > 0) --invulnerableTime;
        for (int i = 0; i < inventory.popTime.length; ++i) {
            if (inventory.popTime[i] > 0) --inventory.popTime[i];
        }
        yRot += turn * 5.0F;
        x += (float)Math.sin(Math.toRadians(yRot)) * forward * 0.2F;
        z -= (float)Math.cos(Math.toRadians(yRot)) * forward * 0.2F;
    }
}
