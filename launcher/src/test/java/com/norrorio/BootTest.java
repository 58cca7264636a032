/*
 * Builds a fresh install folder before each test and runs Boot in a separate JVM whose working
 * directory is that folder, then checks the child's combined output and the files it left behind.
 * The folder holds an empty native/linux folder, the compiled Wom client under lib/auto, an empty
 * lib/wom.jar and a lib/minecraft.jar with a texture, two signature entries and an entry whose
 * path climbs out with "..". Most tests run the child headless with only Boot's classes on its
 * class path. The download test instead runs BootTest.main with the test class path, which answers
 * each dialog with its first option.
 */
package com.norrorio;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.Test;

/** Runs the launcher in a child JVM inside a temporary install folder. */
public class BootTest {

    private File dir;

    @Before
    public void install() throws Exception {
        dir = Files.createTempDirectory("install").toFile();
        new File(dir, "native/linux").mkdirs();
        File client = new File(dir, "lib/auto/com/norrorio/Wom.class");
        client.getParentFile().mkdirs();
        // Wom.class is read from the test class path next to BootTest; its run prints "client
        // started", the text the tests look for.
        Files.copy(BootTest.class.getResourceAsStream("Wom.class"), client.toPath());
        new JarOutputStream(new FileOutputStream(new File(dir, "lib/wom.jar"))).close();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "lib/minecraft.jar")))) {
            // Each entry holds its own name as bytes, so a test can check that an unpacked file
            // kept its content; "../evil.txt" unpacked into lib/minecraft would land at
            // lib/evil.txt.
            for (String name : new String[] {"terrain.png", "META-INF/MOJANG_C.SF", "META-INF/MOJANG_C.DSA", "../evil.txt"}) {
                jar.putNextEntry(new ZipEntry(name));
                jar.write(name.getBytes());
            }
        }
    }

    /** The launcher in a child JVM that picks the first choice of each dialog, as a user would. */
    public static void main(String[] args) {
        // Every 200 ms, on the Swing event thread, any visible dialog whose first component is a
        // JOptionPane is answered with its first option, so a prompt does not block the child.
        new Timer(200, e -> {
            for (Window window : Window.getWindows()) {
                if (window.isVisible() && window instanceof JDialog
                        && ((JDialog)window).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane pane = (JOptionPane)((JDialog)window).getContentPane().getComponent(0);
                    pane.setValue(pane.getOptions()[0]);
                }
            }
        }).start();
        Boot.main(args);
    }

    private String launch() throws Exception {
        // Only the location Boot was loaded from goes on the class path, and headless mode makes
        // any attempt to show a dialog throw HeadlessException instead of waiting.
        return launch(new File(Boot.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
                "-Djava.awt.headless=true", Boot.class.getName());
    }

    private String launch(String classPath, String... args) throws Exception {
        File out = new File(dir, "out.txt");
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", classPath));
        command.addAll(Arrays.asList(args));
        // Error output is merged into out.txt, so a message on either stream can be matched; a
        // child still running after 30 seconds fails the test.
        Process boot = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
        assertTrue(boot.waitFor(30, TimeUnit.SECONDS));
        return new String(Files.readAllBytes(out.toPath()));
    }

    @Test
    public void unpacksTheGameAndStartsTheClient() throws Exception {
        assertTrue(launch().contains("client started"));
        assertTrue(new File(dir, "skins").isDirectory());
        assertTrue(new File(dir, "lib/default").isDirectory());
        assertEquals("terrain.png", new String(Files.readAllBytes(new File(dir, "lib/minecraft/terrain.png").toPath())));
        assertFalse(new File(dir, "lib/minecraft/META-INF/MOJANG_C.SF").exists());
        assertFalse(new File(dir, "lib/minecraft/META-INF/MOJANG_C.DSA").exists());
        assertFalse(new File(dir, "lib/evil.txt").exists());
    }

    @Test
    public void nullFileSkipsUnpacking() throws Exception {
        new File(dir, "lib/minecraft").mkdirs();
        new File(dir, "lib/minecraft/null").createNewFile();
        assertTrue(launch().contains("client started"));
        assertFalse(new File(dir, "lib/minecraft/terrain.png").exists());
    }

    @Test
    public void missingNativeFolderEndsTheLaunch() throws Exception {
        // File.delete only removes an empty folder, which native/linux is after install.
        new File(dir, "native/linux").delete();
        String out = launch();
        // Either text is accepted, and the output doubles as the failure message, so a failed run
        // shows what the child printed.
        assertTrue(out, out.contains("Native folder is empty") || out.contains("HeadlessException"));
        assertFalse(out.contains("client started"));
        assertFalse(new File(dir, "skins").exists());
    }

    @Test
    public void brokenDownloadLeavesNoJarBehind() throws Exception {
        File minecraft = new File(dir, "lib/minecraft.jar");
        minecraft.delete();
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            // answers with the start of a jar, then drops the connection
            try (Socket socket = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                while (!request.readLine().isEmpty()) {
                }
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\nPK".getBytes());
                Thread.sleep(1000);
                // A zero linger time makes the close reset the connection, so the client sees a
                // broken transfer after only "PK" of the promised 100000 bytes.
                socket.setSoLinger(true, 0);
                server.close();
            } catch (Exception e) {
            }
        }).start();
        // BootTest.main runs as the child here, so any dialog raised by the failed download is
        // answered rather than waited on.
        String out = launch(System.getProperty("java.class.path"),
                "-Dcom.norrorio.minecraftUrl=http://localhost:" + server.getLocalPort() + "/minecraft.jar", BootTest.class.getName());
        assertFalse(out.contains("client started"));
        assertFalse(minecraft.exists());
    }
}
