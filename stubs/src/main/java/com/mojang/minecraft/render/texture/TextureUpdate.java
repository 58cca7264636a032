/* Stand-in of the game's client jar (not the game): an animated 16x16 tile of terrain.png. */
package com.mojang.minecraft.render.texture;

public class TextureUpdate {
    /** RGBA bytes of the tile, written by animate. */
    public byte[] imageData = new byte[1024];
    /** Index of the tile in terrain.png, 16 tiles a row. */
    public int textureId;
    private int frame = 0;

    public TextureUpdate(int textureId) {
        this.textureId = textureId;
    }

    /** Moves a wave of blue shades one step across the tile. */
    public void animate() {
        ++frame;
        for (int i = 0; i < 256; ++i) {
            double wave = Math.sin((i % 16 + i / 16 + frame) * Math.PI / 8.0D);
            imageData[i * 4] = (byte)(40 + 20 * wave);
            imageData[i * 4 + 1] = (byte)(60 + 30 * wave);
            imageData[i * 4 + 2] = (byte)(200 + 40 * wave);
            imageData[i * 4 + 3] = (byte)160;
        }
    }
}
