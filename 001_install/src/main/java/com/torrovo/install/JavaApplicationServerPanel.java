/*
 * Presents the choice of one of four Java application servers: as radio buttons in GUI mode, or as
 * a numbered prompt in text mode. Both paths store the pick in installState.appServer and then
 * call validatePanel, which turns it into the next panel index. JBoss also sets configureJBoss and
 * leads to the JBoss configuration panel. OAS, WebLogic and WebSphere lead to the summary panel
 * when Composer is enabled and to the SQLBase configuration panel otherwise. updateWizardState
 * clears configureJBoss whenever no JBoss installation exists.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class JavaApplicationServerPanel extends EwaveInstallGenericPanel {
	private JRadioButton jbossOption = new JRadioButton();
	private JRadioButton oasOption = new JRadioButton();
	private JRadioButton webLogicOption = new JRadioButton();
	private JRadioButton websphereOption = new JRadioButton();

	
	public JavaApplicationServerPanel(PanelsCache panelsCache, EwaveInstallState installState, int panelIndex) {
		super(panelsCache, installState, panelIndex);
		// In text mode nothing is laid out and runText drives the panel, so the radio buttons are
		// only read on the GUI path in getNextPanel.
		if (EwaveInstall.textMode) { return; }
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering JavaApplicationServerPanel");
		
		setLayout(null);
		setVisible(false);
		add(imageLabel);

		// Title label
		JLabel titleLabel = new JLabel();
		titleLabel.setText(InstallMsg.getMessage("NXJ_APPSERVER_TITLE_LABEL"));
		add(titleLabel);
		titleLabel.setForeground(Color.black);
		titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		Dimension tlSize = titleLabel.getPreferredSize();
		// Right-aligns the title so that it ends 14 pixels short of the wizard's right edge.
		titleLabel.setBounds(UnifyWizard.WIZARD_WIDTH - tlSize.width - 14, 7, tlSize.width, tlSize.height);
		
		// maxHeight is the running y coordinate: the text block takes 50 pixels, then each option
		// adds 30.
		int maxHeight = startLoc;
		int startLeft = 169;  // Indent for options
		InfoTextArea buttonAreaLabel = new InfoTextArea(); 
		buttonAreaLabel.setRequestFocusEnabled(false);
		buttonAreaLabel.setLineWrap(true);
		buttonAreaLabel.setWrapStyleWord(EwaveInstallState.wordWrap);
		buttonAreaLabel.setEditable(false);
		buttonAreaLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		buttonAreaLabel.setText(InstallMsg.getMessage("Java_APPSERVER_TEXT_LABEL"));
		buttonAreaLabel.setBackground(getBackground()); // Ensures look like other labels
		buttonAreaLabel.setBounds(startLeft, maxHeight, UnifyWizard.WIZARD_WIDTH - 10 - 25, 50);
		add(buttonAreaLabel);
		maxHeight += 50;
        // Grouping the options with JBoss preselected means exactly one of the four stays
        // selected, which getNextPanel relies on for its final else branch.
        ButtonGroup bg = new ButtonGroup();

        bg.add(jbossOption);
        MnemonicMessage mm = InstallMsg.getMnemonicMessage("JBOSS_APPSERVER_OPTION");
        jbossOption.setText(mm.getText());
        add(jbossOption);
        jbossOption.setFont(new Font("Dialog", Font.PLAIN, 12));
        tlSize = jbossOption.getPreferredSize();
        // Options sit 20 pixels right of the explanatory text so they read as its sub-items.
        jbossOption.setBounds(startLeft+20, maxHeight, tlSize.width, tlSize.height);
        jbossOption.setMnemonic(mm.getMnemonic());
        // jboss is the default selection
        jbossOption.setSelected(true);
        maxHeight += 30;        
        
        bg.add(oasOption);
        mm = InstallMsg.getMnemonicMessage("OAS_APPSERVER_OPTION");
        oasOption.setText(mm.getText());
        add(oasOption);
        oasOption.setFont(new Font("Dialog", Font.PLAIN, 12));
        tlSize = oasOption.getPreferredSize();
        oasOption.setBounds(startLeft+20, maxHeight, tlSize.width, tlSize.height);
        oasOption.setMnemonic(mm.getMnemonic());
        maxHeight += 30;        
        
        bg.add(webLogicOption);
        mm = InstallMsg.getMnemonicMessage("WEBLOGIC_APPSERVER_OPTION");
        webLogicOption.setText(mm.getText());
        add(webLogicOption);
        webLogicOption.setFont(new Font("Dialog", Font.PLAIN, 12));
        tlSize = webLogicOption.getPreferredSize();
        webLogicOption.setBounds(startLeft+20, maxHeight, tlSize.width, tlSize.height);
        webLogicOption.setMnemonic(mm.getMnemonic());
        maxHeight += 30;        
		
        bg.add(websphereOption);
        mm = InstallMsg.getMnemonicMessage("WEBSPHERE_OPTION");
        websphereOption.setText(mm.getText());
        add(websphereOption);
        websphereOption.setFont(new Font("Dialog", Font.PLAIN, 12));
        tlSize = websphereOption.getPreferredSize();
        websphereOption.setBounds(startLeft+20, maxHeight, tlSize.width, tlSize.height);
        websphereOption.setMnemonic(mm.getMnemonic());
        maxHeight += 30;        
        
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving JavaApplicationServerPanel.");

	}

	public UnifyWizardPanel getNextPanel() {
		// Checked in the order WebLogic, JBoss, OAS; the button group guarantees that the
		// remaining case is WebSphere.
		InstallUtil.initialize();
        
        //Set appServer type on installState
        if (webLogicOption.isSelected() ) {
        	
        	//Weblogic server selected
        	installState.appServer = EwaveInstall.WEBLOGIC_APPSERVER_CHOICE;
        } else if (jbossOption.isSelected()) {
        	
        	//JBOSS server selected
        	installState.appServer = EwaveInstall.JBOSS_APPSERVER_CHOICE;
        }
        else if (oasOption.isSelected()) {
        	//OAS server selected
        	installState.appServer = EwaveInstall.ORACLE_APPSERVER_CHOICE;
        } else {
        	//Websphere server selected
        	installState.appServer = EwaveInstall.WEBSPHERE_APPSERVER_CHOICE;
        }
		// validatePanel reads the appServer value set just above, so the assignment must come
		// first.
		return panelsCache.getPanel(validatePanel());
        
    }

	protected boolean runText() throws IOException {
        // The loop below keeps prompting while currentPanel still equals this panel's own index.
        int currentPanel = panelIndex;
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
		
		InstallUtil.initialize();

		CommandBuffer cmdBuff = EwaveInstall.installState.cmdBuffer;
        String choice;
        while (currentPanel == panelIndex) {
            cmdBuff.writeMsg("Java_APPSERVER_TEXT_LABEL");
            cmdBuff.writeMsg("TEXT_CC_CHOICE_CHOOSE"); // proceed; return to main menu
            // "1" is passed as the default answer, which corresponds to JBoss.
            choice = cmdBuff.readMsg("SELECT", "1"); // provide default value

            if (choice.equals("1")) {
			    EwaveInstall.installState.appServer = EwaveInstall.JBOSS_APPSERVER_CHOICE; // JBoss
            }
            else if (choice.equals("2")) {
			    EwaveInstall.installState.appServer = EwaveInstall.ORACLE_APPSERVER_CHOICE; // OAS
            }
            else if (choice.equals("3")) {
			    EwaveInstall.installState.appServer = EwaveInstall.WEBLOGIC_APPSERVER_CHOICE; // WebLogic
            }
            else if (choice.equals("4")) {
			    EwaveInstall.installState.appServer = EwaveInstall.WEBSPHERE_APPSERVER_CHOICE; // WebSphere
            }
            else if (choice.equals("Exit")) { cmdBuff.exit(1); } 
            else { cmdBuff.writeMsg("TEXT_INVALID_OPTION"); continue; }

            currentPanel = validatePanel();
        }

		UnifyWizardPanel nextPanel = panelsCache.getPanel(currentPanel);
		// Hands control to the next panel's runText, so text-mode panels chain one into another
		// and this return value comes from the end of that chain.
		return nextPanel.runText();
	}

	protected int validatePanel() {
		int panelNum;
		
		// Base target for the non-JBoss choices; the JBoss case below overrides it.
		if (installState.isComposerEnabled) {
			panelNum = PanelsCache.SUMMARY_INFO_PANEL;
		} else {
			panelNum = PanelsCache.SQLBASE_CONFIG_PANEL;
		}
        
        // conditionals
		switch(installState.appServer) {
			case EwaveInstall.JBOSS_APPSERVER_CHOICE: // JBoss: go to the JBoss configuration panel
				// Choosing JBoss sets configureJBoss as a side effect of computing the next panel.
				installState.configureJBoss = true;
				panelNum = PanelsCache.JBOSS_CONFIGURATION_PANEL;
				break;
            case EwaveInstall.ORACLE_APPSERVER_CHOICE: // OAS
                break;
            case EwaveInstall.WEBLOGIC_APPSERVER_CHOICE: // WebLogic
                break;
            case EwaveInstall.WEBSPHERE_APPSERVER_CHOICE: // WebSphere
                break;
            default:
                // An appServer value outside the four choices yields this panel's own index, which
                // keeps the wizard here.
                panelNum = panelIndex;
		}
		return panelNum;
	}
	
	public void updateWizardState(UnifyWizard wizard) {
			// Enable/disable buttons
		wizard.enableCancelButton(true);
		wizard.enableBackButton(true);
		wizard.setNextButtonTitle(UnifyWizard.NextMM);
		wizard.enableNextButton(true);
        
        // Clears configureJBoss when no JBoss installation exists, so a true value left by an
        // earlier pass through validatePanel does not carry over.
        if (!installState.jbossExists) {
            installState.configureJBoss = false;
        }

	}
}
