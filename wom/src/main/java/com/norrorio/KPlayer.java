package com.norrorio;

/**
 * Holds whether the player may be pushed: set from preference client.immovable,
 * and while chatting.
 */
public class KPlayer {
    public static boolean noPush = false;
}
