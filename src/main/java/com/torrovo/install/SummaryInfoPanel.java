/*
 * Ends the wizard by showing the install choices from a generated summary log file, together with
 * a message naming the operation and the label of the final button. The install state writes that
 * log file, and loadGeneratedLogFile reads it into a scrolled text area under a header.
 * updateWizardState regenerates and reloads the log and resets the button label each time it runs,
 * so changes made on earlier panels are shown. In text mode, runText prints the log and asks yes
 * or no; a no answer, once confirmed, exits the program. getNextPanel gives null and
 * getResultStatus reports the wizard finished.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Displays a summary of the user-selected installation directives
 * and then displays the contents of the generated summary log file.
 * At the bottom of the displayed text is the question whether those
 * directives should be used for this install. If the answer is no,
 * the user is asked whether the program should exit.
 */

public class SummaryInfoPanel extends EwaveInstallGenericPanel {

    private InfoTextArea         infoTextArea = new InfoTextArea();
    private InfoTextArea          msgTextArea = new InfoTextArea();
    private JScrollPane            scrollPane;

    /**
     * Chosen once, when the instance is created, from whether control-center manage mode is on.
     */
    private String                  operation = ControlCenterUtil.isCCManage()
        ? InstallMsg.getMessage("CC_MANAGE_WINDOW_TITLE")
            : InstallMsg.getMessage("NXJ_INSTALL_WINDOW_TITLE");

    private MnemonicMessage          buttonTitle = UnifyWizard.InstallMM;

    private SummaryInfoPanel(){
        // Private and always throwing, so only the three-argument constructor can build the panel.
        throw new IllegalStateException(); // Default constructor not allowed
    }

    /**
     * Constructor
     * @param pc the panels cache
     * @param state the global state
     * @param panelNum the panel number
     */

    public SummaryInfoPanel (PanelsCache pc, EwaveInstallState state, int panelNum) {
        super(pc, state, panelNum);
        if (EwaveInstall.textMode) {
            return;
        }

        // Unlike the other panels this one uses a GridBagLayout. With gridy RELATIVE, each add
        // places its component in the next row of column 0.
        setLayout(new GridBagLayout());
        setVisible(false);

        GridBagConstraints c = new GridBagConstraints();
        c.insets          = new Insets(5, 10, 5, 15);
        c.gridx           = 0;
        c.gridy           = GridBagConstraints.RELATIVE;
        c.gridheight      = 1;
        c.gridwidth       = 1;
        c.weightx         = 0;
        c.weighty         = 0;
        c.anchor          = GridBagConstraints.EAST;
        c.fill            = GridBagConstraints.NONE;

        JLabel titleLabel = new JLabel(InstallMsg.getMessage("SUMMARY_TITLE_LABEL"));
        titleLabel.setForeground(Color.black);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 16));
        add(titleLabel, c);

        msgTextArea.setRequestFocusEnabled(false);
        msgTextArea.setLineWrap(true);
        msgTextArea.setWrapStyleWord(state.wordWrap);
        msgTextArea.setEditable(false);
        msgTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
        
        // The button label must be settled before the message text, which embeds it.
        setButtonTitle();
        
        msgTextArea.setText(
            InstallMsg.getMessage("SUMMARY_INFO_LABEL", new Object [] { operation, buttonTitle.getText() }));

        msgTextArea.setBackground(getBackground());
        c.fill            = GridBagConstraints.HORIZONTAL;
        c.anchor          = GridBagConstraints.CENTER;
        add(msgTextArea, c);

        infoTextArea.setRequestFocusEnabled(false);
        infoTextArea.setLineWrap(true);
        infoTextArea.setWrapStyleWord(state.wordWrap);
        infoTextArea.setEditable(false);
        infoTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));

        // insert information from the Summary log file
        installState.generateSummaryLogFile();
        loadGeneratedLogFile();

        scrollPane = new JScrollPane(infoTextArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setOpaque(true);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 5, 5, 10);
        // REMAINDER spans and weights of 1.0 let the scroll pane take all space left below the
        // message.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.CENTER;
        add(scrollPane, c);

        showInStandard = true;
    }

    /**
     * Starts from the install label each call. In manage mode, a ccAction of deploy, remove or
     * update selects the matching label; any other action keeps the install label.
     */
    private void setButtonTitle() {
        buttonTitle = UnifyWizard.InstallMM;
        if (ControlCenterUtil.isCCManage()) {
            if (installState.ccAction.equals(EwaveInstallState.ccDeploy))
                buttonTitle = UnifyWizard.DeployMM;
            else if (installState.ccAction.equals(EwaveInstallState.ccRemove))
                buttonTitle = UnifyWizard.RemoveMM;
            else if (installState.ccAction.equals(EwaveInstallState.ccUpdate))
                buttonTitle = UnifyWizard.UpdateMM;
        }
    }

    private void printConstraint(GridBagConstraints c) {
        EwaveInstall.logit("gridx = " + c.gridx);
        EwaveInstall.logit("gridy = " + c.gridy);
        EwaveInstall.logit("gridwidth = " + c.gridwidth);
        EwaveInstall.logit("gridheight = " + c.gridheight);
        EwaveInstall.logit("ipadx = " + c.ipadx);
        EwaveInstall.logit("ipady = " + c.ipady);
        EwaveInstall.logit("fill = " + c.fill);
        EwaveInstall.logit("anchor = " + c.anchor);
    }

    public UnifyWizardPanel getNextPanel() {
        return null;
    }

    protected boolean runText() throws IOException {
    	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
        CommandBuffer commandBuffer = EwaveInstall.installState.cmdBuffer;
        // The log file is regenerated once before the loop, so every repeat shows the same
        // content.
        EwaveInstall.installState.generateSummaryLogFile();

        while (true) {
            commandBuffer.writeMsg(InstallMsg.getMessage("TEXT_SUMMARY_INFO_LABEL",
                                           new Object [] { operation }));
            commandBuffer.write(InstallUtil.loadFile(EwaveInstall.installState.logfile));

            String input = commandBuffer.readMsg("DO_YOU_WANT_INSTALL", "y");
            // isYes is given 'y' as the default, and its result is compared with YES and NO.
            int response = InstallUtil.isYes(input, 'y');

            if (response == InstallUtil.YES)
                break;

            // answered no: confirm before exiting
            if (response == InstallUtil.NO) {
                // If the exit is not confirmed, or the answer was neither yes nor no, the loop
                // shows the summary and asks again.
                int check = NoticeBox.display(null, InstallMsg.getMessage("NXJ_INSTALL_WINDOW_TITLE"),
                                             InstallMsg.getMessage("EXIT_CONFIRM_MESSAGE"),
                                             JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION,
                                             null, null, null);
                if (check == JOptionPane.YES_OPTION) {
                    EwaveInstall.exit(0);
                }
            }
        }
        // Reached only after a yes answer.
        return true;
    }

    public void updateWizardState(UnifyWizard w) {
        // Rebuilds the log, the message and the button label each time the wizard calls this, then
        // shows the panel.
        installState.generateSummaryLogFile();
        loadGeneratedLogFile();
        setButtonTitle();
        msgTextArea.setText(
            InstallMsg.getMessage("SUMMARY_INFO_LABEL", new Object [] { operation, buttonTitle.getText() }));
        w.enableCancelButton(true);
        w.enableBackButton(true);
        w.setNextButtonTitle(buttonTitle);
        w.enableNextButton(true);
        setVisible(true);
    }

    public int getResultStatus() {
        return UnifyWizard.WIZARD_FINISHED;
    }

    /**
     * Load the generated log file into the infoTextArea.
     */
    public void loadGeneratedLogFile() {
        try {
            infoTextArea.setText("");
            // The header replaces any earlier text, and the file contents are then added. Moving
            // the caret to 0 scrolls the view back to the top.
            infoTextArea.setText(InstallMsg.getMessage("NXJ_SUMMARY_TEXT_AREA_HEADER"));
            InstallUtil.loadFile(installState.logfile, infoTextArea);
            
            infoTextArea.setCaretPosition(0);
        } catch (IOException ex) {
            // On a read failure, an error header with the log file's absolute path and the
            // exception text are appended after whatever was already loaded.
            infoTextArea.append(InstallMsg.getMessage("SUMMARY_TEXT_AREA_ERROR_HEADER",
                new Object[]{ installState.logfile.getAbsolutePath() } ) );
            infoTextArea.append(ex.toString());
        }
    }
}
