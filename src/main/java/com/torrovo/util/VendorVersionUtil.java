package com.torrovo.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Tells which application server versions NXJ is certified on: the file
 * certified.properties beside this class holds, for each JASLayer
 * implementation id, the lowest certified version of that server.
 */
public class VendorVersionUtil {

    private static VendorVersionUtil instance;

    private final Properties lowestVersions = new Properties();

    private VendorVersionUtil() throws IOException {
        try (InputStream in = VendorVersionUtil.class.getResourceAsStream("certified.properties")) {
            if (in == null) {
                throw new IOException("certified.properties not found");
            }
            lowestVersions.load(in);
        }
    }

    /**
     * Lazy and synchronized, so the file is loaded once. If loading fails, instance stays null and
     * the next call tries again.
     */
    public static synchronized VendorVersionUtil getVendorVersionUtil() throws IOException {
        if (instance == null) {
            instance = new VendorVersionUtil();
        }
        return instance;
    }

    /**
     * @return true when the server of the implementation id is listed and its
     * version is at least the lowest certified one
     */
    public boolean isCertified(String jasImplId, VendorVersionInfo version) {
        // An id not in the file, or a null version, is never certified.
        String lowest = lowestVersions.getProperty(jasImplId);
        return lowest != null && version != null
            && version.compareTo(new VendorVersionInfo(lowest)) >= 0;
    }
}
