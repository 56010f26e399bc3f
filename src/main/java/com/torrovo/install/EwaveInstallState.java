/*
 * Holds the installer's shared, mutable state: license data, install and work directories, the
 * chosen application server, Control Center deployment choices and per-vendor settings that many
 * panels read and write. In a silent install, setInstallStateProperties fills these fields from a
 * Properties object, validating the license through InstallUtil and the location panels through
 * PanelsCache, and stops at the first failure. writeInstallProperties emits a template file from
 * the static default Properties tables, and generateSummaryLogFile writes a text summary of the
 * finished state to logfile. setWLInfo fills the WebLogic install and domain directories by
 * reading registry.xml files (through getWLInstallDir) and scanning for domain folders with
 * DomainDirFilter.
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
import java.util.StringTokenizer;

public final class EwaveInstallState {
    
   
    
    /* CC Page Constants */
    static String ccDeploy = InstallMsg.getMessage("CC_DEPLOY");
    static String ccRemove = InstallMsg.getMessage("CC_REMOVE");
    /**
     * These labels are localized once, when the class loads. generateSummaryLogFile compares
     * ccAction against ccDeploy with equals, so ccAction must hold this exact localized text to
     * match.
     */
    static String ccUpdate = InstallMsg.getMessage("CC_UPDATE");
    
    /**
     * True for every default locale except Japanese; the value is fixed at class load and does not
     * follow later locale changes.
     */
    final static boolean wordWrap 
            =   !"ja".equals(Locale.getDefault().getLanguage());
    
    private boolean cleanupComplete=false; // used to ensure clean up done once
    int osminValue = 0;
    boolean isWindows;
    /*
     * Platform flag.
     */
    boolean isLinux = false;
    boolean isWin2K = false;
    boolean isWin98 = false;
    
    String browser;
    
    StringBuffer licenseBackUpFileName = new StringBuffer();

    /*
     * Either the Default Installation Directory for Unix
     * or the userinput Install directory. Everything else
     * should be relative to this install base.
     */
    String defaultUnifyHome;
    
    /**
     * Default Work Directory.
     */
    String defaultUnifyWork;
    
    /**
     * Either the userInput or the defaultUnifyHome.
     */
    String installDirectory;
    
    String UnifyWorkDir; // Location of control center config, logs etc.
    
    String serialNumStr;
    
    String licenseKey;
    /**
     * Set from NXJ_SETUP_MODE in a silent install: "typical" gives true, and then the
     * NXJ_APP_SERVER_CHOICE property is never read.
     */
    boolean standardSetup = false;
    
    /*
     * These parameters are shared by all 3 App Server installs : JBoss, BEA, IBM
     */
    int appServer = EwaveInstall.NONE_APPSERVER_CHOICE;
    String user = null;
    /**
     * Filled from NXJ_APP_SERVER_PASSWORD by setInstallStateProperties; the console dump there
     * shows "****" instead of this value.
     */
    char[] passwordChars = null;
    String realm = "ServerRealm";

    boolean ccManagement = false;
    String ccName;
    String ccDeployServer;
    /**
     * Same default as NXJ_CC_HTTP_PORT in defaultCommonProps; a silent install that deploys the
     * Control Center now replaces it with the property value, which may be null.
     */
    String httpPort = "8088";
    boolean ccDataReUse = true;
    boolean ccRemoveData = false;
    /**
     * Set to true only when NXJ_DEPLOY_CONTROL_CENTER is exactly "false"; while true, none of the
     * Control Center or vendor properties are read and the summary skips the Control Center
     * section unless in management mode.
     */
    boolean deployCCLater = false;  //This indicates whether the user likes do Deploy CC at run time by running UnifyCCTool again  
    
    String adminHost;
    String adminPort;
    String dbArchive;
    boolean deployBPMDemoData = false;
    Properties derbyProps;
    boolean rebootRequired;
    boolean rebootConfirmed;
    
    boolean viewLog;
    
    boolean runIDE;
    
    /*
     * Current host name.
     */
    String currentHostName;
    
    /*
     * Log file
     */
    File logfile;
  
    /*
     * Temporay directory for 
     * multiple reasons.
     */
    String tempDir;
    
    /*
     * Diskspace Available.
     */
    double installDiskSpace;
    
    boolean warningsOccured = false;
    
    /*
     * Current version information. 
     */
    String versionStr;
    String trialSerial = "";
    String trialKey = "";
    
    /*
     * JBoss specific
     */
    boolean configureJBoss = false;
    boolean jbossExists = false;
    boolean stopJBoss = false;
    boolean pingJBoss = false;
    
    //Vendor properties for jas.
    VendorVersionInfo jasVendorVersion = null;

    /**
     * Starts as an empty string rather than null, so the ccAction.equals(ccDeploy) test in
     * generateSummaryLogFile cannot fail on a null receiver unless another caller assigns null.
     */
    String ccAction = "";

    Properties connectionProps = null;

    JASLayer jaslayer;

    SansJASLayer sansJASLayer;
  
    /* Following variables define the app server
    * cc list and the current cc java bean that is being used in Control Center
    * mgmt type operations.  We use the map to associate the panel in the JPanelsVector
    * with the appropriate Control Center java bean
    */
    
    
   
    HashMap controlCenterMap = new HashMap();
    // holds current CC pojo details in the Control center page
    ControlCenter currentControlCenter = null;    

    /**
     * Fallback WebLogic locations used by setWLInfo when no registry.xml names an install; the
     * Windows path is chosen when isWindows or isWin2K is true, the Unix path otherwise.
     */
    String wl61DefaultUnixInstallDir = "/bea/wlserver6.1";
    String wl61DefaultWindowsInstallDir = "C:\\bea\\wlserver6.1";

    String wl7DefaultUnixInstallDir = "/bea/weblogic700";
    String wl7DefaultWindowsInstallDir = "C:\\bea\\weblogic700";
    
    String wl8DefaultUnixInstallDir = "/bea/weblogic81";
    String wl8DefaultWindowsInstallDir = "C:\\bea\\weblogic81";

    /**
     * Written by getWLInstallDir with the BeaHome entry whose registry matched, and otherwise by
     * setWLInfo with the platform default; the 8.x and 7.x domain searches are built on it.
     */
    String beaRoot = null;
    String beaDefaultUnixInstallDir = "/bea";
    String beaDefaultWindowsInstallDir = "C:\\bea";

    /*
     * BEA specific
     */
    String wlDomainDir = null;
    String wlInstallDir;
    boolean wlUseSSL = false;
    /**
     * When true, generateSummaryLogFile writes the upgrade text and never the current Control
     * Center summary.
     */
    boolean upgradeCC = false;
    
    //appServerGotCredentials is used to track the case of silent install where
    //user and password are not required. 
    boolean appServerGotCredentials = false;
    
    /*
     * OAS specific
     */
    String oasInstallDir;
    String oasHttpPort;
    String oasRmiPort;
    String oasJmsPort;
    
    // Control Center Upgrade
    //key will be panel number, and value will be controlcenter object
    HashMap restartServerMap = new HashMap();    
    
    
    /*
     * Component: NXJ Default checkbox properties and default permissions(Licensed, Selected or both
     * Applicable only for NXJ
     */
    NXJComponent [] defaultNXJComponents = null;
    

    /*
     * WS Specific
     */
    String wsDefaultWindowsInstallDir = "C:\\Program Files\\WebSphere\\AppServer";
    String wsDefaultUnixInstallDir = "/opt/WebSphere/AppServer";
    String wsInstallDir;
    boolean wsHasProfileDir = false;
    Properties wsProperties;
    String wsVirtualHost = "";
    String wsSoapPort;
    
    /**
     * Begins with a separator, for example "/profiles/default" on Unix, so it can be appended
     * straight onto a directory path.
     */
    String wsDefaultProfileDir = File.separator + "profiles" +
    		File.separator + "default";
    String wsProfileDir;
    

    /*
     * NXJ specific.
     */
    boolean isStdEdition = true;
    boolean designerEnabled = false;
    boolean ccEnabled = false;
    boolean interactionSvrEnabled = false;
    boolean initMode = true;  // for  the wl pages - first time set to true and later false
    
    
    /*Register uninstalltion file namesand their locations */    
    StringBuffer backupFilesBuffer = new StringBuffer();

    /*Specifically for JBoss:
     * The properties for the default server specified by the user
     */
   Properties jbossDefaultServerProperties;
    
    //report writer
    //add to support report server installation
    //default is false.   
    boolean IsReportWriterEnabled = false;    
    
    //workflow BPM
    //default is false.
    boolean IsWorkflowBPMEnabled = false;   
    
    //Enterprise Adaptors
    boolean IsEnterpriseAdaptersEnabled = false;  
    
    //Active SOA : Web Services
    boolean IsWebServicesEnabled = false;      
    
    //Features turned used by activeExperts
    boolean isSecurityEnabled = false;    
    boolean isComposerEnabled = false; 
    
    //JBossService
    JBossService jbossService;
    
    String soaHostname;
    
    /*Special case for JBoss - when you want to use the external Security service provider
     * true if the default "Active Edition" security does not have to be used.
     */
    String securityProviderName;
    boolean useExternalSecurityProvider = false;
    Properties externalSecurityProperties;
    String externalSecurityConfig;
    String jdbcProviderDS = "";
    String sqlbaseServerName = "NXJDBSvr";
    String sqlbasePort = "2155";
    boolean sqlbaseAsService = true;
    /**
     * Holds DERBY or SQLBASE. Only SQLBASE makes the summary list the SQLBase server name, port
     * and service flag, and isSQLBase and getRepositoryDBName both test against SQLBASE alone.
     */
    int repositoryDB = DERBY;

    public EwaveInstallState() {
        // Uses the canonical local host name; if the host cannot be resolved the field becomes an
        // empty string, so it is never null after construction.
        try {
            soaHostname = InetAddress.getLocalHost().getCanonicalHostName();
        } catch (UnknownHostException e) {
            soaHostname = "";
        }
    }

    /**
     * Loads the install state from the properties of a silent installation.
     */
    public boolean setInstallStateProperties(Properties p ) {
            
        //panel 3: serial number and license key.
    	//Placing this logic in separate method such that it can be invoked
    	// by other classes.
        
        Properties logged = (Properties) p.clone();
        // The clone lets the password be masked for the console dump without touching p, which
        // still supplies the real password further down.
        if (logged.containsKey("NXJ_APP_SERVER_PASSWORD")) {
            logged.setProperty("NXJ_APP_SERVER_PASSWORD", "****");
        }
        System.out.println(logged.toString());
        licenseKey = p.getProperty("NXJ_LICENSE_PROPERTY");
        serialNumStr = p.getProperty("NXJ_SERIAL_PROPERTY");
        // Success is recognized only by the returned text starting with "Number of Users:"; any
        // other text is shown as an error and the method returns false. licenseKey and
        // serialNumStr are already assigned by then, but no later field is.
        String retStr = InstallUtil.validateInfoInternal(serialNumStr, licenseKey, true, this);
        System.out.println("this.licenseKey = " + this.licenseKey + " this.serialNumStr = " + this.serialNumStr + " retStr = " + retStr);
        if (!retStr.startsWith("Number of Users:") ) {
            NoticeBox.displayError(retStr);  // this is a warning if expires or invalid key, else we say bad key
            return false;
        } 
        
         
        // Required keys read through toCharArray or equals must be present: getProperty returns
        // null for a missing key and the call then throws NullPointerException. Once the password
        // is read, appServerGotCredentials is set to true.
        user = p.getProperty("NXJ_APP_SERVER_USER");
        passwordChars = p.getProperty("NXJ_APP_SERVER_PASSWORD").toCharArray();
        realm = p.getProperty("NXJ_APP_SERVER_REALM");
        appServerGotCredentials = true;
        
        //panel 4: install directory of NXJ.
        installDirectory = p.getProperty("NXJ_HOME_PROPERTY");
        // validatePanel returns a panel number, and getting the panel's own number back is treated
        // as failure. installDirectory is assigned just before this call so the panel sees the
        // silent value; the work-directory check below follows the same order.
        if (PanelsCache.getPanel(PanelsCache.INSTALL_LOCATION_PANEL).validatePanel() == PanelsCache.INSTALL_LOCATION_PANEL) {
            return false;
        }
        
        //panel 5: work directory of NXJ
        UnifyWorkDir = p.getProperty("NXJ_WORK_PROPERTY");
        if (PanelsCache.getPanel(PanelsCache.UNIFY_WORK_LOCATION_PANEL).validatePanel() == PanelsCache.UNIFY_WORK_LOCATION_PANEL) {
            return false; 
        }
        
        
        //panel 6: setup type (typical or custom)
        if (p.getProperty("NXJ_SETUP_MODE").equals("typical")) {
            standardSetup = true;
        } else {
            standardSetup = false;
        }
        
        // Runs before the custom branch, so in custom mode NXJ_APP_SERVER_CHOICE overrides the
        // JBoss choice; in typical mode appServer keeps either the JBoss code or its initial NONE
        // value.
        configureJBoss = p.getProperty("NXJ_INSTALL_JBOSS").equals("true");
        if (configureJBoss) {
            appServer = EwaveInstall.JBOSS_APPSERVER_CHOICE; // JBoss
        }
        
        //panel 7: choice of application server to install
        if (!standardSetup) {
            String appserverName = p.getProperty("NXJ_APP_SERVER_CHOICE");
            try {
                // A missing property is also handled here, because Integer.parseInt(null) throws
                // NumberFormatException.
                appServer = Integer.parseInt(appserverName);
            } catch (NumberFormatException e) {
                appServer = EwaveInstall.NONE_APPSERVER_CHOICE; // reported as an invalid choice below
            }
            // Accepts codes from WEBLOGIC_APPSERVER_CHOICE to JBOSS_APPSERVER_CHOICE inclusive,
            // except the literal 2, which is rejected even inside that range. The message quotes
            // the raw property text, for example "abc" or null.
            if (appServer == 2 || appServer <  EwaveInstall.WEBLOGIC_APPSERVER_CHOICE || appServer > EwaveInstall.JBOSS_APPSERVER_CHOICE) {
                System.out.println(InstallMsg.getMessage("INVALID_APPSERVER_CHOICE", new Object[]{appserverName}));
                return false;
            }
        }
        
        //Panel 8: Should deploy Control Center at this time or later?
        deployCCLater = p.getProperty("NXJ_DEPLOY_CONTROL_CENTER").equals("false");
        // Any value other than exactly "false", including "true", means deploy now and reads the
        // Control Center properties below.
        if (!deployCCLater) {
            //panel 9: Application server properties:
            ccName = p.getProperty("NXJ_CC_NAME");
            ccDeployServer = p.getProperty("NXJ_CC_SERVER_NAME");
            httpPort = p.getProperty("NXJ_CC_HTTP_PORT");
            // Only the exact string "true" turns either flag on; "TRUE" or "yes" give false.
            ccDataReUse = p.getProperty("NXJ_CC_DATA_REUSE").equals("true");
            ccRemoveData = p.getProperty("NXJ_CC_DATA_REMOVE").equals("true");
            adminHost = p.getProperty("NXJ_ADMIN_HOST");
            adminPort = p.getProperty("NXJ_ADMIN_PORT");
            
            // Only the selected vendor's keys are read; the other vendors' fields keep their
            // defaults.
            if (appServer == EwaveInstall.WEBLOGIC_APPSERVER_CHOICE) { // WebLogic
                wlInstallDir = p.getProperty("NXJ_WL_INSTALL_DIR");
                wlDomainDir = p.getProperty("NXJ_WL_DOMAIN_DIR");
                wlUseSSL = p.getProperty("NXJ_WL_USE_SSL").equals("true");
            } else if (appServer == EwaveInstall.WEBSPHERE_APPSERVER_CHOICE) { // WebSphere
                wsInstallDir = p.getProperty("NXJ_WS_INSTALL_DIR");
                wsVirtualHost = p.getProperty("NXJ_WS_VIRTUAL_HOST");
                wsSoapPort = p.getProperty("NXJ_WS_SOAP_PORT");
            } else if (appServer == EwaveInstall.ORACLE_APPSERVER_CHOICE) { // Oracle
                
            	oasInstallDir = p.getProperty("NXJ_OAS_INSTALL_DIR");
                oasHttpPort = p.getProperty("NXJ_OAS_HTTP_PORT");
                oasRmiPort = p.getProperty("NXJ_OAS_RMI_PORT");
                oasJmsPort = p.getProperty("NXJ_OAS_JMS_PORT");
                
            } else if (appServer == EwaveInstall.JBOSS_APPSERVER_CHOICE) { // JBoss
                
                // Copies each key beginning with "default_jboss", with the first "default_"
                // removed: "default_jbossPort" becomes "jbossPort". p.keys() lists only entries
                // stored directly in p, not those in a defaults table. writeInstallProperties
                // writes the JBoss server properties with the "default_" prefix that this loop
                // strips.
                jbossDefaultServerProperties = new Properties();
           	
                for (Enumeration e = p.keys(); e.hasMoreElements(); ) {
                    String propName = (String)e.nextElement();
                    if (propName.startsWith("default_jboss")) {
                        String jboss_property = propName.replaceFirst("default_", "");
                        jbossDefaultServerProperties.setProperty(jboss_property, p.getProperty(propName));
                    }
                }
           
            }   
            
           
        }
        
        // Reached only after the license, both directory panels and, in custom mode, the server
        // code have passed.
        return true;
    }
    
    
    /**
     * Builds the whole template in memory and then writes it in one call. The header lists each
     * server name with its numeric code, so a user knows what to put in NXJ_APP_SERVER_CHOICE.
     */
    public boolean writeInstallProperties(File location) {
        
        try {
    		StringBuffer sb = new StringBuffer();
    		sb.append("#This is the properties file to run installation in silentmode\n");
    		sb.append("#The setup mode options: \n#typical\n#custom\n");
    		sb.append("#The appserver choice options:\n#");
    		for (Iterator i = EwaveInstall.serverCodeToServerStringMap.keySet().iterator(); i.hasNext();) {
    		    Integer code = (Integer)i.next();
    		    sb.append((String) EwaveInstall.serverCodeToServerStringMap.get(code));  
    		    sb.append(" = ");
    		    sb.append(code.toString());
    		    sb.append("\n#");
    		}
    		sb.append("More documentation to come...");
    		sb.append("#\n#\n#Required properties\n");
    		
    		sb = appendProperties(sb, defaultSilentProps);
    		sb.append("#\n#\n#Common Application server properties\n");
    		sb = appendProperties(sb, defaultCommonProps);
    		sb.append("#\n#\n#JBoss Application Server Specific Properties\n");
    		sb = appendProperties(sb, defaultJBossProps);
    		SansJASLayer temp_sanslayer = ControlCenterUtil.getSansJASLayerInstance();
            // The JBoss port properties come live from the "default" server through SansJASLayer
            // rather than from a static table, and are written with the "default" prefix.
            Properties temp_jbossServerProperties = temp_sanslayer.getServerProperties("default");
            sb.append("#JBoss Default Server Port Properties\n");
    		sb = appendProperties(sb, temp_jbossServerProperties, "default");
    		sb.append("#\n#\n#WebLogic Application Server specific Properties\n");
    		sb = appendProperties(sb, defaultWLProps);
    		sb.append("#\n#\n#WebSphere Application Server specific Properties\n");
    		sb = appendProperties(sb, defaultWSProps);
    		sb.append("#\n#\n#Oracle Application Server specific Properties\n");
    		sb = appendProperties(sb, defaultOASProps);
    		// FileWriter replaces any existing file at location; the finally block closes the
    		// writer even when write throws.
    		BufferedWriter writer = new BufferedWriter(new FileWriter(location));
    		try {
    		    writer.write(sb.toString());
    		} finally {
    		    writer.close();
    		}
    		return true;
    	}
    	catch (Exception e) {
            e.printStackTrace();
    	    EwaveInstall.logit("getInstallStateProperties", e);
    	    return false;
    	}
    
    }
    
    /**
     * Same as the three-argument form with no key prefix.
     */
    private StringBuffer appendProperties (StringBuffer sb,
                                                        Properties p) {
        return appendProperties(sb, p, null);
    }

    /**
     * Writes one key=value line per entry in p's hash-table order, without the escaping
     * Properties.store would add. A null prefix adds nothing; prefix "default" turns key "port"
     * into "default_port=...".
     */
    public StringBuffer appendProperties(StringBuffer sb, Properties p,
            String prefix) {
        String fullPrefix = "";
        if (prefix != null) {
            fullPrefix = prefix + "_";
        }
        for (Enumeration e = p.keys(); e.hasMoreElements();) {
            String key   = (String)e.nextElement();
            sb.append(fullPrefix + key +"=" + p.getProperty(key));
            sb.append("\n");
        }
        return sb;
    }

    /**
     * Requires logfile to be set. Any existing file is deleted and rewritten; the
     * try-with-resources closes the writer on every path.
     */
    public void generateSummaryLogFile() {
        if (logfile.exists()) {
            logfile.delete();
        }
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(logfile))) {

            String product = "Unify NXJ"; // default product name
            String home =  null;
            String work =  null;
            String inset = "    ";
            writer.write((new Date()).toString()); writer.newLine();

                  // The first true flag in this order wins: with designerEnabled and ccEnabled
                  // both true, the product reads "Unify NXJ Development".
                  if (designerEnabled)
                    product = "Unify NXJ Development";
                  else if (interactionSvrEnabled)
                    product = "Unify NXJ Interaction Server";
                  else if (ccEnabled)
                    product = "Unify NXJ Control Center";

            home =  installDirectory;
            work =  UnifyWorkDir;
            
            writer.write("Product = " + product); writer.newLine();

            if (null != home) {writer.write("Unify NXJ home directory = "  + installDirectory); writer.newLine();}
            if (null != work) {writer.write("Unify NXJ work directory = "  + UnifyWorkDir); writer.newLine();}
            
            String jbossNote = "Configure JBoss application server = " + configureJBoss;

            // The upgrade text takes precedence. Otherwise the Control Center is summarized when a
            // server was chosen and deployment is now, or when in management mode;
            // currentControlCenter must be non-null in that branch.
            if (upgradeCC) {
                    writer.write(ControlCenterUtil.getUpgradeCCText());
            }
            else if ((appServer != EwaveInstall.NONE_APPSERVER_CHOICE && !deployCCLater) || ControlCenterUtil.isCCManage()) {
                // log the Control Center when it is deployed now or managed
                writer.write(currentControlCenter.getSummaryText());
            }
            // The JBoss block is written only when JBoss is configured, the run is not management
            // or its action is deploy, and jbossService exists; the Windows service summary is
            // added only on Windows.
            if (configureJBoss && (!ccManagement || ccAction.equals(ccDeploy)) && jbossService != null) { 
                StringBuffer sb = new StringBuffer();
                sb.append("JBoss Server Properties for default:");
                sb.append ("\n");
                if (isWindows) {
                    sb.append(jbossService.getSummaryString());
                    sb.append("\n");
                }
                sb.append(InstallUtil.createMessageFromMap(jbossDefaultServerProperties));
                sb.append("\n");
                writer.write(sb.toString());
            }

            // Information about the SQLBase repository database
            // if it's NOT a management operation
            if (!ccManagement && repositoryDB == SQLBASE) {
                // One buffer is reused for both lines; setLength(0) clears it so the port line
                // does not repeat the server line.
                StringBuffer buffer = new StringBuffer();
                String cfg_header =
                    InstallMsg.getMessage("SQLBASE_CONFIG_TITLE");
                String cfg_server =
                    InstallMsg.getMessage("SERVER_NAME");
                String cfg_port =
                    InstallMsg.getMessage("DERBY_PORT");
                
                writer.write(cfg_header); writer.newLine();
                buffer.append(inset).append(cfg_server).append(" ").append(sqlbaseServerName);
                writer.write(buffer.toString()); writer.newLine();
                buffer.setLength(0);
                buffer.append(inset).append(cfg_port).append(" ").append(sqlbasePort);
                writer.write(buffer.toString()); writer.newLine();
                if (sqlbaseAsService) {
                    writer.write(inset);
                    writer.write(InstallMsg.getMessage("SQLBASE_AS_SERVICE")); writer.newLine();
                }
                
            }
            writer.newLine();
        } catch (IOException e) {
            EwaveInstall.logit("", e);
        }
    }


    /**
     * Gets the WebLogic Install Directory and 
     * domain directory.
     **/

    void setWLInfo() {
        // BeaHome is a semicolon-separated list of candidate directories. The search tries 8.x,
        // then 7.x, then 6.x, and the first version found in a registry sets both fields and
        // returns; if none is found, the 8.x defaults are used.
        String beaHome = System.getProperty("BeaHome");
        String wlData8 = null;
        String wlData7 = null;
        String wlData61 = null;

        String wlHome8 = null;
        int foundWL8 = 0;

        String wlHome7 = null;
        int foundWL7 = 0;
        
        String wlHome61 = null;
        int foundWL61 = 0;

        if (beaHome != null) {
            wlHome8 = getWLInstallDir(beaHome, "WebLogic Platform" , "8.");
        }

        if (wlHome8 == null) {
            if (isWindows || isWin2K) {
                wlHome8 = wl8DefaultWindowsInstallDir;
            } else {
                wlHome8 = wl8DefaultUnixInstallDir;
            }
        }
        else foundWL8 = 1;

        // Filled only when getWLInstallDir did not record a matching registry directory.
        if (beaRoot == null) {
            if (isWindows || isWin2K) {
                beaRoot = beaDefaultWindowsInstallDir;
            } else {
                beaRoot = beaDefaultUnixInstallDir;
            }
        }

        // does any user projects domain directory exist?

        String domainsDir = beaRoot.concat (File.separator + "user_projects" +
                                            File.separator + "domains");
        // For 8.x, domains live under beaRoot/user_projects/domains. A "mydomain" folder is
        // preferred, otherwise the first listed one: with "prod" and "mydomain" present, mydomain
        // is chosen; with only "prod", prod is chosen.
        File tmp = new File(domainsDir);
        if (tmp.exists()) {
            String [] listing = tmp.list(new DomainDirFilter());
            for (int i=0; i < listing.length; i++) {
                if (listing[i].equals("mydomain"))
                    wlData8 = domainsDir + File.separator + listing[i];
            }
            if (wlData8 == null && listing.length > 0) // pick first
                wlData8 = domainsDir + File.separator + listing[0];
        }

        if (wlData8 == null) { // default
            wlData8 = domainsDir + File.separator + "mydomain"; // default
        }

        // Returns at once so the 8.x result is not replaced by the older searches.
        if (foundWL8 != 0) { // if found 8.x, use its info
            wlInstallDir = wlHome8;
            wlDomainDir  = wlData8;

            return;
        }

        // and continue on...
        if (beaHome != null) {
            wlHome7 = getWLInstallDir(beaHome, "WebLogic Platform" , "7.");
        }

        if (wlHome7 == null) {
            if (isWindows || isWin2K) {
                wlHome7 = wl7DefaultWindowsInstallDir;
            } else {
                wlHome7 = wl7DefaultUnixInstallDir;
            }
        }
        else foundWL7 = 1;

        if (beaRoot == null) {
            if (isWindows || isWin2K) {
                beaRoot = beaDefaultWindowsInstallDir;
            } else {
                beaRoot = beaDefaultUnixInstallDir;
            }
        }

        // does any user projects directory exist?

        domainsDir = beaRoot.concat (File.separator + "user_projects");
        // For 7.x the domains sit directly under beaRoot/user_projects, one level higher than for
        // 8.x, and beaRoot may have been replaced by the 7.x registry lookup.
        tmp = new File(domainsDir);
        if (tmp.exists()) {
            String [] listing = tmp.list(new DomainDirFilter());
            for (int i=0; i < listing.length; i++) {
                if (listing[i].equals("mydomain"))
                    wlData7 = domainsDir + File.separator + listing[i];
            }
            if (wlData7 == null && listing.length > 0) // pick first
                wlData7 = domainsDir + File.separator + listing[0];
        }

        if (wlData7 == null) { // default
            wlData7 = domainsDir + File.separator + "mydomain"; // default
        }

        if (foundWL7 != 0) { // if found 7.x, use its info
            wlInstallDir = wlHome7;
            wlDomainDir  = wlData7;

            return;
        }

        // and continue on...
        if (beaHome != null) {
            wlHome61 = getWLInstallDir(beaHome, "WebLogic Server" , "6.");
        }

        if (wlHome61 == null) {
            if (isWindows || isWin2K) {
                wlHome61 = wl61DefaultWindowsInstallDir;
            } else {
                wlHome61 = wl61DefaultUnixInstallDir;
            }
        }
        else foundWL61 = 1;

        // does any data directory exist?

        String configDir = wlHome61.concat (File.separator + "config"); // default
        // For 6.x the domains sit in the install directory's config folder, not under beaRoot.
        tmp = new File(configDir);
        if (tmp.exists()) {
            String [] listing = tmp.list(new DomainDirFilter());
            for (int i=0; i < listing.length; i++) {
                if (listing[i].equals("mydomain"))
                    wlData61 = configDir + File.separator + listing[i];
            }
            if (wlData61 == null && listing.length > 0) // pick first
                wlData61 = configDir + File.separator + listing[0];
        }

        if (wlData61 == null) { // default
            wlData61 = configDir + File.separator + "mydomain"; // default
        }

        if (foundWL61 != 0) { // if found 6.x, use its info
            wlInstallDir = wlHome61;
            wlDomainDir = wlData61;
            return;
        }

        // fall through - if not found, use the 8.x defaults
        wlInstallDir = wlHome8;
        wlDomainDir  = wlData8;


        return;
    }


    // accepts only domain directories, i.e. those containing config.xml

    public class DomainDirFilter implements FilenameFilter{
        /**
         * The two sample names are rejected by name before any file-system check; any other entry
         * passes only if it is a directory.
         */
        public boolean accept(File dir, String name) {
            if (name.equals("examples") || name.equals("petstore"))
                return false;  // skip weblogic supplied directories

            File domainDir = new File(dir, name);
            if (domainDir.isDirectory() && (new File(domainDir, "config.xml")).exists() ) {
                return true;  // pass directories containing config.xml
            }
            return false;
        }
    }


    // use registry.xml to get this info

    String getWLInstallDir(String beaHome, String pName, String vPrefix) {
        // Checks each BeaHome entry that holds a registry.xml with ParseXML for pName and vPrefix,
        // and stops at the first whose product name equals pName, recording that entry in beaRoot.
        // Returns null when no entry has a registry.xml.
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering getWLInstallDir.");
        String version = null;
        String productName = null;
        String instDir = null;
        String registryFile = null;
        StringTokenizer st = new StringTokenizer(beaHome, ";");
        int numTokens = st.countTokens();
        for (int tokenIndex = 0; tokenIndex < numTokens; tokenIndex++) {
            String token = st.nextToken();
            registryFile = token + File.separator + "registry.xml";
            File f = new File(registryFile);
            if (f.exists()) {
                ParseXML p = new ParseXML(pName, vPrefix);
                p.parse(registryFile);
                version = p.getVersion();
                productName = p.getProductName();
                instDir = p.getInstallDir();
                if (productName != null && productName.equals(pName)) { 
                    beaRoot = token;
                    MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, "Found WebLogic server with \n version = " + version + "\nproduct name = " + productName + "\ninstall dir = " + instDir); 
                    break;
                }
            }
        }
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving getWLInstallDir.");
        return instDir;
    }

    /**
     * The component paths below all derive from installDirectory: with "/opt/nxj" on Unix,
     * getBPMDesignerLocation gives "/opt/nxj/BPM/designer".
     */
    String getReportServerLocation(){
        return installDirectory + File.separator + "ReportServer" ;
    }

    String getReportDesignerLocation(){
        return installDirectory + File.separator + "ReportDesigner" ;        
    }
    
    String getBPMLocation(){
        return installDirectory + File.separator + "BPM" ;        
    }
    
    String getBPMDesignerLocation(){
        return getBPMLocation() + File.separator + "designer" ;        
    }
    
    String getBPMCLILocation(){
        return getBPMLocation() + File.separator + "commandLine" ;        
    }
        
    String getControlCentersDir() {
        // Reads UnifyWorkDir from the shared EwaveInstall.installState, not from this instance;
        // the two agree only when this object is that instance.
        return EwaveInstall.installState.UnifyWorkDir + File.separator + "controlCenters";
    }
    
    /**
     * With work directory "/w" and ccName "ControlCenter", the result is
     * "/w/controlCenters/ControlCenter/config".
     */
    String getControlCenterConfigDir() {
        return getControlCentersDir() + File.separator +
                            ccName + File.separator + "config";
    }
    
    /**
     * Builds a fresh table for the Derby network server and does not touch the derbyProps field; a
     * null host or port throws NullPointerException, because Properties rejects null values.
     */
    static Properties getDerbyProperties(boolean startdrda,String host,String port) {
        Properties derbyProps = new Properties();
        derbyProps.setProperty("derby.drda.startNetworkServer", String.valueOf(startdrda)); 
        derbyProps.setProperty("derby.drda.portNumber", port);
        derbyProps.setProperty("derby.drda.host", host);
        return derbyProps;    
    }
    
    // -------------Constants Defined here ----------------------------------------/

    public static final int DERBY = 0;
    
    public static final int SQLBASE = 1;
    
    public static final  int YES = 1;
    
    public static final  int NO = 0;
    
    /**
     * INVALID and NO share the value 0, so the two cannot be told apart.
     */
    public static final  int INVALID = 0;
      
    
    // Following are the keys to be used to define the substitutions for 
    // prompted properties in a silent install.propertiesFile    
    public static String installRoot = (new File(".")).getAbsolutePath();
    /**
     * These static tables are shared by every instance. writeInstallProperties prints them as the
     * silent-install template, with empty values marking fields the user must supply.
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
            
            // Stored as the decimal text of the JBoss code, the same form
            // setInstallStateProperties parses back with Integer.parseInt.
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
            defaultOASProps.setProperty("NXJ_OAS_HTTP_PORT", "");
            defaultOASProps.setProperty("NXJ_OAS_RMI_PORT", "");
            defaultOASProps.setProperty("NXJ_OAS_JMS_PORT", "");
            
            defaultJBossProps.setProperty("NXJ_JBOSS_DEFAULT_SERVICE", "true");
          

     }
    

    
    
    boolean isSQLBase() {
    return (repositoryDB == SQLBASE);
}
    
    /**
     * Any value other than SQLBASE, including unexpected ones, is reported as "Derby".
     */
    String getRepositoryDBName() {
    String dbName = "Derby";
if (repositoryDB == SQLBASE)
    dbName = "SQLBase";
return dbName;
}
    
    //Default component properties
    public void initializeDefaultNXJComponents()
    { 
        // Fixed order of four entries. For reporting and workflow the second argument is also
        // false in a basic product, while the third follows the feature flag alone; web services
        // use its flag for both, and security passes true for both.
        defaultNXJComponents = new NXJComponent [4];
        defaultNXJComponents[0] = new NXJComponent("NXJ ActiveReporting",!EwaveInstall.isBasicProduct() && IsReportWriterEnabled,IsReportWriterEnabled);
        defaultNXJComponents[1] = new NXJComponent("NXJ ActiveWorkflow",! EwaveInstall.isBasicProduct() && IsWorkflowBPMEnabled,IsWorkflowBPMEnabled);
        defaultNXJComponents[2] = new NXJComponent("NXJ ActiveSOA",IsWebServicesEnabled,IsWebServicesEnabled);
        defaultNXJComponents[3] = new NXJComponent("NXJ ActiveSecurity",true,true);
    }
    
    /**
     * Requires initializeDefaultNXJComponents to have run, or the array is null and the loop
     * throws. The name match is exact and case-sensitive; an unknown name gives false, and a match
     * gives true only when the component is both licensed and selected.
     */
    public boolean isComponentSelected (String componentName)
    {
        NXJComponent [] localNXJComponents = defaultNXJComponents;
        boolean isSelected = false;
        
        for (int i = 0; i < localNXJComponents.length; i++)
        {
            if (localNXJComponents[i].componentName.equals(componentName))
            {
                isSelected = localNXJComponents[i].isLicensed && localNXJComponents[i].isSelected;
                break;
            }
        }
        return isSelected;
    }
    
    
    /**
     * Members used to persist data between panels
     * in the installer, that are used in many panels.
     */
    public CommandBuffer cmdBuffer; 
       // command buffer for panels such as WL and WS that have batch operations that needs
       // ot be executed
     
    
    File defaultTcdsAdminJASCredentials = null;
    File defaultSystemJASCredentials = null;
    
    //This table contains pairs of prevPanels instances with their
	//panel number.  This allows us to quickly ask for the state of the 
	//panel being used to reproduce the associated data..
    Hashtable prevPanelsHashTable = new Hashtable();

    
   
}
