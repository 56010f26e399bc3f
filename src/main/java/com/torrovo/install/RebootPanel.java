/*
 * Adapts the finish panel for a required reboot. It uses reboot title and text, prefixes a success
 * or warning message based on warningsOccured, and the empty addOption and addLinks leave those
 * parts out.
 */
package com.torrovo.install;

import java.awt.GridBagConstraints;

public class RebootPanel extends FinishPanel {
	public RebootPanel(PanelsCache panelsCache,EwaveInstallState installState, int panelNumber) {
		super(panelsCache,installState, panelNumber);

		titleLabel.setText(InstallMsg.getMessage("REBOOT_TITLE_LABEL"));
		String msgStr1 = InstallMsg.getMessage("FINISH_SUCCESS_LABEL");
		if (this.installState.warningsOccured)
			msgStr1 = InstallMsg.getMessage("FINISH_WARNING_LABEL");

		infoTextArea.setText(msgStr1 + " " + InstallMsg.getMessage("REBOOT_INFO_LABEL"));
	}

	protected void addOption( GridBagConstraints constraints ) {
	}

	protected void addLinks( GridBagConstraints constraints ) {
	}


}
