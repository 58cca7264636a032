/* Test stand-in of the client that Boot loads from lib/auto: it says that it ran. */
package com.norrorio;

public class Wom implements Runnable {
    public void run() {
        System.out.println("client started");
    }
}
