/*
 * Each test starts this class's main in a child JVM through run, then asserts on exit code 0, an
 * "at 26" line in its output, ResultCode=0 in the setup log and a written jvm.properties. In the
 * child, main runs the installer on its own thread and drive walks the panels from the main
 * thread: at polls the wizard until the wanted panel shows, next clicks Next on the event thread,
 * and fail prints why and exits with 3 so the parent's assertion shows the output.
 */
package com.torrovo.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The install wizard behind the licence check: EwaveInstall.main in a child JVM (it ends in System.exit), started
 * past the licence key panel with the state a valid licence leaves, clicked with the wizard's own buttons to Finish.
 */
@Timeout(300)
class InstallWizardTest {

    @TempDir
    Path dir;

    /**
     * Home, work and temp folders sit in this test's temporary folder; stdout and stderr both go
     * to out.txt.
     */
    private String run(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Dunify.home=" + dir.resolve("home"), "-Dunify.work=" + dir.resolve("work"), "-Dtempdir=" + dir,
                "-Djavahome=" + System.getProperty("java.home"), "-cp", System.getProperty("java.class.path"),
                InstallWizardTest.class.getName()));
        cmd.addAll(Arrays.asList(args));
        File out = dir.resolve("out.txt").toFile();
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        // A child still running after 240 seconds is killed, so the following waitFor returns a
        // nonzero status and the assertion shows out.txt.
        if (!p.waitFor(240, TimeUnit.SECONDS)) p.destroyForcibly();
        String text = Files.readString(out.toPath());
        assertEquals(0, p.waitFor(), text);
        assertTrue(text.contains("at 26"), text);
        assertTrue(Files.readString(dir.resolve("home/setuplog.txt")).contains("ResultCode=0"));
        assertTrue(dir.resolve("home/lib/jvm.properties").toFile().exists());
        return text;
    }

    private static Properties load(Path file) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file.toFile())) {
            p.load(in);
        }
        return p;
    }

    @Test
    void jbossEndsOnFinishWithTheEnteredPortsAndTheControlCenterAfterABusyPortIsRefused() throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("jboss"));
        // This socket stays open for the whole run, so its port is the one the wizard must refuse.
        try (ServerSocket busy = new ServerSocket(0)) {
            args.add(String.valueOf(busy.getLocalPort()));
            for (int i = 0; i < 7; i++) {
                // Seven more ports come from sockets closed at once, so args reads jboss, the busy
                // port, then seven free ports.
                try (ServerSocket s = new ServerSocket(0)) {
                    args.add(String.valueOf(s.getLocalPort()));
                }
            }
            assertTrue(run(args.toArray(new String[0])).contains("refused " + args.get(1)));
        }
        Properties server = load(dir.resolve("home/jboss/server/default/default.properties"));
        // Indexes 2 to 8 are the seven free ports; the saved server properties must hold exactly
        // that set of values, so the busy port must not appear.
        assertEquals(new HashSet<>(args.subList(2, 9)), new HashSet<>(server.values()));
        assertEquals("default", load(dir.resolve("work/controlCenters/ControlCenter/jasdeploy.properties")).get("server"));
    }

    @Test
    void withoutAnApplicationServerTheInstallEndsOnFinish() throws Exception {
        run("none");
        assertFalse(dir.resolve("work/controlCenters").toFile().exists());
        assertFalse(dir.resolve("home/jboss/server/default/default.properties").toFile().exists());
    }

    // ---- the child JVM: args "jboss" busyPort port*7, or "none" (a licence without the Control Center)

    public static void main(String[] args) {
        // EwaveInstall.main ends the JVM with System.exit, so it runs on its own thread while this
        // one drives the wizard; an exception from it exits with 4.
        new Thread(() -> {
            try {
                EwaveInstall.main(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(4);
            }
        }).start();
        try {
            drive(args);
        } catch (Throwable t) {
            t.printStackTrace();
            fail("the wizard could not be driven");
        }
    }

    private static void drive(String[] args) throws Exception {
        boolean jboss = args[0].equals("jboss");
        // After the welcome panel shows, the event thread sets the licensed state and calls the
        // private setCurrentPanel with the agreement panel directly.
        UnifyWizard w = at(PanelsCache.WELCOME_PANEL);
        Method show = UnifyWizard.class.getDeclaredMethod("setCurrentPanel", UnifyWizardPanel.class);
        show.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            EwaveInstall.getCurrentFrame().setFocusableWindowState(false); // clicks only: Enter's focus rules aside
            LicensedState.apply(EwaveInstall.installState);
            EwaveInstall.installState.ccEnabled = jboss;
            try {
                show.invoke(w, PanelsCache.getPanel(PanelsCache.LICENSE_AGREEMENT_PANEL));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The accept box is the first JCheckBox that all finds on the agreement panel, in
        // depth-first order.
        JCheckBox accept = all(at(PanelsCache.LICENSE_AGREEMENT_PANEL).getCurrentPanel(), JCheckBox.class).get(0);
        SwingUtilities.invokeAndWait(() -> accept.setSelected(true));
        next(PanelsCache.LICENSE_AGREEMENT_PANEL);
        // The second radio button on the setup panel is chosen before Next.
        JRadioButton custom = all(at(PanelsCache.SETUP_PANEL).getCurrentPanel(), JRadioButton.class).get(1);
        SwingUtilities.invokeAndWait(() -> custom.setSelected(true));
        for (int panel : new int[] { PanelsCache.SETUP_PANEL, PanelsCache.INSTALL_LOCATION_PANEL, PanelsCache.UNIFY_WORK_LOCATION_PANEL }) next(panel);
        if (jboss) {
            next(PanelsCache.JAVA_APPSERVER_PANEL);
            next(PanelsCache.CONTROL_CENTER_DEPLOY_PANEL);
            UnifyWizard jbossWizard = at(PanelsCache.JBOSS_CONFIGURATION_PANEL);
            List<InstallPortField> fields = all(jbossWizard.getCurrentPanel(), InstallPortField.class);
            SwingUtilities.invokeAndWait(() -> fields.get(0).setText(args[1]));
            // invokeLater, not invokeAndWait: the refusal opens a modal dialog, which would block
            // an event-thread call until it closes.
            SwingUtilities.invokeLater(() -> jbossWizard.nextButton.doClick());
            for (int i = 0; i < 100 && showing() == null; i++) Thread.sleep(100);
            JDialog notice = showing();
            // A refusal means a dialog is up and the wizard stayed on the JBoss configuration
            // panel; anything else ends the child with 3.
            if (notice == null || wizard().getCurrentPanel().getPanelIdx() != PanelsCache.JBOSS_CONFIGURATION_PANEL) fail("busy port taken");
            System.out.println("refused " + args[1]);
            SwingUtilities.invokeAndWait(() -> all(notice, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION));
            SwingUtilities.invokeAndWait(() -> {
                // Every field, the first included, is overwritten from args[2] on, so field i gets
                // args[i + 2] and field 0 gets the first free port.
                for (int i = 0; i < fields.size(); i++) fields.get(i).setText(args[i + 2]);
            });
            for (int panel : new int[] { PanelsCache.JBOSS_CONFIGURATION_PANEL, PanelsCache.CONTROL_CENTER_JBOSS_CONFIG_PANEL, PanelsCache.CONTROL_CENTER_COMPONENT_PANEL, PanelsCache.CONTROL_CENTER_SECURITY_PROVIDERS_PANEL, PanelsCache.ACTIVE_SOA_CONFIG_PANEL, PanelsCache.EMBED_DB_PANEL }) next(panel);
        }
        for (int panel : new int[] { PanelsCache.SQLBASE_CONFIG_PANEL, PanelsCache.SUMMARY_INFO_PANEL, PanelsCache.PRE_FINISH_PANEL }) next(panel);
        FinishPanel finish = (FinishPanel) at(PanelsCache.FINISH_PANEL).getCurrentPanel();
        SwingUtilities.invokeAndWait(() -> finish.viewLogOption.setSelected(false)); // no log viewer here
        next(PanelsCache.FINISH_PANEL);
        // Finish should end the JVM through System.exit; still running after 60 seconds means it
        // did not, and fail exits with 3.
        Thread.sleep(60000);
        fail("the installer did not end after Finish");
    }

    private static void next(int panel) throws Exception {
        UnifyWizard w = at(panel);
        SwingUtilities.invokeAndWait(() -> w.nextButton.doClick());
    }

    /** Waits until the wizard shows the panel, with no message box up; a message box or a wrong panel ends the run. */
    private static UnifyWizard at(int panel) {
        for (int i = 0; i < 600; i++) {
            JDialog notice = showing();
            if (notice != null) fail("message: " + all(notice, JOptionPane.class).get(0).getMessage());
            UnifyWizard w = wizard();
            if (w != null && w.getCurrentPanel() != null && w.getCurrentPanel().getPanelIdx() == panel) {
                System.out.println("at " + panel);
                return w;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("panel " + panel + " not reached");
        return null;
    }

    private static UnifyWizard wizard() {
        try {
            // currentWizard is private and static, so it is read by reflection on each poll; it
            // may still be null.
            Field f = EwaveInstall.class.getDeclaredField("currentWizard");
            f.setAccessible(true);
            return (UnifyWizard) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JDialog showing() {
        // Any showing JDialog counts as a message box; the first one in Window.getWindows order is
        // returned.
        for (Window win : Window.getWindows()) {
            if (win instanceof JDialog && win.isShowing()) return (JDialog) win;
        }
        return null;
    }

    private static void fail(String why) {
        System.out.println(why);
        // Code 3 marks a driving failure, apart from 4 for an installer exception; the reason goes
        // to stdout, which run copies into out.txt.
        System.exit(3);
    }

    private static <T> List<T> all(Object c, Class<T> type) {
        // Collects depth-first, c itself first and children in getComponents order; the indexes
        // drive takes with get(0) and get(1) rely on that order.
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) found.add(type.cast(c));
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) found.addAll(all(child, type));
        }
        return found;
    }
}
