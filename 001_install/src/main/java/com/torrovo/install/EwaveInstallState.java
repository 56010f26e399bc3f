/*
 * Holds the mutable settings that the install wizard panels and silent mode read and write, and
 * turns them into files. Panels fill the package-private fields as the user moves through the
 * wizard. setInstallStateProperties fills the same fields from a silent-install Properties object,
 * and uses the location panels' validatePanel to check the directories. writeInstallProperties
 * writes a template for such a file from the static default tables. generateSummaryLogFile writes
 * a summary to logfile. The path getters build directories from installDirectory and the work
 * directory, so those must be set before the getters are called.
 */
package com.torrovo.install;

import com.torrovo.nxj.jaslayer.JASLayer;
import com.torrovo.nxj.jaslayer.SansJASLayer;
import com.torrovo.util.VendorVersionInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

/**
 * This class contains all global variables required by the install wizard
 */

public final class EwaveInstallState {
    private boolean cleanupComplete = false;

    // Operating system information
    int osminValue = 0;
    /**
     * Has no initializer, so it is false until set; the summary adds the JBoss service text only
     * when it is true.
     */
    boolean isWindows;
    boolean isLinux = false;
    boolean isWin2K = false;
    boolean isWin98 = false;

    String browser;

    StringBuilder licenseBackUpFileName = new StringBuilder();
    String defaultUnifyHome; // The default where users can install ... This will be different for the various products
    String defaultUnifyWork;
    /**
     * Base of every install-relative getter below; the summary skips the home line while it is
     * null.
     */
    String installDirectory; // Where did the user actually choose for setup to install to
    String UnifyWorkDir;

    String serialNumStr;
    String licenseKey;

    // ChooseSetupType
    boolean standardSetup = false; // true = Typical Installation, false = Custom Installation ..
    /**
     * setInstallStateProperties sets this to JBoss when NXJ_INSTALL_JBOSS is "true", and in custom
     * mode then overwrites it with the parsed NXJ_APP_SERVER_CHOICE.
     */
    int appServer = EwaveInstall.NONE_APPSERVER_CHOICE;
    String user = null;
    /**
     * Filled from NXJ_APP_SERVER_PASSWORD by setInstallStateProperties, which also masks that key
     * before logging.
     */
    char[] passwordChars = null;
    String realm = "ServerRealm";
    boolean ccManagement = false;
    String ccName;
    String ccDeployServer;
    String httpPort = "8088";
    boolean ccDataReUse = true;
    boolean ccRemoveData = false;

    boolean deployCCLater = true;

    String adminHost; // Host ip address of the admin server
    String adminPort; // Port of the admin server

    String dbArchive; // The archive for demo data
    boolean deployBPMDemoData = false;

    Properties derbyProps;

    // PostInstall
    boolean rebootRequired;
    boolean rebootConfirmed;
    boolean viewLog;
    boolean runIDE;

    String currentHostName;
    /**
     * Must be set before generateSummaryLogFile, which deletes and rewrites this file.
     */
    File logfile;

    // Other Vars
    String tempDir;
    double installDiskSpace;
    boolean warningsOccured = false;

    String versionStr;

    String trialSerial = "";
    String trialKey = "";

    boolean configureJBoss = false;
    boolean jbossExists = false;
    boolean stopJBoss = false;
    boolean pingJBoss = false;

    VendorVersionInfo jasVendorVersion = null;

    /**
     * The summary compares this with the localized ccDeploy text; the empty default never matches
     * a non-empty message.
     */
    String ccAction = "";

    Properties connectionProps = null;

    JASLayer jaslayer;
    SansJASLayer sansJASLayer;
    HashMap controlCenterMap = new HashMap();


    String wl61DefaultUnixInstallDir = "/bea/wlserver6.1";
    String wl61DefaultWindowsInstallDir = "C:\\bea\\wlserver6.1";
    String wl7DefaultUnixInstallDir = "/bea/weblogic700";
    String wl7DefaultWindowsInstallDir = "C:\\bea\\weblogic700";
    String wl8DefaultUnixInstallDir = "/bea/weblogic81";
    String wl8DefaultWindowsInstallDir = "C:\\bea\\weblogic81";
    String beaRoot = null;
    String beaDefaultUnixInstallDir = "/bea";
    String beaDefaultWindowsInstallDir = "C:\\bea";
    String wlDomainDir = null;
    String wlInstallDir;
    boolean wlUseSSL = false;
    boolean upgradeCC = false;


    boolean appServerGotCredentials = false;

    String oasInstallDir;
    String oasHttpPort;
    String oasRmiPort;
    String oasJmsPort;

    HashMap restartServerMap = new HashMap();


    /**
     * Stays null until initializeDefaultNXJComponents runs, and isComponentSelected indexes it
     * directly, so that order is required.
     */
    NXJComponent[] defaultNXJComponents = null;

    String wsDefaultWindowsInstallDir = "C:\\Program Files\\WebSphere\\AppServer";
    String wsDefaultUnixInstallDir = "/opt/WebSphere/AppServer";
    String wsInstallDir;
    boolean wsHasProfileDir = false;
    Properties wsProperties;
    String wsVirtualHost = "";
    String wsSoapPort;
    /**
     * Relative path with a leading separator, for example "/profiles/default" on Unix, meant to be
     * appended to an install directory.
     */
    String wsDefaultProfileDir = File.separator + "profiles" + File.separator + "default";
    String wsProfileDir;
    boolean isStdEdition = true;

    boolean designerEnabled = false;
    boolean ccEnabled = false;
    boolean interactionSvrEnabled = false;


    boolean initMode = true;

    StringBuilder backupFilesBuffer = new StringBuilder();

    // JBoss decleration
    Properties jbossDefaultServerProperties;
    /**
     * These flags feed initializeDefaultNXJComponents, which copies them into the component
     * entries.
     */
    boolean IsReportWriterEnabled = false;
    boolean IsWorkflowBPMEnabled = false;
    boolean IsEnterpriseAdaptersEnabled = false;
    boolean IsWebServicesEnabled = false;
    boolean isSecurityEnabled = false;
    boolean isComposerEnabled = false;


    JBossService jbossService;

    String soaHostname;

    // name of the non-JBoss security provider
    String securityProviderName;
    boolean useExternalSecurityProvider = false;
    Properties externalSecurityProperties;
    String externalSecurityConfig;


    String jdbcProviderDS = "";

    String sqlbaseServerName = "NXJDBSvr";
    String sqlbasePort = "2155";
    boolean sqlbaseAsService = true;

    /**
     * Holds DERBY (0) or SQLBASE (1); only SQLBASE adds the SQLBase block to the summary, and any
     * other value is reported as "Derby".
     */
    int repositoryDB = DERBY; // Use derby as default

    public static final int DERBY = 0;
    public static final int SQLBASE = 1;
    /**
     * NO and INVALID share the value 0, so a stored 0 cannot tell them apart.
     */
    public static final int YES = 1;
    public static final int NO = 0;
    public static final int INVALID = 0;

    /**
     * Localized action labels, loaded once when the class initializes; generateSummaryLogFile
     * compares ccAction with ccDeploy.
     */
    static String ccDeploy = InstallMsg.getMessage("CC_DEPLOY");
    static String ccRemove = InstallMsg.getMessage("CC_REMOVE");
    static String ccUpdate = InstallMsg.getMessage("CC_UPDATE");

    /**
     * False only when the default locale's language is Japanese; every other language gets word
     * wrapping.
     */
    static final boolean wordWrap = "ja".equals(Locale.getDefault().getLanguage()) ? false : true;

    File defaultTcdsAdminJASCredentials = null;
    File defaultSystemJASCredentials = null;


    /**
     * Keyed by String.valueOf(panel index), the same key EwaveInstallGenericPanel.getPrevPanel
     * uses to find the panel shown before it.
     */
    Hashtable prevPanelsHashTable = new Hashtable();

    public CommandBuffer cmdBuffer;


    // ==================== Init-related Stuff ==================

    // initialized to the current directory
    public static String installRoot = new File(".").getAbsolutePath();

    /**
     * Template tables that writeInstallProperties writes out in order; empty values are blanks for
     * the user to fill in the generated file.
     */
    public static Properties defaultSilentProps = new Properties();
    public static Properties defaultCommonProps = new Properties();
    public static Properties defaultWLProps = new Properties();
    public static Properties defaultWSProps = new Properties();
    public static Properties defaultOASProps = new Properties();
    public static Properties defaultJBossProps = new Properties();

    static {
        defaultSilentProps.setProperty("NXJ_LICENSE_PROPERTY", "");
        defaultSilentProps.setProperty("NXJ_SERIAL_PROPERTY", "");
        defaultSilentProps.setProperty("NXJ_HOME_PROPERTY", "");
        defaultSilentProps.setProperty("NXJ_WORK_PROPERTY", "");
        defaultSilentProps.setProperty("NXJ_SETUP_MODE", "typical");
        defaultSilentProps.setProperty("NXJ_INSTALL_JBOSS", "true");
        defaultSilentProps.setProperty("NXJ_DEPLOY_CONTROL_CENTER", "false");


        // Stored as the decimal text of the JBoss choice code so the generated file can be parsed
        // back with Integer.parseInt.
        defaultCommonProps.setProperty("NXJ_APP_SERVER_CHOICE", String.valueOf(EwaveInstall.JBOSS_APPSERVER_CHOICE));
        defaultCommonProps.setProperty("NXJ_APP_SERVER_USER", "");
        defaultCommonProps.setProperty("NXJ_APP_SERVER_PASSWORD", "");
        defaultCommonProps.setProperty("NXJ_APP_SERVER_REALM", "ServerRealm");
        defaultCommonProps.setProperty("NXJ_CC_NAME", "ControlCenter");
        defaultCommonProps.setProperty("NXJ_CC_SERVER_NAME", "default");
        defaultCommonProps.setProperty("NXJ_CC_HTTP_PORT", "8088");
        defaultCommonProps.setProperty("NXJ_CC_DATA_REUSE", "false");
        defaultCommonProps.setProperty("NXJ_CC_DATA_REMOVE", "true");
        defaultCommonProps.setProperty("NXJ_ADMIN_HOST", "");
        defaultCommonProps.setProperty("NXJ_ADMIN_PORT", "");

        defaultWLProps.setProperty("NXJ_WL_INSTALL_DIR", "");
        defaultWLProps.setProperty("NXJ_WL_DOMAIN_DIR", "");
        defaultWLProps.setProperty("NXJ_WL_USE_SSL", "false");

        defaultWSProps.setProperty("NXJ_WS_INSTALL_DIR", "");
        defaultWSProps.setProperty("NXJ_WS_VIRTUAL_HOST", "");
        defaultWSProps.setProperty("NXJ_WS_SOAP_PORT", "");

        defaultOASProps.setProperty("NXJ_OAS_INSTALL_DIR", "");
        defaultOASProps.setProperty("NXJ_OAS_RMI_PORT", "");
        defaultOASProps.setProperty("NXJ_OAS_JMS_PORT", "");

        defaultJBossProps.setProperty("NXJ_JBOSS_DEFAULT_SERVICE", "true");
    }

    // Constructor

    public EwaveInstallState() {

        // Resolves the canonical host name once per instance; if the local host cannot be
        // resolved, soaHostname becomes "" instead of failing construction.
        try {
            soaHostname = InetAddress.getLocalHost().getCanonicalHostName();
        } catch (UnknownHostException e) {
            soaHostname = "";
        }

    }

    /**
     * Applies a silent-install Properties object to this state. It stops and returns false at the
     * first failed check: license, install location, work location, or, in custom mode, the app
     * server choice. It returns true once all pass.
     */
    public boolean setInstallStateProperties(Properties props) {

        // log the properties without the secrets
        Properties loggedProps = (Properties) props.clone();
        if (loggedProps.containsKey("NXJ_APP_SERVER_PASSWORD")) {
            loggedProps.setProperty("NXJ_APP_SERVER_PASSWORD", "****");
        }
        if (loggedProps.containsKey("NXJ_LICENSE_PROPERTY")) {
            loggedProps.setProperty("NXJ_LICENSE_PROPERTY", "****");
        }
        System.out.println(loggedProps.toString());
        licenseKey = props.getProperty("NXJ_LICENSE_PROPERTY");
        serialNumStr = props.getProperty("NXJ_SERIAL_PROPERTY");
        // The validator returns text, and success is recognized only by the "Number of Users:"
        // prefix; any other text is shown to the user as the error.
        String retStr = InstallUtil.validateInfoInternal(serialNumStr, licenseKey, true, this);
        System.out.println("this.licenseKey = ****" + " this.serialNumStr = " + serialNumStr +
                " retStr = " + retStr);

        if (!retStr.startsWith("Number of Users:")) {
            NoticeBox.displayError(retStr);
            return false;
        }

        // Get the credentials from the props file
        user = props.getProperty("NXJ_APP_SERVER_USER");
        passwordChars = props.getProperty("NXJ_APP_SERVER_PASSWORD").toCharArray();
        realm = props.getProperty("NXJ_APP_SERVER_REALM");
        appServerGotCredentials = true;

        // Set the Install Directory Here
        installDirectory = props.getProperty("NXJ_HOME_PROPERTY");

        // installDirectory is assigned just before this call; per
        // EwaveInstallGenericPanel.validatePanel, a panel returns its own index when validation
        // fails.
        if (PanelsCache.getPanel(PanelsCache.INSTALL_LOCATION_PANEL).validatePanel() == PanelsCache.INSTALL_LOCATION_PANEL) {
            return false;
        }

        // Set WorkDir
        UnifyWorkDir = props.getProperty("NXJ_WORK_PROPERTY");

        // Same pattern as the install location: UnifyWorkDir is set first, then the work-location
        // panel reports failure by returning its own index.
        if (PanelsCache.getPanel(PanelsCache.UNIFY_WORK_LOCATION_PANEL).validatePanel() == PanelsCache.UNIFY_WORK_LOCATION_PANEL) {
            return false;
        }

        // Set the mode
        if (props.getProperty("NXJ_SETUP_MODE").equals("typical")) {
            standardSetup = true;
        } else {
            standardSetup = false;
        }

        // Set if JBoss needs to be Configured

        configureJBoss = (props.getProperty("NXJ_INSTALL_JBOSS")).equals("true");
        if (configureJBoss)
            appServer = EwaveInstall.JBOSS_APPSERVER_CHOICE;


        // In typical mode the choice from the file is ignored, and appServer keeps JBoss or its
        // previous value.
        if (!standardSetup) {
            // only in custom mode need to do this
            String ac = props.getProperty("NXJ_APP_SERVER_CHOICE");
            try {
                appServer = Integer.parseInt(ac);
            } catch (NumberFormatException e) {
                appServer = EwaveInstall.NONE_APPSERVER_CHOICE; // reported as an invalid choice below
            }


            // WebSphere (2) cannot be handled here yet

            if (appServer == 2 || appServer < EwaveInstall.WEBLOGIC_APPSERVER_CHOICE || appServer > EwaveInstall.JBOSS_APPSERVER_CHOICE) {
                System.out.println(InstallMsg.getMessage("INVALID_APPSERVER_CHOICE", new Object[]{ac}));
                return false;
            }
        }

        // Let panels decide whether or not to do CC or not
        deployCCLater = true;

        return true;
    }

    // write install.props
    public boolean writeInstallProperties(File outfile) {
        try {
            StringBuilder fileBuf = new StringBuilder();
            fileBuf.append("#This is the properties file to run installation in silentmode\n");
            fileBuf.append("#The setup mode options: \n#typical\n#custom\n");
            fileBuf.append("#The appserver choice options:\n#");
            // Writes one "#name = code" line per map entry; line order follows the map's own
            // iteration order.
            Iterator keys = EwaveInstall.serverCodeToServerStringMap.keySet().iterator();
            while (keys.hasNext()) {
                Integer code = (Integer) keys.next();
                fileBuf.append((String) EwaveInstall.serverCodeToServerStringMap.get(code));
                fileBuf.append(" = ");
                fileBuf.append(code.toString());
                fileBuf.append("\n#");
            }
            // The loop leaves a "#" at the end of the buffer, so this text becomes a comment line;
            // the "#" that follows ends up on that same line.
            fileBuf.append("More documentation to come...");
            fileBuf.append("#\n#\n#Required properties\n");

            // Append the required Properties
            fileBuf = appendProperties(fileBuf, defaultSilentProps);

            // Append some Common Properties
            fileBuf.append("#\n#\n#Common Application server properties\n");
            fileBuf = appendProperties(fileBuf, defaultCommonProps);

            fileBuf.append("#\n#\n#JBoss Application Server Specific Properties\n");
            fileBuf = appendProperties(fileBuf, defaultJBossProps);

            // The JBoss "default" server's port settings come from the SansJASLayer instance and
            // get the "default_" prefix, for example "default_KEY=value".
            Properties defJbossProps = ControlCenterUtil.getSansJASLayerInstance().
                    getServerProperties("default");
            fileBuf.append("#JBoss Default Server Port Properties\n");
            fileBuf = appendProperties(fileBuf, defJbossProps, "default");

            // Append some weblogic Properties
            fileBuf.append("#\n#\n#WebLogic Application Server specific Properties\n");
            fileBuf = appendProperties(fileBuf, defaultWLProps);

            // Append some websphere Properties
            fileBuf.append("#\n#\n#WebSphere Application Server specific Properties\n");
            fileBuf = appendProperties(fileBuf, defaultWSProps);

            // Append some Oracle application server Properties
            fileBuf.append("#\n#\n#Oracle Application Server specific Properties\n");
            fileBuf = appendProperties(fileBuf, defaultOASProps);

            // FileWriter replaces any existing file; the finally block closes the writer even when
            // write throws, and that exception then reaches the catch below.
            BufferedWriter out = new BufferedWriter(new FileWriter(outfile));
            try {
                out.write(fileBuf.toString());
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            EwaveInstall.logit("getInstallStateProperties", e);
            return false;
        }
    }

    private StringBuilder appendProperties(StringBuilder buf, Properties props) {
        return appendProperties(buf, props, null);
    }

    /**
     * Appends one "key=value" line per key, with "servername_" in front when servername is
     * non-null. Example: servername "default", key "P", value "1" gives "default_P=1". Line order
     * follows Hashtable enumeration, not insertion order.
     */
    public StringBuilder appendProperties(StringBuilder buf, Properties props, String servername) {
        Enumeration keys = props.keys();
        String prefix = "";
        if (servername != null)
            prefix = servername + "_";

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            buf.append(prefix+ key + "=" + props.getProperty(key));
            buf.append("\n");
        }
        return buf;
    }

    /**
     * generate Summary for Installation
     */
    public void generateSummaryLogFile() {
        // Any previous summary is removed, so each call writes the file from scratch.
        if (logfile.exists())
            logfile.delete();
        // try-with-resources closes the writer on every path; an IOException is only logged, so
        // callers cannot tell that the summary failed.
        try (BufferedWriter summaryFileFW = new BufferedWriter(new FileWriter(logfile))) {
            String productName = "Unify NXJ";

            Date d = new Date();
            summaryFileFW.write(d.toString());
            summaryFileFW.newLine();

            // Precedence is designer, then interaction server, then control center; with none
            // enabled the generic product name stays.
            if (designerEnabled) {
                productName = "Unify NXJ Development";
            } else if (interactionSvrEnabled) {
                productName = "Unify NXJ Enterprise Server";
            } else if (ccEnabled) {
                productName = "Unify NXJ Control Center";
            }


            String installDir = installDirectory;
            String workDir = UnifyWorkDir;

            summaryFileFW.write("Product = ");
            summaryFileFW.write(productName);
            summaryFileFW.newLine();

            // If we have an installDir, write it out
            if (installDir != null) {
                summaryFileFW.write("Unify NXJ home directory = ");
                summaryFileFW.write(installDirectory);
                summaryFileFW.newLine();
            }

            // If we have a work dir, write it out.
            if (workDir != null) {
                summaryFileFW.write("Unify NXJ work directory = ");
                summaryFileFW.write(UnifyWorkDir);
                summaryFileFW.newLine();
            }

            // print out any JBoss stuff...
            if (configureJBoss && (!ccManagement || ccAction.equals(EwaveInstallState.ccDeploy))) {

                if (jbossService != null) {
                    StringBuilder jbMsg = new StringBuilder();
                    jbMsg.append("JBoss Server Properties for default:");
                    jbMsg.append("\n");
                    // The Windows service summary goes before the server properties, and only on
                    // Windows.
                    if (isWindows) {
                        jbMsg.append(jbossService.getSummaryString());
                        jbMsg.append("\n");
                    }
                    jbMsg.append(InstallUtil.createMessageFromMap(jbossDefaultServerProperties));
                    jbMsg.append("\n");
                    summaryFileFW.write(jbMsg.toString());
                }
            }

            // Print out SQLBase Info here

            if (repositoryDB == SQLBASE) {
                // Print out SQLBase settings

                StringBuilder buf = new StringBuilder();
                // Labels come from InstallMsg; the port label reuses the DERBY_PORT message key.
                String title = InstallMsg.getMessage("SQLBASE_CONFIG_TITLE");
                String db = InstallMsg.getMessage("SERVER_NAME");
                String port = InstallMsg.getMessage("DERBY_PORT");

                summaryFileFW.write(title);
                summaryFileFW.newLine();
                buf.append("    ").append(db).append(" ").append(sqlbaseServerName);

                summaryFileFW.write(buf.toString());
                summaryFileFW.newLine();
                //Clear the Buffer
                buf.setLength(0);

                buf.append("    ").append(port).append(" ").append(sqlbasePort);

                summaryFileFW.write(buf.toString());
                summaryFileFW.newLine();

                if (sqlbaseAsService) {
                    summaryFileFW.write("    ");
                    summaryFileFW.write(InstallMsg.getMessage("SQLBASE_AS_SERVICE"));
                    summaryFileFW.newLine();
                }
            }
            summaryFileFW.newLine();
        } catch (IOException ioe) {
            EwaveInstall.logit("", ioe);
        }
    }

    /**
     * Accepts subdirectories that contain a config.xml, except those named "examples" or
     * "petstore". As an inner class, it needs an enclosing EwaveInstallState to be created.
     */
    public class DomainDirFilter implements FilenameFilter {
        public boolean accept(File source, String name) {
            if (name.equals("examples") || name.equals("petstore"))
                return false;

            File d = new File(source, name);

            if (d.isDirectory() && new File(d, "config.xml").exists())
                return true;

            return false;
        }
    }

    /**
     * Plain concatenation with the platform separator, for example installDirectory "/opt/nxj"
     * gives "/opt/nxj/ReportServer" on Unix.
     */
    String getReportServerLocation() {
        return installDirectory + File.separator + "ReportServer";
    }

    String getReportDesignerLocation() {
        return installDirectory + File.separator + "ReportDesigner";
    }

    String getBPMLocation() {
        return installDirectory + File.separator + "BPM";
    }

    /**
     * Builds on getBPMLocation, for example "/opt/nxj/BPM/designer".
     */
    String getBPMDesignerLocation() {
        return getBPMLocation() + File.separator + "designer";
    }

    String getBPMCLILocation() {
        return getBPMLocation() + File.separator + "commandLine";
    }

    /**
     * Reads UnifyWorkDir from the static EwaveInstall.installState, not from this object, so the
     * result only matches this object's field when this is that instance.
     */
    String getControlCentersDir() {
        return EwaveInstall.installState.UnifyWorkDir + File.separator + "controlCenters";
    }

    String getJavaHome() {
        return installDirectory + File.separator + "j2sdk";
    }

    /**
     * For ccName "ControlCenter" this gives "<work>/controlCenters/ControlCenter/config".
     */
    String getControlCenterConfigDir() {
        return getControlCentersDir() + File.separator + ccName + File.separator + "config";
    }


    /**
     * Returns a fresh Properties on each call holding only the three Derby network server keys.
     */
    static Properties getDerbyProperties(boolean startNetworkServer,
                                         String host, String portNumber) {
        Properties dp = new Properties();
        dp.setProperty("derby.drda.startNetworkServer", String.valueOf(startNetworkServer)); // must be string

        dp.setProperty("derby.drda.portNumber", portNumber);
        dp.setProperty("derby.drda.host", host);

        return dp;
    }

    /**
     * Rebuilds the array with three entries in a fixed order, from the current flags. For
     * ActiveReporting and ActiveWorkflow, the second argument also requires a non-basic product.
     * ActiveSOA passes the web services flag for both booleans.
     */
    public void initializeDefaultNXJComponents() {
        defaultNXJComponents = new NXJComponent[3];
        defaultNXJComponents[0] = new NXJComponent("NXJ ActiveReporting",
                (!EwaveInstall.isBasicProduct() && IsReportWriterEnabled),
                IsReportWriterEnabled);
        defaultNXJComponents[1] = new NXJComponent("NXJ ActiveWorkflow",
                (!EwaveInstall.isBasicProduct() && IsWorkflowBPMEnabled),
                IsWorkflowBPMEnabled);
        defaultNXJComponents[2] = new NXJComponent("NXJ ActiveSOA",
                IsWebServicesEnabled,
                IsWebServicesEnabled);
    }

    /**
     * Linear search by exact name; a match returns true only if that component is both licensed
     * and selected, and an unknown name returns false.
     */
    public boolean isComponentSelected(String name) {
        NXJComponent[] comps = defaultNXJComponents;
        for (int i = 0; i < comps.length; i++) {
            if (comps[i].componentName.equals(name))
                return comps[i].isLicensed && comps[i].isSelected;
        }

        return false;
    }

    boolean isSQLBase() {
        return (repositoryDB == SQLBASE);
    }

    String getRepositoryDBName() {
        return isSQLBase() ? "SQLBase" : "Derby";
    }

}
