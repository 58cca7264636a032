/* Stand-in of the game's client jar (not the game): the game's side of a server connection. */
package com.mojang.minecraft.net;

import com.mojang.minecraft.GameClient;
import com.mojang.net.Connection;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetworkManager implements ExceptionHandler {
    public Connection connection;
    private final GameClient game;
    private final Map<Byte, String> players = new LinkedHashMap<Byte, String>();

    /** Connects and logs in; the HUD must be there to hear what the server says. */
    public NetworkManager(GameClient game, String host, int port, String username, String mppass) {
        this.game = game;
        try {
            connection = new Connection(host, port);
            connection.listener = this;
            connection.sendPacket(Packet.LOGIN, new Object[] {(byte)7, username, mppass, (byte)0});
        } catch (IOException e) {
            handleException(e);
        }
    }

    public boolean isConnected() {
        return connection != null && connection.open;
    }

    public List getPlayerNames() {
        return new ArrayList<String>(players.values());
    }

    public void sendChat(String line) {
        if (isConnected()) connection.sendPacket(Packet.CHAT_MESSAGE, new Object[] {(byte)-1, line});
    }

    /** Writes what is pending, reads what arrived and handles each whole packet. */
    public void tick() {
        if (!isConnected()) return;
        try {
            ByteBuffer out = connection.writeBuffer;
            ByteBuffer in = connection.readBuffer;
            out.flip();
            connection.channel.write(out);
            out.compact();
            if (connection.channel.read(in) < 0) throw new IOException("The server closed the connection");
            in.flip();
            while (in.hasRemaining() && isConnected()) {
                Packet packet = Packet.PACKETS[in.get(in.position()) & 255];
                if (packet == null) throw new IOException("Unknown packet " + in.get(in.position()));
                if (in.remaining() < packet.size + 1) break;
                in.get();
                Object[] values = new Object[packet.fieldTypes.length];
                for (int i = 0; i < values.length; ++i) {
                    values[i] = connection.readValue(packet.fieldTypes[i]);
                }
                handle(packet, values);
            }
            if (isConnected()) in.compact();
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Only these four packets have an effect; every other packet is read and dropped, level data
     * included, unlike the game's client, which builds its level from the level data packets.
     */
    private void handle(Packet packet, Object[] values) {
        if (packet == Packet.SPAWN_PLAYER) {
            players.put((Byte)values[0], (String)values[1]);
        } else if (packet == Packet.DESPAWN_PLAYER) {
            players.remove(values[0]);
        } else if (packet == Packet.CHAT_MESSAGE) {
            game.hud.addChatMessage((String)values[1]);
        } else if (packet == Packet.DISCONNECT) {
            game.hud.addChatMessage("Disconnected: " + values[0]);
            connection.close();
        }
    }

    public void handleException(Exception e) {
        game.hud.addChatMessage("Connection lost: " + e);
        if (connection != null) connection.close();
    }
}
