// Stand-in for the implementations of the NXJ application-server layer (nxjjasProviders.jar:
// JBossJASLayer, JBossSansJASLayer, WL7JASLayer, WebSphereJASLayer, OracleJASLayer), which can't be
// had here. The application servers are host programs; a stand-in server is a folder on disk, and it
// runs when its port answers. Layout:
//
// JBoss: <unify.home>/jboss/server/<name>/ is server <name>, from connection property
//   unify.nxj.jaslayer.jboss.server.dir (its parent folder holds the servers) or, for the sans layer,
//   system property unify.home. <name>/<name>.properties holds its ports (jboss.service.*.port); while
//   it is missing the server has the ports the JBoss distribution sets. Server "default" is always
//   there. Data sources are the <jndi-name>s of <name>/deploy/*-ds.xml. A server runs when its
//   jboss.service.webserver.http.port answers on 127.0.0.1. <unify.home>/jboss/jasserver.properties
//   may give its version= (else JBOSS_VERSION).
// WebLogic, WebSphere, Oracle: the server home is the folder of connection property
//   unify.nxj.jaslayer.weblogic.domain.dir, unify.nxj.jaslayer.websphere.profile.dir (else
//   ...websphere.appserver.home) or unify.nxj.jaslayer.oracle.install.dir. A user or test makes it a
//   stand-in server by writing <home>/jasserver.properties:
//     version=8.1.0                  the vendor version (x.y.z), required
//     servers=myserver,other         the servers that can take a control center, required
//     admin.user=weblogic            the admin credentials; without admin.user anyone may deploy
//     admin.password=secret
//     boot.user=weblogic             optional: credentials used without asking (like WebLogic's
//     boot.password=secret             boot.properties); needed for silent deploys
//     admin.port=23791               Oracle only: its admin port (the others' come from the
//                                      connection properties ...admin.port / ...admin.soap.port)
//     http.port=7001                 optional: the servers' web port, default the admin port
//     datasources=jdbc/a,jdbc/b      optional: the data sources the servers know
//     websphere.default.virtual.host=default_host        WebSphere: its virtual hosts
//     websphere.virtual.host.list=default_host;admin_host
//   The admin server runs when the admin port answers on the admin host the connection properties
//   name (unify.nxj.jaslayer.<weblogic|websphere|oracle>.admin.host). Applications go to
//   <home>/deploy/<server>/.
// A deployed control center <cc> is the file Unify<cc>.properties in the server's deploy folder
// (naming the unify.work it came from) and the record <unify.work>/controlCenters/<cc>/jasdeploy.properties
// (naming the server), which getControlCenterNames lists. Its packages are the folders of
// <unify.work>/controlCenters/<cc>/packages/.
package com.torrovo.nxj.jaslayer;

import com.torrovo.util.PropertyHelper;
import com.torrovo.util.VendorVersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The one implementation of the stand-in layers; the named layers give its implementation ID. */
public abstract class StandInJASLayer implements JASLayer, SansJASLayer {

    static final String CC_RECORD = "jasdeploy.properties";

    static final String SERVER_FILE = "jasserver.properties";

    /** The JBoss version when <unify.home>/jboss/jasserver.properties names none. */
    static final String JBOSS_VERSION = "4.0.5";

    private static final String HTTP_PORT = "jboss.service.webserver.http.port";

    private static final String NAMING_PORT = "jboss.service.naming.port";

    // The ports of a JBoss server as the JBoss distribution sets them
    private static final String[][] JBOSS_PORTS = { { NAMING_PORT, "1099" }, { HTTP_PORT, "8080" },
            { "jboss.service.webserver.https.port", "8443" }, { "jboss.service.webserver.ajp.port", "8009" },
            { "jboss.service.uil2.invocation.port", "8093" }, { "jboss.service.webservice.port", "8083" },
            { "jboss.service.jrmp.invoker.port", "4444" } };

    private static final Pattern JNDI_NAME = Pattern.compile("<jndi-name>([^<]*)</jndi-name>");

    private final String id;

    private final String vendor; // "jboss", "weblogic", "websphere" or "oracle"

    private final boolean jboss;

    private Properties props; // the connection properties

    private Properties settings = new Properties(); // the server home's SERVER_FILE

    private String unifyWork = System.getProperty("unify.work");

    private String ccName; // the bound or last deployed control center

    private String ccServer; // its server

    private String user;

    private char[] password;

    protected StandInJASLayer(String id) {
        this.id = id;
        this.vendor = id.toLowerCase();
        this.jboss = vendor.equals("jboss");
    }

    void init(Properties connectionProps, String name) throws JASLayerException {
        props = PropertyHelper.doPropertyExpansion(connectionProps);
        File file = new File(home(), SERVER_FILE);
        if (file.isFile()) {
            settings = load(file);
        }
        else if (!jboss) {
            throw new JASLayerException(home() + " is not a " + id + " server: it holds no " + SERVER_FILE);
        }
        if (!jboss && !adminAnswers()) {
            throw new JASLayerException(adminDownMessage());
        }
        if (name != null) {
            ccServer = load(ccRecord(name)).getProperty("server");
            ccName = name;
        }
    }

    // ---- JASLayer

    public String getJASLayerImplementationID() {
        return id;
    }

    public VendorVersionInfo getVendorVersionInfo() throws JASLayerException {
        String version = settings.getProperty("version", jboss ? JBOSS_VERSION : null);
        if (version == null) {
            throw new JASLayerException(new File(home(), SERVER_FILE) + " names no version");
        }
        return new VendorVersionInfo(version);
    }

    public String getJASInfo() {
        if (jboss) {
            return id + " " + jbossRoot();
        }
        return id + " " + adminHost() + ":" + adminPort() + " (" + home() + ")";
    }

    public boolean loginRequiresRealm() {
        return false;
    }

    public String getDefaultUsername() {
        return settings.getProperty("boot.user", "");
    }

    public char[] getDefaultPassword() {
        return settings.getProperty("boot.password", "").toCharArray();
    }

    public void setCredentials(String user, char[] password, String realm) {
        this.user = user;
        this.password = password;
    }

    public boolean canCallerManageDeployments() {
        String adminUser = settings.getProperty("admin.user");
        if (adminUser == null) {
            return true;
        }
        String u = (user != null) ? user : getDefaultUsername();
        char[] p = (password != null) ? password : getDefaultPassword();
        return adminUser.equals(u) && settings.getProperty("admin.password", "").equals(new String(p));
    }

    public boolean supportsManagementCredentials() {
        return settings.getProperty("admin.user") != null;
    }

    public String[] getControlCenterAvailServerList() {
        if (!jboss) {
            return split(settings.getProperty("servers", ""), ",");
        }
        TreeSet names = new TreeSet();
        names.add("default");
        File[] dirs = jbossRoot().listFiles();
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            if (new File(dirs[i], dirs[i].getName() + ".properties").isFile()) {
                names.add(dirs[i].getName());
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    public String[] getLocalServerList() throws JASLayerException {
        ArrayList running = new ArrayList();
        String[] servers = getControlCenterAvailServerList();
        for (int i = 0; i < servers.length; i++) {
            if (isServerRunning(servers[i])) {
                running.add(servers[i]);
            }
        }
        return (String[]) running.toArray(new String[running.size()]);
    }

    public boolean isServerRunning(String server) throws JASLayerException {
        return answers(jboss ? "127.0.0.1" : adminHost(), httpPort(server));
    }

    public Properties getServerProperties(String server) throws JASLayerException {
        Properties p = new Properties();
        if (!jboss) {
            // the server home's settings, without the credentials
            for (Iterator i = settings.keySet().iterator(); i.hasNext();) {
                String key = (String) i.next();
                if (!key.startsWith("admin.") && !key.startsWith("boot.")) {
                    p.setProperty(key, settings.getProperty(key));
                }
            }
            return p;
        }
        File file = jbossServerFile(server);
        if (file.isFile()) {
            return load(file);
        }
        for (int i = 0; i < JBOSS_PORTS.length; i++) {
            p.setProperty(JBOSS_PORTS[i][0], JBOSS_PORTS[i][1]);
        }
        return p;
    }

    public String[] getDataSourceNames() throws JASLayerException {
        return jboss ? getDataSourceNames(currentServer()) : split(settings.getProperty("datasources", ""), ",");
    }

    public String getControlCenterServer() {
        return ccServer;
    }

    public String getWebServerURL() throws JASLayerException {
        return getWebServerURL(currentServer());
    }

    public String getControlCenterJndiProviderUrl(String server) throws JASLayerException {
        if (jboss) {
            return "localhost:" + getServerProperties(server).getProperty(NAMING_PORT);
        }
        if (vendor.equals("weblogic")) {
            return "t3://" + adminHost() + ":" + adminPort();
        }
        if (vendor.equals("websphere")) {
            return "iiop://" + adminHost() + ":" + prop("unify.nxj.jaslayer.websphere.admin.rmi.port");
        }
        return "ormi://" + adminHost() + ":" + adminPort();
    }

    public void validateProposedControlCenterName(String ccName, String server)
            throws JASLayerNameSpaceCollisionException, JASLayerAdminDomainException, JASLayerException {
        if (!jboss && !adminAnswers()) {
            throw new JASLayerAdminDomainException(adminDownMessage());
        }
        String[] servers = (server != null) ? new String[] { server } : getControlCenterAvailServerList();
        for (int i = 0; i < servers.length; i++) {
            checkNameFree(ccName, servers[i]);
        }
    }

    public void deployControlCenter(String ccName, String unifyHome, String unifyWork, String server,
            Set components, String soaHostname, int securityProvider, String jdbcProviderDS)
            throws JASLayerException {
        this.unifyWork = unifyWork;
        checkManager();
        deployControlCenter(ccName, server, components, soaHostname, securityProvider, jdbcProviderDS);
    }

    public void removeControlCenter() throws JASLayerException {
        if (ccName == null) {
            throw new JASLayerException("No control center to remove");
        }
        checkManager();
        removeControlCenter(ccName);
    }

    public String[] getPackagesDependentOnCCDirectory() throws JASLayerException {
        ArrayList names = new ArrayList();
        File[] dirs = packagesDir().listFiles();
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            if (dirs[i].isDirectory()) {
                names.add(dirs[i].getName());
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    public void removePackage(String packageName, boolean removeFiles) throws JASLayerException {
        File dir = new File(packagesDir(), packageName);
        if (removeFiles && !deleteTree(dir)) {
            throw new JASLayerException("Can't delete " + dir);
        }
    }

    // ---- SansJASLayer (JBoss)

    public void setServerProperties(String server, Properties properties)
            throws JASLayerRestartException, JASLayerException {
        boolean running = isServerRunning(server);
        Properties p = getServerProperties(server);
        if (properties != null) {
            p.putAll(properties);
        }
        store(jbossServerFile(server), p);
        if (running) {
            throw new JASLayerRestartException("The JBoss server \"" + server
                    + "\" is running; it takes the new ports when it is restarted");
        }
    }

    public String getWebServerURL(String server) throws JASLayerException {
        return "http://" + (jboss ? "localhost" : adminHost()) + ":" + httpPort(server);
    }

    public String getJNDIProviderURL(String server) throws JASLayerException {
        return getControlCenterJndiProviderUrl(server);
    }

    public String[] getDataSourceNames(String server) throws JASLayerException {
        if (!jboss) {
            return getDataSourceNames();
        }
        Set names = dataSources(server).keySet();
        return (String[]) names.toArray(new String[names.size()]);
    }

    public Object getDataSource(String server, String jndiName) throws JASLayerException {
        File file = (File) dataSources(server).get(jndiName);
        if (file == null) {
            throw new JASLayerException("The server \"" + server + "\" has no data source " + jndiName);
        }
        return file;
    }

    public void deployControlCenter(String ccName, String server, Set components, String soaHostname,
            int securityProvider, String jdbcProviderDS) throws JASLayerException {
        if (!Arrays.asList(getControlCenterAvailServerList()).contains(server)) {
            throw new JASLayerException("There is no server \"" + server + "\" on " + getJASInfo());
        }
        checkNameFree(ccName, server);
        Properties app = new Properties();
        set(app, "controlCenter", ccName);
        set(app, "unify.work", unifyWork);
        set(app, "components", String.valueOf(components));
        set(app, "unify.nxj.soa.hostname", soaHostname);
        set(app, "unify.nxj.security.provider", String.valueOf(securityProvider));
        set(app, "unify.nxj.jdbc.provider.datasource", jdbcProviderDS);
        File appFile = appFile(server, ccName);
        store(appFile, app);

        Properties record = new Properties();
        record.setProperty("server", server);
        record.setProperty("deployedAs", appFile.getAbsolutePath());
        store(ccRecord(ccName), record);
        this.ccName = ccName;
        this.ccServer = server;
    }

    public void removeControlCenter(String ccName) throws JASLayerException {
        File record = ccRecord(ccName);
        File appFile = appFile(load(record).getProperty("server"), ccName);
        if (appFile.isFile() && isOurs(load(appFile))) {
            delete(appFile);
        }
        delete(record);
    }

    public void migrate(int majorVersion, int minorVersion) throws JASLayerException {
        // servers of older releases lack the ports added since: give them the distribution's
        String[] servers = getControlCenterAvailServerList();
        for (int s = 0; s < servers.length; s++) {
            File file = jbossServerFile(servers[s]);
            if (!file.isFile()) {
                continue;
            }
            Properties p = load(file);
            int size = p.size();
            for (int i = 0; i < JBOSS_PORTS.length; i++) {
                if (p.getProperty(JBOSS_PORTS[i][0]) == null) {
                    p.setProperty(JBOSS_PORTS[i][0], JBOSS_PORTS[i][1]);
                }
            }
            if (p.size() != size) {
                store(file, p);
            }
        }
    }

    // ---- helpers

    // a connection property, with ${name} expanded from the connection or system properties
    private String prop(String key) {
        return props.getProperty(key);
    }

    private File jbossRoot() {
        String dir = prop("unify.nxj.jaslayer.jboss.server.dir");
        if (dir != null) {
            return new File(dir).getAbsoluteFile().getParentFile();
        }
        return new File(System.getProperty("unify.home"), "jboss" + File.separator + "server");
    }

    private File home() {
        String dir;
        if (jboss) {
            return jbossRoot().getParentFile();
        }
        else if (vendor.equals("weblogic")) {
            dir = prop("unify.nxj.jaslayer.weblogic.domain.dir");
        }
        else if (vendor.equals("websphere")) {
            dir = prop("unify.nxj.jaslayer.websphere.profile.dir");
            if (dir == null) {
                dir = prop("unify.nxj.jaslayer.websphere.appserver.home");
            }
        }
        else {
            dir = prop("unify.nxj.jaslayer.oracle.install.dir");
        }
        return new File(dir == null ? "" : dir).getAbsoluteFile();
    }

    private String adminHost() {
        return prop("unify.nxj.jaslayer." + vendor + ".admin.host");
    }

    private String adminPort() {
        if (vendor.equals("weblogic")) {
            return prop("unify.nxj.jaslayer.weblogic.admin.port");
        }
        if (vendor.equals("websphere")) {
            return prop("unify.nxj.jaslayer.websphere.admin.soap.port");
        }
        return settings.getProperty("admin.port");
    }

    private boolean adminAnswers() {
        return answers(adminHost(), adminPort());
    }

    private String adminDownMessage() {
        return "The " + id + " admin server at " + adminHost() + ":" + adminPort() + " does not answer";
    }

    private String httpPort(String server) throws JASLayerException {
        if (jboss) {
            return getServerProperties(server).getProperty(HTTP_PORT);
        }
        return settings.getProperty("http.port", adminPort());
    }

    private static boolean answers(String host, String port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, Integer.parseInt(port.trim())), 2000);
            return true;
        }
        catch (Exception e) { // not answering, or no host or port
            return false;
        }
        finally {
            try {
                socket.close();
            }
            catch (IOException e) {
            }
        }
    }

    private String currentServer() throws JASLayerException {
        if (ccServer != null) {
            return ccServer;
        }
        String[] servers = getControlCenterAvailServerList();
        if (servers.length == 0) {
            throw new JASLayerException("There is no server on " + getJASInfo());
        }
        return servers[0];
    }

    private void checkManager() throws JASLayerException {
        if (jboss) {
            return;
        }
        if (!adminAnswers()) {
            throw new JASLayerAdminDomainException(adminDownMessage());
        }
        if (!canCallerManageDeployments()) {
            throw new JASLayerException("The user \"" + (user != null ? user : getDefaultUsername())
                    + "\" may not manage deployments on " + getJASInfo());
        }
    }

    private void checkNameFree(String ccName, String server) throws JASLayerException {
        File appFile = appFile(server, ccName);
        if (appFile.isFile()) {
            Properties app = load(appFile);
            if (!isOurs(app)) {
                throw new JASLayerNameSpaceCollisionException("The control center \"" + ccName
                        + "\" of " + app.getProperty("unify.work") + " is deployed on the server \""
                        + server + "\"");
            }
        }
    }

    private boolean isOurs(Properties app) {
        return String.valueOf(unifyWork).equals(app.getProperty("unify.work"));
    }

    private File jbossServerFile(String server) {
        return new File(new File(jbossRoot(), server), server + ".properties");
    }

    private File deployDir(String server) {
        if (jboss) {
            return new File(new File(jbossRoot(), server), "deploy");
        }
        return new File(new File(home(), "deploy"), server);
    }

    private File appFile(String server, String ccName) {
        return new File(deployDir(server), "Unify" + ccName + ".properties");
    }

    private File ccRecord(String ccName) {
        return new File(new File(new File(unifyWork, "controlCenters"), ccName), CC_RECORD);
    }

    private File packagesDir() throws JASLayerException {
        if (ccName == null) {
            throw new JASLayerException("No control center");
        }
        return new File(ccRecord(ccName).getParentFile(), "packages");
    }

    // the JBoss data sources of a server: jndi name -> the *-ds.xml file
    private LinkedHashMap dataSources(String server) throws JASLayerException {
        LinkedHashMap found = new LinkedHashMap();
        File[] files = deployDir(server).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith("-ds.xml")) {
                try {
                    Matcher m = JNDI_NAME.matcher(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
                    while (m.find()) {
                        found.put(m.group(1).trim(), files[i]);
                    }
                }
                catch (IOException e) {
                    throw new JASLayerException("Can't read " + files[i], e);
                }
            }
        }
        return found;
    }

    private static String[] split(String list, String separators) {
        StringTokenizer st = new StringTokenizer(list, separators);
        ArrayList items = new ArrayList();
        while (st.hasMoreTokens()) {
            String item = st.nextToken().trim();
            if (item.length() > 0) {
                items.add(item);
            }
        }
        return (String[]) items.toArray(new String[items.size()]);
    }

    private static void set(Properties p, String key, String value) {
        if (value != null) {
            p.setProperty(key, value);
        }
    }

    private static Properties load(File file) throws JASLayerException {
        Properties p = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                p.load(in);
            }
            finally {
                in.close();
            }
        }
        catch (IOException e) {
            throw new JASLayerException("Can't read " + file, e);
        }
        return p;
    }

    private static void store(File file, Properties p) throws JASLayerException {
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                p.store(out, "NXJ application server layer");
            }
            finally {
                out.close();
            }
        }
        catch (IOException e) {
            throw new JASLayerException("Can't write " + file, e);
        }
    }

    private static void delete(File file) throws JASLayerException {
        if (!file.delete() && file.exists()) {
            throw new JASLayerException("Can't delete " + file);
        }
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        return file.delete() || !file.exists();
    }
}
