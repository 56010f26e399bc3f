// Stand-in for com.torrovo.nxj.jaslayer.oracle.OracleJASLayer of the NXJ application-server layer
// (nxjjasProviders.jar): manages control centers on an Oracle application server (OC4J). See StandInJASLayer for the stand-in server on disk.
package com.torrovo.nxj.jaslayer.oracle;

import com.torrovo.nxj.jaslayer.StandInJASLayer;

public class OracleJASLayer extends StandInJASLayer {

    public OracleJASLayer() {
        super("Oracle");
    }
}
