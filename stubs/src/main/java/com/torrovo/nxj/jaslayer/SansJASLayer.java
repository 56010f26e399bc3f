// Stand-in for com.torrovo.nxj.jaslayer.SansJASLayer of the NXJ application-server layer
// (nxjjasProviders.jar), which can't be had here. The stand-in implementation is StandInJASLayer.
package com.torrovo.nxj.jaslayer;

import java.util.Properties;
import java.util.Set;

/**
 * Manages the JBoss servers of the NXJ home (system property unify.home) on disk, without a
 * running application server.
 */
public interface SansJASLayer {

    String[] getControlCenterAvailServerList() throws JASLayerException;

    /** The port properties (jboss.service.*.port) of a server. */
    Properties getServerProperties(String server) throws JASLayerException;

    /** Stores port properties; JASLayerRestartException when the server runs and must restart. */
    void setServerProperties(String server, Properties properties)
            throws JASLayerRestartException, JASLayerException;

    String getWebServerURL(String server) throws JASLayerException;

    String getJNDIProviderURL(String server) throws JASLayerException;

    String[] getDataSourceNames(String server) throws JASLayerException;

    /** The file that defines the data source; JASLayerException when there is none. */
    Object getDataSource(String server, String jndiName) throws JASLayerException;

    void deployControlCenter(String ccName, String server, Set components, String soaHostname,
            int securityProvider, String jdbcProviderDS) throws JASLayerException;

    void removeControlCenter(String ccName) throws JASLayerException;

    /** Brings the servers' configuration from an older NXJ release up to this one. */
    void migrate(int majorVersion, int minorVersion) throws JASLayerException;
}
