/*
 * Integration tests that set up a home with nxj.sh and then run this class's main in a separate
 * JVM for each scripted ccmanage run. They check what each run leaves on disk, in the JASLayer
 * list and in the server's deploy folder. main replays the start-up of EwaveInstall, calling its
 * private steps through reflection, then goes to text mode, silent mode or a wizard. In wizard
 * runs, a daemon thread answers notices and clicks Next, steered by the cc.gui property. cc.gui is
 * a '|'-separated list of an action key, control center names and the removeData flag. Console
 * answers reach the child on its standard input.
 */
package com.torrovo.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;
import com.torrovo.nxj.jaslayer.JASLayerFactory;
import com.torrovo.util.FileHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ccmanage behind its licence check, in child JVMs (it ends with EwaveInstall.exit) on a home made by nxj.sh. */
class CcManageTest {

    /**
     * JUnit gives each test a fresh folder holding the home, the work folder, the logs and the
     * child's output.
     */
    @TempDir
    Path dir;

    private File home, work;

    @BeforeEach
    void installHome() throws Exception {
        home = dir.resolve("home").toFile();
        work = dir.resolve("work").toFile();
        // The home is unpacked from the zip, relative to the working directory, and set up by
        // nxj.sh; the script must exit 0 or each test fails here.
        InstallUtil.extractZipFile(new File("nxj/unix/nxj.zip"), home);
        Process p = new ProcessBuilder("./install/nxj.sh", "-U_HOME", home.getPath(), "-U_WORK", work.getPath(),
                "-U_JAVA_HOME", System.getProperty("java.home"), "-log", dir.resolve("nxj.log").toString()).start();
        assertEquals(0, p.waitFor());
        // ServerSocket(0) lets the system pick a free port, which is only recorded after the
        // socket is closed.
        try (ServerSocket s = new ServerSocket(0)) {
            jbossHttpPort(s.getLocalPort()); // a closed port: JBoss is not running
        }
    }

    private void jbossHttpPort(int port) throws Exception {
        // Replaces the JBoss properties with just the HTTP port line; the -pingJboss test relies
        // on this port.
        Files.writeString(home.toPath().resolve("jboss/server/default/default.properties"),
                "jboss.service.webserver.http.port=" + port + "\n");
    }

    /** Runs main below in a child JVM; returns its exit code, its output is in dir/out. */
    private int run(String input, String gui, String... args) throws Exception {
        // The child gets the home, work, temp and Java folders as system properties, and the test
        // classpath so that it can load this class; cc.gui carries the scripted wizard user.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-DccDeploy=true",
                "-Dunify.home=" + home, "-Dunify.work=" + work, "-Dtempdir=" + dir,
                "-Djavahome=" + System.getProperty("java.home"), "-Dcc.gui=" + gui,
                "-cp", System.getProperty("java.class.path"), CcManageTest.class.getName()));
        cmd.addAll(List.of(args));
        // Standard error is merged into the out file, so assertions and failure messages see both.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(dir.resolve("out").toFile())
                .start();
        // All answers are written at once and the stream is closed. A question after the last
        // answer then reads end of input, and the installer exits with 1 instead of waiting.
        p.getOutputStream().write(input.getBytes());
        p.getOutputStream().close();
        // A child still running after 60 seconds is killed, and the test fails with its output.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            fail("ccmanage " + List.of(args) + " did not end: " + read("out"));
        }
        return p.exitValue();
    }

    private String read(String name) throws Exception {
        return Files.readString(dir.resolve(name));
    }

    private File cc(String name) {
        return new File(work, "controlCenters/" + name);
    }

    private File app(String name) {
        return new File(home, "jboss/server/default/deploy/Unify" + name + ".properties");
    }

    private boolean listed(String name) {
        // Checks the name against the control centers the JASLayer factory finds in the work
        // folder.
        return Arrays.asList(JASLayerFactory.getControlCenterNames(work.getPath())).contains(name);
    }

    /**
     * Deployed means listed, with the server's Unify<name>.properties present, and with a
     * connection.properties naming the JBoss layer; the output is the failure message.
     */
    private void assertDeployed(String name) throws Exception {
        assertTrue(listed(name) && app(name).isFile(), read("out"));
        assertTrue(Files.readString(new File(cc(name), "connection.properties").toPath()).contains("JBossJASLayer"));
    }

    @Test
    void silentDeployUpdateAndRemoveOnJBoss() throws Exception {
        assertEquals(0, run("", "", "-deploy", "-ccname", "cc1", "-appServer", "5"));
        assertDeployed("cc1");
        // A file placed in the control center's folder must survive both the update and a plain
        // remove. The server file is deleted first so that the update has to create it again.
        File data = new File(cc("cc1"), "local/mine.txt");
        assertTrue(data.createNewFile() && app("cc1").delete());
        assertEquals(0, run("", "", "-update", "-ccname", "cc1", "-appServer", "5"));
        assertDeployed("cc1");
        assertTrue(data.exists());
        assertEquals(0, run("", "", "-remove", "-ccname", "cc1", "-appServer", "5"));
        assertFalse(listed("cc1") || app("cc1").exists() || new File(cc("cc1"), "connection.properties").exists());
        assertTrue(data.exists());
        assertEquals(0, run("", "", "-deploy", "-ccname", "cc1", "-appServer", "5"));
        // Deploys again first, since the previous remove left the folder but dropped the listing.
        assertEquals(0, run("", "", "-remove", "-removeDataDir", "-ccname", "cc1", "-appServer", "5"));
        assertFalse(listed("cc1") || cc("cc1").exists());
    }

    @Test
    void silentRefusesANameWithASpaceAndLogsTheResultCodeOfABadArgument() throws Exception {
        String log = dir.resolve("log").toString();
        // A name with a space ends with code 1 and the CC_SPACE notice in the log. Bad arguments
        // end with 255 and a ResultCode section: 127 for -appServer 2, and 113 for a -ccname with
        // no value.
        assertEquals(1, run("", "", "-logfile", log, "-deploy", "-ccname", "my cc", "-appServer", "5"));
        assertTrue(read("log").contains(InstallMsg.getMessage("CC_SPACE")), read("log"));
        assertFalse(listed("my cc") || app("my cc").exists());
        assertEquals(255, run("", "", "-logfile", log, "-deploy", "-ccname", "cc1", "-appServer", "2"));
        assertTrue(read("log").contains("[ResponseResult]\nResultCode=127\n"), read("log"));
        assertEquals(255, run("", "", "-logfile", log, "-deploy", "-appServer", "5", "-ccname"));
        assertTrue(read("log").contains("[ResponseResult]\nResultCode=113\n"), read("log"));
        assertFalse(cc("cc1").exists());
        // a notice is added to the log, after what earlier runs wrote
        assertEquals(1, run("", "", "-logfile", log, "-deploy", "-ccname", "my cc", "-appServer", "5"));
        assertTrue(read("log").contains("ResultCode=113\n") && read("log").endsWith(InstallMsg.getMessage("CC_SPACE")
                + "\n"), read("log"));
    }

    @Test
    void silentWebLogicDeployUsesTheGivenCredentials() throws Exception {
        File domain = dir.resolve("domain").toFile();
        assertTrue(domain.mkdir());
        // A domain whose jasserver.properties holds the version, the server name and the admin and
        // boot credentials, which the deploy is checked against.
        Files.writeString(domain.toPath().resolve("jasserver.properties"), "version=9.2.0\nservers=myserver\n"
                + "admin.user=weblogic\nadmin.password=secret\nboot.user=weblogic\nboot.password=secret\n");
        try (ServerSocket admin = new ServerSocket(0)) {
            // A socket listening on a free port is given as the HTTP port, so something answers
            // there during these runs.
            List<String> args = List.of("-deploy", "-ccname", "wlcc", "-appServer", "1", "-ccDeployServer", "myserver",
                    "-host", "127.0.0.1", "-httpPort", String.valueOf(admin.getLocalPort()), "-installDir",
                    dir.toString(), "-domainDir", domain.getPath(), "-userName", "weblogic", "-password");
            // The argument lists differ only in the password: wrong ends with 1 and leaves nothing
            // listed, and secret deploys.
            assertEquals(1, run("", "", Stream.concat(args.stream(), Stream.of("wrong")).toArray(String[]::new)));
            assertFalse(listed("wlcc"));
            assertEquals(0, run("", "", Stream.concat(args.stream(), Stream.of("secret")).toArray(String[]::new)));
            // With a package folder present, an update that meant to delete data would ask
            // PACKAGES_DELETE naming pkg; the check is that no such text appears.
            assertTrue(new File(cc("wlcc"), "packages/pkg").mkdirs());
            // an update in the wizard, with the remove-data box (hidden in an update) left ticked as a remove left it
            assertEquals(0, run("", "CC_UPDATE_TEXT|removeData"), read("out"));
            assertFalse(read("out").contains(InstallMsg.getMessage("PACKAGES_DELETE", new Object[] { "\n\tpkg" })),
                    read("out"));
        }
        assertTrue(listed("wlcc") && new File(domain, "deploy/myserver/Unifywlcc.properties").isFile());
    }

    @Test
    void pingJbossTellsWhetherTheHttpPortAnswers() throws Exception {
        try (ServerSocket jboss = new ServerSocket(0)) {
            jbossHttpPort(jboss.getLocalPort());
            // While a socket listens on the recorded port the ping ends with 0; after it is closed
            // the same run ends with 1.
            assertEquals(0, run("", "", "-pingJboss"));
        }
        assertEquals(1, run("", "", "-pingJboss"));
    }

    @Test
    void textModeDeploysUpdatesAndRemoves() throws Exception {
        // deploy: JBoss, a name with a space is refused and asked again, an external security provider and an
        // ActiveSOA host, the other defaults, go on, notes read
        assertEquals(0, run("1\n1\nmy cc\n1\ntextcc\n1\n\n2\nLDAPRealm\nsoa.example.test\n\n\n\n\n\ny\n\n", "",
                "-text"));
        // CC_SPACE in the console output shows that the refused name was rejected and a name asked
        // for again before textcc was accepted.
        assertTrue(read("out").contains(InstallMsg.getMessage("CC_SPACE")), read("out"));
        assertDeployed("textcc");
        assertTrue(read("out").contains("soa.example.test"), read("out"));
        // component.lst carries the chosen provider and SOA host, and general.dat is a serialized
        // ControlCenterGeneralProperties, read back with FileHandler.
        String components = Files.readString(new File(cc("textcc"), "component.lst").toPath());
        assertTrue(components.contains("unify.nxj.security.provider=LDAPRealm")
                && components.contains("unify.nxj.soa.hostname=soa.example.test"), components);
        ControlCenterGeneralProperties general = (ControlCenterGeneralProperties) FileHandler
                .readObjectFromFile(new File(cc("textcc"), "system/general.dat"));
        assertEquals("nxjsystem", general.getSystemUsername());
        // The next two runs change the components of textcc: 1,2 keeps two of them and 0 keeps all
        // four, and the server file lists them in the order shown.
        assertEquals(0, run("3\n1\n1,2\ny\n\n", "", "-text"));
        assertTrue(Files.readString(app("textcc").toPath())
                .contains("components=[NXJ ActiveWorkflow, NXJ ActiveReporting]"), read("out"));
        assertEquals(0, run("3\n1\n0\n\n\n\ny\n\n", "", "-text")); // 0: all components
        assertTrue(Files.readString(app("textcc").toPath()).contains("components=[NXJ ActiveWorkflow, NXJ ActiveSOA, "
                + "NXJ ActiveReporting, NXJ ActiveSecurity]"), read("out"));
        // The remove-data prompt must show n as its default, and after both answers of y the
        // folder is gone.
        assertEquals(0, run("2\n1\ny\ny\n", "", "-text"));
        assertTrue(read("out").contains(InstallMsg.getMnemonicMessage("CC_REMOVE_DATA").getText() + " [n]: "));
        assertFalse(listed("textcc") || cc("textcc").exists(), read("out"));
    }

    @Test
    void guiDeploysUpdatesAndRemoves() throws Exception {
        // CC_DEPLOY_TEXT picks the deploy option. The clicker types 'my cc', prints and answers
        // its notice, then types 'guicc'.
        assertEquals(0, run("", "CC_DEPLOY_TEXT|my cc|guicc"));
        assertTrue(read("out").contains("notice: " + InstallMsg.getMessage("CC_SPACE")), read("out"));
        assertDeployed("guicc");
        assertTrue(app("guicc").delete());
        assertEquals(0, run("", "CC_UPDATE_TEXT"));
        assertDeployed("guicc");
        // removeData ticks the remove-data option before Next, so the folder is deleted as well.
        assertEquals(0, run("", "CC_REMOVE_TEXT|removeData"));
        assertFalse(listed("guicc") || cc("guicc").exists(), read("out"));
    }

    @Test
    void theWebLogicInstallFolderIsTheRequestedProductsOfTheRegistry() throws Exception {
        // The registry has two products at the same level; only the requested product's InstallDir
        // is returned for the level prefix "8.".
        Files.writeString(dir.resolve("registry.xml"), "<bea-product-information><host home=\"" + dir + "\">"
                + "<product name=\"WebLogic Platform\"><release level=\"8.1\" InstallDir=\"" + dir + "/wl81\"/></product>"
                + "<product name=\"WebLogic Workshop\"><release level=\"8.1\" InstallDir=\"" + dir + "/ws81\"/></product>"
                + "</host></bea-product-information>");
        assertEquals(dir + "/wl81", new EwaveInstallState().getWLInstallDir(dir.toString(), "WebLogic Platform", "8."));
    }

    @Test
    void aWarningListClosesWhenEnterIsPressedNotWhenItIsReleased() throws Exception {
        // display blocks until the box is closed, so it runs on its own thread while the loop
        // waits up to 10 seconds for the box to appear.
        Thread shown = new Thread(() -> MultilineNoticeBox.display("Warning", "Conflicts", "lib/a.jar"));
        shown.start();
        Window box = null;
        for (int i = 0; i < 100 && box == null; i++) {
            Thread.sleep(100);
            box = Arrays.stream(Window.getWindows()).filter(w -> w instanceof MultilineNoticeBox && w.isShowing())
                    .findFirst().orElse(null);
        }
        MultilineNoticeBox.ROTextArea text = find(box, MultilineNoticeBox.ROTextArea.class, null);
        // Released is sent before pressed: the box must still be showing after the release and
        // close only on the press.
        for (int id : new int[] { KeyEvent.KEY_RELEASED, KeyEvent.KEY_PRESSED }) {
            assertTrue(box.isShowing());
            KeyEvent enter = new KeyEvent(text, id, 0, 0, KeyEvent.VK_ENTER, '\n');
            SwingUtilities.invokeAndWait(() -> text.processKeyEvent(enter));
        }
        shown.join(5000);
        assertFalse(box.isShowing() || shown.isAlive());
    }

    /**
     * Takes the first declared method of EwaveInstall with that name, whatever its parameters, and
     * rethrows what the call threw instead of the reflection wrapper.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : EwaveInstall.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                try {
                    return m.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * currentWizard is a private static field of EwaveInstall, so a null target reads or sets it.
     */
    private static Field currentWizard() throws Exception {
        Field f = EwaveInstall.class.getDeclaredField("currentWizard");
        f.setAccessible(true);
        return f;
    }

    /** EwaveInstall.main for ccmanage from just behind its licence check, with the state a valid licence leaves. */
    public static void main(String[] args) throws Exception {
        EwaveInstall ewe = new EwaveInstall();
        ewe.getSystemProperties();
        EwaveInstallState s = EwaveInstall.installState;
        LicensedState.apply(s);
        // The cast passes the array as one argument instead of spreading it over the varargs;
        // parseArgs must run before textMode and silentMode are read below.
        call(null, "parseArgs", (Object) args);
        int wizardRc = UnifyWizard.WIZARD_FINISHED;
        if (EwaveInstall.textMode) {
            PanelsCache.initPanelsCache();
            wizardRc = (Integer) call(null, "runCommandInterpreter");
        } else if (EwaveInstall.silentMode) {
            // Silent mode runs no panels, so only the console is set up for the steps that follow.
            s.cmdBuffer = new CommandBuffer();
        } else {
            call(ewe, "postInit");
            // cc.gui is split at '|' into the scripted user's queue.
            wizardRc = wizard(PanelsCache.CONTROL_CENTER_MANAGE_PANEL, new ArrayDeque<>(
                    Arrays.asList(System.getProperty("cc.gui").split("\\|"))));
        }
        if (wizardRc != UnifyWizard.WIZARD_FINISHED) {
            // A canceled wizard exits with 1; any other unfinished result exits with 0.
            EwaveInstall.exit(wizardRc == UnifyWizard.WIZARD_CANCELED ? 1 : 0);
        }
        if (!EwaveInstall.silentMode && !EwaveInstall.textMode) {
            // The manage wizard is taken off the frame, so that a later finish wizard can be added
            // in its place.
            EwaveInstall.currentFrame.getContentPane().remove((Component) currentWizard().get(null));
        }
        // With -pingJboss, main only checks whether the server runs, exits with 0 or 1, and skips
        // the management steps.
        if (s.pingJBoss) {
            s.currentControlCenter = ControlCenterUtil.createControlCenter(null, false);
            EwaveInstall.exit(s.currentControlCenter != null
                    && s.currentControlCenter.getJasObject().isServerRunning(s.ccDeployServer) ? 0 : 1);
        }
        call(ewe, "doCCManagement");
        InstallUtil.restartStoppedJBossServers();
        if (!EwaveInstall.silentMode) {
            s.warningsOccured = InstallUtil.getValues(InstallMsg.getMessage("WARNING_SECTION_NAME"), s.logfile.toString());
            // The pre-finish panel comes first when warnings were logged, or when JBoss was
            // configured and files were backed up; && binds tighter than ||.
            int finish = s.warningsOccured || s.configureJBoss && s.backupFilesBuffer.length() > 0 ? PanelsCache.PRE_FINISH_PANEL : PanelsCache.FINISH_PANEL;
            if (EwaveInstall.textMode) {
                PanelsCache.getPanel(finish).runText();
            } else {
                wizard(finish, new ArrayDeque<>());
            }
        }
        EwaveInstall.exit(0);
    }

    /** Runs a new wizard from panel idx as main does, with a user who clicks Next and answers every notice. */
    private static int wizard(int idx, Deque<String> user) throws Exception {
        // Each call installs a fresh wizard as EwaveInstall's current one and rebuilds the panel
        // cache against it.
        UnifyWizard wizard = new UnifyWizard();
        currentWizard().set(null, wizard);
        EwaveInstall.currentFrame.getContentPane().add(wizard);
        PanelsCache.initPanelsCache(wizard);
        EwaveInstallGenericPanel start = PanelsCache.getPanel(idx);
        wizard.addPanel(start);
        // The first queued entry is taken off as the action's label, so the clicker only sees
        // names and the removeData flag.
        String action = user.isEmpty() ? "" : InstallMsg.getMnemonicMessage(user.poll()).getText();
        // Every 100 ms the daemon thread acts on the Swing thread. It stops when the JVM exits or
        // an exception ends it.
        Thread clicks = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(() -> click(wizard, action, user));
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        clicks.setDaemon(true);
        clicks.start();
        // runWizard returns the wizard's result code, which the caller compares with
        // WIZARD_FINISHED and WIZARD_CANCELED.
        return wizard.runWizard(start);
    }

    private static void click(UnifyWizard wizard, String action, Deque<String> user) {
        for (Window w : Window.getWindows()) {
            // An open option pane is answered first, with its first option or OK, and that tick
            // does nothing else, so Next is never clicked behind a notice.
            JOptionPane notice = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class, null) : null;
            if (notice != null) {
                System.out.println("notice: " + notice.getMessage());
                notice.setValue(notice.getOptions() == null ? JOptionPane.OK_OPTION : notice.getOptions()[0]);
                return;
            }
        }
        // Nothing is clicked after the wizard ends or while Next is disabled.
        if (wizard.resultStatus != UnifyWizard.WIZARD_RUNNING || !wizard.nextButton.isEnabled()) {
            return;
        }
        UnifyWizardPanel panel = wizard.getCurrentPanel();
        if (panel instanceof ControlCenterManagePanel) {
            // On the manage panel the radio button whose text equals the action's label is
            // selected.
            find((Container) panel, JRadioButton.class, action).setSelected(true);
        } else if (panel instanceof ControlCenterConfigBase) {
            // removeData is removed wherever it stands in the queue. Each visit to a config panel
            // then takes the next name, e.g. 'my cc' first and 'guicc' after the space notice.
            ControlCenterConfigBase.removeDataOption.setSelected(user.remove("removeData"));
            if (!user.isEmpty()) {
                ((ControlCenterConfigBase) panel).ccNameField.setText(user.poll());
            }
        }
        SwingUtilities.invokeLater(wizard.nextButton::doClick); // a notice it brings up blocks until answered
    }

    /**
     * Depth-first search for the first component of the type. A text filter casts the match to
     * JRadioButton, so it is only used when looking for radio buttons.
     */
    private static <T> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((JRadioButton) child).getText()))) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
