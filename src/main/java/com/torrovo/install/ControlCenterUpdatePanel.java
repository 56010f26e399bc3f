/*
 * Shows the ControlCenter update step, which displays the upgrade text from ControlCenterUtil. It
 * then moves to the summary panel when isCCManage() is true, or to the SQLBase configuration panel
 * otherwise. The constructor builds only the title, and the text area is filled and placed each
 * time updateWizardState runs. In text mode, runText prints the same text, waits for the user to
 * continue and runs the next panel.
 */
package com.torrovo.install;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;

import javax.swing.JLabel;

/**
 * Calling the no-argument constructor throws IllegalStateException, so instances come only from
 * the three-argument constructor.
 */
final class ControlCenterUpdatePanel extends EwaveInstallGenericPanel {
    
    private ControlCenterUpdatePanel() {
        throw new java.lang.IllegalStateException();
    }
  
  private        InfoTextArea  mapTextArea = new InfoTextArea();
  
  
  private static boolean firstTime = true;

  public ControlCenterUpdatePanel( PanelsCache panelsCache, EwaveInstallState installState, int panelIndex )  {
    super( panelsCache, installState, panelIndex );
    if (EwaveInstall.textMode) {
      return;
    }
    this.setLayout(null);
    setVisible(false);
    add( imageLabel );
    JLabel label = new JLabel( InstallMsg.getMessage("CC_CONFIG_UPDATE_TITLE_LABEL") );
    add( label );
    label.setForeground(Color.black);
    label.setFont( new Font("Dialog", Font.BOLD, 14) );
    Dimension size = label.getPreferredSize();
    int x = UnifyWizard.WIZARD_WIDTH - size.width - 14;
    label.setBounds(x,7,size.width,size.height);
  }


  /**
   * Hides the text area, then shows, configures and adds it only when type is 99, the value
   * updateWizardState passes. Adding the same component again moves it within this panel rather
   * than adding a second copy.
   */
  private void updateLabels( int type ) {
    int y1 = startLoc;
    mapTextArea.setVisible(false);
    int x1  = 169;

    if( type == 99 ) {
        mapTextArea.setVisible(true);
        mapTextArea.setRequestFocusEnabled( false );
        mapTextArea.setLineWrap( true );
        mapTextArea.setWrapStyleWord ( installState.wordWrap );
        mapTextArea.setEditable( false );
        // Sized to the display width less a 25 margin, and to the wizard height minus the button
        // panel.
        mapTextArea.setBounds(x1,y1,(UnifyWizard.DISPLAY_WIDTH - 25),(UnifyWizard.WIZARD_HEIGHT - UnifyWizard.buttonPanelHeight));
        mapTextArea.setText( ControlCenterUtil.getUpgradeCCText() );
        mapTextArea.setBackground( this.getBackground());
        mapTextArea.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );

        add(mapTextArea);
    }
  }


  public UnifyWizardPanel getNextPanel() {
    MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering getNextPanel");
    int nextIndex = ControlCenterUtil.isCCManage() ? PanelsCache.SUMMARY_INFO_PANEL : PanelsCache.SQLBASE_CONFIG_PANEL;
    return panelsCache.getPanel(nextIndex);
  }

  protected boolean runText()  throws IOException {
    MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
    CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;
    // Prints the same upgrade text the Swing area shows, then waits for the continue prompt before
    // chaining to the next panel.
    cmdBuffer.write(ControlCenterUtil.getUpgradeCCText());
    cmdBuffer.readMsg( "CONTINUE" );
    int nextIndex = ControlCenterUtil.isCCManage() ? PanelsCache.SUMMARY_INFO_PANEL : PanelsCache.SQLBASE_CONFIG_PANEL;
    EwaveInstallGenericPanel panel = panelsCache.getPanel(nextIndex);
    return panel.runText();
  }

  /**
   * Reports WIZARD_FINISHED as this panel's result.
   */
  public int getResultStatus() {
	  return UnifyWizard.WIZARD_FINISHED;
  }
  
  @Override
  public void updateWizardState( UnifyWizard wizard ) {
    setVisible(true);
    updateLabels(99);

    wizard.setNextButtonTitle( wizard.NextMM);
    wizard.enableNextButton(true);
    wizard.enableCancelButton( true );
    wizard.enableBackButton( true);
  }

}
