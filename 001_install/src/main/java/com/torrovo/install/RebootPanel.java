package com.torrovo.install;

import java.awt.GridBagConstraints;

/**
 * RebootPanel is normal last screen displayed on the wizard if a reboot is required (Windows installations)
 *
 */

public class RebootPanel extends FinishPanel
{
	   
    /**
     * @param pc reference to PanelsCache - constant access to all panels in the wizard
     * @param st installState - access to whole script
     * @param panelIndex index to the panel that is part of this script
     * 
     */
	
	public RebootPanel(PanelsCache pc, EwaveInstallState st, int panelIndex)
	{
		// FinishPanel builds the widgets; only their text is replaced here.
		super(pc, st, panelIndex);
 		titleLabel.setText (InstallMsg.getMessage("REBOOT_TITLE_LABEL"));
		String msg1, msg2;
		msg1 = InstallMsg.getMessage("FINISH_SUCCESS_LABEL");
		// The warning variant replaces the success text when warnings occurred; the reboot notice
		// is then appended after a space.
		if (installState.warningsOccured) msg1 = InstallMsg.getMessage("FINISH_WARNING_LABEL");
	    msg2 = InstallMsg.getMessage("REBOOT_INFO_LABEL");
		infoTextArea.setText(msg1 + " " + msg2);
	}
	
	   /**
     * Overrides method addLinks in FinishPanel so no Links are added to the panel
     * @param gbc for the Links
     */
	
	protected void addLinks (GridBagConstraints gbc) { 
		// Intentionally empty
	}

   /**
     * Overrides method addOption in FinishPanel so no Options are added to the panel
     * @param gbc for the Options
     */
	
	protected void addOption (GridBagConstraints gbc) { 
		// Intentionally empty
	}
	
	
}
