/*
 * Exercises the launcher window under a display: loading and sorting of the server list, the
 * parameters each join mode demands, a real login reaching a local socket, and the window title,
 * which shows a compass unless client.hacks is off. Lists are written to temporary files and
 * passed as file URLs. Preferences are cleared after each test, so client.hacks does not carry
 * over to the next one.
 */
package com.norrorio;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** Needs a display (Xvfb in .ci/run); the game's own window stays without OpenGL here. */
public class WomTest {

    @After
    public void clearPreferences() throws Exception {
        Wom.PREFERENCES.clear();
    }

    private String list(String rows) throws Exception {
        File file = File.createTempFile("servers", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), rows.getBytes("UTF-8"));
        return file.toURI().toString();
    }

    @Test
    public void listIsSortedWithWomEntriesFirst() throws Exception {
        Wom wom = new Wom();
        // Five lines; the last has only one field and is skipped, leaving four rows.
        wom.loadServers(list("Charlie!\th\t1\t0\t9\tp\nbravo\th\t1\t0\t9\tp\nA-lpha\th\t1\t0\t9\tp\n"
                + "WoM: Main *\th\t1\t0\t9\tp\nshort line\n"));
        assertEquals(4, wom.table.getRowCount());
        // The WoM entry comes first, then the others alphabetically without regard to case.
        String[] names = {"WoM: Main *", "A-lpha", "bravo", "Charlie!"};
        for (int row = 0; row < names.length; ++row) {
            assertEquals(names[row], wom.table.getValueAt(row, 0));
        }
        assertEquals("4 servers", wom.status.getText());

        // A missing file makes the read fail, which empties the table.
        wom.loadServers(new File("no-such-list.txt").toURI().toString());
        assertEquals(0, wom.table.getRowCount());
        assertTrue(wom.status.getText().startsWith("Cannot read the server list"));
    }

    @Test
    public void missingParametersDependOnTheMode() {
        Wom wom = new Wom();
        WomApplet applet = new WomApplet(wom);
        // The missing names come in a fixed order, and singleplayer needs only the user.
        assertEquals("Server IP, Server Port, Passcode, User", applet.missingParameters());
        wom.singleplayer = true;
        assertEquals("User", applet.missingParameters());
        applet.putParameter("username", "bob");
        assertNull(applet.missingParameters());
        wom.singleplayer = false;
        applet.putParameter("server", "h");
        applet.putParameter("port", "1");
        assertEquals("Passcode", applet.missingParameters());
    }

    @Test
    public void joinLogsInAndCompassShowsInTitle() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Wom wom = new Wom();
            // The row uses the local server's port, so join connects to the socket accepted below.
            wom.loadServers(list("Local\t127.0.0.1\t" + server.getLocalPort() + "\t0\t9\tsecret\n"));
            wom.table.setRowSelectionInterval(0, 0);
            wom.user.setText("bob");
            wom.setVisible(true);
            wom.join(false);

            Socket peer = server.accept();
            peer.setSoTimeout(5000);
            // The 131-byte login packet has id 0 first, the user at bytes 2 to 65 and the mppass
            // at 66 to 129, each padded to 64 bytes.
            byte[] login = new byte[131];
            new DataInputStream(peer.getInputStream()).readFully(login);
            assertEquals(0, login[0]);
            assertEquals("bob", new String(login, 2, 64, "UTF-8").trim());
            assertEquals("secret", new String(login, 66, 64, "UTF-8").trim());
            assertEquals("Local", Wom.serverConfig.get("server.name"));
            // Waits for the title to be updated with a direction and coordinates.
            Thread.sleep(600);
            assertTrue(wom.getTitle(), wom.getTitle().matches("Wom - [NESW] \\(-?\\d+, -?\\d+, -?\\d+\\)"));
            wom.dispose();
        }
    }

    @Test
    public void noCompassWithHacksOff() throws Exception {
        Wom.PREFERENCES.put("client.hacks", "off");
        Wom wom = new Wom();
        wom.user.setText("bob");
        wom.setVisible(true);
        wom.join(true);
        Thread.sleep(600);
        // With hacks off, the title stays plain.
        assertEquals("Wom", wom.getTitle());
        wom.dispose();
    }
}
