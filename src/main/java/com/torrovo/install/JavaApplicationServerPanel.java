/*
 * Lets the user choose one of four application server options, either through a group of radio
 * buttons or, in text mode, through a numbered prompt. Either way the choice is stored in
 * installState.appServer, and validatePanel turns it into the index of the next panel. The
 * constructor builds the Swing layout only outside text mode, getNextPanel reads the selected
 * button, and runText loops until validatePanel returns an index other than this panel's own.
 * validatePanel also sets configureJBoss and currentControlCenter, and returns panelIndex when a
 * check fails so the user stays on this panel.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

public class JavaApplicationServerPanel extends EwaveInstallGenericPanel {
    /**
     * The four buttons join one ButtonGroup in the constructor, so only one can be selected at a
     * time; getNextPanel reads their state.
     */
    private JRadioButton jbossOption = new JRadioButton();
    private JRadioButton oasOption = new JRadioButton();
    private JRadioButton webLogicOption = new JRadioButton();
    private JRadioButton websphereOption = new JRadioButton();
    /**
     *
     * @param cache PanelsCache
     * @param state EwaveInstallState
     * @param index int
     */
    public JavaApplicationServerPanel(PanelsCache cache, EwaveInstallState state, int index) {
        super(cache, state, index);
        // In text mode no components are added, and runText gathers the choice instead.
        if (EwaveInstall.textMode == true)
            return;

        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering JavaApplicationServerPanel");

        EtchedBorder titleBorder = new EtchedBorder(EtchedBorder.RAISED);
        // With a null layout every component must be placed by setBounds, so each control below
        // gets explicit bounds.
        setLayout(null);
        this.setVisible(false);
        add(imageLabel);
              JLabel mainTitleLabel =new JLabel();
              mainTitleLabel.setText(InstallMsg.getMessage("NXJ_APPSERVER_TITLE_LABEL"));
              add(mainTitleLabel);
              mainTitleLabel.setForeground(Color.black);
              mainTitleLabel.setFont(new java.awt.Font("Dialog",java.awt.Font.BOLD, 14));
              Dimension size = mainTitleLabel.getPreferredSize();
              // Right-aligns the title with a 14 pixel margin; if WIZARD_WIDTH were 600 and the
              // label 200 wide, x would be 386.
              mainTitleLabel.setBounds(UnifyWizard.WIZARD_WIDTH - size.width-14, 7, size.width, size.height);

        // tempStartLoc moves down the panel as rows are added: 50 pixels for the text area, then
        // 30 for each radio button.
        int tempStartLoc = startLoc;
        int XLOC = 169;

        InfoTextArea infoText = new InfoTextArea();
        infoText.setRequestFocusEnabled(false);
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(EwaveInstallState.wordWrap);
        infoText.setEditable(false);
        infoText.setFont(new java.awt.Font("Dialog",java.awt.Font.PLAIN, 12));
        infoText.setText(InstallMsg.getMessage("Java_APPSERVER_TEXT_LABEL"));
        infoText.setBackground(getBackground());
        // The text area starts at x = 169 and leaves 35 pixels free at the right edge of the
        // wizard.
        infoText.setBounds(XLOC, tempStartLoc, UnifyWizard.WIZARD_WIDTH-XLOC-10-25, 50);
        add(infoText);
        tempStartLoc = tempStartLoc + 50;

        ButtonGroup appserverButtongroup = new ButtonGroup();

        appserverButtongroup.add(jbossOption);
        MnemonicMessage jboss_OptionTitle = InstallMsg.getMnemonicMessage("JBOSS_APPSERVER_OPTION");
        jbossOption.setText(jboss_OptionTitle.getText());
        add(jbossOption);
        jbossOption.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        size = jbossOption.getPreferredSize();
        jbossOption.setBounds(XLOC + 20, tempStartLoc, size.width, size.height);
        jbossOption.setMnemonic(jboss_OptionTitle.getMnemonic());
        // jbossOption starts selected, so the panel opens with a valid choice already made.
        jbossOption.setSelected(true);
        tempStartLoc = tempStartLoc + 30;

        appserverButtongroup.add(oasOption);
        MnemonicMessage oas_OptionTitle = InstallMsg.getMnemonicMessage("OAS_APPSERVER_OPTION");
        oasOption.setText(oas_OptionTitle.getText());
        add(oasOption);
        oasOption.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        size = oasOption.getPreferredSize();
        oasOption.setBounds(XLOC + 20, tempStartLoc, size.width, size.height);
        oasOption.setMnemonic(oas_OptionTitle.getMnemonic());
        tempStartLoc = tempStartLoc + 30;

        appserverButtongroup.add(webLogicOption);
        MnemonicMessage webLogic_OptionTitle = InstallMsg.getMnemonicMessage("WEBLOGIC_APPSERVER_OPTION");
        webLogicOption.setText(webLogic_OptionTitle.getText());
        add(webLogicOption);
        webLogicOption.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        size = webLogicOption.getPreferredSize();
        webLogicOption.setBounds(XLOC + 20, tempStartLoc, size.width, size.height);
        webLogicOption.setMnemonic(webLogic_OptionTitle.getMnemonic());
        tempStartLoc = tempStartLoc + 30;

        appserverButtongroup.add(websphereOption);
        MnemonicMessage websphereOptionTitle = InstallMsg.getMnemonicMessage("WEBSPHERE_OPTION");
        websphereOption.setText(websphereOptionTitle.getText());
        add(websphereOption);
        websphereOption.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        size = websphereOption.getPreferredSize();
        websphereOption.setBounds(XLOC + 20, tempStartLoc, size.width, size.height);
        websphereOption.setMnemonic(websphereOptionTitle.getMnemonic());
        tempStartLoc = tempStartLoc + 30;

        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving JavaApplicationServerPanel.");

    }

    /**
     *
     * @return UnifyWizardPanel
     */
    public UnifyWizardPanel getNextPanel() {
        InstallUtil.initialize();

        // Only one button can be selected, so the order of these tests does not change the result;
        // the final else also covers the case where no button is selected, which yields
        // WEBSPHERE_APPSERVER_CHOICE.
        if (webLogicOption.isSelected())
            installState.appServer = EwaveInstall.WEBLOGIC_APPSERVER_CHOICE;
        else if (jbossOption.isSelected())
            installState.appServer = EwaveInstall.JBOSS_APPSERVER_CHOICE;
        else if (oasOption.isSelected())
            installState.appServer = EwaveInstall.ORACLE_APPSERVER_CHOICE;
        else
            installState.appServer = EwaveInstall.WEBSPHERE_APPSERVER_CHOICE;

        // If validatePanel returns panelIndex, the panel at this panel's own index is returned and
        // the wizard does not advance.
        return panelsCache.getPanel(validatePanel());
    }

    /**
     * Runs in Text Mode
     *
     * @throws IOException
     * @return boolean
     */
    protected boolean runText() throws IOException {
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");

        InstallUtil.initialize();
        // panel starts equal to panelIndex, so the prompt is shown at least once and repeats until
        // validatePanel picks another panel.
        int panel = panelIndex;
        CommandBuffer cb = EwaveInstall.installState.cmdBuffer;

        while (panel == panelIndex) {
            cb.writeMsg("Java_APPSERVER_TEXT_LABEL");
            cb.writeMsg("TEXT_CC_CHOICE_CHOOSE");
            // "1" is passed as the default answer and maps to JBOSS_APPSERVER_CHOICE below.
            String choice = cb.readMsg("SELECT", "1");
            if (choice.equals("1")) {
                EwaveInstall.installState.appServer = EwaveInstall.JBOSS_APPSERVER_CHOICE;
            }
            else if (choice.equals("2")) {
                EwaveInstall.installState.appServer = EwaveInstall.ORACLE_APPSERVER_CHOICE;
            }
            else if (choice.equals("3")) {
                EwaveInstall.installState.appServer = EwaveInstall.WEBLOGIC_APPSERVER_CHOICE;
            }
           else if (choice.equals("4")) {
               EwaveInstall.installState.appServer = EwaveInstall.WEBSPHERE_APPSERVER_CHOICE;
            }
            else if (choice.equals("Exit"))
                cb.exit(1);
            else {
                cb.writeMsg("TEXT_INVALID_OPTION");
                // Skips validatePanel, so panel still equals panelIndex and the loop prompts
                // again.
                continue;
            }
            panel = validatePanel();
        }

        // Passes control straight to the next panel's runText, so the text-mode panels run as a
        // chain of nested calls.
        return panelsCache.getPanel(panel).runText();
    }

    protected int validatePanel() {
        // Used unchanged when the chosen server's case does not set another panel, for example a
        // non-JBoss choice when isCCManage is false.
        int panel = PanelsCache.CONTROL_CENTER_DEPLOY_PANEL;

        switch (installState.appServer) {

          case EwaveInstall.JBOSS_APPSERVER_CHOICE:
            // Set before any check, so it stays true even when the checks below keep the user on
            // this panel.
            installState.configureJBoss = true;
            if (ControlCenterUtil.isCCManage()) {
                // The JBoss choice needs a "jboss" directory directly under installDirectory when
                // isCCManage is true.
                File jbossFile = new File(EwaveInstall.installState.installDirectory+ File.separator+"jboss");

                if (! jbossFile.exists()) {
                    NoticeBox.displayError(InstallMsg.getMessage("JBOSS_NOT_FOUND",
                            new Object[] {jbossFile} ));
                    panel = panelIndex;
                    // Leaving the switch here skips creating the control center.
                    break;
                   }
                panel = PanelsCache.CONTROL_CENTER_JBOSS_CONFIG_PANEL;
                }
            // Runs for the JBoss choice whether or not isCCManage is true; a null result keeps the
            // user here without a message, and an uncertified one shows an error first.
            installState.currentControlCenter = ControlCenterUtil.createControlCenter();
           if (installState.currentControlCenter == null) {
             panel = panelIndex;
          } else if (!installState.currentControlCenter.isCertified()) {
             NoticeBox.displayError(InstallMsg.getMessage("CC_JASLAYER_NOT_CERTIFIED", new Object[] {EwaveInstall.getServerString(EwaveInstall.JBOSS_APPSERVER_CHOICE)}));
            panel = panelIndex;
            }
              break;

          case EwaveInstall.WEBLOGIC_APPSERVER_CHOICE:
           // The other three choices change the panel only when isCCManage is true; otherwise
           // CONTROL_CENTER_DEPLOY_PANEL is used.
           if (ControlCenterUtil.isCCManage())
              panel = PanelsCache.WEBLOGIC_CONFIG_PANEL;
              break;

          case EwaveInstall.ORACLE_APPSERVER_CHOICE:
            if (ControlCenterUtil.isCCManage()) {
              panel = PanelsCache.ORACLE_CONFIG_PANEL;
           }
            break;

          case EwaveInstall.WEBSPHERE_APPSERVER_CHOICE:
            if (ControlCenterUtil.isCCManage()) {
              panel = PanelsCache.WEBSPHERE_INSTALL_DIR_PANEL;
            } break;

          default:
            // Any appServer value outside the four known choices keeps the wizard on this panel.
            panel = panelIndex;
            break;

     }
        return panel;
    }

    /**
     *
     * @param wizard UnifyWizard
     */
    public void updateWizardState(UnifyWizard wizard) {
        wizard.enableCancelButton(true);
        wizard.enableBackButton(true);
        wizard.setNextButtonTitle(wizard.NextMM);
        wizard.enableNextButton(true);
        // Clears configureJBoss whenever jbossExists is false; validatePanel sets it to true again
        // when the JBoss choice is validated.
        if (!installState.jbossExists)
          installState.configureJBoss = false;
      }
    }
