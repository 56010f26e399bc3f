// Stand-in for com.torrovo.nxj.jaslayer.JASLayerWaspConfig of the NXJ application-server layer
// (nxjjasProviders.jar), which can't be had here.
package com.torrovo.nxj.jaslayer;

import java.util.ArrayList;

/** What an ActiveSOA (WASP) deployment leaves the user to do by hand. */
public interface JASLayerWaspConfig {

    /** The message telling that the server must be restarted, or null. */
    String getMustRestartMessage();

    /** The configuration steps the user must do by hand (Strings), or null. */
    ArrayList getManualConfigMessages();
}
