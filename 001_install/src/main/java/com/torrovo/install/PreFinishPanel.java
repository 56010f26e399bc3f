package com.torrovo.install;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * PreFinishPanel is displayed just before the FinishPanel. It displays any warnings that 
 * might have occurred during installation.
 *
 */

public class PreFinishPanel extends EwaveInstallGenericPanel {
	protected InfoTextArea msgTextArea;
	
	/**
     * PreFinishPanel cannot run without an installState context
     */	
	
	protected PreFinishPanel()	{
		// The no-argument constructor always throws, so this panel can only be built with a
		// PanelsCache and an install state.
		throw new IllegalStateException();
	}
	
	/**
     * Builds widgets and layouts for the panel
     * 
     * @param pc PanelsCache
     * @param st EwaveInstallState
     * @param panelIndex integer
     */
    
	public PreFinishPanel(PanelsCache pc, EwaveInstallState st, int panelIndex)	{
		super(pc, st, panelIndex);
		// Created before the text-mode return so that msgTextArea is never null, even when no
		// widgets are built.
		msgTextArea = new InfoTextArea();
		// In text mode no widgets are laid out; runText prints the same header and warnings
		// instead.
		if (EwaveInstall.textMode) return;

		setLayout(new GridBagLayout());
		setVisible(false);
      
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets (5, 5, 5, 15);		
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The image spans three rows in column 0, beside the title, the header text and the
		// warnings pane.
		gbc.gridheight = 3; 
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;

        add(imageLabel, gbc);
		
		// Informational title
		JLabel infoTitleLabel = new JLabel (InstallMsg.getMessage("INFO_LABEL"));
		infoTitleLabel.setForeground(Color.black);
		infoTitleLabel.setFont(new Font("Dialog", Font.BOLD, 16));
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 1;
		// RELATIVE puts each later component in the next free row of column 1.
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;	
		add(infoTitleLabel, gbc);		


		
		// Information Text Area
		msgTextArea.setRequestFocusEnabled(false);
		msgTextArea.setLineWrap(true);
		msgTextArea.setWrapStyleWord(st.wordWrap);
		msgTextArea.setEditable(false);
		msgTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		msgTextArea.setText(getHeaderMsg());
		msgTextArea.setBackground(getBackground());
		// The header stretches across but keeps zero weights, so any extra height goes to the
		// warnings pane below.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		add(msgTextArea, gbc);
		
		InfoTextArea warningTextArea = new InfoTextArea();
        String warningsMsg = getWarningsMsg();
        warningTextArea.setRequestFocusEnabled(false);
        warningTextArea.setLineWrap(true);
        warningTextArea.setWrapStyleWord(installState.wordWrap);
        warningTextArea.setEditable(false);
        warningTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
        warningTextArea.setText(warningsMsg);
        JScrollPane warningScrollPane = new JScrollPane(warningTextArea);
        warningScrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        warningScrollPane.setOpaque (true);
		// Only the warnings pane has non-zero weights, so it takes all remaining width and height;
		// REMAINDER makes it the last cell in both its row and column.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets (10, 0, 10, 10);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.CENTER;		
		add(warningScrollPane, gbc);
	}

    /**
     * getNextPanel for PreFinishPanel returns the RebootPanel when a reboot is required on Windows,
     * otherwise the FinishPanel
     * 
     */
    public UnifyWizardPanel getNextPanel()
    {
        // The reboot step is used only when both flags are set; runText applies the same test, so
        // the two must be kept in step.
        if (EwaveInstall.installState.isWindows && EwaveInstall.installState.rebootRequired)
        {
            return PanelsCache.getPanel(PanelsCache.REBOOT_PANEL);
        }
        else
        {
            return PanelsCache.getPanel(PanelsCache.FINISH_PANEL);
        }
    }

    /**
     * runText overrides runText method in EwaveInstallGenericPanel for use from the command line
     * 
     * @return boolean
     * @throws IOException
     */

    protected boolean runText() throws IOException
    {
        MyTrace.trace (MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
        CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;

        String header = getHeaderMsg();
        cmdBuffer.write (header);
        String warnings = getWarningsMsg();
        cmdBuffer.write (warnings);
        // The line read only pauses the console; its contents are ignored before the next panel's
        // runText is chained.
        cmdBuffer.writeMsg("CONTINUE");
        cmdBuffer.readLine();
        return PanelsCache.getPanel(EwaveInstall.installState.isWindows && EwaveInstall.installState.rebootRequired ? PanelsCache.REBOOT_PANEL : PanelsCache.FINISH_PANEL).runText();
    }
	/**
     * getPrevPanel for PreFinishPanel returns null - No Back button is available
     */
    public UnifyWizardPanel getPrevPanel()
    {
        // Returning null means there is no previous panel to go back to.
        return null;
    }

	/**
     * updateWizardState modifies the button setup for the Wizard Panel
     * 
     * @param wiz UnifyWizard
     */
	
    public void updateWizardState(UnifyWizard wiz)
    {
		wiz.enableCancelButton(true);
		wiz.enableBackButton(false);
		wiz.setNextButtonTitle(UnifyWizard.NextMM);
		wiz.enableNextButton(true);
    }
    

	
	/**
     * updateVisible for PreFinishPanel sets the cancelButton setVisible to false
     * 
     * @param wiz UnifyWizard
     */
	
	public void updateVisible(UnifyWizard wiz)	{
		// Cancel is hidden on this panel.
		wiz.cancelButton.setVisible(false);
	}

	
	/**
	 * Returns an empty string when no warnings occurred and JBoss is not configured. With
	 * configureJBoss, everything built so far, including any warning text, is appended to the log
	 * file on each call.
	 */
	public String getWarningsMsg()	{
		StringBuilder sb = new StringBuilder();
		if (installState.warningsOccured) sb.append(InstallUtil.getWarningText());
		if (installState.configureJBoss) {
            String msg = InstallMsg.getMessage("BACKUP_MSG", new Object[]{installState.installDirectory});
            sb.append("\n\n");
            sb.append(msg);
            sb.append("\n\n");
            sb.append(installState.backupFilesBuffer);
            InstallUtil.appendStringBufferToFile (installState.logfile, sb);
        }						
		return sb.toString();
	}

	
	/**
	 * The header names the product title and the log file path, so installState.logfile must not
	 * be null here.
	 */
	public String getHeaderMsg()	{
		String productName = InstallMsg.getMessage ("NXJ_INSTALL_WINDOW_TITLE");
		String msg = InstallMsg.getMessage("WARNINGS_MSG_LABEL", new Object[]{productName, installState.logfile.toString()});
		return msg;
	}

}
