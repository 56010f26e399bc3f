package com.torrovo.install;

/**
 * This class will be the WebLogic ControlCenter Configuration panel.
 */
class ControlCenterWLConfig extends ControlCenterConfigBase {

    /**
     * Always throws, so instances can only come from the three-argument constructor.
     */
    private ControlCenterWLConfig() {
        throw new java.lang.IllegalStateException();
    }

  public ControlCenterWLConfig( PanelsCache panelsCache, EwaveInstallState installState, int panelIndex )  {
    super( panelsCache, installState, panelIndex );
    if (EwaveInstall.textMode) {
      return;
    }
  }


}
