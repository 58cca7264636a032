/*
 * Tests how TextureManager handles pixels: a row of square tiles turned into a vertical strip,
 * terrain textures whose width marks them as custom, and anaglyph colour mixing on upload. Uploads
 * are observed through GL11.lastPixels. Wom.customTexture is static, so it is reset after each
 * test.
 */
package com.mojang.minecraft.render;

import static org.junit.Assert.*;

import com.mojang.minecraft.Game;
import com.mojang.minecraft.render.texture.TextureUpdate;
import com.norrorio.Wom;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.lwjgl.opengl.GL11;

public class TextureManagerTest {

    @After
    public void reset() {
        Wom.customTexture = false;
    }

    @Test
    public void toTileStripStacksColumns() {
        BufferedImage image = new BufferedImage(48, 16, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 48; ++x) {
            // Each pixel in row 3 carries its own x in the blue byte, so its new place shows where
            // its column went.
            image.setRGB(x, 3, 0xFF000000 | x);
        }
        BufferedImage strip = TextureManager.toTileStrip(image);
        assertEquals(16, strip.getWidth());
        assertEquals(48, strip.getHeight());
        // x 37 falls in the third 16-pixel tile (32 to 47) at column 5, so it lands at (5, 32 +
        // 3).
        assertEquals(0xFF000000 | 37, strip.getRGB(5, 32 + 3));
    }

    @Test
    public void terrainNot256WideIsCustomAndHidesEntries() throws Exception {
        // Writes a 32-wide terrain into the test class root under big, so /big/terrain.png
        // resolves to it.
        File dir = new File(new File(TextureManagerTest.class.getResource("/").toURI()), "big");
        dir.mkdirs();
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "terrain.png"));
        Game game = new Game();
        TextureManager textures = new TextureManager(game);
        textures.addEntry(new TextureUpdate(14));
        assertEquals(1, textures.entries.size());

        int id = textures.loadTexture("/terrain.png");
        assertFalse(Wom.customTexture);
        // Loading the same path again gives the same id.
        assertEquals(id, textures.loadTexture("/terrain.png"));
        textures.loadTexture("/big/terrain.png");
        assertTrue(Wom.customTexture);
        // The 32-wide terrain marks the texture as custom and clears the registered update
        // entries.
        assertEquals(0, textures.entries.size());
    }

    @Test
    public void anaglyphMixesColours() {
        Game game = new Game();
        game.anaglyph = true;
        BufferedImage red = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        red.setRGB(0, 0, 0xFFFF0000);
        new TextureManager(game).createTexture(red);
        // A pure red pixel comes out with three equal colour bytes and a last byte of 0xFF.
        assertArrayEquals(new byte[] {76, 76, 76, -1}, GL11.lastPixels);
    }
}
