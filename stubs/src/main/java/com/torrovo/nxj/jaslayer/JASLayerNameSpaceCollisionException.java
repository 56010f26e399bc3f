// Stand-in for com.torrovo.nxj.jaslayer.JASLayerNameSpaceCollisionException of the NXJ application-server layer
// (nxjjasProviders.jar), which can't be had here.
package com.torrovo.nxj.jaslayer;

/** Thrown when a control center name is already taken on the application server. */
public class JASLayerNameSpaceCollisionException extends JASLayerException {

    public JASLayerNameSpaceCollisionException(String message) {
        super(message);
    }
}
