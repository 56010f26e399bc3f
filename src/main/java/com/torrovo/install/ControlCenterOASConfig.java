/*
 * Provides the OAS ControlCenter configuration step from ControlCenterConfigBase;
 * getDebugPanelIndex names the summary panel when ControlCenterUtil.isCCManage() is true and the
 * SQLBase configuration panel otherwise.
 */
package com.torrovo.install;

/**
 * This class will be the OAS ControlCenter Configuration panel.
 */
final class ControlCenterOASConfig extends ControlCenterConfigBase {

    private ControlCenterOASConfig() {
        throw new java.lang.IllegalStateException();
    }

  public ControlCenterOASConfig( PanelsCache panelsCache, EwaveInstallState installState, int panelIndex )  {
    super( panelsCache, installState, panelIndex );
    if (EwaveInstall.textMode) {
      return;
    }
  }

  
  protected int getDebugPanelIndex() {
	return ControlCenterUtil.isCCManage() ? PanelsCache.SUMMARY_INFO_PANEL : PanelsCache.SQLBASE_CONFIG_PANEL;
  }
}
