/*
 * Lets the user choose between a typical and a custom setup and records the choice in the install
 * state's standardSetup flag. In graphical mode the constructor places a heading, an instruction
 * text, two radio buttons and their description texts at fixed pixel positions, and getNextPanel
 * reads the selected button when the user moves on. In text mode the constructor stops before
 * building any components, and runText asks for "1" or "2" on the console instead. Either way, the
 * next step is always the install location panel.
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

public class SetupPanel
  extends EwaveInstallGenericPanel
{
  // Fields for this class
  private JRadioButton typicalOption = new JRadioButton();
  private JRadioButton customOption = new JRadioButton();
  
  public SetupPanel(PanelsCache pc, EwaveInstallState install_state, int idx)
  {
    super(pc, install_state, idx);

    // Text mode returns before any component is added, so the radio buttons exist but are never
    // shown and showInStandard is left unset.
    if(EwaveInstall.textMode){
      return;
    }

    int x, y;
    
    // With a null layout, every component below is placed only by its own setBounds call, in
    // absolute pixels.
    setLayout(null);
    setVisible(false);

    // Add the top-left image
    add(imageLabel);

    // Add the heading
    JLabel headingLabel = new JLabel();
    headingLabel.setText(InstallMsg.getMessage("SETUP_TITLE_LABEL"));
    add(headingLabel);
    headingLabel.setForeground(Color.black);
    headingLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    Dimension d = headingLabel.getPreferredSize();
    // The heading is right-aligned 14 px from the wizard's right edge: with a width of 550 and a
    // heading 120 px wide, x = 550 - 120 - 14 = 416.
    headingLabel.setBounds(
            UnifyWizard.WIZARD_WIDTH - d.width - 14,
            UnifyWizard.WIZARD_MARGIN, d.width, d.height);

    // Add the instruction text panel
    x = 169;
    // y starts at startLoc, and each block below moves it down by a fixed step.
    y = startLoc;
    InfoTextArea infoTextArea = new InfoTextArea();
    infoTextArea.setRequestFocusEnabled(false);
    infoTextArea.setLineWrap(true);
    infoTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
    infoTextArea.setEditable(false);
    infoTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
    infoTextArea.setText(InstallMsg.getMessage("SETUP_CHOICE_CHOOSE_LABEL"));
    infoTextArea.setBackground(getBackground());
    // The text runs from x to 25 px short of the right edge; with the default width, 550 - 169 -
    // 25 = 356 px wide and 50 px tall.
    infoTextArea.setBounds(x, y, UnifyWizard.WIZARD_WIDTH
                           - x - 25, 50);
    add(infoTextArea);
    y += 55; // gap of 55 at top
    
    // Indent the options
    x += 10;
    
    // Add the option for a typical installation
    // Add typicalOption to a button group so that they form radio button.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(typicalOption);
    MnemonicMessage mnemonicMsg = InstallMsg.getMnemonicMessage("TYPICAL_SETUP_OPTION");
    typicalOption.setText(mnemonicMsg.getText());
    add(typicalOption);
    typicalOption.setSelected(true);
    typicalOption.setFont(new Font("Dialog", Font.PLAIN, 12));
    d = typicalOption.getPreferredSize();
    typicalOption.setBounds(x, y, d.width, d.height);
    typicalOption.setMnemonic(mnemonicMsg.getMnemonic());
    typicalOption.setSelected(true);
    // length is where the description column starts, 5 px right of the wider option label. For
    // example, with x = 179 and a typical label 80 px wide it is 264; a custom label 100 px wide
    // then raises it to max(264, 284) = 284.
    int length = x + d.width + 5;

    // Add the option for custom installation
    // Add customOption to a button group so that they form radio button.
    buttonGroup.add(customOption);
    mnemonicMsg = InstallMsg.getMnemonicMessage("CUSTOM_SETUP_OPTION");
    customOption.setText(mnemonicMsg.getText());
    add(customOption);
    customOption.setFont(new Font("Dialog", Font.PLAIN, 12));
    // The custom button is only measured here, because its width is needed for length before
    // either description is placed. It is positioned later, once y has moved down.
    Dimension customSize = customOption.getPreferredSize();
    length = Math.max(length, (x + customSize.width + 5));
    
    // Add the description panel for the typical option.
    InfoTextArea descPanel = new InfoTextArea();
    descPanel.setRequestFocusEnabled(false);
    descPanel.setLineWrap(true);
    descPanel.setWrapStyleWord(EwaveInstallState.wordWrap);
    descPanel.setEditable(false);
    descPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
    descPanel.setText(InstallMsg.getMessage("TYPICAL_SETUP_TEXT"));
    descPanel.setBackground(getBackground());
    // Both description areas start at the same length, so their left edges line up whichever
    // option label is wider.
    descPanel.setBounds(length, y, UnifyWizard.WIZARD_WIDTH
            - length - 25, 70);
    add(descPanel);
    // The 80 px step is the 70 px description height plus a 10 px gap.
    y += 80;// larger gap
    
    // Placed at the advanced y, so the custom option lines up with its own description rather than
    // the typical one.
    customOption.setBounds(x, y, customSize.width, customSize.height);
    customOption.setMnemonic(mnemonicMsg.getMnemonic());
    
    // Add the description panel for the custom option.
    InfoTextArea descPanel2 = new InfoTextArea();
    descPanel2.setRequestFocusEnabled(false);
    descPanel2.setLineWrap(true);
    descPanel2.setWrapStyleWord(EwaveInstallState.wordWrap);
    descPanel2.setEditable(false);
    descPanel2.setFont(new Font("Dialog", Font.PLAIN, 12));
    descPanel2.setText(InstallMsg.getMessage("CUSTOM_SETUP_TEXT"));
    descPanel2.setBackground(getBackground());
    descPanel2.setBounds(length, y, UnifyWizard.WIZARD_WIDTH
            - length - 25, 70);
    add(descPanel2);
    y += 80;// larger gap

		// Only reached in graphical mode.
		showInStandard = true;
  }

  public UnifyWizardPanel getNextPanel()
  {
    // The choice only changes the standardSetup flag; the next panel is the same for both options.
    int nextPanelIdx = PanelsCache.INSTALL_LOCATION_PANEL;
    if (typicalOption.isSelected()) {
      // typical installation
      installState.standardSetup = true;
    } else {
      // custom installation
      installState.standardSetup = false;
    }
    return PanelsCache.getPanel(nextPanelIdx);
  }

  protected boolean runText() throws IOException
  {
    MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
    CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;

    // Repeats the menu until the answer is exactly "1" or "2"; any other input prints the
    // invalid-option message and prompts again.
    while (true) {
      String choice;
      cmdBuffer.write("\n");
      cmdBuffer.writeMsg("TEXT_SETUP_CHOICES"); // prints setup choices
      cmdBuffer.write("\n");
      // "1" is passed as the second argument, the default for this prompt.
      choice = cmdBuffer.readMsg("SETUP_CHOICE_CHOOSE_TEXT_LABEL", "1");
      if (choice.equals("1")) {
        // typical installation
        EwaveInstall.installState.standardSetup = true;
      } else if (choice.equals("2")) {
        // custom installation
        EwaveInstall.installState.standardSetup = false;
      } else {
        cmdBuffer.writeMsg("TEXT_INVALID_OPTION");
        continue;
      }
      break;
    }
    // Hands control to the next panel's runText and returns its result, so the text-mode panels
    // run as a chain of nested calls.
    return PanelsCache.getPanel(PanelsCache.INSTALL_LOCATION_PANEL).runText();
  }

  /**
   * All three buttons stay enabled here, and the Next button gets the plain Next label.
   */
  public void updateWizardState(UnifyWizard wizard)
  {
		wizard.setNextButtonTitle(UnifyWizard.NextMM);
		wizard.enableNextButton(true);
		wizard.enableCancelButton(true);
		wizard.enableBackButton(true);
  }
}
