/*
 * Shows the wizard step that asks whether the ControlCenter is deployed now or later, either as a
 * Swing form or as a text prompt, and picks the next installer panel from the answer. Both paths
 * write the answer into the shared install state (ccAction and deployCCLater) and fetch the next
 * panel by index from the PanelsCache. The default next panel is the summary panel when
 * ControlCenterUtil.isCCManage() is true and the SQLBase configuration panel otherwise. Deploying
 * now replaces that default with the configuration panel of the chosen application server. In text
 * mode the constructor builds no widgets, and runText drives the step instead.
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
import javax.swing.JTextField;

/**
 * Panel asking whether the ControlCenter is deployed now or later.
 */
public class ControlCenterDeployPanel extends EwaveInstallGenericPanel  {

  /**
   * Deploy-now choice, selected by default; getNextPanel reads only this button, since the
   * do-later option is its single partner in the button group.
   */
  private JRadioButton   deployCCOption = new JRadioButton();
  private JRadioButton   doItLaterOption = new JRadioButton();
  private JLabel titleLabel = new JLabel();

  public ControlCenterDeployPanel( PanelsCache panelsCache,EwaveInstallState installState, int panelIndex )  {
    super( panelsCache, installState, panelIndex );

    // Text mode needs no widgets, so construction stops once the base panel is set up; runText
    // handles the step there.
    if (EwaveInstall.textMode) {
      return;
    }

    this.setLayout(null);
    setVisible(false);

    add( imageLabel );

    String title = InstallMsg.getMessage("CC_DEPLOY_TITLE_LABEL");
    titleLabel.setText( title );
    add( titleLabel );
    titleLabel.setForeground(Color.black);
    titleLabel.setFont( new Font("Dialog", Font.BOLD, 14) );
    Dimension size = titleLabel.getPreferredSize();
    // Right-aligns the title 14 pixels in from the wizard's right edge, whatever the width of the
    // translated text.
    int x = UnifyWizard.WIZARD_WIDTH - size.width - 14;
    titleLabel.setBounds(x,7,size.width,size.height);


    int x1  = 169;
    int y1  = startLoc;


    InfoTextArea infoArea = new InfoTextArea();
    infoArea.setRequestFocusEnabled( false );
    infoArea.setLineWrap( true );
    infoArea.setWrapStyleWord ( installState.wordWrap );
    infoArea.setEditable( false );
    infoArea.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
    infoArea.setText( InstallMsg.getMessage( "CC_DEPLOY_PANEL_TEXT" ) );
    JTextField compField = new JTextField( infoArea.getText() );
    // Estimates the wrapped line count by laying the whole text out on one line in a text field
    // and dividing its preferred width by the area's width (wizard width minus the 169 left offset
    // and a 25 margin); adding one covers the partial last line. For example, 1000 pixels of text
    // over a 400-pixel area gives 2, then 3 rows.
    int rows = compField.getPreferredSize().width/(UnifyWizard.WIZARD_WIDTH - x1 - 25);
    rows++;
    if( rows > 0 ) {
      infoArea.setRows( rows );
    }

    Dimension infoSize = infoArea.getPreferredSize();
    infoArea.setBackground( this.getBackground());
    infoArea.setBounds(x1,y1,(UnifyWizard.WIZARD_WIDTH - x1 - 25),infoSize.height);
    add(infoArea);
    // Places the radio buttons 5 pixels below the text area, however tall the wrapped text turned
    // out.
    y1 = y1 + infoSize.height + 5;


    // Grouping the two options makes them mutually exclusive, so getNextPanel only has to test
    // deployCCOption.
    ButtonGroup deployGroup = new ButtonGroup();
    deployGroup.add( deployCCOption );
    MnemonicMessage optionMM = InstallMsg.getMnemonicMessage("CC_DEPLOY_TEXT");
    deployCCOption.setText( optionMM.getText() );
    add( deployCCOption );
    deployCCOption.setSelected( true );
    deployCCOption.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
    size = deployCCOption.getPreferredSize();
    deployCCOption.setBounds(x1 + 20,y1,size.width,size.height);
    deployCCOption.setMnemonic(optionMM.getMnemonic());
    y1 += 30;


    deployGroup.add( doItLaterOption );
    optionMM = InstallMsg.getMnemonicMessage("DO_LATER_OPTION");
    doItLaterOption.setText( optionMM.getText() );
    add( doItLaterOption );
    doItLaterOption.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
    size = doItLaterOption.getPreferredSize();
    doItLaterOption.setBounds(x1 + 20,y1,size.width,size.height);
    doItLaterOption.setMnemonic(optionMM.getMnemonic());

  }

  /**
   * Records the choice in the install state and returns the cached panel that follows. Deploy now
   * sets ccAction and routes by installState.appServer to the WebLogic, JBoss, Oracle or WebSphere
   * panel; an unrecognised server only prints a message and keeps the default index. Deploy later
   * keeps the default, except that JBoss still goes to its configuration panel.
   */
  public UnifyWizardPanel getNextPanel() {
    // panel indices in PanelsCache, chosen by the application server type
    int nextIndex = ControlCenterUtil.isCCManage() ? PanelsCache.SUMMARY_INFO_PANEL : PanelsCache.SQLBASE_CONFIG_PANEL;
    if( deployCCOption.isSelected() ) {
      installState.ccAction = InstallMsg.getMessage("CC_DEPLOY");
      if (installState.appServer == EwaveInstall.WEBLOGIC_APPSERVER_CHOICE) {
        nextIndex = PanelsCache.WEBLOGIC_CONFIG_PANEL;
      } else if (installState.appServer == EwaveInstall.JBOSS_APPSERVER_CHOICE) {
        nextIndex = PanelsCache.JBOSS_CONFIGURATION_PANEL;
      } else if (installState.appServer == EwaveInstall.ORACLE_APPSERVER_CHOICE) { 
        nextIndex = PanelsCache.ORACLE_CONFIG_PANEL;
      } else if (installState.appServer == EwaveInstall.WEBSPHERE_APPSERVER_CHOICE) { 
        nextIndex = PanelsCache.WEBSPHERE_INSTALL_DIR_PANEL;
      } else {
        System.out.println("assert in ControlCenterDeployPanel: appServer is invalid");
      }
      // deployCCLater is written on both branches, so going back and changing the answer
      // overwrites the earlier value.
      installState.deployCCLater = false;
    } else {
      installState.deployCCLater = true;      
      if (installState.appServer == EwaveInstall.JBOSS_APPSERVER_CHOICE) { 
        nextIndex = PanelsCache.JBOSS_CONFIGURATION_PANEL;
      }
    }
    return panelsCache.getPanel(nextIndex);
  }

  /**
   * Text-mode counterpart of getNextPanel: prints the panel text and the now/later choices, then
   * loops until the input is "1", "2" or "Exit", printing an invalid-option message for anything
   * else. The next panel is chosen by the same rules as the Swing path, and its runText result is
   * returned, so text-mode panels run as a chain of nested calls.
   */
  protected boolean runText()  throws IOException {
    int nextIndex;
    MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
    while (true) {
      nextIndex = ControlCenterUtil.isCCManage() ? PanelsCache.SUMMARY_INFO_PANEL : PanelsCache.SQLBASE_CONFIG_PANEL;
      CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;
      cmdBuffer.writeMsg("CC_DEPLOY_PANEL_TEXT");
      cmdBuffer.writeMsg("TEXT_CC_DEPLOY_NOW_LATER");
      // Unlike the Swing path, ccAction is set to the deploy message before the answer is read, so
      // it holds that value for either choice.
      installState.ccAction = InstallMsg.getMessage("CC_DEPLOY");
      String input = cmdBuffer.readMsg( "SELECT", "1" );
      if( input.equals("1")) {
        if (EwaveInstall.installState.appServer == EwaveInstall.WEBLOGIC_APPSERVER_CHOICE) {
          nextIndex = PanelsCache.WEBLOGIC_CONFIG_PANEL;
        } else if (EwaveInstall.installState.appServer == EwaveInstall.JBOSS_APPSERVER_CHOICE) { 
          nextIndex = PanelsCache.JBOSS_CONFIGURATION_PANEL;
        } else if (EwaveInstall.installState.appServer == EwaveInstall.ORACLE_APPSERVER_CHOICE) { 
          nextIndex = PanelsCache.ORACLE_CONFIG_PANEL;
        } else if (EwaveInstall.installState.appServer == EwaveInstall.WEBSPHERE_APPSERVER_CHOICE) { 
          nextIndex = PanelsCache.WEBSPHERE_INSTALL_DIR_PANEL;
        } else {
          System.out.println("asserting in the ControlCenterDeployPanel:runText");
        }
        EwaveInstall.installState.deployCCLater = false;
        break;
      }
      if( input.equals("Exit") ) {
        cmdBuffer.exit(1);
        break;
      }
      if( input.equals( "2" )) {
        EwaveInstall.installState.deployCCLater = true;
        if (EwaveInstall.installState.appServer == EwaveInstall.JBOSS_APPSERVER_CHOICE) { 
          nextIndex = PanelsCache.JBOSS_CONFIGURATION_PANEL;
        }
        break;
      }
      cmdBuffer.writeMsg("TEXT_INVALID_OPTION");
    }

    EwaveInstallGenericPanel panel = panelsCache.getPanel(nextIndex);
    return panel.runText();
  }

  /**
   * Enables Cancel, Back and Next, with Next showing its normal title.
   */
  public void updateWizardState( UnifyWizard wizard ) {
    wizard.enableCancelButton( true );
    wizard.enableBackButton( true);
    wizard.setNextButtonTitle( wizard.NextMM);
    wizard.enableNextButton(true);
  }

}
