/*
 * Installs the product from the command line, a text console or a Swing wizard, with nearly all
 * settings kept in the shared static EwaveInstallState. main detects the running product type,
 * reads system properties and arguments into that state, and picks silent, text, misc-option or
 * GUI mode. When the mode finishes, doInstall backs up the license key and other files, removes
 * stale files, runs the platform setup command and reads its result code from the log.
 * postInstallStuff then configures the bundled JBoss server, repository datasource, license,
 * reporting files, Windows services and shortcuts, and records non-fatal problems in the log's
 * warning section. Because state is static, getSystemProperties must run before parseArgs, and any
 * error dialog still pending is shown by exit just before the process ends.
 */
package com.torrovo.install;

import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerRestartException;
import com.torrovo.util.BufferUtil;
import com.torrovo.util.CacheBuffer;
import com.torrovo.util.FileHandler;
import com.torrovo.util.LicenseFileToJarFile;
import com.torrovo.util.RuntimeHelper;
import com.torrovo.util.UtilMsg;
import com.torrovo.util.VendorVersionInfo;
import com.torrovo.util.VersionInfo;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 *  Main class of the NXJ installation.
 *
 * @see	EwaveInstallGenericPanel
 */
public final class EwaveInstall {

	public final static int NXJ_VERSION = 9;

	/**
	 * Relative to the working directory; doInstall turns it into an absolute path and appends it
	 * directly after the -f1 switch of the Windows setup command, with no separating space.
	 */
	private static final String NXJ_RESPONSE_FILE =
		".\\nxj\\windows\\nxj.iss";

	/**
	 * The native setup writes this log under tempDir; doInstall passes its path on the command
	 * line, and checkStatus recovers that path by cutting the command string.
	 */
	public static final String NXJ_LOG_FILE = "nxj.log";

	/**
	 * Filled by setDiskSpaceProps: the Unix branch adds to the current value while the Windows
	 * branch assigns a new one, so the Unix total depends on this starting at 0.0.
	 */
	public static double NXJ_DISK_SPACE = 0.0;

	/**
	 * Set by getSystemProperties to a relative path under a directory named after os.name on Unix,
	 * or to install\disk.exe on Windows.
	 */
	static String diskExePath;
	static String binDirPath;

	/**
	 * Shared install settings; the constructor replaces this object, and nearly every method here
	 * reads or writes it, so main creates it before getSystemProperties and parseArgs fill it.
	 */
	static EwaveInstallState installState;
	/**
	 * Shown by exit in an error dialog only when success is false, the run is not silent and the
	 * exit status is non-zero; checkStatus sets both fields when it cannot read the setup result.
	 */
	static String errorMessage;
	static boolean success = true;
	/**
	 * Cleared by the window listener on the first activation of the main frame.
	 */
	static boolean firstTime = true;
	/**
	 * Created at class load and shared by the wizard, the progress dialog and several notice
	 * boxes; postInit sizes it and makes it visible, and only in GUI mode.
	 */
	static JFrame currentFrame = new JFrame();

	/**
	 * Set by parseArgs. silentMode suppresses dialogs and routes errors into the log's result
	 * section, textMode runs panels on the console, and miscOptionsMode (set by -pingJboss) skips
	 * both wizard and console panels.
	 */
	static boolean silentMode = false;
	static boolean textMode = false;
	static boolean miscOptionsMode = false;
	static boolean validccManageCommand = false;
	static boolean internalDeploy = false;
	/**
	 * Cleared by parseArgs when the -silentPropsFile or -logfile value cannot be used; in silent
	 * mode main then exits with status 1 before touching the install properties.
	 */
	static boolean isPropsOptionOK = true;
	static boolean isLogOptionOK = true;
	static boolean isHostStarted = false;
	/**
	 * installInProgress is set just before doInstall; while deployInProgress is true, the close
	 * button only shows a notice instead of offering to exit.
	 */
	static boolean installInProgress = false;
	static boolean deployInProgress = false;

	/**
	 * Each row pairs a program name with its display name.
	 */
	static String [][] Standard_NXJ_PROGRAMS =    {
		{ "nxjide", "Unify NXJ Developer" },
		{ "ccmanage", "Unify NXJ Control Center Management" },
		{ "nxjmake", "Unify NXJ Make utility" },
		{ "nxjbpmconfig", "Unify NXJ Configure ActiveWorkflow Engine" },
		{ "nxjbpmide", "Unify NXJ ActiveWorkflow Designer" },
		{ "nxjbpmcli", "Unify NXJ ActiveWorkflow cli" },
		{ "nxjbpmwfconv", "Unify NXJ ActiveWorkflow Converter" },
		{ "nxjreportide", "Unify NXJ ActiveReport Designer" },
		{ "nxjpropconv", "Unify NXJ ActiveReport Property Converter" },
		{ "nxjudomaker", "Unify NXJ ActiveReport UDO Maker Tool" },
		{ "nxjnameupdate", "Unify NXJ ActiveReport Name Update Tool" },
		{ "nxjcatalog", "Unify NXJ ActiveReport Catalog Tool" },
		{ "nxjdsodesigner", "Unify NXJ ActiveReport DSO Designer" },
		{ "LicenseUpdate", "Unify NXJ ActiveReport License Update Tool" },
		{ "nxjworkbench", "Unify NXJ Workbench" },
		{ "nxjwebserviceide", "Unify NXJ Web Services Designer" }
	};


	/**
	 * Same two-column shape: program name, then display name.
	 */
	static String [][] Standard_JAVA_PROGRAMS =	{
		{ "java", "java" },
		{ "javac", "javac" },
		{ "javaw", "javaw" }
	};

	/**
	 * installJBossServices starts a freshly installed service only when its server has this name;
	 * -ccDeployServer also defaults to it for non-WebLogic servers.
	 */
	static final String defaultServerName = "default";
	static final String debugServerName = "UnifyDebug";

	/**
	 * Application server codes accepted by -appServer; 2 has no constant, and parseArgs rejects it
	 * explicitly alongside anything below 1 or above 5.
	 */
	static final int NONE_APPSERVER_CHOICE = 0;
	static final int WEBLOGIC_APPSERVER_CHOICE = 1;
	static final int WEBSPHERE_APPSERVER_CHOICE = 3;
	static final int ORACLE_APPSERVER_CHOICE = 4;
	static final int JBOSS_APPSERVER_CHOICE = 5;

	/**
	 * Maps each server code to a localized display name, with no entry for 2.
	 */
	public static final HashMap serverCodeToServerStringMap =
		new HashMap();

	static {
		serverCodeToServerStringMap.put(new Integer(NONE_APPSERVER_CHOICE),
			InstallMsg.getMessage("NONE"));
		serverCodeToServerStringMap.put(new Integer(WEBLOGIC_APPSERVER_CHOICE),
			InstallMsg.getMessage("WL_SERVER"));
		serverCodeToServerStringMap.put(new Integer(WEBSPHERE_APPSERVER_CHOICE),
			InstallMsg.getMessage("WS_SERVER"));
		serverCodeToServerStringMap.put(new Integer(ORACLE_APPSERVER_CHOICE),
			InstallMsg.getMessage("OAS_SERVER"));
		serverCodeToServerStringMap.put(new Integer(JBOSS_APPSERVER_CHOICE),
			InstallMsg.getMessage("JBOSS_APPSERVER"));
	}

	/**
	 * Maps a server layer class name to its application server code; NONE_APPSERVER_CHOICE has no
	 * entry.
	 */
	public static HashMap classNameToServerCodeMap;

	static {
		classNameToServerCodeMap = new HashMap();
		classNameToServerCodeMap.put("com.torrovo.nxj.jaslayer.jboss.JBossJASLayer",
			new Integer(JBOSS_APPSERVER_CHOICE));
		classNameToServerCodeMap.put("com.torrovo.nxj.jaslayer.wl7.WL7JASLayer",
			new Integer(WEBLOGIC_APPSERVER_CHOICE));
		classNameToServerCodeMap.put(
			"com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer",
			new Integer(WEBSPHERE_APPSERVER_CHOICE));
		classNameToServerCodeMap.put("com.torrovo.nxj.jaslayer.oracle.OracleJASLayer",
			new Integer(ORACLE_APPSERVER_CHOICE));
	}

	/**
	 * Dialog titles resolved once, when the class loads.
	 */
	static final String ERROR_TITLE = InstallMsg.getMessage(
		"NOTICE_BOX_ERROR_TITLE");
	static final String INFO_TITLE = InstallMsg.getMessage(
		"NOTICE_BOX_INFO_TITLE");
	static final String  WARNING_TITLE = InstallMsg.getMessage(
		"NOTICE_BOX_WARNING_TITLE");
	static final String reportServerName = "NXJ Report Server";
	static final String reportDesignerName = "NXJ Report Designer";

	/**
	 * Each path starts with the separator, so upgradeNXJ can append it directly to
	 * installDirectory; upgradeNXJ deletes every entry that exists after setup has run.
	 */
	private static final String[] removeThese = {
		File.separator + "lib" + File.separator +
			"java" + File.separator + "jaxp.jar",
			File.separator + "bin" + File.separator +
			"install" + File.separator + "uelicense.jar",
			File.separator + "bin" + File.separator + "nxjmodel.exe",
			File.separator + "lib" + File.separator + "uelicense.jar",
			File.separator + "lib" + File.separator + "jdbcDrivers" +
			File.separator + "classes12.jar",
			File.separator + "lib" + File.separator + "jdbcDrivers" +
			File.separator + "nls_charset12.zip",
			File.separator + "lib" + File.separator + "jdbcDrivers" +
			File.separator + "classes12.zip",
			File.separator + "lib" + File.separator + "jdbcDrivers" +
			File.separator + "jtds-0.5.jar",
			File.separator + "lib" + File.separator + "jdbcDrivers" +
			File.separator + "jtds-0.7.1.jar"
	};

	/**
	 * Set by -debug or any help option; it makes logit echo to the console and adds -d to the
	 * Windows setup command.
	 */
	static boolean debugFlag = false;
	final static String JBOSS_RELFILES = "JBossRelFiles.properties";
	final static String BACKUP_RELFILES = "BackupRelFiles.properties";

	/**
	 * Relative paths passed to InstallUtil.writeReleaseList. postInstallStuff replaces the last
	 * entry with null when no jboss directory exists, and because the array is static that change
	 * lasts for the rest of the run.
	 */
	final static String backupFiles[] = {
		"ReportDesigner/bin/ConnectionPoolConfig.properties",
		"ReportDesigner/bin/jdbcdrivers.properties",
		"ReportDesigner/bin/ReportDesigner.properties",
		"ReportDesigner/bin/report.ini",
		"ReportDesigner/bin/jslc.dat",
		"jboss"
	};

	public static boolean ccCleanRemove = true;
	public static boolean ccDirCreated = false;

	/**
	 * Printed by logit when -h, -? or -help is given; debugFlag is set first so the text reaches
	 * the console.
	 */
	public static final String usage = "usage: ccmanage [ -help | -h | -? ]\n" +
		"\t | [ -deploy | -update | -remove [-removeDataDir] \n" +
		"\t\t-ccname {control center name} \n" +
		"\t\t-appServer {1|3|4|5} [optional args]\n" +
		"\t\t-ccDeployServer {default|other} ]\n" +
		"\t | [-pingJboss] \n" +
		"\t | [-createSilentPropsFile] \n" +
		"\noptional args: \n" +
		"\t-text \n" +
		"\t-logfile {logfile} \n" +
		"\t-host {host name} \n" +
		"\t-httpPort {http port} \n" +
		"\t-asVersion {Java Application server version} (x.x.x format) \n" +
		"\t-installDir {dir} (WebLogic) \n" +
		"\t-domainDir {dir} (WebLogic) \n" +
		"\t-silentPropsFile {propfile}\n" +
		"\t-userName {user} \n" +
		"\t-password {password} ]\n" +
		"\nappServer key:\n" +
		"\t 1 - WebLogic\n" +
		"\t 3 - WebSphere\n" +
		"\t 4 - Oracle\n" +
		"\t 5 - Jboss\n";

	/**
	 * Stay -1 unless preInstallCheck parses both numbers; postInstallStuff runs the migration step
	 * only when neither is -1.
	 */
	private static int existingMajorVersion = -1 ;
	private static int existingMinorVersion = -1 ;
	/**
	 * Null outside GUI mode; main replaces it before showing the final panel.
	 */
	private static UnifyWizard currentWizard = null;

	/**
	 * Each product has a class-name form and a resource-path form. main loads the BASIC name with
	 * Class.forName to type the running installer, and preInstallCheck probes the resource paths
	 * inside the installed nxjutil.jar.
	 */
	private static final String ORACLE_PRODUCT_PATH =
		"com.torrovo.util.productType.oracleAS.ProductType";
	private static final String ORACLE_PRODUCT_CLASS =
		"com/torrovo/util/productType/oracleAS/ProductType.class";

	private static final String BASIC_PRODUCT_PATH =
		"com.torrovo.util.productType.basic.ProductType";
	private static final String BASIC_PRODUCT_CLASS =
		"com/torrovo/util/productType/basic/ProductType.class";

	/**
	 * installedProduct stays NONE when preInstallCheck cannot open the jar, which skips main's
	 * check against installing over a standard product. productType starts at STANDARD and is only
	 * changed to PROFESSIONAL in main.
	 */
	private static final int NONE = -1;
	private static final int STANDARD = 0;
	private static final int PROFESSIONAL = 1;
	private static final int ORACLE = 3;
	private static int installedProduct = NONE;
	private static int productType = STANDARD;

	/**
	 * Indexed by productType for the trace line in main; STANDARD (0) and PROFESSIONAL (1) select
	 * the first two entries.
	 */
	private static final String [] productName =
		{ "Standard", "Professional", "for Oracle AS" };

	/**
	 * Loaded from the -silentPropsFile argument; later read by setInstallStateProperties in silent
	 * mode and by installJBossServices for the service choice.
	 */
	static Properties silentProps = new Properties();

	/**
	 *  Returns the display name of an application server code
	 *
	 * @param  code  The application server code
	 * @return       The server name
	 */
	static final String getServerString(int code) {
		// Gives null for a code absent from the map, such as 2.
		return (String) serverCodeToServerStringMap.get(new Integer(code));
	}

	/**
	 * Replaces the shared static installState, so main constructs exactly one instance, before
	 * reading system properties and arguments into that state.
	 */
	EwaveInstall() {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering EwaveInstall");
		installState = new EwaveInstallState();
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving EwaveInstall.");
	}

	/**
	 *  Returns whether or not this is an Oracle product
	 *
	 * @return    The oracleProduct value
	 */
	public static boolean isOracleProduct() {
		return (productType == ORACLE);
	}

	/**
	 *  Return whether or not this is the Professional product
	 *
	 * @return    The standardProduct value
	 */
	public static boolean isBasicProduct() {
		// True when the running product is PROFESSIONAL, which main sets only when the BASIC
		// product class could be loaded; configureReport returns early on it.
		return (productType == PROFESSIONAL);
	}

	public static void logit(String str) {
		logit(str, null);
	}

	public static void logit(Throwable t) {
		logit("", t);
	}

	/**
	 *  Writes a message and/or a stack trace to the trace log, and also
	 *  to the console when debugging is enabled.
	 *
	 * @param  str  The message
	 * @param  t    The throwable, may be null
	 */
	public static void logit(String str, Throwable t) {
		// Console output depends on debugFlag, but the trace call below runs every time, including
		// with the empty message that logit(Throwable) passes.
		if (debugFlag) {
			if (str != null && str.length()>0) {
				System.out.println(str);
			}
			if (t != null) {
				t.printStackTrace();
			}
		}
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.DEBUG, str , t);
	}

	/**
	 * Centers and shows the shared frame and installs its close handling; main calls it only in
	 * GUI mode, before the first wizard is added.
	 */
	private void postInit() {
	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
			"Entering postInit");

		Dimension scrsize = Toolkit.getDefaultToolkit().getScreenSize();
		// findWizardWidth is called before WIZARD_WIDTH is read for centering; for a 1280x1024
		// screen and a 640x480 wizard, the offsets come out as 320 and 272.
		UnifyWizard.findWizardWidth();
		int xoffset = (scrsize.width-UnifyWizard.WIZARD_WIDTH)/2;
		int yoffset = (scrsize.height-UnifyWizard.WIZARD_HEIGHT)/2;

		currentFrame.setResizable(false);
		currentFrame.setTitle(
 			InstallMsg.getMessage("NXJ_INSTALL_WINDOW_TITLE"));

		currentFrame.setIconImage(
			IconFactory.loadIcon("icon_big.gif").getImage());

		currentFrame.setLocation(xoffset, yoffset);
		currentFrame.setSize(UnifyWizard.WIZARD_WIDTH,
			UnifyWizard.WIZARD_HEIGHT);

		// With DO_NOTHING_ON_CLOSE, the frame closes only through the listener below, which either
		// informs or asks before calling exit.
		currentFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		currentFrame.setVisible(true);
		currentFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// While a control center action is running, the close button only reports that
				// action and leaves the window open.
				if (deployInProgress) {
					NoticeBox.display(null,
					InstallMsg.getMessage("NXJ_INSTALL_WINDOW_TITLE"),
					InstallMsg.getMessage("DEPLOY_PROGRESS_MESSAGE",
					new Object[] {installState.ccAction}),
					JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
				} else {
					// exit(0) runs only when the user answers Yes; any other answer leaves the
					// installer running.
					if (NoticeBox.display(null,
					InstallMsg.getMessage("NXJ_INSTALL_WINDOW_TITLE"),
					InstallMsg.getMessage("EXIT_CONFIRM_MESSAGE"),
					JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, null, null) == JOptionPane.YES_OPTION)
						exit(0);
				}
			}

			public void windowActivated(WindowEvent e) {
				firstTime = false;
			}
		});

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
			"Leaving postInit.");
	}

	/**
	 *  Gets the currentFrame
	 *
	 * @return    The currentFrame value
	 */
	public static JFrame getCurrentFrame() {
		return currentFrame;
	}

	/**
	 *  The main program for the installation.
	 *
	 * @param  args                       The command line arguments
	 * @exception  InstallFailedException
	 */
	public static void main(String[] args)
		throws InstallFailedException {

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
			"Entering main program");

		// The classpath is traced because the product type below depends on which classes it
		// holds.
		String classPath = System.getProperty("java.class.path");
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,
			"Classpath: " + classPath);

		EwaveInstall eUpInstall = null;

		// Check whether this is the basic product
		Class productTypeClass = null;
		// Class.forName succeeds only when the basic product class is on the classpath;
		// ClassNotFoundException leaves productType at STANDARD.
		try {
			// Look for the basiclayer
			productTypeClass =
				Class.forName(BASIC_PRODUCT_PATH);
			if (productTypeClass != null) {
				productType = PROFESSIONAL;
			}
		} catch (ClassNotFoundException cnfe) {
			// Do nothing
		}

		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,
			"Product: Unify NXJ " + productName[productType]);

		installInProgress = false;
		deployInProgress = false;

		try {
			// Mnemonic underlines are turned on for every Swing button created afterwards.
			UIManager.put("Button.showMnemonics", new Boolean(true));
			eUpInstall = new EwaveInstall();

			//make sure xerces is used as parser
			System.setProperty(
      			"javax.xml.parsers.SAXParserFactory",
      			"org.apache.xerces.jaxp.SAXParserFactoryImpl");
			// Together with the property above, this makes JAXP and SAX factory lookups later in
			// the run use the Xerces parser implementation.
			System.setProperty(
				"org.xml.sax.driver",
				"org.apache.xerces.parsers.SAXParser");

			// Order matters: getSystemProperties sets the OS flags, tempDir, the default log file
			// and defaultUnifyHome; parseArgs may replace the log file and uses tempDir;
			// preInstallCheck reads defaultUnifyHome.
			eUpInstall.getSystemProperties();
			parseArgs(args);
			eUpInstall.preInstallCheck(installState.defaultUnifyHome);

			// The professional product cannot be installed over
			// an installed standard product
			if ((installedProduct == STANDARD) &&
				(productType == PROFESSIONAL)) {
					// Installing PROFESSIONAL over an installed STANDARD product is refused;
					// System.exit(0) is called directly, so exit's pending-error dialog is skipped
					// and the status is 0.
					NoticeBox.display(null,
						InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
						InstallMsg.getMessage("CANT_INSTALL_PROF_OVER_STD"),
						0, -1, null, null, null);
						System.exit(0);
				}

			// Starts at FINISHED, so silent mode and misc-option mode fall through the switch
			// straight into doInstall.
			int rc = UnifyWizard.WIZARD_FINISHED;
			if (silentMode && !miscOptionsMode) {
				PanelsCache.initPanelsCache();
				// Bad -logfile or -silentPropsFile values were already written to the log's result
				// section by parseArgs; here the run simply stops with status 1.
				if(!isLogOptionOK || !isPropsOptionOK)
					exit(1);

				// A false result from setInstallStateProperties means the silent properties were
				// rejected, and the run stops with status 1.
				if (!installState.setInstallStateProperties(silentProps))
					exit(1);

				// The log is deleted and recreated so the summary below starts in an empty file.
				if (installState.logfile.exists())
					installState.logfile.delete();

				installState.logfile.createNewFile();
				installState.generateSummaryLogFile();

			} else if (textMode) {
				PanelsCache.initPanelsCache();
				// runCommandInterpreter returns WIZARD_FINISHED whenever it returns at all, so
				// text mode always proceeds to install.
				rc = runCommandInterpreter();

			} else if (miscOptionsMode){
				// Misc-option mode only needs a command buffer; rc stays FINISHED.
				installState.cmdBuffer = new CommandBuffer();
			} else {
				eUpInstall.postInit();

                currentWizard = new UnifyWizard();
				currentFrame.getContentPane().add(currentWizard);
				PanelsCache.initPanelsCache(currentWizard);
				// Blocks until the user finishes, cancels or exits the wizard started at the
				// welcome panel.
				rc = currentWizard.runWizard(PanelsCache.getPanel(PanelsCache.WELCOME_PANEL));
			}

			// exit never returns because it calls System.exit, so the first two cases don't fall
			// through despite having no break.
			switch (rc) {
				case UnifyWizard.WIZARD_CANCELED :
					exit(1);
				case UnifyWizard.WIZARD_EXITED :
					exit(0);
				case UnifyWizard.WIZARD_FINISHED :

			        // Only GUI mode added the wizard; it is removed so the progress dialog can
			        // take the content pane.
			        if (!silentMode && !textMode && !miscOptionsMode)
						currentFrame.getContentPane().remove(currentWizard);

					installInProgress = true;
					eUpInstall.doInstall();

                    // Runs after the install, with the JBoss servers that InstallUtil stopped
                    // earlier.
                    InstallUtil.restartStoppedJBossServers();

					// The temporary log is merged into setuplog.txt inside the install directory,
					// which is created if absent.
					File mergedLogFile = new File(installState.installDirectory +
						File.separator + "setuplog.txt");
					if (!mergedLogFile.exists()) {
						mergedLogFile.createNewFile();
					}

					// The temporary log is deleted only if appending it succeeded and the run is
					// not silent; silent runs keep it.
					if (InstallUtil.appendFile(mergedLogFile, installState.logfile))
						if (!silentMode)
							installState.logfile.delete();

					// From here on, logfile means the merged file, which the warning check, finish
					// panel and browser use.
					installState.logfile = mergedLogFile;
					break;
			}

			// True when the merged log holds any values under the localized warning section name.
			installState.warningsOccured = InstallUtil.getValues(
				InstallMsg.getMessage("WARNING_SECTION_NAME"),
				installState.logfile.toString());

			if (!silentMode && !miscOptionsMode) {
				int panelNumber = PanelsCache.FINISH_PANEL;
				// Warnings, or a JBoss configuration that left backup entries, lead to PRE_FINISH;
				// with neither, a Windows install that needs a reboot gets REBOOT; otherwise
				// FINISH is used.
				if (installState.warningsOccured || (installState.configureJBoss &&
					(installState.backupFilesBuffer.length() > 0))) {
					panelNumber = PanelsCache.PRE_FINISH_PANEL;
				} else if (installState.isWindows && installState.rebootRequired) {
					panelNumber = PanelsCache.REBOOT_PANEL;
				}

				// Text mode never changes this from EXITED, so the browser is launched only after
				// the GUI finish panel is completed.
				int finalizerRc = UnifyWizard.WIZARD_EXITED;
				if (textMode) {
					PanelsCache.getPanel(panelNumber).runText();
				} else {
					// The first wizard cannot be reused; a new one holding only the chosen panel
					// is built and initialized.
					currentFrame.getContentPane().remove(currentWizard);
					// This is the second time through - create a new wizard
					currentWizard = new UnifyWizard();
					currentFrame.getContentPane().add(currentWizard);
					PanelsCache.initPanelsCache(currentWizard);
					EwaveInstallGenericPanel panel = PanelsCache.getPanel(panelNumber);
					currentWizard.addPanel(panel);
					finalizerRc = currentWizard.runWizard(panel);
					currentFrame.getContentPane().remove(currentWizard);
				}
				if (finalizerRc == UnifyWizard.WIZARD_FINISHED) {
					boolean doExecV = false;
					Vector commandV = null;
					String cmd;
					String userDir = installState.installDirectory;
					String browser = installState.browser;
					// The literal Undefined counts as no browser configured.
					if (browser != null && "Undefined".equals(browser))
						browser = null;
					// On Unix, with viewLog set, a browser command containing one of the two names
					// checked here is run as an argument array rather than a single command line.
					if (browser != null && !installState.isWindows &&
					installState.viewLog && (browser.indexOf("netscape") != -1 ||
					browser.indexOf("firefox") != -1)) {
						// on unix we may be required to su for the browser to work
						doExecV = true;
						// When the real user ID property is set, the browser runs under that user
						// through su -c; otherwise the browser command is used alone.
						String uid = System.getProperty("unify.install.realUserID");
						if (uid != null) {
							commandV = new Vector(6);
							commandV.addElement("su");
							commandV.addElement(uid);
							commandV.addElement("-c");
							commandV.addElement(browser);
						} else {
							commandV = new Vector(3);
							commandV.addElement(browser);
						}
					}
					if (installState.viewLog) {
						if (browser != null) {
							if (doExecV) {
								commandV.addElement("file:" +
									installState.logfile.getAbsolutePath());
							} else {
								// Other cases run one command line, with the log path as the only
								// argument and the install directory as the working directory.
								cmd = browser + ' ' + installState.logfile;
								Runtime.getRuntime().exec(cmd,
									null, new File(userDir));
							}
						} else {
							// viewLog was requested but no browser is known, so a notice is shown
							// instead.
							NoticeBox.display(currentFrame,
								InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"),
								InstallMsg.getMessage("EWAVE_INSTALL_ERROR_4"),
								JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
						}
					}
					if (doExecV) {
						String[] cmds = (String[])commandV.toArray(
							new String[commandV.size()]);
						// pass the command given to su as a single string,
						// not as separate arguments
						if (cmds[0].equals("su")) {
							String[] tmpCmds = new String[4];
							StringBuilder cmdBuff = new StringBuilder(100);
							for (int cmdI = 3; cmdI < cmds.length; cmdI++) {
								cmdBuff.append(cmds[cmdI]);
								cmdBuff.append(' ');
							}
							tmpCmds[0] = cmds[0];
							tmpCmds[1] = cmds[1];
							tmpCmds[2] = cmds[2];
							tmpCmds[3] = cmdBuff.toString();
							cmds = tmpCmds;
						}
						// The process is started without waiting for it, so the installer can exit
						// while the browser stays open.
						Runtime.getRuntime().exec(cmds).getInputStream();
					}
				}
			}
		} catch (Exception e) {
			// Any Exception from setup or install is logged, shown unless silent, and ends the run
			// with status 1.
			logit(e);
			if (!silentMode) {
				NoticeBox.displayException(e);
			}
			logit("Got exception in main.", e);
			exit(1);
		} catch ( Throwable t ) {
			// Non-Exception throwables are shown by their toString text instead of the exception
			// dialog.
			logit("", t);
			if (!silentMode) {
				NoticeBox.display( currentFrame,
					InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
					t.toString() ,
					JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
			}
			logit("Got exception in main.", t);
			exit(1);
		}

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
			"Leaving main.");
		// Normal completion ends the process with status 0.
		exit(0);
	}

	/**
	 * getCurrentPanelIdx()
	 *    Returns the index of the current panel
	 */
	static int getCurrentPanelIdx() {
		// Only valid in GUI mode, where currentWizard has been created.
		return currentWizard.getCurrentPanel().getPanelIdx();
    }

	/**
	 *  Parses the command line arguments into the install state.
	 *
	 * @param  args            The command line arguments
	 * @exception  Exception
	 */
	private static void parseArgs(String[] args) throws Exception {

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
			"Entering parseArgs");

		// rcMsg collects every error message, while rcVal keeps only the code of the most recent
		// error.
		String rcMsg = "";
		String rcVal = "";
		String host = "";
		// Arguments are read left to right; options that take a value advance i past it, and most
		// errors stop the loop.
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			if (a.equals("-h") ||
				a.equals("-?") ||
				a.equals("-help")) {
				// debugFlag is set so logit prints the usage text to the console; the process then
				// exits with status 0 and later arguments are never read.
				debugFlag = true;
				logit(usage);
				exit(0);
			} else if (a.startsWith("-osmin")) {
					// Only a single capital letter after -osmin counts: -osminC gives 2 (C minus
					// A), while -osmin, -osminAB or -osminc all give 0.
					String substr = a.substring(6);
					int idx = 0;
					if (substr.length() == 1) {
					char ch = substr.charAt(0);
					if ('A' <= ch && ch <= 'Z') {
						idx = ch-'A';
					}
				}
				MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,
					"setting installState.osminValue to " + idx);
				installState.osminValue = idx;
			} else if (a.equals("-pingJboss")) {
				// -pingJboss forces silent and misc-option mode with the JBoss server code.
				silentMode = true;
				installState.pingJBoss = true;
				miscOptionsMode = true;
				installState.appServer = JBOSS_APPSERVER_CHOICE;
			} else if (a.equals("-debug")) {
				debugFlag = true;
			} else if (a.equals("-internal")) {
				internalDeploy = true;
			} else if (a.equals("-createSilentPropsFile")) {
				// unify.home and unify.work point into a throwaway directory under tempDir before
				// the properties file is written.
				System.setProperty("unify.home", installState.tempDir + File.separator + "NXJDummyHome");
				System.setProperty("unify.work", installState.tempDir + File.separator + "NXJDummyHome" + File.separator + "work");
				File installProps = new File("nxjInstall.properties");
				// nxjInstall.properties is written to the working directory, and the process exits
				// at once with 0 on success or 1 on failure.
				if (installState.writeInstallProperties(installProps)) {
					exit(0);
				} else {
					exit(1);
				}
			} else if (a.equals("-silentPropsFile")) {
				silentMode = true;
				i++;
				// A trailing -silentPropsFile with no value records a missing-argument error and
				// ends parsing.
				if (i >= args.length) {
					rcMsg += InstallMsg.getMessage(
						"EWAVE_INSTALL_MISSING_ARG",
						new Object[] { a }) + "\n";
					isPropsOptionOK = false;
					rcVal = String.valueOf(InstallUtil.MISSING_ARG_CODE);
					break;
				}
				File silentPropsFile = new File(args[i]);
				if (silentPropsFile.exists()) {
					// A file that exists but fails to load is reported with the load-failed code;
					// a missing file is reported with the file-not-exist code.
					try {
	                     FileInputStream propStream = new FileInputStream(silentPropsFile);
	                     silentProps.load(propStream );
	                     propStream.close();
	                } catch (IOException e) {
						rcMsg += InstallMsg.getMessage(
							"EWAVE_INSTALL_LOAD_FAILED",
							new Object[] { args[i] }) + "\n";
						isPropsOptionOK = false;
						rcVal = String.valueOf(InstallUtil.LOAD_FAILED_CODE);
					}
				} else {
					rcMsg += InstallMsg.getMessage(
						"EWAVE_INSTALL_INVALID_PROPS",
						new Object[] { args[i] }) + "\n";
					isPropsOptionOK = false;
					rcVal = String.valueOf(InstallUtil.FILE_NOTEXIST_CODE);
				}
				// Any props-file error stops parsing, leaving later arguments unread.
				if (!isPropsOptionOK) break;
			} else if (a.equals("-text") ||
				a.equals("-nogui") ||
				a.equals("-c")) {
				// Any of the three spellings selects text mode.
				textMode = true;
			} else if (a.equalsIgnoreCase("-logfile")) {
				i++;
				if (i < args.length) {
					File lf = new File(args[i]);
					if (!lf.exists()) {
						// If the file cannot be created, continue skips the assignment below, so
						// the default temporary log stays in use.
						try {
							lf.createNewFile();
						} catch (IOException e) {
							rcMsg += InstallMsg.getMessage(
								"EWAVE_INSTALL_CREATE_FAILED",
								new Object[] { args[i] }) + "\n";
							isLogOptionOK = false;
							rcVal = String.valueOf(InstallUtil.CREATE_FAILED_CODE);
							continue;
						}
					}
					installState.logfile = lf;
				} else {
					rcMsg += InstallMsg.getMessage(
						"EWAVE_INSTALL_MISSING_ARG",
						new Object[] { a }) + "\n";
					isLogOptionOK = false;
					rcVal = String.valueOf(InstallUtil.MISSING_ARG_CODE);
				}
			} else if (a.equalsIgnoreCase("-deploy")) {
				silentMode = true;
				// -deploy, -update and -remove all force silent mode and differ only in the
				// recorded control center action; a later one overrides an earlier one.
				installState.ccManagement = true;
				installState.ccAction = "deploy";
			} else if (a.equalsIgnoreCase("-update")) {
				silentMode = true;
				installState.ccManagement = true;
				installState.ccAction = "update";
			} else if (a.equalsIgnoreCase("-remove")) {
				silentMode = true;
				installState.ccManagement = true;
				installState.ccAction = "remove";
			} else if (a.equalsIgnoreCase("-removeDataDir")) {
				installState.ccRemoveData = true;
			} else if (a.equalsIgnoreCase("-appServer")) {
				i++;
				if (i < args.length) {
					try {
					// Checking for validity of application servers.
						int num = Integer.parseInt(args[i]);
						// The value must be 1, 3, 4 or 5: 0 and 2 are refused, as are 6 and
						// anything else out of range.
						if (num == 2 || num < WEBLOGIC_APPSERVER_CHOICE || num > JBOSS_APPSERVER_CHOICE) {
							rcMsg += InstallMsg.getMessage(
								"INVALID_APPSERVER_CHOICE",
								new Object[] { a }) + "\n";
							rcVal = String.valueOf(InstallUtil.INVALID_APPSERVER_CODE);
							break;
						}
						// Only reached when the value is valid; otherwise the loop has already
						// ended.
						installState.appServer = num;
					} catch (NumberFormatException nfe) {
						// A non-numeric value is reported with the missing-argument message, given
						// both the value and the option.
						rcMsg += InstallMsg.getMessage(
							"EWAVE_INSTALL_MISSING_ARG",
							new Object[] { args[i], a}) + "\n";
						rcVal = String.valueOf(InstallUtil.MISSING_ARG_CODE);
						break;
					}
				} else {
					rcMsg += InstallMsg.getMessage(
						"EWAVE_INSTALL_MISSING_ARG",
						new Object[] { a }) + "\n";
					rcVal = String.valueOf(InstallUtil.MISSING_ARG_CODE);
					break;
				}
			} else if (a.equalsIgnoreCase("-ccname")) {
				// This and the following value options share one pattern: take the next argument,
				// or record a missing-argument error and stop parsing.
				i++;
				if (i < args.length)
					installState.ccName = args[i];
				else {
					rcMsg += InstallMsg.getMessage(
						"EWAVE_INSTALL_MISSING_ARG",
						new Object[] { a }) + "\n";
					rcVal = String.valueOf(InstallUtil.MISSING_ARG_CODE);
					break;
				}
			} else if (a.equalsIgnoreCase("-ccDeployServer")) {
				i++;
				if (i < args.length)
					installState.ccDeployServer = args[i];
				else {
					rcMsg += InstallMsg.getMessage(
						"EWAVE_INSTALL_MISSING_ARG",
						new Object[] { a }) + "\n";
					rcVal = String.valueOf(InstallUtil.MISSING_ARG_CODE);
					break;
				}
			} else if (a.equalsIgnoreCase("-host")) {
				i++;
				if (i < args.length)
					host = args[i];
				else {
					rcMsg += InstallMsg.getMessage(
						"EWAVE_INSTALL_MISSING_ARG",
						new Object[] { a }) + "\n";
					rcVal = String.valueOf(InstallUtil.MISSING_ARG_CODE);
					break;
				}
			} else if (a.equalsIgnoreCase("-httpPort")) {
				i++;
				if (i < args.length)
					installState.httpPort = args[i];
				else {
					rcMsg += InstallMsg.getMessage(
						"EWAVE_INSTALL_MISSING_ARG",
						new Object[] { a }) + "\n";
					rcVal = String.valueOf(InstallUtil.MISSING_ARG_CODE);
					break;
				}
			} else if (a.equalsIgnoreCase("-asVersion")) {
				i++;
				if (i < args.length)
					installState.jasVendorVersion = new VendorVersionInfo(args[i]);
				else {
					rcMsg += InstallMsg.getMessage(
						"EWAVE_INSTALL_MISSING_ARG",
						new Object[] { a }) + "\n";
					rcVal = String.valueOf(InstallUtil.MISSING_ARG_CODE);
					break;
				}
			} else if (a.equalsIgnoreCase("-installDir")) {
				i++;
				if (i < args.length)
					installState.wlInstallDir = args[i];
				else {
					rcMsg += InstallMsg.getMessage(
						"EWAVE_INSTALL_MISSING_ARG",
						new Object[] { a }) + "\n";
					rcVal = String.valueOf(InstallUtil.MISSING_ARG_CODE);
					break;
				}
			} else if (a.equalsIgnoreCase("-domainDir")) {
				i++;
				if (i < args.length)
					installState.wlDomainDir = args[i];
				else {
					rcMsg += InstallMsg.getMessage(
						"EWAVE_INSTALL_MISSING_ARG",
						new Object[] { a }) + "\n";
					rcVal = String.valueOf(InstallUtil.MISSING_ARG_CODE);
					break;
				}
			} else if (a.equalsIgnoreCase("-userName")) {
				i++;
				if (i < args.length)
					installState.user = args[i];
				else {
					rcMsg += InstallMsg.getMessage(
						"EWAVE_INSTALL_MISSING_ARG",
						new Object[] { a }) + "\n";
					rcVal = String.valueOf(InstallUtil.MISSING_ARG_CODE);
					break;
				}
			} else if (a.equalsIgnoreCase("-password")) {
				i++;
				// The password is kept as a character array in the install state.
				if (i < args.length)
					installState.passwordChars = args[i].toCharArray();
				else {
					rcMsg += InstallMsg.getMessage(
						"EWAVE_INSTALL_MISSING_ARG",
						new Object[] { a }) + "\n";
					rcVal = String.valueOf(InstallUtil.MISSING_ARG_CODE);
					break;
				}
			}
		}

		// For WebLogic, the host and HTTP port become the admin host and port; for every other
		// code, a missing deploy server defaults to default.
		if (installState.appServer == WEBLOGIC_APPSERVER_CHOICE) {
			installState.adminHost = host;
			installState.adminPort = installState.httpPort;
		} else {
			if (installState.ccDeployServer == null)
				installState.ccDeployServer = "default";
		}

		// With both option flags good, any recorded error is written to the log's result section
		// and the process exits with -1; with no error, parsing ends here.
		if (isLogOptionOK && isPropsOptionOK) {
			if (!rcVal.equals("")) {
				InstallUtil.replaceResultSection("ResponseResult","ResultCode",
					rcVal, rcMsg, installState.logfile.toString());
				exit(-1);
			}

	 	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving parseArgs.");
			return;
		}

		// Reached only when a -logfile or -silentPropsFile value failed. The result is recorded,
		// and main decides whether to exit.
		InstallUtil.replaceResultSection("ResponseResult","ResultCode",
			rcVal, rcMsg, installState.logfile.toString());
	}

	/**
	 * Starts the console panel chain at the welcome panel. The panels chain onward through
	 * runText, and the method reports FINISHED unless runText throws.
	 */
	private static int runCommandInterpreter()  throws Exception {

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
			"Entering runCommandInterpreter");

		installState.cmdBuffer = new CommandBuffer();
		int panelNum = PanelsCache.WELCOME_PANEL;

		EwaveInstallGenericPanel eP = PanelsCache.getPanel(panelNum);
		eP.runText();

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
			"Leaving runCommandInterpreter.");
		return UnifyWizard.WIZARD_FINISHED;
	}

	/**
	 *  Shows the pending error message if needed and exits.
	 *
	 * @param  status  The exit status
	 */
	public static void exit(int status) {
		// The stored errorMessage is shown only when a failure was recorded, dialogs are allowed
		// and the status signals failure.
		if (!success && !silentMode && status != 0) {
			NoticeBox.display(null,
				InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
				errorMessage,
				JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
		}
		System.exit(status);
	}

	/**
	 *  Reads the system properties into the install state.
	 *
	 * @exception  InstallFailedException
	 */
	void getSystemProperties() throws InstallFailedException {

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
			"Entering getSystemProperties");

		// A missing os.name leaves every OS flag at its default.
		String s  = System.getProperty("os.name");
		if (s != null) {
			if (s.startsWith("Windows"))
				installState.isWindows = true;
			else {
				installState.isWindows = false;
				// isLinux is only ever set here, to true, for a name starting with Linux.
				if (s.startsWith("Linux"))
					installState.isLinux = true;
			}

			// Only the suffix is tested, so Windows 2000 sets isWin2K and Windows 98 sets isWin98.
			if (s.endsWith("2000"))
				installState.isWin2K = true;
			else
				installState.isWin2K = false;

			if (s.endsWith("98"))
				installState.isWin98 = true;
			else
				installState.isWin98 = false;
		}
 		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,
			"os.name property = " + s);
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,
			"isWindows = " + installState.isWindows);
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,
			"isWin2K= " + installState.isWin2K);
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,
			"isWin98 = " + installState.isWin98);

		// preInstallCheck later reads defaultUnifyHome to find the existing installation.
		installState.defaultUnifyHome = System.getProperty("unify.home");
		installState.defaultUnifyWork = System.getProperty("unify.work");

        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,
             "unifyhome=" + installState.installDirectory +
			 "\n" +
             "unifywork=" + installState.UnifyWorkDir +
			 "\n");

		// On Windows, forward slashes are turned into backslashes, so C:/tmp becomes C:\tmp; the
		// temporary installLog.txt is then placed in that directory.
		installState.tempDir = System.getProperty("tempdir");
		if (installState.isWindows) {
			if (installState.tempDir != null)
				installState.tempDir = installState.tempDir.replace('/', File.separatorChar);
		}

		// Temporary install log file
		installState.logfile = new File(
			installState.tempDir  + File.separator + "installLog.txt");

		// On Windows and Linux, the repository defaults to the EwaveInstallState.SQLBASE choice
		// when SBUtil reports the database under the media install folder (Linux/install on
		// Linux).
		if (installState.isWindows || installState.isLinux) {
			String dir = (installState.isLinux ? "Linux/install" : "install");
			if (SBUtil.isAvailable(EwaveInstallState.installRoot +
				File.separator + dir)) {
				installState.repositoryDB = EwaveInstallState.SQLBASE;
			}
		}

		installState.browser = System.getProperty("unify.browser");

		// set current host name
		try {
			// The host name is lowercased; if lookup fails, a localized message text is stored in
			// its place.
			installState.currentHostName =
				InetAddress.getLocalHost().getHostName().toLowerCase();
		} catch (Exception e) {
			installState.currentHostName =
				InstallMsg.getMessage("EWAVE_INSTALL_CANT_FIND_HOST");
		}

		if (!installState.isWindows) {
			String os = System.getProperty("os.name");
			diskExePath = os + "/install/disk";
		} else {
			diskExePath = ".\\install\\disk.exe";
		}

		// Disk space, the trial key and the default key are loaded in this order, and any of them
		// may throw InstallFailedException to main.
		setDiskSpaceProps();

		setTrialKey();

		InstallUtil.setDefaultKey();

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
			"Leaving getSystemProperties.");
	}

	/**
	 *  Reads the required disk space from the release properties.
	 *
	 * @exception  InstallFailedException
	 */
	private void setDiskSpaceProps() throws InstallFailedException {

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
			"Entering setDiskSpaceProps");

		String str = "";

		Properties diskProp = new Properties();
		// The path is relative to the working directory; a file that can't be read becomes
		// InstallFailedException.
		File relFile = new File("./install/release.properties");
		try {
            FileInputStream fis = new FileInputStream(relFile);
            diskProp.load(fis);
			fis.close();
        } catch (Exception e) {
			throw new InstallFailedException(
 				InstallMsg.getMessage("EWAVE_INSTALL_ERROR_6"));
        }

		// On Windows, WIN_NXJ_DISK_SPACE=250 gives 253.0, since 3.0 is added; on Unix the property
		// value is added to NXJ_DISK_SPACE.
		if (!installState.isWindows) {
			str = diskProp.getProperty("UNIX_NXJ_DISK_SPACE", "");
			// A missing property yields an empty string, which Double.parseDouble rejects with
			// NumberFormatException, ending the call.
			NXJ_DISK_SPACE += Double.parseDouble(str);
		} else {
			// Windows needs 3.0 on top of WIN_NXJ_DISK_SPACE
			NXJ_DISK_SPACE =
				3.0 + Double.parseDouble(diskProp.getProperty("WIN_NXJ_DISK_SPACE", ""));

		}
		installState.installDiskSpace = NXJ_DISK_SPACE;
	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
			"Leaving setDiskSpaceProps.");
	}

	/**
	 *  Reads the trial serial number and key, if present.
	 *
	 * @exception  InstallFailedException
	 */
	private void setTrialKey() throws InstallFailedException {

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
			"Entering setTrialKey");

		FileInputStream trialFis = null;
		try {
			// The first line is taken as the trial serial and the second as the key; a missing
			// file returns early, leaving both fields untouched.
			trialFis = new FileInputStream("./install/demo");
			BufferedReader br = new BufferedReader(new InputStreamReader(trialFis));
			installState.trialSerial = br.readLine();
			installState.trialKey = br.readLine();
			trialFis.close();
		} catch (Exception e) {
	 		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
				"license key file doesn't exist.");
			return;
		}
		// An empty or missing key also clears the serial.
		if (installState.trialKey == null || installState.trialKey.equals("")) {
		 	installState.trialSerial = "";
		}

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
			"Leaving setTrialKey.");
	}

	/**
	 *  Builds and runs the platform install command.
	 *
	 * @exception  IOException
	 *
	 * @exception  InstallFailedException
	 */
	public void doInstall() throws InstallFailedException, IOException,
			JASLayerException, InterruptedException {

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
			"Entering doInstall");

		EwaveInstallState is = installState;
		String temp = installState.tempDir;
		String cmd = "";
		String installRoot = EwaveInstallState.installRoot;
        // The version read from the media install root is passed to Windows setup as U_VERSION.
        String str = VersionInfo.getVersionFromFileAt(2,
			installRoot);

		StringBuilder sb = new StringBuilder();

		if (installState.isWindows) {

			// Windows installation
			// get temporary file for parameters
			File tempf = File.createTempFile("nxj", null);
			FileWriter fw = new FileWriter(tempf);
			// Keys and values alternate with semicolons:
			// U_HOME;C:\home;U_INSTALL_ROOT;D:\;U_WORK;... and so on to U_COMPOSER.
			sb.append("U_HOME").append(';').append(is.installDirectory);
			sb.append(";U_INSTALL_ROOT").append(';').append(installRoot);
			sb.append(";U_WORK").append(';').append(is.UnifyWorkDir);
			sb.append(";U_INSTALL_JBOSS").append(';').append(
				installState.configureJBoss ? "TRUE" : "FALSE");
			sb.append(";U_JAVA_HOME").append(';').append(System.getProperty("javahome"));
			sb.append(";U_WEBSPHERE").append(';').append(
				((installState.appServer == WEBSPHERE_APPSERVER_CHOICE) ?
				"TRUE" : "FALSE"));
			sb.append(";U_CC_NAME").append(';').append(installState.ccName);
			sb.append(";USER_HOME").append(';').append(System.getProperty("user.home"));
			sb.append(";U_VERSION").append(';').append(str);
			sb.append(";U_LOG").append(';').append(temp).append(File.separator).append(
				NXJ_LOG_FILE);
			sb.append(";U_COMPOSER").append(';').append(
				installState.isComposerEnabled ? "TRUE" : "FALSE");
			// The SQLBase server name and service flag are added only when that repository is
			// selected.
			if (installState.isSQLBase()) {
				sb.append(";SBSERVER").append(';').append(installState.sqlbaseServerName);
				sb.append(";SBSERVICE").append(';').append(
					installState.sqlbaseAsService ? "TRUE" : "FALSE");
			}
			fw.write(sb.toString());
			fw.close();
			// The argument file is deleted at JVM exit, so it still exists while setup runs.
			tempf.deleteOnExit();

			// The builder is reused to make the command line that points at the argument file.
			sb.setLength(0);
			sb.append(".\\nxj\\windows\\setup.exe");
			sb.append(" ARGFILE;");
			sb.append(tempf.getAbsolutePath());
			// The command takes the form .\nxj\windows\setup.exe ARGFILE;<tmp> -SMS -s
			// -f1<abs>\nxj.iss -f2<temp>\nxj.log, with -d added right after the argument file in
			// debug mode.
			sb.append(debugFlag ? " -d -SMS -s -f1" : " -SMS -s -f1");
			sb.append(new File(NXJ_RESPONSE_FILE).getAbsolutePath()).append(" -f2");
			sb.append(temp).append(File.separator).append(NXJ_LOG_FILE);
		} else {
			// Unix installation
			sb.append("./install/nxj.sh");
			// The Unix command becomes ./install/nxj.sh -U_HOME <home> -U_WORK <work> -U_JAVA_HOME
			// <java> -log <temp>/nxj.log, and checkStatus relies on the log path being last.
			sb.append(" -U_HOME ").append(is.installDirectory);
			sb.append(" -U_WORK ").append(is.UnifyWorkDir);
			sb.append(" -U_JAVA_HOME ").append(System.getProperty("javahome"));
			sb.append(" -log ").append(temp).append(File.separator).append(
				NXJ_LOG_FILE);
		}

		cmd = sb.toString();

		ProgressDialog progress = null;

		try {
			// display progress dialog
			if (!silentMode && !textMode) {
				// In GUI mode the progress dialog replaces the wizard in the frame and runs on its
				// own thread until stopped.
				progress = new ProgressDialog(null);
				currentFrame.setVisible(false);
				currentFrame.getContentPane().add(progress);
				currentFrame.setVisible(true);
				(new Thread(progress)).start();
			}

			// preInstallStuff ends the process itself on backup or removal failure, so control
			// returns here only when it succeeded.
			preInstallStuff(progress);

			if (textMode) {
				installState.cmdBuffer.writeMsg("PROGRESS_DIALOG_LABEL");
			}

			// On Unix the nxj.zip file is extracted into the install directory
			if (!installState.isWindows) {
				// On Unix the product zip and the tutorials are extracted before the script runs;
				// on Windows the tutorials are extracted later, in postInstallStuff.
				InstallUtil.extractZipFile(
					new File(EwaveInstallState.installRoot + "/nxj/unix/nxj.zip"),
				installState.installDirectory);
				// Extract the tutorials and examples into the project directory
				extractTutorials();
			}

			// execute command and wait
			Runtime.getRuntime().exec(cmd).waitFor();

			// waitFor above blocks until setup exits; its exit status is not read, and success is
			// decided from the log by checkStatus.
			checkStatus(cmd);

		}  catch (Exception e) {
			// On any failure, the license key is restored, backups are removed, the error is shown
			// and the run ends with status 1.
			logit(e);
			// progress exists only in GUI mode, which is why the same mode test guards it here.
			if (!silentMode && !textMode) {
				progress.stop();
				currentFrame.getContentPane().remove(progress);
			}
			// roll back
			rollBackChanges();
			deleteBackupFiles();
			NoticeBox.displayException(
				ERROR_TITLE,
				InstallMsg.getMessage("EWAVE_INSTALL_ERROR_7"), e);
			exit(1);
		}

		// Outside the try, so a failure in post-install steps skips the rollback and goes up to
		// main.
		postInstallStuff(progress);

		if (!silentMode && !textMode) {
			progress.stop();
			currentFrame.getContentPane().remove(progress);
		}

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
			"Leaving doInstall.");

	}

	/**
	 * Each jar is extracted only when its project directory does not yet exist and the jar is
	 * present, so existing projects are never overwritten; IOException is ignored.
	 */
	private void extractTutorials(){
		try {
			// Extract the tutorials and examples jars into the project
			// directory if they are not there yet
			String toursDirName = installState.UnifyWorkDir + "/projects/tutorials";
			File toursDir = new File(toursDirName);
			File toursJar = new File(installState.installDirectory + "/lib/tutorials.jar");
			if (!toursDir.exists()){
				if (toursJar.exists()){
					InstallUtil.extractZipFile(toursJar, toursDir);
				}
			}

			String examplesDirName = installState.UnifyWorkDir + "/projects/examples";
			File examplesDir = new File(examplesDirName);
			File examplesJar = new File(installState.installDirectory + "/lib/examples.jar");
			if (!examplesDir.exists()){
				if (examplesJar.exists()){
					InstallUtil.extractZipFile(examplesJar, examplesDir);
				}
			}
		} catch(IOException ioe){      }
	}

	/**
	 * Fails only when the work directory exists and is not writable; a missing directory passes.
	 */
	public void checkPermissions() throws InstallFailedException {
		File cc = new File(installState.UnifyWorkDir);
		if (cc.exists()) {
			if (!cc.canWrite()) {
				throw new InstallFailedException (
					InstallMsg.getMessage(
					"CC_DIR_NOWRITE_PERMISSIONS",
					new Object[] { installState.ccAction, cc.getAbsoluteFile() }
				));
			}
		}
	}

	/*
	 * Merges the installer log into the install log and checks its result code.
	 */
	private void checkStatus (String cmd) throws InstallFailedException {

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
			"Entering checkStatus");

		String resultCode;

		// On Windows the log path follows -f2; on Unix the command starts with ./ and the path is
		// the text after the last space, so ".../nxj.sh ... -log /tmp/nxj.log" gives /tmp/nxj.log.
		String delim = "";
		if (cmd.startsWith("./"))
			delim = " ";
		else
			delim = "-f2";

		String logfileName = cmd.substring(
			cmd.lastIndexOf(delim) + delim.length());

		try {
			File userConfirmationFile = new File(logfileName);
			// The native log is appended to the install log, and every later lookup reads the
			// install log instead.
			InstallUtil.appendFile(
				installState.logfile,
				userConfirmationFile);
			logfileName = installState.logfile.toString();

			// Only the value 1 marks a reboot as required.
			String rebootReq = InstallUtil.getPrivateProfileString("Status",
				"RebootRequired", "0", logfileName);

			if (rebootReq.equals("1"))
				installState.rebootRequired = true;

			resultCode = InstallUtil.getPrivateProfileString(
				"ResponseResult", "ResultCode", "0" , logfileName);

			// result code of 0 means success on windows
			if (resultCode.equals("0")) {
				// Result code 0 is the only success: the native log is removed at exit and the
				// method returns. Every other path ends in an exception.
				userConfirmationFile.deleteOnExit();
				return;
			} else if (resultCode.startsWith("-")) {

				// record the result code without its sign
				String msg =  InstallUtil.getPrivateProfileString(
					"ResponseResult", "ResultMsg", "", logfileName);

				// The log's result code is rewritten without its minus sign, so -5 becomes 5; the
				// local resultCode keeps the sign for the message lookup below.
				InstallUtil.replaceResultSection("ResponseResult", "ResultCode",
					resultCode.substring(1), msg, logfileName);
			}
		} catch (Exception e) {
			logit("checking status exception", e);
			// success and errorMessage are set so that exit can show this message before ending
			// the process.
			success = false;
			errorMessage = InstallMsg.getMessage(
				"EWAVE_INSTALL_ERROR_13", new Object[] { logfileName });
			throw new InstallFailedException(errorMessage, e);
		}

		if (!silentMode) {

			String rcMsg = "";
			// -999 marks an empty result code and maps to the default message below.
			int rcNum = -999;
			if (!resultCode.equals("") && resultCode.length() > 0) {
				rcNum = Integer.parseInt(resultCode);
			}

			// Try to get the rc msg from the windows setup
			// log file
			rcMsg = InstallUtil.getPrivateProfileString(
				"ResponseResult", "ResultMsg", "", logfileName);

			// We'll build the rc msg based on the
			// msgs.properties file.
			if (rcMsg.equals("")) {
				// This mapping is used only when the log has no ResultMsg of its own; -12 to -1,
				// -51 to -53 and -102 have fixed messages, and any other code gets the generic
				// one.
				switch (rcNum) {
					case -12:
						rcMsg = InstallMsg.getMessage("DIALOGBOXES_OUTOF_ORDER");
						break;
					case -11: rcMsg = InstallMsg.getMessage(
						"UNKNOWN_ERROR");
						break;
					case -10: rcMsg = InstallMsg.getMessage(
						"DATATYPE_INVALID");
						break;
					case -9:  rcMsg = InstallMsg.getMessage(
						"NOT_VALID_LIST");
						break;
					case -8:  rcMsg = InstallMsg.getMessage(
						"INVALID_PATH");
						break;
					case -7:  rcMsg = InstallMsg.getMessage(
						"UNABLE_TOWRITE");
						break;
					case -6:  rcMsg = InstallMsg.getMessage(
						"CANNOT_WRITE");
						break;
					case -5:  rcMsg= InstallMsg.getMessage(
						"FILE_DOES_NOT_EXIT");
						break;
					case -4:  rcMsg = InstallMsg.getMessage(
						"NOT_ENOUGH_MEMORY");
						break;
					case -3:  rcMsg = InstallMsg.getMessage(
						"REQUIRED_DATA_NOT_FOUND");
						break;
					case -2:  rcMsg = InstallMsg.getMessage(
						"INVALID_MODE");
						break;
					case -1:  rcMsg = InstallMsg.getMessage(
						"GENERAL_ERROR");
						break;
					case -51: rcMsg = InstallMsg.getMessage(
						"CANNT_CREATE_FOLDER");
						break;
					case -52: rcMsg = InstallMsg.getMessage(
						"CANNT_ACCESS_FILE");
						break;
					case -53: rcMsg = InstallMsg.getMessage(
						"INVALID_OPTION");
						break;
					case -102: rcMsg = InstallMsg.getMessage(
						"MDAC_INSTALL_FAILED");
						break;
					default:
						rcMsg = InstallMsg.getMessage(
						"EWAVE_INSTALL_ERROR_14");
						break;
				 }
			}
			NoticeBox.display(
				null,
				InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
				rcMsg + "\n" +
				InstallMsg.getMessage("SEE_LOG_FILE",
					new Object[] { logfileName } ),
				JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
		}

		// After a failed result, backups are removed and the method always throws, which makes
		// doInstall roll back.
		deleteBackupFiles();
	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
			"Leaving checkStatus.");
		throw new InstallFailedException(
 			 InstallMsg.getMessage("EWAVE_INSTALL_ERROR_15"));
	}

	/**
	 *  Backs up the required files and removes obsolete files before installing.
	 *
	 */
	private void preInstallStuff(ProgressDialog progress) {

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
			"Entering preInstallStuff");

		boolean backupSuccess = false;
		String errmsg = InstallMsg.getMessage("EWAVE_INSTALL_ERROR_20");
		try {
			// Any exception from the backup counts as failure, and its message is appended to the
			// error text.
			backupSuccess = backupRequiredFiles();
		} catch (Exception e) {
			errmsg = errmsg + "\n" + e.getMessage();
		}
		// The error is shown in a dialog, or written to the log's result section in silent mode;
		// any backups made so far are removed before exiting with 1.
		if (!backupSuccess) {
			if (!silentMode)
				NoticeBox.display(
					null,
					InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
					errmsg,
					JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
			else
				InstallUtil.replaceResultSection("ResponseResult","ResultCode",
					String.valueOf(InstallUtil.BACKUP_FAILED_CODE), errmsg,
					installState.logfile.toString());

			// Now delete any backup files that were made.
			deleteBackupFiles();
			exit(1);
		}

		String s = installState.installDirectory;

		// remove uelicense.exe
		File f = new File(
			s + File.separator + "bin" + File.separator +
			"uelicense.exe");
		// Existing license tool executables are removed before setup runs.
		if (f.exists())
			f.delete();
		f = new File(s + File.separator + "bin" + File.separator + "uelicense");
		if (f.exists())
			f.delete();

		// A leftover j2sdk directory must be removed; if that fails, the install stops with status
		// 1.
		File j2sdkdir = new File(s + File.separator + "j2sdk");
		if (j2sdkdir.exists()) {
			if (!InstallUtil.removeDirectory(j2sdkdir)) {
				NoticeBox.display(
					null,
					InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
					InstallMsg.getMessage("ERROR_REMOVING_FILE",
						new Object[] { j2sdkdir }),
					JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
				deleteBackupFiles();
				exit(1);
			}
		}

		// serverDir already ends with a separator and each entry adds another; java.io.File
		// collapses the doubled separator.
		String serverDir = installState.installDirectory +
			File.separator + "jboss" + File.separator + "server" +
			File.separator;

		String [] delFiles = {
			serverDir + File.separator + "default" +
			File.separator + "deploy",
			serverDir + File.separator + "default" +
			File.separator + "tmp",
			serverDir + File.separator + "default" +
			File.separator + "log",
			serverDir + File.separator + "default" +
			File.separator + "work",
			serverDir + File.separator + "default" +
			File.separator + "lib" + File.separator +
			"castor.jar",
			serverDir + File.separator +
			"UnifyDebug" };

		boolean result = true;
		File toDel = null;
		// Each existing entry is removed as a directory tree or a single file; the first failure
		// shows an error, removes backups and exits with 1.
		for (int i = 0; i < delFiles.length; i++) {
			toDel = new File(delFiles[i]);
			if (toDel.exists()) {
				if (toDel.isDirectory())
					result = InstallUtil.removeDirectory(toDel);
				else
					result = toDel.delete();

				if (!result) {
					NoticeBox.display(null,
						InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
						InstallMsg.getMessage("ERROR_REMOVING_FILE",
							new Object[] {toDel}),
						JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
					deleteBackupFiles();
					exit(1);
				}
			}
		}

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
			"Leaving preInstallStuff.");
	}

    /**
     * Runs the bundled installer with a rewritten copy of its silent properties, logs its output,
     * then patches its env script and JBoss deployment when those components are selected.
     */
    public void installWasp() throws IOException, InterruptedException, InstallFailedException {
        logit("installWasp: start");
        // silent installation properties file is called waspSilentInstall.properties
        String mediaInstallDir = EwaveInstallState.installRoot + File.separator + "install" + File.separator;
        String silentPropsFilePath = mediaInstallDir + File.separator + "waspSilentInstall.properties";
        logit("installWasp: installRoot = "+ mediaInstallDir);

        // Create a temporary properties file instead of
        // changing the one packaged with the installer
         File tempPropsFile = File.createTempFile("waspSilent", null);
         // The copy is deleted at JVM exit, so the packaged properties file on the media is never
         // changed.
         tempPropsFile.deleteOnExit();

        logit("installWasp: silentPropsFile = " + silentPropsFilePath);
        logit("installWasp: tempPropsFile = " + tempPropsFile);

        // load silent installation properties file, modify it, and save it into the new file
        Properties props = new Properties();
         FileInputStream fis = new FileInputStream(silentPropsFilePath);
         props.load(fis);
         fis.close();

        // set install root
         String waspInstallRoot = installState.installDirectory + File.separator + "wasp";
         // The destination is always the wasp directory under the install directory.
         props.setProperty("installation.destination", waspInstallRoot);

        // set dname
        String fqdn = "localhost";
         try {
            // dname falls back to localhost when the canonical host name can't be resolved.
            fqdn = InetAddress.getLocalHost().getCanonicalHostName();
         } catch (Exception e) {
            // Nothing to do
        }
         props.setProperty("dname", fqdn);

        // write the modified properties to the temp file
        FileOutputStream fos = new FileOutputStream(tempPropsFile);
         props.store(fos,"");
         fos.close();

        // prepare java command line
        String installerJar = mediaInstallDir + File.separator + "WaspInstaller.jar";
         // Java is taken from the javahome property, with .exe added on Windows; a missing binary
         // throws IllegalStateException, which postInstallStuff passes up to main.
         String javaCmd = System.getProperty("javahome")+File.separator+"bin"+File.separator+
             "java";
         if(installState.isWindows) javaCmd += ".exe";
         if(!(new File(javaCmd)).exists()) throw new IllegalStateException("Unable to find java"+
             " at "+javaCmd);
         String[] cmdLine = new String[]{javaCmd, "-jar", installerJar, "-u",
                 tempPropsFile.getAbsolutePath()};

        // execute command and wait
        // capture std out and std error
        Vector stdOut = new Vector();
         Vector stdErr = new Vector();
         // Any non-zero exit code fails the install, with each stderr line appended to the
         // message.
         if (new RuntimeHelper().execAndWait(cmdLine, null, stdOut, stdErr, null) != 0) {
             String errorMessage = InstallMsg.getMessage("WASP_FAILED_MSG");
             if (!stdErr.isEmpty()) {
                 String[] errLines = (String[])stdErr.toArray(new String[0]);
                 for (int i = 0; i < errLines.length; i++)
                     errorMessage += errLines[i]+"\n";
             }
             throw new InstallFailedException(errorMessage);
         }

        // Slurp output and put in log file
        String outputString = "";
         StringBuilder outputBuffer = new StringBuilder();
         if (!stdOut.isEmpty()) {
             String[] outLines = (String[])stdOut.toArray(new String[0]);
             for (int i = 0; i < outLines.length; i++) {
                 outputBuffer.append(outLines[i]).append("\n");
             }
         }
         outputString = outputBuffer.toString();
         logit(outputString);
         // The installer's stdout is stored in the WASP_INSTALL_STATUS section of the install log.
         InstallUtil.appendSectionTextToFile("WASP_INSTALL_STATUS",
             "OUTPUT",
             outputString,
             installState.logfile.toString());

        // set env.bat/sh file
        String envFilePath = waspInstallRoot + File.separator + "bin"
                 + File.separator + "env" + (installState.isWindows? ".bat" : ".sh");
         File envFile = new File(envFilePath);
         // The env script is edited only when the installer created it; the .bat or .sh variant is
         // picked by platform.
         if (envFile.exists()) {
             String p1a = installState.isWindows? "@ECHO" : "#!/bin/sh";
             String p1b = installState.isWindows ? "SET WASP_HOME=" : "export WASP_HOME";
             String p2 = installState.isWindows? "SET JAVA_HOME=%WASP_HOME%\\..\\j2sdk" :
                     "JAVA_HOME=$WASP_HOME/../j2sdk;export JAVA_HOME";
             InstallUtil.appendLineInFile(
                 envFile, p1a, p2, false, false);
             InstallUtil.appendLineInFile(
                 envFile, p1b, p2, false, false);
         }

        // Jboss stuff
        if (installState.configureJBoss && installState.isComponentSelected("NXJ ActiveSOA")) {
            // extract NXJ systinet.war into the JBoss deploy directory
            File systinetWar = new File(installState.installDirectory+File.separator+
                "jboss"+File.separator+"server"+File.separator+"default"+
                File.separator+"deploy"+File.separator+"systinet.war");
            File systinetWarSrc = new File(installState.installDirectory + File.separator + "lib" + File.separator + "systinet.war");
            if(systinetWarSrc.exists()) {
                try {
                    InstallUtil.extractZipFile(systinetWarSrc,systinetWar);
                } catch (IOException iox) {}
                // If the jboss http port is not 8080, replace "8080" in the systinet web.xml
                String basePort = installState.jbossDefaultServerProperties.getProperty("jboss.service.webserver.http.port");
                // When the JBoss HTTP port differs from 8080, every 8080 in the extracted web.xml
                // is replaced with that port.
                if (!"8080".equals(basePort)) {
                    File systinetWebxml = new File(systinetWar,"WEB-INF/web.xml");
                    if (systinetWebxml.exists()) {
                        FileHandler.writeStringToFile(systinetWebxml,
                            FileHandler.readStringFromFile(systinetWebxml).replaceAll("8080", basePort));
                    }
                }
                // On Windows, a URL shortcut to the admin console is written into the program
                // group, and write errors are ignored.
                if (installState.isWindows) {
                    // create program group shortcut
                    String shortcut = InstallUtil.getProgramGroupLocation() + File.separator +
                            InstallMsg.getMessage("CCS_MENU_TITLE")+File.separator+"Web Service Console.url";
                    String shortcutText = "[InternetShortcut]\nURL=http://"+fqdn+":"+basePort+
                                  "/systinet/server/admin/console\n";
                    try {
                        FileHandler.writeStringToFile(new File(shortcut), shortcutText);
                    } catch (Exception ignored) {}
                }
                // With the workflow component selected, the updated web service jar overwrites the
                // one packaged in the extracted war.
                if(installState.isComponentSelected("NXJ ActiveWorkflow")) {
                    // drop a copy of the updated BPMWebService.jar into the deployed systinet.war
                    String packagedBpmJar = installState.installDirectory+File.separator+
                        "jboss"+File.separator+"server"+File.separator+"default"+
                        File.separator+"deploy"+File.separator+"systinet.war"+
                        File.separator+"app"+File.separator+"BPMWebService.jar";
                    String updatedBpmJar = installState.installDirectory+File.separator+
                        "lib"+File.separator+"bpmWaspWebService.jar";
                    try {
                        InstallUtil.copyFile(updatedBpmJar, packagedBpmJar);
                    } catch (IOException iox) {
                        logit(iox);
                    }
                }
            }
        }
        logit("installWasp:exiting");
    }

	/**
	 * Copies the workflow ear into the JBoss deploy directory and writes a console URL shortcut;
	 * copy and write errors are ignored.
	 */
	private void installBPM() {
		// Jboss stuff
		if (installState.configureJBoss && installState.isComponentSelected("NXJ ActiveWorkflow")) {
			String nxjbpmFileTarget = installState.installDirectory + File.separator +
				"jboss" + File.separator + "server" + File.separator +
				"default" + File.separator + "deploy" + File.separator +
				"NXJBPM.ear";

			String nxjbpmSrcPath = installState.installDirectory +
				File.separator + "lib" + File.separator + "NXJBPM.ear";
			File nxjbpmSrc = new File(nxjbpmSrcPath);
            if(nxjbpmSrc.exists()) {
                try {
                    InstallUtil.copyFile(nxjbpmSrcPath, nxjbpmFileTarget);
                } catch (IOException e) {
                // nothing to do
                }
            }
            // The shortcut URL uses the canonical host name, or localhost when lookup fails, plus
            // the JBoss HTTP port.
            String fqdn = "localhost";
            try {
                fqdn = InetAddress.getLocalHost().getCanonicalHostName();
            } catch (Exception e) {
                // Nothing to do
            }

            //add URL shortcut link ActiveWorkflow Console.url in program folder
            String basePort = installState.jbossDefaultServerProperties.getProperty("jboss.service.webserver.http.port");
            String consoleShortcut = InstallUtil.getProgramGroupLocation() +
                File.separator + "ActiveWorkflow" +File.separator+ "ActiveWorkflow Console.url";
            String shortcutText = "[InternetShortcut]\nURL=http://"+fqdn+":"+basePort+
                                  "/BPMAdmin\n";
            try {
                FileHandler.writeStringToFile(new File(consoleShortcut), shortcutText);
            } catch (Exception ignored) {}
        }
    }

    /**
     * preInstallCheck
     *    Sets the existing major and minor version numbers
	 * @param unifyHomeDir The value of unify.home
     */
    void preInstallCheck(String unifyHomeDir)
    {
		try {
			String existingVersion =
				VersionInfo.getVersion(
				2,
				unifyHomeDir);

			// If unable to pick up existing major and minor versions, the
			// existingMajor and Minor variables must stay -1
			if (existingVersion != null && existingVersion.length() != 0) {
				// Only the first character after the first dot is the minor version: 9.1.2 gives 9
				// and 1, and 10.25 gives 10 and 2.
				int dot = existingVersion.indexOf(".");
				if (dot != -1) {
					//  Get  major and minor versions separately for comparison
					String majorVersion = existingVersion.substring(0, dot);
					String minorVersion = existingVersion.substring(dot + 1,
																	dot + 2);
					//  The patch version is ignored
					existingMajorVersion = Integer.parseInt(majorVersion);
					// NumberFormatException is an IllegalArgumentException and is caught below;
					// 9.x sets the major version to 9 but leaves the minor at -1, so no migration
					// runs.
					existingMinorVersion = Integer.parseInt(minorVersion);
				}
			}

			// Attempt to determine what product is currently installed.
			JarFile jf = new JarFile(unifyHomeDir + File.separator + "lib" +
					File.separator + "nxjutil.jar");

			// Probe for basic class - if present
			// this is a basic product
			if (jf.getEntry(BASIC_PRODUCT_CLASS) != null) {
				// The BASIC class is checked first, so a jar holding both classes counts as
				// PROFESSIONAL.
				installedProduct = PROFESSIONAL;
			// Probe for oracle class - if present
			// this is an oracle product
			} else if (jf.getEntry(ORACLE_PRODUCT_CLASS) != null) {
				installedProduct = ORACLE;
			// Neither present? must be a standard product
			} else {
				installedProduct = STANDARD;
			}

			// The jar is closed only on this path; an exception before this skips the close.
			jf.close();

		} catch (IllegalArgumentException iae) {
		} catch (IOException ioe) {}
    }

	/**
	 * backupRequiredFiles() Backs up the license key and creates the
	 * backup files used to roll back a failed installation
	 */
	private boolean backupRequiredFiles() throws IOException {
	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
			"Entering backupRequiredFiles");

		// backup up License key
		String origKeyFile = installState.installDirectory +
			File.separator + "bin" + File.separator +
			"NXJLicense.key";
		// The key is backed up only if it exists, into the name buffer that rollBackChanges and
		// deleteBackupLicenseFile read later.
		if (new File(origKeyFile).exists()) {
			InstallUtil.backupFile(
				origKeyFile, installState.licenseBackUpFileName);
		}

		// The method's result is whatever InstallUtil.createBackupFiles reports.
		return InstallUtil.createBackupFiles();
	}

	/**
	 * deleteBackupFiles cleans up temporary backup files
	 * and the backup license file
	 */
	public void deleteBackupFiles() {
		// The buffer holds one backup path per line; each existing file is deleted, then the
		// license backup, and any exception is ignored.
		try {
			StringTokenizer st = new StringTokenizer(
			   installState.backupFilesBuffer.toString(), "\n");

			File backupFile = null;
			while (st.hasMoreTokens()) {
				backupFile = new File(st.nextToken());
				if (backupFile.exists())
					backupFile.delete();
			}
			deleteBackupLicenseFile();

		} catch (Exception e) {
		}
	}

	/**
	 * Deletes a backup license file
	 */
	public void deleteBackupLicenseFile() {
		// The license backup name is split on newlines in the same way.
		StringTokenizer st = new StringTokenizer(
			installState.licenseBackUpFileName.toString(), "\n");

		File backupFile = null;
		while (st.hasMoreTokens()) {
			backupFile = new File(st.nextToken());
			if (backupFile.exists())
				backupFile.delete();
		}
	}

	/**
	 *  Restores the backed up license key.
	 *
	 * @exception  IOException
	 */
	public void rollBackChanges() throws IOException {

		String original = null;
		String bkup = null;
		File origFile = null;
		File bkupFile = null;

		//Rollback key if need be
		if (installState.licenseBackUpFileName != null) {
			original = installState.installDirectory +
				File.separator + "bin" + File.separator +
				"NXJLicense.key";
			bkup = installState.licenseBackUpFileName.toString();

			if (bkup != null && bkup.length() > 0) {
				// The final character of the buffered name is dropped before it is used as a path;
				// the key is moved back only if the backup exists.
				bkup = bkup.substring(0, bkup.length() - 1);

				bkupFile = new File(bkup);
				origFile = new File(original);
				if (bkupFile.exists())
					InstallUtil.moveFile(bkupFile, origFile);
			}
		}
	}

	/**
	 *@exception  InstallFailedException
	 */
	private void postInstallStuff(ProgressDialog progress) throws InstallFailedException,
			IOException, InterruptedException {
	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
			"Entering postInstallStuff");

		String installDir = installState.installDirectory;

        // remove obsolete files
		String libDir = installDir + File.separator + "lib";

        // Files left over from an older release are removed after setup.
        File toolsJar = new File(libDir+File.separator+"java"+File.separator+"tools.jar");
        File jvmVersionCfg = new File(libDir+File.separator+"jvmversion.cfg");
        File fmprtlZip = new File(libDir+File.separator+"java"+File.separator+"fmprtl.zip");

        if(toolsJar.exists())
          toolsJar.delete();
        if(jvmVersionCfg.exists())
          jvmVersionCfg.delete();
        if(fmprtlZip.exists())
          fmprtlZip.delete();


		// On windows extract the tutorials now.
		if (installState.isWindows) {
			// On Windows, the tutorials are extracted here, after setup; Unix did it before setup.
			extractTutorials();
		}

		installWasp();
		installBPM();

        if (EwaveInstall.installState.isWindows) {
            String command, fileLockName;
            try {
                // make the jboss files writeable on windows
                fileLockName = installState.installDirectory + File.separator + "jboss\\*";
                // Clears the read-only attribute on everything under the jboss folder,
                // recursively; failures are ignored.
                command = "cmd.exe /MIN /c \"attrib -R " + fileLockName + " /S /D\"";
                Runtime.getRuntime().exec(command).waitFor();
            } catch(Exception e) {
                // ignore
            }
        }

        // Failing to update the default server's properties only adds a warning; a restart
        // exception is only logged.
        if (EwaveInstall.installState.configureJBoss != false) {
            try {
                ControlCenterUtil.getSansJASLayerInstance()
                    .setServerProperties("default", EwaveInstall.installState.jbossDefaultServerProperties);
            } catch (JASLayerRestartException rstex) {
                logit(rstex);
            } catch (JASLayerException jex) {
                logit(jex);
                // Don't throw .. This is not a serious error
                InstallUtil.appendToWarningSection("JBOSS_SERVER_PROPERTIES_UPDATE_FAILED",
                      InstallMsg.getMessage("JBOSS_SERVER_PROPERTIES_UPDATE_FAILED"));
            }
		}

		// The user's deploy directory is created under the work directory, and a failure only adds
		// a warning.
		String dirName = installState.UnifyWorkDir + File.separator +
			"jboss" + File.separator +
			"server" + File.separator +
			"default" + File.separator +
			"deploy";

		File dir = new File(dirName);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				InstallUtil.appendToWarningSection("JBOSS_USER_DEPLOY_DIR_FAILED",
					InstallMsg.getMessage("JBOSS_USER_DEPLOY_DIR_FAILED", new Object[] {dirName}));
			}
		}

		// null means every script was updated; otherwise the comma list of failed scripts goes
		// into the warning.
		String updateJBSPath = updateJBossScripts();
		if (updateJBSPath != null) {
			InstallUtil.appendToWarningSection("JBOSS_SCRIPT_UPDATE_FAILED",
				InstallMsg.getMessage("JBOSS_SCRIPT_UPDATE_FAILED", new Object[] {updateJBSPath}));
		}

		// Migration runs only when preInstallCheck read both version numbers, and unlike most
		// steps here its failure ends the install.
		if (existingMajorVersion != -1 && existingMinorVersion != -1) {
            try {
                ControlCenterUtil.getSansJASLayerInstance().migrate(
                    existingMajorVersion, existingMinorVersion);
            } catch (JASLayerException e) {
				NoticeBox.displayException(
					ERROR_TITLE,
					e.getMessage(),
					e);
				throw new InstallFailedException (
					e.getMessage());
			}
		}

		// The repository datasource is written before licenseRelease writes the key and removes
		// the license backup.
		setRepositoryDB();
		licenseRelease();

		upgradeNXJ();

		updateWebsphereScripts();

        // Post-install passes type 1, while the no-argument overload passes 2.
        updateReportBuffer(1);

        configureReport();

		// SQLBase setup reads its files from the media install folder, which on Linux is
		// Linux/install.
		String installFldr = installState.isLinux ? "Linux/install" : "install";
        String installPath = EwaveInstallState.installRoot + File.separator + installFldr;

        SBUtil.setupSQLBase(EwaveInstall.installState.installDirectory, installPath,
            installState.sqlbaseServerName, installState.sqlbasePort);

		installJBossServices();

		File jbossdir = new File (
			EwaveInstall.installState.installDirectory + File.separator + "jboss");
		// Without a jboss directory, the last backupFiles entry is set to null before the release
		// list is written.
		if (!jbossdir.exists()) {
			backupFiles[backupFiles.length -1] = null;
		}

		if (InstallUtil.writeReleaseList(
			backupFiles, BACKUP_RELFILES) == false) {
				InstallUtil.appendToWarningSection("JBOSS_RELEASE_FILE_CREATE_FAILED",
					InstallMsg.getMessage("JBOSS_RELEASE_FILE_CREATE_FAILED"));
		}

		//only add icon to program group on windows.
		updateProgramGroup();

		// progress exists only in GUI mode.
		if (!silentMode && !textMode)
			progress.setProgress(100);

		try {
			// A short pause follows the 100% update; interruption is ignored.
			Thread.sleep(20);
		} catch (Exception e) {}

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
			"Leaving postInstallStuff.");
	}

    /**
     * updateReportBuffer()
     *
     * Updates the report buffer with the report settings
     */
    public static void updateReportBuffer() {
		updateReportBuffer(2);
	}

	/**
	 * A false return or any exception from CacheBuffer.setReportBuffer adds a report license
	 * warning instead of failing the install.
	 */
	public static void updateReportBuffer(int type) {
		boolean licenseUpdateFailed = false;
        try {
			if (!CacheBuffer.setReportBuffer(EwaveInstall.installState.installDirectory,
				EwaveInstall.installState.UnifyWorkDir, type))
				licenseUpdateFailed = true;
        } catch (Exception e) {
			licenseUpdateFailed = true;
			logit("REPORT_LICENSE_FAILED", e);
        }
        if (licenseUpdateFailed) {
			String key = "REPORT_LICENSE_FAILED";
			String msg =
				UtilMsg.getMessage(
					Locale.getDefault(), "LICENSE_REPORT_FAILED");
            InstallUtil.appendToWarningSection( key, msg);
        }
    }
    /**
     * Rewrites a properties file through a temp file; any failure adds a warning naming the file
     * and the install directory.
     */
    private void updateWebsphereScripts(){
        boolean updateFailed = false;
		File jaclFile = new File(installState.installDirectory + File.separator +
			"lib" + File.separator + "websphere",
			"nxjWebSphereConfig.properties");
        if (jaclFile.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(jaclFile));
                File tmp = File.createTempFile(jaclFile.getName(), "_tmp");
                BufferedWriter bw = new BufferedWriter(new FileWriter(tmp));
                String line = null;
                while ((line=br.readLine())!=null) {
                    // Any line containing unify.home= is replaced as a whole with the new install
                    // directory.
                    if(line.indexOf("unify.home=")>-1) {
                        line = "unify.home="+installState.installDirectory;
                    }
                    bw.write(line);
                    bw.newLine();
                }

                br.close(); bw.close();
                // The rewritten temp file replaces the original in one move.
                Files.move(tmp.toPath(), jaclFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch(Exception e) {
                logit("",e);
                updateFailed = true;
            }

            if(updateFailed) {
                InstallUtil.appendToWarningSection("JACL_PROPS_UPDATE",
                   InstallMsg.getMessage(
                    "CC_JACL_PROPS_UPDATE_WARNING", new Object[]{
                        jaclFile, installState.installDirectory}));
            }
		}
    }

	/**
	 * Removes the files listed in removeThese from the install directory.
	 */
	private void upgradeNXJ() {
	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
			"Entering upgradeNXJ");

		int length = removeThese.length;
		for (int i = 0; i < length; i++) {
			File f = new File(installState.installDirectory + removeThese[i]);
			if (f.exists())
				f.delete();
		}

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
			"Leaving upgradeNXJ.");
	}

	void configureReport() {

		// Report configuration runs only on Windows or Linux, and never for PROFESSIONAL.
		if (!installState.isWindows && !installState.isLinux) return;
		if (isBasicProduct()) return;

		String s = installState.getReportDesignerLocation();
		//create default report output directory
		try {
			// A Reports directory that still doesn't exist after mkdirs adds a warning, as does
			// any exception.
			File f = new File(installState.UnifyWorkDir + File.separator + "Reports");
			if (!f.exists())
				f.mkdirs();
			if (!f.exists()) {
				logit("report Directory does not exists. Adding a warning");
				InstallUtil.appendToWarningSection("REPORT_DIR_CREATION_FAILED",
					InstallMsg.getMessage("REPORT_DIR_CREATE_FAILED",
						new Object[] {installState.UnifyWorkDir}));
			}
		} catch (Exception e) {
			logit(e);
			InstallUtil.appendToWarningSection("REPORT_DIR_CREATION_FAILED",
				InstallMsg.getMessage("REPORT_DIR_CREATE_FAILED", new Object[] {installState.UnifyWorkDir}));
		}


		String parent = null ;
		String fileName = null ;

		try {
			// update the report designer configuration files

			parent = s ;
			// The three designer files are updated in turn; the first failure skips the rest, and
			// the warning names the file being processed.
			fileName = parent + File.separator + "bin" +
				File.separator + "report.ini";

			updateReportIniFile(parent, fileName);


			fileName = parent + File.separator +
				"bin" + File.separator + "temp_cfg.ini";
			replaceKeywordInFile(fileName);

			fileName = parent + File.separator +
				"bin" + File.separator + "setenv.bat";
			replaceKeywordInFile(fileName);
		} catch (Exception e) {
			logit(e);
			InstallUtil.appendToWarningSection(
				"REPORT_DESIGN_INI_FILE_FAIL",
				InstallMsg.getMessage("REPORT_CONF_FAIL_WARNING",
					new Object[] {fileName, reportDesignerName}));
		}

		ArrayList connections = new ArrayList();

		//demo datasource
		fileName = "jdbc:hsqldb:C:\\JReport\\Designer\\Demo\\db\\demo";
		// fileName now holds the old demo URL to replace, and dbUrl the new one under the designer
		// location; together with catalogDir and catalog they make up one connection update.
		String catalogDir = s + File.separator + "Demo" + File.separator + "Reports";
		String catalog = "Tutorial.cat";
		String dbUrl = "jdbc:hsqldb:" + s + File.separator + "Demo" + File.separator + "db" + File.separator + "demo";
		connections.add(new InstallUtil.ReportConnection(catalogDir, catalog, fileName, dbUrl));

		try{
			InstallUtil.updateReportConnections((InstallUtil.ReportConnection[])connections.toArray(
				new InstallUtil.ReportConnection[connections.size()]));
		} catch (Exception e) {
			logit(e);
			InstallUtil.appendToWarningSection(
				"REPORT_CATALOG_UPDATE_FAIL",
				InstallMsg.getMessage(
					"REPORT_CATALOG_FAIL_WARNING",
					new Object[] {catalogDir + File.separator + catalog, fileName, dbUrl}));
		}

		// This will never get hit in Professional
		if (installState.configureJBoss && installState.isComponentSelected("NXJ ActiveReporting")) {

			// deploy AReport

			String jaslayerFileTarget = installState.installDirectory +
				File.separator + "jboss" + File.separator +
				"server" + File.separator + "default" +
				File.separator + "deploy" + File.separator +
				"jreport.war";

			// jreport.war from lib is extracted into the JBoss deploy directory only when it
			// exists; extraction errors are ignored.
			String jaslayerSrcPath = installState.installDirectory +
				File.separator + "lib" + File.separator +
				"jreport.war";

			File jaslayerSrc = new File(jaslayerSrcPath);

			if (jaslayerSrc.exists()) {
				try {
					InstallUtil.extractZipFile(
						jaslayerSrc, new File(jaslayerFileTarget));
				} catch (IOException e) {
				// nothing to do
				}
			}
		}
	}

	/**
	 * Does nothing when report.ini is missing; otherwise it rewrites path properties relative to
	 * the designer directory.
	 */
	private void updateReportIniFile (String parent, String fileName ) throws Exception {

		File iniFile = new File(fileName);
		if (!iniFile.exists())
			return ;

		String dm_path = parent + File.separator + "dm";
		String help_path = parent + File.separator + "help";
		String template_path = parent + File.separator + "template";
		String temp_path = parent + File.separator + "temp";
		String style_path = parent + File.separator + "style";

		Properties data = new Properties();
		FileInputStream instream = new FileInputStream(iniFile);
		data.load(instream);
		instream.close();

		// helpPath is replaced only while it still starts with REPLACE; the other four paths are
		// always overwritten.
		String hpath = data.getProperty("helpPath", "");
		if (hpath.startsWith("REPLACE"))
			data.setProperty("helpPath", help_path);

		data.setProperty("dmPath", dm_path);
		data.setProperty("templatePath", template_path);
		data.setProperty("tempPath", temp_path);
		data.setProperty("stylePath", style_path);


		// Properties.store rewrites the whole file: it escapes backslashes, adds a date comment
		// line and loses the original order and comments.
		FileOutputStream output = new FileOutputStream(iniFile);
		data.store(output, null);
		output.flush();
		output.close();
		return;
	}

	/**
	 * Replaces placeholder markers line by line through a temp file, and does nothing when the
	 * file is missing.
	 */
	private void replaceKeywordInFile(String fileName) throws IOException {
		File file = new File(fileName);
		if (!file.exists())
			return ;

		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		File temp = File.createTempFile("nxj", null);
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(temp)));

		String line = br.readLine() ;
		int index = -1 ;
		while (line != null) {
			// Test First for designer --> Update REPLACE-WITH-REPORTDESIGNER
			if ( (index = line.indexOf("REPLACE-WITH-REPORTDESIGNER")) != -1) {
				// Only the first matching marker per line, in this order, is replaced, and only
				// once; 27 is the length of REPLACE-WITH-REPORTDESIGNER.
				bw.write(line.substring(0, index) +
					installState.getReportDesignerLocation() + line.substring(index + 27));

			} else if ((index = line.indexOf("REPLACE-WITH-REPORTSERVER")) != -1) {
				// test second for server update
				bw.write(line.substring(0, index) +
						installState.getReportServerLocation() + line.substring(index + 25));

			} else if ( (index = line.indexOf("REPLACE-WITH-JAVAHOME")) != -1) {
				// 21 is the length of REPLACE-WITH-JAVAHOME.
				bw.write(line.substring(0, index) + installState.getJavaHome() + line.substring(index + 21));
			} else if ( (index = line.indexOf("REPLACE-WITH-UNIFYHOME")) != -1) {
				// 22 is the length of REPLACE-WITH-UNIFYHOME.
				bw.write(line.substring(0, index) + installState.installDirectory + line.substring(index + 22));
			} else
				bw.write(line);

			bw.newLine();
			line = br.readLine();
		}
		br.close();
		bw.close();
		// now copy the temp file onto original file
		InstallUtil.copyFile(temp, file);
		// The temp copy is removed only after it has been copied over the original.
		temp.delete();
    }

	/**
	 * Removes the old IDE links from the Windows program group and either removes the reporting
	 * folder or creates the designer help folder.
	 */
	private void updateProgramGroup() {
	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
			"Entering updateProgramGroup");

		// Do not update program group if not windows
		if (!installState.isWindows || installState.isWin98) return;

		// if a programGroup exists, remove the old
		// nxj developer and nxj developer workspace
		// program group links
		String progGroup =  InstallUtil.getProgramGroupLocation() +
			File.separator + InstallMsg.getMessage("OLD_IDE_TITLE") +
			".lnk";

		// The two old shortcut names come from the message bundle and are deleted if present.
		File lnk = new File(progGroup);
		// if lnk exists, delete it
		if (lnk.exists()) {
			lnk.delete();
		}

		progGroup =  InstallUtil.getProgramGroupLocation() + File.separator +
			InstallMsg.getMessage("OLD_IDE_WS_TITLE") + ".lnk";

		lnk = new File(progGroup);
		if (lnk.exists()) {
			lnk.delete();
		}

		// if Report Writer not installed,
		// then remove the Reporting icon
		if (!installState.IsReportWriterEnabled) {
			// Without the report writer, the files in the reporting program folder are deleted,
			// and then the folder itself.
			String progDir =  InstallUtil.getProgramGroupLocation() +
				File.separator + "NXJ ActiveReporting";

			File f = new File(progDir);
			if (f.exists() && f.isDirectory()) {
				// empty the folder
				File [] files = f.listFiles();
				for (int i = 0; i < files.length; i++ )
					files[i].delete();

				f.delete();
			}
		} else { //if report writer present create the help directory
			// With the report writer, a fixed help directory path on drive C is created.
			File javaStub = new File("c:\\JReport\\Designer\\help");
			javaStub.mkdirs();
		}
	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
			"Leaving updateProgramGroup.");
	}

	/**
	 * Runs only on Windows other than 98 with JBoss configured; outside silent mode,
	 * installState.jbossService must already be set.
	 */
	private void installJBossServices()  {

		// Deal with installing JBoss services
		// This should not happen with Windows 98
		if (!installState.isWindows || installState.isWin98)
			return;

		// check the JBoss install flag
		if (!installState.configureJBoss) return;

		// in silent mode, set up the default dev.
		// server JBoss service from the properties
		if (silentMode){
			// In silent mode, the service for the default server is built here, and whether to
			// install it comes from NXJ_JBOSS_DEFAULT_SERVICE, which must be exactly true.
			installState.jbossService = new JBossService(
				defaultServerName,
				"Unify NXJ Development Server");

			boolean installIt = "true".equals(silentProps.getProperty(
				"NXJ_JBOSS_DEFAULT_SERVICE"));
			installState.jbossService.installIt = installIt;
			installState.jbossService.validate(installIt);
		}

		String serviceExePath =
			installState.installDirectory + File.separator + "bin" +
			File.separator + "NXJService.exe";

		// buttons on confirm dialog
		String installAction = InstallMsg.getMessage("INSTALL");
		String uninstallAction = InstallMsg.getMessage("UNINSTALL");

       	logit("starting the loop for services");
		boolean needStart = false;
		JBossService service = installState.jbossService;

		service.setNXJExePath(serviceExePath);

		logit("server name = " +
			service.serverName);
		logit("installIt = " +
			service.installIt);
		logit("alreadyInstalled = " +
			service.alreadyInstalled);
		logit("alreadyRunning = " +
			service.alreadyRunning);

		// Uninstall any existing services
		if (service.alreadyInstalled) {
			// An existing service is uninstalled first; any return code other than 1 counts as
			// failure and adds a warning.
			int rc = service.uninstall();
			if (rc != 1) {
				InstallUtil.appendToWarningSection("SERVICE_UNINSTALL_ERROR",
					InstallMsg.getMessage("SERVICE_OPERATION_ERROR",
					new Object[] {uninstallAction, service.serviceName, service.getErrorMessage()}));
			}
		} else {
			// We'll start the service
			// only if the user has asked
			// to install and start it
			// (i.e. do not start the default
			// CC on an upgrade unless asked)

			if (service.installIt) {
				// The service is started only when it was not already installed, the user asked to
				// install it, its server is default and that server is not in the restart map.
				if (!installState.restartServerMap.containsKey(
					service.serverName) &&
				service.serverName.equals(defaultServerName)) {
					logit("setting startService to true, for the server Name = " + service.serverName);
					needStart = true;
				}
			}
		}

		// Now install the JBoss service if
		// we've been asked to install it
		if (service.installIt) {
			// Return code 1 means success for install and start as well.
			int rc = service.install();
			if (rc != 1) {
				InstallUtil.appendToWarningSection("SERVICE_INSTALL_ERROR",
				InstallMsg.getMessage("SERVICE_OPERATION_ERROR",
				new Object[] {installAction, service.serviceName, service.getErrorMessage()}));
			} else {
				// Start the service after installing it
				if (needStart) {
					rc = service.start();
					if (rc != 1) {
						logit("appending warning");
						InstallUtil.appendToWarningSection("SERVICE_UNINSTALL_ERROR",
							InstallMsg.getMessage("SERVICE_OPERATION_ERROR",
							new Object[] {"START", service.serviceName, service.getErrorMessage()}));
					}
				}
			}
		}
    }

	/**
	 * Writes the WebSphere install directory to lib/jvm.properties
	 */
	static void updateJVMProperties() {
		//Update lib/jvm.properties
		File f = new File(installState.installDirectory +
			File.separator + "lib" + File.separator +
			"jvm.properties");
		// Loading must finish before the output stream opens, because opening it truncates the
		// file.
		try {
			Properties prop = new Properties();
			FileInputStream fis = new FileInputStream(f);
			prop.load(fis);
			fis.close();
			FileOutputStream fos = new FileOutputStream(f);
			prop.setProperty("websphere.home",
				installState.wsInstallDir);
			prop.store(fos, "");
			fos.close();
		} catch (IOException e) {
			logit("", e);
			InstallUtil.appendToWarningSection("JVM_PROPS_UPDATE",
				InstallMsg.getMessage(
				"CC_JVM_PROPS_UPDATE_WARNING", new Object[]{
					f, installState.wsInstallDir}));
		}
    }

    /**
     * Returns null when every script was rewritten; otherwise a list such as run.bat
     * ,shutdown.bat.
     */
    private String updateJBossScripts() {
        String[] theScripts = null;
		String failedScripts = null; // delimited by comma
        String homePrefix = null;
        String workPrefix = null;

		if(installState.isWindows) {
            // Windows uses set-prefixed assignments, while Unix uses plain VAR lines in run.conf
            // and shutdown.sh.
            theScripts = new String[]{"run.bat", "shutdown.bat"};
            homePrefix = "set UNIFY_HOME";
            workPrefix = "set UNIFY_WORK";
        }
        else {
            theScripts = new String[]{"run.conf", "shutdown.sh"};
            homePrefix = "UNIFY_HOME";
            workPrefix = "UNIFY_WORK";
        }

        // When this returns non-null, a JAVA_OPTS line holding it is added after each line that
        // starts with set JAVA_HOME.
        String javaOptsWorkaround = InstallUtil.getJBossSpaceWorkaroundProperty();

        String thePath = installState.installDirectory + File.
        separator + "jboss" + File.separator + "bin" + File.separator;
        for (int i = 0; i < theScripts.length; i++) {
            // Rewrite the script into a temp file with the
            // UNIFY_HOME and UNIFY_WORK settings updated,
            // then copy it over the original
            try {
                File aFile = new File(thePath + theScripts[i]);
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(aFile)));
                File tempFile = File.createTempFile("nxj", null);
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile)));
                String aLine = br.readLine();
                while (aLine != null) {
                    // Lines starting with the home or work prefix are replaced whole, so any old
                    // value is discarded.
                    if (aLine.startsWith(homePrefix))
                        bw.write(homePrefix + "=" + installState.installDirectory);
                    else if (aLine.startsWith(workPrefix))
                        bw.write(workPrefix + "=" + installState.UnifyWorkDir);
					else if ((javaOptsWorkaround != null) && aLine.startsWith("set JAVA_HOME")) {
						bw.write(aLine);
						bw.newLine();
						bw.write("set JAVA_OPTS=%JAVA_OPTS% " + javaOptsWorkaround);
					} else {
                        bw.write(aLine);
                    }

                    bw.newLine();
                    aLine = br.readLine();

                }
                br.close();
                bw.close();
                // Copy over
                InstallUtil.copyFile(tempFile, aFile);
                tempFile.delete();
			} catch (Exception e) {
				// A script that fails is added to the list, and the loop goes on to the next one.
				if (failedScripts == null)
					failedScripts = theScripts[i];
				else
					failedScripts += (" ," + theScripts[i]);
			}
		}
		return failedScripts;
	}

	/**
	 *  create nxjlicense file
	 *
	 * @exception  InstallFailedException
	 */
	private void licenseRelease() throws InstallFailedException {
	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering licenseRelease");

		EwaveInstallState is = installState;
		try {

			String keyName = is.installDirectory + File.separator +
				"bin" + File.separator + "NXJLicense.key";

			// The real key is written only when both the serial and the key are non-empty;
			// otherwise the trial key is saved under the serial TRIAL.
			if (is.licenseKey != null && !is.licenseKey.equals("") &&
			   is.serialNumStr != null && !is.serialNumStr.equals("")) {
				LicenseFileToJarFile.saveLicenseInfoToFile(keyName,
					is.serialNumStr, is.licenseKey);
			} else {
				// trial key
				LicenseFileToJarFile.saveLicenseInfoToFile(keyName,
					"TRIAL", is.trialKey);
			}

			BufferUtil.updateOSMinBuffer(is.osminValue,
				is.installDirectory);

			// After the key is written, the license backup is removed, so rollBackChanges has
			// nothing left to restore.
			deleteBackupLicenseFile();

        } catch (Exception e) {
			// Any failure here ends the install with InstallFailedException.
			throw new InstallFailedException(InstallMsg.getMessage("EWAVE_INSTALL_ERROR_9") , e);
        }

	 	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving licenseRelease.");
	}

    private void setRepositoryDB() {
		// Backslashes become forward slashes, so the same path can be used in the datasource URL.
		String unifyWork = installState.UnifyWorkDir.replace('\\', '/') +
			"/jboss/derby/repository";
		File dir = new File(unifyWork);
		String excepts[] = new String[10];
		int exceptionsIdx = 0;
		boolean installed = false;

		// Runs only when the repository directory is missing or empty.
		if (!dir.exists() || dir.list().length == 0) {
			File dirup = dir.getParentFile();
			// For Derby with an archive, the directory itself is created; otherwise only its
			// parent.
			if ((installState.repositoryDB == EwaveInstallState.DERBY) && installState.dbArchive != null) {
				dir.mkdirs();
			} else {
				dirup.mkdirs();
			}
			installed = true;
			// derby.properties goes into the parent, using localhost and port 1527 when no
			// properties were set; write errors are ignored.
			if (dirup.exists()) {
				FileOutputStream fos = null;
				// create derby.properties file
				Properties derbyProps = installState.derbyProps;
				try {
					if (derbyProps == null) {
						derbyProps = EwaveInstallState.getDerbyProperties(false,
							"localhost", "1527");
					}
					File prop = new File(dirup, "derby.properties");
					fos = new FileOutputStream(prop);
					derbyProps.store(fos, "Derby Configuration");
				} catch (IOException e) {
				} finally {
					if (fos != null) {
						try { fos.close(); } catch (IOException ioe) {}
					}
				}
			} else {
				// A parent that cannot be created is recorded as a warning for the loop at the
				// end.
				excepts[exceptionsIdx++] =
					InstallMsg.getMessage("UNABLE_TO_CREATE_DIR",
					new Object[] {dir});
			}
		}

		// The Derby archive is extracted only into a directory that was just created, so existing
		// repository data is never overwritten.
		if (installState.repositoryDB == EwaveInstallState.DERBY) {
			// Now create
			if (installed && dir.exists() && installState.dbArchive != null) {
				File dbzip = new File(
					installState.installDirectory + File.separator +
					"lib" + File.separator + "repository" + File.separator +
					installState.dbArchive);
				if (dbzip.exists()) {
					try {

						InstallUtil.extractZipFile(dbzip,
							dir.getAbsolutePath());
					} catch (IOException e) {
						// Append to err list
						excepts[exceptionsIdx++] =
							InstallMsg.getMessage("UNABLE_TO_EXTRACT_FILE",
							new Object[] {dbzip, dir.getAbsolutePath(), e});
					}
				} else {
					// Add warning
					excepts[exceptionsIdx++] =	InstallMsg.getMessage("UNABLE_TO_LOCATE_FILE",
							new Object[] {dbzip});
				}
			}
		} else if (installState.dbArchive == null) {
			// nothing is left for us to do
		}

		// Writing the datasource file runs every time, and its error message, if any, joins the
		// list.
		String tmpMsg = addNXJDS();
		if (tmpMsg != null) {
			excepts[exceptionsIdx++] = tmpMsg;
		}

		//log any exceptions and add them to the warning section
		for (int e = 0; e < exceptionsIdx; e++) {
			// Each message becomes its own numbered warning, CONTROL_CENTER_UPDATE_FAILED_0, _1
			// and so on.
			logit(excepts[e]);
			InstallUtil.appendToWarningSection("CONTROL_CENTER_UPDATE_FAILED_" + e,  excepts[e]);
		}
	}

	/**
	 * Datasource templates; addNXJDS fills the dollar-delimited placeholder before writing the
	 * file.
	 */
	private static final String NXJDS_TEXT_DERBY =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
		"<datasources>\n" +
		"  <local-tx-datasource>\n" +
		"    <jndi-name>NXJDS</jndi-name>\n" +
		"    <connection-url>jdbc:derby:$DATABASE_LOCATION$</connection-url>\n" +
		"    <driver-class>org.apache.derby.jdbc.EmbeddedDriver</driver-class>\n" +
		"    <user-name>APP</user-name>\n" +
		"    <password>APP</password>\n" +
		"    <min-pool-size>5</min-pool-size>\n" +
		"    <prefill>true</prefill>\n" +
		"  </local-tx-datasource>\n" +
		"</datasources>\n";

	private static final String NXJDS_TEXT_SQLBASE =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
		"<datasources>\n" +
		"  <local-tx-datasource>\n" +
		"    <jndi-name>NXJDS</jndi-name>\n" +
		"    <connection-url>jdbc:sqlbase://localhost:$PORT_NUMBER$/REPOSITORY</connection-url>\n" +
		"    <driver-class>jdbc.gupta.sqlbase.SqlbaseDriver</driver-class>\n" +
		"    <user-name>SYSADM</user-name>\n" +
		"    <password>SYSADM</password>\n" +
		"    <transaction-isolation>TRANSACTION_READ_COMMITTED</transaction-isolation>\n" +
		"  </local-tx-datasource>\n" +
		"</datasources>\n";

	private String getSQLBasePort() {
		return installState.sqlbasePort;
	}

	/**
	 * Writes the datasource file for the selected repository, returning null on success or a
	 * warning message on failure.
	 */
	private String addNXJDS(){
		String retMsg = null;
		String dsFileName =
			(installState.repositoryDB == EwaveInstallState.DERBY ? "cloudscape-NXJ-ds.xml" : "sqlbase-NXJ-ds.xml");

		String NXJDSPath = installState.installDirectory + File.separator +
			"jboss" + File.separator + "server" + File.separator +
			"default" + File.separator + "deploy";

		File NXJDSFile = new File(NXJDSPath, dsFileName);
		File oldFile = null;

		// Both datasource files are deleted first, so only the one for the current repository
		// remains.
		oldFile = new File(NXJDSPath, "cloudscape-NXJ-ds.xml");
		if (oldFile.exists()) {
			oldFile.delete();
		}
		oldFile = new File(NXJDSPath, "sqlbase-NXJ-ds.xml");
		if (oldFile.exists()) {
			oldFile.delete();
		}

		try {
			BufferedWriter out =
				new BufferedWriter(new OutputStreamWriter(new FileOutputStream(NXJDSFile)));
			String dsText;
			if (installState.repositoryDB == EwaveInstallState.DERBY) {
				// replaceFirst treats its replacement specially, which is one reason the path uses
				// forward slashes: a backslash there would act as an escape.
				dsText = NXJDS_TEXT_DERBY.replaceFirst(
						"\\$DATABASE_LOCATION\\$",
						installState.UnifyWorkDir.replace('\\', '/') + "/jboss/derby/repository");
			} else {
				dsText = NXJDS_TEXT_SQLBASE.replaceFirst(
						"\\$PORT_NUMBER\\$",
						getSQLBasePort());
			}
			out.write(dsText);
			out.flush();
			out.close();
		} catch (Exception e) {
			retMsg = InstallMsg.getMessage("POINTBASE_DS_FAILURE",
				new Object[]{ NXJDSFile, e });
		}
		return retMsg;
	}
}
