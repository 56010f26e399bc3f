// Stand-in for com.torrovo.nxj.jaslayer.wl7.WL7JASLayer of the NXJ application-server layer
// (nxjjasProviders.jar): manages control centers on a WebLogic domain. See StandInJASLayer for the stand-in server on disk.
package com.torrovo.nxj.jaslayer.wl7;

import com.torrovo.nxj.jaslayer.StandInJASLayer;

public class WL7JASLayer extends StandInJASLayer {

    public WL7JASLayer() {
        super("WebLogic");
    }
}
