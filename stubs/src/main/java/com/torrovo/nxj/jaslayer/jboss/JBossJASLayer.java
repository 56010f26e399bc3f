// Stand-in for com.torrovo.nxj.jaslayer.jboss.JBossJASLayer of the NXJ application-server layer
// (nxjjasProviders.jar): manages control centers on a running JBoss server. See StandInJASLayer for the stand-in server on disk.
package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.nxj.jaslayer.StandInJASLayer;

public class JBossJASLayer extends StandInJASLayer {

    public JBossJASLayer() {
        super("JBoss");
    }
}
