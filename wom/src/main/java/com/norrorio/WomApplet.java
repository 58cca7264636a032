/*
 * Runs MinecraftApplet outside a browser by answering the applet environment itself: fixed code
 * and document base addresses, and parameters from a map filled through putParameter. Reflection
 * reads the superclass's private minecraft and canvas fields; resize pushes the new size into the
 * reflected object and publishes it in a static field, and init creates a Compass when a
 * preference allows it.
 */
package com.norrorio;

import com.mojang.minecraft.MinecraftApplet;
import com.mojang.minecraft.l;

import java.awt.Canvas;
import java.awt.Dimension;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A wrapper around Minecraft applet which gives access to
 * some private fields.
 */
public class WomApplet extends MinecraftApplet{
    
    private Wom wom;
    private Map<String, String> parameters;
    /**
     * Static so other classes can reach the reflected object; it stays null until a resize reads
     * it successfully.
     */
    public static l minecraft;
    private boolean tryAccess = true;

    public WomApplet(Wom wom) {
    	this.wom = wom;
        parameters = new HashMap<String, String>();
    }

    /**
     * Returns a fixed address rather than one derived from a hosting page; if the literal fails to
     * parse, it logs and returns null.
     */
    @Override
    public URL getCodeBase() {
        try {
            return new URL("http://www.minecraft.net:80/");
        } catch (Exception exception) {
            System.err.println("Exception: " + exception.toString());
            return null;
        }
    }

    @Override
    public URL getDocumentBase() {
        try {
            return new URL("http://www.minecraft.net:80/play.jsp");
        } catch (Exception exception) {
            System.err.println("Exception: " + exception.toString());
            return null;
        }
    }

    public void putParameter(String name, String value) {
        parameters.put(name, value);
    }

    /**
     * Answers only from the map filled by putParameter, so names never put give null.
     */
    @Override
    public String getParameter(String name) {
        return parameters.get(name);
    }

    /**
     * Lists absent required parameters, comma-separated, or returns null when none are absent;
     * server, port and mppass are required only when Wom.wom.singleplayer is false. Example:
     * multiplayer with only server and mppass set builds "Server Port, User, ", and the substring
     * drops the last two characters to give "Server Port, User".
     */
    public String missingParameters() {
        String missing = "";

        if (!Wom.wom.singleplayer) {
	        if (parameters.get("server") == null) {
	            missing += "Server IP, ";
	        }
	        if (parameters.get("port") == null) {
	            missing += "Server Port, ";
	        }
	        if (parameters.get("mppass") == null) {
	            missing += "Passcode, ";
	        }
        }
        if (parameters.get("username") == null) {
            missing += "User, ";
        }
        if (missing.length() > 0) {
            return missing.substring(0, missing.length() - 2);
        }
        return null;
    }

    @Override
    public void resize(Dimension dimension) {
        super.resize(dimension);
        // Once a failed read clears tryAccess, later resizes skip reflection and the static field
        // keeps the null from that attempt.
        if (tryAccess) {
        	// Accessing private field
        	minecraft = getMinecraft();
        	if (minecraft != null) {
	            // Copies the new width and height into fields b and c of the reflected object
	            // after the superclass has resized the applet.
	            minecraft.b = dimension.width;
	            minecraft.c = dimension.height;
        	}
        }
    }

    /**
     * Accesses the private Minecraft field. If the access
     * fails, null is returned and resize no longer tries
     * to access the field.
     */
    public l getMinecraft() {
        try {
            Field field = MinecraftApplet.class.getDeclaredField("minecraft");
            field.setAccessible(true);
            return (l) field.get(this);
        } catch (Exception e) {
            System.err.println("Could not access private field; returning null: " + e);
            tryAccess = false; 
        	return null;
        }
    }

    /**
     * Accesses the private applet canvas.
     */
    public Canvas getCanvas() {
        try {
            Field field = MinecraftApplet.class.getDeclaredField("canvas");
            field.setAccessible(true);
            return (Canvas) field.get(this);
        } catch (Exception e) {
            System.err.println("Could not access private field; returning null: " + e);
            return null;
        }
    }

    public void init() {
        super.init();
        // The preference defaults to on, so a Compass is created unless client.hacks is set to
        // another value; it receives the object from a fresh reflective read.
        if (Wom.PREFERENCES.get("client.hacks", "on").equals("on")) {
        	new Compass(wom, this.getMinecraft());
        }

    }
}
