/*
 * Provides the JBoss ControlCenter configuration step on top of ControlCenterConfigBase.
 * DifferentrunText creates the connection properties through ControlCenterUtil only when
 * isCCManage() is false, then returns false; validateServerProperties traces its entry and returns
 * true.
 */
package com.torrovo.install;

import java.io.IOException;

/**
 * This class will be the JBoss ControlCenter Configuration panel.
 */
final class ControlCenterJBossConfig extends ControlCenterConfigBase {

    /**
     * Calling this no-argument constructor throws IllegalStateException, so instances come only
     * from the three-argument one.
     */
    private ControlCenterJBossConfig() {
        throw new java.lang.IllegalStateException();
    }

  public ControlCenterJBossConfig( PanelsCache panelsCache, EwaveInstallState installState, int panelIndex )  {
    super( panelsCache, installState, panelIndex );
  }


  private static boolean validateServerProperties() {
    MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering validateServerProperties");
    return true;
  }

  protected boolean DifferentrunText()  throws IOException {
	if (!ControlCenterUtil.isCCManage()) {
	  ControlCenterUtil.createConnectionProperties();
	} 
    return false;
  }
}
