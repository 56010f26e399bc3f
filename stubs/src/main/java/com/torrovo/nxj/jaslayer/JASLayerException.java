// Stand-in for com.torrovo.nxj.jaslayer.JASLayerException of the NXJ application-server layer
// (nxjjasProviders.jar), which can't be had here.
package com.torrovo.nxj.jaslayer;

/** A failure of the application-server layer. */
public class JASLayerException extends Exception {

    public JASLayerException(String message) {
        super(message);
    }

    public JASLayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
