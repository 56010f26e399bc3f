/*
 * Drives the installer's text dialogue from scripted input. start puts the installer into text
 * mode with its home, work and temp folders under a JUnit temp directory, and with an exit hook
 * that throws. answer feeds typed lines through standard input and captures standard output.
 * restore puts the streams, text mode and the four system properties back after each test. The
 * tests check what was printed (counted with count), the choices left in EwaveInstall.installState
 * and, for JBoss, the files the install writes; one test calls SBUtil.setupSQLBase directly and
 * passes as long as it throws nothing.
 */
package com.torrovo.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The text-mode install, behind the licence check: the panels' own runText from the licence agreement on. */
@Timeout(120)
class TextInstallTest {

    /**
     * The system properties that start overwrites or clears; restore puts back exactly these.
     */
    private static final String[] PROPS = { "unify.home", "unify.work", "tempdir", "javahome" };

    @TempDir
    Path dir;

    private final InputStream in = System.in;
    private final PrintStream out = System.out;
    /**
     * Holds only the properties that had a value before start, so restore can tell a property to
     * reset from one to clear.
     */
    private final Properties saved = new Properties();
    /**
     * Collects everything printed across all answer calls and panels of one test; it is never
     * reset, so later checks see the whole dialogue.
     */
    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    /**
     * When false, start clears unify.work instead of setting it, for the test of the default work
     * folder.
     */
    private boolean withWorkFolder = true;

    /** Starts as main does for -text, licensed; the answers are the typed lines; returns what was printed. */
    private EwaveInstall start() throws Exception {
        // Saving comes before any property is changed, since afterwards the old values are lost.
        for (String p : PROPS) {
            if (System.getProperty(p) != null) saved.setProperty(p, System.getProperty(p));
        }
        System.setProperty("unify.home", dir.resolve("home").toString());
        if (withWorkFolder) System.setProperty("unify.work", dir.resolve("work").toString());
        else System.clearProperty("unify.work");
        System.setProperty("tempdir", dir.toString());
        System.setProperty("javahome", System.getProperty("java.home"));
        EwaveInstall ewe = new EwaveInstall();
        ewe.getSystemProperties();
        EwaveInstall.textMode = true;
        PanelsCache.initPanelsCache();
        // An installer exit becomes an IllegalStateException carrying everything printed so far,
        // so the test fails showing the dialogue that led to it.
        EwaveInstall.installState.cmdBuffer = new CommandBuffer() {
            public void exit(int rc) {
                throw new IllegalStateException("the installer exits (" + rc + "): " + shown);
            }
        };
        LicensedState.apply(EwaveInstall.installState);
        return ewe;
    }

    private String answer(String... lines) throws Exception {
        // Each argument is one typed line and an empty string is a bare Enter; the added newline
        // ends the last answer too, e.g. answer("", "7") feeds "\n7\n".
        System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes()));
        System.setOut(new PrintStream(shown, true));
        // runText of the licence panel must report true, so a dialogue that returns false fails
        // here.
        assertTrue(PanelsCache.getPanel(PanelsCache.LICENSE_AGREEMENT_PANEL).runText());
        return shown.toString();
    }

    @AfterEach
    void restore() {
        System.setIn(in);
        System.setOut(out);
        EwaveInstall.textMode = false;
        for (String p : PROPS) {
            if (saved.containsKey(p)) System.setProperty(p, saved.getProperty(p));
            else System.clearProperty(p);
        }
    }

    private static int count(String text, String part) {
        // The limit -1 keeps trailing empty pieces, so a match at the very end counts: "abab"
        // split on "b" gives ["a", "a", ""], length 3, count 2; without it the last empty piece is
        // dropped and the count is 1; empty text gives one piece and count 0.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void jbossWithTypedPortsIsInstalledAndAWrongChoiceIsAskedAgain() throws Exception {
        EwaveInstall ewe = start();
        // Seven ports that were free a moment ago: each ServerSocket(0) gets a port from the
        // system and is closed again at once, so the installer can take them.
        String[] ports = new String[7];
        for (int i = 0; i < ports.length; i++) {
            try (ServerSocket s = new ServerSocket(0)) {
                ports[i] = String.valueOf(s.getLocalPort());
            }
        }
        // One of these answers is refused: the checks below expect the app-server prompt twice and
        // the invalid-option message once.
        String text = answer("", "", "7", "1", "1", "n", ports[0], ports[1], ports[2], ports[3], ports[4], ports[5],
                ports[6], "", "", "", "", "", "", "", "n", "", "", "y");
        assertEquals(2, count(text, InstallMsg.getMessage("Java_APPSERVER_TEXT_LABEL")));
        assertEquals(1, count(text, InstallMsg.getMessage("TEXT_INVALID_OPTION")));
        assertEquals(EwaveInstall.JBOSS_APPSERVER_CHOICE, EwaveInstall.installState.appServer);
        assertFalse(EwaveInstall.installState.deployCCLater);

        // The install and the finish panel run after the dialogue, with the answers kept in
        // installState.
        ewe.doInstall();
        PanelsCache.getPanel(PanelsCache.FINISH_PANEL).runText();
        File home = dir.resolve("home").toFile();
        assertTrue(new File(home, "version.properties").exists());
        String serverPorts = Files.readString(dir.resolve("home/jboss/server/default/default.properties"));
        for (String port : ports) {
            // The "=" before and the line end after make each port match a whole value, not part
            // of a longer number.
            assertTrue(serverPorts.contains("=" + port + "\n"), port + " in " + serverPorts);
        }
        // The record of the deployed control center in the work folder.
        assertTrue(dir.resolve("work/controlCenters/ControlCenter/jasdeploy.properties").toFile().exists());
        // The success message must be the last thing printed in the whole test.
        assertTrue(shown.toString().endsWith(InstallMsg.getMessage("FINISH_SUCCESS_LABEL") + "\n"), shown.toString());
    }

    @Test
    void withoutADefaultWorkFolderItIsUnderTheHomeAndATooLongSQLBaseNameIsAskedAgain() throws Exception {
        withWorkFolder = false;
        start();
        EwaveInstall.installState.ccEnabled = false; // a licence without Control Centers: on to SQLBase
        // SQLBASESVR has ten characters and is refused once; the checks expect the name to end as
        // NXJDBSvr, not the typed one.
        String text = answer("", "", "SQLBASESVR", "", "", "", "y");
        // With unify.work cleared, the work folder is work under the install home.
        assertEquals(dir.resolve("home/work").toString(), EwaveInstall.installState.UnifyWorkDir);
        assertEquals(1, count(text, InstallMsg.getMessage("SQLBASE_NAME_TOO_LONG")), text);
        assertEquals("NXJDBSvr", EwaveInstall.installState.sqlbaseServerName);
    }

    @Test
    void sqlBaseSetupGoesOnWhenItsActivationLibraryCannotBeLoaded() throws Exception {
        Files.createDirectories(dir.resolve("home/SQLBase"));
        Files.createDirectories(dir.resolve("lib"));
        // A file named as the platform names the gsbreglic10 library, holding text instead, so
        // loading it fails; the test passes as long as setupSQLBase throws nothing.
        Files.writeString(dir.resolve("lib").resolve(System.mapLibraryName("gsbreglic10")), "not a library");
        SBUtil.setupSQLBase(dir.resolve("home").toString(), dir.resolve("lib").toString(), "NXJDBSvr", "2155");
    }

    @Test
    void webSphereIsAskedForItsInstallFolderFirst() throws Exception {
        start();
        File was = dir.resolve("was").toFile();
        new File(was, "lib").mkdirs();
        new File(was, "lib/wasjmx.jar").createNewFile();
        Files.writeString(new File(was, "jasserver.properties").toPath(),
                "version=6.1.0\nservers=server1\nwebsphere.default.virtual.host=default_host\nwebsphere.virtual.host.list=default_host;admin_host\n");
        // The admin socket stays open through the whole dialogue, so the port answers when the
        // installer probes it; the same port is typed for two prompts.
        try (ServerSocket admin = new ServerSocket(0)) {
            String port = String.valueOf(admin.getLocalPort());
            String text = answer("", "", "4", "1", was.getPath(), "127.0.0.1", port, port, "", "", "", "", "", "",
                    "", "", "y");
            assertEquals(was.getPath(), EwaveInstall.installState.wsInstallDir);
            // The typed path is printed back in the dialogue.
            assertTrue(text.contains(was.getPath()), text);
        }
    }
}
