/*
 * Builds the connection properties that name a JAS layer class and its classpath for the chosen
 * application server, and turns them into ControlCenter objects through JASLayerFactory.
 * createControlCenter either builds fresh properties with createConnectionProperties or reloads a
 * stored control center's file through prepareConnectionProps, then gets a layer and checks it
 * with isJASAdministrator or isJASUp before building the ControlCenter. All methods share the
 * static EwaveInstall.installState: they read install paths, the server choice and credentials
 * from it, and write connectionProps, controlCenterMap, currentControlCenter and the accepted
 * credentials back to it. prepareCCServerMap fills controlCenterMap, and getUpgradeCCText reads
 * it, so the map must be filled first. The remaining helpers check control center names and
 * directories, write and remove Windows shortcut files, and parse positive integers.
 */
package com.torrovo.install;

import com.torrovo.nxj.jaslayer.JASLayer;
import com.torrovo.nxj.jaslayer.JASLayerAdminDomainException;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerFactory;
import com.torrovo.nxj.jaslayer.JASLayerNameSpaceCollisionException;
import com.torrovo.nxj.jaslayer.SansJASLayer;
import com.torrovo.util.PropertyHelper;
import com.torrovo.util.VendorVersionInfo;
import com.torrovo.util.VendorVersionUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * All members are static, so the class only groups these helpers; it is package-private and cannot
 * be subclassed.
 */
final class ControlCenterUtil {

    // Constants
    public static final String DIRNAME_SYSTEM = "system";

    public static final String DIRNAME_EXTERNAL = "external";

    public static final String DIRNAME_LOCAL = "local";

    public static final String DIRNAME_MENU = "menu";

    public static final String DIRNAME_TCDS = "tcds";

    public static final String DIRNAME_PROFILE = "profile";

    public static final String DIRNAME_PACKAGES = "packages";

    /**
     * DIRNAME_ENTRY, DIRNAME_BPM and DIRNAME_REPORT are left out of topDataDirs below, so
     * isValidCCData does not require them to exist.
     */
    public static final String DIRNAME_ENTRY = "entry";

    public static final String DIRNAME_BPM = "BPM";

    public static final String DIRNAME_REPORT = "reporting";

    // All top level data directories that we require
    static final String[] topDataDirs = { DIRNAME_SYSTEM, DIRNAME_EXTERNAL, DIRNAME_LOCAL,
            DIRNAME_MENU, DIRNAME_TCDS, DIRNAME_PROFILE, DIRNAME_PACKAGES };

    /**
     * Both property builders set this key to the current install directory, and other entries
     * refer to it as a ${unify.home} placeholder rather than repeating the path.
     */
    public final static String UNIFY_HOME_PROP = "unify.home";

    /**
     * Set only for the JBOSS_APPSERVER_CHOICE case; the JBoss classpath entries refer back to it
     * as ${jboss.home}.
     */
    public final static String JBOSS_HOME_PROP = "jboss.home";

    // names of the various jars
    public static final String CC_STUBS_JAR = "CCStubs.jar";

    public static final String NXJ_CCI_JAR = "nxjcci.jar";

    public static final String NXJ_JASPROVIDERS_JAR = "nxjjasProviders.jar";

    public static final String WEBLOGIC_JAR = "weblogic.jar";

    public static final String JMS_JAR = "jms.jar";

    /**
     * Client jars are added under ${jboss.home}/client and server jars under the server lib
     * directory, in array order.
     */
    public static final String[] JBOSS_CLIENT_JAR_LIST = { "jbossjmx-ant.jar",
            "jbossall-client.jar" };

    public static final String[] JBOSS_SERVER_JAR_LIST = { "jnet.jar" };

    // cached text shown for the control center upgrade
    private static String upgradeCCText = "";

    /**
     * This method populates the "key",value pairs that are needed for a new CC.
     * This is the same properties that the CC's connection.properties file will
     * contain.
     * 
     * @return <code>Properties</code> the properties needed for a CC
     * 
     */
    public final static Properties createConnectionProperties() {
        // The same object is returned and stored in state.connectionProps, replacing whatever an
        // earlier call or prepareConnectionProps left there.
        final Properties connProps = new Properties();

        final EwaveInstallState state = EwaveInstall.installState;
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "ControlCenterUtil::createConnectionProperties()");

        String re3Dir = state.installDirectory;

        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, "appServer: "
                + ((state.appServer == EwaveInstall.NONE_APPSERVER_CHOICE) ? "no appserver(0)" : "\"" + state.appServer + "\""));

        // Entries are added in order, and constructClasspath keeps that order when it joins them.
        ArrayList cp = new ArrayList();

        // A literal placeholder, not a resolved path: on Unix it is "${unify.home}/lib/", so the
        // first entry becomes "${unify.home}/lib/nxjcci.jar". It is used when isCCManage is true.
        String unifyLibPrefix = new StringBuffer().append("${").append(UNIFY_HOME_PROP).append("}")
                .append(File.separator).append("lib").append(File.separator).toString();

        // An absolute path under installRoot ending in install plus a separator; it is used in
        // place of unifyLibPrefix when isCCManage is false.
        String libEntry = new String((new StringBuffer()).append(EwaveInstallState.installRoot)
                .append(File.separator).append("install").append(File.separator).toString());

        // Set before the switch, so every case, including default, yields at least unify.home.
        connProps.setProperty(UNIFY_HOME_PROP, re3Dir);

        // Each known case sets the layer class name and a classpath. The default case sets
        // neither, so a later getProperty of the class name on these properties returns null.
        switch (state.appServer) {
        case EwaveInstall.NONE_APPSERVER_CHOICE: // no application server
            connProps.setProperty("unify.nxj.jaslayer.className",
                    "com.torrovo.nxj.jaslayer.nxj.NXJJASLayer");
            // Unlike the other cases, this one uses the ${unify.home}/lib prefix whatever
            // isCCManage returns.
            cp.add(unifyLibPrefix + NXJ_CCI_JAR);
            cp.add(unifyLibPrefix + NXJ_JASPROVIDERS_JAR);
            connProps.setProperty("unify.nxj.jaslayer.classpath", constructClasspath(cp));
            break;

        case EwaveInstall.JBOSS_APPSERVER_CHOICE: // JBoss
            MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, "appServer is JBoss");
            // jboss.home is absolute, while server.dir refers back to it: with an install
            // directory of /opt/x, jboss.home is /opt/x/jboss and server.dir expands to
            // /opt/x/jboss/server/default.
            connProps.setProperty(JBOSS_HOME_PROP, re3Dir + File.separator + "jboss");
            connProps.setProperty("unify.nxj.jaslayer.className",
                    "com.torrovo.nxj.jaslayer.jboss.JBossJASLayer");
            connProps.setProperty("unify.nxj.jaslayer.jboss.server.dir", "${" + JBOSS_HOME_PROP + "}"
                    + File.separator + "server" + File.separator + "default");

            cp.add(unifyLibPrefix + NXJ_CCI_JAR);
            cp.add(unifyLibPrefix + NXJ_JASPROVIDERS_JAR);

            // jbossLibDir is built on the server.dir placeholder, which itself holds
            // ${jboss.home}, so this entry needs two rounds of expansion to become a real path.
            String jbossClientDir = "${" + JBOSS_HOME_PROP + "}" + File.separator + "client";

            String jbossLibDir = "${unify.nxj.jaslayer.jboss.server.dir}" + File.separator
                    + "lib";

            for (int i = 0; i < JBOSS_CLIENT_JAR_LIST.length; i++) {
                cp.add(jbossClientDir + File.separator + JBOSS_CLIENT_JAR_LIST[i]);
            }
            for (int i = 0; i < JBOSS_SERVER_JAR_LIST.length; i++) {
                cp.add(jbossLibDir + File.separator + JBOSS_SERVER_JAR_LIST[i]);
            }

            // For JBoss the classpath ends with five entries: the two library jars, the two client
            // jars and jnet.jar.
            connProps.setProperty("unify.nxj.jaslayer.classpath", constructClasspath(cp));
            break;

        case EwaveInstall.ORACLE_APPSERVER_CHOICE: // Oracle
            MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, "appServer is Oracle");

            connProps.setProperty("unify.nxj.jaslayer.className",
                    "com.torrovo.nxj.jaslayer.oracle.OracleJASLayer");
            connProps.setProperty("unify.nxj.jaslayer.oracle.install.dir", state.oasInstallDir);
            // The Oracle admin host is always the host the installer is running on, not a value
            // the user entered.
            connProps.setProperty("unify.nxj.jaslayer.oracle.admin.host", state.currentHostName);

            // isCCManage chooses between placeholder paths and absolute install paths; the JMS jar
            // sits under lib/java in the first layout and directly under install in the second.
            if (isCCManage()) {
                cp.add(unifyLibPrefix + NXJ_CCI_JAR);
                cp.add(unifyLibPrefix + NXJ_JASPROVIDERS_JAR);
                cp.add(unifyLibPrefix + "java" + File.separator + JMS_JAR);

            }
            else {
                cp.add(libEntry + NXJ_CCI_JAR);
                cp.add(libEntry + NXJ_JASPROVIDERS_JAR);
                cp.add(libEntry + JMS_JAR);

            }

            // The Oracle entries refer to the install.dir property as a placeholder, so they
            // follow that property if it is later changed in the file.
            String oasHomeDir = "${unify.nxj.jaslayer.oracle.install.dir}";
            String oasJ2eeDir = oasHomeDir + File.separator + "j2ee" + File.separator + "home";
            cp.add(oasJ2eeDir + File.separator + "oc4j.jar");
            cp.add(oasJ2eeDir + File.separator + "lib" + File.separator + "jmxri.jar");
            cp.add(oasHomeDir + File.separator + "diagnostics" + File.separator + "lib"
                    + File.separator + "ojdl.jar");

            connProps.setProperty("unify.nxj.jaslayer.classpath", constructClasspath(cp));
            break;
        case EwaveInstall.WEBLOGIC_APPSERVER_CHOICE: // WebLogic

            connProps.setProperty("unify.nxj.jaslayer.className",
                    "com.torrovo.nxj.jaslayer.wl7.WL7JASLayer");
            // The product directory is stored as a property and is also used as a literal absolute
            // prefix for weblogic.jar, so that jar entry does not follow later edits of the
            // property.
            String productDirectory = state.wlInstallDir;
            connProps.setProperty("unify.nxj.jaslayer.wl7.product.dir", productDirectory);
            connProps.setProperty("unify.nxj.jaslayer.weblogic.domain.dir", state.wlDomainDir);
            if (isCCManage()) {
                cp.add(unifyLibPrefix + NXJ_CCI_JAR);
                cp.add(unifyLibPrefix + NXJ_JASPROVIDERS_JAR);

            }
            else {
                cp.add(libEntry + NXJ_CCI_JAR);
                cp.add(libEntry + NXJ_JASPROVIDERS_JAR);

            }

            cp.add((productDirectory + File.separator + "server" + File.separator + "lib"
                    + File.separator + WEBLOGIC_JAR));
            connProps.setProperty("unify.nxj.jaslayer.classpath", constructClasspath(cp));

            connProps.setProperty("unify.nxj.jaslayer.weblogic.admin.host", state.adminHost);
            // The boolean is stored as the string "true" or "false", because Properties holds only
            // strings.
            connProps.setProperty("unify.nxj.jaslayer.weblogic.admin.useSSL",
                    state.wlUseSSL ? "true" : "false");
            connProps.setProperty("unify.nxj.jaslayer.weblogic.admin.port", state.adminPort);

            break;
        case EwaveInstall.WEBSPHERE_APPSERVER_CHOICE: // WebSphere
            connProps.setProperty("unify.nxj.jaslayer.className",
                    "com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer");

            connProps.setProperty("unify.nxj.jaslayer.websphere.admin.host", state.adminHost);
            connProps.setProperty("unify.nxj.jaslayer.websphere.admin.rmi.port", state.adminPort);
            connProps.setProperty("unify.nxj.jaslayer.websphere.admin.soap.port", state.wsSoapPort);
            connProps.setProperty("unify.nxj.jaslayer.websphere.virtualHost", state.wsVirtualHost);
            connProps.setProperty("unify.nxj.jaslayer.websphere.appserver.home", state.wsInstallDir);
            // When wsHasProfileDir is false the profile key is left out entirely rather than set
            // to an empty value.
            if (state.wsHasProfileDir)
                connProps.setProperty("unify.nxj.jaslayer.websphere.profile.dir", state.wsProfileDir);

            // the control center always connects in SOAP mode
            connProps.setProperty("unify.nxj.jaslayer.websphere.admin.connector.type", "SOAP");

            if (isCCManage()) {
                cp.add(unifyLibPrefix + NXJ_CCI_JAR);
                cp.add(unifyLibPrefix + NXJ_JASPROVIDERS_JAR);
                cp.add(unifyLibPrefix + "websphere" + File.separator + CC_STUBS_JAR);
            }
            else {
                cp.add(libEntry + NXJ_CCI_JAR);
                cp.add(libEntry + NXJ_JASPROVIDERS_JAR);
                cp.add(libEntry + "websphere" + File.separator + CC_STUBS_JAR);

            }
            // The "*" wildcard entries are stored as written; how they expand is left to whatever
            // reads the classpath.
            cp.add(state.wsInstallDir + File.separator + "lib" + File.separator + "*");
            cp.add(state.wsInstallDir + File.separator + "java" + File.separator + "jre"
                    + File.separator + "lib" + File.separator + "ext" + File.separator + "*");
            cp.add(state.wsInstallDir + File.separator + "java" + File.separator + "jre"
                    + File.separator + "lib" + File.separator + "security.jar");
            // The properties directory is added as a directory entry, not a jar.
            cp.add(state.wsInstallDir + File.separator + "properties");

            connProps.setProperty("unify.nxj.jaslayer.classpath", constructClasspath(cp));
            break;
        default:
            break;
        }

        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO,
                "ControlCenterUtil::createConnectionProperties() - Connection Properties:");
        // Every resulting key is traced with its value in quotes; the null check only matters if a
        // key has no string value.
        for (Iterator iter = connProps.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            String value = connProps.getProperty(key);
            MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, "prop: \"" + key + "\" = "
                    + (value == null ? "<null>" : "\"" + value + "\""));
        }
        // prepareConnectionProps writes the same field, so whichever of the two runs last decides
        // what state.connectionProps holds.
        state.connectionProps = connProps;

        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "ControlCenterUtil::createConnectionProperties()");
        return connProps;
    }

    /**
     * Loads the connection properties of the given control center and rebuilds
     * the classpath with the installer's jar locations.
     * 
     * @param ccName
     */
    public final static Properties prepareConnectionProps(String ccName ) throws IOException {
        // Any IOException from reading the stored file, such as a missing connection.properties,
        // goes straight to the caller before anything is changed.
        Properties propsToLoad =  getConnectionProps(ccName);
        String re3Dir = EwaveInstall.installState.installDirectory;

        ArrayList cp = new ArrayList();

        String unifyLibPrefix = new StringBuffer().append("${").append(UNIFY_HOME_PROP).append("}")
                .append(File.separator).append("lib").append(File.separator).toString();

        String libEntry = new String((new StringBuffer()).append(EwaveInstallState.installRoot)
                .append(File.separator).append("install").append(File.separator).toString());

        // unify.home is replaced with the current install directory, so ${unify.home} entries in
        // the stored file now resolve against this installation.
        propsToLoad.setProperty(UNIFY_HOME_PROP, re3Dir);
        final String cpath = propsToLoad.getProperty("unify.nxj.jaslayer.classpath");
        final String jasClassName = propsToLoad.getProperty("unify.nxj.jaslayer.className");
        // The prefix follows the same isCCManage rule as createConnectionProperties, so rebuilt
        // entries match what a fresh control center would get.
        String ccPrefixDir;
        if (isCCManage()) {
            ccPrefixDir = unifyLibPrefix;
        }
        else {
            ccPrefixDir = libEntry;
        }

        // With no stored classpath the method returns null without rebuilding anything or writing
        // state.connectionProps.
        if (cpath == null)
            return (null);
        // A WebSphere control center is switched to the SOAP connector type, the same as
        // createConnectionProperties always uses.
        if (jasClassName.equals("com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer"))
        {
            propsToLoad.setProperty("unify.nxj.jaslayer.websphere.admin.connector.type", "SOAP");
        }

        // The two library jars are placed first, pointing at this installation, whatever location
        // the stored file had for them.
        cp.add(ccPrefixDir + NXJ_CCI_JAR);
        cp.add(ccPrefixDir + NXJ_JASPROVIDERS_JAR);

        // Splits on the platform path separator, the same character constructClasspath uses to
        // join, so files written by this class split cleanly on the same platform.
        StringTokenizer st = new StringTokenizer(cpath, System.getProperty("path.separator"));
        while (st.hasMoreTokens()) {
            String entry = st.nextToken();
            // Any old entry whose text contains either library jar name is dropped, since fresh
            // copies were added above. On Unix,
            // "/old/install/nxjcci.jar:/wl/server/lib/weblogic.jar" becomes
            // "${unify.home}/lib/nxjcci.jar:${unify.home}/lib/nxjjasProviders.jar:/wl/server/lib/weblogic.jar"
            // when managing.
            if (entry.indexOf(NXJ_JASPROVIDERS_JAR) != -1 || entry.indexOf(NXJ_CCI_JAR) != -1) {
                continue;
            }
            else if ((entry.indexOf(CC_STUBS_JAR) != -1)
                    && jasClassName.equals("com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer")) {
                cp.add(ccPrefixDir + "websphere" + File.separator + CC_STUBS_JAR);
                continue;

            }

            cp.add(entry);

        }

        propsToLoad.setProperty("unify.nxj.jaslayer.classpath", constructClasspath(cp));

        // The rebuilt properties replace state.connectionProps, as createConnectionProperties
        // does.
        EwaveInstall.installState.connectionProps = propsToLoad;
        return propsToLoad;
    }

    /**
     * Constructs a classpath given an arraylist of classpath entries.
     * 
     * @param cp
     *            <code>ArrayList</code> contains the classpath
     * @return <code>String</code>
     */
    public final static String constructClasspath(ArrayList cp) {
        StringBuffer classPathAsString;
        int max = cp.size();
        // The capacity of 32 characters per entry is only a sizing hint; longer entries still fit
        // because the buffer grows.
        classPathAsString = new StringBuffer(max * 32);

        // An empty list gives an empty string. Separators go only between entries: ["a", "b", "c"]
        // becomes "a:b:c" on Unix and "a;b;c" on Windows.
        if (max > 0) {
            classPathAsString.append(cp.get(0));
            for (int i = 1; i < max; i++) {
                classPathAsString.append(File.pathSeparatorChar).append(cp.get(i));
            }
        }
        return classPathAsString.toString();
    }

    /**
     * gets the connection properties of the given CC
     * 
     * @param ccName
     * @throws IOException
     * @return the loaded connection properties
     */
    public final static Properties getConnectionProps(String ccName) throws IOException {
        Properties connProps = new Properties();
        // The file is read from <controlCentersDir>/<ccName>/connection.properties; ccName is used
        // as a path segment as given.
        String ccConnectionPropsFile = EwaveInstall.installState.getControlCentersDir()
                + File.separator + ccName + File.separator + "connection.properties";

        File ccConnProps = new File(ccConnectionPropsFile);

        // A missing file throws FileNotFoundException, which is an IOException. The finally block
        // closes the stream even when load fails.
        FileInputStream fis = new FileInputStream(ccConnProps);
        try {
            connProps.load(fis);
        } finally {
            fis.close();
        }

        return connProps;

    }

    /**
     * Fills the control center map with the control center instances that can
     * be created.
     * 
     * @return <code>ArrayList</code> the names of all control centers
     */
    public static ArrayList prepareCCServerMap() {
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering prepareCCServerMap");
        ArrayList allCCs = new ArrayList();
        // The map is cleared first, so after the call it holds only the control centers that could
        // be created now; getUpgradeCCText treats the rest as inactive.
        EwaveInstall.installState.controlCenterMap.clear();

        File ccTop = new File(EwaveInstall.installState.getControlCentersDir());
        // A missing control centers directory gives an empty list and leaves the map empty.
        if (!ccTop.exists() || !ccTop.isDirectory()) {
            MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving prepareCCServerMap.");
            return allCCs;
        }

        // get all the control centers known to the JASLayerFactory
        allCCs = new ArrayList(Arrays.asList(JASLayerFactory
                .getControlCenterNames(EwaveInstall.installState.UnifyWorkDir)));

        // The names come from JASLayerFactory for UnifyWorkDir, not from listing ccTop, so ccTop
        // only gates whether the lookup happens.
        ControlCenter cc;
        for (Iterator iter = allCCs.iterator(); iter.hasNext();) {
            String name = (String) iter.next();
            // showErrors is false, so a control center that fails is skipped without a dialog; its
            // name still stays in the returned list.
            cc = createControlCenter(name, false);
            if (cc != null) {
                EwaveInstall.installState.controlCenterMap.put(name, cc);
            }

        }

        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving prepareCCServerMap.");
        return allCCs;
    }

    /**
     * Matches any file name that ends with one of the given strings. Nothing adds a dot, so the
     * caller passes it: ".war" accepts "a.war".
     */
    public static class DotExtensionFilter implements FilenameFilter {
        String[] filters = null;

        DotExtensionFilter(String ext) {
            this.filters = new String[] { ext };
        }

        DotExtensionFilter(String[] ext) {
            this.filters = ext;
        }

        /**
         * An empty filter array accepts no names.
         */
        public boolean accept(File dir, String name) {
            for (int i = 0; i < filters.length; i++) {
                if (name.endsWith(filters[i])) {
                    return true;
                }
            }
            return false;
        }
    }

    public static boolean isAppServerCertified(String jasImplId, VendorVersionInfo vendorInfo,
            String serverString) {
        boolean isCertified = false;
        VendorVersionUtil versionUtil;

        try {
            versionUtil = VendorVersionUtil.getVendorVersionUtil();
            EwaveInstall.logit("implID = " + jasImplId);
            EwaveInstall.logit("vendorInfo = " + vendorInfo);
            // The answer comes from VendorVersionUtil's certification check for this
            // implementation id and vendor information.
            isCertified = versionUtil.isCertified(jasImplId, vendorInfo);

        }
        catch (IOException e) {
            // If the check cannot be run, the user sees an error and the server counts as not
            // certified.
            NoticeBox.displayException(EwaveInstall.ERROR_TITLE, InstallMsg
                    .getMessage("CC_JASLAYER_CERTIFICATION_TEST_FAILED"), e);
            return false;
        }
        return isCertified;

    }

    public static boolean isCCDeployedInSvr(String ccName, File svrDir) {

        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering isCCDeployedInSvr");
        // A missing path also fails isDirectory, so it returns false as well.
        if (svrDir.isDirectory() == false) {
            MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, svrDir
                    + " is not a directory returning false");
            return false;
        }
        Arrays.asList(svrDir.list());
        boolean deployed = true;

        // Each suffix is appended to "Unify" plus the name: for ccName "CC1" the first file
        // checked is UnifyCC1EJB.jar and the last is UnifyCC1.war.
        String servables[] = { "EJB.jar", "EJB.ser", "EJB_jar.state", "_war.state", ".ser", ".war" };

        // All six files must exist; the loop stops at the first one that is missing.
        for (int i = 0; i < servables.length; i++) {
            File tmp = new File(svrDir + File.separator + "Unify" + ccName + servables[i]);
            if (tmp.exists()) {
                MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, tmp.getPath()
                        + " exists, continuing");
            }
            else {
                MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, tmp.getPath()
                        + " does not exist, returing false");
                deployed = false;
                break;
            }
        }
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
                "Leaving isCCDeployedInSvr. return value is = " + deployed);
        return deployed;

    }

    /**
     * A Valid server direcotry will have a file with the same name as dir name
     * + ".properties"
     * 
     * @param svrDir
     * @return
     */
    public static boolean isValidServer(File svrDir) {
        // A server directory is valid only if it contains a regular file named after itself, such
        // as server1/server1.properties.
        if (svrDir.exists() == false || svrDir.isDirectory() == false)
            return false;
        String svrProps = svrDir.getName() + ".properties";
        File fl = new File(svrDir, svrProps);
        if (fl.exists() == false || fl.isDirectory() == true)

            return false;
        return true;
    }

    /**
     * This method creates an instance of the controlCenterObject on the
     * selected application server
     * 
     * @return the control center object that is instanciated.
     * 
     */
    public static ControlCenter createControlCenter() {
        // A null name makes the two-argument form build fresh properties from the install state,
        // and showErrors is true.
        return createControlCenter(null, true);
    }

    /**
     * This method creates an instance of the controlCenterobject on the
     * selected application server and show errors depending on the boolean
     * passed for showErrors
     * 
     * @return the control center object that is instanciated.
     * 
     */
    public static ControlCenter createControlCenter(String ccName, boolean showErrors) {
        JASLayer jl = null;

        EwaveInstallState state = EwaveInstall.installState;

        Properties connProps;
        // An existing name reloads and rebuilds its stored properties. A load failure always shows
        // a dialog and returns null, even when showErrors is false.
        if (ccName != null) {
            try {
                connProps = ControlCenterUtil.prepareConnectionProps(ccName);
            }
            catch (IOException e1) {
                EwaveInstall.logit("", e1);
                NoticeBox.displayException(EwaveInstall.ERROR_TITLE, InstallMsg
                        .getMessage("CC_PROPS_LOAD_FAILED"), e1);
                return null;

            }
        }
        else {
            connProps = ControlCenterUtil.createConnectionProperties();

        }

        ControlCenter cc = null;

        // In the standard edition any class other than the JBoss layer returns null at once, with
        // no message.
        String className = connProps.getProperty("unify.nxj.jaslayer.className");
        // the standard edition only supports JBoss
        if (EwaveInstall.installState.isStdEdition
                && !(className.equals("com.torrovo.nxj.jaslayer.jboss.JBossJASLayer"))) {
            return null;
        }
        // The server string is used only in log and error text.
        Integer code = (Integer) EwaveInstall.classNameToServerCodeMap.get(className);
        String serverString = (String) EwaveInstall.serverCodeToServerStringMap.get(code);

        try {
            // The JBoss layer without pingJBoss takes the sans-JAS path, which needs no running
            // application server and no credential check.
            if (className.equals("com.torrovo.nxj.jaslayer.jboss.JBossJASLayer") && useSansJAS()) {
                // JBoss without a running application server
                SansJASLayer sjl = getSansJASLayerInstance();

                // The expanded copy is used only to read real paths; the unexpanded connProps is
                // what the ControlCenter receives.
                Properties newConnProps = PropertyHelper.doPropertyExpansion(connProps);
                String jbossDir = newConnProps.getProperty("unify.nxj.jaslayer.jboss.server.dir");
                if (jbossDir == null) {
                    // Without a server directory there is no server name to derive, so no control
                    // center is built.
                    return null;
                }
                String unifyHome = newConnProps.getProperty(UNIFY_HOME_PROP);
                String jbossHome = newConnProps.getProperty(JBOSS_HOME_PROP);
                // The server name is the text after the last slash or backslash, whichever comes
                // later: "/opt/x/jboss/server/default" and "C:\x\server\default" both give
                // "default". With neither separator the index is -1 and the whole string is used.
                int index = jbossDir.lastIndexOf('/');
                int index2 = jbossDir.lastIndexOf('\\');
                if (index2 > index) {
                    index = index2;
                }
                String serverName = jbossDir.substring(index + 1);
                cc = new ControlCenter(ccName, serverName, sjl, connProps);
                // Only this path sets configureJBoss and currentControlCenter; the
                // application-server path below leaves both unchanged.
                state.configureJBoss = true;
                state.currentControlCenter = cc;

            }
            else {

                // The name-less factory call is used for a new control center and the named call
                // for an existing one.
                if (ccName == null)
                    jl = JASLayerFactory.getJASLayer(connProps);
                else
                    jl = JASLayerFactory.getJASLayer(ccName, connProps);

                boolean adminFlag;

                // Layers other than JBoss go through the credential check, which may prompt the
                // user. JBoss only needs a non-empty local server list.
                if (!className.equals("com.torrovo.nxj.jaslayer.jboss.JBossJASLayer")) {

                    adminFlag = isJASAdministrator(jl);

                }
                else {

                    adminFlag = isJASUp(ccName, jl);
                }
                if (adminFlag) {

                    // Both constructors receive the credentials that isJASAdministrator stored; on
                    // the JBoss path these are whatever the state already held.
                    if (ccName == null)
                        cc = new ControlCenter(jl, connProps, state.user, state.passwordChars,
                                state.realm);
                    else
                        cc = new ControlCenter(ccName, jl, connProps, state.user,
                                state.passwordChars, state.realm);

                }
                else {
                    // When the check fails, cc stays null, the failure is logged, and a dialog
                    // appears only when showErrors is true.
                    EwaveInstall.logit("Application server " + serverString + " is not up");
                    if (showErrors) {
                        NoticeBox.displayError(InstallMsg.getMessage(
                                "CC_JASLAYER_INSTANTIATION_FAILED", new Object[] { serverString }));

                    }
                }

            }
        }
        catch (JASLayerException e) {
            // Layer errors and any other Throwable are handled the same way: logged, shown if
            // showErrors is true, and null is returned, because cc is only assigned as the last
            // step of each path.
            EwaveInstall.logit("", e);

            if (showErrors) {
                NoticeBox.displayException(EwaveInstall.ERROR_TITLE, InstallMsg.getMessage(
                        "CC_JASLAYER_INSTANTIATION_FAILED", new Object[] { serverString }), e);
            }
        }
        catch (Throwable t) {
            EwaveInstall.logit("", t);

            if (showErrors) {
                NoticeBox.displayException(EwaveInstall.ERROR_TITLE, InstallMsg.getMessage(
                        "CC_JASLAYER_INSTANTIATION_FAILED", new Object[] { serverString }), t);
            }

        }

        return cc;
    }

    public static boolean isJASUp(String ccName, JASLayer jl) throws JASLayerException {

        boolean isJASUp = false;
        EwaveInstall.logit("isJASUp called for the ccName = " + ccName);
        // Up means the layer reports at least one local server; ccName is used only for the log
        // line. A JASLayerException from the layer goes to the caller.
        ArrayList localServers = new ArrayList(Arrays.asList(jl.getLocalServerList()));

        if (localServers.isEmpty()) {
            isJASUp = false;
        }
        else
            isJASUp = true;

        return isJASUp;

    }

    /**
     * This method checks if a user that the control center was connected to has
     * admin capabilities. If the user does not have admin capabilities with the
     * app server then this method will prompt the user to give a password that
     * is a valid admin user.
     * 
     * @param jl
     *            jaslayer used to test if the user has permission to manage on
     *            the selected application server.
     * @return boolean depending on if the user has permissions to manage the
     *         application server.
     * @exception JASLayerException
     *                Unrecoverable JASLayer Error
     * 
     */

    public static boolean isJASAdministrator(JASLayer jl) throws JASLayerException {
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
                "ControlCenterUtil::isJASAdministrator()");
        // The fallback realm used when no credentials have been stored yet.
        String defaultRealm = "ServerRealm"; // default value for realm

        boolean adminFlag;

        EwaveInstallState state = EwaveInstall.installState;

        boolean realmRequired = jl.loginRequiresRealm();
        String userName = jl.getDefaultUsername();
        char[] password = jl.getDefaultPassword();
        String realmName = defaultRealm;
        String jlInfo = jl.getJASInfo();
        String vendorImplId = jl.getJASLayerImplementationID();

        // Credentials accepted by an earlier call take precedence over the layer defaults, so
        // later control centers in the same run reuse them without prompting.
        if (state.appServerGotCredentials == true) {
            userName = state.user;
            password = state.passwordChars;
            realmName = state.realm;
        }

        // A String copy is kept for emptiness checks and to prefill the login prompt.
        String passWord = new String(password);

        // In silent mode no credentials are set before the first check, so that check uses
        // whatever the layer already has.
        if (!EwaveInstall.silentMode) {
            jl.setCredentials(userName, password, realmName); // set the
            // credentials just once to check
        }

        // check if the JAS user has admin capabilities
        if (state.appServer == EwaveInstall.JBOSS_APPSERVER_CHOICE
                || state.appServer == EwaveInstall.WEBSPHERE_APPSERVER_CHOICE
                || vendorImplId.equals("WebSphere")) {
            // For the JBoss and WebSphere choices, or a WebSphere implementation id, the layer is
            // asked directly even with empty credentials. Other servers count an empty user name
            // or password as not an administrator without asking the layer.
            adminFlag = jl.canCallerManageDeployments();

        }
        else // other app servers need a user name and password
        {
            if (("".equals(userName) || "".equals(passWord))) {
                adminFlag = false;
            }
            else
                adminFlag = jl.canCallerManageDeployments();
        }
        // Loops until the caller can manage deployments. Silent mode and a cancelled dialog return
        // false; text mode keeps asking, and a failure while reading input is logged and the loop
        // repeats.
        while (!adminFlag) {
            if (EwaveInstall.silentMode) {
                return false;
            }
            else if (!EwaveInstall.textMode) {
                // The dialog is prefilled with the last user name, password and realm, and shows a
                // realm field only when the layer needs one.
                LoginDialog loginDBox = new LoginDialog(jlInfo, userName, passWord, realmName,
                        realmRequired);
                if (loginDBox.isCanceled) {
                    return false;
                }
                password = loginDBox.passwordField.getPassword();
                passWord = new String(password);
                userName = loginDBox.userTextField.getText();
                realmName = loginDBox.realmField.getText();
            }
            else {
                try {
                    CommandBuffer cmdBuf = state.cmdBuffer;

                    StringBuffer msg = new StringBuffer();
                    msg.append(InstallMsg.getMessage("CC_ENTER_CRENDENTIALS"));
                    msg.append(" ");
                    msg.append(jlInfo);
                    cmdBuf.write(msg.toString());

                    // readMsg offers the previous user name as a default; the realm is asked for
                    // only when the layer needs one.
                    userName = cmdBuf.readMsg("TEXT_LOGIN_LABEL_USER", userName);
                    PasswordField passwordBox = new PasswordField();
                    passWord = passwordBox.getPassword(InstallMsg
                            .getMessage("TEXT_LOGIN_LABEL_PASSWORD"));


                    password = passWord.toCharArray();
                    if (realmRequired) {
                        realmName = cmdBuf.readMsg("TEXT_LOGIN_LABEL_REALM", realmName);

                    }
                }
                catch (Exception e) {
                    EwaveInstall.logit("", e);
                    continue;
                }
            }

            // Empty input is never sent to the layer; the loop simply asks again.
            if (!"".equals(userName) && !"".equals(passWord)) {
                jl.setCredentials(userName, password, realmName);
                adminFlag = jl.canCallerManageDeployments();
            }

        }

        // the user has entered valid credentials for the app server
        state.user = userName;
        // These lines run only after adminFlag is true, so the stored credentials are ones that
        // passed, including layer defaults that passed on the first try. The char array is stored
        // as the same array.
        state.passwordChars = password;
        state.realm = realmName;
        state.appServerGotCredentials = true;

        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "ControlCenterUtil::isJASAdministrator()");

        // Every return through this line returns true; all false results return from inside the
        // loop.
        return (adminFlag);
    }

    public static boolean isCCManage() {
        return (EwaveInstall.installState.ccManagement);
    }

    // /////////////////////////////////////////////////////////////////////////
    // checks whether the management node and runtime node are
    // same.
    public static boolean useSansJAS() {
        // pingJBoss selects the path that contacts a running JBoss server; without it,
        // createControlCenter uses the SansJASLayer.
        if (EwaveInstall.installState.pingJBoss) {
            return false;
        }
        return true;
    }

    // /////////////////////////////////////////////////////////////////////////
    // Checks if our data directories structure is formatted in the expected
    // manner.
    public static boolean isValidCCData(File ccDir) {
        // Valid only if every name in topDataDirs exists under ccDir, as a file or a directory;
        // the first missing name ends the check.
        boolean isValid = true;

        for (int i = 0; i < topDataDirs.length; i++) {
            File dir = new File(ccDir, topDataDirs[i]);
            if (!dir.exists()) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    // /////////////////////////////////////////////////////////////////////////
    // Return a control center name that is not in use yet.
    public static String getAvailableCCName() {
        // Candidates are tried in order: ControlCenter, ControlCenter1, ControlCenter2, and so on.
        String ccName = "ControlCenter";

        File ccTop = new File(EwaveInstall.installState.getControlCentersDir());
        File ccDir = new File(ccTop, ccName);
        int i = 1;

        // Attempt to come up with a valid control center name
        while (ccDir.exists()) {
            // Check for connection.properties or for valid network data dir
            if (new File(ccDir, "connection.properties").exists()
                    || (EwaveInstall.installState.standardSetup == true && !isValidCCData(ccDir))) {
                // An existing directory counts as taken if it has connection.properties, or, in a
                // standard setup, lacks the required data directories. Example: ControlCenter
                // holds connection.properties and ControlCenter1 does not exist, so the result is
                // ControlCenter1. An existing directory that fails both tests is returned for
                // reuse.
                ccName = "ControlCenter" + i++;
                ccDir = new File(ccTop, ccName);
            }
            else {
                break;
            }
        }
        return ccName;
    }

    public static void writeCCFile(String ccName, String ccURL) throws IOException,
            FileNotFoundException {
        // Does nothing unless running on Windows and not doing an internal deploy.
        if (EwaveInstall.installState.isWindows && !EwaveInstall.internalDeploy) {
            String menuDir = getCCProgramGroupLocation();
            File menuDirF = new File(menuDir);
            // mkdir creates only the last directory, so the program group directory above it must
            // already exist.
            if (!menuDirF.exists())
                menuDirF.mkdir();

            File ccFile = new File(menuDir + File.separator + ccName + ".url");

            EwaveInstall.logit("Creating the ccFile = " + ccFile.getAbsolutePath());

            // Any earlier shortcut with the same name is deleted and created again, not appended
            // to.
            if (ccFile.exists()) {
                ccFile.delete();

            }

            ccFile.createNewFile();
            FileOutputStream fileOut = null;
            fileOut = new FileOutputStream(ccFile);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fileOut));

            // write out the data
            StringBuffer sb = new StringBuffer();

            // Writes an InternetShortcut file; the URL gets a trailing slash, so a ccURL of X is
            // written as "URL=X/".
            sb.append("[InternetShortcut]\n");
            sb.append("URL=");
            sb.append(ccURL);
            sb.append("/");
            sb.append("\n");
            sb.append("Hotkey=0\n");
            sb.append("IconIndex=\n");
            sb.append("WorkingDirectory=\n");
            sb.append("ShowCommand=1\n");

            try {
                writer.write(sb.toString());
            } finally {
                // The writer is closed in finally, which also closes the FileOutputStream under
                // it.
                writer.close();
            }

        }
    }

    public static void removeCCFile(String ccName) {
        // On other systems nothing is removed, which matches writeCCFile creating no file there.
        if (!EwaveInstall.installState.isWindows)
            return;
        String menuDir = getCCProgramGroupLocation();
        File ccFile = new File(menuDir + File.separator + ccName + ".url");
        ccFile.delete();
    }

    // show the location of ccprogram group
    private static String getCCProgramGroupLocation() {

        // The control center folder, whose name comes from the CCS_MENU_TITLE message, sits inside
        // the program group folder.
        final String menuDir = getProgramGroupLocation() + File.separator
                + InstallMsg.getMessage("CCS_MENU_TITLE");
        EwaveInstall.logit("CCmenuDir: " + menuDir);
        return (menuDir);
    }

    // show the location of program groups
    public static String getProgramGroupLocation() {

        // The base comes from the unify.menudir system property and is not checked here.
        final String runDir = System.getProperty("unify.menudir");
        final String menuDir = runDir + File.separator + "Unify NXJ";
        EwaveInstall.logit("menuDir: " + menuDir);
        return (menuDir);

    }

    // parses the string and returns a positive int, -1 otherwise
    public static int parseString(String numStr) {

        try {
            int value;
            // Returns the parsed value only when it is positive: "42" gives 42, while "0", "-5",
            // "abc" or null all give -1.
            if ((value = Integer.parseInt(numStr)) <= 0)
                return (-1);
            else
                return (value);

        }
        catch (Throwable ex) {

        }

        return (-1);
    }

    public static boolean isInteger(String numStr) {

        // Despite its name, this is true only for positive integers: "7" is true, while "0", "-3"
        // and "x" are false.
        try {
            if (Integer.parseInt(numStr) <= 0)
                return (false);
            else
                return (true);

        }
        catch (Throwable ex) {

        }

        return (false);
    }

    public static String getCCDeployedAS(String ccName, Properties connProps) {
        String ccDeployedAS = "";

        // With null properties the result is the empty string; otherwise the class name is mapped
        // to a server code and the code to a display string. ccName is not used.
        if (connProps != null) {

            String jasClassName = connProps.getProperty("unify.nxj.jaslayer.className");

            Integer code = (Integer) EwaveInstall.classNameToServerCodeMap.get(jasClassName);
            ccDeployedAS = (String) EwaveInstall.serverCodeToServerStringMap.get(code);
        }
        return (ccDeployedAS);
    }

    public static String getCCDeployedAS(String ccName) throws IOException {

        // Any IOException from reading the control center's file goes to the caller;
        // validateCCName and getUpgradeCCText each handle it their own way.
        Properties connProps = ControlCenterUtil.getConnectionProps(ccName);

        return (getCCDeployedAS(ccName, connProps));

    }

    static String getUpgradeCCText() {
        // Once a non-empty text has been built it is returned from cache, so later changes to
        // controlCenterMap are not reflected. If every section is empty, the field stays empty and
        // is rebuilt on the next call.
        if (upgradeCCText.length() != 0)
            return (upgradeCCText);
        StringBuffer upgrade = new StringBuffer();
        StringBuffer notUpgrading = new StringBuffer();
        StringBuffer notCertified = new StringBuffer();
        upgrade.append(InstallMsg.getMessage("CC_UPGRADE_TEXT"));
        upgrade.append("\n\n");
        notCertified.append(InstallMsg.getMessage("CC_NOT_CERTIFIED_TEXT"));
        notCertified.append("\n\n");
        notUpgrading.append(InstallMsg.getMessage("CC_NOT_ACTIVE_TEXT"));
        notUpgrading.append("\n\n");
        // iterate over all control centers and get its summary

        HashMap controlCenterMap = EwaveInstall.installState.controlCenterMap;
        // Names come from the factory, while activity is judged by controlCenterMap, which
        // prepareCCServerMap must have filled; any name missing from the map counts as inactive.
        ArrayList allCCs = new ArrayList(Arrays.asList(JASLayerFactory
                .getControlCenterNames(EwaveInstall.installState.UnifyWorkDir)));

        boolean isAnyCC = false;// atleast one cc is upgraded
        boolean isCCNotCert = false;// atleast one cc isnot certificated.
        boolean isCCInactive = false;// atleast one cc is not active.
        ControlCenter currentCC;

        String ccName;
        for (Iterator iter = allCCs.iterator(); iter.hasNext();) {
            ccName = (String) iter.next();
            if (controlCenterMap.containsKey(ccName)) {
                currentCC = (ControlCenter) controlCenterMap.get(ccName);
                // Certified control centers go to the upgrade section and the rest to the
                // not-certified section, each through its summary text.
                if (currentCC.isCertified()) {
                    upgrade.append(currentCC.getSummaryText(true));
                    isAnyCC = true;

                }
                else {
                    notCertified.append(currentCC.getSummaryText(true));
                    isCCNotCert = true;
                }
            }
            // CC is not active.
            else {

                // "Unknown" is kept when the control center's properties cannot be read.
                String appServer = "Unknown";
                try {
                    appServer = ControlCenterUtil.getCCDeployedAS(ccName);

                }
                catch (IOException e) {

                }
                // Each inactive line is six spaces, the name, the ON_SERVER message and the quoted
                // server string, then a newline.
                notUpgrading.append("      ");
                notUpgrading.append(ccName);
                notUpgrading.append(" ");
                notUpgrading.append(InstallMsg.getMessage("ON_SERVER"));
                notUpgrading.append(" \"");
                notUpgrading.append(appServer);
                notUpgrading.append("\"");
                notUpgrading.append("\n");
                isCCInactive = true;

            }

        }

        // The upgrade section is used only when at least one certified control center exists;
        // otherwise the text starts from the cached empty string.
        if (isAnyCC == true)
            upgradeCCText = upgrade.toString();

        if (isCCNotCert == true) {
            // at least one control center is not certified with the current JAS
            upgradeCCText = upgradeCCText + "\n\n";
            upgradeCCText = upgradeCCText + InstallMsg.getMessage("CC_NOT_UPGRADING_TEXT");
            upgradeCCText = upgradeCCText + " " + notCertified.toString();
        }
        if (isCCInactive == true) {

            upgradeCCText = upgradeCCText + "\n\n";
            // The not-upgrading heading appears once: if the not-certified section already added
            // it, the inactive list follows with no second heading. Example: one certified and one
            // inactive gives the upgrade section, "\n\n", the heading, a space, then the inactive
            // list.
            if (isCCNotCert == false) {
                upgradeCCText = upgradeCCText + InstallMsg.getMessage("CC_NOT_UPGRADING_TEXT");
            }
            upgradeCCText = upgradeCCText + " " + notUpgrading.toString(); // one or more
            // control centers are not up
        }

        return upgradeCCText;
    }

    public static SansJASLayer getSansJASLayerInstance() throws JASLayerException {

        Properties connProps = new Properties();
        String libEntry = new String((new StringBuffer()).append(EwaveInstallState.installRoot)
                .append(File.separator).append("install").append(File.separator).toString());
        ArrayList cp = new ArrayList();
        // The layer class is fixed, and the classpath holds only the two library jars.
        connProps.setProperty("unify.nxj.jaslayer.className",
                "com.torrovo.nxj.jaslayer.jboss.JBossSansJASLayer");

        // In management mode the jars come from installDirectory/lib as an absolute path, not the
        // ${unify.home} placeholder used elsewhere.
        if (isCCManage()) {
            libEntry = new StringBuffer().append(EwaveInstall.installState.installDirectory)
                    .append(File.separator).append("lib").append(File.separator).toString();
        }

        cp.add(libEntry + ControlCenterUtil.NXJ_CCI_JAR);
        cp.add(libEntry + ControlCenterUtil.NXJ_JASPROVIDERS_JAR);

        connProps.setProperty("unify.nxj.jaslayer.classpath", ControlCenterUtil
                .constructClasspath(cp));
        return JASLayerFactory.getSansJASLayer(connProps);

    }

    static boolean validateCCName(String ccName) {
        // The checks run in order and the first failure shows a dialog and returns false:
        // whitespace, path separators, an existing deployment, directory case and contents, then
        // validation by the current control center.
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering validateCCName");

        // Only a space or a tab is rejected here; other whitespace passes.
        if (ccName.indexOf(' ') != -1 || ccName.indexOf('\t') != -1) {

            NoticeBox
                    .display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"), InstallMsg
                            .getMessage("CC_SPACE"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
            return false;

        }

        // Check for a invalid control center name ...
        if (ccName.indexOf('\\') != -1 || ccName.indexOf('/') != -1) {

            NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"), InstallMsg
                    .getMessage("INVALID_CC_NAME"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
            return false;

        }

        // check to see if the corresponding CC is deployed on APP server
        String storedCCDeployment[] = JASLayerFactory.getControlCenterNames(EwaveInstall.installState.UnifyWorkDir);
        // Only an exact match with a known name is checked. An unreadable properties file rejects
        // the name, and a deployment found for it rejects the name as already deployed.
        for (int i = 0; i < storedCCDeployment.length; i++) {
            if (storedCCDeployment[i].equals(ccName)) {
                String ccDeployedAt = null;
                try {
                    ccDeployedAt = ControlCenterUtil.getCCDeployedAS(ccName);

                }
                catch (IOException e) {
                    EwaveInstall.logit("", e);
                    NoticeBox
                            .display(
                                    EwaveInstall.currentFrame,
                                    InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"),
                                    InstallMsg.getMessage("CC_PROPS_LOAD_FAILED"),
                                    JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
                    return false;

                }

                if (ccDeployedAt != null) {
                    NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"),
                            InstallMsg.getMessage("CC_ALREADY_DEPLOYED", new Object[] { "\""
                                    + ccName + "\"", ccDeployedAt }), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
                    return false;

                }
                // Names are matched one at a time, so the loop stops at the first match.
                break;

            }
        }

        // This rebuilds the control centers directory from UnifyWorkDir directly rather than
        // through getControlCentersDir.
        File file = new File(EwaveInstall.installState.UnifyWorkDir, "controlCenters");

        File ccDir = new File(file, ccName);

        if (ccDir.exists()) {
            // On Windows exists() ignores case but the list comparison does not, so a request for
            // "CC" while "cc" is on disk is caught here.
            if ((EwaveInstall.installState.isWindows || EwaveInstall.installState.isWin2K)
                    && !Arrays.asList(file.list()).contains(ccName)) {
                // the directory exists with a different case
                NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"),
                        InstallMsg.getMessage("CC_CASE_SENSITIVE_DIR_EXIST"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
                return false;

            }
            // a non-empty directory needs confirmation before it is used
            if (!isDirectoryEmpty(ccDir)) {

                // A non-empty directory needs a Yes from the user: one message when it holds the
                // required data directories and another when it does not. An empty directory
                // passes with no prompt.
                if (isValidCCData(ccDir)) {
                    String messageText = null;
                    if (EwaveInstall.textMode)
                        messageText = InstallMsg.getMessage("TEXT_CC_DIRECTORY_EXISTS",
                                new Object[] { "\"" + ccDir + "\"" });
                    else
                        messageText = InstallMsg.getMessage("CC_DIRECTORY_EXISTS", new Object[] {
                                "\"" + ccDir + "\"" });

                    boolean ok = (JOptionPane.YES_OPTION == NoticeBox.display(EwaveInstall.currentFrame, InstallMsg
                            .getMessage("NOTICE_BOX_INFO_TITLE"), messageText,
                            JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, null, null));
                    if (!ok) {
                        return false;
                    }
                }
                else {
                    boolean ok = (JOptionPane.YES_OPTION == NoticeBox.display(EwaveInstall.currentFrame, InstallMsg
                            .getMessage("NOTICE_BOX_INFO_TITLE"), InstallMsg
                            .getMessage("CC_INVALID_DIRECTORY"),
                            JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, null, null));
                    if (!ok) {
                        return false;
                    }
                }
            }
            // Only a name whose directory already exists is checked with currentControlCenter,
            // which must therefore be set. The two specific exceptions each have their own message
            // and must be caught before the general JASLayerException they extend.
            try {
                EwaveInstall.installState.currentControlCenter
                        .validateSuggestedCCName(ccName);
            }
            catch (JASLayerAdminDomainException e) {
                NoticeBox
                        .display(
                                EwaveInstall.currentFrame,
                                InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"),
                                InstallMsg.getMessage("CC_ADMIN_DOMAIN_NOT_RUNNING"),
                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
                return false;

            }
            catch (JASLayerNameSpaceCollisionException e) {
                NoticeBox
                        .display(
                                EwaveInstall.currentFrame,
                                InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"),
                                InstallMsg.getMessage("CC_NAME_COLLISION"),
                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
                return false;
            }
            catch (JASLayerException e) {
                EwaveInstall.logit("", e);
                NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"),
                        e.getMessage(), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
                return false;
            }

        }

        // A name with no existing directory passes without the control center validation above.
        return true;
    }

    static boolean isDirectoryEmpty(File ccDir) {
        // A missing directory counts as empty, and so does a null result from list, such as when
        // the path is not a directory.
        if (ccDir.exists()) {
            String fileList[] = ccDir.list();
            if (fileList != null && fileList.length > 0)
                return false;
        }
        return true;

    }

}
