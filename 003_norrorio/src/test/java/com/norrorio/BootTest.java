package com.norrorio;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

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
        Files.copy(BootTest.class.getResourceAsStream("Wom.class"), client.toPath());
        new JarOutputStream(new FileOutputStream(new File(dir, "lib/wom.jar"))).close();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "lib/minecraft.jar")))) {
            for (String name : new String[] {"terrain.png", "META-INF/MOJANG_C.SF", "META-INF/MOJANG_C.DSA", "../evil.txt"}) {
                jar.putNextEntry(new ZipEntry(name));
                jar.write(name.getBytes());
            }
        }
    }

    private String launch() throws Exception {
        File out = new File(dir, "out.txt");
        Process boot = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-cp", new File(Boot.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
                Boot.class.getName()).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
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
        new File(dir, "native/linux").delete();
        String out = launch();
        assertTrue(out, out.contains("Native folder is empty") || out.contains("HeadlessException"));
        assertFalse(out.contains("client started"));
        assertFalse(new File(dir, "skins").exists());
    }
}
