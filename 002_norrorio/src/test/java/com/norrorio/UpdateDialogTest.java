package com.norrorio;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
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
        local.setLastModified(System.currentTimeMillis() - 3600000L);
        File remote = new File(dir, "remote.jar");
        Files.write(remote.toPath(), "new".getBytes());

        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-Dcom.norrorio.updateUrl=" + remote.toURI(),
                "-Dcom.norrorio.serverList=" + remote.toURI(), UpdateDialogTest.class.getName())
                .directory(dir).inheritIO().start();
        assertTrue(child.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, child.exitValue());
        assertEquals("new", new String(Files.readAllBytes(local.toPath())));
    }
}
