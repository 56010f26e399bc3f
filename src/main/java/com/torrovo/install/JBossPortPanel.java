/*
 * Builds the settings page for the application server's ports: seven labelled port fields, an info
 * text and, on Windows outside init mode, an "install as service" checkbox. Each label is stored
 * under a server property key and linked to its field with setLabelFor, so setCurrentValues and
 * getCurrentValues go from key to label to field to copy values between the fields and the
 * Properties object passed in. The constructor must link the labels before it calls
 * setCurrentValues, and getCurrentValues writes the edited text back into that same Properties
 * object.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JBossPortPanel extends JPanel
{
  /**
   * Shown and initialised only on Windows outside init mode; otherwise it stays unselected and is
   * not added to the panel.
   */
  JCheckBox installAsService = new JCheckBox();
  /**
   * The caller's Properties object itself; getCurrentValues updates it in place.
   */
  Properties serverProperties;

  JLabel tomcatHTTPPortLabel = new JLabel();
  JLabel tomcatHTTPSPortLabel = new JLabel();
  JLabel tomcatAJPPortLabel = new JLabel();
  JLabel webServicePortLabel = new JLabel();
  JLabel jndiPortLabel = new JLabel();
  JLabel jmsUIL2PortLabel = new JLabel();
  JLabel rmiObjectPortLabel = new JLabel();

  /**
   * Maps each port property key to its label, and the field is reached through the label's
   * labelFor link; an initial capacity of 23 is ample for the seven keys.
   */
  HashMap keyToPortLabelMap = new HashMap(23);

  // These fields contain the return values...
  InstallPortField tomcatHTTPPort = new InstallPortField();
  InstallPortField tomcatHTTPSPort = new InstallPortField();
  InstallPortField tomcatAJPPort = new InstallPortField();
  InstallPortField webServicePort = new InstallPortField();
  InstallPortField jndiPort = new InstallPortField();
  InstallPortField jmsUIL2Port = new InstallPortField();
  InstallPortField rmiObjectPort = new InstallPortField();
  
  /**
   * Holds the last string given to setErrorTag; null until then.
   */
  String errorTag = null;

  private JBossPortPanel()
  {
    throw new IllegalStateException();
  }
  
  /**
   * Only alreadyInstalled and installIt of the service are read here, to set the checkbox.
   */
  JBossPortPanel( JBossService installJBoss, Properties serverProperties )
  {
    setLayout (new GridBagLayout());
    
    this.serverProperties = serverProperties;
    
    // Each key is looked up in serverProperties; a key with no entry passes null to the field's
    // setText.
    keyToPortLabelMap.put( "jboss.service.naming.port", jndiPortLabel );
    keyToPortLabelMap.put( "jboss.service.webserver.http.port", tomcatHTTPPortLabel );
    keyToPortLabelMap.put( "jboss.service.webserver.https.port", tomcatHTTPSPortLabel );
    keyToPortLabelMap.put( "jboss.service.webserver.ajp.port", tomcatAJPPortLabel );
    keyToPortLabelMap.put( "jboss.service.uil2.invocation.port", jmsUIL2PortLabel );
    keyToPortLabelMap.put( "jboss.service.webservice.port", webServicePortLabel );
    keyToPortLabelMap.put( "jboss.service.jrmp.invoker.port", rmiObjectPortLabel );
    
    //initialize the labels and fields
    MnemonicMessage labelMM;

    labelMM = InstallMsg.getMnemonicMessage("JBoss_tomcatHTTPPort_LabelMM");
    tomcatHTTPPortLabel.setText(labelMM.getText());
    tomcatHTTPPortLabel.setDisplayedMnemonic(labelMM.getMnemonic());
    // setLabelFor links the label to its field for the mnemonic and for the map lookups in
    // setCurrentValues and getCurrentValues.
    tomcatHTTPPortLabel.setLabelFor (tomcatHTTPPort);                         
    
    labelMM = InstallMsg.getMnemonicMessage("JBoss_tomcatHTTPSPort_LabelMM");
    tomcatHTTPSPortLabel.setText(labelMM.getText());
    tomcatHTTPSPortLabel.setDisplayedMnemonic(labelMM.getMnemonic());
    tomcatHTTPSPortLabel.setLabelFor (tomcatHTTPSPort);                         
    
    labelMM = InstallMsg.getMnemonicMessage("JBoss_tomcatAJPPort_LabelMM");
    tomcatAJPPortLabel.setText(labelMM.getText());
    tomcatAJPPortLabel.setDisplayedMnemonic(labelMM.getMnemonic());
    tomcatAJPPortLabel.setLabelFor (tomcatAJPPort);                         
    
    labelMM = InstallMsg.getMnemonicMessage("JBoss_webServicePort_LabelMM");
    webServicePortLabel.setText(labelMM.getText());
    webServicePortLabel.setDisplayedMnemonic(labelMM.getMnemonic());
    webServicePortLabel.setLabelFor (webServicePort);                         
    
    labelMM = InstallMsg.getMnemonicMessage("JBoss_jndiPort_LabelMM");
    jndiPortLabel.setText(labelMM.getText());
    jndiPortLabel.setDisplayedMnemonic(labelMM.getMnemonic());
    jndiPortLabel.setLabelFor (jndiPort);                         

    labelMM = InstallMsg.getMnemonicMessage("JBoss_jmsUIL2Port_LabelMM");
    jmsUIL2PortLabel.setText(labelMM.getText());
    jmsUIL2PortLabel.setDisplayedMnemonic(labelMM.getMnemonic());
    jmsUIL2PortLabel.setLabelFor (jmsUIL2Port);
                          
    labelMM = InstallMsg.getMnemonicMessage("JBoss_rmiObjectPort_LabelMM");
    rmiObjectPortLabel.setText(labelMM.getText());
    rmiObjectPortLabel.setDisplayedMnemonic(labelMM.getMnemonic());
    rmiObjectPortLabel.setLabelFor (rmiObjectPort); 

    labelMM = InstallMsg.getMnemonicMessage("JBoss_InstallAsServiceMM");
    installAsService.setText( labelMM.getText() );
    installAsService.setMnemonic( labelMM.getMnemonic() );
    
    // Must follow the setLabelFor calls above; before them getLabelFor returns null and the loop
    // would throw a NullPointerException.
    setCurrentValues(); //get initial port values from the server properties.
    
    InfoTextArea infoText = new InfoTextArea();
    // The info text is read-only, does not take focus on request, and uses the panel's background
    // so it reads as plain text.
    infoText.setRequestFocusEnabled (false);
    infoText.setLineWrap (true);
    infoText.setWrapStyleWord (EwaveInstall.installState.wordWrap);
    infoText.setEditable (false);
    infoText.setFont (new Font ("Dialog", Font.PLAIN, 12));
    infoText.setText( InstallMsg.getMessage("JBoss_infoText") );
    infoText.setBackground (getBackground());

    GridBagConstraints overallGBC = new GridBagConstraints();
    int padding = 2; //padding
    Insets paddingInsets = new Insets( padding,padding,padding,padding );
    GridBagConstraints portLabelGBC = new GridBagConstraints();
    
    JPanel overallPanel = new JPanel();
    GridBagLayout overallGBL = new GridBagLayout();
    overallPanel.setLayout( overallGBL );
    overallGBC.gridx = 0;
    overallGBC.gridy = 0;
    overallGBC.gridwidth = 1;
    overallGBC.gridheight = 1;
    overallGBC.insets = paddingInsets;
    overallGBC.anchor = GridBagConstraints.WEST;

    // The checkbox appears only outside init mode on Windows; when it is added, the info text
    // moves down to row 1.
    if( !EwaveInstall.installState.initMode && EwaveInstall.installState.isWindows )
    {
      //set the status of the installAsService checkbox:
      if( EwaveInstall.installState.jbossExists && !installJBoss.alreadyInstalled )
      {
        // An existing server install whose service is not registered starts unchecked; every other
        // case follows installIt.
        installAsService.setSelected(false);
      }
      else
      {
        installAsService.setSelected( installJBoss.installIt );
      }
      
      overallPanel.add( installAsService, overallGBC );

      overallGBC.gridy = 1;
    }
     
    //info text
    overallGBC.weightx = 1.0;
    // weightx and fill set here carry over to the add of overallPanel below, so that panel also
    // stretches horizontally.
    overallGBC.fill = GridBagConstraints.HORIZONTAL;
    overallGBC.anchor = GridBagConstraints.EAST;
    overallPanel.add( infoText, overallGBC );

    //add the info text and the two prev items to the main panel
    overallGBC.gridx = 0;
    overallGBC.gridy = 0;
    overallGBC.gridheight = 1;
    overallGBC.gridwidth = 1;
    overallGBC.anchor = GridBagConstraints.WEST;
    add( overallPanel, overallGBC );
    
    //add the port fields
    overallGBC.gridx = 0;
    overallGBC.gridy = 1;
    // The port panel takes every remaining row and column and all extra space in both directions.
    overallGBC.weighty = 1.0;
    overallGBC.weightx = 1.0;
    overallGBC.gridheight = GridBagConstraints.REMAINDER; //REMAINDER;
    overallGBC.gridwidth = GridBagConstraints.REMAINDER;  //REMAINDER;
    overallGBC.fill = GridBagConstraints.BOTH;  
    
    JPanel portPanel = new JPanel();
    GridBagLayout portGBL = new GridBagLayout();
    portPanel.setLayout (portGBL);
    portLabelGBC.gridx = 0;
    portLabelGBC.gridy = 0;
    portLabelGBC.gridwidth = 1;
    portLabelGBC.gridheight = 1;
    portLabelGBC.fill = GridBagConstraints.NONE;
    portLabelGBC.weightx = 0.0;
    portLabelGBC.weighty = 0.0;
    portLabelGBC.anchor = GridBagConstraints.WEST;
    portLabelGBC.insets = paddingInsets;
    
    //port labels
    portPanel.add( tomcatHTTPPortLabel, portLabelGBC );
    // RELATIVE places each following label directly below the one added before it, giving one
    // column of labels.
    portLabelGBC.gridy = GridBagConstraints.RELATIVE;
    portPanel.add( tomcatHTTPSPortLabel, portLabelGBC );
    portPanel.add( tomcatAJPPortLabel, portLabelGBC );
    portPanel.add( webServicePortLabel, portLabelGBC );
    portPanel.add( jndiPortLabel, portLabelGBC );
    portPanel.add( jmsUIL2PortLabel, portLabelGBC );
    portPanel.add( rmiObjectPortLabel, portLabelGBC );
    
    //port fields
    portLabelGBC.gridx = 1;
    // Fields restart at row 0 in column 1 so each one lines up beside its label; their weights of
    // 1 give the fields the extra space, while the labels keep 0.
    portLabelGBC.gridy = 0;
    portLabelGBC.weighty = 1.0;
    portLabelGBC.weightx = 1.0;
    portPanel.add( tomcatHTTPPort, portLabelGBC );
    portLabelGBC.gridy = GridBagConstraints.RELATIVE;
    portPanel.add( tomcatHTTPSPort, portLabelGBC );
    portPanel.add( tomcatAJPPort, portLabelGBC );
    portPanel.add( webServicePort, portLabelGBC );
    portPanel.add( jndiPort, portLabelGBC );
    portPanel.add( jmsUIL2Port, portLabelGBC );
    portPanel.add( rmiObjectPort, portLabelGBC );
    
    //add the port panel to the main panel:
    add( portPanel, overallGBC );
  }
  
  /**
   * Fills each port field from serverProperties by going from key to label to field; the HashMap's
   * iteration order has no effect because each key is handled on its own.
   */
  void setCurrentValues()
  {
    Set propertyNames = keyToPortLabelMap.keySet();
    
    for( Iterator iter = propertyNames.iterator(); iter.hasNext(); )
    {
      String propertyName = (String)iter.next();
      JLabel portLabel = (JLabel)keyToPortLabelMap.get(propertyName);
      // The cast succeeds only because each label's target is an InstallPortField, which must
      // therefore be a JTextField.
      JTextField portField = (JTextField)portLabel.getLabelFor();
      portField.setText( (String)serverProperties.get(propertyName) );
    }
  }

  /**
   * Copies the current text of every port field back into serverProperties under its key, so an
   * empty field stores an empty string, and returns that same object.
   */
  Properties getCurrentValues()
  {
    Set propertyNames = keyToPortLabelMap.keySet();
    
    for( Iterator iter = propertyNames.iterator(); iter.hasNext(); )
    {
      String propertyName = (String)iter.next(); 
      JLabel portLabel = (JLabel)keyToPortLabelMap.get(propertyName);
      JTextField portField = (JTextField)portLabel.getLabelFor();
      serverProperties.setProperty( propertyName, portField.getText() );
    }
    
    return serverProperties;
  }


  void setErrorTag( String s )
  {
    errorTag = s;
  }
}
