/*
 * Read-only Swing table model that lists Server objects in three columns (name, user count,
 * maximum), one row per element in the sorted order of a TreeSet. Rows are found by walking the
 * set from its start on every cell request, so adding a server that sorts earlier shifts the row
 * number of each later one; items hands out that same set.
 */
package com.norrorio;

import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class ServerTable extends AbstractTableModel {

    private TreeSet<Server> list = new TreeSet<Server>();

    public void add(Server i) {
    	list.add(i);
    }

    public TreeSet<Server> items() {
    	return list;
    }

    /**
     * Columns 1 and 2 report Integer so JTable chooses its number renderer for the counts; every
     * other index, including 0, is treated as String.
     */
    public Class getColumnClass(int column) {
        switch (column) {
        case 1:
        case 2:
            return Integer.class;
        default:
            return String.class;
        }
    }

    public String getColumnName(int column) {
        switch (column) {
        case 0:
            return "Server";
        case 1:
            return "Users";
        case 2:
            return "Max";
        default:
            return "?";
        }
    }

    public int getRowCount() {
        return list.size();
    }

    public int getColumnCount() {
        return 3;
    }

    /**
     * Steps the iterator i times past the first element; for i = 2 it advances at j = 0 and j = 1
     * and stops at j = 2, returning the third server. An index past the end returns the last
     * server, and an empty set makes the first next() throw NoSuchElementException.
     */
    public Server getServer(int i) {
        Iterator<Server> it = list.iterator();
        int j = 0;
        Server server = it.next();
        while (j++ < i && it.hasNext()) {
        	server = it.next();
        }
        return server;
    }

    public Object getValueAt(int row, int col) {
        Server i = getServer(row);

        switch (col) {
        case 0:
        	return i.name;
        case 1:
        	return i.users;
        case 2:
        	return i.max;
        default:
            return "";
        }
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public void setValueAt(Object value, int row, int col) {
    }
}
