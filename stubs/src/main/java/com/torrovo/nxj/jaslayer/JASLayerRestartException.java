// Stand-in for com.torrovo.nxj.jaslayer.JASLayerRestartException of the NXJ application-server layer
// (nxjjasProviders.jar), which can't be had here.
package com.torrovo.nxj.jaslayer;

/** Thrown when a change is stored but takes effect only after the server restarts. */
public class JASLayerRestartException extends JASLayerException {

    public JASLayerRestartException(String message) {
        super(message);
    }
}
