/*
 * Runs ReportConfig.main in this JVM against a home unpacked from nxj/unix/nxj.zip, with
 * unify.home, unify.work and tempdir pointed into a temporary folder, then checks the Reports
 * folder in work, the dmPath in report.ini, the designer path in config.xml and a warning in the
 * temp folder's install log.
 */
package com.torrovo.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportConfigTest {

    @Test
    void configuresTheReportDesignerAndServerOfAnInstalledHome(@TempDir Path dir) throws Exception {
        File home = dir.resolve("home").toFile();
        File work = dir.resolve("work").toFile();
        // A relative path, resolved against the working folder of the test run.
        InstallUtil.extractZipFile(new File("nxj/unix/nxj.zip"), home.getPath());
        // A copy of all system properties, put back whole in the finally, so the three set here do
        // not reach later tests even if main throws.
        Properties saved = (Properties) System.getProperties().clone();
        try {
            System.setProperty("unify.home", home.getPath());
            System.setProperty("unify.work", work.getPath());
            System.setProperty("tempdir", dir.toString());
            ReportConfig.main(new String[0]);
        } finally {
            System.setProperties(saved);
        }
        assertTrue(new File(work, "Reports").isDirectory());
        Properties ini = new Properties();
        try (FileInputStream in = new FileInputStream(new File(home, "ReportDesigner/bin/report.ini"))) {
            ini.load(in);
        }
        assertEquals(new File(home, "ReportDesigner/dm").getPath(), ini.getProperty("dmPath"));
        String config = Files.readString(home.toPath().resolve("ReportDesigner/bin/config.xml"));
        assertTrue(config.contains(new File(home, "ReportDesigner").getPath()), config);
        // the licence stand-in refuses the report licence, which the code records as a warning
        assertTrue(Files.readString(dir.resolve("installLog.txt")).contains("REPORT_LICENSE_FAILED"));
    }
}
