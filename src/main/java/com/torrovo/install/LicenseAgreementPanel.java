package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/** 
 *  Title: EwaveInstall<p>
 *  Description: License Agreement page of Ewaveinstall wizard.
 */
public class LicenseAgreementPanel extends EwaveInstallGenericPanel {

//
//--------------------------------------------------------------------
// GUI components and others.
//--------------------------------------------------------------------
//

private JScrollPane JScrollPane1;
private InfoTextArea JTextArea1 = new InfoTextArea();
private JCheckBox acceptOption = new JCheckBox();

/**
 * Set by updateWizardState; OptionListener uses it, so it is null until this panel has been shown
 * once.
 */
protected UnifyWizard currentWizard; // be stored to be enabled/disabled.
    
//
//--------------------------------------------------------------------
//      Constructor.
//--------------------------------------------------------------------
//

private LicenseAgreementPanel() {
        super();
        // This constructor always throws, so the panel can only be built through the
        // three-argument constructor.
        throw new IllegalStateException();
    }

    /** 
     *  Panel to display the license agreement.
     *   
     *  @param panelsCache Root panel that cached the panel sequence.
     *  @param installState Current state of the installation wizard.
     *  @param panelIndex   Index of this panel in the panel sequences.
     */
    public LicenseAgreementPanel( PanelsCache panelsCache, EwaveInstallState installState, int panelIndex) {
        super( panelsCache, installState, panelIndex);

        // In text mode no Swing components are laid out or loaded; runText drives this step
        // instead.
        if( EwaveInstall.textMode) {
            return;
        }
        setLayout(null);
        setVisible(false);

        JLabel titleLabel = new JLabel();
        InfoTextArea infoTextArea = new InfoTextArea();
        Dimension titleLabelSize;
        
        // Add the title label.
        titleLabel.setText( InstallMsg.getMessage("LICENSE_AGRREMENT_TITLE_LABEL") );
        add(titleLabel);
        titleLabel.setForeground(Color.black);
        titleLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        titleLabelSize = titleLabel.getPreferredSize();
        // The title is right-aligned: x is the wizard width minus the label's preferred width
        // minus a 14 pixel margin.
        titleLabel.setBounds( UnifyWizard.WIZARD_WIDTH - titleLabelSize.width - 14, 7, titleLabelSize.width, titleLabelSize.height);

        int localLoc = startLoc;
        
        // Setup and add label.
        infoTextArea.setRequestFocusEnabled(false);
        infoTextArea.setText(InstallMsg.getMessage("LICENSE_AGRREMENT_INFO_LABEL"));
        infoTextArea.setLineWrap(true);
        infoTextArea.setWrapStyleWord( installState.wordWrap);
        infoTextArea.setEditable(false);
        infoTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        infoTextArea.setBackground(getBackground());
        infoTextArea.setBounds( 10, localLoc, UnifyWizard.WIZARD_WIDTH - 30, 40);
        add(infoTextArea);

        // The info area is 40 pixels high, so stepping 50 leaves a 10 pixel gap before the scroll
        // pane.
        localLoc += 50;
        
        // To show the license agreement
        JTextArea1.setRequestFocusEnabled(false);
        JTextArea1.setText(InstallMsg.getMessage("LICENSE_AGRREMENT_TEXT_AREA_HEADER"));
        JTextArea1.setLineWrap(true);
        JTextArea1.setWrapStyleWord( installState.wordWrap );
        JTextArea1.setEditable(false);
        JTextArea1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));

        // Add the textArea from the license file.
        JScrollPane1 = new JScrollPane(JTextArea1);
        JScrollPane1.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        JScrollPane1.setOpaque(true);
        add(JScrollPane1);
        JScrollPane1.setBounds( 10, localLoc, UnifyWizard.WIZARD_WIDTH - 30, 240);

        //-------------------------------------
        // Load the agreement. 
        //-------------------------------------
        loadAgreement();

        // Position the text at the beginning.
        JTextArea1.setCaretPosition(0);
        
        // Add the user acceptance process.
        OptionListener optionListener = new OptionListener();

        // Add a check box to accept/disagree with the license.
        MnemonicMessage acceptMsg = InstallMsg.getMnemonicMessage("LICENSE_AGRREMENT_ACCEPT_TEXT");
        acceptOption.setText( acceptMsg.getText());
        acceptOption.addItemListener(optionListener);

        // Set the font now.
        acceptOption.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        
        acceptOption.setMnemonic( acceptMsg.getMnemonic());
        acceptOption.addItemListener(optionListener);
        Dimension size = acceptOption.getPreferredSize();
        acceptOption.setBounds( UnifyWizard.WIZARD_WIDTH - size.width - 20, 335, size.width, size.height);
        add(acceptOption);
        showInStandard = true;
}

//
//--------------------------------------------------------------------
//      overloaded methods
//--------------------------------------------------------------------
//
    
/**
 * The next panel that we will use in the tab sequence.
*/
public UnifyWizardPanel getNextPanel() {
    // Always moves on to SETUP_PANEL, whatever the checkbox state; the Next button is what gates
    // leaving this page.
    return PanelsCache.getPanel( PanelsCache.SETUP_PANEL);
}

/**
 * Update the buttons corresponding to this panel of the wizard.
 */  
public void updateWizardState( UnifyWizard wizard) {
    // OptionListener dereferences currentWizard, so it has to be stored before the user can toggle
    // the checkbox.
    currentWizard = wizard; // remember the wizard.
    wizard.enableCancelButton(true);

    wizard.enableBackButton(true);
    wizard.setNextButtonTitle( UnifyWizard.NextMM);

    // Next follows the checkbox every time the panel is shown, so an earlier acceptance is kept
    // when the user comes back.
    if ( acceptOption.isSelected()) {
        wizard.enableNextButton(true);
    } else {
        wizard.enableNextButton(false);
    }
    setVisible(true);
}

/** 
 * Update visible components.
 */
public void updateVisible( UnifyWizard wizard) {
    // need to reaquire focus
    if (!acceptOption.isSelected()) {
        // Focus goes to the checkbox only while the agreement is still unaccepted.
        acceptOption.requestFocus();
    }
}

public void loadAgreement() {
    try {
        // On IOException the error header and the exception text are appended after the header
        // already in the area, so the page still shows the reason.
        InstallUtil.loadFileFromJar( "agreement", JTextArea1);
    } catch (IOException e) {
        JTextArea1.append(InstallMsg.getMessage("LICENSE_AGRREMENT_TEXT_ERROR_HEADER"));
        JTextArea1.append(e.toString());
    }
}

private final class OptionListener implements ItemListener {
    public void itemStateChanged(ItemEvent evt) {
        // Accepting enables Next and moves focus to it; unchecking disables Next and moves focus
        // to Back.
        if ( evt.getStateChange() == ItemEvent.SELECTED) {
            currentWizard.enableNextButton(true);
            currentWizard.nextButton.requestFocus();
        } else {
            currentWizard.enableNextButton( false);
            currentWizard.backButton.requestFocus();
        }
    }
}  // end of inner class OptionListener

/**
* Run the panel in text mode.
*
* @return  The result of running the next panel in text mode
* @throws  IOException if any
*/
protected boolean runText() throws IOException {
    // Text mode skips both this page and SETUP_PANEL, going straight to INSTALL_LOCATION_PANEL.
    MyTrace.trace( MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,"LicenseAgreementPanel.runText");

    // No license text in text mode, go straight to the next panel.
    return PanelsCache.getPanel( PanelsCache.INSTALL_LOCATION_PANEL).runText();

} // end of runText
    
} // End of class LicenseAgreementPanel
