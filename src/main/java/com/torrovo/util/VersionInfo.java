package com.torrovo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The product version, read from the line "version=major.minor.patch" of the
 * file version.properties at the root of the media or of an installed home.
 */
public class VersionInfo {

    static final String VERSION_FILE = "version.properties";

    /**
     * @return the version of the installed home, see getVersionFromFileAt
     */
    public static String getVersion(int components, String home) {
        return getVersionFromFileAt(components, home);
    }

    /**
     * @return the first components (e.g. 2: "9.0") of the version in
     * dir/version.properties, or "" when there is no such file or version
     */
    public static String getVersionFromFileAt(int components, String dir) {
        // A missing or unreadable file gives "" rather than an exception.
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(dir + File.separator + VERSION_FILE)) {
            props.load(in);
        } catch (IOException e) {
            return "";
        }
        // With no version line, version is "" and the loop below returns it unchanged.
        String version = props.getProperty("version", "").trim();
        int end = -1;
        // For "9.0.1" and 2 components, end goes 1 and then 3, giving "9.0". For 3 components the
        // third search finds no dot, and the whole "9.0.1" is returned.
        for (int i = 0; i < components; i++) {
            end = version.indexOf('.', end + 1);
            if (end == -1) {
                return version;
            }
        }
        return version.substring(0, end);
    }
}
