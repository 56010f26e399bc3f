// Stand-in for com.torrovo.nxj.jaslayer.JASLayerAdminDomainException of the NXJ application-server layer
// (nxjjasProviders.jar), which can't be had here.
package com.torrovo.nxj.jaslayer;

/** Thrown when the admin server (domain) of the application server does not answer. */
public class JASLayerAdminDomainException extends JASLayerException {

    public JASLayerAdminDomainException(String message) {
        super(message);
    }
}
