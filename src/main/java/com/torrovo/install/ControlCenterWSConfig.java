/*
 * Extends the WebLogic ControlCenter configuration step with a choice of WebSphere virtual host.
 * The host list and the default host come from installState.wsProperties; the default is cached in
 * installState.wsVirtualHost and moved to the front of the list. The Swing path adds an info text
 * and a combo box below the inherited fields in updateWizardState and stores the selection in
 * getNextPanel. The text path asks for a numbered choice in readText after the inherited
 * questions. Either way, the chosen host is written to installState.wsVirtualHost and to the
 * current ControlCenter's properties.
 */
package com.torrovo.install;

import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This class will be the WebSphere ControlCenter Configuration panel.
 */
final class ControlCenterWSConfig extends ControlCenterWLConfig {
    
  protected JComboBox    virtualHostCombo = new JComboBox();
  protected JLabel       virtualHostLabel = new JLabel();
  protected InfoTextArea virtualHostInfo  = new InfoTextArea();

  public ControlCenterWSConfig( PanelsCache panelsCache, EwaveInstallState installState, int panelIndex )  {
    super( panelsCache, installState, panelIndex );
    if (EwaveInstall.textMode) {
      return;
    }
  }

  /**
   * Fills the combo from getVirtualHostList and selects the default host when one is set, or the
   * first entry when it is null. The width starts at 100, grows to the longest item's character
   * count, and then has 50 added; items of 12 characters give a 150-wide box.
   */
  private void setCombo() {
    int width = 100;
    virtualHostCombo.removeAllItems();

    String[] list = getVirtualHostList();
    String defaultVirtualHost = getDefaultVirtualHost();

    for (int i = 0; i < list.length; i++) {
      String item = list[i];

      int len = item.length();
      if( len > width ){
        width = len;
      }


      virtualHostCombo.addItem(item);

      if (defaultVirtualHost != null) {
        if (item.equals(defaultVirtualHost)) {
          virtualHostCombo.setSelectedItem(item);
        }
      }
    }

    // set position
    {
      virtualHostCombo.setBounds(startX,startY,width+50,20);
      add(virtualHostCombo);

      if (defaultVirtualHost == null) {
        virtualHostCombo.setSelectedIndex(0);
      }
    }
  }

  /**
   * Returns installState.wsVirtualHost, first filling it from the websphere.default.virtual.host
   * property when it is null or empty; it stays null if that property is absent.
   */
  private String getDefaultVirtualHost() {
    if( ( installState.wsVirtualHost == null ) || ( installState.wsVirtualHost.length() == 0 ) ) {
      String virtualHost = installState.wsProperties.getProperty("websphere.default.virtual.host");

      installState.wsVirtualHost = virtualHost;
    }

    return installState.wsVirtualHost;
  }

  // moves the default virtual host to the front of the list
  private String[] getVirtualHostList() {
    String defaultVirtualHost = getDefaultVirtualHost();

    String virtualHostsProp = installState.wsProperties.getProperty("websphere.virtual.host.list");

    StringTokenizer tokenizer = new StringTokenizer(virtualHostsProp, ";");

    String[] list = new String[tokenizer.countTokens()];

    String mark = null;
    // Slot 0 is kept free while the first token waits in mark; when the default host turns up at a
    // later index, it takes slot 0 and mark takes its old slot. With "a;b;c" and default "b" the
    // result is b, a, c.
    for (int i = 0; i < list.length; i++) {
      String token = tokenizer.nextToken();
      if (i == 0 && !token.equals(defaultVirtualHost)) {
        mark = token;
      } else if (token.equals(defaultVirtualHost) && i != 0) {
        list[0] = token;
        list[i] = mark;
        mark = null;
      }else
      list[i] = token;
    }

    // No later token matched the default, so the first token returns to slot 0; with default "x",
    // the list "a;b;c" stays a, b, c.
    if (mark != null) {
      list[0] = mark;
    }

    return list;
  }



  public void updateWizardState(UnifyWizard wizard) {
    super.updateWizardState(wizard);


    InfoTextArea infoArea = new InfoTextArea();
    infoArea.setRequestFocusEnabled( false );
    infoArea.setLineWrap( true );
    infoArea.setWrapStyleWord ( installState.wordWrap );
    infoArea.setEditable( false );
    infoArea.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
    infoArea.setText( InstallMsg.getMessage("WS_VIRTUAL_HOST_INFO" ) );
    infoArea.setBackground( this.getBackground());

    // Puts the info text 50 pixels below the inherited fields' position.
    startY += 50;

    int x = startX;
    int y = startY;
    int iWidth = UnifyWizard.WIZARD_WIDTH - x - 25;


    JTextField compField = new JTextField( infoArea.getText() );
    compField.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
    // Same wrapped-line estimate as the other panels: the one-line preferred width divided by the
    // available width, plus one.
    int rows = compField.getPreferredSize().width/iWidth;
    rows++;
    if( rows > 0 ) {
      infoArea.setRows( rows );
    }
    Dimension infoSize = infoArea.getPreferredSize();
    infoArea.setBounds(x,y,iWidth,infoSize.height);
    add(infoArea);

    // Outside init mode, the combo goes 5 pixels below the info text.
    if (installState.initMode == false) {
      startY += (infoSize.height + 5);

      setCombo();
    }
  }

  public UnifyWizardPanel getNextPanel() {
    // Stores the selected host before delegating, so the shared state holds the combo's value when
    // the inherited logic runs.
    installState.wsVirtualHost = (String)virtualHostCombo.getSelectedItem();

    installState.currentControlCenter.getProps().setProperty("unify.nxj.jaslayer.websphere.virtualHost", installState.wsVirtualHost);

    return super.getNextPanel();

  }

  /**
   * Runs the inherited text questions first and stops if they fail. Then it keeps offering the
   * host list until the answer is between 1 and the list length, storing the matching entry
   * (answer 2 picks list[1]). An empty list returns false without prompting.
   */
  public boolean readText() throws IOException {
    if (!super.readText()) {
      return false;
    }

    String[] list = getVirtualHostList();

    if (list.length == 0) {
      System.out.println("Assertion: virtualHostList is empty");
      return false;
    }

    CommandBuffer cmdBuffer = installState.cmdBuffer;

    while( true ) {
      cmdBuffer.writeMsg("WS_VIRTUAL_HOST_INFO");

      int choice = chooseFromArray(list);
      if (choice < 1 || choice > list.length) {
        cmdBuffer.writeMsg("TEXT_INVALID_OPTION");
      } else {
        installState.wsVirtualHost = list[choice - 1];
        installState.currentControlCenter.getProps().setProperty("unify.nxj.jaslayer.websphere.virtualHost", installState.wsVirtualHost);
        return true;
      }
    }
  }
}
