/*
 * Drives Connection against a local ServerSocket, checking the packets it writes, with arrays and
 * strings padded to fixed sizes, and the values it reads back from its read buffer. Failures while
 * reading or sending go to the listener as exceptions, and the test carries on after each one.
 */
package com.mojang.net;

import static org.junit.Assert.*;

import com.mojang.minecraft.net.Packet;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.BufferUnderflowException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConnectionTest {

    @Test
    public void sendsPaddedFieldsAndFlushesOnClose() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Connection connection = new Connection("127.0.0.1", server.getLocalPort());
            Socket peer = server.accept();
            connection.sendPacket(Packet.LEVEL_DATA, new Object[] {5, new byte[] {1, 2, 3}, (byte)9});
            connection.sendPacket(Packet.CHAT_MESSAGE, new Object[] {(byte)-1, "hi"});
            connection.close();
            assertFalse(connection.open);

            // 1094 bytes: the level packet's id, short, 1024-byte array and byte, then the chat
            // packet's id, byte and 64-byte string.
            byte[] wire = new byte[1 + 2 + 1024 + 1 + 1 + 1 + 64];
            new DataInputStream(peer.getInputStream()).readFully(wire);
            // End of stream right after those bytes shows that close flushed both packets and
            // closed the socket.
            assertEquals(-1, peer.getInputStream().read());
            // Id 3, then the short 5 as the bytes 0 and 5, then the array 1, 2, 3 followed by zero
            // padding up to index 1026.
            assertArrayEquals(new byte[] {3, 0, 5, 1, 2, 3, 0}, java.util.Arrays.copyOf(wire, 7));
            assertEquals(0, wire[1026]);
            assertEquals(9, wire[1027]);
            assertEquals(13, wire[1028]);
            assertEquals(-1, wire[1029]);
            // Strings are padded to 64 bytes with spaces, not zeros.
            assertEquals("hi" + " ".repeat(62), new String(wire, 1030, 64, "UTF-8"));
        }
    }

    @Test
    public void readsValuesAndReportsErrors() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Connection connection = new Connection("127.0.0.1", server.getLocalPort());
            List<Exception> errors = new ArrayList<Exception>();
            connection.listener = errors::add;
            // The buffer holds a short, a 64-byte string (7 text bytes and 57 zeros) and a
            // 1024-byte array starting 7, 8.
            connection.readBuffer.putShort((short)-2).put("  me   ".getBytes("UTF-8"));
            connection.readBuffer.put(new byte[57]).put(new byte[] {7, 8}).put(new byte[1022]);
            connection.readBuffer.flip();

            assertEquals(Short.valueOf((short)-2), connection.readValue(short.class));
            // Both leading and trailing spaces are trimmed.
            assertEquals("me", connection.readValue(String.class));
            byte[] data = (byte[])connection.readValue(byte[].class);
            assertEquals(1024, data.length);
            assertEquals(7, data[0]);
            // The buffer is used up, so reading an int yields null and the underflow goes to the
            // listener.
            assertNull(connection.readValue(int.class));
            assertTrue(errors.get(0) instanceof BufferUnderflowException);

            // An int where the chat packet carried a string is reported as a ClassCastException.
            connection.sendPacket(Packet.CHAT_MESSAGE, new Object[] {(byte)-1, 42});
            assertTrue(errors.get(1) instanceof ClassCastException);
            connection.close();
            // A closed connection reads null.
            assertNull(connection.readValue(short.class));
        }
    }
}
