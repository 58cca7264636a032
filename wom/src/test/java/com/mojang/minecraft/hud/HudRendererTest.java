/*
 * Checks the HUD against a client that has only a texture manager and a font. Chat lines must be
 * written to a dated log and kept in a capped list, and preference values must reach the HUD, the
 * font and the player's push flag on the next draw. After each test the shared preferences and
 * KPlayer.noPush are reset, since both are static.
 */
package com.mojang.minecraft.hud;

import static org.junit.Assert.*;

import com.mojang.minecraft.GameClient;
import com.mojang.minecraft.render.TextureManager;
import com.norrorio.KPlayer;
import com.norrorio.Wom;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class HudRendererTest {

    private GameClient game() {
        GameClient game = new GameClient();
        game.textureManager = new TextureManager(game);
        game.font = new FontRenderer(game.textureManager);
        return game;
    }

    @After
    public void clearPreferences() throws Exception {
        Wom.PREFERENCES.clear();
        KPlayer.noPush = false;
    }

    @Test
    public void chatIsLoggedAndCapped() throws Exception {
        HudRenderer hud = new HudRenderer(game(), 854, 480);
        // The log is named from today's date and sits in the working directory.
        File log = new File("chat-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        hud.addChatMessage("&eHello &fthere");
        List<String> lines = Files.readAllLines(log.toPath());
        // The colour codes &e and &f are gone from the logged text, which follows a bracketed
        // timestamp.
        assertTrue(lines.get(lines.size() - 1).matches("\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\] Hello there"));

        for (int i = 0; i < 5000; ++i) {
            hud.addChatMessage("line " + i);
        }
        // 5001 messages were added in all, and the list holds 5000 with the newest at index 0, so
        // the first one, Hello there, has been dropped.
        assertEquals(5000, hud.chatLog.size());
        assertEquals("line 4999", hud.chatLog.get(0).chatLine);
        assertEquals("line 0", hud.chatLog.get(4999).chatLine);
    }

    @Test
    public void preferencesReachHudFontAndPlayer() {
        GameClient game = game();
        HudRenderer hud = new HudRenderer(game, 854, 480);
        Wom.PREFERENCES.put("client.ui", "off");
        Wom.PREFERENCES.put("client.chatbg", "on");
        Wom.PREFERENCES.put("client.colors", "old");
        Wom.PREFERENCES.put("pref.fontscale", "1.5");
        Wom.PREFERENCES.put("client.immovable", "on");
        Wom.needsUpdate = true;
        // needsUpdate makes this draw read the preferences again, and reading them clears the
        // flag.
        hud.draw(0.0F, false, 0, 0);
        assertFalse(hud.uiIsOn);
        assertTrue(hud.chatBg);
        assertEquals(0, game.font.colorType);
        assertEquals(1.5F, game.font.userScale, 0.0F);
        assertTrue(KPlayer.noPush);
        assertFalse(Wom.needsUpdate);

        // A scale that is not a number leaves the font at 1.0, and immovable set to off clears
        // noPush again.
        Wom.PREFERENCES.put("pref.fontscale", "big");
        Wom.PREFERENCES.put("client.immovable", "off");
        Wom.needsUpdate = true;
        hud.draw(0.0F, false, 0, 0);
        assertEquals(1.0F, game.font.userScale, 0.0F);
        assertFalse(KPlayer.noPush);
    }
}
