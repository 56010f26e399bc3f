/*
 * Drives both the product installer and the control-center management tool, depending on what
 * ControlCenterUtil.isCCManage reports. main picks the product type, fills the shared static
 * EwaveInstallState from system properties and command-line flags, and then runs one of four front
 * ends: silent, text, misc-option or GUI wizard. After that it performs either an install
 * (doInstall) or a control-center deploy, update or remove (doCCManagement). An install writes an
 * argument file, runs the platform setup program, reads its result from the log, then runs a long
 * chain of post-install steps. All state lives in static fields, so the constructor must run
 * before anything reads installState.
 */
package com.torrovo.install;

import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerRestartException;
import com.torrovo.util.BufferUtil;
import com.torrovo.util.CacheBuffer;
import com.torrovo.util.LicenseFileToJarFile;
import com.torrovo.util.RuntimeHelper;
import com.torrovo.util.UtilMsg;
import com.torrovo.util.VendorVersionInfo;
import com.torrovo.util.VersionInfo;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Holds no per-instance state apart from what the constructor sets in the static installState. The
 * instance created in main only calls the install and management steps and serves as the owner of
 * the window listener.
 */
public final class EwaveInstall {
	public static final int NXJ_VERSION = 9;

	/**
	 * Relative Windows path, resolved against the current working directory. doInstall passes its
	 * absolute form straight after the -f1 switch of setup.exe.
	 */
	private static final String NXJ_RESPONSE_FILE = ".\\nxj\\windows\\nxj.iss";

	/* CONSTANTS */
	public static final String NXJ_LOG_FILE = "nxj.log";
	/**
	 * Mutable disk-space estimate. setDiskSpaceProps fills it and copies it into
	 * installState.installDiskSpace.
	 */
	public static double NXJ_DISK_SPACE = 0;

	/**
	 * Set in getSystemProperties to an OS-specific relative path for the disk helper. It is set
	 * only when not running as the management tool.
	 */
	static String diskExePath;
	static String binDirPath;

	/* OTHER VARIABLES */
	static EwaveInstallState installState;
	/**
	 * exit shows errorMessage only when success is false, the run is not silent, and the exit code
	 * is nonzero. checkStatus is where both fields are set.
	 */
	static String errorMessage;
	static boolean success = true;
	static boolean firstTime = true;
	static JFrame currentFrame = new JFrame();
	/**
	 * Set by -silentPropsFile, -deploy, -update, -remove and -pingJboss. It suppresses every
	 * dialog and makes parseArgs and preInstallStuff report errors through the log's result
	 * section instead.
	 */
	static boolean silentMode = false;
	/**
	 * Set by -text, -nogui or -c. Panels then run through runText and a CommandBuffer instead of
	 * the Swing wizard.
	 */
	static boolean textMode = false;
	/**
	 * Only -pingJboss sets this flag. It skips the wizard, and the FINISHED case turns the run
	 * into a pure server-running probe.
	 */
	static boolean miscOptionsMode = false;
	static boolean validccManageCommand = false;
	static boolean internalDeploy = false;
	/**
	 * parseArgs clears these two flags when the props file or log file option fails. main exits
	 * with code 1 on either one, but only in the silent install path.
	 */
	static boolean isPropsOptionOK = true;
	static boolean isLogOptionOK = true;
	static boolean isHostStarted = false;
	/**
	 * main clears both flags at startup and raises each one only for the duration of doInstall or
	 * doCCManagement.
	 */
	static boolean installInProgress = false;
	static boolean deployInProgress = false;

	/**
	 * Each row pairs an executable base name with its display title. The second column is the
	 * human-readable label for the first.
	 */
	static String[][] Standard_NXJ_PROGRAMS = { { "nxjide", "Unify NXJ Developer" },
			{ "ccmanage", "Unify NXJ Control Center Management" }, { "nxjmake", "Unify NXJ Make utility" },
			{ "nxjbpmconfig", "Unify NXJ Configure ActiveWorkflow Engine" },
			{ "nxjbpmide", "Unify NXJ ActiveWorkflow Designer" }, { "nxjbpmcli", "Unify NXJ ActiveWorkflow cli" },
			{ "nxjbpmwfconv", "Unify NXJ ActiveWorkflow Converter" },
			{ "nxjreportide", "Unify NXJ ActiveReport Designer" },
			{ "nxjpropconv", "Unify NXJ ActiveReport Property Converter" },
			{ "nxjudomaker", "Unify NXJ ActiveReport UDO Maker Tool" },
			{ "nxjnameupdate", "Unify NXJ ActiveReport Name Update Tool" },
			{ "nxjcatalog", "Unify NXJ ActiveReport Catalog Tool" },
			{ "nxjdsodesigner", "Unify NXJ ActiveReport DSO Designer" },
			{ "LicenseUpdate", "Unify NXJ ActiveReport License Update Tool" },
			{ "nxjworkbench", "Unify NXJ Workbench" },
			{ "nxjwebserviceide", "Unify NXJ Web Services Designer" } };

	/**
	 * Same two-column layout as the table above, where the name and the title are identical.
	 */
	static String[][] Standard_JAVA_PROGRAMS = { { "java", "java" }, { "javac", "javac" }, { "javaw", "javaw" }, };

	/* CONSTANTS */
	static final String defaultServerName = "default";
	static final String debugServerName = "UnifyDebug";

	//
	// application server codes
	//
	static final int NONE_APPSERVER_CHOICE = 0;
	/**
	 * Code 2 is not defined. parseArgs rejects 2 and anything outside 1..5, so from the command
	 * line only 1, 3, 4 or 5 can be chosen, matching the usage text.
	 */
	static final int WEBLOGIC_APPSERVER_CHOICE = 1;
	static final int WEBSPHERE_APPSERVER_CHOICE = 3;
	static final int ORACLE_APPSERVER_CHOICE = 4;
	static final int JBOSS_APPSERVER_CHOICE = 5;

	//
	// maps the server code to the display string
	// for the server type.
	//
	public static final HashMap serverCodeToServerStringMap = new HashMap();

	static {
		// Filled when the class loads, so the InstallMsg bundle must be loadable before any static
		// member of this class is touched. Keys are Integer objects, so lookups must box the code
		// the same way.
		serverCodeToServerStringMap.put(new Integer(NONE_APPSERVER_CHOICE), InstallMsg.getMessage("NONE"));
		serverCodeToServerStringMap.put(new Integer(WEBLOGIC_APPSERVER_CHOICE), InstallMsg.getMessage("WL_SERVER"));
		serverCodeToServerStringMap.put(new Integer(WEBSPHERE_APPSERVER_CHOICE), InstallMsg.getMessage("WS_SERVER"));
		serverCodeToServerStringMap.put(new Integer(ORACLE_APPSERVER_CHOICE), InstallMsg.getMessage("OAS_SERVER"));
		serverCodeToServerStringMap.put(new Integer(JBOSS_APPSERVER_CHOICE),
				InstallMsg.getMessage("JBOSS_APPSERVER"));
	}

	//
	// maps the JAS layer class name to the server code
	//
	public static HashMap classNameToServerCodeMap;
	static {
		// Keyed by the exact fully qualified class-name string. A layer class not listed here
		// yields null on lookup.
		classNameToServerCodeMap = new HashMap();
		classNameToServerCodeMap.put("com.torrovo.nxj.jaslayer.jboss.JBossJASLayer", new Integer(JBOSS_APPSERVER_CHOICE));
		classNameToServerCodeMap.put("com.torrovo.nxj.jaslayer.wl7.WL7JASLayer", new Integer(WEBLOGIC_APPSERVER_CHOICE));
		classNameToServerCodeMap.put("com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer",
				new Integer(WEBSPHERE_APPSERVER_CHOICE));
		classNameToServerCodeMap.put("com.torrovo.nxj.jaslayer.oracle.OracleJASLayer",
				new Integer(ORACLE_APPSERVER_CHOICE));
	}

	//
	// notice box titles
	//
	static final String ERROR_TITLE = InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE");

	/**
	 * These titles are resolved once, at class initialisation, in whatever locale InstallMsg uses
	 * then.
	 */
	static final String INFO_TITLE = InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE");

	static final String WARNING_TITLE = InstallMsg.getMessage("NOTICE_BOX_WARNING_TITLE");

	static final String reportServerName = "NXJ Report Server";

	static final String reportDesignerName = "NXJ Report Designer";

	/**
	 * Each entry starts with a separator and is appended to installDirectory by upgradeNXJ. Any of
	 * these files that exists after an install is deleted; missing ones are skipped.
	 */
	private static final String removeThese[] = {
			File.separator + "lib" + File.separator + "java" + File.separator + "jaxp.jar",
			File.separator + "bin" + File.separator + "install" + File.separator + "uelicense.jar",
			File.separator + "bin" + File.separator + "nxjmodel.exe",
			File.separator + "lib" + File.separator + "uelicense.jar",
			File.separator + "lib" + File.separator + "jdbcDrivers" + File.separator + "classes12.jar",
			File.separator + "lib" + File.separator + "jdbcDrivers" + File.separator + "nls_charset12.zip",
			File.separator + "lib" + File.separator + "jdbcDrivers" + File.separator + "classes12.zip",
			File.separator + "lib" + File.separator + "jdbcDrivers" + File.separator + "jtds-0.5.jar",
			File.separator + "lib" + File.separator + "jdbcDrivers" + File.separator + "jtds-0.7.1.jar" };

	/**
	 * Makes logit echo to stdout and stack traces to stderr, and adds -d to the Windows setup
	 * command. -help sets it too, so the usage text reaches the console.
	 */
	static boolean debugFlag = false;
	static final String JBOSS_RELFILES = "JBossRelFiles.properties";
	/**
	 * Name of the release list that postInstallStuff writes from backupFiles through
	 * InstallUtil.writeReleaseList.
	 */
	static final String BACKUP_RELFILES = "BackupRelFiles.properties";

	/**
	 * Paths are relative to the install directory and use '/'. The entry "jboss" must stay last,
	 * because postInstallStuff nulls out the final slot when no jboss directory exists.
	 */
	static final String backupFiles[] = {
			"lib" + "/" + "ControlCenter.ear", 
			"ReportDesigner" + "/" + "bin" + "/" + "ConnectionPoolConfig.properties",
			"ReportDesigner" + "/" + "bin" + "/" + "jdbcdrivers.properties",
			"ReportDesigner" + "/" + "bin" + "/" + "ReportDesigner.properties",
			"ReportDesigner" + "/" + "bin" + "/" + "report.ini",
			"ReportDesigner" + "/" + "bin" + "/" + "jslc.dat", "jboss" };

	public static boolean ccCleanRemove = true;
	/**
	 * doCCManagement reads this after a failed operation. Only when it is true does it delete the
	 * control center's directory, so a directory that existed before is left in place.
	 */
	public static boolean ccDirCreated = false;

	//
	// printed for the -help option
	public static final String usage = "usage: ccmanage [ -help | -h | -? ]\n\t | [ -deploy | -update | -remove [-removeDataDir] \n\t\t-ccname {control center name} \n\t\t-appServer {1|3|4|5} [optional args]\n\t\t-ccDeployServer {default|other} ]\n\t | [-pingJboss] \n\t | [-createSilentPropsFile] \n\noptional args: \n\t-text \n\t-logfile {logfile} \n\t-host {host name} \n\t-httpPort {http port} \n\t-asVersion {Java Application server version} (x.x.x format) \n\t-installDir {dir} (WebLogic) \n\t-domainDir {dir} (WebLogic) \n\t-silentPropsFile {propfile}\n\t-userName {user} \n\t-password {password} ]\n\nappServer key:\n\t 1 - WebLogic\n\t 3 - WebSphere\n\t 4 - Oracle\n\t 5 - Jboss\n";

	// ////////////////////////////////////////////////////////////////////
	private static int existingMajorVersion = -1;
	private static int existingMinorVersion = -1;
	/**
	 * Set only on the GUI path. getCurrentPanelIdx dereferences it, so it is usable only while a
	 * Swing wizard is running.
	 */
	private static UnifyWizard currentWizard = null;
	/**
	 * The dotted PATH constants are class names for Class.forName in the running installer. The
	 * slash-separated CLASS constants are entry names looked up inside an existing install's
	 * nxjutil.jar.
	 */
	private static final String ORACLE_PRODUCT_PATH = "com.torrovo.util.productType.oracleAS.ProductType";
	private static final String ORACLE_PRODUCT_CLASS = "com/torrovo/util/productType/oracleAS/ProductType.class";
	private static final String BASIC_PRODUCT_PATH = "com.torrovo.util.productType.basic.ProductType";
	private static final String BASIC_PRODUCT_CLASS = "com/torrovo/util/productType/basic/ProductType.class";
	private static final int NONE = -1;
	private static final int STANDARD = 0;
	private static final int PROFESSIONAL = 1;
	private static final int ORACLE = 3;
	/**
	 * NONE until preInstallCheck opens nxjutil.jar in the existing home. It stays NONE when there
	 * is no prior install or its version cannot be read.
	 */
	private static int installedProduct = NONE;
	/**
	 * main switches this to PROFESSIONAL when the basic ProductType class loads. As a result,
	 * productName is indexed at 0 or 1 in the trace message.
	 */
	private static int productType = STANDARD;
	private static final String productName[] = { "Standard", "Professional", "for Oracle AS" };

	// ////////////////////////////////////////////////////////////////////

	static Properties silentProps = new Properties();

	/**
	 * Returns null for any code not in the map, such as 2.
	 */
	static final String getServerString(int code) {
		return (String) serverCodeToServerStringMap.get(new Integer(code));
	}

	/**
	 * Replaces the shared installState with a fresh one. main builds this object before
	 * getSystemProperties and parseArgs, which both write into that state.
	 */
	EwaveInstall() {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering EwaveInstall");
		installState = new EwaveInstallState();
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving EwaveInstall.");
	}

	public static boolean isOracleProduct() {
		return (productType == ORACLE);
	}

	/**
	 * True when productType is PROFESSIONAL, which happens when main found the basic ProductType
	 * class. installEclipse and configureReport return early in that case.
	 */
	public static boolean isBasicProduct() {
		return (productType == PROFESSIONAL);
	}

	public static void logit(String msg) {
		logit(msg, null);
	}

	public static void logit(Throwable ex) {
		logit("", ex);
	}

	/**
	 * Console output depends on debugFlag, but every call is still passed to MyTrace at DEBUG
	 * level, including an empty message with only an exception.
	 */
	public static void logit(String msg, Throwable ex) {
		if (debugFlag) {
			if (msg != null && msg.length() > 0)
				System.out.println(msg);
			if (ex != null)
				ex.printStackTrace();
		}
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.DEBUG, msg, ex);
	}

	/**
	 * Sizes, centres and shows the shared frame for the Swing wizard. Only main's GUI branch calls
	 * it, before the wizard is added to the frame.
	 */
	private void postInit() {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering postInit");

		// get the current Screen Resolution
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

		// Must run before WIZARD_WIDTH is read below, because the centring arithmetic depends on
		// it.
		UnifyWizard.findWizardWidth();

		// center the wizard on the screen
		int xPos = (d.width - UnifyWizard.WIZARD_WIDTH) / 2;
		// Centring example: on a 1280x1024 screen with a 600x400 wizard, xPos = (1280-600)/2 = 340
		// and yPos = (1024-400)/2 = 312.
		int yPos = (d.height - UnifyWizard.WIZARD_HEIGHT) / 2;
		// create a window so we can set the icon in the task list
		currentFrame.setResizable(false);
		// The title and icon depend on whether the management tool or the installer is running.
		String windowTitle = InstallMsg
				.getMessage(ControlCenterUtil.isCCManage() ? "CC_MANAGE_WINDOW_TITLE" : "NXJ_INSTALL_WINDOW_TITLE");
		currentFrame.setTitle(windowTitle);
		String iconFile = ControlCenterUtil.isCCManage() ? "ccenter_icon_big.gif" : "icon_big.gif";
		currentFrame.setIconImage(IconFactory.loadIcon(iconFile).getImage());

		// set the offset of the window position
		currentFrame.setLocation(xPos, yPos);

		currentFrame.setSize(UnifyWizard.WIZARD_WIDTH, UnifyWizard.WIZARD_HEIGHT);

		// set the default-close operation to be nothing
		currentFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// display it
		currentFrame.setVisible(true);

		// arrange to do our own form of clean-up on window close
		currentFrame.addWindowListener(new EwaveInstallClosure(this));
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving postInit.");
	}

	public static JFrame getCurrentFrame() {
		return currentFrame;
	}

	/**
	 * Exits the JVM through exit on every path, with 0 for success, 1 for failure or cancel, and
	 * -1 for argument errors found by parseArgs. It never simply returns.
	 */
	public static void main(String args[]) throws InstallFailedException {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering main program");
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,
				new StringBuffer("Classpath: ").append(System.getProperty("java.class.path")).toString());
		try {
			// Product detection: when the basic ProductType class is on the classpath, this is a
			// PROFESSIONAL run. A ClassNotFoundException leaves the default STANDARD.
			Class.forName(BASIC_PRODUCT_PATH);
			productType = PROFESSIONAL;
		} catch (ClassNotFoundException cnfe) {
			// do nothing. We have a Standard install.
		}
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,
				new StringBuffer("Product: Unify NXJ ").append(productName[productType]).toString());
		installInProgress = false;
		deployInProgress = false;
		try {
			UIManager.put("Button.showMnemonics", new Boolean(true));
			// Must come before getSystemProperties and parseArgs, because both write into the
			// installState this constructor creates.
			EwaveInstall ewe = new EwaveInstall();
			// set the default parser
			System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");
			System.setProperty("org.xml.sax.driver", "org.apache.xerces.parsers.SAXParser");
			// get all the required system properties
			ewe.getSystemProperties();
			// The management tool refuses to run without a valid license. The info string is
			// accepted only when it starts with "Number of Users:"; any other text is shown as the
			// error, and the process exits with 0.
			if (ControlCenterUtil.isCCManage()) {
				String info = "";
				info = InstallUtil.validateInfoInternal(installState, false);
				if (!info.startsWith("Number of Users:")) {
					NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
							InstallMsg.getMessage("LICENSE_ERROR", new Object[] {
								info
					}), JOptionPane.OK_OPTION,
							-1, null, null, null);
					System.exit(0);
				}
			}
			// parse the command line arguments
			parseArgs(args);
			// do some required prechecking before running with the install
			ewe.preInstallCheck(installState.defaultUnifyHome);
			// Blocks a PROFESSIONAL installer from running over an existing STANDARD install.
			// installedProduct was set just above by preInstallCheck.
			if (installedProduct == STANDARD && productType == PROFESSIONAL) {
				NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
						InstallMsg.getMessage("CANT_INSTALL_PROF_OVER_STD"), JOptionPane.OK_OPTION, -1, null, null,
						null);
				System.exit(0);
			}
			// Preset to FINISHED so the silent and misc-option branches, which run no wizard, fall
			// into the FINISHED case below.
			int wizardRc = UnifyWizard.WIZARD_FINISHED;
			// Silent install: settings come from the -silentPropsFile properties. Any bad -logfile
			// or -silentPropsFile option, or a rejected property set, ends the run with code 1
			// before anything is installed.
			if (silentMode && !miscOptionsMode && !ControlCenterUtil.isCCManage()) {
				PanelsCache.initPanelsCache();
				if (!isLogOptionOK || !isPropsOptionOK) {
					exit(1);
				}
				if (!installState.setInstallStateProperties(silentProps)) {
					exit(1);
				}
				// Starts the session log empty on each silent run.
				if (installState.logfile.exists())
					installState.logfile.delete();
				installState.logfile.createNewFile();
				// Unless deployment is postponed, the control center is created now and named from
				// the parsed values. A creation failure exits with 1.
				if (!installState.deployCCLater) {
					installState.currentControlCenter = ControlCenterUtil.createControlCenter(null, true);
					if (installState.currentControlCenter == null)
						exit(1);
					installState.currentControlCenter.setName(installState.ccName);
					installState.currentControlCenter.setServerName(installState.ccDeployServer);
				}
				installState.generateSummaryLogFile();
				// In silent mode the cc properties are not set by any panel,
				// so do it here.
				ControlCenterUtil.createConnectionProperties();
			} else if (textMode) {
				// Text mode always reports FINISHED, because runCommandInterpreter returns that
				// constant.
				PanelsCache.initPanelsCache();
				wizardRc = runCommandInterpreter();
			} else if (miscOptionsMode || (silentMode && ControlCenterUtil.isCCManage())) {
				// misc options or silent ccmanage, no wizard
				installState.cmdBuffer = new CommandBuffer();
			} else {
				// GUI path: the frame is shown first, then a wizard is attached and run. It starts
				// from the welcome panel, or from the management panel for the management tool.
				ewe.postInit();
				currentWizard = new UnifyWizard();
				currentFrame.getContentPane().add(currentWizard);
				PanelsCache.initPanelsCache(currentWizard);
				EwaveInstallGenericPanel startPanel = PanelsCache.getPanel(PanelsCache.WELCOME_PANEL);
				if (ControlCenterUtil.isCCManage())
					startPanel = PanelsCache.getPanel(PanelsCache.CONTROL_CENTER_MANAGE_PANEL);
				wizardRc = currentWizard.runWizard(startPanel);
			}
			switch (wizardRc) {
				case UnifyWizard.WIZARD_FINISHED:
					if (!silentMode && !textMode && !miscOptionsMode)
						currentFrame.getContentPane().remove(currentWizard);
					// -pingJboss probe: exit 0 if the configured server is running and 1
					// otherwise. A failure to create the control center is only logged; when that
					// leaves the field null, the check is skipped and the code is 1.
					if (miscOptionsMode && installState.pingJBoss) {
						// check if the jboss server is currently running, if so return 0 else return 1
						try {
							installState.currentControlCenter = ControlCenterUtil
									.createControlCenter(null , false);
						} catch (Exception ex) {
							logit("The exception from createControlCenter during pingJBoss is ", ex);
						}
						if (installState.currentControlCenter != null && installState.currentControlCenter
								.getJasObject().isServerRunning(installState.ccDeployServer))
							exit(0);
						exit(1);
					}
					// Both branches restart any server that InstallUtil stopped during the
					// operation, once the work is done.
					if (ControlCenterUtil.isCCManage()) {
						// do deploy
						deployInProgress = true;
						ewe.doCCManagement();
						//
						// restart jboss if we needed to shut it down
						//
						InstallUtil.restartStoppedJBossServers();
						deployInProgress = false;
					} else {
						// do install
						installInProgress = true;
						ewe.doInstall();
						//
						// restart any JBoss installations we had stopped.
						//
						InstallUtil.restartStoppedJBossServers();
						//
						File combinedLog = new File(new StringBuffer().append(installState.installDirectory)
								.append(File.separator).append("setuplog.txt").toString());
						if (!combinedLog.exists())
							combinedLog.createNewFile();
						if (InstallUtil.appendFile(combinedLog, installState.logfile)) { // successfully added
																							// log
							// delete the installed one if not silent
							if (!silentMode)
								(installState.logfile).delete();
						}
						installState.logfile = combinedLog;
					}
					break;
				// exit calls System.exit, so it never returns. That is why CANCELED needs no break
				// before EXITED.
				case UnifyWizard.WIZARD_CANCELED:
					exit(1);
				case UnifyWizard.WIZARD_EXITED:
					exit(0);
					break;
			}
			// Looks for the warning section in the final log. A hit forces the report panel
			// instead of the plain finish panel.
			installState.warningsOccured = InstallUtil.getValues(InstallMsg.getMessage("WARNING_SECTION_NAME"),
					(installState.logfile).toString());
			if (!silentMode && !miscOptionsMode) {
				EwaveInstallGenericPanel repPanel = null;
				int panelIdx = PanelsCache.FINISH_PANEL;
				// Panel choice: warnings, or configureJBoss with a non-empty backup list, show
				// PRE_FINISH. Otherwise a Windows run that needs a reboot shows REBOOT. Any other
				// case shows FINISH.
				if (installState.warningsOccured ||
						(installState.configureJBoss && installState.backupFilesBuffer.length() > 0)) {
					// Show the report dialog
					panelIdx = PanelsCache.PRE_FINISH_PANEL;
				} else if (installState.isWindows && installState.rebootRequired) {
					panelIdx = PanelsCache.REBOOT_PANEL;
				}
				// Stays EXITED in text mode, so the log viewer and IDE launch below run only when
				// the Swing finish panel returns FINISHED.
				int newRc = UnifyWizard.WIZARD_EXITED;
				if (textMode) {
					PanelsCache.getPanel(panelIdx).runText();
				} else {
					// A fresh wizard holding only the chosen panel replaces the one used for the
					// install.
					currentFrame.getContentPane().remove(currentWizard);
					currentWizard = new UnifyWizard();
					currentFrame.getContentPane().add(currentWizard);
					PanelsCache.initPanelsCache(currentWizard);
					repPanel = PanelsCache.getPanel(panelIdx);
					currentWizard.addPanel(repPanel);
					newRc = currentWizard.runWizard(repPanel);
					currentFrame.getContentPane().remove(currentWizard);
				}
				if (newRc == UnifyWizard.WIZARD_FINISHED) {
					final int CONFIGURE_NONE = 0;
					final int CONFIGURE_NO_SU = 1;
					final int CONFIGURE_USE_SU = 2;
					Vector viewerCmd = null;
					int configureAction = CONFIGURE_NONE;
					Process process = null;
					// ViewLog or other programs
					String installDir = installState.installDirectory;
					String logViewer = installState.browser;
					// The literal "Undefined" from unify.browser means no viewer, the same as a
					// missing property.
					if ("Undefined".equals(logViewer)) {
						logViewer = null;
					}
					if (logViewer != null) {
						// On non-Windows runs with viewLog set, a viewer path containing this
						// substring is launched as the real user. With unify.install.realUserID
						// set, the command becomes su <user> -c <viewer>; otherwise it is the
						// viewer alone. Every other viewer is launched directly as one command
						// string.
						if (!installState.isWindows && installState.viewLog
								&& logViewer.indexOf("netscape") != -1) {
							configureAction = CONFIGURE_USE_SU;
							// to invoke netscape as the user
							String userId = System.getProperty("unify.install.realUserID");
							if (userId != null) {
								viewerCmd = new Vector(6);
								viewerCmd.addElement("su");
								viewerCmd.addElement(userId);
								viewerCmd.addElement("-c");
								viewerCmd.addElement(logViewer);
							} else {
								viewerCmd = new Vector(3);
								viewerCmd.addElement(logViewer);
							}
						} else {
							configureAction = CONFIGURE_NO_SU;
						}
					} else {
						configureAction = CONFIGURE_NONE;
					}
					// The su form gets the log as a file: URL element. Other viewers run as
					// "viewer logfile" with the install directory as working directory. Asking to
					// view the log without a viewer only shows a notice.
					if (installState.viewLog) {
						if (logViewer != null) {
							if (configureAction == CONFIGURE_USE_SU) {
								viewerCmd.addElement(new StringBuffer("file:")
										.append(installState.logfile.getAbsolutePath()).toString());
							} else {
								String cmd = new StringBuffer(logViewer).append(' ')
										.append(installState.logfile).toString();
								process = Runtime.getRuntime().exec(cmd, null, new File(installDir));
							}
						} else {
							NoticeBox.display(currentFrame, InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"),
									InstallMsg.getMessage("EWAVE_INSTALL_ERROR_4"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
									null, null);
						}
					}
					// Run IDE
					if (installState.runIDE) {
						// Launches bin/nxjworkbench from the install directory, independent of the
						// viewer choice.
						String cmd = new StringBuffer().append(installState.installDirectory).append(File.separator)
								.append("bin").append(File.separator).append("nxjworkbench").toString();
						process = Runtime.getRuntime().exec(cmd, null, new File(installState.installDirectory));
					}
					if (configureAction == CONFIGURE_USE_SU) {
						final String[] cmdArray = new String[viewerCmd.size()];
						viewerCmd.toArray(cmdArray);
						// su -c takes the command as one argument, so elements from index 3 on are
						// joined with spaces. Example: [su, user, -c, viewer, file:/t/log] becomes
						// [su, user, -c, "viewer file:/t/log "], with a trailing space.
						if (cmdArray[0].equals("su")) {
							String[] newCmdArray = new String[4];
							StringBuffer sb = new StringBuffer(100);
							for (int ii = 3; ii < cmdArray.length; ii++) {
								sb.append(cmdArray[ii]).append(' ');
							}
							newCmdArray[0] = cmdArray[0];
							newCmdArray[1] = cmdArray[1];
							newCmdArray[2] = cmdArray[2];
							newCmdArray[3] = sb.toString();
							process = Runtime.getRuntime().exec(newCmdArray);
						} else {
							process = Runtime.getRuntime().exec(cmdArray);
						}
						process.getInputStream();
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are logged, shown unless silent, and end the run with code 1. Other
			// Throwables are shown through a plain notice built from toString.
			logit(e);
			if (!silentMode) {
				NoticeBox.displayException(e);
			}
			logit("Got exception in main.", e);
			exit(1);
		} catch (Throwable t) {
			logit("", t);
			if (!silentMode)
				NoticeBox.display(currentFrame, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"), t.toString(),
						JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
						null, null, null);
			logit("Got exception in main.", t);
			exit(1);
		}
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving main.");
		// Normal completion, reached after the finish panel and any launches.
		exit(0);
	}

	//
	// get the Current Wizard Panel's Index (for help)...
	static int getCurrentPanelIdx() {
		return (currentWizard.getCurrentPanel()).getPanelIdx();
	}

	/**
	 * Walks the arguments in order. Options that take a value advance i, and a missing value
	 * records an error and stops parsing with break. Unrecognised arguments fall through every
	 * branch and are ignored. Messages accumulate in argumentError, while returnCode keeps only
	 * the latest code.
	 */
	private static void parseArgs(String[] args) throws Exception {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering parseArgs");
		String argumentError = "";
		String returnCode = "";
		String hostName = "";
		for (int i = 0; i < args.length; i++) {
			String key = args[i];
			if (key.equals("-h") || key.equals("-?") || key.equals("-help")) {
				// Setting debugFlag first is what makes logit print the usage text to stdout
				// before exiting with 0.
				debugFlag = true;
				logit(usage);
				exit(0);
			} else if (key.startsWith("-osmin")) {
				String minChar = key.substring(6);
				int osminValue = 0;
				if (minChar.length() == 1) {
					char valChar = minChar.charAt(0);
					if (valChar >= 'A' && valChar <= 'Z') {
						osminValue = valChar - 'A';
					}
				}
				MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,
						new StringBuffer().append("setting installState.osminValue to ").append(osminValue).toString());
				installState.osminValue = osminValue;
			} else if (key.equals("-pingJboss")) {
				silentMode = true;
				installState.pingJBoss = true;
				miscOptionsMode = true;
				installState.appServer = JBOSS_APPSERVER_CHOICE;
			} else if (key.equals("-debug")) {
				debugFlag = true;
			} else if (key.equals("-internal")) {
				internalDeploy = true;
			} else if (key.equals("-createSilentPropsFile")) {
				System.setProperty("unify.home", new StringBuffer().append(installState.tempDir)
						.append(File.separator).append("NXJDummyHome").toString());
				System.setProperty("unify.work", new StringBuffer().append(installState.tempDir)
						.append(File.separator).append("NXJDummyHome").append(File.separator).append("work").toString());
				File propsFile = new File("nxjInstall.properties");
				if (installState.writeInstallProperties(propsFile))
					exit(0);
				else
					exit(1);
			} else if (key.equals("-silentPropsFile")) {
				silentMode = true;
				i++;
				if (i >= args.length) {
					argumentError += InstallMsg.getMessage("EWAVE_INSTALL_MISSING_ARG", new Object[] {
							key
					}) + "\n";
					isPropsOptionOK = false;
					returnCode = Integer.toString(InstallUtil.MISSING_ARG_CODE);
					break;
				}
				File f = new File(args[i]);
				if (f.exists()) {
					try {
						FileInputStream fis = new FileInputStream(f);
						silentProps.load(fis);
						fis.close();
					} catch (IOException ex) {
						argumentError += InstallMsg.getMessage("EWAVE_INSTALL_LOAD_FAILED", new Object[] {
								args[i]
						}) + "\n";
						isPropsOptionOK = false;
						returnCode = Integer.toString(InstallUtil.LOAD_FAILED_CODE);
					}
				} else { // file doesnt exist.
					argumentError += InstallMsg.getMessage("EWAVE_INSTALL_INVALID_PROPS", new Object[] {
							args[i]
					}) + "\n";
					isPropsOptionOK = false;
					returnCode = Integer.toString(InstallUtil.FILE_NOTEXIST_CODE);
				}
				if (!isPropsOptionOK)
					break;
			} else if (key.equals("-text") || key.equals("-nogui") || key.equals("-c")) {
				textMode = true;
			} else if (key.equalsIgnoreCase("-logfile")) {
				i++;
				if (i < args.length) {
					File f = new File(args[i]);
					if (!f.exists()) {
						try {
							f.createNewFile();
						} catch (IOException ex) {
							argumentError += InstallMsg.getMessage("EWAVE_INSTALL_CREATE_FAILED", new Object[] {
									args[i]
							}) + "\n";
							isLogOptionOK = false;
							returnCode = Integer.toString(InstallUtil.CREATE_FAILED_CODE);
							continue;
						}
					}
					installState.logfile = f;
				} else {
					argumentError += InstallMsg.getMessage("EWAVE_INSTALL_MISSING_ARG", new Object[] {
							key
					}) + "\n";
					isLogOptionOK = false;
					returnCode = Integer.toString(InstallUtil.MISSING_ARG_CODE);
				}
			} else if (key.equalsIgnoreCase("-deploy")) {
				silentMode = true;
				installState.ccManagement = true;
				installState.ccAction = "deploy";
			} else if (key.equalsIgnoreCase("-update")) {
				silentMode = true;
				installState.ccManagement = true;
				installState.ccAction = "update";
			} else if (key.equalsIgnoreCase("-remove")) {
				silentMode = true;
				installState.ccManagement = true;
				installState.ccAction = "remove";
			} else if (key.equalsIgnoreCase("-removeDataDir")) {
				installState.ccRemoveData = true;
			} else if (key.equalsIgnoreCase("-appServer")) {
				// Only 1, 3, 4 and 5 are accepted. "-appServer 2" or "-appServer 9" records
				// INVALID_APPSERVER_CODE, while a non-number such as "-appServer x" records
				// MISSING_ARG_CODE. Each of these stops parsing.
				i++;
				if (i >= args.length) {
					argumentError += InstallMsg.getMessage("EWAVE_INSTALL_MISSING_ARG", new Object[] {
							key
					}) + "\n";
					returnCode = Integer.toString(InstallUtil.MISSING_ARG_CODE);
					break;
				}
				try {
					int tmp = Integer.parseInt(args[i]);
					if (tmp == 2 || tmp < WEBLOGIC_APPSERVER_CHOICE
							|| tmp > JBOSS_APPSERVER_CHOICE) {
						argumentError += InstallMsg.getMessage("INVALID_APPSERVER_CHOICE", new Object[] {
								key
						}) + "\n";
						returnCode = Integer.toString(InstallUtil.INVALID_APPSERVER_CODE);
						break;
					} else {
						installState.appServer = tmp;
					}
				} catch (NumberFormatException nfe) {
					argumentError += InstallMsg.getMessage("EWAVE_INSTALL_MISSING_ARG", new Object[] {
							args[i], key
					}) + "\n";
					returnCode = Integer.toString(InstallUtil.MISSING_ARG_CODE);
					break;
				}
			} else if (key.equalsIgnoreCase("-ccname")) {
				i++;
				if (i >= args.length) {
					argumentError += InstallMsg.getMessage("EWAVE_INSTALL_MISSING_ARG", new Object[] {
							key
					}) + "\n";
					returnCode = Integer.toString(InstallUtil.MISSING_ARG_CODE);
					break;
				} else {
					installState.ccName = args[i];
				}
			} else if (key.equalsIgnoreCase("-ccDeployServer")) {
				i++;
				if (i >= args.length) {
					argumentError += InstallMsg.getMessage("EWAVE_INSTALL_MISSING_ARG", new Object[] {
							key
					}) + "\n";
					returnCode = Integer.toString(InstallUtil.MISSING_ARG_CODE);
					break;
				} else {
					installState.ccDeployServer = args[i];
				}
			} else if (key.equalsIgnoreCase("-host")) {
				i++;
				if (i >= args.length) {
					argumentError += InstallMsg.getMessage("EWAVE_INSTALL_MISSING_ARG", new Object[] {
							key
					}) + "\n";
					returnCode = Integer.toString(InstallUtil.MISSING_ARG_CODE);
					break;
				} else {
					hostName = args[i];
				}
			} else if (key.equalsIgnoreCase("-httpPort")) {
				i++;
				if (i >= args.length) {
					argumentError += InstallMsg.getMessage("EWAVE_INSTALL_MISSING_ARG", new Object[] {
							key
					}) + "\n";
					returnCode = Integer.toString(InstallUtil.MISSING_ARG_CODE);
					break;
				} else {
					installState.httpPort = args[i];
				}
			} else if (key.equalsIgnoreCase("-asVersion")) {
				i++;
				if (i >= args.length) {
					argumentError += InstallMsg.getMessage("EWAVE_INSTALL_MISSING_ARG", new Object[] {
							key
					}) + "\n";
					returnCode = Integer.toString(InstallUtil.MISSING_ARG_CODE);
					break;
				} else {
					// The value is handed unchecked to VendorVersionInfo, and the usage text asks
					// for x.x.x format.
					installState.jasVendorVersion = new VendorVersionInfo(args[i]);
				}
			} else if (key.equalsIgnoreCase("-installDir")) {
				i++;
				if (i >= args.length) {
					argumentError += InstallMsg.getMessage("EWAVE_INSTALL_MISSING_ARG", new Object[] {
							key
					}) + "\n";
					returnCode = Integer.toString(InstallUtil.MISSING_ARG_CODE);
					break;
				} else {
					installState.wlInstallDir = args[i];
				}
			} else if (key.equalsIgnoreCase("-domainDir")) {
				i++;
				if (i >= args.length) {
					argumentError += InstallMsg.getMessage("EWAVE_INSTALL_MISSING_ARG", new Object[] {
							key
					}) + "\n";
					returnCode = Integer.toString(InstallUtil.MISSING_ARG_CODE);
					break;
				} else {
					installState.wlDomainDir = args[i];
				}
			} else if (key.equalsIgnoreCase("-userName")) {
				i++;
				if (i >= args.length) {
					argumentError += InstallMsg.getMessage("EWAVE_INSTALL_MISSING_ARG", new Object[] {
							key
					}) + "\n";
					returnCode = Integer.toString(InstallUtil.MISSING_ARG_CODE);
					break;
				} else {
					installState.user = args[i];
				}
			} else if (key.equalsIgnoreCase("-password")) {
				i++;
				if (i >= args.length) {
					argumentError += InstallMsg.getMessage("EWAVE_INSTALL_MISSING_ARG", new Object[] {
							key
					}) + "\n";
					returnCode = Integer.toString(InstallUtil.MISSING_ARG_CODE);
					break;
				} else {
					// Kept as a char array. Supplying this option also marks the credentials as
					// given.
					installState.passwordChars = args[i].toCharArray();
					installState.appServerGotCredentials = true;
				}
			}
		}
		// For WEBLOGIC, -host and -httpPort become the admin host and port. For every other
		// server, a missing -ccDeployServer falls back to defaultServerName.
		if (installState.appServer == WEBLOGIC_APPSERVER_CHOICE) {
			installState.adminHost = hostName;
			installState.adminPort = installState.httpPort;
		} else {
			if (installState.ccDeployServer == null) {
				installState.ccDeployServer = defaultServerName;
			}
		}
		// With the file options fine but some other error recorded, the result section is written
		// to the log and the process exits with -1. When a file option failed, the section is
		// written and control returns, leaving main to exit in the silent path.
		if (isLogOptionOK && isPropsOptionOK) {
			if (!returnCode.equals("")) {
				InstallUtil.replaceResultSection("ResponseResult", "ResultCode", returnCode, argumentError,
						installState.logfile.toString());
				exit(-1);
			}
			MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving parseArgs.");
			return;
		}
		InstallUtil.replaceResultSection("ResponseResult", "ResultCode", returnCode, argumentError,
				installState.logfile.toString());
	}

	/**
	 * Runs the whole text dialogue from the first panel's runText. The result is always reported
	 * as FINISHED.
	 */
	private static int runCommandInterpreter() throws Exception {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runCommandInterpreter");
		installState.cmdBuffer = new CommandBuffer();
		int initialPanel = PanelsCache.WELCOME_PANEL;
		if (ControlCenterUtil.isCCManage()) {
			initialPanel = PanelsCache.CONTROL_CENTER_MANAGE_PANEL;
		}
		PanelsCache.getPanel(initialPanel).runText();
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving runCommandInterpreter.");
		return (UnifyWizard.WIZARD_FINISHED);
	}

	/**
	 * Every exit path in this class goes through here. The pending error dialog appears only when
	 * success is false, the run is not silent, and rc is nonzero.
	 */
	public static void exit(int rc) {
		if (!success && !silentMode && rc != 0) {
			NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"), errorMessage,
					JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
		}
		System.exit(rc);
	}

	/**
	 * Get the System Properties that we need to perform the NXJ Install
	 */
	void getSystemProperties() throws InstallFailedException {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering getSystemProperties");
		// With os.name null, every platform flag keeps its current value. isLinux is tested only
		// for non-Windows names, while isWin2K and isWin98 depend only on the name ending in
		// "2000" or "98".
		String osname = System.getProperty("os.name");
		if (osname != null) {
			if (osname.startsWith("Windows")) {
				installState.isWindows = true;
			} else {
				installState.isWindows = false;
				if (osname.startsWith("Linux")) {
					installState.isLinux = true;
				}
			}
			if (osname.endsWith("2000")) {
				installState.isWin2K = true;
			} else {
				installState.isWin2K = false;
			}
			if (osname.endsWith("98")) {
				installState.isWin98 = true;
			} else {
				installState.isWin98 = false;
			}
		}
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, new StringBuffer().append("os.name property = ").append(osname).toString());
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,
				new StringBuffer().append("isWindows = ").append(installState.isWindows).toString());
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,
				new StringBuffer().append("isWin2K= ").append(installState.isWin2K).toString());
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,
				new StringBuffer().append("isWin98 = ").append(installState.isWin98).toString());
		String ccDeploy = System.getProperty("ccDeploy");
		// Only the exact text "true" turns on control-center management here. getCCProps sets it
		// again for the management tool.
		if (ccDeploy != null && ccDeploy.equals("true")) {
			installState.ccManagement = true;
		} else {
			installState.ccManagement = false;
		}
		// keep a copy of the unify.home & unify.work
		// system properties
		installState.defaultUnifyHome = System.getProperty("unify.home");
		// The raw homes are saved before parseArgs can override the system properties.
		// preInstallCheck reads defaultUnifyHome to find an existing install.
		installState.defaultUnifyWork = System.getProperty("unify.work");
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, new StringBuffer().append("unifyhome=")
				.append(installState.installDirectory).append("\n").append("unifywork=")
				.append(installState.UnifyWorkDir).append("\n").toString());
		// tempdir arrives with '/' separators, so on Windows they are converted to backslashes.
		installState.tempDir = System.getProperty("tempdir");
		// The path is passed in with '/' as the separator, Windows needs '\'
		if (installState.isWindows && installState.tempDir != null)
			installState.tempDir = installState.tempDir.replace('/', File.separatorChar);
		// Management tool: paths come from getCCProps, and any old ccmanage.log in the work
		// directory is deleted. The repository is SQLBASE when a SQLBase directory holding one of
		// the two server binaries exists under the install directory.
		if (ControlCenterUtil.isCCManage()) {
			getCCProps();
			String logFileName = new StringBuffer().append(installState.UnifyWorkDir).append(File.separator)
					.append("ccmanage.log").toString();
			installState.logfile = new File(logFileName);
			if (installState.logfile.exists())
				installState.logfile.delete();
			if (installState.isWindows || installState.isLinux) {
				File sqlBaseDir = new File(
						new StringBuffer().append(installState.installDirectory).append(File.separator)
								.append("SQLBase").toString());
				if (sqlBaseDir.exists()
						&& (new File(sqlBaseDir, "dbntsrv.exe").exists() || new File(sqlBaseDir, "dblxsrv").exists())) {
					installState.repositoryDB = EwaveInstallState.SQLBASE;
				}
			}
		} else {
			// Installer: the session log is installLog.txt in tempDir. SQLBASE is chosen when
			// SBUtil finds the install media under installRoot, in "Linux/install" on Linux and
			// "install" otherwise.
			installState.logfile = new File(new StringBuffer().append(installState.tempDir).append(File.separator)
					.append("installLog.txt").toString());
			if (installState.isWindows || installState.isLinux) {
				String sqlBaseDir = installState.isLinux ? "Linux/install" : "install";
				if (SBUtil.isAvailable(
						new StringBuffer().append(EwaveInstallState.installRoot).append(File.separator).append(sqlBaseDir)
								.toString())) {
					installState.repositoryDB = EwaveInstallState.SQLBASE;
				}
			}
		}
		installState.browser = System.getProperty("unify.browser");
		// get the current host name
		try {
			// Lowercased host name. If lookup fails, the message text stands in for it.
			installState.currentHostName = InetAddress.getLocalHost().getHostName().toLowerCase();
		} catch (Exception ex) {
			installState.currentHostName = InstallMsg.getMessage("EWAVE_INSTALL_CANT_FIND_HOST");
		}
		// if we're not managing a cc then
		if (!ControlCenterUtil.isCCManage()) {
			// We need disk space estimate
			if (!installState.isWindows) {
				String osName = System.getProperty("os.name");
				diskExePath = osName + "/install/disk";
			} else {
				diskExePath = ".\\install\\disk.exe";
			}
			// Disk space, then the trial key, then the default key. Only a failure to read
			// release.properties aborts here.
			setDiskSpaceProps();
			// read trial key and license key
			setTrialKey();
			InstallUtil.setDefaultKey();
		}
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving getSystemProperties.");
	}

	/**
	 * Expects the unify.home and unify.work system properties to be set, because replace is called
	 * on them directly. The java.io.tmpdir value must not be empty, because its last character is
	 * read.
	 */
	private void getCCProps() throws InstallFailedException {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering getCCProps");
		installState.ccManagement = true;
		installState.installDirectory = System.getProperty("unify.home");
		installState.UnifyWorkDir = System.getProperty("unify.work");
		installState.installDirectory = installState.installDirectory.replace('\\', File.separatorChar);
		installState.UnifyWorkDir = installState.UnifyWorkDir.replace('\\', File.separatorChar);
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, new StringBuffer().append("unifyhome=")
				.append(installState.installDirectory).append("\n").append("unifywork=")
				.append(installState.UnifyWorkDir).append("\n").toString());
		String tmpdir = System.getProperty("java.io.tmpdir");
		int lastCharPos = tmpdir.length() - 1;
		char lastChar = tmpdir.charAt(lastCharPos);
		// Drops one trailing separator, so "C:\Temp\" becomes "C:\Temp". On Windows, forward
		// slashes are then converted.
		if (lastChar == '/' || lastChar == '\\')
			tmpdir = tmpdir.substring(0, lastCharPos);
		if (installState.isWindows)
			tmpdir = tmpdir.replace('/', File.separatorChar);
		installState.tempDir = tmpdir;
		try {
			installState.currentHostName = InetAddress.getLocalHost().getHostName().toLowerCase();
		} catch (Exception ex) {
			installState.currentHostName = InstallMsg.getMessage("EWAVE_INSTALL_CANT_FIND_HOST");
		}
		// External security provider is on only when nxj.external is exactly "true".
		installState.useExternalSecurityProvider = "true".equals(System.getProperty("nxj.external"));
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving getCCProps.");
	}

	/**
	 * Reads install/release.properties relative to the working directory, and any load failure
	 * becomes InstallFailedException. A missing key yields "", and parseDouble then throws
	 * NumberFormatException.
	 */
	private void setDiskSpaceProps() throws InstallFailedException {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering setDiskSpaceProps");
		Properties releaseProperties = new Properties();
		File releaseFile = new File("./install/release.properties");
		try {
			FileInputStream inStream = new FileInputStream(releaseFile);
			releaseProperties.load(inStream);
			inStream.close();
		} catch (Exception ex) {
			throw new InstallFailedException(InstallMsg.getMessage("EWAVE_INSTALL_ERROR_6"));
		}
		if (!installState.isWindows) {
			String nxjDiskSpace = releaseProperties.getProperty("UNIX_NXJ_DISK_SPACE", "");
			// On Unix the value is added to the running total. On Windows the total is replaced by
			// 3 plus the value, so a WIN value of "250" gives 253.
			NXJ_DISK_SPACE += Double.parseDouble(nxjDiskSpace);
		} else {
			NXJ_DISK_SPACE = 3 + Double.parseDouble(releaseProperties.getProperty("WIN_NXJ_DISK_SPACE", ""));
		}
		installState.installDiskSpace = NXJ_DISK_SPACE;
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving setDiskSpaceProps.");
	}

	/**
	 * install/demo holds the trial serial on its first line and the key on its second. A missing
	 * or unreadable file returns quietly and leaves both fields as they were.
	 */
	private void setTrialKey() throws InstallFailedException {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering setTrialKey");
		try {
			FileInputStream inStream = new FileInputStream("./install/demo");
			BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
			installState.trialSerial = reader.readLine();
			installState.trialKey = reader.readLine();
			inStream.close();
		} catch (Exception ex) {
			// Case where license does not exist
			MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "license key file doesn't exist.");
			return;
		}
		// if trial key is blank, remove the serial number too
		if (installState.trialKey == null || installState.trialKey.equals(""))
			installState.trialSerial = "";
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving setTrialKey.");
	}

	/**
	 * The platform setup program does the file installation. This method wraps it with
	 * preInstallStuff before and postInstallStuff after, and checkStatus in between, which returns
	 * only when the setup result is success.
	 */
	public void doInstall() throws InstallFailedException, IOException, JASLayerException, InterruptedException {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering doInstall");
		EwaveInstallState installState = EwaveInstall.installState;
		String tempDir = EwaveInstall.installState.tempDir;
		String installRoot = EwaveInstallState.installRoot;
		// The version read from installRoot is passed to the Windows setup as U_VERSION.
		String versionNum = VersionInfo.getVersionFromFileAt(2, installRoot);
		StringBuffer cmdBuff = new StringBuffer();
		if (installState.isWindows) {
			// The Windows argument file is a single line of KEY;VALUE pairs all joined by ';'. An
			// example is "U_HOME;C:\app;U_INSTALL_ROOT;D:\media;...". The file is deleted when the
			// JVM exits.
			File responseFile = File.createTempFile("nxj", null);
			FileWriter writer = new FileWriter(responseFile);
			cmdBuff.append("U_HOME;").append(installState.installDirectory);
			cmdBuff.append(";U_INSTALL_ROOT;").append(installRoot);
			cmdBuff.append(";U_WORK;").append(installState.UnifyWorkDir);
			cmdBuff.append(";U_INSTALL_JBOSS;").append((installState.configureJBoss) ? "TRUE" : "FALSE");
			cmdBuff.append(";U_JAVA_HOME;").append(System.getProperty("javahome"));
			cmdBuff.append(";U_WEBSPHERE;").append((installState.appServer == WEBSPHERE_APPSERVER_CHOICE) ? "TRUE" : "FALSE");
			cmdBuff.append(";U_CC_NAME;").append(installState.ccName);
			cmdBuff.append(";USER_HOME;").append(System.getProperty("user.home"));
			cmdBuff.append(";U_VERSION;").append(versionNum);
			cmdBuff.append(";U_LOG;").append(tempDir).append(File.separator).append(NXJ_LOG_FILE);
			cmdBuff.append(";U_COMPOSER;").append(installState.isComposerEnabled ? "TRUE" : "FALSE");

			// The SBSERVER and SBSERVICE pairs are added only when the SQLBase repository is
			// selected.
			if (installState.isSQLBase()) {
				cmdBuff.append(";SBSERVER;").append(installState.sqlbaseServerName);
				cmdBuff.append(";SBSERVICE;").append(installState.sqlbaseAsService ? "TRUE" : "FALSE");
			}
			writer.write(cmdBuff.toString());
			writer.close();
			responseFile.deleteOnExit();
			cmdBuff.setLength(0);
			cmdBuff.append(".\\nxj\\windows\\setup.exe");
			cmdBuff.append(" ARGFILE;");
			cmdBuff.append(responseFile.getAbsolutePath());
			// -f1 and -f2 are followed directly by a path with no space. checkStatus depends on
			// "-f2<log>" being the last text in the command.
			cmdBuff.append(debugFlag ? " -d -SMS -s -f1" : " -SMS -s -f1");
			cmdBuff.append(new File(NXJ_RESPONSE_FILE).getAbsolutePath());
			cmdBuff.append(" -f2");
			cmdBuff.append(tempDir).append(File.separator).append(NXJ_LOG_FILE);
		} else {
			cmdBuff.append("./install/nxj.sh");
			cmdBuff.append(" -U_HOME ").append(installState.installDirectory);
			cmdBuff.append(" -U_WORK ").append(installState.UnifyWorkDir);
			cmdBuff.append(" -U_JAVA_HOME ").append(System.getProperty("javahome"));
			// On Unix the log path must come last and contain no spaces, because checkStatus takes
			// the text after the final space as the log file name.
			cmdBuff.append(" -log ").append(tempDir).append(File.separator).append(NXJ_LOG_FILE);
		}
		String cmd = cmdBuff.toString();
		ProgressDialog pd = null;
		try {
			// The progress dialog runs on its own thread. The frame is hidden and reshown so the
			// newly added dialog is laid out.
			if (!silentMode && !textMode) {
				pd = new ProgressDialog(null);
				currentFrame.setVisible(false);
				currentFrame.getContentPane().add(pd);
				currentFrame.setVisible(true);
				new Thread(pd).start();
			}
			// preInstallStuff can end the process itself when the backup or a required removal
			// fails.
			preInstallStuff(pd);
			if (textMode) {
				installState.cmdBuffer.writeMsg("PROGRESS_DIALOG_LABEL");
			}
			// On Unix the payload zip and the tutorial projects are unpacked before nxj.sh runs.
			// On Windows, postInstallStuff extracts the tutorials after setup.
			if (!installState.isWindows) {
				File archive = new File(installRoot + "/nxj/unix/nxj.zip");
				InstallUtil.extractZipFile(archive, installState.installDirectory);
				// Unzip and add folders to NXJ tutorials project
				extractTutorials();
			}
			// Waits for the setup program to finish before reading its log.
			Process process = Runtime.getRuntime().exec(cmd);
			process.waitFor();
			checkStatus(cmd);
		} catch (Exception e) {
			// On any failure here the license backup is restored, the backup files are deleted,
			// the error is shown and the process exits with 1.
			logit(e);
			if (!silentMode && !textMode) {
				pd.stop();
				currentFrame.getContentPane().remove(pd);
			}
			rollBackChanges();
			deleteBackupFiles();
			NoticeBox.displayException(ERROR_TITLE, InstallMsg.getMessage("EWAVE_INSTALL_ERROR_7"), e);
			exit(1);
		}
		// Outside the try, so exceptions from post-install steps propagate to main's handler
		// instead of triggering the rollback above.
		postInstallStuff(pd);
		if (!silentMode && !textMode) {
			pd.stop();
			currentFrame.getContentPane().remove(pd);
		}
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving doInstall.");
	}

	/**
	 * Each archive is unpacked only when its target project directory does not exist yet, so
	 * existing user projects are left untouched. Extraction IOExceptions are ignored.
	 */
	private void extractTutorials() {
		try {
			String tutorialsPath = installState.UnifyWorkDir + "/projects/tutorials";
			File tutorialsDir = new File(tutorialsPath);
			File tutorialsZip = new File(installState.installDirectory + "/lib/tutorials.jar");
			if (!tutorialsDir.exists() && tutorialsZip.exists()) {
				InstallUtil.extractZipFile(tutorialsZip, tutorialsDir);
			}
			String examplesPath = installState.UnifyWorkDir + "/projects/examples";
			File examplesDir = new File(examplesPath);
			File examplesZip = new File(installState.installDirectory + "/lib/examples.jar");
			if (!examplesDir.exists() && examplesZip.exists()) {
				InstallUtil.extractZipFile(examplesZip, examplesDir);
			}
		} catch (IOException ex) {
			// do nothing.
		}
	}

	// deploys, removes or updates a control center
	private void doCCManagement() throws InstallFailedException, IOException {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering doDeploy");
		// In silent mode a deploy builds a new control center named from the arguments. Update and
		// remove look up the existing one by ccName. A missing name throws, and a null result
		// exits with 1.
		if (silentMode) {
			if (installState.ccName == null) {
				throw new IllegalArgumentException("ccmanage called without a control center name");
			} else if (installState.ccAction.equals(InstallMsg.getMessage("CC_DEPLOY"))) {
				installState.currentControlCenter = ControlCenterUtil.createControlCenter(null, true);
				if (installState.currentControlCenter != null) {
					installState.currentControlCenter.setName(installState.ccName);
					installState.currentControlCenter.setServerName(installState.ccDeployServer);
				}
			} else {
				installState.currentControlCenter = ControlCenterUtil.createControlCenter(installState.ccName, true);
			}
			if (installState.currentControlCenter == null) {
				exit(1);
			}
		}
		// Runs before the progress dialog appears, and needs currentControlCenter to be set.
		checkPermissions();
		ProgressDialog pd = null;
		if (!silentMode && !textMode) {
			pd = new ProgressDialog(InstallMsg.getMessage("CCMANAGE_PROGRESS", new Object[] {
					installState.ccAction
			}));
			currentFrame.setVisible(false);
			currentFrame.getContentPane().add(pd);
			currentFrame.setVisible(true);
			new Thread(pd).start();
		}
		try {
			// Dispatches on ccAction against the CC_DEPLOY, CC_REMOVE and CC_UPDATE message texts.
			// A value matching none of them does nothing.
			if (installState.ccAction.equals(InstallMsg.getMessage("CC_DEPLOY"))) {
				if (silentMode && !ControlCenterUtil.validateCCName(installState.ccName))
					exit(1);
				if (textMode) {
					installState.cmdBuffer.writeMsg("TEXT_DEPLOY_PROGRESS");
				}
				installState.currentControlCenter.deploy();
			} else if (installState.ccAction.equals(InstallMsg.getMessage("CC_REMOVE"))) {
				if (textMode) {
					installState.cmdBuffer.writeMsg("TEXT_REMOVE_PROGRESS");
				}
				installState.currentControlCenter.remove();
			} else if (installState.ccAction.equals(InstallMsg.getMessage("CC_UPDATE"))) {
				if (textMode) {
					installState.cmdBuffer.writeMsg("TEXT_UPDATE_PROGRESS");
				}
				installState.currentControlCenter.upgrade();
			}
		} catch (Throwable e) {
			// On failure the control-center directory is removed only if ccDirCreated is true. For
			// a deploy, its connection.properties is deleted as well. The run then exits with 1.
			logit("", e);
			if (!silentMode && !textMode) {
				pd.stop();
				currentFrame.getContentPane().remove(pd);
			}
			String msg = InstallMsg.getMessage("CC_OPERATION_FAILED", new Object[] {
					installState.ccAction, installState.ccName
			});
			NoticeBox.displayException(ERROR_TITLE, msg, e);
			// Removing files which were present, incase the deploy cc failed.
			File ccDir = new File(installState.getControlCentersDir() + File.separator + installState.ccName);
			if (ccDirCreated)
				InstallUtil.removeDirectory(ccDir);
			if (installState.ccAction.equals(InstallMsg.getMessage("CC_DEPLOY")))// delete the connection properties
																					// file.
			{
				File conProps = new File(ccDir, "connection.properties");
				if (conProps.exists())
					conProps.delete();
			}
			exit(1);
		}
		if (!silentMode && !textMode) {
			pd.stop();
			currentFrame.getContentPane().remove(pd);
		}
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving doDeploy.");
	}

	// Checks for write permissions in the given path or not
	public void checkPermissions() throws InstallFailedException, IOException {
		// A deploy checks write access on the nearest existing directory, trying the control
		// center's own directory, then the control-centers directory, then the work directory.
		// When none exist, nothing is checked. Other actions require both connection.properties
		// and the control-centers directory to be writable.
		File uniDir = new File(installState.UnifyWorkDir);
		File ccDir = new File(installState.getControlCentersDir());
		File ccHomeDir = new File(ccDir, installState.currentControlCenter.getName());
		File propsFile = new File(ccHomeDir, "connection.properties");
		if (installState.ccAction.equals(InstallMsg.getMessage("CC_DEPLOY"))) {
			if (ccHomeDir.exists()) {
				if (!ccHomeDir.canWrite())
					throw new InstallFailedException(InstallMsg.getMessage("CC_DIR_NOWRITE_PERMISSIONS", new Object[] {
							installState.ccAction, ccDir.getAbsoluteFile()
					}));
			} else if (ccDir.exists()) {
				if (!ccDir.canWrite()) {
					throw new InstallFailedException(InstallMsg.getMessage("CC_DIR_NOWRITE_PERMISSIONS", new Object[] {
							installState.ccAction, ccHomeDir.getAbsoluteFile()
					}));
				}
			} else {
				if (uniDir.exists()) {
					if (!uniDir.canWrite())
						throw new InstallFailedException(InstallMsg.getMessage("CC_DIR_NOWRITE_PERMISSIONS", new Object[] {
								installState.ccAction, uniDir.getAbsoluteFile()
						}));
				}
			}
		} else {
			if (!(propsFile.canWrite() && ccDir.canWrite())) {
				throw new InstallFailedException(InstallMsg.getMessage("CC_DIR_NOWRITE_PERMISSIONS", new Object[] {
						installState.ccAction, propsFile.getAbsoluteFile()
				}));
			}
		}
	}

	/**
	 * Recovers the setup log path from the command's tail, appends it to the session log and reads
	 * INI-style keys from there. Example: "...-f2C:\t\nxj.log" gives "C:\t\nxj.log". It returns
	 * only when ResultCode is "0"; every other outcome throws InstallFailedException.
	 */
	private void checkStatus(String cmd) throws InstallFailedException {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering checkStatus");
		String returnCode = "";
		String returnMsg = "";
		String errMsg = "";
		// use following token to extract the recording file name, depending on
		// Windows or Unix
		String metaToken = null;
		if (cmd.startsWith("./")) { // for unix
			metaToken = " ";
		} else
			metaToken = "-f2";

		String fileName = cmd.substring(cmd.lastIndexOf(metaToken) + metaToken.length());
		try {
			File nxjLogFile = new File(fileName);
			InstallUtil.appendFile(installState.logfile, nxjLogFile);
			// From here on, fileName names the session log, so the lookups and the "see log" hint
			// below refer to that log.
			fileName = (installState.logfile).toString();
			String rebootFlag = InstallUtil.getPrivateProfileString("Status", "RebootRequired", "0", fileName);
			if (rebootFlag.equals("1")) {
				installState.rebootRequired = true;
			}
			returnCode = InstallUtil.getPrivateProfileString("ResponseResult", "ResultCode", "0", fileName);
			// Success: the setup log is scheduled for deletion at JVM exit and the method returns.
			if (returnCode.equals("0")) { // No Error
				nxjLogFile.deleteOnExit(); // delete it on last exit
				return;
			} else {
				// A negative code such as "-7" is rewritten into the log without its sign as "7".
				// The local returnCode keeps "-7" for the message lookup below.
				if (returnCode.startsWith("-")) {
					String msg = InstallUtil.getPrivateProfileString("ResponseResult", "ResultMsg", "", (installState.logfile).toString());
					InstallUtil.replaceResultSection("ResponseResult", "ResultCode", returnCode.substring(1), msg, (installState.logfile).toString());
				}
			}
		} catch (Exception ex) {
			// A failure reading the logs sets success and errorMessage, so exit will show the
			// message, and rethrows.
			logit("checking status exception", ex);
			errMsg = InstallMsg.getMessage("EWAVE_INSTALL_ERROR_13", new Object[] {
					fileName
			});
			success = false;
			errorMessage = errMsg;
			throw new InstallFailedException(errMsg, ex);
		}
		if (!silentMode) {
			// -999 matches none of the cases below and falls to the generic message. The message
			// lookup by code is used only when the log has no ResultMsg.
			int rc = -999;
			if (!returnCode.equals("") && returnCode.length() > 0) {
				rc = Integer.parseInt(returnCode);
			}
			returnMsg = InstallUtil.getPrivateProfileString("ResponseResult", "ResultMsg", "", fileName);
			if (returnMsg.equals("")) {
				switch (rc) {
					case -102:
						returnMsg = InstallMsg.getMessage("MDAC_INSTALL_FAILED");
						break;

					case -53:
						returnMsg = InstallMsg.getMessage("INVALID_OPTION");
						break;

					case -52:
						returnMsg = InstallMsg.getMessage("CANNT_ACCESS_FILE");
						break;

					case -51:
						returnMsg = InstallMsg.getMessage("CANNT_CREATE_FOLDER");
						break;

					case -12:
						returnMsg = InstallMsg.getMessage("DIALOGBOXES_OUTOF_ORDER");
						break;

					case -11:
						returnMsg = InstallMsg.getMessage("UNKNOWN_ERROR");
						break;

					case -10:
						returnMsg = InstallMsg.getMessage("DATATYPE_INVALID");
						break;

					case -9:
						returnMsg = InstallMsg.getMessage("NOT_VALID_LIST");
						break;

					case -8:
						returnMsg = InstallMsg.getMessage("INVALID_PATH");
						break;

					case -7:
						returnMsg = InstallMsg.getMessage("UNABLE_TOWRITE");
						break;

					case -6:
						returnMsg = InstallMsg.getMessage("CANNOT_WRITE");
						break;

					case -5:
						returnMsg = InstallMsg.getMessage("FILE_DOES_NOT_EXIT");
						break;

					case -4:
						returnMsg = InstallMsg.getMessage("NOT_ENOUGH_MEMORY");
						break;

					case -3:
						returnMsg = InstallMsg.getMessage("REQUIRED_DATA_NOT_FOUND");
						break;

					case -2:
						returnMsg = InstallMsg.getMessage("INVALID_MODE");
						break;

					case -1:
						returnMsg = InstallMsg.getMessage("GENERAL_ERROR");
						break;

					default:
						returnMsg = InstallMsg.getMessage("EWAVE_INSTALL_ERROR_14");
						break;
				}
			}
			NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
					new StringBuffer().append(returnMsg).append("\n")
							.append(InstallMsg.getMessage("SEE_LOG_FILE", new Object[] {
									fileName
					})).toString(),
					JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
		}
		// Backups are removed before the failure is thrown. doInstall's handler then restores the
		// license and exits.
		deleteBackupFiles();
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving checkStatus.");
		throw new InstallFailedException(InstallMsg.getMessage("EWAVE_INSTALL_ERROR_15"));
	}

	/**
	 * Backs up the license and release files, then clears leftovers that the new install replaces.
	 * A backup failure is reported as a dialog, or as BACKUP_FAILED_CODE in the log when silent.
	 * That failure and any failed removal delete the backups and exit with 1.
	 */
	private void preInstallStuff(ProgressDialog pd) {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering preInstallStuff");
		EwaveInstallState installState = EwaveInstall.installState;
		boolean backupStatus = false;
		String errMsg = InstallMsg.getMessage("EWAVE_INSTALL_ERROR_20");
		try {
			backupStatus = backupRequiredFiles();
		} catch (Exception ex) {
			errMsg = new StringBuffer(errMsg).append("\n").append(ex.getMessage()).toString();
		}
		if (!backupStatus) {
			if (!silentMode) {
				NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"), errMsg, JOptionPane.ERROR_MESSAGE,
						JOptionPane.DEFAULT_OPTION, null, null, null);
			} else {
				InstallUtil.replaceResultSection("ResponseResult", "ResultCode", String.valueOf(InstallUtil.BACKUP_FAILED_CODE), errMsg,
						installState.logfile.toString());
			}
			deleteBackupFiles();
			exit(1);
		}
		// Delete uelicense.exe flie if present
		String fInstallDir = installState.installDirectory;
		// An old license executable under bin is deleted, with and without .exe, when present.
		File exeFile = new File(fInstallDir + File.separator + "bin" + File.separator + "uelicense.exe");
		if (exeFile.exists())
			exeFile.delete();
		exeFile = new File(fInstallDir + File.separator + "bin" + File.separator + "uelicense");
		if (exeFile.exists())
			exeFile.delete();
		// An existing j2sdk directory is removed before the setup runs.
		File j2sdkDir = new File(fInstallDir + File.separator + "j2sdk");
		if (j2sdkDir.exists()) {
			if (!InstallUtil.removeDirectory(j2sdkDir)) {
				NoticeBox
						.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
								InstallMsg.getMessage("ERROR_REMOVING_FILE", new Object[] {
									j2sdkDir
						}), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
								null, null, null);
				deleteBackupFiles();
				exit(1);
			}
		}
		// Remove the default jboss server's deploy, tmp, log and work directories
		String jbossServerDir = EwaveInstall.installState.installDirectory + File.separator + "jboss" + File.separator
				+ "server" + File.separator;
		// Paths under the default server and the UnifyDebug server directory that are cleared
		// before setup. castor.jar is a file, the rest are directories.
		String[] jbossDirs = new String[] {
				jbossServerDir + File.separator + "default" + File.separator + "deploy",
				jbossServerDir + File.separator + "default" + File.separator + "tmp",
				jbossServerDir + File.separator + "default" + File.separator + "log",
				jbossServerDir + File.separator + "default" + File.separator + "work",
				jbossServerDir + File.separator + "default" + File.separator + "lib" + File.separator + "castor.jar",
				jbossServerDir + File.separator + "UnifyDebug"
		};
		// Directories go through InstallUtil.removeDirectory, and plain files through File.delete.
		// Entries that do not exist are skipped.
		for (int index = 0; index < jbossDirs.length; index++) {
			File jbossDir = new File(jbossDirs[index]);
			if (jbossDir.exists()) {
				boolean dirStatus = true;
				if (jbossDir.isDirectory())
					dirStatus = InstallUtil.removeDirectory(jbossDir);
				else
					dirStatus = jbossDir.delete();
				if (!dirStatus) {
					NoticeBox
							.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
									InstallMsg.getMessage("ERROR_REMOVING_FILE", new Object[] {
										jbossDir
							}), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
									null, null, null);
					deleteBackupFiles();
					exit(1);
				}
			} // if jboss temp dir exists
		} // for index
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving preInstallStuff.");
	}

	/**
	 * Only for Windows runs that are not PROFESSIONAL. With designerEnabled, two archives from the
	 * media install folder are unpacked into the install directory; otherwise an old start-menu
	 * shortcut and the old bin executable are deleted.
	 */
	public void installEclipse() throws IOException {
		// The eclipse integration is Windows only
		if (!installState.isWindows || isBasicProduct())
			return;
		logit("installEclipse: entering");
		if (installState.designerEnabled) {
			String installRoot = EwaveInstallState.installRoot;
			String eclipseZipFileName = installRoot + File.separator + "install" + File.separator + "eclipse.zip";
			String waspZipFileName = installRoot + File.separator + "install" + File.separator
					+ "wasp-designer.zip";
			String installDirectory = installState.installDirectory;
			InstallUtil.extractZipFile(new File(eclipseZipFileName), installDirectory);
			InstallUtil.extractZipFile(new File(waspZipFileName), installDirectory);
			logit(new StringBuffer().append("installEclipse:extractZipFile:complete = ").append(eclipseZipFileName).toString());
		} else {
			String startMenuWebLocation = ControlCenterUtil.getProgramGroupLocation();
			String oldFileName = new StringBuffer().append(startMenuWebLocation).append(File.separator)
					.append(InstallMsg.getMessage("WSIDE")).append(".lnk").toString();
			File oldFile = new File(oldFileName);
			if (oldFile.exists())
				oldFile.delete();
			String oldShortCutFileName = installState.installDirectory + File.separator + "bin" + File.separator
					+ "nxjwebserviceide.exe";
			File oldShortCutFile = new File(oldShortCutFileName);
			if (oldShortCutFile.exists())
				oldShortCutFile.delete();
		}
		logit("installEclipse: exiting");
	}

	/**
	 * Runs a separate installer JVM with a properties file derived from the media copy. A nonzero
	 * exit throws InstallFailedException carrying each stderr line, and on success stdout is saved
	 * into the log's WASP_INSTALL_STATUS section.
	 */
	public void installWasp() throws IOException, InterruptedException, InstallFailedException {
		logit("installWasp: start");
		String mediaInstallDir = new StringBuffer().append(EwaveInstallState.installRoot).append(File.separator).append("install")
				.append(File.separator).toString();
		// IsWebServicesEnabled picks the full silent properties; otherwise the client-only
		// properties are used.
		String waspSilentInstallPropFile = installState.IsWebServicesEnabled ? "waspSilentInstall.properties"
				: "waspClientInstall.properties";
		String waspPropFileName = new StringBuffer().append(mediaInstallDir).append(File.separator)
				.append(waspSilentInstallPropFile).toString();
		logit(new StringBuffer().append("installWasp: installRoot = ").append(mediaInstallDir).toString());
		File tempPropFile = File.createTempFile("waspSilent", null);
		tempPropFile.deleteOnExit();
		logit(new StringBuffer().append("installWasp: silentPropsFile = ").append(waspPropFileName).toString());
		logit(new StringBuffer().append("installWasp: tempPropsFile = ").append(tempPropFile).toString());
		Properties props = new Properties();
		FileInputStream fis = new FileInputStream(waspPropFileName);
		props.load(fis);
		fis.close();
		String waspInstallDir = new StringBuffer().append(installState.installDirectory).append(File.separator)
				.append("wasp").toString();
		// Only the destination and dname differ from the media copy. They are written to a temp
		// file that is deleted at JVM exit.
		props.setProperty("installation.destination", waspInstallDir);
		String dname = "localhost";
		try {
			// A failure to resolve the canonical host name leaves "localhost".
			dname = InetAddress.getLocalHost().getCanonicalHostName();
		} catch (Exception ex) {
		}
		props.setProperty("dname", dname);
		FileOutputStream fos = new FileOutputStream(tempPropFile);
		props.store(fos, "");
		fos.close();
		String installerJarFileName = new StringBuffer().append(mediaInstallDir).append(File.separator)
				.append("WaspInstaller.jar").toString();
		String java = new StringBuffer().append(System.getProperty("javahome")).append(File.separator).append("bin")
				.append(File.separator).append("java").toString();
		if (installState.isWindows)
			java = new StringBuffer().append(java).append(".exe").toString();
		// The installer JVM comes from the javahome property, with .exe added on Windows. If that
		// binary is missing, IllegalStateException is thrown.
		if (!new File(java).exists())
			throw new IllegalStateException(new StringBuffer().append("Unable to find java at ").append(java).toString());
		final String[] cmd = new String[] {
				java,
				"-jar",
				installerJarFileName,
				new StringBuffer().append("--file=").append(tempPropFile).toString()
		};
		Vector stdout = new Vector(), stderr = new Vector();
		RuntimeHelper helper = new RuntimeHelper();
		int exitValue = helper.execAndWait(cmd, null, stdout, stderr, null);
		if (exitValue != 0) {
			String msg = InstallMsg.getMessage("WASP_FAILED_MSG");
			if (!stderr.isEmpty()) {
				String[] errMsgs = (String[]) stderr.toArray(new String[0]);
				for (int idx = 0; idx < errMsgs.length; idx++) {
					msg = new StringBuffer().append(msg).append(errMsgs[idx]).toString();
					msg = new StringBuffer().append(msg).append("\n").toString();
				}
			}
			throw new InstallFailedException(msg);
		}
		StringBuffer buf = new StringBuffer();
		if (!stdout.isEmpty()) {
			String[] outMsgs = (String[]) stdout.toArray(new String[0]);
			for (int ii = 0; ii < outMsgs.length; ii++) {
				buf.append(outMsgs[ii]);
				buf.append("\n");
			}
		}
		logit(buf.toString());
		// save the output to nxjinstall log file
		InstallUtil.appendSectionTextToFile("WASP_INSTALL_STATUS", "OUTPUT", buf.toString(),
				installState.logfile.toString());
		// Add the JAVA_HOME setting to env file
		String extension = installState.isWindows ? ".bat" : ".sh";
		String envFileName = new StringBuffer().append(waspInstallDir).append(File.separator).append("bin")
				.append(File.separator).append("env").append(extension).toString();
		File envFile = new File(envFileName);
		// If the wasp env script exists, the JAVA_HOME line, which points at the sibling j2sdk, is
		// passed to appendLineInFile twice: once with the script's first-line marker and once with
		// the WASP_HOME line.
		if (envFile.exists()) {
			String firstLine = installState.isWindows ? "@ECHO" : "#!/bin/sh";
			String envVarName = installState.isWindows ? "SET WASP_HOME=" : "export WASP_HOME";
			String javaHomeLine = installState.isWindows ? "SET JAVA_HOME=%WASP_HOME%\\..\\j2sdk"
					: "JAVA_HOME=$WASP_HOME/../j2sdk;export JAVA_HOME";
			InstallUtil.appendLineInFile(envFile, firstLine, javaHomeLine, false, false);
			InstallUtil.appendLineInFile(envFile, envVarName, javaHomeLine, false, false);
		}
		logit("installWasp:exiting");
	}

	/**
	 * Reads the version of the existing home as major.minor, taking one digit after the dot, so
	 * "8.12" gives 8 and 1. Any IllegalArgumentException, which includes NumberFormatException,
	 * returns early and leaves the versions at -1 and installedProduct at NONE.
	 */
	void preInstallCheck(final String defaultUnifyHome) {
		if (!ControlCenterUtil.isCCManage()) {
			try {
				String nxjsVersion = null;
				int dotIndex = -1;
				String major = "";
				String minor = "";
				try {
					nxjsVersion = VersionInfo.getVersion(2, defaultUnifyHome);
					if (nxjsVersion != null && nxjsVersion.length() != 0) {
						dotIndex = nxjsVersion.indexOf(".");
						if (dotIndex != -1) {
							major = nxjsVersion.substring(0, dotIndex);
							minor = nxjsVersion.substring(dotIndex + 1, dotIndex + 2);
							existingMajorVersion = Integer.parseInt(major);
							existingMinorVersion = Integer.parseInt(minor);
						}
					}
				} catch (IllegalArgumentException iae) {
					return;
				}
				// Classifies the existing install by which ProductType class its nxjutil.jar
				// contains. If the jar cannot be opened, the IOException is swallowed and
				// installedProduct stays NONE.
				JarFile jar = new JarFile(new StringBuffer().append(defaultUnifyHome)
						.append(File.separator).append("lib").append(File.separator).append("nxjutil.jar").toString());
				if (jar.getEntry(BASIC_PRODUCT_CLASS) != null) {
					installedProduct = PROFESSIONAL;
				} else if (jar.getEntry(ORACLE_PRODUCT_CLASS) != null) {
					installedProduct = ORACLE;
				} else {
					installedProduct = STANDARD;
				}
				jar.close();
			} catch (IOException ioe) {
			}
		}
	}

	/**
	 * An existing license file is copied aside first. The result reflects only
	 * InstallUtil.createBackupFiles.
	 */
	private boolean backupRequiredFiles() throws IOException {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering backupRequiredFiles");
		String licenseFileName = new StringBuffer().append(installState.installDirectory).append(File.separator)
				.append("bin").append(File.separator).append("NXJLicense.key").toString();
		if (new File(licenseFileName).exists()) {
			InstallUtil.backupFile(licenseFileName, installState.licenseBackUpFileName);
		}
		return (InstallUtil.createBackupFiles());
	}

	/**
	 * backupFilesBuffer holds one path per line. Each existing file is deleted, then the license
	 * backup goes too, and any error is ignored.
	 */
	public void deleteBackupFiles() {
		try {
			// Delete the backup files
			StringTokenizer tokens = new StringTokenizer(installState.backupFilesBuffer.toString(), "\n");
			while (tokens.hasMoreTokens()) {
				File delete = new File(tokens.nextToken());
				if (delete.exists())
					delete.delete();
			}
			deleteBackupLicenseFile();
		} catch (Exception ignore) {
		}
	}

	public void deleteBackupLicenseFile() {
		StringTokenizer tokens = new StringTokenizer(installState.licenseBackUpFileName.toString(), "\n");
		while (tokens.hasMoreTokens()) {
			File delete = new File(tokens.nextToken());
			if (delete.exists())
				delete.delete();
		}
	}

	/**
	 * Moves the backed-up license back over bin/NXJLicense.key. The backup path is the buffer text
	 * without its final character, and nothing happens when that file does not exist.
	 */
	public void rollBackChanges() throws IOException {
		// move back the license.
		if (installState.licenseBackUpFileName != null) {
			String licenseFileName = new StringBuffer().append(installState.installDirectory).append(File.separator)
					.append("bin").append(File.separator).append("NXJLicense.key").toString();
			String backUpLicFileName = (installState.licenseBackUpFileName).toString();
			if (backUpLicFileName != null && backUpLicFileName.length() > 0) {
				File backupFile = new File(backUpLicFileName.substring(0, (backUpLicFileName).length() - 1));
				if (backupFile.exists())
					InstallUtil.moveFile(backupFile, new File(licenseFileName));
			}
		}
	}

	/**
	 * Runs after a successful setup, in a fixed order: clean old files, server scripts and
	 * properties, migration, license, cleanup, control centers, report config, SQLBase, services,
	 * release list. Failures in migration, the license step or installWasp abort the install; most
	 * other steps only add warnings.
	 */
	private void postInstallStuff(ProgressDialog pd) throws InstallFailedException, IOException, InterruptedException {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering postInstallStuff");
		EwaveInstallState installState = EwaveInstall.installState;
		String fInstallDir = EwaveInstall.installState.installDirectory;
		String libDir = fInstallDir + File.separator + "lib";
		String javaDir = libDir + File.separator + "java";
		File tools = new File(javaDir + File.separator + "tools.jar");
		File version = new File(libDir + File.separator + "jvmversion.cfg");
		File javazip = new File(javaDir + File.separator + "fmprtl.zip");
		// Files left from older layouts are deleted before the new content is configured.
		if (tools.exists())
			tools.delete();
		if (version.exists())
			version.delete();
		if (javazip.exists())
			javazip.delete();
		if (installState.isWindows) {
			extractTutorials();
		}
		installWasp();
		// remove write-protection on jboss directory in case this is an upgrade
		if (EwaveInstall.installState.isWindows) {
			try {
				String dirName = fInstallDir + File.separator + "jboss" + "\\" + "*";
				String removeReadOnly = "cmd.exe " + "/MIN " + "/c " + "\"attrib " + "-R " + dirName + " /S " + "/D" + "\"";
				Process myProcess = Runtime.getRuntime().exec(removeReadOnly);
				myProcess.waitFor();
			} catch (Exception e) {
			}
		}
		// Server-property update: a restart request is only logged, while any other layer failure
		// becomes a log warning.
		if (EwaveInstall.installState.configureJBoss) {
			try {
				ControlCenterUtil.getSansJASLayerInstance().setServerProperties(defaultServerName, EwaveInstall.installState.jbossDefaultServerProperties);
			} catch (JASLayerRestartException jrex) {
				logit(jrex);
			} catch (JASLayerException jex) {
				logit(jex);
				InstallUtil.appendToWarningSection("JBOSS_SERVER_PROPERTIES_UPDATE_FAILED",
						InstallMsg.getMessage("JBOSS_SERVER_PROPERTIES_UPDATE_FAILED"));
			}
		}
		// We must now ensure that a 'deploy' directory exists under the 'default'
		// server
		//
		String userDeployDir = new StringBuffer().append(installState.UnifyWorkDir).append(File.separator).append("jboss")
				.append(File.separator).append("server").append(File.separator).append(defaultServerName)
				.append(File.separator).append("deploy").toString();
		// The user deploy directory under the work home is created if missing. A failed mkdirs
		// adds a warning without stopping the install.
		File userDeployDirObj = new File(userDeployDir);
		boolean userDeployDirCreated = true;
		if (!userDeployDirObj.exists()) {
			userDeployDirCreated = userDeployDirObj.mkdirs();
		}
		if (!userDeployDirCreated) {
			String msg = InstallMsg.getMessage("JBOSS_USER_DEPLOY_DIR_FAILED", new Object[] {
					userDeployDir
			});
			InstallUtil.appendToWarningSection("JBOSS_USER_DEPLOY_DIR_FAILED", msg);
		}
		//
		// Update the jboss scripts with the new UNIFY HOMEs
		//
		String errorStr = updateJBossScripts();
		// updateJBossScripts returns the names of the scripts it could not rewrite, or null when
		// all succeeded.
		if (errorStr != null) {
			String msg = InstallMsg.getMessage("JBOSS_SCRIPT_UPDATE_FAILED", new Object[] {
					errorStr
			});
			InstallUtil.appendToWarningSection("JBOSS_SCRIPT_UPDATE_FAILED", msg);
		}
		// Migration runs only when preInstallCheck read a prior version. Its failure is shown and
		// aborts the install.
		if (existingMajorVersion != -1 && existingMinorVersion != -1) {
			try {
				ControlCenterUtil.getSansJASLayerInstance().migrate(existingMajorVersion, existingMinorVersion);
			} catch (JASLayerException jlse) {
				NoticeBox.displayException(ERROR_TITLE, jlse.getMessage(), jlse);
				throw new InstallFailedException(jlse.getMessage());
			}
		}
		licenseRelease();
		upgradeNXJ();
		updateWebsphereScripts();
		updateReportBuffer(1);
		//
		// deploy or upgrade the control centers
		try {
			// A control-center deploy or upgrade failure does not abort the install. It is logged
			// and shown as a warning dialog.
			installCC();
		} catch (Exception ex) {
			logit("", ex);
			NoticeBox
					.display(null, InstallMsg.getMessage("NOTICE_BOX_WARNING_TITLE"),
							new StringBuffer().append(InstallMsg.getMessage("CC_DEPLOY_FAILED")).append("\n")
									.append(ex.getMessage()).toString(),
							JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
		}
		// update the catalog, report.ini files, and the server.properties file...
		configureReport();
		//
		// setup SQLBase
		// 
		String sbDirName = installState.isLinux ? "Linux/install" : "install";
		// SQLBase setup reads from the same media folder choice used in getSystemProperties.
		String sqlbaseInstallDir = EwaveInstallState.installRoot + File.separator + sbDirName;
		SBUtil.setupSQLBase(installState.installDirectory, sqlbaseInstallDir, installState.sqlbaseServerName,
				installState.sqlbasePort);
		//
		installJBossServices();
		//
		if (!(new File(installState.installDirectory + File.separator + "jboss")).exists()) {
			// Mutates the shared static array so the release list skips the jboss entry when that
			// directory is absent.
			backupFiles[backupFiles.length - 1] = null; // delete the last entry so we don't bother with 'jboss' backup
		}
		if (!InstallUtil.writeReleaseList(backupFiles, BACKUP_RELFILES))
			InstallUtil.appendToWarningSection("JBOSS_RELEASE_FILE_CREATE_FAILED",
					InstallMsg.getMessage("JBOSS_RELEASE_FILE_CREATE_FAILED"));
		updateProgramGroup();
		if (!silentMode && !textMode) {
			// Completes the progress bar, then sleeps 20 ms so the dialog can repaint before it is
			// removed.
			pd.setProgress(100);
		}
		try {
			// Give some time for the Progress dialog box to refresh
			Thread.sleep(20);
		} catch (Exception ig) {
		}
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving postInstallStuff.");
	}

	public static void updateReportBuffer() {
		updateReportBuffer(2);
	}

	/**
	 * The install passes type 1, and the no-argument form passes 2. Both a false result and an
	 * exception add the same REPORT_LICENSE_FAILED warning instead of throwing.
	 */
	public static void updateReportBuffer(int type) {
		boolean failed = false;
		try {
			if (!CacheBuffer.setReportBuffer(installState.installDirectory, installState.UnifyWorkDir, type))
				failed = true;
		} catch (Exception ex) {
			logit("REPORT_LICENSE_FAILED", ex);
			failed = true;
		}
		if (failed) {
			InstallUtil.appendToWarningSection("REPORT_LICENSE_FAILED",
					UtilMsg.getMessage(Locale.getDefault(), "LICENSE_REPORT_FAILED"));
		}
	}

	/**
	 * Rewrites each line containing unify.home= anywhere, not only at the start, to point at the
	 * current install directory. It writes to a temp file and then replaces the original. A
	 * missing file is skipped, and any error becomes a warning.
	 */
	private void updateWebsphereScripts() {
		//
		// rewrite the unify.home entry in nxjWebSphereConfig.properties
		//
		File jaclPropsFile = new File(
				new StringBuffer().append(installState.installDirectory).append(File.separator).append("lib")
						.append(File.separator).append("websphere").toString(),
				"nxjWebSphereConfig.properties");
		if (!jaclPropsFile.exists()) {
			return;
		}
		try {
			BufferedReader infile = new BufferedReader(new FileReader(jaclPropsFile));
			File tmpFile = File.createTempFile(jaclPropsFile.getName(), "_tmp");
			BufferedWriter outfile = new BufferedWriter(new FileWriter(tmpFile));
			String line = null;
			while ((line = infile.readLine()) != null) {
				if (line.indexOf("unify.home=") > -1) {
					line = new StringBuffer().append("unify.home=").append(installState.installDirectory).toString();
				}
				outfile.write(line);
				outfile.newLine();
			}
			infile.close();
			outfile.close();
			Files.move(tmpFile.toPath(), jaclPropsFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception ex) {
			logit("", ex);
			InstallUtil.appendToWarningSection("JACL_PROPS_UPDATE",
					InstallMsg.getMessage("CC_JACL_PROPS_UPDATE_WARNING", new Object[] {
							jaclPropsFile, installState.installDirectory
			}));
		}
	}

	/**
	 * Deletes each leftover path listed in removeThese that exists under the install directory.
	 */
	private void upgradeNXJ() {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering upgradeNXJ");
		// remove files left over from older installations
		int len = removeThese.length;
		for (int i = 0; i < len; i++) {
			File fFile = new File(installState.installDirectory + removeThese[i]);
			if (fFile.exists())
				fFile.delete();
		} // end for i
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving upgradeNXJ.");
	}

	/**
	 * && binds tighter than ||, so this returns when the platform is neither Windows nor Linux, or
	 * when the product is PROFESSIONAL.
	 */
	void configureReport() {
		if (!installState.isWindows && !installState.isLinux || isBasicProduct())
			return;
		String rptDesignerLoc = installState.getReportDesignerLocation();
		String rptServerLoc = installState.getReportServerLocation();
		// make the report directory under the unify work directory
		try {
			File defaultReportDir = new File(
					new StringBuffer().append(installState.UnifyWorkDir).append(File.separator).append("Reports")
							.toString());
			if (!defaultReportDir.exists()) {
				defaultReportDir.mkdirs();
			}
			// Checked again after mkdirs so a directory that still does not exist produces a
			// warning.
			if (!defaultReportDir.exists()) {
				logit("report Directory does not exists. Adding a warning");
				InstallUtil.appendToWarningSection("REPORT_DIR_CREATION_FAILED",
						InstallMsg.getMessage("REPORT_DIR_CREATE_FAILED", new Object[] {
								installState.UnifyWorkDir
				}));
			}
		} catch (Exception ex) {
			logit(ex);
			InstallUtil.appendToWarningSection("REPORT_DIR_CREATION_FAILED", InstallMsg.getMessage("REPORT_DIR_CREATE_FAILED", new Object[] {
				installState.UnifyWorkDir
			}));
		}
		String fileToModify = null;
		try {
			// Four files are updated in order. The first failure skips the rest, and the warning
			// names the file being handled at that moment.
			fileToModify = new StringBuffer().append(rptDesignerLoc).append(File.separator).append("bin").append(File.separator).append("report.ini").toString();
			updateReportIniFile(rptDesignerLoc, fileToModify);
			String rServer = new StringBuffer().append(rptServerLoc).append(File.separator).append("SvrDesignAPI").toString();
			fileToModify = new StringBuffer().append(rServer).append(File.separator).append("bin").append(File.separator).append("report.ini").toString();
			updateReportIniFile(rServer, fileToModify);
			//
			// the report designer locations in the designer's config.xml
			fileToModify = new StringBuffer().append(rptDesignerLoc).append(File.separator).append("bin").append(File.separator).append("config.xml").toString();
			replaceKeywordInFile(fileToModify);
			//
			// the report server locations in the monitor server's server.properties
			fileToModify = new StringBuffer().append(rptServerLoc).append(File.separator).append("MonitorServer").append(File.separator).append("bin").append(File.separator).append("server.properties").toString();
			replaceKeywordInFile(fileToModify);
			//
		} catch (Exception ex) {
			logit(ex);
			InstallUtil.appendToWarningSection("REPORT_DESIGN_INI_FILE_FAIL", InstallMsg.getMessage("REPORT_CONF_FAIL_WARNING", new Object[] {
				fileToModify, reportDesignerName
			}));
		}
		// Update Tutorial catalog.
		ArrayList lst = new ArrayList();
		// The tutorial catalog's built-in demo database URL is pointed at the designer's
		// Demo/db/demo. Control-center catalogs are added for every center in the map when
		// upgrading, or for the current one unless deployment is postponed.
		String hsqlOldUrl = "jdbc:hsqldb:C:\\JReport\\ReportDesigner\\Demo\\db\\demo";
		String catDir = new StringBuffer().append(rptDesignerLoc).append(File.separator).append("Demo").append(File.separator).append("Reports").toString();
		String hsqlNewUrl = new StringBuffer().append("jdbc:hsqldb:").append(rptDesignerLoc).append(File.separator).append("Demo").append(File.separator).append("db").append(File.separator).append("demo").toString();
		lst.add(new InstallUtil.ReportConnection(catDir, "Tutorial.cat", hsqlOldUrl, hsqlNewUrl));
		// Update CC catalog
		if (installState.ccEnabled) {
			if (installState.upgradeCC) {
				for (ControlCenter cc : (Collection<ControlCenter>) installState.controlCenterMap.values()) {
					lst.add(getReportConnectionForCC(cc));
				}
			} else if (!installState.deployCCLater) {
				lst.add(getReportConnectionForCC(installState.currentControlCenter));
			}
		} // if(ccEnabled)
		try {
			InstallUtil.ReportConnection[] conArr = (InstallUtil.ReportConnection[]) lst
					.toArray(new InstallUtil.ReportConnection[lst.size()]);
			InstallUtil.updateReportConnections(conArr);
		} catch (Exception ex) {
			logit(ex);
			InstallUtil.appendToWarningSection("REPORT_CATALOG_UPDATE_FAIL", InstallMsg.getMessage("REPORT_CATALOG_FAIL_WARNING", new Object[] {
				new StringBuffer().append(catDir).append(File.separator).append("Tutorial.cat").toString(), hsqlOldUrl, hsqlNewUrl
			}));
		}
	}

	/**
	 * Builds the catalog rewrite for one control center's reporting/jreports/hsqlDemo catalog,
	 * moving its demo URL to the report server's db/demo.
	 */
	private InstallUtil.ReportConnection getReportConnectionForCC(ControlCenter cc) {
		String controlCenterName = cc.getName();
		String controlCenterDir = installState.getControlCentersDir() + File.separator + controlCenterName;
		String reportDir = controlCenterDir + File.separator + "reporting";
		String urlOld = "jdbc:hsqldb:C:\\JReport\\ReportServer\\db\\demo";
		String catalogPath = reportDir + File.separator + "jreports" + File.separator + "hsqlDemo";
		String urlNew = new StringBuffer().append("jdbc:hsqldb:").append(installState.getReportServerLocation()).append(File.separator).append("db").append(File.separator).append("demo").toString();
		return (new InstallUtil.ReportConnection(catalogPath, "Tutorial.cat", urlOld, urlNew));
	}

	/**
	 * Resets dmPath, templatePath and tempPath under rootDirectory. helpPath is replaced only
	 * while it still starts with the REPLACE placeholder. store rewrites the file in properties
	 * format, so the original comments and key order are lost. A missing file is skipped.
	 */
	private void updateReportIniFile(String rootDirectory, String reportIni) throws Exception {
		//
		// the following lines must be updated to the correct paths in the report.ini
		// file
		//
		File rptIni = new File(reportIni);
		if (!rptIni.exists()) {
			return;
		}
		String dmPath = new StringBuffer().append(rootDirectory).append(File.separator).append("dm").toString();
		String helpPath = new StringBuffer().append(rootDirectory).append(File.separator).append("help").toString();
		String templatePath = new StringBuffer().append(rootDirectory).append(File.separator).append("template").toString();
		String tempPath = new StringBuffer().append(rootDirectory).append(File.separator).append("temp").toString();
		Properties props = new Properties();
		FileInputStream fis = new FileInputStream(rptIni);
		props.load(fis);
		fis.close();
		/*
		 * check the helpPath property value: if it doesn't start with the string
		 * 'REPLACE', then leave it alone.
		 */
		if (props.getProperty("helpPath", "").startsWith("REPLACE")) {
			props.setProperty("helpPath", helpPath);
		}
		props.setProperty("dmPath", dmPath);
		props.setProperty("templatePath", templatePath);
		props.setProperty("tempPath", tempPath);
		FileOutputStream fos = new FileOutputStream(rptIni);
		props.store(fos, null);
		fos.flush();
		fos.close();
	}

	/**
	 * Replaces the first marker on each line with the matching location. 27 and 25 are the lengths
	 * of the two marker strings, so "p=REPLACE-WITH-REPORTSERVER/bin" becomes "p=<server
	 * location>/bin". A line with the designer marker is not checked for the server marker.
	 */
	private void replaceKeywordInFile(String fileToModify) throws IOException {
		File toModify = new File(fileToModify);
		if (!toModify.exists()) {
			return;
		}
		BufferedReader infile = new BufferedReader(new InputStreamReader(new FileInputStream(toModify)));
		File tmpFile = File.createTempFile("nxj", null);
		BufferedWriter outfile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFile)));
		String line = infile.readLine(), newLine = null;
		while (line != null) {
			int markerIdx = -1;
			if ((markerIdx = line.indexOf("REPLACE-WITH-REPORTDESIGNER")) != -1) {
				newLine = new StringBuffer().append(line.substring(0, markerIdx)).append(installState.getReportDesignerLocation()).append(line.substring(markerIdx + 27)).toString();
				outfile.write(newLine);
			} else if ((markerIdx = line.indexOf("REPLACE-WITH-REPORTSERVER")) != -1) {
				newLine = new StringBuffer().append(line.substring(0, markerIdx)).append(installState.getReportServerLocation()).append(line.substring(markerIdx + 25)).toString();
				outfile.write(newLine);
			} else {
				outfile.write(line);
			}
			outfile.newLine();
			line = infile.readLine();
		}
		infile.close();
		outfile.close();
		InstallUtil.copyFile(tmpFile, toModify);
		tmpFile.delete();
	}

	/**
	 * Windows only, excluding 98. It deletes the two old start-menu shortcuts named by message
	 * keys, when present.
	 */
	private void updateProgramGroup() {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering updateProgramGroup");
		if (!installState.isWindows || installState.isWin98)
			return;
		// Remove the old shortcuts
		String oldFileName = new StringBuffer().append(ControlCenterUtil.getProgramGroupLocation()).append(File.separator).append(InstallMsg.getMessage("OLD_IDE_TITLE")).append(".lnk").toString();
		File oldFile = new File(oldFileName);
		if (oldFile.exists())
			oldFile.delete();
		oldFileName = new StringBuffer().append(ControlCenterUtil.getProgramGroupLocation()).append(File.separator).append(InstallMsg.getMessage("OLD_IDE_WS_TITLE")).append(".lnk").toString();
		oldFile = new File(oldFileName);
		if (oldFile.exists())
			oldFile.delete();
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving updateProgramGroup.");
	}

	/**
	 * Windows only, excluding 98, and only with configureJBoss set. In silent mode the
	 * NXJ_JBOSS_DEFAULT_SERVICE property must be present, because its value is compared directly,
	 * and only "true" installs the service.
	 */
	private void installJBossServices() {
		//
		// install NT Services only for Windows NT/2K
		//
		if (!installState.isWindows || installState.isWin98 || !installState.configureJBoss)
			return;
		//
		if (silentMode) {
			//
			// validate inputs in the silent mode here...
			//
			installState.jbossService = new JBossService(defaultServerName, "Unify NXJ Development Server");
			boolean installDefaultServer = silentProps.getProperty("NXJ_JBOSS_DEFAULT_SERVICE").equals("true");
			installState.jbossService.installIt = installDefaultServer;
			installState.jbossService.validate(installDefaultServer);
		}
		//
		String nxjExePath = new StringBuffer().append(installState.installDirectory).append(File.separator).append("bin").append(File.separator).append("NXJService.exe").toString();
		String errorString;
		int error = 0;
		String installStr = InstallMsg.getMessage("INSTALL");
		String uninstallStr = InstallMsg.getMessage("UNINSTALL");
		//
		logit("starting the loop for services");
		boolean startServices = false;
		JBossService jbService = installState.jbossService;
		jbService.setNXJExePath(nxjExePath);
		logit(new StringBuffer().append("server name = ").append(jbService.serverName).toString());
		logit(new StringBuffer().append("installIt = ").append(jbService.installIt).toString());
		logit(new StringBuffer().append("alreadyInstalled = ").append(jbService.alreadyInstalled).toString());
		logit(new StringBuffer().append("alreadyRunning = ").append(jbService.alreadyRunning).toString());
		// A service that already exists is uninstalled first. The service methods report success
		// as 1, and anything else becomes a warning.
		if (jbService.alreadyInstalled) { // Need to uninstall
			error = jbService.uninstall();
			if (error != 1) {
				errorString = InstallMsg.getMessage("SERVICE_OPERATION_ERROR", new Object[] {
						uninstallStr, jbService.serviceName, jbService.getErrorMessage()
				});
				InstallUtil.appendToWarningSection("SERVICE_UNINSTALL_ERROR", errorString);
			}
		} else if (jbService.installIt && !installState.restartServerMap.containsKey(jbService.serverName)) {
			if (jbService.serverName.equals(defaultServerName)) {
				logit(new StringBuffer().append("setting startService to true, for the server Name = ").append(jbService.serverName).toString());
				startServices = true;
			}
		}
		// A failed install adds a warning and skips starting the service.
		if (jbService.installIt) { // Needs installation
			error = jbService.install();
			if (error != 1) {
				errorString = InstallMsg.getMessage("SERVICE_OPERATION_ERROR", new Object[] {
						installStr, jbService.serviceName, jbService.getErrorMessage()
				});
				InstallUtil.appendToWarningSection("SERVICE_INSTALL_ERROR", errorString);
			} else { // Only if install was successful, then can we start
				if (startServices) {
					error = jbService.start();
					if (error != 1) {
						logit("appending warning");
						errorString = InstallMsg.getMessage("SERVICE_OPERATION_ERROR", new Object[] {
								"START", jbService.serviceName, jbService.getErrorMessage()
						});
						InstallUtil.appendToWarningSection("SERVICE_UNINSTALL_ERROR", errorString);
					}
				}
			}
		}
	}

	/**
	 * Upgrade mode upgrades every control center in the map, and each failure becomes a warning
	 * keyed by the center's name. Otherwise the current center is removed, ignoring errors, and
	 * deployed again; a deploy failure propagates to postInstallStuff.
	 */
	private void installCC() throws InstallFailedException, IOException, JASLayerException {
		if (!installState.ccEnabled) {
			logit("CC is not enabled,so don't update or deploy the control centers.");
			return; // don't
		}
		if (installState.upgradeCC) {
			logit("upgrade cc is true so will be going through the control center map");
			ControlCenter cc = null;
			for (String ccName : (Set<String>) installState.controlCenterMap.keySet()) {
				cc = (ControlCenter) installState.controlCenterMap
						.get(ccName);
				try {
					cc.upgrade();
				} catch (JASLayerException jex) {
					logit("", jex);
					InstallUtil.appendToWarningSection(ccName, InstallMsg.getMessage("CC_OPERATION_FAILED",
							new Object[] {
									InstallMsg.getMessage("CC_DEPLOY"), ccName
					}));
				}
			}
		} else { // deployCC
			if (!installState.deployCCLater) { // Need to be deployed.
				logit("calling ControlCenter.deploy()");
				try {
					installState.currentControlCenter.remove();
				} catch (Exception e) {
				}
				installState.currentControlCenter.deploy();
			} else {
				logit("returning from installCC and did NOTHING");
			}
		}
	}

	//
	// write the WebSphere install Dir back to jvm.properties.
	//
	static void updateJVMProperties() {
		// The output stream is opened only after the properties are loaded and the input closed,
		// because opening it truncates the file. Only websphere.home changes; a failure becomes a
		// warning.
		File jvmPropsFile = new File(
				new StringBuffer().append(installState.installDirectory).append(File.separator).append("lib")
						.append(File.separator).append("jvm.properties").toString());
		try {
			Properties allProps = new Properties();
			FileInputStream fis = new FileInputStream(jvmPropsFile);
			allProps.load(fis);
			fis.close();
			FileOutputStream fos = new FileOutputStream(jvmPropsFile);
			allProps.setProperty("websphere.home", installState.wsInstallDir);
			allProps.store(fos, "");
			fos.close();
		} catch (IOException ex) {
			logit("", ex);
			InstallUtil.appendToWarningSection("JVM_PROPS_UPDATE",
					InstallMsg.getMessage("CC_JVM_PROPS_UPDATE_WARNING", new Object[] {
							jvmPropsFile, installState.wsInstallDir
			}));
		}
	}

	/**
	 * Rewrites the UNIFY_HOME and UNIFY_WORK lines in the two platform scripts, using the "set"
	 * form on Windows. When a space-workaround property exists, a JAVA_OPTS line is inserted after
	 * each "set JAVA_HOME" line. Returns failed names such as "run.bat ,shutdown.bat", or null.
	 */
	private String updateJBossScripts() {
		String[] fileNames = null;
		String homePrefix = null;
		String workPrefix = null;
		if (installState.isWindows) {
			fileNames = new String[] {
					"run.bat",
							"shutdown.bat"
			};
			homePrefix = "set UNIFY_HOME";
			workPrefix = "set UNIFY_WORK";
		} else {
			fileNames = new String[] {
					"run.conf",
							"shutdown.sh"
			};
			homePrefix = "UNIFY_HOME";
			workPrefix = "UNIFY_WORK";
		}
		String folder = new StringBuffer().append(installState.installDirectory).append(File.separator).append("jboss")
				.append(File.separator).append("bin").append(File.separator).toString();
		String errorFileNames = null;
		String workAroundString = InstallUtil.getJBossSpaceWorkaroundProperty();
		for (int i = 0; i < fileNames.length; i++) {
			try {
				File confFile = new File(new StringBuffer().append(folder).append(fileNames[i]).toString());
				BufferedReader infile = new BufferedReader(new InputStreamReader(new FileInputStream(confFile)));
				File tmpFile = File.createTempFile("nxj", null);
				BufferedWriter outfile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFile)));
				String line = infile.readLine(), newLine = null;
				while (line != null) {
					// Any line starting with the prefix is replaced entirely by prefix=value.
					// Example: "UNIFY_HOME=/old" becomes "UNIFY_HOME=<install directory>".
					if (line.startsWith(homePrefix)) { // {set|#} UNIFY_HOME=
						newLine = new StringBuffer().append(homePrefix).append("=").append(installState.installDirectory).toString();
						outfile.write(newLine);
					} else if (line.startsWith(workPrefix)) { // {set|#} UNIFY_WORK=
						newLine = new StringBuffer().append(workPrefix).append("=").append(installState.UnifyWorkDir).toString();
						outfile.write(newLine);
					} else if (workAroundString != null && line.startsWith("set JAVA_HOME")) {
						outfile.write(line);
						outfile.newLine();
						outfile.write(new StringBuffer().append("set JAVA_OPTS=%JAVA_OPTS% ").append(workAroundString).toString());
					} else
						outfile.write(line);
					outfile.newLine();
					line = infile.readLine();
				}
				infile.close();
				outfile.close();
				InstallUtil.copyFile(tmpFile, confFile);
				tmpFile.delete();
			} catch (Exception ex) {
				if (errorFileNames == null)
					errorFileNames = fileNames[i];
				else
					errorFileNames = new StringBuffer().append(errorFileNames).append(" ,").append(fileNames[i]).toString();
			}
		}
		return errorFileNames;
	}

	/**
	 * Writes the license file and the OS minimum buffer, then drops the license backup. Any
	 * failure is wrapped as InstallFailedException, which aborts the install.
	 */
	private void licenseRelease() throws InstallFailedException {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering licenseRelease");
		EwaveInstallState installState = EwaveInstall.installState;
		try {
			String licenceFilePath = new StringBuffer().append(installState.installDirectory).append(File.separator).append("bin").append(File.separator).append("NXJLicense.key").toString();
			// use the trial key if a valid license key or serial number does not exist
			if ((installState.licenseKey == null || installState.licenseKey.equals(""))
					|| (installState.serialNumStr == null || installState.serialNumStr.equals(""))) {
				LicenseFileToJarFile.saveLicenseInfoToFile(licenceFilePath, "TRIAL", installState.trialKey);
			} else
				LicenseFileToJarFile.saveLicenseInfoToFile(licenceFilePath, installState.serialNumStr, installState.licenseKey);
			// Stores the value from -osmin, which is 0 unless that option was given.
			BufferUtil.updateOSMinBuffer(installState.osminValue, installState.installDirectory);
			deleteBackupLicenseFile();
		} catch (Exception e) {
			throw new InstallFailedException(InstallMsg.getMessage("EWAVE_INSTALL_ERROR_9"), e);
		}
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving licenseRelease.");
	}

} // EwaveInstall
