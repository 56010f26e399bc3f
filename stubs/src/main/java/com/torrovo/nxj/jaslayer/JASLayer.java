// Stand-in for com.torrovo.nxj.jaslayer.JASLayer of the NXJ application-server layer
// (nxjjasProviders.jar), which can't be had here. The stand-in implementation is StandInJASLayer.
package com.torrovo.nxj.jaslayer;

import com.torrovo.util.VendorVersionInfo;

import java.util.Properties;
import java.util.Set;

/**
 * Manages control centers on a running application server. Made by JASLayerFactory, either
 * unbound (to deploy a new control center) or bound to a deployed control center.
 */
public interface JASLayer {

    /** "JBoss", "WebLogic", "WebSphere" or "Oracle". */
    String getJASLayerImplementationID();

    VendorVersionInfo getVendorVersionInfo() throws JASLayerException;

    /** A few words naming the server, shown when asking for credentials. */
    String getJASInfo();

    boolean loginRequiresRealm();

    /** The credentials used when none were set; "" when the server holds none. */
    String getDefaultUsername();

    char[] getDefaultPassword();

    void setCredentials(String user, char[] password, String realm);

    /** Whether the current credentials may deploy and remove applications. */
    boolean canCallerManageDeployments() throws JASLayerException;

    /** Whether deployed control centers hold credentials to manage the server. */
    boolean supportsManagementCredentials();

    /** The servers that can take a control center. */
    String[] getControlCenterAvailServerList() throws JASLayerException;

    /** The servers that are running on this host. */
    String[] getLocalServerList() throws JASLayerException;

    boolean isServerRunning(String server) throws JASLayerException;

    Properties getServerProperties(String server) throws JASLayerException;

    String[] getDataSourceNames() throws JASLayerException;

    /** The server the bound control center is deployed on. */
    String getControlCenterServer() throws JASLayerException;

    /** The URL of the web server of the bound (or last deployed) control center's server. */
    String getWebServerURL() throws JASLayerException;

    String getControlCenterJndiProviderUrl(String server) throws JASLayerException;

    void validateProposedControlCenterName(String ccName, String server)
            throws JASLayerNameSpaceCollisionException, JASLayerAdminDomainException, JASLayerException;

    void deployControlCenter(String ccName, String unifyHome, String unifyWork, String server,
            Set components, String soaHostname, int securityProvider, String jdbcProviderDS)
            throws JASLayerException;

    /** Removes the bound (or last deployed) control center from its server. */
    void removeControlCenter() throws JASLayerException;

    /** The NXJ packages of the bound control center that live in its directory. */
    String[] getPackagesDependentOnCCDirectory() throws JASLayerException;

    void removePackage(String packageName, boolean removeFiles) throws JASLayerException;
}
