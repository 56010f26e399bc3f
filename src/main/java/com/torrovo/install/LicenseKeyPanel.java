package com.torrovo.install;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

/**
 *  Title: EwaveInstall<p>
 *  Description: License key page of the install wizard.
*/
public class LicenseKeyPanel extends EwaveInstallGenericPanel {

//
//--------------------------------------------------------------------
// GUI components and others.
//--------------------------------------------------------------------
//

// GUI Components
private JLabel keyLabel = new JLabel();
private JLabel serialLabel = new JLabel();
private JLabel onlineLabel = new JLabel();
private HTMLLabel onlineLink = new HTMLLabel();
private JLabel supLabel = new JLabel();
private JTextField keyText = new JTextField();
private JTextField serialText = new JTextField();
private JScrollPane JScrollPane1;
private InfoTextArea licenseInfoTextArea = new InfoTextArea();

// Handles filling in the license key field when user pastes into the field.
private LicenseTextSubFieldDocument keyTextDoc;

private UnifyWizard currentWizard;
/**
 * Set only by the validate methods; it drives both the Next button and the panel chosen by
 * getNextPanel.
 */
private boolean validLicense = false;
/**
 * This and serialNumber are trimmed copies of the fields, refreshed on every validation.
 */
private String licenseText = null; // License text we receive from the user.
private String serialNumber = null; // Serial number we receive from the user.
/**
 * Lets the trial values be copied into the fields on the first display only, so user edits are
 * never overwritten.
 */
private boolean firstTime;

//
//--------------------------------------------------------------------
//      Constructor.
//--------------------------------------------------------------------
//

private LicenseKeyPanel() {
    super();
    // This constructor always throws, so the panel can only be built with its cache, state and
    // index.
    throw new IllegalStateException();
}

public LicenseKeyPanel( PanelsCache panelsCache, EwaveInstallState installState, int panelIndex) {

    super( panelsCache, installState, panelIndex);

    // In text mode no components are built; runText reads the serial and key from the command
    // buffer instead.
    if (EwaveInstall.textMode) {
        return;
    }
    MyTrace.trace( MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,"Entering LicenseKeyPanel");
    setLayout(null);
    setVisible(false);

    JLabel titleLabel = new JLabel();
    InfoTextArea infoTextArea = new InfoTextArea();
    InfoTextArea licenseTextArea = new InfoTextArea();
    StringBuffer buffer;
    Dimension titleLabelSize;

    firstTime = true;

    // Setup the panel title.
    titleLabel.setText(InstallMsg.getMessage( "LICENSE_KEY_TITLE_LABEL"));
    add(titleLabel);
    titleLabel.setForeground(Color.black);
    titleLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    titleLabelSize = titleLabel.getPreferredSize();
    titleLabel.setBounds( UnifyWizard.WIZARD_WIDTH - (titleLabelSize.width + 14), 7, titleLabelSize.width, titleLabelSize.height);

    int localLoc = startLoc;
    buffer = new StringBuffer();

    // Add info to the first label.
    infoTextArea.setRequestFocusEnabled(false);
    infoTextArea.setLineWrap(true);
    infoTextArea.setWrapStyleWord( installState.wordWrap );
    infoTextArea.setEditable(false);
    infoTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));

    buffer.append( InstallMsg.getMessage("LICENSE_KEY_INFO_TEXT"));
    infoTextArea.setText(buffer.toString());

    infoTextArea.setBackground(getBackground());
    infoTextArea.setBounds( 10, localLoc, UnifyWizard.WIZARD_WIDTH-7-10, 60);
    add(infoTextArea);

    localLoc += 60;

    // Add info to the second label.
    onlineLabel.setText( InstallMsg.getMessage(  "LICENSE_KEY_INFO_URL1"));
    add(onlineLabel);
    onlineLabel.setForeground(Color.black);
    onlineLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    Dimension size = onlineLabel.getPreferredSize();
    onlineLabel.setBounds( 10, localLoc, size.width, size.height);
    // The link starts 5 pixels after the label's preferred width, e.g. a 120 pixel label puts the
    // link at x = 135.
    int linkXPos = 10 + size.width + 5;
    onlineLink.setText(InstallMsg.getMessage(  "LICENSE_KEY_INFO_URL2"));
    add(onlineLink);
    onlineLink.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    size = onlineLink.getPreferredSize();
    onlineLink.setBounds( linkXPos, localLoc, size.width, size.height);
    localLoc += 30;

    // Add the serial number label and field.

    serialLabel.setText(InstallMsg.getMessage( "LICENSE_KEY_SERIAL_LABEL"));
    // The same Enter keystroke, with no modifiers, is removed from both fields' keymaps below.
    KeyStroke removeFromSerialKS = KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0);
    add(serialLabel);
    serialLabel.setForeground(Color.black);
    serialLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    serialLabel.setLabelFor( serialText);
    // These mnemonics are fixed characters, unlike the label texts, which come from the message
    // bundle.
    serialLabel.setDisplayedMnemonic( 'S');
    size = serialLabel.getPreferredSize();
    serialLabel.setBounds( 10, localLoc, size.width, size.height);

    add(serialText);
    // Both fields start at x = 140 so they line up; the serial field is 180 wide and the key field
    // 280.
    serialText.setBounds( 140, localLoc, 180, 24);
    
    // removing Enter keypress for default behavior.
    serialText.getKeymap().removeKeyStrokeBinding( removeFromSerialKS);
    localLoc += 30;

    // Add the license key label and field.

    keyLabel.setText(InstallMsg.getMessage("LICENSE_KEY_KEY_LABEL"));
    add(keyLabel);
    keyLabel.setForeground(java.awt.Color.black);
    keyLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    size = keyLabel.getPreferredSize();
    keyLabel.setBounds( 10, localLoc, size.width, size.height);
    keyLabel.setLabelFor( keyText);
    keyLabel.setDisplayedMnemonic( 'L');
    keyText.setText("");
    add(keyText);
    keyText.setBounds( 140, localLoc, 280, 24);
    localLoc += 40;
    keyText.getKeymap().removeKeyStrokeBinding( removeFromSerialKS);

    licenseInfoTextArea.setRequestFocusEnabled(false);
    licenseInfoTextArea.setText("");
    licenseInfoTextArea.setLineWrap(true);
    licenseInfoTextArea.setWrapStyleWord( installState.wordWrap);
    licenseInfoTextArea.setEditable(false);
    licenseInfoTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));

    // Add the second JScrollPane
    JScrollPane1 = new JScrollPane(licenseInfoTextArea);
    JScrollPane1.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        JScrollPane1.setOpaque(true);
        // The scroll pane fills the rest of the page above the button panel, e.g. height 400,
        // button panel 50 and localLoc 250 give 95.
        int textHeight = UnifyWizard.WIZARD_HEIGHT - UnifyWizard.buttonPanelHeight - localLoc - 5;

        JScrollPane1.setBounds( 10, localLoc,
        UnifyWizard.WIZARD_WIDTH - 30, textHeight);
        add(JScrollPane1);

        // setDocument replaces keyText's document, so text set on the field before this is
        // dropped. The document must exist before the listeners, because checkForPaste calls
        // keyTextDoc.
        installDocuments();
        installListeners();

        showInStandard = true;
        MyTrace.trace( MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving LicenseKeyPanel.");
    } // End of constructor.

    /**
     * Validation reruns on every focus change in either field, whether gained or lost.
     */
    private void installListeners() {

        // Re-check the fields whenever either of them gains or loses focus.

        serialText.addFocusListener( new FocusAdapter() {
            public void focusLost( FocusEvent evt) {
                checkForPaste();
            }
            public void focusGained( FocusEvent evt) { checkForPaste(); }
        });

        keyText.addFocusListener( new FocusAdapter() {
            public void focusLost( FocusEvent evt) { checkForPaste(); }
            public void focusGained( FocusEvent evt) { checkForPaste(); }
        });
    } // End of installListeners

    /**
     * To get the next graphic panel.
     * @return Next graphic panel object.
     * @see UnifyWizardPanel#getNextPanel()
     */
    public UnifyWizardPanel getNextPanel() {
        MyTrace.trace( MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,"Entering getNextPanel");
        int nextPanelIndex;
        if (validLicense) {
            // The key is written to installState before the serial check, so it is stored even
            // when a blank serial keeps the user at index 2.
            installState.licenseKey = licenseText;
            serialNumber = serialText.getText().trim();
            // if no serial number supplied, we need to put up the error message
            if ((null == serialNumber) || serialNumber.equals("")) {
                licenseInfoTextArea.setText(InstallMsg.getMessage("SERIAL_LICENSE_KEY_ERROR"));
                validLicense = false;
                nextPanelIndex = 2;
                return PanelsCache.getPanel(nextPanelIndex);
            }
            installState.serialNumStr = serialNumber;
            // Index 3 is reached only with a validated key and a nonblank serial; every other case
            // returns index 2.
            nextPanelIndex = 3;
        } else {
            nextPanelIndex = 2;
        }
        MyTrace.trace( MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,"Leaving getNextPanel.");
        return PanelsCache.getPanel(nextPanelIndex);
    }

    /**
     * Run the panel in text mode.
     *
     * @return  The result of running the next panel in text mode
     * @throws IOException if any.
     */
    protected boolean runText() throws IOException {
        MyTrace.trace( MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "LicenseKeyPanel.runText");

        // The serial is kept once entered; after a failed validation only the license key is asked
        // again.
        String serialStr = null;
        String licKey = null;
        StringBuffer buf = new StringBuffer();
        buf.append( InstallMsg.getMessage("LICENSE_KEY_INFO_TEXT"));
        buf.append( "\n");
        buf.append( InstallMsg.getMessage("LICENSE_KEY_INFO_TEXT2"));
        buf.append( "\n");
        CommandBuffer buffer = EwaveInstall.installState.cmdBuffer;
        // The intro text is written to the buffer once, not on every retry.
        boolean firstTime = true;
        String tmpText = EwaveInstall.installState.trialKey;

        while ( true) {

            if ( firstTime) {
                firstTime = false;
                buffer.write( buf.toString());
            }

            if ((null == serialStr) || serialStr.equals( "")) {
                // read the serial number.

                serialStr = buffer.read( "Enter Serial number",
                    EwaveInstall.installState.trialSerial);
                if ((null != serialStr) && ( !(serialStr.equals("")))) {
                    // Got a serial number, try to validate it
                } else {
                    // No serial number give the error message.
                    buffer.writeMsg( "SERIAL_NO_ERROR");
                    // A blank serial restarts the outer loop and prompts for the serial again.
                    continue; // Try again.
                }
            }

            // Read the license key until something is entered.
            while (true) {
                licKey = buffer.read("Enter License Key", EwaveInstall.installState.trialKey);
                if ((null != licKey) && (!(licKey.equals("")))) {
                    break;
                }
                buffer.writeMsg("LICENSE_KEY_ERROR");
            }

            // OK, we got the serial number, and we got the key lets validate it.

            String validateMsg = InstallUtil.validateInfoInternal( serialStr, licKey, true, EwaveInstall.installState);
            // Success is recognised only by this prefix on the returned text; any other text is
            // shown as the error and the loop repeats.
            if (validateMsg.startsWith( "Number of Users:")) {
                buffer.write( validateMsg);
                // Validation succeed.
                EwaveInstall.installState.serialNumStr = serialStr;
                EwaveInstall.installState.licenseKey = licKey;
                int nextPanelIndex = 3;
                return PanelsCache.getPanel(nextPanelIndex).runText();
            } else {
                // Validation failed
                // display error messages and read keys again
                buffer.write( validateMsg);
            }
        } // end of while (true)
    } // End of the runText method in class LicenseKeyPanel.

    /**
     * Update the buttons corresponding to this panel of the wizard.
     */
    public void updateWizardState(UnifyWizard wizard) {
        MyTrace.trace( MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,"Entering updateWizardState");
        currentWizard = wizard;
        wizard.enableCancelButton(true);
        wizard.enableBackButton(true);

        // Pre-fill happens only on the first display and only when trialKey is nonblank; the
        // serial field gets trialSerial as it is.
        if (firstTime) {
            firstTime = false;
            // Pre-populate if possible.
            if ( (installState.trialKey != null) && ( !(installState.trialKey.trim().equals("")))) {
                serialText.setText(installState.trialSerial);
                keyText.setText(installState.trialKey);
            }
        }

        // Provisional state only; validateInfo below re-evaluates the fields and sets Next again.
        if (validLicense) {
            wizard.enableNextButton(true);
        } else {
            wizard.enableNextButton(false);
        }
        wizard.setNextButtonTitle( UnifyWizard.NextMM);

        // validateInfo calls currentWizard, so the assignment above must come first.
        validateInfo(); // Should get us the appropriate buttons enabled.

        // Enable the two text fields so the user can edit.
        keyText.setSelectionStart(0); keyText.setSelectionEnd(0);
        serialText.setEnabled(true);  keyText.setEnabled(true);

        MyTrace.trace( MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,"Leaving updateWizardState.");
    }

    /**
     * Update visible components.
     */
    public void updateVisible(UnifyWizard wizard) {
        // Focus goes to the first empty field, serial before key. Nothing is focused once the
        // license is valid.
        serialNumber = serialText.getText().trim();
        if (!validLicense) {
            if ((null == serialNumber) || serialNumber.equals("")) {
                serialText.requestFocus();
            } else {
                keyText.requestFocus();
            }
        }
        wizard.backButton.setVisible(true);
        wizard.cancelButton.setVisible(true);
    }

    private void installDocuments() {
        keyTextDoc = new LicenseTextSubFieldDocument( this);
        keyText.setDocument( keyTextDoc);
    }

    protected void checkForPaste() {
        // Focus events that fire while another panel is current are ignored, so leaving this page
        // does not revalidate or change that panel's Next button.
        if (EwaveInstall.getCurrentPanelIdx() != panelIndex) {
            // user is changing to another panel before we've received the
            // keys, so we do nothing.
            return;
        }
        // Reset the pasted key held by the document and re-validate the
        // serial number and license key fields.
        keyTextDoc.keyPasted();
        validateInfo();
    }

    /**
     * Evaluate the license and determine if we should let the user go on
     * or not.
     */
    private void validateInfo() {
        MyTrace.trace( MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,"Entering validateInfo");

        // The serial is checked first; a blank serial and a blank key show the same
        // SERIAL_LICENSE_KEY_ERROR text.
        serialNumber = serialText.getText().trim();
        if ((null == serialNumber) || serialNumber.equals("")) {
            licenseInfoTextArea.setText(InstallMsg.getMessage("SERIAL_LICENSE_KEY_ERROR"));
            validLicense = false;
            currentWizard.enableNextButton(false);
            return;
        }

        licenseText = keyText.getText().trim();
        if ((null == licenseText) || licenseText.equals("")) {
            licenseInfoTextArea.setText(InstallMsg.getMessage("SERIAL_LICENSE_KEY_ERROR"));
            validLicense = false;
            currentWizard.enableNextButton(false);
            return;
        } else {
            // Runs the full validation on every focus change once both fields are nonblank.
            String validateMsg = InstallUtil.validateInfoInternal( serialNumber, licenseText, true, installState);

            if (validateMsg.startsWith( "Number of Users:")) {
                // Validation succeed.
                licenseInfoTextArea.setText( validateMsg);

                // Enable the button.
                validLicense = true;
                currentWizard.enableNextButton(true);
                // Scrolls the result text back to its top.
                licenseInfoTextArea.setCaretPosition(0);
                MyTrace.trace( MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,"Leaving validateInfo.");
                return;
            } else {
                // Validation failed, display error messages in the ScrollPane.
                licenseInfoTextArea.setText( validateMsg);
                validLicense = false; // Validation failed.
                currentWizard.enableNextButton(false);
                return;
            }
        }
    }

    /**
     * Validate the trial license key.
     */
    private void validateTrial() {
        MyTrace.trace( MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,"Entering validateTrial");

        serialNumber = serialText.getText().trim();
        licenseText = keyText.getText().trim();
        // Validates installState.trialKey with an empty serial number, not the text typed into the
        // fields.
        String validateMsg = InstallUtil.validateInfoInternal("", installState.trialKey, true, installState);

        if (validateMsg.startsWith( "Number of Users:")) {
            // Validation succeed.
            licenseInfoTextArea.setText( validateMsg);

            // Enable the button.
            validLicense = true;
            currentWizard.enableNextButton(true);
            licenseInfoTextArea.setCaretPosition(0);
            MyTrace.trace( MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,"Leaving validateTrial.");
            return;
        } else {
            // Validation failed, display error messages in the ScrollPane.
            licenseInfoTextArea.setText( validateMsg);
            validLicense = false; // Validation failed.
            currentWizard.enableNextButton(false);
            return;
        }
    } // end of validateTrial()
} // End of class LicenseKeyPanel
