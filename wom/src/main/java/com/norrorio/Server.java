/*
 * Holds one server list entry as public fields, filled from a parsed list row. Its text form is
 * the name followed by the user count and limit, such as "Local  [0/9]", and ordering compares
 * those texts through ServerSort.
 */
package com.norrorio;

/**
 * One row of the server list.
 */
public class Server implements Comparable<Server> {
    public String name;
    public String host;
    public int port;
    public int users;
    public int max;
    public String mppass;

    public Server(String name, String host, int port, int users, int max, String mppass) {
        this.name = name;
        this.host = host;
        this.port = port;
        this.users = users;
        this.max = max;
        this.mppass = mppass;
    }

    public String toString() {
        return name + "  [" + users + "/" + max + "]";
    }

    public int compareTo(Server other) {
        return new ServerSort().compare(toString(), other.toString());
    }
}
