/*
 * Collects the install directory of an application server, through a text field and browse button
 * in GUI mode or a command-buffer prompt in text mode, and stores it in
 * installState.oasInstallDir. validatePanel then checks that the directory exists and contains
 * j2ee/home/oc4j.jar, creates the control center and checks that it is certified. Each failure
 * shows an error through NoticeBox, and the panel returns its own index so the wizard stays on it.
 * On success it returns CONTROL_CENTER_OAS_CONFIG_PANEL. Both getNextPanel and runText write
 * oasInstallDir before calling validatePanel, because validation reads that state and not the
 * field.
 */
package com.torrovo.install;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class OracleConfigPanel extends EwaveInstallBrowseGenericPanel
{
    protected JLabel titleLabel = new JLabel();
    protected JLabel installDirLabel = new JLabel();
    protected JTextField installDirField = new JTextField();
    /**
     * Set by updateWizardState; the other methods here use the wizard passed to them instead.
     */
    protected UnifyWizard currentWizard;

    /**
     * Always throws, so the panel can only be built through the constructor that takes the cache,
     * the install state and its own index.
     */
    public OracleConfigPanel()
    {
        // prevent instantiation
        throw new IllegalStateException();
    }

    public OracleConfigPanel(PanelsCache cache,
                           EwaveInstallState iState,
                           int panelIndex)
    {
        super(cache, iState, panelIndex);

        // if we are in text mode don't bother to create the Panel
        if (EwaveInstall.textMode)
        {
            // In text mode no Swing layout is built: runText drives the panel, and getPanel never
            // adds it to a wizard in that mode.
            return;
        }

        // With no layout manager, every child keeps the exact bounds set below, so each added
        // component needs its own setBounds call or it stays at zero size.
        this.setLayout(null);

        // initially invisible
        this.setVisible(false);

        // setup the image
        this.add(this.imageLabel);


        // Setup the title itself
        String titleString = InstallMsg.getMessage("OAS_CONFIG_PANEL_TITLE_LABEL");
        this.titleLabel.setText(titleString);
        this.add(this.titleLabel);
        this.titleLabel.setForeground(Color.black);
        this.titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        Dimension size = this.titleLabel.getPreferredSize();
        // Right-aligns the title 14 pixels from the wizard's right edge; a 200-pixel-wide title
        // starts 214 pixels left of that edge.
        int x = UnifyWizard.WIZARD_WIDTH - size.width - 14;
        this.titleLabel.setBounds(x,
                                  7,
                                  size.width,
                                  size.height);

        // Column where both the directory label and its field start; y starts at the base panel's
        // startLoc.
        x = 169;
        int y = this.startLoc;

        // Setup the installDirectory Label
        this.installDirLabel.setText(InstallMsg.getMessage ("OAS_INSTALL_DIRECTORY_LABEL"));
        this.add(this.installDirLabel);
        this.installDirLabel.setForeground(Color.black);
        this.installDirLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        size = this.installDirLabel.getPreferredSize();
        this.installDirLabel.setBounds(x, y, size.width, size.height);

        // Puts the text field 30 pixels below the label.
        y += 30;

        // Setup the Component Dir field
        this.installDirField.setText("");
        this.add(this.installDirField);
        this.installDirField.setBounds(x,
                               y,
                               250,
                               22);

        // The field is 250 wide and starts at 169, so a browse button at 439 leaves a 20-pixel gap
        // after it.
        x += 270;
        createBrowseButton(x,y,this.installDirField, true, InstallMsg.getMessage("OAS_INSTALL_DIR_LOCATION_TITLE"));
    }


    public UnifyWizardPanel getNextPanel()
    {
        // Stored before validation because validatePanel reads installState.oasInstallDir, not the
        // field.
        installState.oasInstallDir = InstallUtil.fixSlashes(this.installDirField.getText().trim());

        // On failure validatePanel returns this panel's own index, so getPanel hands back this
        // same cached panel and the wizard stays here.
        return PanelsCache.getPanel(validatePanel());
    }



    protected int validatePanel()
    {
        // Stays equal to this panel's index on every failure path, including when
        // createControlCenter returns null with no message shown.
        int retVal = this.panelIndex;

        String message = "";

        File installDir = new File(installState.oasInstallDir);

        // A missing directory is reported first, and the jar check is skipped.
        if (! installDir.exists())
        {
            message = InstallMsg.getMessage("OAS_INSTALL_DIR_NOTEXISTS");
            NoticeBox.display((EwaveInstall.currentFrame) ,
                              InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"),
                              message,
                              JOptionPane.ERROR_MESSAGE,
                              JOptionPane.DEFAULT_OPTION,
                              null, null, null);
        }

        else
        {
            // The jar path is looked up under the chosen directory, for example /srv/app plus
            // /j2ee/home/oc4j.jar.
            File jarFile = new File (installState.oasInstallDir, "/j2ee/home/oc4j.jar");

            if ((! jarFile.exists ()))
            {
                if (! jarFile.canRead ())
                {
                    message = InstallMsg.getMessage
                        ("OAS_INSTALL_DIR_NOT_READABLE");
                }
                else
                {
                    message = InstallMsg.getMessage
                        ("OAS_INSTALL_DIR_INVALID");
                }
                NoticeBox.display((EwaveInstall.currentFrame) ,
                                  InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"),
                                  message,
                                  JOptionPane.ERROR_MESSAGE,
                                  JOptionPane.DEFAULT_OPTION,
                                  null, null, null);
            }
            else
            {
            	// Kept in installState, so the next panel can use the control center created here.
            	installState.currentControlCenter = ControlCenterUtil.createControlCenter();
            	if (installState.currentControlCenter != null)
            	{
            		if (!installState.currentControlCenter.isCertified()) {
            			NoticeBox.displayError(InstallMsg.getMessage("CC_JASLAYER_NOT_CERTIFIED", new Object[] {
            					EwaveInstall.getServerString(EwaveInstall.ORACLE_APPSERVER_CHOICE)}));
            		}
            		else
            		{
            			// Only a certified control center moves the wizard to the control center
            			// configuration panel (index 15).
            			retVal = PanelsCache.CONTROL_CENTER_OAS_CONFIG_PANEL;
            			// Copies the admin port into httpPort as part of the success step.
            			installState.httpPort   = installState.adminPort;
            		}
            	}
            }
        }

        return retVal;
    }


    public void updateVisible (UnifyWizard currentWizard)
    {
        String folder = this.installDirField.getText().trim();
        // Puts the cursor in the directory field when it is still blank, so the user can type a
        // path right away.
        if ((folder == null) ||
            (folder.equals("")))
        {
            this.installDirField.requestFocus();
        }
        currentWizard.backButton.setVisible(true);
        currentWizard.cancelButton.setVisible(true);

    }

    protected boolean runText() throws IOException
    {
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
                      "Entering runText");

        // first get the panel index we are on
        int curPanelIndex = this.panelIndex;
        int nextPanelIndex = this.panelIndex;

        CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;
        // Prompts again, offering the last entered value as the default, until validatePanel
        // returns an index other than this panel's.
        do
        {
            EwaveInstall.installState.oasInstallDir = cmdBuffer.readMsg(
                "OAS_INSTALL_DIRECTORY_LABEL",
                EwaveInstall.installState.oasInstallDir);

            nextPanelIndex = validatePanel();
        }
        while(curPanelIndex == nextPanelIndex);

        // Text mode chains panels by recursion: the result is the next panel's own runText result.
        return PanelsCache.getPanel(nextPanelIndex).runText();
    }

    public void updateWizardState (UnifyWizard currentWizard)
    {
        this.currentWizard = currentWizard;
        currentWizard.enableCancelButton (true);
        currentWizard.enableBackButton (true);
        currentWizard.setNextButtonTitle (UnifyWizard.NextMM);
        currentWizard.enableNextButton(true);
    }


    /**
     * The default offered by the browse support is the directory already stored in the install
     * state.
     */
    protected String getDefaultName() {
        return installState.oasInstallDir;
    }

}
