/*
 * Sorts server list entries with first-party names first, then by a loosely normalized name, then
 * by the raw text.
 */
package com.norrorio;

import java.util.Comparator;

// Comparator for sorting server list entries
public class ServerSort implements Comparator<String> {
    public int compare(final String first, final String second) {
    	// Name ends one character before the last "  [", so "Ab   [3]" gives "Ab"; an entry
    	// without "  [" throws.
    	final String a_server_name = first.substring(0, first.lastIndexOf("  [")-1);
    	// First party means the name starts with "WoM: " and ends in a space.
    	final boolean a_is_first_party = a_server_name.indexOf("WoM: ") == 0 && a_server_name.lastIndexOf(' ') == a_server_name.length()-1;
    	final String b_server_name = second.substring(0, second.lastIndexOf("  [")-1);
    	final boolean b_is_first_party = b_server_name.indexOf("WoM: ") == 0 && b_server_name.lastIndexOf(' ') == b_server_name.length()-1;
    	// "My-Server!" becomes "my server".
    	final String a_normalized = a_server_name.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
    	final String b_normalized = b_server_name.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
        if ((a_is_first_party && !b_is_first_party) || (!a_is_first_party && b_is_first_party)) return a_is_first_party ? -1 : 1;
        final int normalized_cmp = a_normalized.compareTo(b_normalized);
        if(normalized_cmp != 0) return normalized_cmp;
        // Keeps distinct entries from comparing equal.
        return first.compareTo(second);
    }
}
