package com.norrorio;

/**
 * A line the HUD shows for a few seconds.
 */
public class Alert {
    public String text;
    public long time;

    public Alert(String text) {
        this.text = text;
        this.time = System.currentTimeMillis();
    }
}
