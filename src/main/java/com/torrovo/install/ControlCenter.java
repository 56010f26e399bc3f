package com.torrovo.install;

import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.jaslayer.JASLayer;
import com.torrovo.nxj.jaslayer.JASLayerAdminDomainException;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerFactory;
import com.torrovo.nxj.jaslayer.JASLayerNameSpaceCollisionException;
import com.torrovo.nxj.jaslayer.JASLayerReleaseFileConflictWarningException;
import com.torrovo.nxj.jaslayer.JASLayerRestartException;
import com.torrovo.nxj.jaslayer.JASLayerWaspConfig;
import com.torrovo.nxj.jaslayer.SansJASLayer;
import com.torrovo.util.FileHandler;
import com.torrovo.util.RuntimeHelper;
import com.torrovo.util.VendorVersionInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ControlCenter {
	private String ccName;
	private String svrName;
	private JASLayer jaslayer;
	private SansJASLayer sansJASLayer;
   /**
    * The constructor reads unify.nxj.jaslayer.className from these properties, so they must not be
    * null. validateAndUpdateProperties rewrites their classpath entry and stores the whole set as
    * connection.properties.
    */
   private Properties props; // per cc props
   private String user;
   /**
    * Kept as the caller's array, not a copy. It is passed to setCredentials and
    * ControlCenterJASCredentials, and toString leaves it out.
    */
   private char[] passwordChars;   
   /**
    * Server code looked up from className in EwaveInstall.classNameToServerCodeMap. The WebLogic,
    * WebSphere, JBoss and Oracle choice constants are compared against it to pick server-specific
    * behaviour throughout the class.
    */
   private int appServerChoice; 
   private String realm;
   /**
    * True when ControlCenterUtil.isAppServerCertified accepts the JASLayer's vendor version, and
    * always true with a SansJASLayer. upgrade returns at once while it is false.
    */
   private boolean certified;
   private String className;
   private VendorVersionInfo version; // The app server vendor version
   /**
    * Cache for getPackagesList. Null means the list has not been fetched yet, or the last JASLayer
    * fetch failed, in which case the next call tries again.
    */
   private String[] nxjPackages = null; // The list of nxj packages in the cc
   /**
    * Last value built by getURL. Only toString reads it back, so it stays null until getURL has
    * run.
    */
   private String URL;
   /**
    * Copied from installState.ccRemoveData in the constructor. When true, removeCCFiles wipes the
    * whole data directory; when false, it deletes only connection.properties.
    */
   boolean removeData; // flags
   int oasHttpPort;  
   int oasRmiPort;
   int oasJmsPort;
   
   // The list of components we install, license and select
   NXJComponent[] components; 
   /**
    * When not null, deploy shows its must-restart message and its manual configuration messages
    * after a JASLayer deployment.
    */
   JASLayerWaspConfig waspConfig = null;
   
   // Properties passed to J2EE layer for deployment
   private static final String SOA_HOSTNAME = "unify.nxj.soa.hostname";
   /**
    * These keys, together with SOA_HOSTNAME, are the non-component entries of component.lst.
    * writeComponentListFile stores each one only when its installState value is non-empty, and
    * readComponentFileList copies them back into installState.
    */
   private static final String SECURITY_PROVIDER_NAME = "unify.nxj.security.provider";
   private static final String JDBC_PROVIDER_DATASOURCE = "unify.nxj.jdbc.provider.datasource";

   // Used to create the NXJCCDS data source on demand
   private static final String NXJCCDS_TEXT_DERBY =
   		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
   		"<datasources>\n" +
   		"  <local-tx-datasource>\n" +
	  		"    <jndi-name>NXJCCDS</jndi-name>\n" +
	  		"    <connection-url>jdbc:derby:$DATABASE_LOCATION$</connection-url>\n" +
	  		"    <driver-class>org.apache.derby.jdbc.EmbeddedDriver</driver-class>\n" +
	  		"    <user-name>APP</user-name>\n" +
	  		"    <password>APP</password>\n" +
	  		"    <min-pool-size>5</min-pool-size>\n" +
   		"  </local-tx-datasource>\n" +
      	"</datasources>\n";
   
   /**
    * Template for the JBoss NXJCCDS descriptor when the repository is not Derby. addNXJCCDS fills
    * $PORT_NUMBER$ from getSQLBasePort, just as the Derby template above gets $DATABASE_LOCATION$
    * from getDerbyDBDir.
    */
   private static final String NXJCCDS_TEXT_SQLBASE =
   		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
   		"<datasources>\n" +
   		"  <local-tx-datasource>\n" +
	  		"    <jndi-name>NXJCCDS</jndi-name>\n" +
	  		"    <connection-url>jdbc:sqlbase://localhost:$PORT_NUMBER$/REPOSITORY</connection-url>\n" +
	  		"    <driver-class>jdbc.gupta.sqlbase.SqlbaseDriver</driver-class>\n" +
	  		"    <user-name>SYSADM</user-name>\n" +
	  		"    <password>SYSADM</password>\n" +
	  		"    <transaction-isolation>TRANSACTION_READ_COMMITTED</transaction-isolation>\n" +
   		"  </local-tx-datasource>\n" +
      	"</datasources>\n";
   
   /**
    * Properties file in each control center directory. It maps component names to "true" and also
    * holds the provider keys, so component choices carry over to a later upgrade.
    */
   static final String COMPONENT_FILE_NAME = "component.lst";
   
   // Component names from before the rename
   private static final String OLD_REPORTING = "NXJ Reporting";
   /**
    * readComponentFileList passes these older names to migrateComponentProperty, so a
    * component.lst written with them still selects the renamed components; for example OLD_BPM
    * maps to NXJ ActiveWorkflow.
    */
   private static final String OLD_BPM = "NXJ Business Process Management";
   private static final String OLD_WASP = "NXJ Web Services";
      
   /**
    * Builds an unnamed control center with no server. Because ccName is null, the main constructor
    * skips readComponentFileList, so components keep the default selection until
    * setComponentsSelection or a later read changes it.
    */
   ControlCenter(JASLayer jaslayer, 
                 Properties props,
                 String user, 
                 char[] passwordChars,
                 String realm) 
                       throws JASLayerException {
      this(null /* cc Name */,
           null /* svr Name*/,
           jaslayer,
           null /* sansJASLayer */,
           props,
           user,
           passwordChars,
           realm);
   }
   

   /**
    * Takes the server from jaslayer.getControlCenterServer(), so jaslayer must be non-null here; a
    * null one fails before the main constructor runs.
    */
   ControlCenter(String ccName,
   			     JASLayer jaslayer, 
                 Properties props,
                 String user, 
                 char[] passwordChars,
                 String realm) 
                       throws JASLayerException {
      this(ccName,
           jaslayer.getControlCenterServer(),
           jaslayer,
           null, /* sansJASLayer */
           props,
           user,
           passwordChars,
           realm);

   }
   
   /**
    * SansJASLayer variant with no user, password or realm. The main constructor then fixes the
    * version to "100" and marks the server certified.
    */
   ControlCenter(String ccName,
   			     String svrName, 
                 SansJASLayer sansJAS, 
                 Properties props)
                       throws JASLayerException {
      this(ccName,
           svrName,
           null /* jaslayer */,
           sansJAS,
           props,
           null/*user*/,
           null/*passwordChars*/,
           null/*realm*/);
   }

      
   /**
    * Main constructor that all others delegate to. jaslayer takes precedence when both layers are
    * given, and with neither it throws IllegalStateException. A JASLayerException while reading
    * the version is displayed and swallowed, which leaves version null, certified false and
    * removeData false.
    */
   ControlCenter(String ccName,
   			     String svrName,
                 JASLayer jaslayer, 
                 SansJASLayer sansJASLayer, 
                 Properties props,
                 String user, 
                 char[] passwordChars,
                 String realm) 
                       throws JASLayerException {   
      this.ccName = ccName;
      this.svrName = svrName;
      this.jaslayer = jaslayer;
      this.sansJASLayer = sansJASLayer;
      this.props = props;      
      this.user = user;      
      this.realm = realm;
      this.passwordChars = passwordChars;
      // className must be a key of classNameToServerCodeMap. For any other name, code is null and
      // the intValue call below throws NullPointerException.
      this.className = props.getProperty("unify.nxj.jaslayer.className");
      Integer code = 
         (Integer)EwaveInstall.classNameToServerCodeMap.get(className);      
      EwaveInstallState state = EwaveInstall.installState;
      appServerChoice = code.intValue();
         
      try {
         if (jaslayer != null) {          
            // set version
            version = jaslayer.getVendorVersionInfo(); 
            EwaveInstall.logit("version = " + version);           
            certified = ControlCenterUtil.isAppServerCertified(
               jaslayer.getJASLayerImplementationID(), version,
               svrName);
            EwaveInstall.logit("this.certified = " + this.certified);
         } 
         else if (sansJASLayer != null) {
         	// No version query is possible without a JASLayer, so a fixed VendorVersionInfo and
         	// certified = true are used. As a result, upgrade always proceeds for a SansJASLayer
         	// control center.
         	version = new VendorVersionInfo("100");
         	certified = true;	
         } 
         else {
            throw new IllegalStateException(
            "No JASLayer in the Control Center constructor");
         }
         // Set inside the try, so this assignment is skipped when the version lookup throws.
         this.removeData = state.ccRemoveData;  
      } 
      catch (JASLayerException ae) {
         NoticeBox.displayException(ae);
      }            
      
      // Shares the array rather than copying it: isSelected changes made through this object also
      // change installState.defaultNXJComponents.
      components = state.defaultNXJComponents;
      
      // Only a named control center has a component.lst under getControlCentersDir()/ccName to
      // restore selections from.
      if (ccName != null) {
      	readComponentFileList();
      }
   }

   
   // Set the selected components 
   public void setComponentsSelection(HashMap comps) {
   	// Each component is set from comps by its componentName, and a name absent from the map is
   	// deselected; a map holding only NXJ ActiveSOA=TRUE leaves only that component selected.
   	// Licensing is not checked here; getSelectedComponentSet filters unlicensed components out
   	// later.
   	for (int i = 0; i < components.length; i++) {
	   	Boolean res = (Boolean)comps.get(components[i].componentName);
	   	if (res == null) {
	   		components[i].isSelected = false;
	   	}	
	   	else {
	   		components[i].isSelected = res.booleanValue();
	   	}	
	}	
   }   
   /**
    * Return the URL of this CC
    */
   public String getURL() throws JASLayerException {
      // Rebuilt on every call and stored in URL: a web server URL B and ccName cc1 give B/cc1. The
      // SansJASLayer is asked for the URL of svrName, while the JASLayer takes no server argument.
      if (jaslayer != null) {
         URL = jaslayer.getWebServerURL() + "/" + ccName;
      }
      else if (sansJASLayer != null) {
         URL = sansJASLayer.getWebServerURL(svrName) + "/" + ccName;
      }
      else 
         throw new IllegalStateException(
            "No JASLayer in the Control Center constructor");
      return URL;
   }

   
   /**
    * Return the vendor app server certification for this CC
    */
   public boolean isCertified() {
      return this.certified;
   }

   /**
    * Get CC name
    */
   String getName() {
      return this.ccName;
   }

   /**
    * Set the server name on which the CC will be deployed
    */
   void setServerName(String str) {
      this.svrName = str;
   }

   /**
    * Get the server name on which the CC will be deployed
    */
   String getServerName() {
      return this.svrName;
   }
   
   /**
    * Get JASLayer 
    */
   JASLayer getJasObject() {
      return this.jaslayer;
   }
   
   /**
    * Get J2EE Layer 
    */
   SansJASLayer getSansJasObject() {
      return this.sansJASLayer;
   }   

   /**
    * Get per-CC properties
    */
   Properties getProps() {
      return this.props;
   }

   /**
    * Get user name
    */
   String getUser() {
      return this.user;
   }

   /**
    * Get user's password
    */
   char[] getPasswordChars() {
      return this.passwordChars;
   }

   /**
    * Get app server choice
    */
   int getAS() {
      return this.appServerChoice;
   }   

   /**
    * Set CC name
    */
   void setName(String str) {
      this.ccName = str;
   }

   /**
    * Get version
    */
   VendorVersionInfo getVersion() {
      return this.version;
   }
   
   /**
    * Get realm
    */
   String getRealm() {
      return this.realm;
   }

   /**
    * Get the list of packages that depend on the CC directory.
    */
   String[] getPackagesList() {      
      // Returns the cached list once a fetch has succeeded. A JASLayer failure is displayed and
      // null is returned; a SansJASLayer has no dependent packages and gets an empty array.
      if (this.nxjPackages != null) return nxjPackages;

      if (this.jaslayer != null) {
         try {
            nxjPackages = jaslayer.getPackagesDependentOnCCDirectory();            
         } catch (JASLayerException ae) {
            NoticeBox.displayException(ae);
            nxjPackages = null;
         }
      }
      else if (this.sansJASLayer != null) {
         nxjPackages = new String[0];
      }
      else {
         throw new IllegalStateException(
            "ControlCenter: no jaslayer in the control center");
      }
      return nxjPackages;
   }
   
   /**
    * Validates the CC name.
    */
   public void validateSuggestedCCName(String proposedName) throws
         JASLayerNameSpaceCollisionException,
         JASLayerAdminDomainException,
         JASLayerException {
   
      // Only a JASLayer can check the proposed name against svrName; with a SansJASLayer any name
      // is accepted here without a check.
      if (this.jaslayer != null) {
         jaslayer.validateProposedControlCenterName(proposedName, svrName);
      }  
   }
   
   // Get the set of selected components
   private Set getSelectedComponentSet() {
   	// A component counts only when it is both selected and licensed. This set is what deploy
   	// passes to the layer and what getSummaryText lists.
   	HashSet selected = new HashSet();

      for (int i = 0; i < components.length; i++) {
      	if (components[i].isSelected && components[i].isLicensed) {
      		selected.add(components[i].componentName);
      	}
      }
      return selected;
   }
   
   // Get the set of licensed components
   Set getLicensedComponentSet() {
   	// Names of licensed components, whatever their selection state.
   	HashSet licensed = new HashSet();
      for (int i = 0; i < components.length; i++) {
      	if (components[i].isLicensed) {
      		licensed.add(components[i].componentName);
      	}
      }
      return licensed;   	
   }
   
   /**
    * Deployment of a new NXJ control center.
    */
   public void deploy() throws JASLayerException, InstallFailedException {
   	// Files must be ready before the layer deploys. createOrUpgradeCCData can throw
   	// InstallFailedException, which stops deploy before anything reaches the server, and
   	// validateAndUpdateProperties writes connection.properties into the data directory prepared
   	// here.
   	createOrUpgradeCCData();				
      validateAndUpdateProperties();
      
      EwaveInstallState state = EwaveInstall.installState;
      	      	      	      	
      // Deploy the control center through the available layer
      if (jaslayer != null) {
	      // WebLogic needs the administrator credentials set on the JASLayer before deploying;
	      // other servers skip this.
	      if (this.appServerChoice == EwaveInstall.WEBLOGIC_APPSERVER_CHOICE) {
	      	jaslayer.setCredentials(user, passwordChars, realm);
	      }
	      // Deploy the CC
	      try {
	        	// A release file conflict is shown as a warning box, and deployment carries on
	        	// with the following steps. Any other JASLayerException propagates out of deploy.
	        	jaslayer.deployControlCenter(ccName, 
                                       state.installDirectory,
		                                 state.UnifyWorkDir,
                                       svrName,                    
		                                 getSelectedComponentSet(),                    
		                                 state.soaHostname,
		                                 getSecurityProvider(),
		                                 state.jdbcProviderDS);
	      }
	      catch (JASLayerReleaseFileConflictWarningException e) {
         MultilineNoticeBox.display(EwaveInstall.WARNING_TITLE, 
                                    InstallMsg.getMessage("releaseFileConflictWarning"),
                                    e.getMessage());
	      }
         // JVM properties are updated for WebSphere unless the installer is in control center
         // manage mode with action CC_UPDATE. Outside manage mode they are always updated, and in
         // manage mode any action other than CC_UPDATE also updates them.
         if ((appServerChoice == EwaveInstall.WEBSPHERE_APPSERVER_CHOICE) && 
            (!ControlCenterUtil.isCCManage() || 
            !state.ccAction.equals(InstallMsg.getMessage("CC_UPDATE")))) {
            // Update the JVM properties, except when updating an existing CC
            EwaveInstall.updateJVMProperties();
         }
	      
	      
	      // Only the JASLayer path looks at waspConfig. A null restart message or a null message
	      // list shows nothing.
	      if (waspConfig != null) {
	         String message = waspConfig.getMustRestartMessage();
	         if (message != null) {
                 NoticeBox.display(EwaveInstall.currentFrame,
	                              InstallMsg.getMessage("NOTICE_BOX_WARNING_TITLE"), 
	                              message,
	                              JOptionPane.WARNING_MESSAGE,
	                              JOptionPane.DEFAULT_OPTION,
	                              null, null, null);  
	         }
	         ArrayList arr = waspConfig.getManualConfigMessages();
	         if (arr != null) {
	         	WaspConfigMessage.display("NXJ ActiveSOA", arr, null, false);
	         }	         
	      } 
      }
      else if (sansJASLayer != null) {

      	try {
         	// The SansJASLayer call takes no install or work directory, only the name, server,
         	// components and provider settings.
         	sansJASLayer.deployControlCenter(ccName,                             
		                                     svrName,                    
		                                     getSelectedComponentSet(),                    
		                                     state.soaHostname,
		                                     getSecurityProvider(),
		                                     state.jdbcProviderDS);
	    }
		catch (JASLayerReleaseFileConflictWarningException e) {
         MultilineNoticeBox.display(EwaveInstall.WARNING_TITLE, 
                                    InstallMsg.getMessage("releaseFileConflictWarning"),
                                    e.getMessage());
	    }      
      } 
      else {
         throw new IllegalStateException("No jas layer in the control center");
      }

      // Both layer paths reach this point. A failure to record the URL is logged and turned into a
      // warning rather than failing deploy, and getURL is called again only to fill in the
      // message.
      try {
         // update the CC file with the CC URL
         ControlCenterUtil.writeCCFile(ccName, getURL());      
      }
      catch (IOException ioe) {
         EwaveInstall.logit("got java.io.IOEXception in writeCCFIle", ioe); 
         InstallUtil.appendToWarningSection(ccName,
            InstallMsg.getMessage("CC_WRITE_URL_WARNING", new Object[] {ccName, getURL()}));
      }
      
      // Misc post deploy tasks
      postDeployTasks();
      	
      return;
   }
   
   /**
    * Remove the control center, keeping its files, and deploy it again.
    * Does nothing if the app server is not certified.
    */
   public void upgrade() throws JASLayerException, InstallFailedException {
   	
   	// Not certified: nothing is removed or redeployed.
   	if (!certified) return;
   	// Publishes this control center's name in the shared install state before the removal and
   	// redeploy.
   	EwaveInstall.installState.ccName = ccName;
   	// Keeps the data directory, so createOrUpgradeCCData in deploy finds the existing data and
   	// keeps it when ControlCenterUtil.isValidCCData accepts it, instead of extracting factory.zip
   	// again.
   	this.remove(false); // Don't remove the cc files here
    deploy();   // Now deploy again
   }


   
   /**
    * Remove the control center and its files.
    */
   public void remove() throws JASLayerException {
      // Same as remove(true): the data files are deleted too, with removeData choosing how much
      // goes.
      remove(true);
   }

   /**
    * Remove the control center. The CC files are removed only
    * if deleteCCData is set.
    */
   public void remove(boolean deleteCCData) throws JASLayerException {
   	// The JASLayer removes its control center without a name argument, while the SansJASLayer is
   	// given ccName. In both cases files go only when deleteCCData is true.
   	if (jaslayer != null) {
      	if (this.appServerChoice == EwaveInstall.WEBLOGIC_APPSERVER_CHOICE) {
      		jaslayer.setCredentials(user, passwordChars, realm);
      	}	
      	jaslayer.removeControlCenter();      
      	if (deleteCCData) removeCCFiles();
   	} else if (sansJASLayer != null) {
   		sansJASLayer.removeControlCenter(ccName);   		
   		if (deleteCCData) removeCCFiles();
   	} else {
   		throw new IllegalStateException("No jas layer in the control center");
   	}
   	// Runs after every successful removal, whatever the server type or deleteCCData, so the data
   	// source file for svrName is dropped even on upgrade. For JBoss, updateComponentsData later
   	// probes for NXJCCDS again and calls addNXJCCDS when it is not found.
   	removeNXJCCDS();
 
   }

   /**
    * Delete data source file NXJCCDS
    */
   private void removeNXJCCDS() {
		// remove nxjjccds
		File nxjccds = getNXJCCDSFile(svrName);
		// A missing file is not an error, and a failed delete is only logged.
		if (nxjccds.exists()) {
			if (!nxjccds.delete()) {
				EwaveInstall.logit(InstallMsg.getMessage("FILE_DELETE_ERROR", 
									new Object[]{nxjccds}));																
			}
		}

   }
   
   /**
    * Get the security provider code associated with this control center
    * (0 = none, 1 = external, 2 = NXJ)
    */
   private int getSecurityProvider() {
   	// Codes are 0 when NXJ ActiveSecurity is not selected in installState, 1 when it is selected
   	// and an external provider is in use, and 2 when it is selected with the built-in provider.
   	// The component check reads installState, not this object's components array.
   	int securityProvider = 0;

   	EwaveInstallState installState = EwaveInstall.installState;

		if (!installState.isComponentSelected("NXJ ActiveSecurity")) {
			securityProvider = 0;
		} else if (installState.useExternalSecurityProvider) {
			securityProvider = 1;
		} else {
			securityProvider = 2;
		}
		
		return securityProvider;
   } 

   /**
    * Remove the cc data if indicated otherwise remove the connection properties file
    */
   private void removeCCFiles() {
   	
		// get the directory of the control center being deleted
		String ccDirPath = EwaveInstall.installState.getControlCentersDir() +
					File.separator + this.ccName; 
		
		// With removeData set, the method removes dependent packages, then every subdirectory,
		// then every plain file, then the now-empty directory itself. ccCleanRemove is overwritten
		// at each step, so its final value is the result of the last delete; earlier failures
		// survive only as warnings.
		if (this.removeData) {
         // remove the packages that depend on the CC directory
         String[] packageList = this.getPackagesList();
         // getPackagesList returns an empty array for a SansJASLayer, so the loop calls jaslayer
         // only when a JASLayer supplied the list. A null list, meaning the fetch failed, removes
         // no packages.
         if (packageList != null) {
            for (int i = 0; i < packageList.length; i++) {
               try {
                  // A package that fails to remove is logged, and the rest are still tried.
                  jaslayer.removePackage(packageList[i], true);
               }
               catch (JASLayerException e) {
                  EwaveInstall.logit("", e);
               }   
            }
         }
					
			File ccDir = new File(ccDirPath);
			// listFiles returns null when ccDir does not exist, which both loop conditions allow
			// for.
			File[] dirList = ccDir.listFiles(new DirectoryFilter());
			
			for (int i = 0; dirList != null && i < dirList.length; i++) {
				EwaveInstall.ccCleanRemove = InstallUtil.removeDirectory(dirList[i]);
				if (!EwaveInstall.ccCleanRemove) {
					InstallUtil.appendToWarningSection("REMOVE_CC_DATA_FAILED", 
						InstallMsg.getMessage("DIR_DELETE_ERROR", new Object[] {dirList[i]}));
				}
			}
			
			File[] fileList = ccDir.listFiles(new NormalFileFilter());
			for (int i = 0; fileList != null && i < fileList.length; i++) {
				EwaveInstall.ccCleanRemove = fileList[i].delete();
				if (!EwaveInstall.ccCleanRemove) {
					InstallUtil.appendToWarningSection("REMOVE_CC_DATA_FAILED", 
						InstallMsg.getMessage("FILE_DELETE_ERROR", new Object[] {fileList[i]}));
				}
			}
			
			// This succeeds only if both loops emptied the directory.
			EwaveInstall.ccCleanRemove = ccDir.delete();	
		}
		else {
			// Without removeData, the data is kept for a later redeploy and only
			// connection.properties is deleted; validateAndUpdateProperties writes a new one on
			// deploy.
			String pivotPathFile = ccDirPath + File.separator + "connection.properties";
			EwaveInstall.ccCleanRemove = new File(pivotPathFile).delete();
		}
		// remove the CC file entry
   	ControlCenterUtil.removeCCFile(this.ccName);   	   			
   }
   
  
   /**
    * Get available target servers from the JASLayer implementation
    */
   public String[] getTargetSvrList() throws JASLayerException {
   	String targetServers[] = null;

      // The JASLayer lists servers without an argument. Both layer results are returned as given,
      // which may be null.
      if (jaslayer != null) {      	
		targetServers = jaslayer.getControlCenterAvailServerList();
      } 
      else if (sansJASLayer != null) {
      	targetServers = sansJASLayer.getControlCenterAvailServerList();      	
      } 
      else {
         throw new IllegalStateException();
      }
      EwaveInstall.logit("getTargetSvrList:targetServers = " + targetServers);
		
		return targetServers;
   	
   }

    /**
    * Get the data source names from the JASLayer implementation
    */
   public String[] getDataSourceNames() throws JASLayerException {
   	String targetServers[] = null;

      // Unlike the JASLayer call, the SansJASLayer call is asked for the data sources of svrName.
      if (jaslayer != null) {
      	targetServers = jaslayer.getDataSourceNames();   
      } 
      else if (sansJASLayer != null) {
      	targetServers = sansJASLayer.getDataSourceNames(svrName);      	
      } 
      else {
         throw new IllegalStateException();
      }

		return targetServers;
   	
   }   
   

   /** 
    * Extract the factory control center files into ${UNIFY_WORK_DIR}/cc/<ccName>/.
    */
   private void createData() throws InstallFailedException {
   	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering createData");
		// get the directory of the control center being created      
		String ccDirPath = EwaveInstall.installState.getControlCentersDir() +
						File.separator + this.ccName;
    	
		// If the directory is missing or empty create it
      File ccDir = new File(ccDirPath);
		// A missing or empty directory is created and ccDirCreated is set in the shared state. An
		// existing non-empty directory is reused, and factory.zip is extracted over it.
		if (!ccDir.exists() || ccDir.list().length == 0) {
		   EwaveInstall.ccDirCreated = true;
			ccDir.mkdirs();
		}
	
		// unzip factory.zip		
   	   MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, "Unzipping factory.zip");
		// factory.zip comes from <installDirectory>/lib. An extraction IOException becomes
		// InstallFailedException, which stops deploy.
		File file = new File(EwaveInstall.installState.installDirectory +
							File.separator + "lib" + File.separator + "factory.zip");
	
		// Unzip the factory.zip file into the control center container            				
		try {
			InstallUtil.extractZipFile(file, ccDirPath);
		} catch (IOException ioe) {
            throw new InstallFailedException(
			    InstallMsg.getMessage("UNABLE_TO_CREATE_FILE", new Object[] {"factory.zip"}), ioe);
		}         

   	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving createData.");

   }
    
   /**
    * Make any necessary server changes
    */
   void setProperties() throws
         JASLayerRestartException,
         JASLayerException {

   	// Only a JBoss control center reached through a SansJASLayer changes server settings. It
   	// always targets the server named "default" with installState.jbossDefaultServerProperties,
   	// whatever svrName holds.
   	if (this.appServerChoice == EwaveInstall.JBOSS_APPSERVER_CHOICE && sansJASLayer != null) {
         sansJASLayer.setServerProperties("default", EwaveInstall.installState.jbossDefaultServerProperties);
      }
   }
   
 /**
    * Get server properties.
    */
   Properties getProperties(String svrName) throws JASLayerException {
      Properties p = null;
      // WebSphere reads through the JASLayer with a null server name. JBoss prefers the
      // SansJASLayer and falls back to the JASLayer, both for svrName. Any other combination
      // returns null.
      if (this.appServerChoice == EwaveInstall.WEBSPHERE_APPSERVER_CHOICE && jaslayer != null) {
         p = jaslayer.getServerProperties(null);
      }
   	  else if (this.appServerChoice == EwaveInstall.JBOSS_APPSERVER_CHOICE) {
   	    // JBoss
        if (sansJASLayer != null) {
        	 p = sansJASLayer.getServerProperties(svrName);
        }
        else if (jaslayer != null) {
        	p = jaslayer.getServerProperties(svrName);
        }
   	  }
      return p;
   }	
  
  public String toString() {
     // Multi-line dump of the main fields for the log; passwordChars is not included.
     StringBuffer b = new StringBuffer();
     b.append("\nccName = " + ccName);
     b.append("\nsvrName = " + svrName);
     b.append("\njaslayer = " + jaslayer);
     b.append("\nsansJASLayer = " + sansJASLayer);
     b.append("\nprops = " + props);
     b.append("\nuser = " + user);     
     b.append("\nappServerChoice = " + appServerChoice);
     b.append("\nrealm = " + realm);
     b.append("\ncertified = " + certified);
     b.append("\nclassName = " + className);
     b.append("\nversion = " + version);     
     b.append("\nnxjPackages = " + nxjPackages);
     b.append("\nURL = " + URL);
     b.append("\nremoveData = " + removeData);	
     return b.toString();               
   }         

    /** 
	 * Creates/upgrades the control center data directory.
     */
   private void createOrUpgradeCCData() throws JASLayerException, InstallFailedException {

   	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering createOrUpgradeCCData");
		// get the directory of the control center
		File ccDir = new File(EwaveInstall.installState.getControlCentersDir() +
						File.separator + this.ccName);
    	
		// If the directory is empty or invalid create the contents otherwise, leave it as it is
		if (!ControlCenterUtil.isDirectoryEmpty(ccDir) && !ControlCenterUtil.isValidCCData(ccDir)) {
		    // Existing data that fails isValidCCData is deleted. If removeDirectory reports
		    // failure but the directory ends up empty anyway, the install goes on; only a
		    // directory that is still non-empty raises InstallFailedException.
		    if (!InstallUtil.removeDirectory(ccDir)) {
		        if (!ControlCenterUtil.isDirectoryEmpty(ccDir)) {		        
		            throw new InstallFailedException(
		                InstallMsg.getMessage("DIR_DELETE_ERROR", 
		                new Object[]{ccDir.getPath()}));
		        }
		   }
		}
		// An empty directory, including one just cleared above, gets the factory contents. Valid
		// existing data is left as it is, which is what lets upgrade keep a control center's data.
		if (ControlCenterUtil.isDirectoryEmpty(ccDir)) {
		    createData();
		}
		    
		// Its boolean result is not used. Every failure inside it becomes a warning, except an
		// NXJCCDS failure in manage mode, which throws.
		updateComponentsData();
		
		// Both credential files must exist in the data directory; a missing one is supplied from
		// the default files held in installState.
		File credsFile = new File(ccDir, "tcds/admin/jasCredentials.dat");
        File sysCredsFile = new File(ccDir, "system/jasCredentials.dat");
        if (!credsFile.exists() || !sysCredsFile.exists()) {           
            // The defaults are extracted from factory.zip only when installState does not already
            // hold them. The renameTo calls below then read them from installState.
            if (EwaveInstall.installState.defaultTcdsAdminJASCredentials == null || 
                EwaveInstall.installState.defaultSystemJASCredentials == null) {
                File factoryZip = new File(EwaveInstall.installState.installDirectory +
                                        File.separator + "lib" + File.separator + "factory.zip");
                try {
                    InstallUtil.extractRequiredFiles(factoryZip);
                } catch (IOException ioe) {
                    throw new InstallFailedException(
                            InstallMsg.getMessage("UNABLE_TO_CREATE_FILE", new Object[]{"factory.zip"}), ioe);
                }
            }            
            // renameTo moves the default file into place, so each default can fill only one
            // target. Its boolean result is not checked.
            if (!credsFile.exists()) {
                EwaveInstall.installState.defaultTcdsAdminJASCredentials.renameTo(credsFile);
            }
            if (!sysCredsFile.exists()) {
                EwaveInstall.installState.defaultSystemJASCredentials.renameTo(sysCredsFile);
            }
        }
        // In every case, any default file that was not moved, because its target already existed,
        // is deleted and both fields are cleared. The next control center therefore extracts fresh
        // defaults.
        if (EwaveInstall.installState.defaultTcdsAdminJASCredentials != null) {
            EwaveInstall.installState.defaultTcdsAdminJASCredentials.delete();
            EwaveInstall.installState.defaultTcdsAdminJASCredentials = null;
        }
        if (EwaveInstall.installState.defaultSystemJASCredentials != null) {
            EwaveInstall.installState.defaultSystemJASCredentials.delete();
            EwaveInstall.installState.defaultSystemJASCredentials = null;
        }        			
		// When the JASLayer supports management credentials, system/jasCredentials.dat is
		// overwritten with the installer's user and password. A failure shows a warning but does
		// not stop deploy, and a SansJASLayer skips this step.
		if (this.jaslayer != null && this.jaslayer.supportsManagementCredentials()) {
		    try {		        		        
		        ControlCenterJASCredentials ccJasCreds = new ControlCenterJASCredentials(user, passwordChars);
		        FileHandler.writeObjectToFile(sysCredsFile, ccJasCreds);		       
		    }
		    catch (Exception ioe) {
		        EwaveInstall.logit("", ioe);
		        NoticeBox.displayException(InstallMsg.getMessage("NOTICE_BOX_WARNING_TITLE"),
		            InstallMsg.getMessage("CREDENTIALS_UPDATE_FAILED"), ioe);		        
		    }		
		}
		
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving createOrUpgradeCCData.");
   }
   
   /**
    * Migrate the embedded PointBase engine database to the repository database
    */
   private void migrateEngineToRepository(File ccDir) throws InstallFailedException {
//    Check to see if the repository database already exists. If so, no need to check for engine database.
      File engineDBDir = new File(ccDir, "BPM" + File.separator + "db");
      // The engine database is at BPM/db and the repository database at db, both inside ccDir. The
      // method copies the engine files into a fresh repository directory with renamed files and
      // runs a PointBase schema script on the copy. It deletes the engine database only after that
      // script succeeds.
      File repositoryDBDir = new File(ccDir, "db");

//    If the repository database already exists, do nothing
      if (repositoryDBDir.exists()) {    // Repository directory exists ... is it valid?
         
//       Make sure it's a directory
         if (!repositoryDBDir.isDirectory()) {    // No, the 'directory' is a regular file!
            throw new InstallFailedException(InstallMsg.getMessage("UNABLE_TO_CREATE_DIRECTORY",
                  new Object[] {repositoryDBDir.getPath() }));               
         }

//       Make sure it is a valid database
         if (new File(repositoryDBDir, "repository.dbn").exists()) {
//          Valid repository database 
            return;
         }

//       If it's not a valid database, destroy it and avoid leaving an empty database lock file!
         InstallUtil.removeDirectory(repositoryDBDir);            
      }
      
//    If the engine database doesn't exist, do nothing
      if (!engineDBDir.exists()) {
         // No engine database means nothing to migrate. This case, like a plain file in its place
         // or a directory without engine.dbn, returns quietly.
         return;
      }
      if (!engineDBDir.isDirectory()) {  // A regular file exists with that name!
         return;
      }
      
//    Make sure it is a valid database
      if (!new File(engineDBDir, "engine.dbn").exists()) {
//          Not a valid engine database 
            return;
      }
      
//    Create the repository directory      
      repositoryDBDir.mkdirs();
      
      // mkdirs gives no detail on failure, so the directory's existence is checked instead.
      if (!repositoryDBDir.exists()) {    // Repository directory could not be created
         throw new InstallFailedException(InstallMsg.getMessage("UNABLE_TO_CREATE_DIRECTORY",
               new Object[] {repositoryDBDir.getPath() }));               
      }

//    At this point we know we have an empty repository directory and a valid engine directory. 
      
      String[] fileNames = engineDBDir.list();
      // list returns null on an I/O error. Both null and an empty engine directory stop the
      // migration.
      if (fileNames == null || fileNames.length == 0) {
          throw new InstallFailedException(InstallMsg.getMessage("UNABLE_TO_MIGRATE_FILES_NOT_FOUND"));
      }
       
      // Stays false until the script output has been accepted. The finally block removes the
      // repository directory whenever it is still false, including after any
      // InstallFailedException thrown below.
      boolean migrationComplete = false;
      
      try {
         
//       Copy the files from engine to an empty repository directory. We won't copy the .lck files.
         for (int i=0; i<fileNames.length; i++) {
            
            String fileName = fileNames[i];
            if (fileName.endsWith(".lck")) {
//             Don't copy the lock file!
               continue;
            }

            
//          Rename engine* files to repository*
            if (fileName.startsWith("engine")) {
               // substring(6) drops the six characters of "engine", so engine.dbn becomes
               // repository.dbn and engine.log would become repository.log. This matches the
               // repository database name used in the URL below, and other names are copied
               // unchanged.
               fileName = "repository" + fileName.substring(6);
               
            }
            File fromFile = new File(engineDBDir, fileNames[i]);
            File toFile = new File(repositoryDBDir, fileName);
            if (!fromFile.exists()) {  // This can't happen since these files are from the list!
               throw new InstallFailedException(InstallMsg.getMessage("UNABLE_TO_MIGRATE_FILE_NOT_FOUND",
                     new Object[] {fromFile.getPath()}));
            }
            // Make sure we don't overwrite an existing file!
            if (toFile.exists()) { 
               // An existing target must be deleted first; if the delete fails or the file is
               // still there, the migration stops.
               if (!toFile.delete() || toFile.exists()) {
                  throw new InstallFailedException(InstallMsg.getMessage("UNABLE_TO_MIGRATE_FILE_EXISTS", 
                        new Object[] {toFile.getPath()}));               
               }
            }
   
            try {
               InstallUtil.copyFile(new File(engineDBDir, fileNames[i]), new File(repositoryDBDir, fileName));
            } catch (IOException ioe) {
                throw new InstallFailedException(InstallMsg.getMessage("DATABASE_MIGRATION_FAILED_EXCEPTION",
                  new Object[] {ioe.getMessage()}));
            }
         }

        
//       Execute the migration with the ccMigration-pointbase.schema script on PointBase embedded. 
        StringBuffer classpath = new StringBuffer();

        // Create the Pointbase class path
        File pbJarDir = new File(EwaveInstall.installState.installDirectory + File.separator +
             "lib"+ File.separator + "java");
        // Builds the classpath from the first two .jar files in <installDirectory>/lib/java whose
        // names start with pbembedded or pbtools, joined by the path separator. For the listing
        // [pbtools.jar, notes.txt, pbembedded.jar] it yields lib/java/pbtools.jar followed by
        // lib/java/pbembedded.jar. A missing directory leaves the classpath empty.
        String[] pbJarDirFiles = pbJarDir.list();
        if (pbJarDirFiles != null) {
           int jarCount = 0;
           for (int i=0; i<pbJarDirFiles.length; i++) {
              String file = pbJarDirFiles[i];
              int len = file.length();
              // The startsWith test runs first, so any name that reaches substring(len-4) has at
              // least six characters.
              if ((file.startsWith("pbembedded") || file.startsWith("pbtools")) &&
                    ".jar".equals(file.substring(len-4))) {
                 if (jarCount > 0) {
                    classpath.append(File.pathSeparator);
                 }
                 classpath.append(pbJarDir.getPath());
                 classpath.append(File.separator);
                 classpath.append(file);
                 jarCount++;
                 if (jarCount == 2) {
                    break;
                 }
              }
           }
         }
        
         File schemaFile = new File(EwaveInstall.installState.installDirectory +
             File.separator + "lib"+ File.separator + "repository" + File.separator + "ccMigration-pointbase.schema");
         
         if (!schemaFile.exists()) { // Can't find schema!
            throw new InstallFailedException(InstallMsg.getMessage("DATABASE_MIGRATION_FAILED_NO_SCHEMA_FILE",
                new Object[] {schemaFile.getPath()}));
         }
         
         // Runs the script with the java executable of the JVM the installer itself is running on.
         String javaCmd = System.getProperty("java.home") + File.separator + "bin" + File.separator +
             (EwaveInstall.installState.isWindows? "java.exe" : "java");
                  
                 
//       Now run the script with toolsCommander
         RuntimeHelper runtime = new RuntimeHelper();
         
         ArrayList cmdArray = new ArrayList();
         cmdArray.add(javaCmd);
         cmdArray.add("-classpath");
         cmdArray.add(classpath.toString());
         cmdArray.add("com.pointbase.tools.toolsCommander");
         cmdArray.add("-driver");
         cmdArray.add("com.pointbase.jdbc.jdbcUniversalDriver");
         cmdArray.add("-url");
         // database.home points at the repository copy, and the database name repository matches
         // the renamed repository.* files.
         cmdArray.add("jdbc:pointbase:embedded:repository;database.home=" + repositoryDBDir.getPath());
         cmdArray.add("-script");
         cmdArray.add(schemaFile.getPath());
         cmdArray.add("-user");
         cmdArray.add("PBPUBLIC");
         cmdArray.add("-password");
         cmdArray.add("PBPUBLIC");
         cmdArray.add("-autocommit");
         cmdArray.add("true");
         
         Vector output = new Vector();
         String[] cmd = (String[]) cmdArray.toArray(new String[cmdArray.size()]);
         try {
            // Standard output and standard error go into the same Vector in arrival order, with
            // repositoryDBDir as the working directory. The helper is shut down whether or not the
            // run throws.
            runtime.execAndWait(cmd, repositoryDBDir, output, output,
                                                             Locale.getDefault());
         }
         catch (IOException ioe) {
            throw new InstallFailedException(InstallMsg.getMessage("UNABLE_TO_EXEC_MIGRATION_EXCEPTION",
               new Object[] {ioe.getMessage()}));
         } 
         finally {
           runtime.shutdown();
         }
         
         File outputFile = 
            new File(EwaveInstall.installState.installDirectory + File.separator + "migrationOutput.txt");
         
         // Removes any output file left by an earlier run, so a file present afterwards belongs to
         // this migration.
         outputFile.delete();
         
//       See if "OK" occurs 
         String line;
         boolean okFound = false;
         // Any line containing Error SQLState: fails at once, even after OK has been seen, and OK
         // must be a whole line. Output [--x, OK] succeeds, while [OK, Error SQLState: 42000]
         // fails and is dumped to migrationOutput.txt.
         for (int i = 0; i < output.size(); i++) {
            line = (String)output.get(i);
            int offset = line.indexOf("Error SQLState:");
            if (offset != -1) {  // There's an error
               dumpVectorToFile(output, outputFile);
               throw new InstallFailedException(InstallMsg.getMessage("DATABASE_MIGRATION_FAILED_SCRIPT_ERRORS",
                  new Object[] {outputFile.getPath() }));                  
            }
            if (!okFound && "OK".equals(line)) {
               okFound = true;
            }
         }
         
         if (!okFound) {   // No 'OK' found
            // Without an OK line, any output is saved to the file named in the message; no output
            // at all gets its own message.
            if (output.size() > 0) {
               dumpVectorToFile(output, outputFile);
               throw new InstallFailedException(InstallMsg.getMessage("DATABASE_MIGRATION_FAILED_TO_RUN",
                  new Object[] {outputFile.getPath() }));                  
            }
            else {
               throw new InstallFailedException(InstallMsg.getMessage("DATABASE_MIGRATION_FAILED_TO_PRODUCE_OUTPUT"));                  
            }
         }
         
//       The migration succeeded  
         migrationComplete = true;
         
//       Nuke the engine database        
         if (!InstallUtil.removeDirectory(engineDBDir)) {
            // The new repository is kept even if the engine database cannot be removed, because
            // migrationComplete is already true; the leftover directory only produces a warning.
            InstallUtil.appendToWarningSection(ccName, 
               InstallMsg.getMessage("UNABLE_TO_REMOVE_DIRECTORY", new Object [] {engineDBDir.getPath()}));
         }
      }
      finally {
//       Was migration unsuccessful?
         if (!migrationComplete) {
//          Destroy the repository directory so we don't subsequently assume it's a valid repository!           
            InstallUtil.removeDirectory(repositoryDBDir);
         }
      }
   }

   // Dump the output vector to file, skipping lines starting with "--"
   private void dumpVectorToFile(Vector v, File file) {
      // Writes every line except those starting with --, one per line, replacing any existing
      // file. An IOException becomes a warning instead of failing the caller. os is set to null
      // after the normal close, so the finally block does not close it a second time.
      if (file.exists()) file.delete();
      
      PrintWriter os = null;
      try {
         os = new PrintWriter(new FileOutputStream(file));

         for (int i = 0; i < v.size(); i++) {
            String line = (String)v.get(i);
            if (!line.startsWith("--")) {
               os.println(line);
            }
          }
          os.close();
          os = null;
      } 
      catch (IOException ioe) {
         InstallUtil.appendToWarningSection(ccName, 
            InstallMsg.getMessage("UNABLE_TO_CREATE_FILE", new Object [] {file.getPath()}));      
          
      } 
      finally {
         if (os != null) {
            os.close();
            os = null;
         }
      }
   }
   
   /**
    * Update data required by supported nxj components
    */
   private boolean updateComponentsData() throws InstallFailedException {
      // Every failure below is added to errors and reported as a warning at the end, so one
      // missing piece does not stop the rest. Only an NXJCCDS failure in manage mode throws.
      EwaveInstallState state = EwaveInstall.installState;

	  String controlCenterDirPath = state.getControlCentersDir() + File.separator + this.ccName;

         // BPM attachments and BSF directories (created below if missing)
		File bpmDir = new File(controlCenterDirPath + 
			File.separator + "BPM");
		EwaveInstall.logit("the BPM directory = " + bpmDir);
		
		File attachmentsDir = new File(bpmDir, "attachments");
		File temp = new File(attachmentsDir, "temp");
		File files = new File(attachmentsDir, "files");

		File bsfDir = new File(bpmDir, "BSF");
		EwaveInstall.logit("the BSF directory = " + bsfDir);
		
		File bsfConfDir = new File(bsfDir, "conf");
		
		// errorCount counts the messages and is also the index of the next free slot.
		String[] errors = new String[10];		// The list of error messages
		int errorCount = 0;		// Number of error messages
		
		// Create the database directory and set the default Derby configuration file.
		
		File dbDir = new File(getDerbyDBDir());
		// dbDir comes from getDerbyDBDir, which depends on UnifyWorkDir but not on ccName, so
		// control centers in one work directory share it. The first one finds it missing or empty
		// and creates it; later ones find it filled and skip both creation and archive extraction.
		boolean createdDB = false;
		
		if (!dbDir.exists() || dbDir.list().length == 0) {
					
			// create the database directories
			File derbyBaseDir = dbDir.getParentFile();
			// With a Derby archive to extract, dbDir itself is created so the archive has a
			// target. Otherwise only its parent is created, which is the directory that holds
			// derby.properties.
			if (state.repositoryDB == EwaveInstallState.DERBY && state.dbArchive != null)
			    dbDir.mkdirs();
			else
			    derbyBaseDir.mkdirs();
			createdDB = true;
			
			// set the default derby configuration file
			if (derbyBaseDir.exists()) {
				FileOutputStream os = null;
				// installState.derbyProps is used when set; otherwise the defaults from
				// getDerbyProperties(false, "localhost", "1527") are stored. A failed write is
				// ignored without any message.
				Properties p = state.derbyProps;
				try {
					if (p == null) {
						p = EwaveInstallState.getDerbyProperties(
											false, "localhost", "1527");
					}					
					os = new FileOutputStream(new File(derbyBaseDir, "derby.properties"));
					p.store(os, "Derby Configuration");
				}
				catch (IOException ioe) {		
				} 
				finally {
					if (os != null) {
						try {
							os.close();
						}
						catch(IOException e) { }
					}
				}
			}
			else {
				errors[errorCount++] = InstallMsg.getMessage("UNABLE_TO_CREATE_DIR", new Object[] {dbDir});
			}							
		}
		
		if (state.repositoryDB == EwaveInstallState.DERBY) {
			// if the db directory was just created, extract the db archive into it
			if (createdDB && dbDir.exists() && state.dbArchive != null) {
				// This extraction happens only in the run that just created dbDir, so the archive
				// never overwrites an existing repository. A missing archive or a failed
				// extraction adds an error entry rather than throwing.
				File repoArchive = new File(state.installDirectory + File.separator +
										"lib" + File.separator + "repository" + File.separator + 
										state.dbArchive);
				
				if (repoArchive.exists()) {
					try {
						InstallUtil.extractZipFile(repoArchive, dbDir.getAbsolutePath());
					} catch (IOException ioe) { 
						errors[errorCount++] = InstallMsg.getMessage("UNABLE_TO_EXTRACT_FILE", 
						new Object[] {repoArchive, dbDir.getAbsolutePath(), ioe});
					}
				} else {
					errors[errorCount++] = InstallMsg.getMessage("UNABLE_TO_LOCATE_FILE", 
						new Object[] {repoArchive});
				}
			}
			
		}
		   	
		
		// mkdir creates a single level, so the config directory's parent must already exist for
		// this to succeed.
		File configDir = new File(state.getControlCenterConfigDir());
		if (!configDir.exists()) {
		    if (!configDir.mkdir()) {
		        errors[errorCount++] = InstallMsg.getMessage("UNABLE_TO_CREATE_DIR", 
						new Object[] {configDir});
		    }
		}
        
        // Write security provider config files
        if (state.externalSecurityProperties != null) {
            // External provider settings go into externalSecurity.properties. The provider's own
            // configuration text goes into the file named by the nxj.security.provider.config.file
            // entry.
            try {
                FileHandler.writeProperties(
                    new File(configDir, "externalSecurity.properties"),
                    state.externalSecurityProperties, null);
                String securityConfigName = 
                    (String)state.externalSecurityProperties.get("nxj.security.provider.config.file");
                FileHandler.writeStringToFile(
                    new File(configDir, securityConfigName), state.externalSecurityConfig);
            }
            catch (IOException ioe) {
                errors[errorCount++] = InstallMsg.getMessage("SECURITY_CONFIG_ERROR", 
                    new Object[] {ioe.getMessage()});
            }
        }
		
		// BPM/BSF/conf and the attachment temp and files directories are created when missing;
		// mkdirs builds BPM and attachments along the way.
		if (!bsfConfDir.exists()) {
		    if (!bsfConfDir.mkdirs()) {
		        errors[errorCount++] = InstallMsg.getMessage("UNABLE_TO_CREATE_DIR", 
						new Object[] {bsfConfDir});
		    }
		}  
		
		if (!temp.exists()) {
		    if (!temp.mkdirs()) {
		        errors[errorCount++] = InstallMsg.getMessage("UNABLE_TO_CREATE_DIR", 
						new Object[] {temp});
		    }
		}
		if (!files.exists()) {
		    if (!files.mkdirs()) {
		        errors[errorCount++] = InstallMsg.getMessage("UNABLE_TO_CREATE_DIR", 
						new Object[] {files});
		    }
		}
			    
        // Add the NXJCCDS data source for JBoss if it is not there yet
        if (this.appServerChoice == EwaveInstall.JBOSS_APPSERVER_CHOICE) {
            // Check existence first
            boolean nxjccDS = false;
            // A successful getDataSource call means NXJCCDS already exists, and a
            // JASLayerException means it is missing. Without a SansJASLayer nothing is probed, so
            // nxjccDS stays false and the file is written.
            try {
            	if (sansJASLayer != null) {
            		sansJASLayer.getDataSource(this.svrName, "NXJCCDS");
            		nxjccDS = true;
            	}
            }
            catch (JASLayerException e) {
            	// Not found
            }
            if (!nxjccDS) {
            	EwaveInstall.logit("calling addNXJCCDS");
                
				String addErrors = addNXJCCDS();
                if (addErrors != null) {
                	errors[errorCount++] = addErrors;  
                	// In control center manage mode, a data source failure aborts with
                	// InstallFailedException; otherwise it becomes one more warning.
                	if (ControlCenterUtil.isCCManage()) {
                        throw new InstallFailedException(addErrors);
                    }
                }                  
            }    
        }
        
		// Reporting data is handled only outside the basic product.
		if (!EwaveInstall.isBasicProduct()) {
				
			// update the reports data
			String reportDirPath = controlCenterDirPath + File.separator + "reporting";
			File reportDir = new File(reportDirPath);
			File redirect = new File(reportDirPath + File.separator + "bin" +
				File.separator + "redirect.properties");
			// Extraction runs when the reporting directory is missing or empty, or when
			// bin/redirect.properties is missing. An existing directory that has that file is kept
			// as it is.
			if (!reportDir.exists() || reportDir.list().length == 0 || !redirect.exists()) {
			    reportDir.mkdirs();
			    
			    if (reportDir.exists()) {
			        File factoryReportArchive = new File(state.installDirectory +
						File.separator + "lib" + File.separator + "reportdata.zip");
					
					if (factoryReportArchive.exists()) {
						try {
							InstallUtil.extractZipFile(factoryReportArchive, reportDir.getAbsolutePath());
							// The report server is configured only after a successful extraction,
							// so its keyword replacement works on fresh template files.
							configureReportServer(controlCenterDirPath);
						} catch (IOException ioe) { 
							errors[errorCount++] = InstallMsg.getMessage("UNABLE_TO_EXTRACT_FILE", 
								new Object[] {factoryReportArchive, ioe});
						}
					} else {
						errors[errorCount++] = InstallMsg.getMessage("UNABLE_TO_LOCATE_FILE", 
							new Object[] {factoryReportArchive});
					}		                
			    } else {
			        errors[errorCount++] = InstallMsg.getMessage("UNABLE_TO_CREATE_FILE", 
						new Object[] {reportDir});	                
			    }		    						
			}

			// update the security classes used by reporting
            try {
                // Runs on every deploy, not only after extraction. If classes.properties is
                // missing it throws, and its message becomes an error entry.
                fixupReportingFiles(reportDir);                
            }
            catch (Exception e) {
                EwaveInstall.logit(e);
                errors[errorCount++] = e.getMessage();
            }
			
			// remove the web resource directories from the reporting data
			InstallUtil.removeDirectory(new File(reportDir, "images"));
			InstallUtil.removeDirectory(new File(reportDir, "style"));
			InstallUtil.removeDirectory(new File(reportDir, "javascripts"));
			
			EwaveInstall.updateReportBuffer(0);
		}
		
		if (EwaveInstall.installState.isComponentSelected("NXJ ActiveSecurity") && 
            EwaveInstall.installState.useExternalSecurityProvider) {
            // With an external security provider, rename the default "system" and "guest"
            // user ids in general.dat to "nxjsystem" and "nxjguest".
            File generalFile = new File(EwaveInstall.installState.getControlCentersDir() + File.separator + 
                    ccName + File.separator + "system", "general.dat");
                try {
                    // Only the exact ids system and guest are renamed, and other ids are left
                    // alone. general.dat is rewritten only when at least one id changed. Any
                    // failure, including a missing file, becomes a GENERAL_PROPS_UPDATE_FAILED
                    // error.
                    ControlCenterGeneralProperties genProps = (ControlCenterGeneralProperties)FileHandler.readObjectFromFile(generalFile);
                    String systemId = genProps.getSystemUsername();
                    String guestId = genProps.getAnonymousUsername();
                    boolean dirty = false;
                    if ("system".equals(systemId)) {
                        systemId = "nxjsystem";
                        dirty = true;
                    }
                    if ("guest".equals(guestId)) {
                        guestId = "nxjguest";
                        dirty = true;
                    }
                    if (dirty) {
                        genProps.setSystemUsername(systemId);
                        genProps.setAnonymousUsername(guestId);
                        FileHandler.writeObjectToFile(generalFile, genProps);
                    }   
                }
                catch (Exception e) {
                    errors[errorCount++] = InstallMsg.getMessage("GENERAL_PROPS_UPDATE_FAILED", new Object[] { e });
                }
		}			


		// Append any error messages to warnings
		for (int i = 0; i < errorCount; i++) {
		    // Each message gets its own key from its index: CONTROL_CENTER_UPDATE_FAILED_0, then
		    // _1, and so on.
		    EwaveInstall.logit(errors[i]);
		    InstallUtil.appendToWarningSection(
		        new StringBuffer().append("CONTROL_CENTER_UPDATE_FAILED_").append(i).toString(),
				errors[i]);
		}
		
		// True only when nothing failed.
		return (errorCount == 0);
	}
    
    /**
     * Points the two UserAuthenticator entries of bin/classes.properties at the NXJ report classes
     * when NXJ ActiveSecurity is selected, and back at the jet.server defaults when it is not. The
     * file is copied line by line to a temporary file, which replaces it only if some line
     * changed. For example, with ActiveSecurity selected,
     * class.UserAuthenticator=jet.server.jrc.security.UserAuthenticatorImpl becomes the
     * NXJReportUserAuthenticator entry. A missing file throws.
     */
    private void fixupReportingFiles(File reportingDir) throws Exception {
        boolean activeSecurity = EwaveInstall.installState.isComponentSelected("NXJ ActiveSecurity");
        
        // update the security related data for reporting's embedded security
        File classesProperties = new File(reportingDir, "bin" + File.separator + "classes.properties");
        if (classesProperties.isFile()) {
            File newClassesProperties = null;
            BufferedWriter writer = null;
            try {
                // Created in reportingDir itself, so the final renameTo stays within one
                // directory.
                newClassesProperties = File.createTempFile("nxj", null, reportingDir);
                writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(newClassesProperties), "UTF8"));
                BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(classesProperties), "UTF8"));
                boolean update = false;
                try {
                    String line;
                    while((line = reader.readLine()) != null) {
                        String trimmed = line.trim();
                        if (trimmed.startsWith("#")) {
                            writer.write(line);
                            writer.newLine();
                        }
                        else if (trimmed.startsWith("class.UserAuthenticator=")) {
                            // The .loader key never matches this prefix, because the character
                            // after UserAuthenticator is a dot rather than =. Values are compared
                            // after trimming, and only whether they start with the package prefix
                            // tested here decides whether the line is rewritten.
                            if (activeSecurity) {     // Activesecurity installed
                                if (!trimmed.substring("class.UserAuthenticator=".length()).trim().startsWith("com.torrovo")) {
                                    update = true;
                                    writer.write("class.UserAuthenticator=");
                                    writer.write("com.torrovo.nxj.report.servlet.NXJReportUserAuthenticator");
                                    writer.newLine();
                                }
                                else {
                                    writer.write(line);
                                    writer.newLine();
                                }
                            }
                            else {      // Activesecurity not installed
                                if (trimmed.substring("class.UserAuthenticator=".length()).trim().startsWith("com.torrovo")) {
                                    update = true;
                                    writer.write("class.UserAuthenticator=");
                                    writer.write("jet.server.jrc.security.UserAuthenticatorImpl");
                                    writer.newLine();
                                }
                                else {
                                    writer.write(line);
                                    writer.newLine();
                                }                                
                            }
                        }
                        else if (trimmed.startsWith("class.UserAuthenticator.loader=")) {
                            if (activeSecurity) {     // Activesecurity installed
                                if (!trimmed.substring("class.UserAuthenticator.loader=".length()).trim().startsWith("com.torrovo")) {
                                    update = true;
                                    writer.write("class.UserAuthenticator.loader=");
                                    writer.write("com.torrovo.nxj.report.servlet.NXJReportSecurityDataLoader");
                                    writer.newLine();
                                }
                                else {
                                    writer.write(line);
                                    writer.newLine();
                                }
                            }
                            else {      // Activesecurity not installed
                                if (trimmed.substring("class.UserAuthenticator.loader=".length()).trim().startsWith("com.torrovo")) {
                                    update = true;
                                    writer.write("class.UserAuthenticator.loader=");
                                    writer.write("jet.server.userman.SecurityDataLoaderImpl");
                                    writer.newLine();
                                }
                                else {
                                    writer.write(line);
                                    writer.newLine();
                                }                                
                            }
                        }
                        else {
                            // copy line verbatim
                            writer.write(line);
                            writer.newLine();
                        }
                                                
                    }    // end while
                }
                finally {
                    try {
                        reader.close();
                    }
                    catch (Throwable t) {
                    }
                }
                writer.close();
                writer = null;
                // The swap deletes the original, confirms it is gone, renames the temporary file
                // and confirms the result. If the rename fails, the original is already gone, so
                // newClassesProperties is set to null to keep the finally block from deleting the
                // only remaining copy.
                if (update) {
                    classesProperties.delete();
                    if (classesProperties.isFile()) {
                        throw new Exception(InstallMsg.getMessage("CANT_UPDATE_FILE", 
                            new Object[] { classesProperties }));
                    }
                    newClassesProperties.renameTo(classesProperties);
                    if (!classesProperties.isFile()) {
                        File tmp = newClassesProperties;
                        newClassesProperties = null;
                        throw new Exception(InstallMsg.getMessage("CANT_RENAME_FILE", 
                            new Object[] { tmp, classesProperties }));
                    }
                    newClassesProperties = null;
                }
            }
            catch (IOException e) {
                // IOExceptions are wrapped in a plain Exception that carries the CANT_UPDATE_FILE
                // message, with the original exception as its cause.
                Exception ee = new Exception(InstallMsg.getMessage("CANT_UPDATE_FILE", 
                    new Object[] { classesProperties }));
                ee.initCause(e);
                throw ee;
            }
            finally {
                if (writer != null) {
                    try {
                        writer.close();
                    }
                    catch (Exception x) {
                        // ignore
                    }
                }
                // Deletes the temporary file when no update was needed or when a step failed
                // before the rename.
                if (newClassesProperties != null) {
                    newClassesProperties.delete();
                }
            }            
        }
        else {
            throw new Exception(InstallMsg.getMessage("FILE_NOT_FOUND", 
                new Object[] { classesProperties }));
        }
    }
    
    
    
    private void fixupPivotPathProperties(File configDir) throws Exception {
        // update the JASLayer connector properties (both api.properties and vendor-specific)
        String newJNDIProviderURL;
        try {
            newJNDIProviderURL = 
                this.jaslayer != null ? 
                    this.jaslayer.getControlCenterJndiProviderUrl(this.svrName) :
                    this.sansJASLayer.getJNDIProviderURL(this.svrName);        
        } catch(JASLayerException e) {
            Exception ee = new Exception(InstallMsg.getMessage("CANT_GET_JNDI_URL", 
                new Object[] { e.getMessage() }));
            ee.initCause(e);
            throw ee;
        }        
        
        fixupPivotPathFile(configDir, "api.properties", 
            newJNDIProviderURL, "localhost:1099");
            
        String vendorPropertiesFileName;
        String oldJNDIHostPort;
        switch (this.appServerChoice) {
            
            case EwaveInstall.ORACLE_APPSERVER_CHOICE:
                vendorPropertiesFileName = "oracle10g.properties";
                oldJNDIHostPort = "localhost:1099";
                break;
            
            case EwaveInstall.WEBLOGIC_APPSERVER_CHOICE:
                vendorPropertiesFileName = "weblogic.properties";
                oldJNDIHostPort = "t3://localhost:7001";
                break;
            
            case EwaveInstall.WEBSPHERE_APPSERVER_CHOICE:
                vendorPropertiesFileName = "websphere.properties";
                oldJNDIHostPort = "iiop://localhost:2809";
                break;
            
            case EwaveInstall.JBOSS_APPSERVER_CHOICE:
                vendorPropertiesFileName = "jboss.properties";
                oldJNDIHostPort = "localhost:1099";
                break;
        
            default:
                throw new IllegalStateException();
        }        
        
        fixupPivotPathFile(configDir, vendorPropertiesFileName, 
            newJNDIProviderURL, oldJNDIHostPort);
        
    }

    private void fixupPivotPathFile(File configDir, String propertiesFileName, 
                String newValue, String oldValue) throws Exception {
        File propertiesFile = new File(configDir, propertiesFileName);
        if (propertiesFile.isFile()) {
            File newPropertiesFile = null;
            BufferedWriter writer = null;
            // The vendor line is rewritten only in api.properties and not for JBoss, which has no
            // case in the vendor switch below.
            boolean updateVendor = 
                this.appServerChoice != EwaveInstall.JBOSS_APPSERVER_CHOICE &&
                propertiesFileName.equals("api.properties");
            try {
                newPropertiesFile = File.createTempFile("nxj", null, configDir);
                writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(newPropertiesFile), "UTF8"));
                BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(propertiesFile), "UTF8"));
                try {
                    String line;
                    while((line = reader.readLine()) != null) {
                        String trimmed = line.trim();
                        if (trimmed.startsWith("#")) {
                            writer.write(line);
                            writer.newLine();
                        }
                        else {
                            if (line.indexOf(oldValue) >= 0) {
                                int equals = line.indexOf('=');
                                if (equals >= 0) {
                                    writer.write(line.substring(0, equals+1));
                                    writer.write(newValue);
                                    writer.newLine();
                                }
                                else {
                                    // copy line verbatim
                                    writer.write(line);
                                    writer.newLine();
                                }                                    
                            }
                            else if (updateVendor && line.startsWith("PIVOTPATH_APPSERVER_VENDOR=")) {
                                // The condition checks the untrimmed line, so an indented
                                // PIVOTPATH_APPSERVER_VENDOR entry is copied unchanged. A line
                                // that also contains oldValue is handled by the branch above
                                // first.
                                writer.write("PIVOTPATH_APPSERVER_VENDOR=");
                                switch (this.appServerChoice) {
                                    case EwaveInstall.ORACLE_APPSERVER_CHOICE:
                                        writer.write("oracle10g");
                                        break;
                                    
                                    case EwaveInstall.WEBLOGIC_APPSERVER_CHOICE:
                                        writer.write("weblogic");
                                        break;
                                    
                                    case EwaveInstall.WEBSPHERE_APPSERVER_CHOICE:
                                        writer.write("websphere");
                                        break;
                                    
                                    default:
                                        throw new IllegalStateException();
                                }
                                writer.newLine();
                            }
                            else {
                                // copy line verbatim
                                writer.write(line);
                                writer.newLine();
                            }     
                        }                       
                    }    // end while
                }
                finally {
                    try {
                        reader.close();
                    }
                    catch (Throwable t) {
                    }
                }
                writer.close();
                writer = null;
                // Same swap order as fixupReportingFiles: on a failed rename, the temporary file
                // is kept.
                propertiesFile.delete();
                if (propertiesFile.isFile()) {
                    throw new Exception(InstallMsg.getMessage("CANT_UPDATE_FILE", 
                        new Object[] { propertiesFile }));
                }
                newPropertiesFile.renameTo(propertiesFile);
                if (!propertiesFile.isFile()) {
                    File tmp = newPropertiesFile;
                    newPropertiesFile = null;
                    throw new Exception(InstallMsg.getMessage("CANT_RENAME_FILE", 
                        new Object[] { tmp, propertiesFile }));
                }
                newPropertiesFile = null;                
            }
            catch (IOException e) {
                Exception ee = new Exception(InstallMsg.getMessage("CANT_UPDATE_FILE", 
                    new Object[] { propertiesFile }));
                ee.initCause(e);
                throw ee; 
            }
            finally {
                if (writer != null) {
                    try {
                        writer.close();
                    }
                    catch (Exception x) {
                        // ignore
                    }
                }
                if (newPropertiesFile != null) {
                    newPropertiesFile.delete();
                }
            }
        }
        else {
            throw new Exception(InstallMsg.getMessage("FILE_NOT_FOUND", 
                new Object[] { propertiesFile }));
        }        
    }
    

    /**
     * Write the NXJCCDS data source file for JBoss.
     * Returns an error message, or null on success.
     */
    private String addNXJCCDS() throws InstallFailedException { 
    	// Removes any existing NXJCCDS file for svrName and writes a new one from the Derby or
    	// SQLBase template. Returns null on success or the error message on failure. A failed
    	// delete is also recorded as a warning and returns before anything is written.
    	EwaveInstall.logit("Entering addNXJCCDS");
    	         
        EwaveInstallState state = EwaveInstall.installState;
		File repositoryDSFile = getNXJCCDSFile(svrName);
        String errorMessage = null;
        
		if (repositoryDSFile.exists()) {
			EwaveInstall.logit("repositoryDSFile exists!!!");
			if (!repositoryDSFile.delete()) {
				EwaveInstall.logit("delete failed");
				errorMessage = InstallMsg.getMessage("FILE_DELETE_ERROR",
						new Object[]{repositoryDSFile});
				InstallUtil.appendToWarningSection("pointbase_datasource_failure", 
                    		errorMessage);				
                return errorMessage;	
			}		
		}
		
        try {
        	EwaveInstall.logit("trying to create repository data source");
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(repositoryDSFile)));
                
            String DataSourceString = null;
            
            if (state.repositoryDB == EwaveInstallState.DERBY) {
                // replaceFirst treats backslash and dollar sign as special in the replacement
                // text. getDerbyDBDir has already turned backslashes into /, so Windows paths
                // arrive without backslashes.
                DataSourceString = 
                	NXJCCDS_TEXT_DERBY.replaceFirst("\\$DATABASE_LOCATION\\$", getDerbyDBDir());
            } else {   	
            	DataSourceString = 
            		NXJCCDS_TEXT_SQLBASE.replaceFirst("\\$PORT_NUMBER\\$", getSQLBasePort());
    			
    		}
            bw.write(DataSourceString);            
            bw.flush();
            bw.close();
            
        }
        catch (Exception e) {
	        EwaveInstall.logit(e);
            errorMessage = InstallMsg.getMessage("POINTBASE_DS_FAILURE", new Object[] {repositoryDSFile, e});
        }      
        
        return errorMessage;
    }    

    /**
     * Get the pointbase local db file location
     *
     */
    private String getEmbeddedDBDirectory() {
        // Returns <controlCentersDir>/<ccName>/BPM/db, the same location migrateEngineToRepository
        // treats as the engine database.
        return EwaveInstall.installState.getControlCentersDir() +
        						File.separator + ccName + File.separator +
        						"BPM" + File.separator + "db";
        						
    }
    
    /**
     * Built from UnifyWorkDir alone, so every control center in a work directory uses one
     * repository path. Backslashes become /, so a work directory of C:\work gives
     * C:/work/jboss/derby/repository.
     */
    private String getDerbyDBDir() {
    	// always use the work dir
    	return (EwaveInstall.installState.UnifyWorkDir + File.separator + "jboss" +
    			File.separator + "derby" + File.separator + "repository").replace('\\', '/');
    }
    
    private String getSQLBasePort() {
    	EwaveInstallState state = EwaveInstall.installState;
    			    	
    	// In manage mode, the port is read from the listenport key of
    	// <installDirectory>/SQLBase/sql.ini, in section dbntsrv.ws32 on Windows or dblxsrv.tcpip
    	// elsewhere, with 2155 passed as the default. Otherwise the port already held in
    	// installState is used.
    	if (ControlCenterUtil.isCCManage()) {    		
    		String sqlBaseFile = state.installDirectory + File.separator + "SQLBase" + File.separator +
    		 					"sql.ini"; 
    		return
    		 InstallUtil.getPrivateProfileString(state.isWindows ? "dbntsrv.ws32" : "dblxsrv.tcpip", 
    		 						"listenport", "2155", sqlBaseFile);    		       		
    	}  
    	else
    		return state.sqlbasePort;
    }
    
	// Path to the security directory of this control center
	private String getPivotPathConfigDir() {
		// readComponentFileList uses this directory's existence to infer the built-in security
		// provider when component.lst names none.
		return EwaveInstall.installState.getControlCentersDir() + File.separator + 
						ccName + File.separator + "security";		
	}    
	
	/**
	 * The NXJCCDS file
	 */                       
    private static File getNXJCCDSFile(String svrName) {
	   // The path is <installDirectory>/jboss/server/<svrName>/deploy, with
	   // cloudscape-NXJCC-ds.xml for Derby and sqlbase-NXJCC-ds.xml otherwise. Under Derby,
	   // svrName default gives .../jboss/server/default/deploy/cloudscape-NXJCC-ds.xml.
	   EwaveInstallState state = EwaveInstall.installState;
	   
       String dsFileName = 
           (state.repositoryDB == EwaveInstallState.DERBY) ?
               "cloudscape-NXJCC-ds.xml" :
               "sqlbase-NXJCC-ds.xml";

	   String repositoryFilePath = 
	   		state.installDirectory + File.separator +  
           "jboss" + File.separator + "server" +
           File.separator + svrName + File.separator + "deploy";
 
       return new File(repositoryFilePath, dsFileName);		
    }

	/**
	 * Writes reporting/bin/report.ini, fills the keyword placeholders in three report server
	 * files, and in manage mode repoints the Tutorial.cat demo connection. Each of these three
	 * steps records its own warning on failure and does not stop the next one.
	 */
	private void configureReportServer(String ccDirPath) {
		if (EwaveInstall.isBasicProduct()) return;
		
		String reportHome = ccDirPath + File.separator +  "reporting";
		File iniFile = new File(reportHome + File.separator + "bin" +
							File.separator + "report.ini");

		try {			
			// first create the report.ini file for cc being created
			String dmPath = reportHome + File.separator + "dm";
			String helpPath = 
			    "http://www.vendor.example/products/nxj/documentation/nxj11_6doc/NXJ%20ActiveReporting%20Manuals/reporting/server"; 
			String templatePath = reportHome + File.separator + "template";
			String tempPath = reportHome + File.separator + "temp";
			FileOutputStream os = new FileOutputStream(iniFile);
			Properties p = new Properties();
			p.setProperty("dmPath", dmPath);
			p.setProperty("helpPath", helpPath);
			p.setProperty("templatePath", templatePath);
			p.setProperty("tempPath", tempPath);			
			// Properties.store escapes backslashes and colons, so Windows paths in report.ini are
			// written in escaped properties syntax.
			p.store(os, null);
			os.flush();
			os.close();			
		}
		catch (Exception e) {
			EwaveInstall.logit(e);			
			InstallUtil.appendToWarningSection("REPORT_ENGINE_INI_FILE_FAIL", 
				InstallMsg.getMessage("REPORT_CONF_FAIL_WARNING", 
						new Object[] {iniFile.getAbsolutePath(), "NXJ Report Server" }));
		}
		
		// replace the keywords in the report server configuration files
		
		String configFileName = null; 
		String cfgDir = reportHome + File.separator + "bin" + File.separator;
		// This local ccName hides the field. It is the last path element plus a separator,
		// matching the trailing slash of REPLACE-WITH-CCNAME/: for .../cc/sales it is sales/, or
		// sales_ on WebSphere.
		String ccName = (new File(ccDirPath)).getName();
		String jaslayerChar = "/";
		if (this.appServerChoice == EwaveInstall.WEBSPHERE_APPSERVER_CHOICE) {
			jaslayerChar = "_";
		}
		ccName = ccName + jaslayerChar; 

		// The failure key stays REPORT_SERVER_PROPS_FAIL for all three files. configFileName,
		// updated before each call, names the file that failed, and files after a failing one are
		// not processed.
		String failureMessage = null;
			
		try {	
			configFileName = cfgDir + "server.properties";
			failureMessage = "REPORT_SERVER_PROPS_FAIL";
			replaceKeywords(configFileName, ccName, reportHome);	
			configFileName = cfgDir + "redirect.properties";
			replaceKeywords(configFileName, ccName, reportHome);
			configFileName = reportHome + File.separator + "adhoc" + File.separator +
				"data" + File.separator + "jinfonetDSO.dso";
			replaceKeywords(configFileName, ccName, reportHome);			
		}
		catch (Exception e) {			
			EwaveInstall.logit(e);
			String warningMessage = InstallMsg.getMessage("REPORT_CONF_FAIL_WARNING", 
				new Object[] { configFileName, "NXJ Report Server" } );
			warningMessage += "\n" + InstallMsg.getMessage("REPORT_SERVER_PROPS_MESSAGE");
			InstallUtil.appendToWarningSection(failureMessage, warningMessage);
		} 
		
		
		// Only in manage mode: the demo catalog's connection URL is switched from the fixed source
		// URL to an hsqldb URL under getReportServerLocation()/db/demo.
		if (ControlCenterUtil.isCCManage()) {
			// if CC manage case, update the report connection in 
			//     the Tutorial.cat file			
			String sourceConnectionURL =
			 	"jdbc:hsqldb:C:\\JReport\\ReportServer\\db\\demo";
			String catalogDir = 
			 	reportHome + File.separator + "jreports" + 
				File.separator + "hsqlDemo";	
			String newConnectionURL = "jdbc:hsqldb:"+
				EwaveInstall.installState.getReportServerLocation() + File.separator + 
				"db" + File.separator + "demo";
			try {																			
				
			    	InstallUtil.ReportConnection[] connections =
			    	 new InstallUtil.ReportConnection[] 
			    	     { new InstallUtil.ReportConnection(catalogDir, 
			    	    	 "Tutorial.cat", sourceConnectionURL,
			    	    	 newConnectionURL) };
			    
					InstallUtil.updateReportConnections(connections);
			}
			catch (Exception e) {
				EwaveInstall.logit(e);
		InstallUtil.appendToWarningSection("REPORT_CATALOG_UPDATE_FAIL",
			InstallMsg.getMessage("REPORT_CATALOG_FAIL_WARNING", 
			new Object[] {catalogDir + File.separator + "Tutorial.cat",
								sourceConnectionURL, newConnectionURL }));
			}
		}
	}

	// Replace the CCNAME, REPORTHOME, REPORTSERVER and TEMPDIR keywords
	private void replaceKeywords(String file, String ccName,
				String reportHome) throws Exception {
		// A missing file is left alone. Each line is scanned for one keyword kind, in the order
		// CCNAME, REPORTHOME, REPORTSERVER, TEMPDIR, and only the first occurrence is replaced.
		// The result goes to a temporary file that is then copied over the original.
		File inputFile = new File(file);
		if (!inputFile.exists()) {
			return;
		}
		
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(inputFile)));
		File tmp = File.createTempFile("nxj", null);
		BufferedWriter out = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(tmp)));

		String line = reader.readLine();

		while (line != null) {
			// The pattern includes the trailing /, which the caller's ccName suffix stands in for:
			// url=/REPLACE-WITH-CCNAME/report with sales_ becomes url=/sales_report.
			int offset = line.indexOf("REPLACE-WITH-CCNAME/");
			if (offset != -1) {
				line = line.substring(0, offset) + ccName 
					+ line.substring(offset+"REPLACE-WITH-CCNAME/".length());
				out.write(line);
			} 
			else {
			   offset = line.indexOf("REPLACE-WITH-REPORTHOME");
			   if (offset != -1) {
			      // replaceSep runs before the splice, so only the template's own slashes are
			      // converted and reportHome goes in as given. replaceSep changes characters one
			      // for one, so offset stays valid.
			      line = replaceSep(line);
				  line = line.substring(0, offset) + reportHome +
				  	line.substring(offset+"REPLACE-WITH-REPORTHOME".length());
				  out.write(line);
				} else {
					offset = line.indexOf("REPLACE-WITH-REPORTSERVER");
					if (offset != -1) {
						line = replaceSep(line);
						
						String reportServerPath = 
                            EwaveInstall.installState.getReportServerLocation();
						line = line.substring(0, offset) + reportServerPath + 
							line.substring(offset+"REPLACE-WITH-REPORTSERVER".length());
						out.write(line);
					} else {
						offset = line.indexOf("REPLACE-WITH-TEMPDIR");
						if (offset != -1) {					 				 
						  	// The temp directory is inserted without separator conversion.
						  	line = line.substring(0, offset) + EwaveInstall.installState.tempDir + 
									line.substring(offset+"REPLACE-WITH-TEMPDIR".length());
							out.write(line);
						} 
						else if( line.startsWith("web.newwindow.same_name=") && 
									((this.appServerChoice == EwaveInstall.WEBLOGIC_APPSERVER_CHOICE) || 
									 (this.appServerChoice == EwaveInstall.WEBSPHERE_APPSERVER_CHOICE))) {
									// On WebLogic and WebSphere, the web.newwindow.same_name entry
									// is forced to true; on other servers it is kept as it is.
									out.write("web.newwindow.same_name=true\n");
						}						 							
						else {
							out.write(line);
						}
					}
				}
			}
			// Each output line ends with the platform line separator, whatever the input used.
			out.newLine();
			line = reader.readLine();
		}

		reader.close();
		out.close(); 

		// The temporary file is copied back over the original rather than renamed, so the input
		// file keeps its path. The temporary file, which lives in the default temp directory, is
		// then removed.
		InstallUtil.copyFile(tmp, inputFile);
		tmp.delete();
	}

	// If necessary replace the "/" not preceded by "<" with the right file separator
	private String replaceSep(String inStr) {
		// Off Windows the string is returned unchanged. On Windows, each / not directly after <
		// becomes the separator, so a/b becomes a\b while </tag> keeps its slash.
		if (!EwaveInstall.installState.isWindows) {
			return inStr;
		}

		char s[] = inStr.toCharArray();

		char prevChar = 0;
		for (int i = 0; i < s.length; i++) {
			if (s[i] == '/' && prevChar != '<') {
				s[i] = File.separatorChar;
			}
			prevChar = s[i];
		}

		return new String(s);
	}

   
   private void validateAndUpdateProperties() {
      // Perform any transformation necessary on the installer's
      // connection.properties file generated after the user completes the
      // panels prior to deploying the control center. 
   	  MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering validateAndUpdateProperties");
      // Any failure while storing the file sets this flag and leads to a warning, never an
      // exception.
      boolean error = false;
      
      String connectionPropertiesPath =
                 EwaveInstall.installState.getControlCentersDir() +
                 File.separator + ccName + File.separator + 
                 "connection.properties";
      
      File connectionPropertiesFile = new File(connectionPropertiesPath);
      if (this.props != null) {         
         // The WebSphere admin connector type is dropped before the properties are stored.
         props.remove("unify.nxj.jaslayer.websphere.admin.connector.type");
      }   
      ArrayList classPathList = new ArrayList();         
      
      
      // The classpath property must be present, because a null string makes the StringTokenizer
      // below throw NullPointerException.
      String classPathString = props.getProperty("unify.nxj.jaslayer.classpath");
      
      // Ensure nxjcci jar is included as the first entry in the class path.
      String unifyLibPrefix = new String("${unify.home}" + File.separator + "lib" + File.separator);      
      
      // The new classpath starts with nxjcci.jar and nxjjasProviders.jar from ${unify.home}/lib,
      // followed by the old entries in order. On Windows, a.jar;x\nxjcci.jar;y\jms.jar gives
      // nxjcci.jar, nxjjasProviders.jar, a.jar, then ${unify.home}\lib\java\jms.jar.
      classPathList.add(unifyLibPrefix + "nxjcci.jar");        
      classPathList.add(unifyLibPrefix + "nxjjasProviders.jar");
      
      // pull out nxjcci and nxjjasProviders .jars from the list
      StringTokenizer tokenizer = new StringTokenizer(classPathString, System.getProperty("path.separator"));         
      while (tokenizer.hasMoreTokens()) {
         String entry = tokenizer.nextToken();
         // Any entry that merely contains these names is dropped, since both jars are already at
         // the front.
         if (entry.indexOf("nxjcci.jar") != -1) continue;
         if (entry.indexOf("nxjjasProviders.jar") != -1) continue;
         // CCStubs.jar entries are redirected to lib/websphere only for the WebSphere JASLayer;
         // with any other class they fall through and are kept.
         if (entry.indexOf("CCStubs.jar") != -1 && 
            className.equals("com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer")) {
            classPathList.add(unifyLibPrefix + "websphere" + File.separator + "CCStubs.jar");
            continue;
         }
         // The test is a substring match, so an entry such as myjms.jar is also replaced by the
         // shipped jms.jar.
         if (entry.indexOf("jms.jar") != -1) {
            // Use the jms.jar shipped in the unify lib directory
            classPathList.add(unifyLibPrefix + "java"+ File.separator + "jms.jar");
            continue;
         }
         classPathList.add(entry);          
      }
            
      props.setProperty("unify.nxj.jaslayer.classpath", 
         ControlCenterUtil.constructClasspath(classPathList));            

      try {
         // The old file is deleted and props is written in full. An exception at any point sets
         // error.
         connectionPropertiesFile.delete();

         FileOutputStream os = new FileOutputStream(connectionPropertiesFile);       
         props.store(os, "");
         os.close();
      }
      catch (Exception ex) {
         error = true;
      }
      
      if (error) {
         // Interactive runs get a warning box, while silent runs record the same text as a
         // warning.
         if (!EwaveInstall.silentMode)
            NoticeBox.display(null,
                              InstallMsg.getMessage("NOTICE_BOX_WARNING_TITLE"),
                              InstallMsg.getMessage("CC_PROPS_UPDATE_FAILED", 
                                                    new Object[] { ccName }),
                              JOptionPane.WARNING_MESSAGE,
                              JOptionPane.DEFAULT_OPTION,
                              null, null, null);  
         else
           InstallUtil.appendToWarningSection("UPDATE_CC_PROPS_FAILED", 
           		InstallMsg.getMessage("CC_PROPS_UPDATE_FAILED", 
                                                    new Object[] { ccName })); 
                                                   

      }
      MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving validateAndUpdateCCProps.");

   }
   	
	/**
	 * Miscellaneous operations performed after deploy. 
	 * - modify the properties files used by the BPM designer and CLI to connect
	 *   to the BPM server.
	 * - create the flag in examples for BPM install
	 * - write the component list file
	 */
	private void postDeployTasks() {       
		
        // Both BPM client configurations are updated before the demo flag and component.lst are
        // written, and each one reports its own failures as warnings.
        configureBPMDesigner();   
        configureBPMCLI();
		if (EwaveInstall.installState.deployBPMDemoData) {
			File deployFlag = new File(
				EwaveInstall.installState.installDirectory + File.separator + "BPM" +
				File.separator + "designer" + File.separator + "examples",
				"deployExamples.flag");
			try {
				// createNewFile returns false when the flag already exists, which is accepted; an
				// IOException is only printed.
				if (!deployFlag.createNewFile()) {
                    // An existing flag file is fine
				}
			}
			catch (java.io.IOException e) {				
				e.printStackTrace();				
			}
		}
	
        // Write the component list file to the CC directory
        writeComponentListFile();     		                        
	}

    /**       
     * Change the hostname entry in the designer.properties file for the designer 
     * for Windows and Linux.
     *
     */
    private void configureBPMDesigner() {
        // Runs only on Windows and Linux. On other platforms, and when designer.properties is
        // missing, it does nothing.
        if ( !EwaveInstall.installState.isWindows && !EwaveInstall.installState.isLinux ) {
            return;
        }

		String bpmDesignerLocation = EwaveInstall.installState.getBPMDesignerLocation();
        String bpmDesignerPropsFilePath = (bpmDesignerLocation + File.separator +
			"conf" + File.separator + "designer.properties");
		File bpmDesignerPropsFile = new File(bpmDesignerPropsFilePath);
			
		if ( bpmDesignerPropsFile.exists() ) {
            try {
                Properties bpmDesignerProps = new Properties();
                FileInputStream fis = new FileInputStream( bpmDesignerPropsFile );
                bpmDesignerProps.load(fis);
                fis.close();
                // hostname is set to the full control center URL from getURL. The file is then
                // deleted and stored again, which drops its original comments and ordering.
                bpmDesignerProps.setProperty("hostname", getURL());
                if (!bpmDesignerPropsFile.delete()) {
					System.out.println("ControlCenter.configureBPMDesigner() - Unable to delete existing designer.properties file.");
               	}              
                FileOutputStream os = new FileOutputStream(bpmDesignerPropsFile);       
                bpmDesignerProps.store(os, "");
                os.close();                
            } 
			catch (Exception e) {
				System.out.println("ControlCenter.configureBPMDesigner() - received exception: " + e);
				InstallUtil.appendToWarningSection(
					"BPM_DESIGNER_PROPS_UPDATE_FAILED", InstallMsg.getMessage(
                    "BPM_DESIGNER_PROPS_UPDATE_FAILED", new Object[] {
					bpmDesignerLocation + File.separator + "conf"}));
            }
        }
    }    
  
    /**
     * Change the hostname entry in the wfProcess.properties file for the CLI
     */
    public void configureBPMCLI() {         	
		
		// In manage mode, only the CC_DEPLOY action updates the CLI; outside manage mode the
		// method always goes on to the checks below.
		if (ControlCenterUtil.isCCManage() && 
			!EwaveInstall.installState.ccAction.equals(InstallMsg.getMessage("CC_DEPLOY")))
			return;
		
    	String ccNameList[] = null;
				
    	File ccDir = new File(EwaveInstall.installState.getControlCentersDir());
    	if (ccDir.exists() && ccDir.isDirectory()) {
    		ccNameList = JASLayerFactory.getControlCenterNames(EwaveInstall.installState.UnifyWorkDir);
		}
    	
    	if (ccNameList == null || ccNameList.length == 0) {
    	    return;	
    	}
    	
    	// The CLI is pointed at a control center only when exactly one exists in the work
    	// directory. With zero, or with two or more, the file is left alone.
    	if (ccNameList.length != 1) {
    		// only configured when there is a single control center
    		return;	
    	}
    	
    	String bpmCliLocation = EwaveInstall.installState.getBPMCLILocation();
        String bpmCliPropsFilePath = bpmCliLocation + File.separator +
			"wfProcess.properties";
		File bpmCliPropsFile = new File(bpmCliPropsFilePath);

		if (!bpmCliPropsFile.exists()) {
			return;
		}
		
		// newValue is used only in the warning message, so a failure before getURL reports just
		// hostname=.
		String newValue = "hostname=";	
		try {	    
			
			Properties bpmCliProps = new Properties();
			FileInputStream fis = new FileInputStream(bpmCliPropsFile);
			bpmCliProps.load(fis);
			fis.close();
			String ccURL = getURL(); 
			newValue = newValue + ccURL;
			
			String oldValue = bpmCliProps.getProperty("hostname");
			// The file is rewritten only when the stored hostname differs from this control
			// center's URL.
			if (!ccURL.equals(oldValue)) {
				bpmCliProps.setProperty("hostname", ccURL);            
				
				if (!bpmCliPropsFile.delete()) {
                    EwaveInstall.logit("ControlCenter.configureBPMCLI() - Unable to delete existing wfProcess.properties file.");
                }
				
				FileOutputStream os = new FileOutputStream(bpmCliPropsFile);
				bpmCliProps.store(os, "");
				os.close();
			}   
		} catch (Exception e) {
			EwaveInstall.logit("ControlCenter.configureBPMDesigner() - received exception: " + e);
			InstallUtil.appendToWarningSection("BPM_CLI_PROPS_UPDATE_FAILED", 
                    InstallMsg.getMessage("BPM_CLI_PROPS_UPDATE_FAILED", 
                    new Object[] { bpmCliPropsFilePath, newValue }));
		}
    }

    /**
     * Write the component list file to the CC directory, this allows the answers
     * to the component question to be carried across upgrades in the UNC.
     *
     */
    public void writeComponentListFile() {
		EwaveInstallState state = EwaveInstall.installState; 
        
        File componentFile = new File(
			state.getControlCentersDir() + File.separator +
            this.ccName + File.separator + COMPONENT_FILE_NAME);
			
   		try {		

	    	// Only components that are both licensed and selected are stored, with the value
	    	// "true". The others are left out, and readComponentFileList treats a missing licensed
	    	// entry as deselected.
	    	Properties p = new Properties();
	    
         	// Store licensed, selected components
	    	for (int i = 0; i < components.length; i++) {
	    		String javaName = components[i].componentName;

                if (components[i].isLicensed && components[i].isSelected) {
	    			p.setProperty(javaName, "true");
	    		}
	    	}
			
			// Store external soa server or security provider properties
			String soaHostname = state.soaHostname;
			// Provider keys are written only when non-empty, so an empty jdbcProviderDS leaves no
			// entry and reads back as "".
			if (soaHostname != null && soaHostname.length() > 0) {
				p.put(SOA_HOSTNAME, state.soaHostname);
			}
			
			String securityProviderName = state.securityProviderName;
			if (securityProviderName != null
					&& securityProviderName.length() > 0) {
				p.put(SECURITY_PROVIDER_NAME, securityProviderName);
			}
			
			String jdbcProvider = state.jdbcProviderDS;
			if (jdbcProvider != null && jdbcProvider.length() > 0) {
				p.put(JDBC_PROVIDER_DATASOURCE, jdbcProvider);
			}			
	    	// Any failure, including a missing directory, becomes a warning that names the file.
	    	FileOutputStream os = new FileOutputStream(componentFile);
	    	p.store(os, "");
	    	os.close();          
        } catch (Exception e) {
        	EwaveInstall.logit("ControlCenter.writeComponentListFile() - received exception: " + e);
			InstallUtil.appendToWarningSection("WRITE_COMPONENT_LIST_FILE", 
				InstallMsg.getMessage("writeComponentListFile", new Object[] {componentFile}));
        }

    }

    /**
     * Read the component list file from the CC directory that contains the
     * names of the selected components.
     *
     */
    public void readComponentFileList() {
		EwaveInstallState state = EwaveInstall.installState;

		File componentFile = new File(
			state.getControlCentersDir() + File.separator +
            this.ccName + File.separator + COMPONENT_FILE_NAME);

		// Without a component.lst, the default selection and installState values are left
		// untouched. Any read or parse failure is only logged.
		if (componentFile.exists()) {
			try {
		    	Properties p = new Properties();

		    	FileInputStream infile = new FileInputStream(componentFile);
		    	p.load(infile);
		    	infile.close();
		
				// read the soa hostname if not null
				String soaHost = p.getProperty(SOA_HOSTNAME);
				// Values from the file overwrite the shared installState fields, so the next
				// deploy uses this control center's saved choices.
				if (soaHost != null) {
					 state.soaHostname = soaHost;
				}
				
				// read the security provider name if not null
				String securityProvider = p.getProperty(SECURITY_PROVIDER_NAME);
				// A saved provider sets useExternalSecurityProvider to true for any name except
				// NXJ_ENTERPRISE_PROVIDER. With no saved name, an existing security directory
				// implies the enterprise provider, and useExternalSecurityProvider is left as it
				// was.
				if (securityProvider != null) {
					 state.securityProviderName = securityProvider;
					 state.useExternalSecurityProvider = 
					 	!NXJSecurityProviderPanel.NXJ_ENTERPRISE_PROVIDER.equals(securityProvider); 	 
				} else {
					// check if the security directory exists or not
					if ((new File(getPivotPathConfigDir())).exists())
						 state.securityProviderName = 
						 	NXJSecurityProviderPanel.NXJ_ENTERPRISE_PROVIDER;
				}
				
				// Read the jdbc provider datasource if not null
				String jdbcProviderDS = p.getProperty(JDBC_PROVIDER_DATASOURCE);
				// A missing datasource key resets jdbcProviderDS to "" instead of keeping the
				// previous value.
				if (jdbcProviderDS == null) {
					state.jdbcProviderDS = "";
				} else {
					state.jdbcProviderDS = jdbcProviderDS;
				}
				
                // map old component names that are set 'true' to the current names
                migrateComponentProperty(p, OLD_REPORTING, "NXJ ActiveReporting");
                migrateComponentProperty(p, OLD_BPM, "NXJ ActiveWorkflow");   
                migrateComponentProperty(p, OLD_WASP, "NXJ ActiveSOA");
				
		    	// Read licensed, selected components
		    	for (int i = 0; i < components.length; i++) {
	    			String javaName = components[i].componentName;
                    // Old names were copied to their new names above, so an old file marking NXJ
                    // Web Services true now selects NXJ ActiveSOA. Only licensed components
                    // change: an entry selects only when its value is exactly "true", a missing
                    // entry deselects, and unlicensed components keep their current state.
                    if (components[i].isLicensed) {
                        if (p.get(javaName) != null) {
                            components[i].isSelected = 
                            	p.get(javaName).equals("true");
                        }	
	    			    else {
	  	    				components[i].isSelected = false;
	    			    }
                    }
		    	}	
			} catch (Exception e) {
				EwaveInstall.logit("ControlCenter:readComponentFileList failed with " + e);
			}
		}     
	}
    
    /**
     * Set the new component name to 'true' when the old component name is 'true'
     */       
    private void migrateComponentProperty(Properties p, String preComponentName,
                                    String postComponentName) {
        // Only copies a true value forward; it never clears the new name or removes the old one.
        if ("true".equals(p.getProperty(preComponentName))) {
            p.setProperty(postComponentName, "true");
        }                                    
    }
	
	// Get the summary text
	public String getSummaryText(boolean shortDesc) {
		String indent = "    ";
		
		EwaveInstallState state = EwaveInstall.installState;
		// This local set hides the components field and holds the selected, licensed names in
		// HashSet iteration order. An empty set shows the NONE message instead.
		Set components = getSelectedComponentSet();
        String compsStr = InstallMsg.getMessage("NONE");
		if (components != null && components.size() > 0) {
		  compsStr = components.toString();
		}
		
		StringBuffer text = new StringBuffer(
			InstallMsg.getMessage("controlCenterSummaryText", 
				new Object[]{ ccName, 
					(String)EwaveInstall.serverCodeToServerStringMap.get(
					new Integer(getAS())), svrName, state.getControlCentersDir()
			        + File.separator + ccName, 
			        compsStr}));
		
		// The SOA line depends on installState's selection, not on this object's components.
		if (EwaveInstall.installState.isComponentSelected("NXJ ActiveSOA")) {
			text.append(indent);
			text.append(InstallMsg.getMessage("soaHostnameSummaryText", 
				new Object[] {EwaveInstall.installState.soaHostname}));		
		}
		
		// The short form stops after the component and SOA lines. The long form adds server
		// details for WebLogic and WebSphere, while Oracle and JBoss add nothing more.
		if (shortDesc) return text.toString();

		text.append('\n');
		
		if (this.appServerChoice == EwaveInstall.WEBLOGIC_APPSERVER_CHOICE) { 
			text.append(indent);
			text.append(InstallMsg.getMessage("DOMAIN_DIR_TEXT", 
				new Object[] { state.wlDomainDir}));
			text.append("\n");
		} else if (this.appServerChoice == EwaveInstall.WEBSPHERE_APPSERVER_CHOICE) {
			text.append(indent);
			text.append(InstallMsg.getMessage("WS_INSTALL_DIR_TEXT", 
				new Object[] { state.wsInstallDir }));
			text.append("\n");
			text.append(indent);					
			text.append(InstallMsg.getMessage("ADMIN_HOST_TEXT", 
				new Object[] { state.adminHost }));
			text.append("\n");
			text.append(indent);					
			text.append(InstallMsg.getMessage("WS_ADMIN_RMI_PORT_TEXT", 
			   new Object[] { state.adminPort }));
			text.append("\n");
			text.append(indent);					
			text.append(InstallMsg.getMessage("WS_SOAP_PORT_TEXT", 
				new Object[] { state.wsSoapPort }));
			text.append("\n");
			text.append(indent);					
			text.append(InstallMsg.getMessage("WS_VIRTUAL_HOST_TEXT", 
				new Object[] { state.wsVirtualHost }));
			text.append("\n");
		} else if (this.appServerChoice == EwaveInstall.ORACLE_APPSERVER_CHOICE) {
			
		} 
		return text.toString();
	}

	public String getSummaryText() {
		// Same as the long form, getSummaryText(false).
		return getSummaryText(false);	
	}
}
