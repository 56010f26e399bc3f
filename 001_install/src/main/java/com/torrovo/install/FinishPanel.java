/*
 * Builds the last page of the installer wizard, or in text mode only prints the completion
 * message. The GUI constructor lays out a GridBag grid: the image sits in column 0, and column 1
 * holds the title, the result text, an optional view-log check box and the documentation text. The
 * result text and check box depend on the warning, init-mode and reboot flags of the install
 * state. When the user leaves, getNextPanel copies the check box choices into the shared install
 * state and returns null. updateWizardState and updateVisible set the wizard buttons for this
 * final page.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 *
 * Panel to show the installation completion in GUI mode
 *
 */

public class FinishPanel extends EwaveInstallGenericPanel{
	
	protected JLabel titleLabel = new JLabel();
	
	protected InfoTextArea infoTextArea = new InfoTextArea();
	
	protected InfoTextArea docTextArea = new InfoTextArea();
	
	protected JCheckBox runIDEOption = new JCheckBox();
	
	protected JCheckBox viewLogOption = new JCheckBox();
	   
	protected UnifyWizard currentWizard;
	
    /**
     * shouldn't be referenced 
     */
    protected FinishPanel() {
        // Always throws, so a FinishPanel can only come from the three-argument constructor.
        super();
        
        throw new IllegalStateException();
    }
	
	/**
	 * Constructor
	 * @param pc     the PanelsCache instance to keep tractk of panels
	 * @param state  the EwaveInstallState instance to store the installation state
	 * @param index  the index of the panel
	 */
	public FinishPanel(PanelsCache pc, EwaveInstallState state, int index) {
		super(pc, state, index);
	       // In text mode the field components are created but never configured or added; runText
	       // does the work instead.
	       if ( EwaveInstall.textMode) { return; }	        // Don't setup GUI stuff if in text mode
		
	    // Start GUI stuff	   
	    boolean webserver = false;
			
		setLayout(new GridBagLayout());
		setVisible(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 10);
		gbc.gridx = 0;
		gbc.gridy = 0;
		// A gridheight of 0 equals GridBagConstraints.REMAINDER, so the image spans every row of
		// column 0 beside the text column.
		gbc.gridheight = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		add(imageLabel, gbc);
		
		titleLabel.setText(InstallMsg.getMessage("FINISH_TITLE_LABEL"));
		titleLabel.setForeground(Color.black);
		titleLabel.setFont(new Font("Dialog", Font.BOLD, 16));
		// The title takes row 0 of column 1, at the right edge of its cell.
		gbc.anchor = GridBagConstraints.EAST;		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		add(titleLabel, gbc);

		String infoMsg = InstallMsg.getMessage("FINISH_SUCCESS_LABEL");
        // The warning text replaces the success text when warnings were recorded; runText makes
        // the same choice for text mode.
        if (installState.warningsOccured)
           infoMsg = InstallMsg.getMessage("FINISH_WARNING_LABEL");
		infoTextArea.setRequestFocusEnabled(false);
		infoTextArea.setLineWrap(true);
		infoTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
		infoTextArea.setEditable(false);
		infoTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		infoTextArea.setText(infoMsg);
		// Giving the read-only area the panel background makes it look like a label rather than an
		// input field.
		infoTextArea.setBackground(this.getBackground());
		gbc.gridx = 1;
		// With gridx fixed at 1 and gridy RELATIVE, each later add goes directly below the
		// previous component in column 1. The same constraints object is reused, so later
		// additions inherit these values unless they are reset.
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;		
		add(infoTextArea, gbc);

		// Fill and weights are reset so the check boxes keep their own width and sit at the left,
		// instead of stretching like the text area.
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		
		// The view-log box appears, already ticked, when warnings occurred, in init mode, or when
		// a reboot is required. Otherwise it is never added and stays unselected, so getNextPanel
		// leaves viewLog untouched.
		if ( state.warningsOccured || (state.initMode) || (state.rebootRequired))
		{
		  MnemonicMessage vLM  = InstallMsg.getMnemonicMessage("FINISH_LOG_TEXT");
		  viewLogOption.setText(vLM.getText());
		  viewLogOption.setSelected(true);
		  viewLogOption.setFont(new Font("Dialog", Font.PLAIN, 12));
		  viewLogOption.setMnemonic(vLM.getMnemonic());
		  add(viewLogOption, gbc);
		}
		
		// add run designer option
		addOption (gbc);
		
		// The documentation text is the doc message and the tutorial message, separated by a blank
		// line.
		StringBuilder docBuffer = new StringBuilder();
		String strDoc = InstallMsg.getMessage("FINISH_DOC_MSG");
		docBuffer.append(strDoc);
		docBuffer.append("\n\n");
		String strTutorial = InstallMsg.getMessage("FINISH_TUTORIAL_MSG");
		docBuffer.append(strTutorial);
		docTextArea.setRequestFocusEnabled(false);
		docTextArea.setLineWrap(true);
		docTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
		docTextArea.setEditable(false);
		docTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
        docTextArea.setText(docBuffer.toString());
		docTextArea.setBackground(this.getBackground());

		// Horizontal fill is restored so the wrapped documentation text fills the column width.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;		
		add(docTextArea, gbc);
		
		if ( webserver ) {
          // add links(html) in the panel
          addLinks (gbc);
		}

		showInStandard = true;
	}

	/**
	 * add the run designer check box into the panel upon installation completion
	 * (currently disabled)
	 * @param gbc: GridBagConstraints
	 */
    protected void addOption (GridBagConstraints gbc) {
        if (installState.isWindows) {
           if ( (installState.designerEnabled) && false) {
        	  MnemonicMessage ideOption  = InstallMsg.getMnemonicMessage("FINISH_IDE_LABEL");
              runIDEOption.setText(ideOption.getText());
              runIDEOption.setSelected(true);
              runIDEOption.setFont(new Font("Dialog", Font.PLAIN, 12));
              runIDEOption.setMnemonic(ideOption.getMnemonic()); 
              add(runIDEOption, gbc);
           }
        }
     }
    
     /**
      * add links(html) in the panel
      * @param gbc: GridBagConstraints
      */
     protected void addLinks (GridBagConstraints gbc){
    	 EwaveInstallState state = EwaveInstall.installState;
    	 if ( state.appServer == EwaveInstall.JBOSS_APPSERVER_CHOICE ) {
            if (state.restartServerMap.size() < 1)
               return;
    	 }


    	}

     /**
      * record what the user selected
      */
     public UnifyWizardPanel getNextPanel() {
        // These flags are only ever set to true here and never cleared, so unticking a box cannot
        // undo a value that is already true.
        if (runIDEOption.isSelected())
           installState.runIDE = true;
        if (viewLogOption.isSelected())
           installState.viewLog = true;
    	return null;	// there is no next panel
    }

	/**
	 * Text mode:  show the completion message
	 * @throws IOException  thrown if problem writing log file
	 */
	protected boolean runText() throws IOException {
		 MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");			  
		  // Picks the message key the same way as the GUI constructor and writes it through the
		  // shared command buffer; returning true reports the panel as done.
		  String successMsg = "FINISH_SUCCESS_LABEL";
		  if ( EwaveInstall.installState.warningsOccured)
		  successMsg = "FINISH_WARNING_LABEL";
		  EwaveInstall.installState.cmdBuffer.writeMsg(successMsg);
		  return true;
	}

	// Set the button states - enable/disable
	public void updateWizardState(UnifyWizard currentWizard) {
		this.currentWizard = currentWizard;
		currentWizard.enableCancelButton(true);
		// Back is enabled only when a previous panel exists.
		if (getPrevPanel() != null) {
			currentWizard.enableBackButton(true);
		}
		else {
			currentWizard.enableBackButton(false);
		}
		// The next button is retitled with UnifyWizard.FinishMM and stays enabled, so the user can
		// leave the last page.
		currentWizard.setNextButtonTitle(UnifyWizard.FinishMM);
		currentWizard.enableNextButton(true);
	}

	//  Show/hide the appropriate buttons - visible/non-visible
	public void updateVisible(UnifyWizard currentWizard) {
		// Cancel is hidden on this page even though updateWizardState enables it. The back button
		// is shown and enabled only when a previous panel exists.
		currentWizard.cancelButton.setVisible(false);
		if (getPrevPanel() != null) {
			currentWizard.backButton.setVisible(true);
			currentWizard.backButton.setEnabled(true);
		}
		else {
			currentWizard.backButton.setVisible(false);
			currentWizard.backButton.setEnabled(false);
		}
	}

	public int getResultStatus() {
		// Reports WIZARD_FINISHED every time, whatever the warning flags say.
		return UnifyWizard.WIZARD_FINISHED;
	}

}
