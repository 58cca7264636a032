/*
 * Wraps an existing SocketChannel and forwards every call to it, so code that expects a
 * SocketChannel can be given a second object in front of the real one. The wrapped channel does
 * all the I/O, connection and option work, and the proxy keeps no state of its own beyond the
 * reference to it. Closing and blocking changes arrive through the two protected hooks that the
 * SocketChannel base classes call, and both are passed on to the wrapped channel.
 */
package com.norrorio;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketOption;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Set;

/**
 * A SocketChannel that hands every operation to the channel it wraps.
 */
public class ProxySocketChannel extends SocketChannel {

    /**
     * The channel that all work goes to; it is set once in the constructor and never replaced.
     */
    private SocketChannel channel;

    public ProxySocketChannel(SocketChannel channel) {
        // Uses the wrapped channel's provider, so the proxy reports the same SelectorProvider as
        // the channel behind it.
        super(channel.provider());
        this.channel = channel;
    }

    public SocketChannel bind(SocketAddress local) throws IOException {
        channel.bind(local);
        // Returns the proxy rather than the wrapped channel, so chained calls keep going through
        // it; setOption, shutdownInput and shutdownOutput do the same.
        return this;
    }

    public <T> SocketChannel setOption(SocketOption<T> name, T value) throws IOException {
        channel.setOption(name, value);
        return this;
    }

    public <T> T getOption(SocketOption<T> name) throws IOException {
        return channel.getOption(name);
    }

    public Set<SocketOption<?>> supportedOptions() {
        return channel.supportedOptions();
    }

    public SocketChannel shutdownInput() throws IOException {
        channel.shutdownInput();
        return this;
    }

    public SocketChannel shutdownOutput() throws IOException {
        channel.shutdownOutput();
        return this;
    }

    public Socket socket() {
        return channel.socket();
    }

    public boolean isConnected() {
        return channel.isConnected();
    }

    public boolean isConnectionPending() {
        return channel.isConnectionPending();
    }

    public boolean connect(SocketAddress remote) throws IOException {
        return channel.connect(remote);
    }

    public boolean finishConnect() throws IOException {
        return channel.finishConnect();
    }

    public SocketAddress getRemoteAddress() throws IOException {
        return channel.getRemoteAddress();
    }

    public int read(ByteBuffer dst) throws IOException {
        return channel.read(dst);
    }

    public long read(ByteBuffer[] dsts, int offset, int length) throws IOException {
        return channel.read(dsts, offset, length);
    }

    public int write(ByteBuffer src) throws IOException {
        return channel.write(src);
    }

    public long write(ByteBuffer[] srcs, int offset, int length) throws IOException {
        return channel.write(srcs, offset, length);
    }

    public SocketAddress getLocalAddress() throws IOException {
        return channel.getLocalAddress();
    }

    /**
     * Called by the base class's close, which runs it only once; closing here also closes the
     * wrapped channel.
     */
    protected void implCloseSelectableChannel() throws IOException {
        channel.close();
    }

    /**
     * Called from configureBlocking, which keeps the proxy's own blocking flag; forwarding keeps
     * the wrapped channel in the same mode.
     */
    protected void implConfigureBlocking(boolean block) throws IOException {
        channel.configureBlocking(block);
    }
}
