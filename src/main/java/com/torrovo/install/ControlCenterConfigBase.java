/*
 * Runs the wizard step where the user picks a control center to deploy, remove or update. It works
 * both as a Swing panel and as text prompts. In the GUI, updateWizardState builds the fields and
 * combo listeners write choices into installState; getNextPanel then calls validatePanel. In text
 * mode, runText repeats readText/updateText and validatePanel until the returned index moves on.
 * It then hands control to the next panel's runText. validatePanel checks the choice, prepares
 * installState.currentControlCenter and returns the next panel index, or this panel's own index to
 * stay. targetServers, removeDataOption, ccDir, serversDir and startX are static, so all instances
 * share them.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class ControlCenterConfigBase extends EwaveInstallGenericPanel {
    protected JTextField ccNameField = new JTextField();
    protected  JComboBox ccListCombo = new JComboBox();
    protected  JLabel ccLabel = new JLabel();
    protected  InfoTextArea serverLabel = new InfoTextArea();
    protected  JComboBox svrListCombo = new JComboBox();
    /**
     * Static, so the checkbox state is shared by every instance. Both the GUI and text paths set
     * it, and validatePanel reads it to decide whether data is removed.
     */
    protected  static JCheckBox removeDataOption = new JCheckBox();
    /**
     * Filled by setTargetSvrList; null or empty means there is no server to deploy to. Both
     * updateLabels and updateText test for that case before offering a choice.
     */
    protected static String[] targetServers;
    protected static File ccDir = null;     // [controlCenters] directory under [workDir]
    protected static File serversDir = null;// [servers] directory under [workDir]

    /**
     * Left x coordinate shared by every field. startY is the running vertical cursor that
     * updateLabels and setCCListCombo advance as they place rows.
     */
    protected static int startX = 169;
    protected int startY;

    /**
     * Display modes passed to updateLabels and updateText. readText derives them from
     * installState.ccAction.
     */
    private final static int DISPLAY_DEPLOY_FIELDS = 0;
    private final static int DISPLAY_REMOVE_FIELDS = 1;
    private final static int DISPLAY_UPDATE_FIELDS = 2;

    /**
     * Throws on use, so a subclass constructor that reaches it, even implicitly, fails at runtime.
     * Callers must use the three-argument constructor.
     */
    protected ControlCenterConfigBase()
        {
        throw new IllegalStateException();
        }

    /** constructor for the control center wizard **/
    public ControlCenterConfigBase(PanelsCache panelsCache, EwaveInstallState installState, int panelIndex) {
        // The base class call runs before the text-mode check, so the panel is registered with the
        // cache in both modes.
        super (panelsCache, installState, panelIndex);

        // no graphical version of this panel in the gui-less version.
        if (EwaveInstall.textMode) return;

        // Absolute layout: every component below is placed by setBounds with explicit pixels.
        setLayout(null);
        setVisible(false);
        add(imageLabel);

        // panel title
        JLabel titleLabel = new JLabel(InstallMsg.getMessage("CC_CONFIG_TITLE_LABEL"));
        add(titleLabel);
        titleLabel.setForeground(Color.black);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        Dimension d = titleLabel.getPreferredSize();
        // Right-aligns the title: its x is the wizard width minus the label width minus a 14-pixel
        // margin.
        titleLabel.setBounds(UnifyWizard.WIZARD_WIDTH - d.width - 14 , 7, d.width, d.height);

        // Derived from the install work directory. updateWizardState recomputes both folders for a
        // deploy that is not a manage run.
        ccDir = new File(EwaveInstall.installState.UnifyWorkDir, "controlCenters");
        serversDir = new File(EwaveInstall.installState.UnifyWorkDir, "servers");

        // Reuses a name kept in installState when returning to this panel. Otherwise it proposes a
        // free name from ControlCenterUtil.
        if(installState.ccName != null)
            ccNameField.setText(installState.ccName);
        else
            ccNameField.setText(ControlCenterUtil.getAvailableCCName());
    }


    /**
     * Lays out the fields for one display mode. Any other value matches no case and leaves
     * everything hidden.
     */
    protected void updateLabels(int displayMode) {

        // Hides every field first, so only the chosen mode's fields show after a mode switch.
        ccLabel.setVisible(false);
        ccNameField.setVisible(false);
        serverLabel.setVisible(false);
        svrListCombo.setVisible(false);
        ccListCombo.setVisible(false);
        removeDataOption.setVisible(false);

        // Restarts the vertical cursor at the panel's starting offset on every call, so repeated
        // calls do not drift downward.
        startY = startLoc;

        switch (displayMode) {
            case DISPLAY_DEPLOY_FIELDS :
                ccLabel.setVisible(true);
                // tell the user which deployment this is
                ccLabel.setText(InstallMsg.getMessage("CC_ADMIN_COMM"));
                add(ccLabel);
                ccLabel.setForeground(Color.black);
                ccLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                Dimension d1 = ccLabel.getPreferredSize();
                ccLabel.setBounds(startX, startY, d1.width, d1.height);

                ccLabel.setVisible(true);
                svrListCombo.setEnabled(true);
                ccNameField.setVisible(true);

                // serverLabel is needed to display the fairly long cc 'no servers found...' msg
                serverLabel.setVisible(true);

                ccLabel.setText(InstallMsg.getMessage("CC_NAME_LABEL"));
                add(ccLabel);
                ccLabel.setForeground(Color.black);
                ccLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                add(ccNameField);
                Dimension dS = ccLabel.getPreferredSize();
                ccLabel.setBounds(startX, startY, dS.width, dS.height);
                // The name field sits 30 pixels under its label. The next block starts a further
                // 60 pixels down.
                startY += 30;
                ccNameField.setBounds(startX, startY, 150, 20);
                startY += 60;

                // make its background the same color as the panel's background
                add(serverLabel);
                serverLabel.setRequestFocusEnabled(false);
                serverLabel.setText("");
                serverLabel.setLineWrap(true);
                serverLabel.setWrapStyleWord(EwaveInstallState.wordWrap);
                serverLabel.setEditable(false);
                serverLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                // Matching the panel background makes the read-only text area look like a plain
                // label.
                Color panelBackgroundColor = getBackground();
                serverLabel.setBackground(panelBackgroundColor);

                // properly size the info label
                JTextField tmpTF = new JTextField();

                // With no servers, only the explanatory message is shown and no server combo is
                // built. updateWizardState then leaves Next disabled.
                if (targetServers == null || targetServers.length == 0) {
                    serverLabel.setText(InstallMsg.getMessage("CC_NO_SERVER_MSG"));
                    tmpTF.setText(serverLabel.getText());
                    // Estimates the wrapped line count from the one-line width of the text in a
                    // scratch field. For example, 900 pixels over a 400-pixel divisor gives 2, so
                    // 3 rows.
                    int numRows = tmpTF.getPreferredSize().width / (UnifyWizard.DISPLAY_WIDTH - 25);
                    if (numRows + 1 > 0)
                        serverLabel.setRows(numRows + 1);
                    Dimension tmpD = serverLabel.getPreferredSize();
                    serverLabel.setBounds(startX, startY, UnifyWizard.DISPLAY_WIDTH - 35, tmpD.height);
                }
                else {
                    serverLabel.setText(InstallMsg.getMessage("CC_SERVER_MSG"));
                    tmpTF.setText(serverLabel.getText());
                    int numRows = tmpTF.getPreferredSize().width / (UnifyWizard.DISPLAY_WIDTH - 25);
                    if (numRows + 1 > 0)
                        serverLabel.setRows(numRows + 1);
                    Dimension tmpD = serverLabel.getPreferredSize();
                    serverLabel.setBounds(startX, startY, UnifyWizard.DISPLAY_WIDTH - 35, tmpD.height);

                    // The combo goes 10 pixels below the measured message height, so a longer
                    // wrapped message pushes it down.
                    startY += tmpD.height + 10;
                    // A new combo is built from the current targetServers on each call, so the
                    // list reflects the latest setTargetSvrList result.
                    svrListCombo = new JComboBox(targetServers);
                    svrListCombo.setFont(new Font("Dialog", Font.PLAIN, 12));
                    int frameWidth = UnifyWizard.DISPLAY_WIDTH - 25 - 15;
                    int comboLength = svrListCombo.getPreferredSize().width;
                    // Caps the combo width at the display width minus 40. The extra 10 pixels
                    // added in setBounds then apply to the capped value.
                    if (comboLength >= frameWidth)
                        comboLength = frameWidth;
                    svrListCombo.setBounds(startX, startY, comboLength + 10, 20);
                    add(svrListCombo);
                    // Seeds ccDeployServer with the first server, because the listener only fires
                    // when the selection changes.
                    if (targetServers.length != 0) {
                        svrListCombo.setSelectedIndex(0);
                        installState.ccDeployServer = targetServers[0];
                    }

                    svrListCombo.addActionListener(
                        new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                JComboBox tmpCombo = (JComboBox)e.getSource();
                                installState.ccDeployServer = (String) tmpCombo.getSelectedItem();
                            }
                        }
                    );
                }

                break;

            // Remove mode needs the existing control centers, read from the work directory on each
            // call.
            case DISPLAY_REMOVE_FIELDS :
                // get a list of existing ccs to allow remove
                String[] cc2Remove = JASLayerFactory.getControlCenterNames(installState.UnifyWorkDir);

                // no cc keys, must be a new installation (image)
                if(cc2Remove.length != 0) {
                    // give list of previous ccs to the user, to remove

                    ccLabel.setText(InstallMsg.getMessage("CC_NAME_REMOVE_LABEL"));
                    add(ccLabel);
                    ccLabel.setForeground(Color.black);
                    ccLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                    Dimension dR = ccLabel.getPreferredSize();
                    ccLabel.setBounds(startX, startY, dR.width, dR.height);
                    setCCListCombo(cc2Remove);

                    // check box for removing the cc's data
                    MnemonicMessage rMsg = InstallMsg.getMnemonicMessage("CC_REMOVE_DATA");
                    removeDataOption.setText(rMsg.getText());
                    removeDataOption.setFont(new Font("Dialog", Font.PLAIN, 12));
                    removeDataOption.setMnemonic(rMsg.getMnemonic());
                    Dimension dT = removeDataOption.getPreferredSize();
                    // The checkbox sits at a fixed y of 150, not at the running cursor.
                    removeDataOption.setBounds(startX, 150, dT.width, dT.height);
                    add(removeDataOption);

                    removeDataOption.setVisible(true);
                    ccLabel.setVisible(true);
                    ccListCombo.setVisible(true);
                }
                else {
                    // With nothing to remove, a single message naming the remove action replaces
                    // the list and checkbox.
                    ccLabel.setText(InstallMsg.getMessage("CC_NO_REMOVE_UPDATE_LABEL", new Object[] {EwaveInstallState.ccRemove}));
                    add(ccLabel);
                    ccLabel.setForeground(Color.black);
                    ccLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                    Dimension dN = ccLabel.getPreferredSize();
                    ccLabel.setBounds(startX, startY, dN.width, dN.height);
                    ccLabel.setVisible(true);
                }
                break;

            case DISPLAY_UPDATE_FIELDS :
                // Update mode mirrors remove mode but has no data-removal checkbox.
                String[] ccList = JASLayerFactory.getControlCenterNames(installState.UnifyWorkDir);

                // no cc keys, must be a new installation (image)
                if(ccList.length != 0) {
                    // give list of previous ccs to the user, to update

                    ccLabel.setText(InstallMsg.getMessage("CC_NAME_UPDATE_LABEL"));
                    add(ccLabel);
                    ccLabel.setForeground(Color.black);
                    ccLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                    Dimension dR = ccLabel.getPreferredSize();
                    ccLabel.setBounds(startX, startY, dR.width, dR.height);
                    setCCListCombo(ccList);

                    ccLabel.setVisible(true);
                    ccListCombo.setVisible(true);
                }
                else {
                    // The same no-entries message as remove mode, but given the update action.
                    ccLabel.setText(InstallMsg.getMessage("CC_NO_REMOVE_UPDATE_LABEL", new Object[] {EwaveInstallState.ccUpdate}));
                    add(ccLabel);
                    ccLabel.setForeground(Color.black);
                    ccLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                    Dimension dN = ccLabel.getPreferredSize();
                    ccLabel.setBounds(startX, startY, dN.width, dN.height);
                    ccLabel.setVisible(true);
                }

                
                break;
        }
    }

    /**
     * Builds the selection combo one row (30 pixels) below the current label. Width is the larger
     * of 100 and the longest name's character count, plus 50. For names of length 12 and 130, that
     * gives 130 + 50 = 180.
     */
    private void setCCListCombo(String[] ccListV) {

        int width = 100;
        startY += 30;

        for (int i = 0; i < ccListV.length; i++) {
            if (ccListV[i].length() > width)
                width = ccListV[i].length();
        }
        // A fresh combo replaces the field each time, so the listener below is attached to the
        // current one.
        ccListCombo = new JComboBox(ccListV);
        ccListCombo.setBounds(startX, startY, width + 50, 20);
        add(ccListCombo);
        // Selecting the first entry also stores it in installState.ccName. updateWizardState
        // relies on that non-null name to enable Next.
        if (ccListV.length != 0) {
            ccListCombo.setSelectedIndex(0);
            installState.ccName = ccListV[0];
        }

        ccListCombo.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JComboBox tmpCombo = (JComboBox)e.getSource();
                installState.ccName = (String) tmpCombo.getSelectedItem();
            }
        }
        );


    }
    /** updateText() **/
    public boolean updateText(int displayMode) throws IOException {

        // Text-mode counterpart of updateLabels: prompts through the command buffer and stores
        // answers in EwaveInstall.installState. It returns false when the answer is rejected so
        // runText asks again. A display mode outside the three reaches the default case and
        // throws.
        CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;

        switch (displayMode) {

            case DISPLAY_DEPLOY_FIELDS :

                // get the target servers for this ash/control center deployment
                boolean success = setTargetSvrList();
                // If the server list cannot be read, the command buffer exits with status 1.
                if (!success) {
                    EwaveInstall.logit("retVal is false from setTargetSvrList()");
                    cmdBuffer.writeMsg("EXITING");
                    cmdBuffer.exit(1);
                    return success;
                }

                // exit if no servers to choose from
                if (targetServers == null || targetServers.length == 0) {
                    cmdBuffer.writeMsg("CC_NO_SERVER_MSG");
                    cmdBuffer.writeMsg("EXITING");
                    cmdBuffer.exit(0);
                }

                // provide a default cc name
                EwaveInstall.installState.ccName = cmdBuffer.readMsg("CC_NAME_LABEL", ControlCenterUtil.getAvailableCCName());

                // Re-prompts until the 1-based answer is in range. For three servers, input 2
                // stores targetServers[1].
                boolean validChoice = false;
                while (!validChoice) { // display options
                    cmdBuffer.writeMsg("CC_SERVER_MSG");
                    int rtnVal = chooseFromArray(targetServers);
                    if (rtnVal < 1 || (rtnVal > targetServers.length)) {
                        cmdBuffer.writeMsg("TEXT_INVALID_OPTION");
                        continue;
                    }
                    else {
                        validChoice = true;
                        EwaveInstall.installState.ccDeployServer = targetServers[rtnVal-1];
                        break;
                    }
                }
                break;

            case DISPLAY_REMOVE_FIELDS :

                // get a list of existing ccs to allow remove
                String[] cc2Remove = JASLayerFactory.getControlCenterNames(EwaveInstall.installState.UnifyWorkDir);

                // no cc keys, must be a new installation (image)
                if(cc2Remove.length != 0) {
                    // give list of previous ccs to the user, to remove
                    cmdBuffer.writeMsg("CC_NAME_REMOVE_LABEL");
                    // An out-of-range answer returns false, so runText repeats readText instead of
                    // validating.
                    int rtnVal = chooseFromArray(cc2Remove);
                    if (rtnVal < 1 || (rtnVal > cc2Remove.length)) {
                        cmdBuffer.writeMsg("TEXT_INVALID_OPTION");
                        return false;
                    }
                    EwaveInstall.installState.ccName = cc2Remove[rtnVal-1];

                    // Defaults to "n". Any answer that isYes maps to neither YES nor NO rejects
                    // the whole input.
                    int retVal = InstallUtil.isYes(cmdBuffer.read(InstallMsg.getMnemonicMessage("CC_REMOVE_DATA").getText(), "n"), 'n');

                    if (retVal == InstallUtil.YES) // yes
                        removeDataOption.setSelected(true);
                    else if (retVal == InstallUtil.NO) // no
                        removeDataOption.setSelected(false);
                    else
                        return false;
                }
                else {
                    // No existing control center to remove: it prints the message and exits with
                    // status 0.
                    cmdBuffer.write(InstallMsg.getMessage("CC_NO_REMOVE_UPDATE_LABEL", new Object[] {EwaveInstallState.ccRemove}));
                    cmdBuffer.writeMsg("EXITING");
                    cmdBuffer.exit(0);
                }
                break;

            case DISPLAY_UPDATE_FIELDS :
                String[] ccList = JASLayerFactory.getControlCenterNames(EwaveInstall.installState.UnifyWorkDir);
                // no cc keys, must be a new installation (image)
                if(ccList.length != 0) {
                    // give list of previous ccs to the user, to update
                    cmdBuffer.writeMsg("CC_NAME_UPDATE_LABEL");
                    int rtnVal = chooseFromArray(ccList);
                    if (rtnVal < 1 || (rtnVal > ccList.length)) {
                        cmdBuffer.writeMsg("TEXT_INVALID_OPTION");
                        return false;
                    }
                    EwaveInstall.installState.ccName = ccList[rtnVal-1];
                }
                else {
                    cmdBuffer.write(InstallMsg.getMessage("CC_NO_REMOVE_UPDATE_LABEL", new Object[] {EwaveInstallState.ccUpdate}));
                    cmdBuffer.writeMsg("EXITING");
                    cmdBuffer.exit(0);
                }
                break;

            default:
                throw new IllegalStateException("invalid state in ControlCenterConfigBase.updateText()");
        }

        return true;
    }

    /**
     * Prints a numbered menu such as "\n\t1) a\n\t2) b" and reads a selection, defaulting to "1".
     * Typing "Exit" makes the command buffer exit with status 1. The answer is parsed with
     * ControlCenterUtil.parseString without a range check, so callers compare the result against 1
     * and the array length.
     */
    public static int chooseFromArray(String[] choices) throws IOException {

        CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;
        StringBuffer options = new StringBuffer();

        for (int i = 1; i <= choices.length; i++) {
            options.append("\n");
            options.append("\t");
            options.append(i);
            options.append(") ");
            options.append(choices[i-1]);
        }
        cmdBuffer.write(options.toString());

        String userInput = cmdBuffer.readMsg("SELECT", "1");

        if (userInput.equals("Exit"))
            cmdBuffer.exit(1);

        // The menu is 1-based, so callers subtract one to index the array.
        return ControlCenterUtil.parseString(userInput);
    }



    /** getNextPanel() **/
    public UnifyWizardPanel getNextPanel() {

        // Only deploy mode takes the name from the text field. For remove and update, the combo
        // listener has already stored it in installState.ccName, which validatePanel reads.
        if (installState.ccAction.equals(EwaveInstallState.ccDeploy))
            installState.ccName = ccNameField.getText().trim();

        int panelIndex = validatePanel();

        EwaveInstall.logit("panelIndex retunred from validatePanel = " + panelIndex);

        // -1 from validatePanel yields no next panel.
        if (panelIndex == -1) return null;
        // When validation keeps the user on this panel, the flag is set before the same panel is
        // returned.
        if (panelIndex == this.panelIndex) showInStandard = true;

        return panelsCache.getPanel(panelIndex);
    }

    /** validatePanel() sets installState up for the current panel and returns the next panel index **/
    public int validatePanel() {

        EwaveInstall.logit("ControlCenterConfigBase:validatePanel");

        // This local refers to EwaveInstall.installState, while this.installState is the panel's
        // own field. The method reads and writes through both.
        EwaveInstallState installState  = EwaveInstall.installState;
        int panelIndex = this.panelIndex;

        // An empty name shows an error and returns this panel's index, which keeps the user here.
        if (installState.ccName == null || installState.ccName.equals("")) {
            NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"), InstallMsg.getMessage("CC_NULL"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,  null, null);
            return panelIndex;
        }
        else {
            // Only newly deployed names are checked by ControlCenterUtil.validateCCName. Existing
            // names come from the work directory list.
            if (installState.ccAction.equals(EwaveInstallState.ccDeploy)) {
                if(!ControlCenterUtil.validateCCName(installState.ccName))
                    return panelIndex;

            }
            // update the control center object with the name entered above
            if (installState.ccAction.equals(EwaveInstallState.ccDeploy)) {
                EwaveInstall.logit("ControlCenterConfigBase:validatePanel: setting the name in the currentControlCenter");
                this.installState.currentControlCenter.setName(installState.ccName);
                EwaveInstall.logit("ControlCenterConfigBase:validatePanel: setting the server name in the currentControlCenter");
                this.installState.currentControlCenter.setServerName(installState.ccDeployServer);
            }
            else { // existing cc will be managed
                // Remove and update load the named control center afresh. A null result or an
                // uncertified one keeps the user on this panel.
                this.installState.currentControlCenter = ControlCenterUtil.createControlCenter(installState.ccName, true);
                if (this.installState.currentControlCenter == null)
                    return panelIndex;

                if (!this.installState.currentControlCenter.isCertified()) {
                    NoticeBox.displayError(InstallMsg.getMessage("CC_JASLAYER_NOT_CERTIFIED", new Object[]{EwaveInstall.getServerString(installState.currentControlCenter.getAS())}));
                    return panelIndex;
                }
            }

            // 5: JBoss application server
            if (installState.currentControlCenter.getAS() == EwaveInstall.JBOSS_APPSERVER_CHOICE) {
                String server = this.installState.currentControlCenter.getServerName();
                boolean status = InstallUtil.stopJBossServers(server);
                EwaveInstall.logit("ControlCenterConfigBase:validatePanel: came back from stopJBossServers and the return value = " + status);
                if (!status)
                    return panelIndex;
            }

            EwaveInstall.logit(this.installState.currentControlCenter.toString());

            // remove packages if indicated
            if (removeDataOption.isSelected() && installState.ccAction.equals(EwaveInstallState.ccRemove)) {
                this.installState.currentControlCenter.removeData = true;

                String[] packages2Remove = EwaveInstall.installState.currentControlCenter.getPackagesList();
                // The warning lists each package on its own tab-indented line and only appears
                // when the list is non-empty.
                if(packages2Remove != null && packages2Remove.length > 0) {
                    StringBuffer displayStr = new StringBuffer();
                    for (int i = 0; i < packages2Remove.length; i++) {
                        displayStr.append("\n\t");
                        displayStr.append(packages2Remove[i]);
                    }
                    NoticeBox.display(
                        EwaveInstall.currentFrame,
                        InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"),
                        InstallMsg.getMessage("PACKAGES_DELETE", new Object[] {displayStr.toString()}),
                        JOptionPane.WARNING_MESSAGE,
                        JOptionPane.DEFAULT_OPTION, null, null, null);
                }
            }
            else
                this.installState.currentControlCenter.removeData = false;

            // choose the next panel
            if (ControlCenterUtil.isCCManage() && installState.ccAction.equals(EwaveInstallState.ccRemove)) {
                panelIndex = PanelsCache.SUMMARY_INFO_PANEL;
            }
            else {
                int licensedComponents = this.installState.currentControlCenter.getLicensedComponentSet().size();
                EwaveInstall.logit("ControlCenterConfigBase:validatePanel: licensedCOmponents = " + licensedComponents);
                if (licensedComponents > 0)
                    panelIndex = PanelsCache.CONTROL_CENTER_COMPONENT_PANEL;
                else {
                    // 5: JBoss application server
                    if (this.installState.ccAction.equals(EwaveInstallState.ccDeploy) && this.installState.appServer == EwaveInstall.JBOSS_APPSERVER_CHOICE)
                        panelIndex = PanelsCache.EMBED_DB_PANEL;
                    else {
                        if (ControlCenterUtil.isCCManage())
                            panelIndex = PanelsCache.SUMMARY_INFO_PANEL;
                        else
                            panelIndex = PanelsCache.SQLBASE_CONFIG_PANEL;
                    }
                }
            }
            EwaveInstall.logit("ControlCenterConfigBase:validatePanel: nextPanelIndex = " + panelIndex);
            return panelIndex;
        }
    }


    /** readText() **/
    public boolean readText() throws IOException {

        // Maps ccAction to a display mode. If ccAction matches none of the three actions, the mode
        // stays -1 and updateText throws IllegalStateException.
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering readText");
        CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;
        int displayMode = -1;
        if (installState.ccAction.equals(EwaveInstallState.ccDeploy))
            displayMode = DISPLAY_DEPLOY_FIELDS;
        
        if (EwaveInstall.installState.ccAction.equals(EwaveInstallState.ccRemove))
            displayMode = DISPLAY_REMOVE_FIELDS;
        else if (EwaveInstall.installState.ccAction.equals(EwaveInstallState.ccUpdate))
            displayMode = DISPLAY_UPDATE_FIELDS;
        
        return updateText(displayMode);
    }

    /**
     * Text-mode driver: loops until validatePanel returns an index other than this panel's. It
     * then chains into the next panel's runText, so the whole text wizard runs as nested calls.
     */
    protected boolean runText() throws IOException
    {
        int retIndex; // return value from validatePanel
        EwaveInstall.logit("Entering runText");

        retIndex = this.panelIndex;
        while (retIndex == this.panelIndex && retIndex != -1)
        {
            // A rejected answer skips validation and prompts again.
            if (!readText()) continue; // try again
            retIndex = validatePanel();
        }

        // -1 ends the text wizard without running another panel.
        if (retIndex == -1)
            return true; // user-selected exit, return without further ado

        if (retIndex == this.panelIndex) showInStandard = true;
        return panelsCache.getPanel(retIndex).runText();
    }

    /** setTargetSvrList() reads the target servers of the current control center **/
    protected boolean setTargetSvrList() {

        // Returns false after showing the JASLayer error. targetServers then keeps its previous
        // value.
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering setTargetSvrList");
        boolean success = false;
        try {
            // Needs installState.currentControlCenter to be set before this panel is shown; the
            // call is made on it directly.
            targetServers = installState.currentControlCenter.getTargetSvrList();
            success = true;
        }
        catch (JASLayerException e) {
            NoticeBox.displayException(InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"), InstallMsg.getMessage("CC_JASLAYER_GET_SERVERS_FAILED"), e);
        }
        return success;
    }

    /** updateWizardState() **/
    public void updateWizardState(UnifyWizard wiz) {

        // Buttons are disabled while fields are rebuilt. Cancel and Back are re-enabled at the
        // end, but Next only when there is something to proceed with.
        setVisible(true);

        // disable the wizard buttons while the panel is set up
        wiz.enableCancelButton(false);
        wiz.enableBackButton(false);
        wiz.enableNextButton(false);

        if (installState.ccAction.equals(EwaveInstallState.ccDeploy)) {

            // The directories are recomputed here unless managing. Otherwise the values set in the
            // constructor remain.
            if (!ControlCenterUtil.isCCManage()) {
                ccDir = new File(EwaveInstall.installState.UnifyWorkDir, "controlCenters");
                serversDir = new File(EwaveInstall.installState.UnifyWorkDir, "servers");
            }

            // The server list is refreshed before layout, because updateLabels builds the server
            // combo from targetServers.
            setTargetSvrList();

            updateLabels(DISPLAY_DEPLOY_FIELDS);
            wiz.setNextButtonTitle(UnifyWizard.NextMM);

            // Next stays disabled when no target server exists, matching the no-server message
            // shown by updateLabels.
            if (targetServers != null && targetServers.length > 0) wiz.enableNextButton(true);
        }
        else {
            // get a list of existing ccs to allow remove or update

            if (installState.ccAction.equals(EwaveInstallState.ccRemove)) {
                updateLabels(DISPLAY_REMOVE_FIELDS);

                // installState.ccName is set from the list of existing ccs, if any
                if (installState.ccName != null)
                    wiz.enableNextButton(true);
            }
            else if (installState.ccAction.equals(EwaveInstallState.ccUpdate)) {
                updateLabels(DISPLAY_UPDATE_FIELDS);

                // installState.ccName is set from the list of existing ccs, if any
                if (installState.ccName != null)
                    wiz.enableNextButton(true);
            }
        }
        // Re-enabled in every action branch. An unrecognised ccAction gets only these two buttons
        // and no fields.
        wiz.enableCancelButton(true);
        wiz.enableBackButton(true);
    }
}
