package com.torrovo.install;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This is a description of com.torrovo.install.WebSphereConfigPanel.
 */
public class WebSphereConfigPanel
   extends EwaveInstallBrowseGenericPanel {

/**
 * WebSphereConfigPanel constructor comment.
 */
public WebSphereConfigPanel() {
    super();

    // The no-argument form always throws, so a usable panel only comes from the constructor that
    // takes the cache, state and index.
    throw new IllegalStateException();
}

/**
 * Instantiate an instance of the WebSphereConfigPanel class.
 */

private InfoTextArea    installProfileLabel= new InfoTextArea();

private JTextField hostField = new JTextField();
private JTextField portField = new JTextField();
private JTextField soapField = new JTextField();
private JTextField installProfileField = new JTextField();
private JButton    browseButton ;

private JPanel portPanel = new JPanel();

private HashSet  cacheDirSet = new HashSet();

// Position of the port panel with and without the profile directory field
private Point locationA;
private Point locationB;

public WebSphereConfigPanel(PanelsCache panelsCache, EwaveInstallState state,
                            int panelIndex){
    super(panelsCache, state, panelIndex);

    // In text mode nothing below is built, browseButton included; input is read in runText
    // instead.
    if (EwaveInstall.textMode) return;

    // With no layout manager, every component below needs explicit bounds.
    this.setLayout(null);
    this.setVisible(false);

    // Ewave logo
    this.add(imageLabel);

    JLabel titleLabel = new JLabel();
    titleLabel.setText(InstallMsg.getMessage("WS_CONFIG_PANEL_TITLE_LABEL"));
    add(titleLabel);
    titleLabel.setForeground(Color.black);
    titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    Dimension Size = titleLabel.getPreferredSize();
    // Right-aligns the title 14 pixels in from the wizard's right edge.
    titleLabel.setBounds(UnifyWizard.WIZARD_WIDTH-14 - Size.width, 7,
                         Size.width, Size.height);

    int LEFT = 169;
    int Y     = startLoc;

    installProfileLabel.setLineWrap(true);
    installProfileLabel.setRequestFocusEnabled(false);
    installProfileLabel.setEditable(false);
    installProfileLabel.setBackground(this.getBackground());
    installProfileLabel.setText(InstallMsg.getMessage("WS_INSTALL_PROFILE_LABEL"));
    Font f = new Font ("Dialog", Font.PLAIN,12);
    FontMetrics fm = installProfileLabel.getFontMetrics(f);
    int   txtWidth = fm.stringWidth(installProfileLabel.getText());
    // The label width is the space right of LEFT, minus 17. A wizard 600 wide leaves 600 - 169 -
    // 17 = 414.
    int   myWidth  = UnifyWizard.WIZARD_WIDTH-LEFT-10-7;
    // One line (20 high) when the text fits in myWidth, otherwise room for two lines (40).
    int   h = ((txtWidth > myWidth) ? 40 : 20);
    installProfileLabel.setFont(f);
    installProfileLabel.setBounds(LEFT, Y, myWidth, h);
    Y += h + 5;
    this.add(installProfileLabel);
    // The default is plain string concatenation with no separator added, so wsDefaultProfileDir
    // has to begin with one.
    state.wsProfileDir = state.wsHasProfileDir ?
          (state.wsInstallDir + state.wsDefaultProfileDir) : null;
    installProfileField.setText(state.wsProfileDir);
    this.add(installProfileField);
    installProfileField.setBounds(LEFT, Y, 250, 22);
    browseButton = createBrowseButton(LEFT+270, Y, installProfileField,
                                      true,
                                      InstallMsg.getMessage("WS_INSTALL_PROFILE_LOCATION"));

    Y += 40;
    // locationA sits below the profile field. locationB is the top slot, which the port panel
    // takes when updateWizardState hides the profile controls.
    locationA= new Point(LEFT, Y);
    locationB= new Point(LEFT, startLoc);

    this.add(portPanel);
    portPanel.setLayout(null);
    portPanel.setBounds(LEFT, Y, myWidth, 130);
    // Y restarts at 0 because the bounds below are relative to portPanel, not to this panel.
    Y = 0;

    InfoTextArea ta = new InfoTextArea();
    ta.setRequestFocusEnabled(false);
    ta.setLineWrap(true);
    ta.setWrapStyleWord(installState.wordWrap);
    ta.setEditable(false);
    ta.setFont(new Font("Dialog", Font.PLAIN, 12));
    ta.setText(InstallMsg.getMessage("WS_ADMIN_INFO_LABEL"));
    ta.setBackground(this.getBackground());
    ta.setBounds(0,Y, myWidth, 40);
    portPanel.add(ta);

    Y = Y + 40;


    JLabel hostLabel =  new JLabel();
    hostLabel.setForeground(Color.black);
    hostLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    hostLabel.setText(InstallMsg.getMessage("HOST"));

    JLabel rmiPortLabel =  new JLabel();
    rmiPortLabel.setText(InstallMsg.getMessage("RMI_PORT"));
    rmiPortLabel.setForeground(Color.black);
    rmiPortLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    JLabel soapPortLabel =  new JLabel();
    soapPortLabel.setText(InstallMsg.getMessage("SOAP_PORT"));
    soapPortLabel.setForeground(Color.black);
    soapPortLabel.setFont(new Font("Dialog", Font.PLAIN, 12));


    Size = hostLabel.getPreferredSize();
    int labelWidth = Size.width;
    int labelHeight = Size.height;
    labelWidth = Math.max(labelWidth, rmiPortLabel.getPreferredSize().width);
    labelWidth = Math.max(labelWidth, soapPortLabel.getPreferredSize().width);
    // Fields start 10 pixels past the widest of the three labels, so all three line up.
    int fieldLeft = labelWidth + 10;
    int fieldWidth = 150;

    int fieldHeight = portField.getPreferredSize().height;

    int X = 0;
    hostLabel.setBounds(X, Y, labelWidth, labelHeight);
    portPanel.add(hostLabel);
    hostField.setText(this.installState.currentHostName);
    hostField.setBounds(fieldLeft, Y, fieldWidth, fieldHeight);
    portPanel.add(hostField);

    Y = Y + 30;
    rmiPortLabel.setBounds(X, Y, labelWidth, labelHeight);
    portPanel.add(rmiPortLabel);
    // These defaults match the ones offered in runText; change both together.
    portField.setText("2809");
    portField.setBounds(fieldLeft, Y, fieldWidth, fieldHeight);
    portPanel.add(portField);

    Y = Y + 30;
    soapPortLabel.setBounds(X, Y, labelWidth, labelHeight);
    portPanel.add(soapPortLabel);
    soapField.setText("8880");
    soapField.setBounds(fieldLeft, Y, fieldWidth, fieldHeight);
    portPanel.add(soapField);

} // end of constructor

/**
 * getNextPanel.
 *
 * @return UnifyWizardPanel
 */

public UnifyWizardPanel getNextPanel(){

    // Without a profile directory the value is null, which makes validate skip the directory
    // check.
    if (installState.wsHasProfileDir) {
        installState.wsProfileDir = InstallUtil.fixSlashes(installProfileField.getText().trim());
    } else {
        installState.wsProfileDir = null;
    }
    installState.adminHost = hostField.getText().trim();
    installState.adminPort = portField.getText().trim();
    installState.wsSoapPort= soapField.getText().trim();
    // The host is checked once with each port. The && stops at the first failure, so only one
    // error is shown, and the user stays on this panel.
    if (!(validate(installState.wsProfileDir, installState.adminHost, installState.adminPort)
         && validate(null, installState.adminHost, installState.wsSoapPort))) {
        return this.panelsCache.getPanel(panelIndex);
    }
    return this.panelsCache.getPanel(validatePanel());
}

/**
 * When the next button is pressed, this method is called.
 * This creates a control center instance to obtain the
 * properties of the remote WebSphere instance.
 *
 * If successful, panel 17 is returned as the next panel,
 * otherwise panel 21.
 */
public int validatePanel() {
    EwaveInstallState state = installState;
    // The result starts as this panel, so every failure below sends the user back here.
    int  result = PanelsCache.WEBSPHERE_CONFIG_PANEL;

    this.installState.currentControlCenter =
        ControlCenterUtil.createControlCenter();
    // A null control center returns at once and shows no message here.
    if (this.installState.currentControlCenter == null) return result;

    if (!this.installState.currentControlCenter.isCertified()) {
        NoticeBox.displayError(InstallMsg.getMessage("CC_JASLAYER_NOT_CERTIFIED",
                                                      new Object[]{EwaveInstall.getServerString(EwaveInstall.WEBSPHERE_APPSERVER_CHOICE)}));
    } else {
        try {
            state.wsProperties = state.currentControlCenter.getProperties(null);
            // The next panel changes only after getProperties has succeeded.
            result = PanelsCache.CONTROL_CENTER_WS_CONFIG_PANEL;
        } catch (Exception ex) {
            NoticeBox.displayException(EwaveInstall.ERROR_TITLE,
                                       InstallMsg.getMessage("WS_VIRTUAL_HOST_ERROR"),
                                       ex);
        }
    }
    return result;
}

/**
 * runText.  Run this panel in text mode.
 *
 * @throws IOException  If there is difficulty reading input from
 *                      CommandBuffer.
 */

protected boolean runText()
throws IOException {

    MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
    EwaveInstallState   is = installState;
    CommandBuffer       cb = is.cmdBuffer;

    // Cleared first so it stays null when no profile directory is asked for.
    is.wsProfileDir = null;
    //
    // Install profile
    //
    while (is.wsHasProfileDir) {
        is.wsProfileDir = cb.readMsg("WS_INSTALL_PROFILE_LABEL",
                                      (is.wsInstallDir + is.wsDefaultProfileDir));
        if (validateDir (is.wsProfileDir, null)) break;
    }
    //
    // Admin Host
    //
    for(;;){
        is.adminHost = cb.readMsg("HOST", this.installState.currentHostName);
        if (validate(null, is.adminHost, null)) break;
    }

    //
    // RMI port
    //
    for(;;){
        is.adminPort = cb.readMsg("RMI_PORT",  "2809");
        // The host is passed again, so a valid host is checked with the port as well.
        if (validate(null, is.adminHost, is.adminPort)) break;
    }
    //
    // SOAP Port
    //
    for(;;){
        is.wsSoapPort = cb.readMsg("SOAP_PORT", "8880");
        if (validate(null, is.adminHost, is.wsSoapPort)) break;
    }

    cb.writeMsg("TEXT_CONNECTION_APPSERVER");
    // Follow up
    int nextPanel = this.validatePanel();
    // When validatePanel fails it returns this panel's index, so the prompts start over from the
    // profile directory.
    return this.panelsCache.getPanel(nextPanel).runText();
}

/** validate fields.
 * profilePath, if not null, is validated as an existing directory.  host,
 * if non-null, is validated as a HostName or IP address; port, if non-null, is
 * validated as an integer port number.
 *
 * @param   profilePath  A profile directory.
 * @param   host   A HostName or IP address.
 * @param   port   The string to interpret as a port number.
 *
 * @return  Boolean  True if fields are valid, false if host, port,
 *                   or validateDir fails.
 */

private boolean validate (String profilePath, String host, String port) {

    String msg = null;
    // A failed directory check returns at once; validateDir has already shown its own message.
    if (profilePath != null && !validateDir (profilePath, null)) {
        return false;
    }
    // Null arguments skip their check, so validate(null, null, null) is true. Only the first
    // failing message is shown.
    if (host != null && msg == null) msg = InstallUtil.validateHost (host);
    if (port != null && msg == null) msg = InstallUtil.validatePort (port);

    if (msg != null) {
        NoticeBox.displayError(msg);
        return false;
    }
    return true;
}

/**
 * Test this directory to see if it is an existing
 * profile directory.
 *
 * @param profileDir   A potential profile directory.
 * @param fieldName    The name of the text field to adjust with errors.
 *
 * @return boolean     True if the directory exists, false otherwise.
 */

private boolean validateDir (String profileDir, String fieldName) {
    File file = new File(profileDir);
    // Existence is the only test, so a regular file at the path passes too.
    if (!file.exists()) {
        NoticeBox.displayError(InstallMsg.getMessage("WS_PROFILE_DIR_NOTEXISTS"));
        return false;
    }

    return true;
}


/**
 * @return String  The name under which to cache filenames in
 *                 the EwaveInstallState object.
 */

protected String getDefaultName() {
    // This is null when the install has no profile directory.
    return installState.wsProfileDir;
}


/**
 * Enable the Cancel, Back and Next Buttons.  Adjust Next button text to
 * "Next-->".  Show the profile directory controls only when needed.
 *
 * @param wizard  The UnifyWizard to update.
 */
public void updateWizardState(UnifyWizard wizard) {

    wizard.enableCancelButton(true);
    wizard.enableBackButton(true);
    wizard.setNextButtonTitle(wizard.NextMM);
    wizard.enableNextButton(true);

    // wsHasProfileDir is set in WebSphereInstallDirPanel.getNextPanel and runText, which come
    // before this panel.
    if (installState.wsHasProfileDir) {
        this.installProfileLabel.setVisible(true);
        this.installProfileField.setVisible(true);
        this.browseButton.setVisible(true);
        this.portPanel.setLocation(locationA);
    } else {
        this.installProfileLabel.setVisible(false);
        this.installProfileField.setVisible(false);
        this.browseButton.setVisible(false);
        this.portPanel.setLocation(locationB);
    }
}

}
