package com.torrovo.util;

import java.io.Serializable;

/**
 * The version of an application server product, e.g. "4.0.5".
 */
public class VendorVersionInfo implements Serializable {

    private final String version;

    public VendorVersionInfo(String version) {
        this.version = version;
    }

    /**
     * Compares number by number ("10.1.3" > "9.2"); missing numbers count as 0
     * and a number ends at its first non-digit ("6.1.0.9b" is 6.1.0.9).
     */
    public int compareTo(VendorVersionInfo other) {
        // Only the sign of the result counts, e.g. "10.1.3" against "9.2" gives 10 - 9 = 1. "4.0"
        // and "4" compare equal.
        String[] mine = version.split("\\.");
        String[] theirs = other.version.split("\\.");
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            int diff = number(mine, i) - number(theirs, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    public String toString() {
        return version;
    }

    private static int number(String[] parts, int i) {
        int n = 0;
        // The index can lie past the last part, an empty part gives 0, and "9b" gives 9.
        for (int c = 0; i < parts.length && c < parts[i].length() && Character.isDigit(parts[i].charAt(c)); c++) {
            n = n * 10 + (parts[i].charAt(c) - '0');
        }
        return n;
    }
}
