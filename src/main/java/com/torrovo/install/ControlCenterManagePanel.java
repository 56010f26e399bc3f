/*
 * Shows the first ControlCenter step, where the user picks deploy, remove or update, either as
 * three radio buttons or as a numbered text prompt. The choice is stored in installState.ccAction
 * as the matching translated message. The next panel comes from the PanelsCache: the application
 * server panel for deploy and the ControlCenter base panel otherwise. Both getNextPanel and
 * runText call InstallUtil.initialize() before moving on, and in the standard edition a deploy
 * clears showInStandard on the panel returned. There is no previous panel, so the Back button is
 * hidden.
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

/**
 * This class displays a list for available ways to work with the ControlCenter.
 */
public class ControlCenterManagePanel extends EwaveInstallGenericPanel  {

  private JRadioButton deployOption = new JRadioButton();
  private JRadioButton removeOption = new JRadioButton();
  private JRadioButton updateOption = new JRadioButton();


  public ControlCenterManagePanel( PanelsCache panelsCache,EwaveInstallState installState, int panelIndex )  {
    super(panelsCache, installState, panelIndex);

    // In text mode no widgets are built; runText drives the step.
    if (EwaveInstall.textMode) {
      return;
    }

    this.setLayout(null);
    setVisible(false);

    add( imageLabel );

    JLabel title = new JLabel();
    title.setText( InstallMsg.getMessage("CC_MANAGE_WINDOW_TITLE") );
    add( title );
    title.setForeground(Color.black);
    title.setFont( new Font("Dialog", Font.BOLD, 14) );
    Dimension size = title.getPreferredSize();
    int x = UnifyWizard.WIZARD_WIDTH - size.width - 14;
    title.setBounds(x,7,size.width,size.height);


    int x1  = 169;
    int y1 = startLoc;

    JLabel chooseLabel = new JLabel();
    add(chooseLabel);
    chooseLabel.setText( InstallMsg.getMessage("CC_CHOOSE_LABEL") );
    chooseLabel.setForeground( Color.black );
    chooseLabel.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
    size = chooseLabel.getPreferredSize();
    chooseLabel.setBounds( x1, y1, size.width, size.height );
    // Leaves a 40-pixel gap between the prompt label and the first option; each option then takes
    // a 30-pixel row.
    y1 += 40;


    // All three options share one group, so only one of them can be selected at a time.
    ButtonGroup deployGroup = new ButtonGroup();
    deployGroup.add(deployOption);
    MnemonicMessage optionMM = InstallMsg.getMnemonicMessage("CC_DEPLOY_TEXT");
    deployOption.setText( optionMM.getText() );
    add(deployOption);
    deployOption.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
    size = deployOption.getPreferredSize();
    deployOption.setBounds(x1 + 20,y1,size.width,size.height);
    deployOption.setMnemonic(optionMM.getMnemonic());
    y1 += 30;


    deployGroup.add(removeOption);
    optionMM = InstallMsg.getMnemonicMessage("CC_REMOVE_TEXT");
    removeOption.setText( optionMM.getText() );
    add(removeOption);
    removeOption.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
    size = removeOption.getPreferredSize();
    removeOption.setBounds(x1 + 20,y1,size.width,size.height);
    removeOption.setMnemonic(optionMM.getMnemonic());
    y1 += 30;


    deployGroup.add(updateOption);
    optionMM = InstallMsg.getMnemonicMessage("CC_UPDATE_TEXT");
    updateOption.setText( optionMM.getText() );
    add(updateOption);
    updateOption.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
    size = updateOption.getPreferredSize();
    updateOption.setBounds(x1 + 20,y1,size.width,size.height);
    updateOption.setMnemonic(optionMM.getMnemonic());

    // Deploy is the default, so Next works even if the user picks nothing.
    deployOption.setSelected(true);

  }

  public UnifyWizardPanel getNextPanel() {
    EwaveInstallGenericPanel nextPanel;
    // panel indices in PanelsCache
    int nextIndex = PanelsCache.CONTROL_CENTER_BASE_PANEL;
    InstallUtil.initialize();
    if( deployOption.isSelected()) {
      installState.ccAction = InstallMsg.getMessage("CC_DEPLOY");
      nextIndex = PanelsCache.JAVA_APPSERVER_PANEL;
    } else if( removeOption.isSelected()) {
      installState.ccAction = InstallMsg.getMessage("CC_REMOVE");
    } else if( updateOption.isSelected()) {
      installState.ccAction = InstallMsg.getMessage("CC_UPDATE");

    }
    nextPanel = panelsCache.getPanel(nextIndex);
    // In the standard edition, a deploy clears the showInStandard flag on the panel being
    // returned.
    if( deployOption.isSelected() && installState.isStdEdition ) {
      nextPanel.showInStandard = false;
    }
    return nextPanel;
  }

  /**
   * Prints the numbered list and reads one answer: "1", "2" and "3" map to deploy, remove and
   * update, and "Exit" calls cmdBuffer.exit(1). Returns false only for any other input, after
   * printing an invalid-option message, which makes runText ask again.
   */
  public boolean readText() throws IOException {
    MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering readText");
    CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;
    cmdBuffer.writeMsg("TEXT_CCMANAGE_LIST");
    String input = cmdBuffer.readMsg( "SELECT", "1" );
    if( input.equals("1")) {
      installState.ccAction = InstallMsg.getMessage("CC_DEPLOY");
    } else if( input.equals("2")) {
      installState.ccAction = InstallMsg.getMessage("CC_REMOVE");
    } else if( input.equals("3")) {
      installState.ccAction = InstallMsg.getMessage("CC_UPDATE");
    } else if( input.equals("Exit") ) {
      cmdBuffer.exit(1);
    } else {
      cmdBuffer.writeMsg("TEXT_INVALID_OPTION");
      return false;
    }
    return true;
  }

  protected boolean runText()  throws IOException {
    MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
    int nextIndex;
    InstallUtil.initialize();
    // Repeats the prompt until readText accepts an answer.
    while( ! readText() ) {
      ;
    }

    nextIndex = PanelsCache.CONTROL_CENTER_BASE_PANEL;
    // The choice is recovered by comparing ccAction with the translated deploy message, so both
    // values must come from the same InstallMsg lookup.
    if (installState.ccAction.equals(InstallMsg.getMessage("CC_DEPLOY"))) {
      nextIndex = PanelsCache.JAVA_APPSERVER_PANEL;
    }

    EwaveInstallGenericPanel panel = panelsCache.getPanel(nextIndex);
    if (installState.ccAction.equals(InstallMsg.getMessage("CC_DEPLOY")) && installState.isStdEdition) {
      panel.showInStandard = false;
    }
    return panel.runText();
  }

  /**
   * Returns null because this is the first ControlCenter step; updateVisible hides the Back button
   * to match.
   */
  public UnifyWizardPanel getPrevPanel() {
	  return null;
  }

  public void updateWizardState( UnifyWizard wizard ) {
    wizard.enableCancelButton( true );
    wizard.enableBackButton( true);
    wizard.setNextButtonTitle( wizard.NextMM);
    wizard.enableNextButton(true);
  }

  /**
   * Hides Back even though updateWizardState enables it.
   */
  public void updateVisible( UnifyWizard wizard ) {
    wizard.backButton.setVisible(false);
  }


}
