/*
 * Checks the installer's command-line and silent paths. java starts a child JVM with home, work
 * and temp folders inside the test's temporary folder, in a chosen working folder, and returns its
 * exit code; run uses it for EwaveInstall itself. installSilently replays main's silent branch in
 * process, past the licence check; the parameterized test calls it directly, while this class's
 * main calls it in a child JVM for the tests that need a failing install step or another temp
 * folder.
 */
package com.torrovo.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class SilentInstallTest {

    @TempDir
    Path dir;

    /** Runs EwaveInstall's main in a child JVM from workDir, as a user runs it; returns its exit code. */
    private int run(File workDir, String... args) throws Exception {
        return java(workDir, List.of(), "com.torrovo.install.EwaveInstall", args);
    }

    /** Runs mainClass in a child JVM from workDir, with the installer's system properties; returns its exit code. */
    private int java(File workDir, List<String> jvmOptions, String mainClass, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java"));
        cmd.addAll(jvmOptions);
        cmd.addAll(List.of("-Dunify.home=" + dir.resolve("home"), "-Dunify.work=" + dir.resolve("work"),
                "-Dtempdir=" + dir, "-Djavahome=" + System.getProperty("java.home"), "-cp",
                System.getProperty("java.class.path"), mainClass));
        cmd.addAll(List.of(args));
        // The working folder sets where relative paths such as the media files resolve; all output
        // goes to out in the temporary folder, replaced on each run.
        Process p = new ProcessBuilder(cmd).directory(workDir).redirectErrorStream(true)
                .redirectOutput(dir.resolve("out").toFile()).start();
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            fail(mainClass + " " + List.of(args) + " did not end");
        }
        return p.exitValue();
    }

    private String read(String name) throws Exception {
        return Files.readString(dir.resolve(name));
    }

    @Test
    void helpPrintsTheUsage() throws Exception {
        for (String option : new String[] { "-help", "-h", "-?" }) {
            // out is rewritten by each run, so each option's check sees only its own output.
            assertEquals(0, run(new File("."), option));
            assertTrue(read("out").contains("usage:"), option);
        }
    }

    @Test
    void templateIsWrittenAndFilledInStopsAtTheLicenceCheck() throws Exception {
        File media = dir.resolve("media").toFile();
        // The media folder holds only install/release.properties; the template is asked for from
        // there and lands in it as nxjInstall.properties.
        new File(media, "install").mkdirs();
        Files.copy(Path.of("install", "release.properties"), media.toPath().resolve("install/release.properties"));
        assertEquals(0, run(media, "-createSilentPropsFile"));
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(media, "nxjInstall.properties"))) {
            p.load(in);
        }
        assertEquals("typical", p.getProperty("NXJ_SETUP_MODE"));
        assertEquals("1099", p.getProperty("default_jboss.service.naming.port"));
        // Filling in home, work, serial and key leaves only the licence check to stop the install.
        p.setProperty("NXJ_HOME_PROPERTY", dir.resolve("home").toString());
        p.setProperty("NXJ_WORK_PROPERTY", dir.resolve("work").toString());
        p.setProperty("NXJ_SERIAL_PROPERTY", "12345");
        p.setProperty("NXJ_LICENSE_PROPERTY", "ABCDEF-123456-ABCDEF-123456-ABCDEF");
        try (FileOutputStream out = new FileOutputStream(dir.resolve("filled.properties").toFile())) {
            p.store(out, null);
        }
        // Exit 1 with a log that mentions the licence key, and no home folder, show the install
        // stopped at the check before laying anything out.
        assertEquals(1, run(new File("."), "-logfile", dir.resolve("log").toString(), "-silentPropsFile",
                dir.resolve("filled.properties").toString()));
        assertTrue(read("log").contains("license key"), read("log"));
        assertFalse(dir.resolve("home").toFile().exists());
    }

    @Test
    void badSilentPropsFileOptionsPutTheirResultCodeInTheLog() throws Exception {
        String log = dir.resolve("log").toString();
        // A missing file gives ResultCode 111, a folder in its place 110, and a missing option
        // value 113, each with exit 1.
        assertEquals(1, run(new File("."), "-logfile", log, "-silentPropsFile", dir.resolve("none").toString()));
        assertTrue(read("log").contains("[ResponseResult]\nResultCode=111\n"), read("log"));
        assertEquals(1, run(new File("."), "-logfile", log, "-silentPropsFile", dir.toString()));
        assertTrue(read("log").contains("[ResponseResult]\nResultCode=110\n"), read("log"));
        assertEquals(1, run(new File("."), "-logfile", log, "-silentPropsFile"));
        assertTrue(read("log").contains("[ResponseResult]\nResultCode=113\n"), read("log"));
    }

    private static List<Window> showing() {
        return Arrays.stream(Window.getWindows()).filter(Window::isShowing).collect(Collectors.toList());
    }

    @ParameterizedTest
    @ValueSource(booleans = { true, false })
    @Timeout(120)
    void silentInstallBehindTheLicenceLaysOutTheHomeWithNoWindow(boolean deployCCLater) throws Exception {
        File home = dir.resolve("home").toFile();
        File work = dir.resolve("work").toFile();
        String[] keys = { "unify.home", "unify.work", "tempdir", "javahome" };
        String[] values = { home.getPath(), work.getPath(), dir.toString(), System.getProperty("java.home") };
        String[] saved = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // setProperty returns the old value, null when unset, so the finally can clear or
            // restore each of the four.
            saved[i] = System.setProperty(keys[i], values[i]);
        }
        // Windows showing now, compared after the install to prove no window was left open.
        List<Window> before = showing();
        try {
            installSilently(home, work, deployCCLater);
        } finally {
            // silentMode is static and this test runs in the JUnit JVM, so it is reset for later
            // tests.
            EwaveInstall.silentMode = false;
            for (int i = 0; i < keys.length; i++) {
                if (saved[i] == null)
                    System.clearProperty(keys[i]);
                else
                    System.setProperty(keys[i], saved[i]);
            }
        }
        assertTrue(new File(home, "bin").isDirectory() && new File(home, "lib").isDirectory() && work.isDirectory());
        assertTrue(read("installLog.txt").contains("ResultCode=0"), read("installLog.txt"));
        assertEquals(before, showing());
        // Deploying now writes the SilentCC files in work and in the JBoss deploy folder;
        // deploying later writes neither.
        assertEquals(!deployCCLater, new File(work, "controlCenters/SilentCC/jasdeploy.properties").isFile());
        assertEquals(!deployCCLater, new File(home, "jboss/server/default/deploy/UnifySilentCC.properties").isFile());
    }

    /**
     * main()'s silent branch, with the state past the licence check as setInstallStateProperties leaves it for the
     * template's defaults (typical setup, JBoss), the Control Center deployed later or now, then the install.
     */
    private static void installSilently(File home, File work, boolean deployCCLater) throws Exception {
        EwaveInstall ewe = new EwaveInstall();
        EwaveInstall.silentMode = true;
        ewe.getSystemProperties();
        PanelsCache.initPanelsCache();
        EwaveInstallState s = EwaveInstall.installState;
        LicensedState.apply(s);
        s.installDirectory = home.getPath();
        // Validating the install location panel returns the index of the next panel, and the test
        // expects the work location panel.
        assertEquals(PanelsCache.UNIFY_WORK_LOCATION_PANEL, PanelsCache.getPanel(PanelsCache.INSTALL_LOCATION_PANEL).validatePanel());
        s.UnifyWorkDir = work.getPath();
        // The work location panel must return some index other than its own.
        assertNotEquals(PanelsCache.UNIFY_WORK_LOCATION_PANEL, PanelsCache.getPanel(PanelsCache.UNIFY_WORK_LOCATION_PANEL).validatePanel());
        s.standardSetup = true;
        s.configureJBoss = true;
        s.appServer = EwaveInstall.JBOSS_APPSERVER_CHOICE;
        s.deployCCLater = deployCCLater;
        // Deploying now needs a Control Center named SilentCC on the default server, with the
        // naming port the template uses by default, 1099.
        if (!deployCCLater) {
            s.ccName = "SilentCC";
            s.ccDeployServer = "default";
            s.ccRemoveData = true;
            s.jbossDefaultServerProperties = new Properties();
            s.jbossDefaultServerProperties.setProperty("jboss.service.naming.port", "1099");
            s.currentControlCenter = ControlCenterUtil.createControlCenter(null, true);
            s.currentControlCenter.setName(s.ccName);
            s.currentControlCenter.setServerName(s.ccDeployServer);
        }
        // The summary log and connection properties come first, as the silent branch writes them,
        // then doInstall does the install.
        s.generateSummaryLogFile();
        ControlCenterUtil.createConnectionProperties();
        ewe.doInstall();
    }

    /** Child JVM: a silent install behind the licence, ended as main ends it. */
    public static void main(String[] args) throws Exception {
        // Defers the Control Center deployment; EwaveInstall.exit ends the JVM as main does.
        installSilently(new File(System.getProperty("unify.home")), new File(System.getProperty("unify.work")), true);
        EwaveInstall.exit(0);
    }

    @Test
    void aFailedInstallStepEndsWith1AndItsLogKeepsTheSectionsAfterTheResult() throws Exception {
        // the media, with an install step that fails and writes a section after its result
        Path media = dir.resolve("media");
        // Copies each file from the project folder with its attributes, so the executable bits
        // carry over.
        for (String name : new String[] { "install/release.properties", "Linux/install/disk", "nxj/unix/nxj.zip",
                "version.properties" }) {
            Files.createDirectories(media.resolve(name).getParent());
            Files.copy(Path.of(name), media.resolve(name), StandardCopyOption.COPY_ATTRIBUTES);
        }
        Path step = media.resolve("install/nxj.sh");
        // The script skips argument pairs until it has the value after -log, then writes into that
        // file a result section with ResultCode=-6 and a Status section after it.
        Files.writeString(step, "#!/bin/sh\nwhile [ $# -gt 1 ]; do [ \"$1\" = -log ] && LOG=$2; shift 2; done\n"
                + "printf '[ResponseResult]\\nResultCode=-6\\nResultMsg=Unable to write\\n[Status]\\nRebootRequired=0\\n' > $LOG\n");
        step.toFile().setExecutable(true);
        // Runs this class's main from the media folder, so the copied media and the script are
        // what the install uses.
        assertEquals(1, java(media.toFile(), List.of(), SilentInstallTest.class.getName()));
        String log = read("installLog.txt");
        // The -6 the script writes must show in installLog.txt as ResultCode=6, and the Status
        // section after it must survive.
        assertTrue(log.contains("[ResponseResult]\nResultCode=6\n") && log.contains("RebootRequired=0"), log);
    }

    @Test
    void theWebSphereConfigOfTheHomeIsWrittenWithTheTempFolderOnAnotherFileSystem() throws Exception {
        Path shm = Path.of("/dev/shm");
        // Runs only where /dev/shm exists on a different file store from the temporary folder,
        // which becomes java.io.tmpdir for the child.
        assumeTrue(Files.isDirectory(shm) && !Files.getFileStore(shm).equals(Files.getFileStore(dir)));
        assertEquals(0, java(new File("."), List.of("-Djava.io.tmpdir=" + shm), SilentInstallTest.class.getName()),
                read("out"));
        // The WebSphere config must name the home under the test's temporary folder as unify.home.
        assertTrue(Files.readString(dir.resolve("home/lib/websphere/nxjWebSphereConfig.properties"))
                .contains("unify.home=" + dir.resolve("home")));
    }
}
