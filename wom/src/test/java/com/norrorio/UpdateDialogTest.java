/*
 * Runs the client in a child JVM started in a temporary install folder, with system properties
 * pointing the update check and the server list at test files, and checks what happens to
 * lib/minecraft.jar. In the child, main shows the window and answers every message dialog with OK.
 * One test serves a newer jar by file URL and expects the jar to be replaced and the client to
 * exit with status 0. The other serves a download that is cut short over HTTP and expects the
 * client to keep running with no jar left.
 */
package com.norrorio;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.Test;

/** Needs a display (Xvfb in .ci/run). */
public class UpdateDialogTest {

    /** The client in a child JVM; it answers the quit message as a user would. */
    public static void main(String[] args) {
        // Every 200 ms, any visible dialog holding a JOptionPane gets OK as its value, as if a
        // user had pressed OK.
        new Timer(200, e -> {
            for (Window window : Window.getWindows()) {
                if (window.isVisible() && window instanceof JDialog
                        && ((JDialog)window).getContentPane().getComponent(0) instanceof JOptionPane) {
                    ((JOptionPane)((JDialog)window).getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION);
                }
            }
        }).start();
        new Wom().run();
    }

    @Test
    public void newerJarIsDownloadedThenTheClientQuits() throws Exception {
        File dir = Files.createTempDirectory("install").toFile();
        File local = new File(dir, "lib/minecraft.jar");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "old".getBytes());
        // Dated an hour back, so the freshly written remote file counts as newer.
        local.setLastModified(System.currentTimeMillis() - 3600000L);
        File remote = new File(dir, "remote.jar");
        Files.write(remote.toPath(), "new".getBytes());

        // Both properties point at remote.jar; its single line has no tabs, so the list yields no
        // servers.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-Dcom.norrorio.updateUrl=" + remote.toURI(),
                "-Dcom.norrorio.serverList=" + remote.toURI(), UpdateDialogTest.class.getName())
                .directory(dir).inheritIO().start();
        // Exit status 0 within 30 seconds means the client quit by itself after the update.
        assertTrue(child.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, child.exitValue());
        assertEquals("new", new String(Files.readAllBytes(local.toPath())));
    }

    @Test
    public void brokenDownloadIsToldAndLeavesNoJarBehind() throws Exception {
        File dir = Files.createTempDirectory("install").toFile();
        File local = new File(dir, "lib/minecraft.jar");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "old".getBytes());
        local.setLastModified(System.currentTimeMillis() - 3600000L);
        File list = new File(dir, "list.txt");
        list.createNewFile();
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            // answers with a newer jar's first bytes, then drops the connection
            try (Socket socket = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads request lines until the blank line that ends the HTTP headers.
                while (!request.readLine().isEmpty()) {
                }
                // Promises 100000 bytes dated far ahead, but sends only two.
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n"
                        + "Last-Modified: Fri, 01 Jan 2100 00:00:00 GMT\r\n\r\nPK").getBytes());
                Thread.sleep(1000);
                // A linger time of 0 makes the close reset the connection instead of ending it
                // normally, so the client sees the download fail partway.
                socket.setSoLinger(true, 0);
                server.close();
            } catch (Exception e) {
            }
        }).start();

        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-Dcom.norrorio.serverList=" + list.toURI(),
                "-Dcom.norrorio.updateUrl=http://localhost:" + server.getLocalPort() + "/minecraft.jar",
                UpdateDialogTest.class.getName()).directory(dir).inheritIO().start();
        try {
            // The client must still be running after 10 seconds, since it does not quit after a
            // failed update.
            assertFalse("the client quit as after an update", child.waitFor(10, TimeUnit.SECONDS));
            assertFalse(local.exists());
        } finally {
            // The child is still running at this point, so it is killed.
            child.destroy();
        }
    }
}
