/*
 * Asks for the work directory, proposes a default built from the install directory, checks the
 * chosen path and picks the next panel from the Control Center state. In the GUI, getNextPanel
 * reads the field, normalizes slashes and hands the index from validatePanel to PanelsCache. In
 * text mode, runText keeps prompting until validatePanel returns another panel's index. All
 * results go into the shared installState, and the chosen path is also published as the system
 * property unify.work.
 */
package com.torrovo.install;

import java.awt.Font;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class UnifyWorkLocationPanel extends InstallLocationPanel {

    /**
     * Paths that have already passed isValidLocation; a path found here is not checked again on
     * later visits.
     */
    protected HashSet cacheDirSet = new HashSet();
    InfoTextArea infoTextArea;

	public UnifyWorkLocationPanel(){
		// The panel needs its cache, state and index, so building it without them is refused.
		throw new IllegalStateException();
	}
    
    public UnifyWorkLocationPanel(PanelsCache panelsCache, EwaveInstallState state, int panelIndex) {
        super(panelsCache, state, panelIndex, InstallMsg.getMessage("INSTALL_LOCATION_WORK_BROWSE_TITLE"));

        //
        // If there is no GUI, it is out of here!
        //
        if(EwaveInstall.textMode || EwaveInstall.silentMode) {
            // Text and silent runs leave here with no widgets and UnifyWorkDir unset; runText
            // derives its own default.
            return;
        }

        this.setLayout(null);
		this.setVisible(false);

		titleText = InstallMsg.getMessage("INSTALL_LOCATION_TITLE_LABEL3");
		askText = InstallMsg.getMessage("INSTALL_LOCATION_ASK_WORK_LABEL1");

		titleLabel.setText(titleText);
		askLabel.setText(askText);

		// An explicit defaultUnifyWork wins. Otherwise Windows uses NXJWork on the install drive,
		// and other platforms use work under the install directory.
		if (state.defaultUnifyWork == null) {
			if (installState.isWindows) {
				//
				// On windows, default to NXJWork on the drive of the install directory
				//
			  int idx = state.installDirectory.indexOf(File.separator);
	          // For example, "D:\Unify\NXJ" has its separator at index 2, so the default becomes
	          // "D:\NXJWork". With no separator, or one at index 0, the fixed path is used.
	          if(idx > 0) {
	              installState.UnifyWorkDir = 
	                    new StringBuffer().append(
	                        state.installDirectory.substring(0, idx)).
	                        append(File.separator).append("NXJWork").toString();
	          } else {
	              installState.UnifyWorkDir = "C:\\Unify\\NXJWork";
	          }
			} else {
				installState.UnifyWorkDir = 
						new StringBuffer().append(state.installDirectory).
						append(File.separator).append("work").toString();
			}
		} else {
			installState.UnifyWorkDir = state.defaultUnifyWork;
		}
        

        diskLabel.setVisible(false);
        spaceLabel.setVisible(false);

        int x = 169;  // left
        int y = 170;
        int height = 60;
        // With the initial widths, DISPLAY_WIDTH is 550 - 154 = 396, so the text area is 361 wide.
        int width = UnifyWizard.DISPLAY_WIDTH - 20 - 15;
        
        InfoTextArea infoTextArea = new InfoTextArea();
        infoTextArea.setRequestFocusEnabled(false);
        infoTextArea.setLineWrap(true);
        infoTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
        infoTextArea.setEditable(false);
        infoTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
        infoTextArea.setText(InstallMsg.getMessage("INSTALL_LOCATION_WORK_DESC"));
        infoTextArea.setBackground(this.getBackground());
        infoTextArea.setBounds(x, y, width, height);
        this.add(infoTextArea);
        
        locationField.setText(state.UnifyWorkDir);
        // validatePanel sets this to true when the entered path is rejected.
        showInStandard = false;        
    }

    public UnifyWizardPanel getNextPanel() {
        InstallUtil.initialize();
        // Slashes are normalized before validation, so the cache set and the system property both
        // see the same form.
        installState.UnifyWorkDir = InstallUtil.fixSlashes(locationField.getText());
        return PanelsCache.getPanel(validatePanel());
    }

    public int validatePanel() {
    
        // The property is set before the check, so it holds the path even when the path is
        // rejected.
        System.setProperty("unify.work", installState.UnifyWorkDir);
        ArrayList ccServerMap = null;
        
        String defWorkDir = null;
        if (installState.defaultUnifyWork == null) {
			defWorkDir = new StringBuffer().append(installState.installDirectory).
					append(File.separator).append("work").toString();
		} else {
			defWorkDir = installState.defaultUnifyWork;
		}

        // Returning this panel's own index keeps the user here to correct the path.
        if (!cacheDirSet.contains(installState.UnifyWorkDir)) {
			if (!LocationFileChooser.isValidLocation(installState.UnifyWorkDir, defWorkDir,
					InstallMsg.getMessage("INSTALL_LOCATION_ERROR_4"), false)) {
				showInStandard = true;
				return panelIndex;
			}
			cacheDirSet.add(installState.UnifyWorkDir);
		}
        
        int nextPanel = PanelsCache.JAVA_APPSERVER_PANEL;
        
        try {
            // Runs on every route; on failure the error is shown and the user stays on this panel.
            InstallUtil.initializeJBossServices();
        } catch(Exception ex) {
            NoticeBox.displayException(ex);
            return panelIndex;
        }
        // With ccEnabled, the standard-edition preset survives only in the inconsistent case
        // below, because the fresh and upgrade branches overwrite nextPanel.
        if (installState.ccEnabled) {
            if(installState.isStdEdition) {
                //
                // a standalone edition with ControlCenter also configures JBoss
                //
                nextPanel = PanelsCache.CONTROL_CENTER_DEPLOY_PANEL;
                installState.appServer = EwaveInstall.JBOSS_APPSERVER_CHOICE;
                installState.configureJBoss = true;
            }
            
            ccServerMap = ControlCenterUtil.prepareCCServerMap();
            installState.upgradeCC = false;


            // A fresh install means both maps are empty. Only controlCenterMap non-empty is
            // logged. Any non-empty ccServerMap counts as an upgrade.
            if (ccServerMap.isEmpty() && installState.controlCenterMap.isEmpty()) {
                //
                // This is a fresh install
                //
                nextPanel = PanelsCache.JAVA_APPSERVER_PANEL;
            } else if (ccServerMap.isEmpty() && !installState.controlCenterMap.isEmpty()) {
                //
                // Some sort of inconsistent state, just log it
                //
                EwaveInstall.logit("Invalid condition in UnifyWorkLocationPanel");
            } else {
                //
                // This is an upgrade of CC
                //
                installState.upgradeCC = true;
                // configureJBoss is set just above for the standard edition, which sends it to the
                // JBoss configuration panel.
                if (installState.configureJBoss) {
                    nextPanel = PanelsCache.JBOSS_CONFIGURATION_PANEL;
                } else {
                    nextPanel = PanelsCache.CONTROL_CENTER_UPDATE_PANEL;
                }
            }
        } else {
            nextPanel = PanelsCache.SQLBASE_CONFIG_PANEL; // no Control Center licence: no application server
        }
        return nextPanel;
    }
    
    protected boolean runText() throws IOException {

		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");

		CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;

		int panelToDisplay = panelIndex;

		// Each pass resets the prompt default, reads an answer and validates it, and repeats while
		// validation points back at this panel.
		while (panelToDisplay == panelIndex) {

			installState.UnifyWorkDir = InstallUtil.fixSlashes(installState.defaultUnifyWork != null ? installState.defaultUnifyWork
					: installState.installDirectory + File.separator + "work");
			installState.UnifyWorkDir = cmdBuffer.readMsg("INSTALL_LOCATION_ASK_WORK_LABEL1", installState.UnifyWorkDir);

			panelToDisplay = validatePanel();
		}

		// Text mode continues into the next panel's own runText and returns that panel's result.
		return PanelsCache.getPanel(panelToDisplay).runText();
    }
    
    /**
     * Update the state of the display to this panel.
     * This method is called BEFORE displaying itself to the user.
     */
    public void updateWizardState(UnifyWizard wizard) {

		// The base update runs first, then the labels it may have shown are hidden again and their
		// texts reset.
		super.updateWizardState(wizard);

		//
		// hide the unneeded details
		// 
		spaceLabel.setVisible(false);
		diskLabel.setVisible(false);
		askLabel1.setVisible(false);

		titleText = InstallMsg.getMessage("INSTALL_LOCATION_TITLE_LABEL3");
		askText = InstallMsg.getMessage("INSTALL_LOCATION_ASK_WORK_LABEL1");
		titleLabel.setText(titleText);

		askLabel.setText(askText);

		setLabels();
	}
    
    class ProjectFileFilter implements FilenameFilter{

        public boolean accept(File dir, String name){

            // Matches any name ending in "prj", with or without a dot, such as "myprj".
            if (name.endsWith("prj")){
                return true;
            }
            return false;
        }

    }

}
