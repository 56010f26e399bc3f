// Stand-in for com.torrovo.nxj.jaslayer.jboss.JBossSansJASLayer of the NXJ application-server layer
// (nxjjasProviders.jar): manages the JBoss servers of the NXJ home on disk, without a running server. See StandInJASLayer for the stand-in server on disk.
package com.torrovo.nxj.jaslayer.jboss;

import com.torrovo.nxj.jaslayer.StandInJASLayer;

public class JBossSansJASLayer extends StandInJASLayer {

    public JBossSansJASLayer() {
        super("JBoss");
    }
}
