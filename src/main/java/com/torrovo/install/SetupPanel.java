/*
 * Lets the user choose between a typical and a custom setup, records the choice in the install
 * state's standardSetup flag, and always moves on to the install-location panel. The constructor,
 * skipped in text mode, places a title, a prompt, and two grouped radio buttons at fixed
 * positions. Typical is preselected, and a description sits beside each button. runText asks for
 * the same choice as a numbered prompt until it gets a valid answer.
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
import javax.swing.border.EtchedBorder;

/**
 * This panel asks the user if the normal setup options should be used or if
 * they should be able to customize various installation settings.
 */
public class SetupPanel extends EwaveInstallGenericPanel {

    /**
     * Both buttons join one ButtonGroup, so selecting one clears the other; getNextPanel reads
     * only typicalOption.
     */
    private JRadioButton typicalOption = new JRadioButton();
    private JRadioButton customOption  = new JRadioButton();

    /**
     * Create the UI panel.
     */
    public SetupPanel(PanelsCache pc, EwaveInstallState state, int panelNum) {
        super(pc, state, panelNum);

        // In text mode no component is built, and the choice is taken by runText instead.
        if (EwaveInstall.textMode)
            return;

        int inset5      = 5;
        int inset10     = 10;
        int edgeOffset  = 25;
        int infoheight1 = 50;
        int infoheight2 = 70;

        Dimension d1;
        Dimension d2;
        String    msgStr;

        EtchedBorder  border  = new EtchedBorder(EtchedBorder.RAISED);

        setLayout(null);
        setVisible(false);
        add(imageLabel);

        JLabel setupLabel = new JLabel();
        String text = InstallMsg.getMessage("SETUP_TITLE_LABEL");
        setupLabel.setText(text);
        add(setupLabel);
        setupLabel.setForeground(Color.black);
        setupLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        d1         = setupLabel.getPreferredSize();
        // Right-aligns the title with a 14-pixel margin from the wizard's width.
        int initialPoint = UnifyWizard.WIZARD_WIDTH - d1.width - 14;
        setupLabel.setBounds(initialPoint, inset5 + 2, d1.width, d1.height);

        int startPoint = 169;
        int infoLoc    = startLoc;

        InfoTextArea choiceTA = new InfoTextArea();
        choiceTA.setRequestFocusEnabled(false);
        choiceTA.setLineWrap(true);
        choiceTA.setWrapStyleWord(installState.wordWrap);
        choiceTA.setEditable(false);
        choiceTA.setFont(new Font("Dialog", Font.PLAIN, 12));
        choiceTA.setText(InstallMsg.getMessage("SETUP_CHOICE_CHOOSE_LABEL"));
        choiceTA.setBackground(getBackground());
        // The prompt spans from x 169 to 25 pixels short of the wizard's right edge and is 50
        // pixels tall.
        choiceTA.setBounds(startPoint, infoLoc, UnifyWizard.WIZARD_WIDTH - startPoint - edgeOffset, infoheight1);
        add(choiceTA);

        // The radio rows start 55 pixels below the prompt, leaving 5 pixels under its 50-pixel
        // height, and are indented 10 pixels to x 179.
        infoLoc   += 55;
        startPoint += inset10;

        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(typicalOption);
        MnemonicMessage msg = InstallMsg.getMnemonicMessage("TYPICAL_SETUP_OPTION");
        msgStr = msg.getText();

        typicalOption.setText(msgStr);
        add(typicalOption);
        typicalOption.setSelected(true);
        typicalOption.setFont(new Font("Dialog", Font.PLAIN, 12));
        d1 = typicalOption.getPreferredSize();

        typicalOption.setBounds(startPoint, infoLoc, d1.width, d1.height);
        typicalOption.setMnemonic(msg.getMnemonic());
        typicalOption.setSelected(true);

        // the description texts start right of the wider radio button
        int textPoint = startPoint + d1.width + inset5;

        radioGroup.add(customOption);
        msg = InstallMsg.getMnemonicMessage("CUSTOM_SETUP_OPTION");

        customOption.setText(msg.getText());
        add(customOption);
        customOption.setFont(new Font("Dialog", Font.PLAIN, 12));
        d2 = customOption.getPreferredSize();

        // Both descriptions share one left edge set by the wider button. With buttons 90 and 110
        // wide, textPoint = max(179+90+5, 179+110+5) = 294.
        textPoint = Math.max(textPoint, startPoint + d2.width + inset5);

        InfoTextArea typicalTA = new InfoTextArea();
        typicalTA.setRequestFocusEnabled(false);
        typicalTA.setLineWrap(true);
        typicalTA.setWrapStyleWord(installState.wordWrap);
        typicalTA.setEditable(false);
        typicalTA.setFont(new Font("Dialog", Font.PLAIN, 12));
        typicalTA.setText(InstallMsg.getMessage("TYPICAL_SETUP_TEXT"));
        typicalTA.setBackground(getBackground());
        typicalTA.setBounds(textPoint, infoLoc, UnifyWizard.WIZARD_WIDTH - textPoint - edgeOffset, infoheight2);
        add(typicalTA);

        // The custom row sits 80 pixels lower, leaving 10 pixels beneath the 70-pixel typical
        // description.
        infoLoc  += 80;
        customOption.setBounds(startPoint, infoLoc, d2.width, d2.height);
        customOption.setMnemonic(msg.getMnemonic());

        InfoTextArea customTA = new InfoTextArea();
        customTA.setRequestFocusEnabled(false);
        customTA.setLineWrap(true);
        customTA.setWrapStyleWord(installState.wordWrap);
        customTA.setEditable(false);
        customTA.setFont(new Font("Dialog", Font.PLAIN, 12));
        customTA.setText(InstallMsg.getMessage("CUSTOM_SETUP_TEXT"));
        customTA.setBackground(getBackground());
        customTA.setBounds(textPoint, infoLoc, UnifyWizard.WIZARD_WIDTH - textPoint - edgeOffset, infoheight2);
        add(customTA);

        infoLoc += 80;
        showInStandard = true;
    }

    public UnifyWizardPanel getNextPanel() {
        // Any state other than typical selected, which with the group means custom, clears
        // standardSetup.
        if (typicalOption.isSelected())
            installState.standardSetup = true;
        else
            installState.standardSetup = false;

        return panelsCache.getPanel(PanelsCache.INSTALL_LOCATION_PANEL);
    }

    /**
     * Loops until the answer is exactly "1" (typical) or "2" (custom), with "1" passed as the
     * default. The comparison is exact, so " 1" or "01" prints the invalid-option message and asks
     * again.
     */
    protected boolean runText() throws IOException {
    	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
        CommandBuffer commandBuffer = EwaveInstall.installState.cmdBuffer;
        while (true) {
            commandBuffer.write("\n");
            commandBuffer.writeMsg("TEXT_SETUP_CHOICES");
            commandBuffer.write("\n");
            String input = commandBuffer.readMsg("SETUP_CHOICE_CHOOSE_TEXT_LABEL",
                                                         "1");
            if (input.equals("1")) {
                EwaveInstall.installState.standardSetup = true;
                break;
            } else if (input.equals("2")) {
                EwaveInstall.installState.standardSetup = false;
                break;
            } else {
                commandBuffer.writeMsg("TEXT_INVALID_OPTION");
            }
        }
        // Chains into the install-location panel's text run and returns its result.
        return panelsCache.getPanel(PanelsCache.INSTALL_LOCATION_PANEL).runText();
    }

    public void updateWizardState(UnifyWizard w) {
        w.setNextButtonTitle(UnifyWizard.NextMM);
        w.enableNextButton(true);
        w.enableCancelButton(true);
        w.enableBackButton(true);
        return;
    }
}
