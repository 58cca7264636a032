/* Stand-in of the game's client jar (not the game): the base of the game object. */
package com.mojang.minecraft;

public class Game {
    /** Red and cyan colours for 3D glasses; TextureManager mixes the texture colours then. */
    public boolean anaglyph = false;
}
