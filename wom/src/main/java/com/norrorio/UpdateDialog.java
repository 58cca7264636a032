/*
 * Downloads a newer jar to lib/minecraft.jar while a modal dialog blocks the caller. The
 * constructor compares the local file's timestamp with the remote Last-Modified value, starts a
 * thread running run, then blocks in setVisible(true); run copies the stream, sets downloaded only
 * on success and always hides the dialog, which releases the constructor to report failure or exit
 * the process.
 */
package com.norrorio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class UpdateDialog extends JDialog implements Runnable {

    private URLConnection connection;

    private File localFile;

    /**
     * Written by the downloader thread and read by the constructor after the dialog closes, so it
     * is volatile to make the write visible across threads.
     */
    private volatile boolean downloaded;

    public UpdateDialog(Wom wom) {
        super(wom, "Downloading Update", true);
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(new JLabel("Downloading update. Please wait."));
        this.add(panel);
        this.pack();
        this.setLocationRelativeTo(wom);
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        try {
            // The system property com.norrorio.updateUrl replaces the default address when set.
            this.connection = new URL(System.getProperty("com.norrorio.updateUrl", "https://s3.amazonaws.com/MinecraftDownload/classic/minecraft.jar")).openConnection();
            this.connection.setDoOutput(false);
            this.connection.setDoInput(true);
            this.localFile = new File("lib/minecraft.jar");

            // Download only when there is no local copy or the remote one is newer
            if (!this.localFile.exists() || this.localFile.lastModified() < this.connection.getLastModified()) {
                // The thread must be started before setVisible(true), because a modal dialog does
                // not return from that call until run hides it.
                new Thread(this, "Downloader").start();
                this.setVisible(true);
                if (!this.downloaded) {
                    JOptionPane.showMessageDialog(this, "The update could not be downloaded.");
                    return;
                }
                JOptionPane.showMessageDialog(this, "The application will now quit. It should pick up the updated applet version when restarted.");
                System.exit(0);
            }
        } catch (IOException e) {
            System.err.println("Error checking for latest JAR version: " + e.toString());
        }
    }

    public void run() {
        try (InputStream inputStream = this.connection.getInputStream()) {
            try (FileOutputStream outputStream = new FileOutputStream(this.localFile)) {
                byte[] buffer = new byte[4096];
                int read;

                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // A partial jar would count as installed and newer, so it is not kept
                this.localFile.delete();
                throw e;
            }
            // Reached only when the whole copy finished without an exception, so a failed or
            // partial download leaves the flag false.
            this.downloaded = true;
        } catch (IOException e) {
            System.err.println("Error downloading latest JAR version: " + e.toString());
        }

        // Runs after both success and failure so the constructor's blocked setVisible(true) always
        // returns; the hide is queued with invokeLater so the component is changed on the Swing
        // event thread.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                UpdateDialog.this.setVisible(false);
            }

        });
    }
}
