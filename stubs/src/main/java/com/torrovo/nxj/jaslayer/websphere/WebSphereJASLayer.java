// Stand-in for com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer of the NXJ application-server layer
// (nxjjasProviders.jar): manages control centers on a WebSphere server. See StandInJASLayer for the stand-in server on disk.
package com.torrovo.nxj.jaslayer.websphere;

import com.torrovo.nxj.jaslayer.StandInJASLayer;

public class WebSphereJASLayer extends StandInJASLayer {

    public WebSphereJASLayer() {
        super("WebSphere");
    }
}
