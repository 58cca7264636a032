/*
 * Sends packets over a TCP socket and decodes incoming fields, using two 1 MiB byte buffers.
 * sendPacket appends a packet's id byte and then each value, encoded by the matching entry of
 * packet.fieldTypes, to writeBuffer. readValue decodes one value of a given type from readBuffer.
 * Neither method does socket I/O; only close makes one final write of pending bytes. Both methods
 * share the stringBuffer scratch array and pass failures to listener rather than throwing, so
 * listener must be set before they can fail.
 */
package com.mojang.net;

import com.mojang.minecraft.net.ExceptionHandler;
import com.mojang.minecraft.net.Packet;
import com.norrorio.ProxySocketChannel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

public class Connection {

    /**
     * Cleared by close; while it is false, sendPacket writes nothing and readValue returns null.
     */
    public volatile boolean open;
	public SocketChannel channel;
    public ByteBuffer readBuffer;
    public ByteBuffer writeBuffer;
    public ExceptionHandler listener;
    private Socket socket;
    private boolean flag = false;
    private byte[] stringBuffer = new byte[64];
    private SocketChannel sc;

    /**
     * Connects while still in blocking mode, so the constructor returns only once connected or
     * throws, and only then switches to non-blocking.
     */
    public Connection(String host, int port) throws IOException {
    	sc = SocketChannel.open();
    	channel = new ProxySocketChannel(sc);
        readBuffer = ByteBuffer.allocate(1048576);
        writeBuffer = ByteBuffer.allocate(1048576);
        try {
            sc.connect(new InetSocketAddress(host, port));
        } catch (IOException e) {
            sc.close();
            throw e;
        }
        sc.configureBlocking(false);
        socket = channel.socket();
        open = true;
        readBuffer.clear();
        writeBuffer.clear();
        socket.setTcpNoDelay(true);
        socket.setTrafficClass(24);
        socket.setKeepAlive(false);
        socket.setReuseAddress(false);
        socket.setSoTimeout(100);
    }

    public void close() {
        try {
            // writeBuffer stays in put mode, so its position is the number of unsent bytes; flip,
            // one write and compact send what the channel accepts. Errors are swallowed so that
            // the socket still gets closed.
            if (this.writeBuffer.position() > 0) {
                this.writeBuffer.flip();
                channel.write(this.writeBuffer);
                this.writeBuffer.compact();
            }
        } catch (Exception e) {
        }

        this.open = false;

        try {
            sc.close();
        } catch (Exception e) {
        }

        this.socket = null;
        this.channel = null;
    }

    public void sendPacket(Packet packet, Object[] values) {
        if (this.open) {
            this.writeBuffer.put(packet.id);

            // The loop is driven by values, so values must not be longer than packet.fieldTypes. A
            // field that throws is reported to listener, and the remaining fields are still
            // written.
            for (int i = 0; i < values.length; ++i) {
                Object value = values[i];
                Class type = packet.fieldTypes[i];
                if (this.open) {
                    try {
                        // Long, Double and Float values must be boxed as exactly that type, while
                        // int, short and byte fields accept any Number and narrow it.
                        if (type == Long.TYPE) {
                            this.writeBuffer.putLong(((Long) value).longValue());
                        } else if (type == Integer.TYPE) {
                            this.writeBuffer.putInt(((Number) value).intValue());
                        } else if (type == Short.TYPE) {
                            this.writeBuffer.putShort(((Number) value).shortValue());
                        } else if (type == Byte.TYPE) {
                            this.writeBuffer.put(((Number) value).byteValue());
                        } else if (type == Double.TYPE) {
                            this.writeBuffer.putDouble(((Double) value).doubleValue());
                        } else if (type == Float.TYPE) {
                            this.writeBuffer.putFloat(((Float) value).floatValue());
                        } else if (type == String.class) {
                            // Strings are sent as 64 bytes, padded with spaces
                            byte[] bytes = ((String)value).getBytes("UTF-8");
                            Arrays.fill(this.stringBuffer, (byte) 32);
                            
                            int pos;
                            // Keeps at most the first 64 UTF-8 bytes; "hi" becomes 2 bytes
                            // followed by 62 spaces, so each string field is always 64 bytes.
                            for (pos = 0; pos < 64 && pos < bytes.length; ++pos) {
                                this.stringBuffer[pos] = bytes[pos];
                            }

                            for (pos = bytes.length; pos < 64; ++pos) {
                                this.stringBuffer[pos] = 32;
                            }

                            this.writeBuffer.put(this.stringBuffer);
                        } else if (type == byte[].class) {
                            byte[] data = (byte[])value;
                            // Shorter arrays are zero-padded to 1024 bytes; a 100-byte array goes
                            // out as 1024 bytes.
                            if (data.length < 1024) {
                                data = Arrays.copyOf(data, 1024);
                            }

                            this.writeBuffer.put(data);
                        }
                    } catch (Exception e) {
                        this.listener.handleException(e);
                    }
                }
            }

        }
    }

    /**
     * Reads at readBuffer's current position, so the incoming bytes must already be in get mode
     * there; primitives come back boxed. Returns null when closed, when the type is unknown, or
     * after a failure.
     */
    public Object readValue(Class type) {
        if (!this.open) {
            return null;
        } else {
            try {
                if (type == Long.TYPE) {
                    return this.readBuffer.getLong();
                } else if (type == Integer.TYPE) {
                    return this.readBuffer.getInt();
                } else if (type == Short.TYPE) {
                    return this.readBuffer.getShort();
                } else if (type == Byte.TYPE) {
                    return this.readBuffer.get();
                } else if (type == Double.TYPE) {
                    return this.readBuffer.getDouble();
                } else if (type == Float.TYPE) {
                    return this.readBuffer.getFloat();
                } else if (type == String.class) {
                    this.readBuffer.get(this.stringBuffer);
                    // Always consumes 64 bytes; trim removes the space padding and also any
                    // leading spaces.
                    return new String(this.stringBuffer, "UTF-8").trim();
                } else if (type == byte[].class) {
                    byte[] data = new byte[1024];
                    this.readBuffer.get(data);
                    return data;
                } else {
                    System.out.println("Uh oh, don\'t know hoy to get the " + type);
                    return null;
                }
            } catch (Exception e) {
                this.listener.handleException(e);
                return null;
            }
        }
    }
}
