/* Stand-in of the game's client jar (not the game): who hears a connection's errors. */
package com.mojang.minecraft.net;

public interface ExceptionHandler {
    void handleException(Exception e);
}
