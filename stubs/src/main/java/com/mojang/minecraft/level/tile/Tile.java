/* Stand-in of the game's client jar (not the game): tiles drawn as cubes of terrain.png. */
package com.mojang.minecraft.level.tile;

import com.mojang.minecraft.render.Tessellator;

public class Tile {
    public static Tile[] tiles = new Tile[256];
    /** The corners of the six faces of a unit cube, four points each. */
    private static final String FACES = "000100101001 010011111110 000010110100 001101111011 000001011010 100110111101";

    static {
        for (int id = 1; id < 10; ++id) {
            new Tile(id, id);
        }
    }

    public final int id;
    public final int tex;

    public Tile(int id, int tex) {
        this.id = id;
        this.tex = tex;
        tiles[id] = this;
    }

    public void renderPreview(Tessellator t) {
        float u = (tex % 16) / 16.0F;
        float v = (tex / 16) / 16.0F;
        for (String face : FACES.split(" ")) {
            for (int p = 0; p < 4; ++p) {
                t.addPoint(face.charAt(p * 3) - '0', face.charAt(p * 3 + 1) - '0', face.charAt(p * 3 + 2) - '0',
                        u + (p == 1 || p == 2 ? 1 : 0) / 16.0F, v + (p >= 2 ? 1 : 0) / 16.0F);
            }
        }
    }
}
