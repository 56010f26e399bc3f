/*
 * Builds the last install wizard page, which reports how the run ended and, in graphical mode,
 * offers to view the log. The constructor picks a result message from the shared install state. It
 * lays out the image, title, message, optional check boxes, documentation text and control-center
 * link. In text mode it builds nothing, and runText writes the same result to the command buffer
 * instead. When the wizard finishes, getNextPanel copies the check box choices back into the
 * install state, and updateWizardState and updateVisible set up the buttons for a final page.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.jaslayer.JASLayerException;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class FinishPanel extends EwaveInstallGenericPanel {

    protected JLabel titleLabel = new JLabel();
    protected InfoTextArea infoTextArea = new InfoTextArea();
    protected InfoTextArea docTextArea = new InfoTextArea();
    protected javax.swing.JCheckBox runIDEOption = new javax.swing.JCheckBox();
    protected javax.swing.JCheckBox viewLogOption = new javax.swing.JCheckBox();
    protected UnifyWizard currentWizard;

    /**
     * Always throws, so a subclass must chain to the three-argument constructor with the panel
     * cache, install state and panel id.
     */
    protected FinishPanel() {
        throw new IllegalStateException();
    }

    public FinishPanel(PanelsCache panels, EwaveInstallState istate, int pid) {
        super(panels, istate, pid);
        // In text mode no widgets are built and showInStandard is not set here, because runText
        // renders the page instead.
        if (EwaveInstall.textMode) {
            return;
        }
        boolean showccLinks = false;
        setLayout(new GridBagLayout());
        setVisible(false);
        GridBagConstraints gbc = new GridBagConstraints();

        // One GridBagConstraints object is reused for every add, so each setting stays in force
        // for later components until it is changed again.
        gbc.insets = new Insets( 5, 5, 5, 10 );
        //add image
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The image sits alone in column 0 and spans all remaining rows, and everything else goes
        // in column 1.
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        add(imageLabel, gbc);
        // add label

        String welcome = InstallMsg.getMessage("FINISH_TITLE_LABEL");
        titleLabel.setText(welcome);
        titleLabel.setForeground( Color.black );
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 16));
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        add( titleLabel, gbc );
        // add label
        String info = InstallMsg.getMessage("FINISH_SUCCESS_LABEL");

        // In init mode or outside control-center management, the message is success unless
        // warnings were recorded. Otherwise the message follows ccAction, which is compared with
        // the localized action text rather than a key. An action matching none of the three keeps
        // the plain success message.
        if (installState.initMode || !ControlCenterUtil.isCCManage()) {
            if (installState.warningsOccured) {
                info = InstallMsg.getMessage("FINISH_WARNING_LABEL");
            }
        } else { //CC Manage
            if (installState.ccAction.equals(InstallMsg.getMessage("CC_DEPLOY"))) {
                info = InstallMsg.getMessage("CC_FINISH_DEPLOY_LABEL");
                showccLinks = true;
            } else if (installState.ccAction.equals(InstallMsg.getMessage("CC_REMOVE"))) {
                if (EwaveInstall.ccCleanRemove) {
                    info = InstallMsg.getMessage("CC_FINISH_REMOVE_LABEL");
                } else {
                    // A remove that was not clean names the directory that was left, built from
                    // the control centers dir, the platform separator and the cc name.
                    info = InstallMsg.getMessage("CC_FINISH_REMOVE_WARNING_LABEL",
                            new Object[]{ (installState.getControlCentersDir() + File.separator + istate.ccName) });
                }
            } else if (installState.ccAction.equals(InstallMsg.getMessage("CC_UPDATE"))) {
                info = InstallMsg.getMessage("CC_FINISH_UPDATE_LABEL");
            }
        }

        //text area
        infoTextArea.setRequestFocusEnabled(false);
        infoTextArea.setLineWrap(true);
        infoTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
        infoTextArea.setEditable(false);
        infoTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
        infoTextArea.setText(info);
        infoTextArea.setBackground(getBackground());
        gbc.gridx = 1;
        // From here gridx stays 1, so RELATIVE puts each later component in the row below the
        // previous one.
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        add(infoTextArea, gbc);


        gbc.gridx = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;

        if (!ControlCenterUtil.isCCManage()) {
            // The log check box appears only after warnings, in init mode or when a reboot is
            // required, and it starts checked.
            if (istate.warningsOccured || istate.initMode || istate.rebootRequired) {
                MnemonicMessage logOption = InstallMsg.getMnemonicMessage("FINISH_LOG_TEXT");

                viewLogOption.setText(logOption.getText());
                viewLogOption.setSelected(true);
                viewLogOption.setFont(new Font("Dialog", Font.PLAIN, 12));
                viewLogOption.setMnemonic(logOption.getMnemonic());
                add(viewLogOption, gbc);
            }

            // This runs between the log option and the doc text, so a subclass overriding
            // addOption places its rows there.
            addOption(gbc);
            // Doc text area.
            StringBuffer doc = new StringBuffer();

            doc.append(InstallMsg.getMessage("FINISH_DOC_MSG"));
            doc.append("\n\n");
            doc.append(InstallMsg.getMessage("FINISH_TUTORIAL_MSG"));
            docTextArea.setRequestFocusEnabled(false);
            docTextArea.setLineWrap(true);
            docTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
            docTextArea.setEditable(false);
            docTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
            docTextArea.setText(doc.toString());
            docTextArea.setBackground(getBackground());
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.EAST;
            add(docTextArea, gbc);
        }
        // Only the deploy branch sets showccLinks, so the link rows appear only after a
        // control-center deploy.
        if (showccLinks) {
            addLinks(gbc);
        }
        // This is reached only in graphical mode, because text mode returned earlier.
        showInStandard = true;
    }

    protected void addOption(GridBagConstraints gbc) {

        // the IDE option is currently never shown
        if (installState.isWindows && installState.designerEnabled && false) {
            MnemonicMessage ideOption = InstallMsg.getMnemonicMessage("FINISH_IDE_LABEL");

            runIDEOption.setText(ideOption.getText());
            runIDEOption.setSelected(true);
            runIDEOption.setFont(new Font("Dialog", Font.PLAIN, 12));
            runIDEOption.setMnemonic(ideOption.getMnemonic());
            add(runIDEOption, gbc);
        }
    }

    /**
     * Adds a caption and a clickable URL for the current control center below the message. With
     * the JBoss app server and an empty restartServerMap, it adds nothing.
     */
    protected void addLinks(GridBagConstraints gbc) {
        EwaveInstallState istate = EwaveInstall.installState;

        if (istate.appServer == EwaveInstall.JBOSS_APPSERVER_CHOICE &&
                istate.restartServerMap.size() < 1) {
            return;
        }

        JLabel link = new JLabel();

        link.setText(InstallMsg.getMessage("FINISH_CC_LABEL"));
        link.setForeground( Color.black );
        link.setFont(new Font("Dialog", Font.PLAIN, 12));
        add( link, gbc );

        HTMLLabel ccURLLabel = new HTMLLabel();

        // If getting the URL fails, the error is logged and the label is still added, with no
        // text.
        try{
            ccURLLabel.setText(installState.currentControlCenter.getURL());
        } catch (JASLayerException je){
            EwaveInstall.logit(je);
        }
        add(ccURLLabel, gbc);
        ccURLLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    }

    public int getResultStatus() {
        return UnifyWizard.WIZARD_FINISHED;
    }

    /**
     * Copies the ticked options into the install state. The flags are only set, never cleared, and
     * an option that was never added stays unticked. Returning null means no page follows.
     */
    public UnifyWizardPanel getNextPanel() {
        if (runIDEOption.isSelected()) {
            installState.runIDE = true;
        }
        if (viewLogOption.isSelected()) {
            installState.viewLog = true;
        }
        return null;
    }

    /**
     * Text-mode counterpart of the constructor's message choice. Here warnings take precedence
     * over any control-center action and init mode is not checked. Most branches pass a message
     * key to writeMsg, but the unclean-remove branch passes the formatted message with the
     * directory filled in, and the link branch passes the URL itself.
     */
    protected boolean runText()
            throws IOException {
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
                "Entering runText");
        CommandBuffer cmdBuf = EwaveInstall.installState.cmdBuffer;
        String info = "FINISH_SUCCESS_LABEL";
        boolean showccLinks = false;

        if (EwaveInstall.installState.warningsOccured) {
            info = "FINISH_WARNING_LABEL";
        } else if (ControlCenterUtil.isCCManage()) {
            if (EwaveInstall.installState.ccAction.equals(
                    InstallMsg.getMessage("CC_DEPLOY"))) {
                info = "CC_FINISH_DEPLOY_LABEL";
                showccLinks = true;
            } else if (EwaveInstall.installState.ccAction.equals(
                    InstallMsg.getMessage("CC_REMOVE"))) {
                info = "CC_FINISH_REMOVE_LABEL";
                if (!EwaveInstall.ccCleanRemove)
                    info = InstallMsg.getMessage("CC_FINISH_REMOVE_WARNING_LABEL",
                            new Object[]{ (installState.getControlCentersDir() + File.separator + installState.ccName) });
            } else if (EwaveInstall.installState.ccAction.equals(
                    InstallMsg.getMessage("CC_UPDATE"))) {
                info = "CC_FINISH_UPDATE_LABEL";
            }
        }

        cmdBuf.writeMsg(info);

        if (showccLinks) {
            cmdBuf.writeMsg("FINISH_CC_LABEL");
            try {
                cmdBuf.writeMsg(installState.currentControlCenter.getURL());
            } catch (JASLayerException je){
                EwaveInstall.logit(je);
            }
        }

        // Returns true on every path that does not throw.
        return true;
    }

    /**
     * Keeps the wizard, enables Cancel, enables Back only when a previous page exists, and
     * retitles Next as the finish action.
     */
    public void updateWizardState(UnifyWizard wizard) {
        currentWizard = wizard;
        // enable cancel button
        wizard.enableCancelButton(true);
        // check backButton
        if (getPrevPanel() != null) {
            wizard.enableBackButton(true);
        } else {
            wizard.enableBackButton(false);
        }
        wizard.setNextButtonTitle(UnifyWizard.FinishMM);
        wizard.enableNextButton(true);
    }

    /**
     * Hides Cancel on this page even though updateWizardState enables it, and shows Back only when
     * a previous page exists.
     */
    public void updateVisible(UnifyWizard wizard) {
        wizard.cancelButton.setVisible(false);
        if (getPrevPanel() != null) {
            wizard.backButton.setVisible(true);
            wizard.backButton.setEnabled(true);
        } else {
            wizard.backButton.setVisible(false);
            wizard.backButton.setEnabled(false);
        }
    }
}
