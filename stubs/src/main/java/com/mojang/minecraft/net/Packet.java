/* Stand-in of the game's client jar (not the game): the packets of the classic protocol. */
package com.mojang.minecraft.net;

public class Packet {
    public static final Packet[] PACKETS = new Packet[256];

    public static final Packet LOGIN = new Packet(0, byte.class, String.class, String.class, byte.class);
    public static final Packet PING = new Packet(1);
    public static final Packet LEVEL_INIT = new Packet(2);
    public static final Packet LEVEL_DATA = new Packet(3, short.class, byte[].class, byte.class);
    public static final Packet LEVEL_FINALIZE = new Packet(4, short.class, short.class, short.class);
    public static final Packet PLAYER_SET_BLOCK = new Packet(5, short.class, short.class, short.class, byte.class, byte.class);
    public static final Packet BLOCK_CHANGE = new Packet(6, short.class, short.class, short.class, byte.class);
    public static final Packet SPAWN_PLAYER = new Packet(7, byte.class, String.class, short.class, short.class, short.class, byte.class, byte.class);
    public static final Packet POSITION_ROTATION = new Packet(8, byte.class, short.class, short.class, short.class, byte.class, byte.class);
    public static final Packet POSITION_ROTATION_UPDATE = new Packet(9, byte.class, byte.class, byte.class, byte.class, byte.class, byte.class);
    public static final Packet POSITION_UPDATE = new Packet(10, byte.class, byte.class, byte.class, byte.class);
    public static final Packet ROTATION_UPDATE = new Packet(11, byte.class, byte.class, byte.class);
    public static final Packet DESPAWN_PLAYER = new Packet(12, byte.class);
    public static final Packet CHAT_MESSAGE = new Packet(13, byte.class, String.class);
    public static final Packet DISCONNECT = new Packet(14, String.class);
    public static final Packet UPDATE_PLAYER_TYPE = new Packet(15, byte.class);

    public final byte id;
    public final Class[] fieldTypes;
    /** Bytes of the fields, the id byte aside. */
    public final int size;

    private Packet(int id, Class... fieldTypes) {
        this.id = (byte)id;
        this.fieldTypes = fieldTypes;
        int size = 0;
        for (Class type : fieldTypes) {
            size += type == String.class ? 64 : type == byte[].class ? 1024 : type == short.class ? 2 : 1;
        }
        this.size = size;
        PACKETS[id] = this;
    }
}
