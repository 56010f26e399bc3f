// Stand-in for com.torrovo.nxj.jaslayer.JASLayerReleaseFileConflictWarningException of the NXJ application-server layer
// (nxjjasProviders.jar), which can't be had here.
package com.torrovo.nxj.jaslayer;

/** A warning after a deploy: release files on the server differ from the product's. */
public class JASLayerReleaseFileConflictWarningException extends JASLayerException {

    public JASLayerReleaseFileConflictWarningException(String message) {
        super(message);
    }
}
