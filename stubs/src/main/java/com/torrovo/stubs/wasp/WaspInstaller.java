// Stand-in for the WASP (web services runtime) installer, install/WaspInstaller.jar of the media,
// which EwaveInstall.installWasp runs as "java -jar WaspInstaller.jar --file=<properties>": it
// lays out the WASP folder that installation.destination names, with the bin/env.sh that
// installWasp completes. Exit code 0 on success, 1 with the reason on stderr.
package com.torrovo.stubs.wasp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Properties;

public class WaspInstaller {

    public static void main(String[] args) {
        try {
            String fileName = null;
            for (int i = 0; i < args.length; i++) {
                if (args[i].startsWith("--file=")) {
                    fileName = args[i].substring("--file=".length());
                }
            }
            if (fileName == null) {
                throw new IOException("usage: java -jar WaspInstaller.jar --file=<properties>");
            }
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(fileName)) {
                props.load(in);
            }
            String destination = props.getProperty("installation.destination", "");
            if (destination.length() == 0) {
                throw new IOException("installation.destination is not set in " + fileName);
            }
            File binDir = new File(destination, "bin");
            if (!binDir.isDirectory() && !binDir.mkdirs()) {
                throw new IOException("Unable to create " + binDir);
            }
            try (Writer out = new FileWriter(new File(binDir, "env.sh"))) {
                out.write("#!/bin/sh\nWASP_HOME=" + destination + "\nexport WASP_HOME\n");
            }
            System.out.println("WASP " + props.getProperty("installation.type", "") + " installed in "
                + destination + " for host " + props.getProperty("dname", ""));
        } catch (IOException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
