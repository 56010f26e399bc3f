/*
 * Builds the summary step shown after installation. Its text has a header naming the install title
 * and log file, then any warning text, then a backup notice when JBoss was configured. In
 * graphical mode the constructor lays these out in a GridBag. In text mode the constructor stops
 * after creating the message area, and runText writes the same two strings to the command buffer
 * and waits for a line of input. Both paths go on to the reboot panel on Windows when a reboot is
 * required, and to the finish panel otherwise.
 */
package com.torrovo.install;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class PreFinishPanel extends EwaveInstallGenericPanel
{

    /**
     * Throws on use, so every subclass has to chain to the three-argument constructor.
     */
    protected PreFinishPanel() {
		throw new IllegalStateException();
	}

    /**
     * Created before the text-mode return, so it is non-null in both modes.
     */
    protected InfoTextArea msgTextArea;

	// constructor
    public PreFinishPanel(PanelsCache panelsCache,EwaveInstallState installState, int panelNumber)
    {
        super(panelsCache,installState, panelNumber);
        msgTextArea = new InfoTextArea();

    	// In text mode nothing else is laid out; runText produces the output instead.
    	if (EwaveInstall.textMode)
    	    return;


        setLayout(new GridBagLayout());
        setVisible(false);

    	JScrollPane scrollPane = null;

        GridBagConstraints  constraints = new GridBagConstraints();

       // Insert the image label
        constraints.insets = new Insets(5,5,5,15);
        constraints.gridx = 0;
        constraints.gridy = 0;
        // The image spans three rows in column 0, matching the three components stacked in column
        // 1.
        constraints.gridheight = 3;
        constraints.gridwidth = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        add(imageLabel,constraints);

        JLabel infoLabel = new JLabel(InstallMsg.getMessage("INFO_LABEL"));
        infoLabel.setForeground(Color.black);
        infoLabel.setFont(new Font("Dialog", Font.BOLD, 16));
        constraints.anchor = GridBagConstraints.EAST;
        constraints.gridx = 1;
		// RELATIVE places each later component directly below the previous one in column 1.
		constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        add(infoLabel, constraints);


        msgTextArea.setRequestFocusEnabled(false);
        msgTextArea.setLineWrap(true);
        msgTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
        msgTextArea.setEditable(false);
        msgTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
        msgTextArea.setText(getHeaderMsg());
        // Uses the panel's background so the read-only header does not look like an input box.
        msgTextArea.setBackground(getBackground());
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.CENTER;
        add(msgTextArea, constraints);

        InfoTextArea warningMsgTextArea = new InfoTextArea();
        // Calling this also appends the JBoss backup block to the log file, so each call writes
        // that block again.
        String warningMsgText = getWarningsMsg();

        warningMsgTextArea.setRequestFocusEnabled(false);
        warningMsgTextArea.setLineWrap(true);
        warningMsgTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
        warningMsgTextArea.setEditable(false);
        warningMsgTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
        warningMsgTextArea.setText(warningMsgText);

        scrollPane = new JScrollPane(warningMsgTextArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setOpaque(true);
        // Weight 1.0 on both axes makes the warnings pane take all extra space when the window is
        // resized.
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(10,0,10,10);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.CENTER;
        add(scrollPane, constraints);


    }

    /**
     * The reboot panel is chosen only when both flags hold; for example, a non-Windows install
     * that needs a reboot still goes to the finish panel.
     */
    public UnifyWizardPanel getNextPanel() {

		if (EwaveInstall.installState.isWindows &&
			EwaveInstall.installState.rebootRequired) {
			return PanelsCache.getPanel(PanelsCache.REBOOT_PANEL);

		}
		else {
			return PanelsCache.getPanel(PanelsCache.FINISH_PANEL);
		}

	}

    /**
     * Returns whatever the next panel's runText returns, so text mode runs the remaining panels as
     * a chain of calls.
     */
    protected boolean runText()
        throws IOException
    {
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
		CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;

		cmdBuffer.write(getHeaderMsg());
        cmdBuffer.write(getWarningsMsg());
        cmdBuffer.writeMsg("CONTINUE");
        // Blocks until the user enters a line; the content of that line is not used.
        cmdBuffer.readLine();

		// Applies the same reboot-or-finish choice as getNextPanel.
		return PanelsCache.getPanel(EwaveInstall.installState.isWindows && EwaveInstall.installState.rebootRequired ? PanelsCache.REBOOT_PANEL : PanelsCache.FINISH_PANEL).runText();

    }

    /** Returns the Panel that preceeds this one in the wizard
     *  @return the previous UnifyWizardPanel to this one, which in this case is null
     */
    public UnifyWizardPanel getPrevPanel()
    {
        return null;
    }

	/**
	 * Leaves only Next active, so the user can go forward but not back.
	 */
	public void updateWizardState(UnifyWizard wizard) {
		wizard.enableCancelButton(true);
		wizard.enableBackButton(false);
        wizard.setNextButtonTitle(UnifyWizard.NextMM);
		wizard.enableNextButton(true);
	}

	/**
	 * Hides the cancel button regardless of the enabled state set in updateWizardState.
	 */
	public void updateVisible(UnifyWizard wizard)
	{
		wizard.cancelButton.setVisible(false);
	}

	/**
	 * Returns an empty string when there were no warnings and JBoss was not configured. Otherwise
	 * the warning text comes first and the backup block follows it.
	 */
	public String getWarningsMsg() {
        StringBuffer sb = new StringBuffer();

        if (installState.warningsOccured)
            sb.append(InstallUtil.getWarningText());

        if (installState.configureJBoss) {
            sb.append("\n\n");
			sb.append(InstallMsg.getMessage("BACKUP_MSG",
										new Object[] { installState.installDirectory }));
			sb.append("\n\n");
			sb.append(installState.backupFilesBuffer);
			// Writes the whole buffer to the log, warning text included, not only the backup
			// block.
			InstallUtil.appendStringBufferToFile(installState.logfile, sb);
       }

        return sb.toString();
	}

	/**
	 * In Control Center manage mode the title is the fixed prefix followed by the current action
	 * text. The message is formatted with that title and the log file path as its two arguments.
	 */
	public String getHeaderMsg() {
	    String titleMsg;

		if (ControlCenterUtil.isCCManage())
			titleMsg = "Control Center " + installState.ccAction;
		else
			titleMsg = InstallMsg.getMessage("NXJ_INSTALL_WINDOW_TITLE");
        return InstallMsg.getMessage("WARNINGS_MSG_LABEL", new Object[] { titleMsg,
                                                            installState.logfile.toString()});
	}


}
