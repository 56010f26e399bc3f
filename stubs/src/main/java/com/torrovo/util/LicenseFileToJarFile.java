// Stand-in for com.torrovo.util.LicenseFileToJarFile of the NXJ licence library: writes the licence
// file of the home (bin/NXJLicense.key), the serial number on the first line and the key on the
// second, as InstallUtil.readDefaultKey, setDefaultKey and checkRelease read it back.
package com.torrovo.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class LicenseFileToJarFile {

    public static void saveLicenseInfoToFile(String fileName, String serialNumber, String licenseKey)
            throws IOException {
        try (Writer out = new FileWriter(fileName)) {
            out.write(serialNumber + "\n" + (licenseKey == null ? "" : licenseKey) + "\n");
        }
    }
}
