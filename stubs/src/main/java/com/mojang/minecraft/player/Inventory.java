/* Stand-in of the game's client jar (not the game): the hotbar of nine tile slots. */
package com.mojang.minecraft.player;

public class Inventory {
    public int selected = 0;
    public int[] slots = new int[9];
    public int[] count = new int[9];
    public int[] popTime = new int[9];

    public Inventory() {
        for (int i = 0; i < slots.length; ++i) {
            slots[i] = i + 1;
            count[i] = 1;
        }
    }

    /** Picks a slot; its tile pops up for five ticks. */
    public void select(int slot) {
        selected = slot;
        popTime[slot] = 5;
    }
}
