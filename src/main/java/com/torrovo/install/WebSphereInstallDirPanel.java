package com.torrovo.install;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This is a description of com.torrovo.install.WebSphereInstallDirPanel.
 */
public class WebSphereInstallDirPanel
    extends EwaveInstallBrowseGenericPanel {

protected JLabel          titleLabel         = new JLabel();
protected InfoTextArea    installDirLabel   = new InfoTextArea();
protected JTextField installDirField = new JTextField();
protected HashSet cacheDirSet = new HashSet();

/**
 * WebSphereInstallDirPanel constructor comment.
 */
public WebSphereInstallDirPanel() {
    super();

    // The no-argument form always throws; only the three-argument constructor gives a usable
    // panel.
    throw new IllegalStateException();
}

/**
 * Instantiate an instance of the WebSphereInstallDirPanel class.
 */

public WebSphereInstallDirPanel(PanelsCache panelsCache, EwaveInstallState state,
                                int panelIndex){
    super(panelsCache,state,panelIndex);

    // In text mode no components are built; runText reads the directory instead.
    if (EwaveInstall.textMode) return;
    else  this.setLayout(null);
    this.setVisible(false);


    // Ewave logo
    this.add(imageLabel);

    String title = InstallMsg.getMessage("WS_CONFIG_PANEL_TITLE_LABEL");
    titleLabel.setText(title);

    this.add(titleLabel);
    titleLabel.setForeground(Color.black);
    titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    Dimension Size = titleLabel.getPreferredSize();
    titleLabel.setBounds(UnifyWizard.WIZARD_WIDTH-14 - Size.width, 7,
                         Size.width, Size.height);
    int LEFT = 169;
    int Y     = startLoc;

    // Each time the panel is built, this overwrites any earlier wsInstallDir with the platform
    // default.
    if (state.isWindows) {
        state.wsInstallDir = state.wsDefaultWindowsInstallDir;
    } else {
        state.wsInstallDir = state.wsDefaultUnixInstallDir;
    }

    installDirLabel.setLineWrap(true);
    installDirLabel.setWrapStyleWord(installState.wordWrap);
    installDirLabel.setRequestFocusEnabled(false);
    installDirLabel.setEditable(false);
    installDirLabel.setBackground(this.getBackground());
    installDirLabel.setText(InstallMsg.getMessage("WS_INSTALL_DIRECTORY_LABEL"));
    Font f = new Font ("Dialog", Font.PLAIN,12);
    FontMetrics fm = installDirLabel.getFontMetrics(f);
    int   txtWidth = fm.stringWidth(installDirLabel.getText());
    int   myWidth  = UnifyWizard.WIZARD_WIDTH-LEFT-10-7;
    // One line (20 high) when the label text fits, otherwise two lines (40).
    int   h = ((txtWidth > myWidth) ? 40 : 20);
    installDirLabel.setFont(f);
    installDirLabel.setBounds(LEFT, Y, myWidth, h);
    Y += h + 5;
    this.add(installDirLabel);
    installDirField.setText(state.wsInstallDir);
    this.add(installDirField);
    installDirField.setBounds(LEFT, Y, 250, 22);
    createBrowseButton(LEFT+270, Y, installDirField, true, InstallMsg.getMessage("WS_INSTALL_DIR_LOCATION_TITLE"));
} // end of constructor

/**
 * getNextPanel.
 *
 * @return UnifyWizardPanel
 */

public UnifyWizardPanel getNextPanel(){
    // Slashes are fixed before validating, so the stored value is the one that was checked.
    installState.wsInstallDir = InstallUtil.fixSlashes(installDirField.getText().trim());
    if (!validateDir(installState.wsInstallDir, null))
        return this.panelsCache.getPanel(panelIndex);

    // This must be set before the config panel lays itself out or reads its fields, because it
    // decides whether a profile directory is asked for.
    installState.wsHasProfileDir = requiresProfileLocation(installState.wsInstallDir);
    return this.panelsCache.getPanel(PanelsCache.WEBSPHERE_CONFIG_PANEL);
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

    for(;;){
        is.wsInstallDir = cb.readMsg("WS_INSTALL_DIRECTORY_LABEL",
                                 is.isWindows ? is.wsDefaultWindowsInstallDir : is.wsDefaultUnixInstallDir ) ;
        if (validateDir (is.wsInstallDir, null)) break;
    }
    installState.wsHasProfileDir = requiresProfileLocation(installState.wsInstallDir);
    return this.panelsCache.getPanel(PanelsCache.WEBSPHERE_CONFIG_PANEL).runText();
}

/**
 * Test this directory to see if it is a valid
 * installation directory.
 *
 * @param path         A potential installation directory.
 * @param fieldName    The name of the text field to adjust with errors.
 *
 * @return boolean     True if the directory appears
 *                     suitable for installation, false if the
 *                     path is obviously unsuitable.
 */

private boolean validateDir (String path, String fieldName) {
    File file = new File(path);
    String msg = null;
    if (!file.exists()) {
        msg = InstallMsg.getMessage("WS_INSTALL_DIR_NOTEXISTS");
    } else {
        // A directory counts as an install only when lib/wasjmx.jar exists under it. The child
        // path is resolved under file.
        File defFile = new File(file, "/lib/wasjmx.jar");
        if (!defFile.exists()) {
            msg = InstallMsg.getMessage("WS_INSTALL_DIR_INVALID");
        }
    }

    if (msg != null) {
        NoticeBox.displayError (msg);
        return false;
    }
    return true;
}


/**
 * @return String  The name under which to cache filenames in
 *                 the EwaveInstallState object.
 */

protected String getDefaultName() {
    return installState.wsInstallDir;
}



/**
 * Enable the Cancel, Back and Next Buttons.  Adjust Next button text to
 * "Next-->".
 *
 * @param wizard  The UnifyWizard to update.
 */
public void updateWizardState(UnifyWizard wizard) {

    wizard.enableCancelButton(true);
    wizard.enableBackButton(true);
    wizard.setNextButtonTitle(wizard.NextMM);
    wizard.enableNextButton(true);
}

private boolean requiresProfileLocation(String location) {
    // True when a "profiles" entry exists in the install directory; whether it is a directory is
    // not checked.
    File dir = new File(location,"profiles");
    return dir.exists();
}

}
