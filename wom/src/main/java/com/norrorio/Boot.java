/*
 * Starts the client: it finds the install folder, points the native-library properties at the
 * folder for the current OS, and checks that lib/wom.jar is present. If lib/minecraft.jar is
 * missing, it offers to download it. It creates the working folders, unpacks the game jar into
 * lib/minecraft once, publishes the folder paths as system properties, and then runs
 * com.norrorio.Wom from a new class loader. Every failure goes through fatal, which ends the
 * process, so each step can assume the steps before it succeeded.
 */
package com.norrorio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.swing.JOptionPane;

public class Boot {
    /**
     * Shows a one-button error dialog and then exits with status 1. It never returns, so callers
     * need no else branch after a failed check.
     */
    private static void fatal(String error) {
        JOptionPane.showOptionDialog(null,
                "Fatal error:\r\n  " + error, "Fatal",
                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
                null, new Object[]{"Quit"}, "Quit");

        System.exit(1);
    }

    public static void main(String[] args) {
        // The OS is matched by lowercase prefix. If no prefix matches, the path stays as the
        // native folder itself, still ending with a separator.
        String os = System.getProperty("os.name").toLowerCase();
        // For example, "/opt/game/." loses its last two characters and becomes "/opt/game".
        String path = new File(".").getAbsolutePath();
        // Strip the trailing separator and "." to get the install folder
        String root = path.substring(0, path.length() - 2);

        path = root + File.separator + "native" + File.separator;

        if (os.startsWith("win")) {
            path = path + "windows";
        }

        if (os.startsWith("mac")) {
            path = path + "macosx";
        }

        if (os.startsWith("solaris") || os.startsWith("sunos")) {
            path = path + "solaris";
        }

        if (os.startsWith("linux") || os.startsWith("unix")) {
            path = path + "linux";
        }

        // Check the native folder path actually exists. If it doesn't we won't
        // attempt to set the property
        File libPath = new File(path);
        if (!libPath.exists() || !libPath.isDirectory()) {
            fatal("There is a problem with your installation"
                    + "\r\n  Native folder is empty" + "\r\n\r\nPlease reinstall.");
        }

        // These properties are set before any client class is loaded, so libraries that read them
        // at startup see the chosen folder.
        System.setProperty("org.lwjgl.librarypath", path);
        System.setProperty("net.java.games.input.librarypath", path);
        System.setProperty("java.library.path", path);

        // Check for main wom jar
        File wom = new File(root + File.separator
                + "lib" + File.separator + "wom.jar");
        if (!wom.exists()) {
            fatal("There is a problem with your installation"
                    + "\r\n  The wom.jar does not exist"
                    + "\r\n\r\nPlease reinstall.");
        }

        // Find and, if missing, offer to download minecraft.jar
        File minecraft = new File(root + File.separator
                + "lib" + File.separator + "minecraft.jar");
        if (!minecraft.exists()) {
            int selection = JOptionPane
                    .showOptionDialog(
                            null,
                            "You do not have a copy of minecraft.jar installed.\r\n"
                                    + "\r\nDo you wish to download it or quit?",
                            "Missing file", JOptionPane.YES_NO_OPTION,
                            JOptionPane.ERROR_MESSAGE, null, new Object[]{
                                "Download", "Quit"}, "Download");

            // The return value is the index into the options array, so 0 means "Download". Closing
            // the dialog returns -1, which falls to the quit branch.
            if (selection == 0) {
                // Try to make the lib folder
                File lib = new File(root + File.separator
                        + "lib");

                if (!lib.exists()) {
                    lib.mkdir();
                }

                // This is checked after mkdir because mkdir can fail silently, and because an
                // existing plain file named lib also fails this test.
                if (!lib.isDirectory()) {
                    fatal("Cannot create directory \"" + lib.getAbsolutePath()
                            + "\"");
                }

                if (!lib.canWrite()) {
                    fatal("Cannot write to directory \""
                            + lib.getAbsolutePath() + "\"");
                }

                try {
                    // The system property com.norrorio.minecraftUrl can replace the default
                    // source.
                    URLConnection connection = new URL(System.getProperty("com.norrorio.minecraftUrl",
                            "https://s3.amazonaws.com/MinecraftDownload/classic/minecraft.jar")).openConnection();
                    // The connection is used for reading only.
                    connection.setDoOutput(false);
                    connection.setDoInput(true);
                    try (InputStream inputStream = connection.getInputStream();
                            FileOutputStream outputStream = new FileOutputStream(
                                    minecraft)) {
                        byte[] blockData = new byte[4096];
                        int length;

                        // The response is copied in 4096-byte blocks until read returns -1, so the
                        // whole body ends up in the target file.
                        while ((length = inputStream.read(blockData)) != -1) {
                            outputStream.write(blockData, 0, length);
                        }
                    }
                } catch (IOException e) {
                    // A partial jar would pass as installed on the next start
                    minecraft.delete();
                    // The exception text is included so the dialog shows the cause of the failure.
                    fatal("Error downloading minecraft.jar: " + e);
                }
            } else {
                System.exit(0);
            }
        }

        try {
            // Create skins folder
            File skins = new File(root
                    + File.separator + "skins");
            if (!skins.exists()) {
                System.out.println("Making skin folder: " + skins.getPath());
                skins.mkdir();
            }
            // Create /lib/auto folder
            File auto = new File(root + File.separator
                    + "lib" + File.separator + "auto");
            if (!auto.exists()) {
                System.out.println("Making auto-load folder: " + auto.getPath());
                auto.mkdir();
            }
            // Create /lib/default folder
            File defaultDir = new File(root + File.separator
                    + "lib" + File.separator + "default");
            if (!defaultDir.exists()) {
                System.out.println("Making default folder: " + defaultDir.getPath());
                defaultDir.mkdir();
            }
            // Create folder the minecraft.jar contents are extracted to
            File minecraftExtracted = new File(root + File.separator
                    + "lib" + File.separator + "minecraft");
            if (!minecraftExtracted.exists()) {
                System.out.println("Making minecraft folder: " + minecraftExtracted.getPath());
                minecraftExtracted.mkdir();
            }
            // A file named "null" in the extraction folder acts as a marker. While it exists, the
            // jar is not unpacked again.
            File extractedStore = new File(root + File.separator
                    + "lib" + File.separator + "minecraft" + File.separator + "null");


            // The trailing separator makes the prefix test below reject sibling folders such as
            // ".../lib/minecraft2" that share the same leading characters.
            String extractedPath = minecraftExtracted.getCanonicalPath() + File.separator;
            if(!extractedStore.exists()){
                JarEntry entry;
                JarInputStream in = new JarInputStream(new FileInputStream(minecraft));
                while ((entry = in.getNextJarEntry()) != null) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    String name = entry.getName();
                    // Jar signature files with these names are left out of the extracted copy.
                    if (name.endsWith("MOJANG_C.SF") || name.endsWith("MOJANG_C.DSA")) {
                        continue;
                    }

                    File newFile = new File(minecraftExtracted, entry.getName());
                    // For example, an entry named "../evil.class" resolves to
                    // ".../lib/evil.class", which lacks the prefix and is skipped.
                    if (!newFile.getCanonicalPath().startsWith(extractedPath)) {
                        // This is for security, if we're copying files outside destination folder, skip it.
                        continue;
                    }
                    File parent = newFile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    System.out.println("Writing " + name);
                    FileOutputStream out = new FileOutputStream(newFile);
                    int count;
                    byte[] buf = new byte[1024];
                    // JarInputStream.read returns only the current entry's bytes and signals its
                    // end, so this loop copies exactly one file.
                    while ((count = in.read(buf, 0, buf.length)) > 0) {
                        out.write(buf, 0, count);
                    }
                    out.close();
                }
                in.close();
            }

            // The client reads these properties to locate its folders, so they must be set before
            // it is loaded.
            System.setProperty("com.norrorio.skinFolder", skins.getPath());
            System.setProperty("com.norrorio.autoFolder", auto.getPath());
            System.setProperty("com.norrorio.defaultFolder", defaultDir.getPath());

            // Load the client with these folders and jars on its class path
            URLClassLoader classLoader = new URLClassLoader(new URL[]{
                    auto.toURI().toURL(),
                    defaultDir.toURI().toURL(),
                    wom.toURI().toURL(),
                    minecraftExtracted.toURI().toURL()
            });
            // The class path is searched in order: auto, default, wom.jar, then the extracted game
            // files. A class placed in auto therefore shadows one of the same name later on. The
            // parent class loader is still asked first.
            Class womClass = classLoader.loadClass("com.norrorio.Wom");
            // This prints which loader actually supplied the class, which differs if the parent
            // already had it.
            System.out.println("Constructor for Wom : " + womClass.getClassLoader());
            // Wom needs a public no-argument constructor and must implement Runnable. Otherwise
            // the cast or the call throws, and the exception is reported below.
            Runnable womAppletInstance = (Runnable) womClass.newInstance();
            womAppletInstance.run();
        } catch (Exception e) {
            e.printStackTrace();

            // Any checked or runtime exception from extraction or launch ends here with a dialog
            // and exit status 1.
            fatal("Error launching wom client:\r\n  " + e);
        }
    }

}
