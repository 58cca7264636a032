/*
 * Builds the launcher window, loads a tab-separated server list from a URL, and on Join or
 * Singleplayer replaces the list with the game component, sized to fill the window. Static fields
 * hold state shared with the game: the latest window, the preferences node, a flag telling the HUD
 * to reread preferences, the custom texture flag, details of the joined server, and timed alerts.
 * A change to any preference sets that flag and posts an alert naming the key and its new value.
 * run must be called to show the window; it then loads the list and opens the update dialog on the
 * Swing event thread.
 */
package com.norrorio;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The client's window: a server list to join, or singleplayer.
 */
@SuppressWarnings("serial")
public class Wom extends JFrame implements Runnable {

    /**
     * Set by each constructor, so it points at the last window built.
     */
    public static Wom wom;
    public static final Preferences PREFERENCES = Preferences.userNodeForPackage(Wom.class);
    /** Set when preferences change, so the HUD reads them again. */
    public static volatile boolean needsUpdate = true;
    public static boolean customTexture = false;
    public static HashMap<String, String> serverConfig = new HashMap<String, String>();
    /** The HUD removes alerts while it goes through them. */
    public static List<Alert> alerts = new CopyOnWriteArrayList<Alert>();

    public boolean singleplayer = false;

    JTextField user = new JTextField(16);
    ServerTable servers = new ServerTable();
    JTable table = new JTable(servers);
    JLabel status = new JLabel(" ");

    public Wom() {
        super("Wom");
        wom = this;
        // Runs on the preferences event-dispatch thread, not the Swing thread; needsUpdate is
        // volatile and alerts is a copy-on-write list, so both can be changed from there.
        PREFERENCES.addPreferenceChangeListener(e -> {
            needsUpdate = true;
            alerts.add(new Alert(e.getKey() + ": " + e.getNewValue()));
        });

        JPanel top = new JPanel();
        top.add(new JLabel("User:"));
        top.add(user);
        JButton join = new JButton("Join");
        join.addActionListener(e -> join(false));
        JButton single = new JButton("Singleplayer");
        single.addActionListener(e -> join(true));
        JPanel buttons = new JPanel();
        buttons.add(join);
        buttons.add(single);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(status, BorderLayout.CENTER);
        bottom.add(buttons, BorderLayout.EAST);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        add(top, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);
        setSize(854, 480);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    public void run() {
        // Everything here runs on the Swing thread; with no com.norrorio.serverList property the
        // address is null, new URL throws, and the status shows the read failure instead.
        SwingUtilities.invokeLater(() -> {
            setVisible(true);
            loadServers(System.getProperty("com.norrorio.serverList"));
            new UpdateDialog(this);
        });
    }

    public static void cleanAlerts() {
        long now = System.currentTimeMillis();
        // Drops alerts older than 8000 ms: one stamped 9000 ms before now is removed, while one
        // stamped 7000 ms before now stays.
        alerts.removeIf(a -> now - a.time > 8000);
    }

    /**
     * Reads the list: one server a line, tab-separated name, host, port,
     * users, max and mppass.
     */
    void loadServers(String address) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(address).openStream(), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                // A limit of -1 keeps trailing empty fields, so a row ending in a tab still has
                // six fields and an empty mppass; rows with fewer fields are skipped.
                String[] f = line.split("\t", -1);
                if (f.length >= 6) {
                    // A port, user count or max that is not a number throws, which ends the whole
                    // read in the catch below.
                    servers.add(new Server(f[0], f[1], Integer.parseInt(f[2].trim()), Integer.parseInt(f[3].trim()),
                            Integer.parseInt(f[4].trim()), f[5]));
                }
            }
            status.setText(servers.getRowCount() + " servers");
        } catch (Exception e) {
            // Any failure empties the table, including the rows read before the bad line.
            servers.items().clear();
            status.setText("Cannot read the server list " + address + ": " + e);
        }
        // Runs on both paths, so the JTable redraws with either the new rows or the emptied list.
        servers.fireTableDataChanged();
    }

    /**
     * Hands the user and the chosen server to the game, and shows the game
     * in this window.
     */
    void join(boolean single) {
        // Set before the checks below, because missingParameters reads this flag to decide which
        // parameters are needed.
        singleplayer = single;
        WomApplet applet = new WomApplet(this);
        String name = user.getText().trim();
        // An empty name is not passed on, so missingParameters reports User.
        if (name.length() > 0) {
            applet.putParameter("username", name);
        }
        // Cleared on every attempt, so details from an earlier server never remain.
        serverConfig.clear();
        serverConfig.put("detail.user", name);
        int row = table.getSelectedRow();
        // In singleplayer, or with no row selected, no server parameters are set; in multiplayer,
        // missingParameters then lists them.
        if (!single && row >= 0) {
            Server server = servers.getServer(row);
            applet.putParameter("server", server.host);
            applet.putParameter("port", String.valueOf(server.port));
            applet.putParameter("mppass", server.mppass);
            serverConfig.put("server.name", server.name);
            serverConfig.put("server.detail", server.host + ":" + server.port);
        }
        String missing = applet.missingParameters();
        // Returns before the window is touched, so the server list stays usable for another try.
        if (missing != null) {
            JOptionPane.showMessageDialog(this, "Missing: " + missing, "Cannot start", JOptionPane.ERROR_MESSAGE);
            return;
        }
        getContentPane().removeAll();
        add(applet, BorderLayout.CENTER);
        // validate lays out the content pane first, so the size copied below is the real one.
        validate();
        applet.setSize(getContentPane().getSize());
        applet.init();
        applet.start();
        // Keeps the game the size of the content pane whenever the window is resized.
        getContentPane().addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                applet.setSize(getContentPane().getSize());
            }
        });
    }
}
