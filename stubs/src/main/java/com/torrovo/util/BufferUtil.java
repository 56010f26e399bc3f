// Stand-in for com.torrovo.util.BufferUtil of the NXJ licence library: records the -osmin value of
// the install beside the licence file of the home, in bin/osmin.properties ("osmin=<n>").
package com.torrovo.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class BufferUtil {

    public static void updateOSMinBuffer(int osmin, String unifyHome) throws IOException {
        File file = new File(unifyHome + File.separator + "bin", "osmin.properties");
        try (Writer out = new FileWriter(file)) {
            out.write("osmin=" + osmin + "\n");
        }
    }
}
