/*
 * Collects, through a Swing panel or through text prompts, whether to deploy the bundled
 * repository database, whether to add demo data, and whether to run its network server on a chosen
 * host and port. The GUI path (getNextPanel) and the text path (runText) both run
 * validateHostAndPort when a network server is requested, then updateState, which writes the
 * choices into the shared EwaveInstallState. An action listener keeps the checkboxes and host/port
 * fields enabled consistently with one another. getNextPanel relies on that enabled state, reading
 * a checkbox only when it is enabled.
 */
package com.torrovo.install;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Database setup panel, if embedded databases are to be deployed
 */
public class EmbedDBPanel extends EwaveInstallGenericPanel
{
    protected JLabel           titleLabel       = new JLabel();
    /**
     * Created only by the GUI constructor; in text mode these stay null, and runText works without
     * them.
     */
    protected JCheckBox        deployDB;
    protected JCheckBox        deployDemoData;
    protected JCheckBox        startNetworkServer;
    protected JLabel           hostLabel        = new JLabel();
    protected JLabel           portLabel        = new JLabel();
    protected JTextField       hostField        = new JTextField();
    protected JTextField       portField        = new JTextField();
    protected JTextArea        infoTextArea     = new JTextArea();

    /**
     * Both checkboxes share one listener, which tells them apart by these command strings.
     */
    private final static String DEPLOY_DB_CMD = "check_deploy_db";
    private final static String START_NET_CMD = "check_start_new";
    
    public EmbedDBPanel()
    {
        super();
		// Always throws, so the panel can only be built with a cache, a state and an index.
		throw new IllegalStateException();
    }

    public EmbedDBPanel(PanelsCache panelsCache, EwaveInstallState installState, int panelIndex)
    {
        super(panelsCache, installState, panelIndex);

        if (EwaveInstall.textMode)
        {
            // Text mode returns before any component is built, which leaves every checkbox field
            // null.
            return;
        }
        
        // With a null layout, nothing is placed automatically, so every component below gets
        // explicit pixel bounds through setBounds.
        setLayout(null);
        
        //
        // Outer panel
        //
        
        setVisible(false);

        //
        // Banner image
        //
        
        add(imageLabel);
        
        //
        // Label 
        //
        
        String title = InstallMsg.getMessage("DEPLOY_EMBEDDED_TITLE");
        titleLabel.setText(title);
        add(titleLabel);
        titleLabel.setForeground(Color.black);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        Dimension size = titleLabel.getPreferredSize();
        // Right-aligns the title 14 pixels from the wizard's right edge, whatever the width of the
        // translated text.
        int xLoc = UnifyWizard.WIZARD_WIDTH -size.width -14;
        titleLabel.setBounds(xLoc, 7, size.width, size.height);
        
        int startXLoc = 169;
        // With the base default startLoc of 40, the rows land at y = 40 (info text), 80 (deploy),
        // 110 (demo data), 130 (network server), 165 (host) and 190 (port).
        int startYLoc = startLoc;

        //
        // Sub-title text 
        //
        
        infoTextArea.setRequestFocusEnabled(false);
        infoTextArea.setLineWrap(true);
        infoTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
        infoTextArea.setEditable(false);
        infoTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
        infoTextArea.setText(InstallMsg.getMessage("DEPLOY_EMBEDDED_SUB_TITLE"));
        infoTextArea.setBackground(getBackground());
        add(infoTextArea);
        Font     infoTextFont        = new Font("Dialog", Font.PLAIN, 12);
        int      infoTextWidth       = infoTextArea.getFontMetrics(infoTextFont).stringWidth(infoTextArea.getText());
        // The usable width is the wizard width minus 186; for example, with a 600-pixel wizard, a
        // 500-pixel sentence exceeds the 414-pixel limit and gets the two-line height of 40.
        int      infoTextHeight      = (infoTextWidth > (UnifyWizard.WIZARD_WIDTH -startXLoc -10 -7) ? 40 : 20);
        infoTextArea.setBounds(startXLoc, startYLoc, UnifyWizard.WIZARD_WIDTH -startXLoc -10 -7, infoTextHeight);
        // Always advances 40, the two-line height, so the next row does not move when the text
        // fits on one line.
        startYLoc += 40;
        
        // =====================================================
        
        EmbedDBActionListener embedDBActionListener = new EmbedDBActionListener(this);
        
        //
        // Deploy DB checkbox
        //
        
        String deployDBText = InstallMsg.getMessage("DEPLOY_EMBEDDED_DB", new Object[] { installState.getRepositoryDBName() });
        // Deploy starts checked and demo data starts unchecked, so the listener's first event
        // comes from the user clearing deploy.
        deployDB = new JCheckBox(deployDBText, true);
        add(deployDB);
        size = deployDB.getPreferredSize();
        deployDB.setBounds(startXLoc, startYLoc, size.width, size.height);
        deployDB.addActionListener(embedDBActionListener);
        deployDB.setActionCommand(DEPLOY_DB_CMD);
        
        startYLoc += 30;

        //
        // Demo DB checkbox 
        //
        
        String deployDemoDataText = InstallMsg.getMessage("DEPLOY_DEMO_DATA");
        deployDemoData = new JCheckBox(deployDemoDataText, false);
        add(deployDemoData);
        size = deployDemoData.getPreferredSize();
        // Indented 10 pixels under the deploy checkbox, because its enabled state depends on that
        // checkbox.
        deployDemoData.setBounds(startXLoc + 10, startYLoc, size.width, size.height);
        
        startYLoc += 20;
        
        //
        // NetworkServer checkbox
        //

        String startNetworkServerText = InstallMsg.getMessage("DERBY_START_NET_SERVER");
        startNetworkServer = new JCheckBox(startNetworkServerText, true);
        add(startNetworkServer);
        startNetworkServer.addActionListener(embedDBActionListener);
        startNetworkServer.setActionCommand(START_NET_CMD);
        size = startNetworkServer.getPreferredSize();
        startNetworkServer.setBounds(startXLoc + 10, startYLoc, size.width, size.height);

        startYLoc += 35;
        
        //
        // Host label and text field
        //

        hostLabel.setForeground(Color.black);
        // Both labels borrow the checkbox font, so the text sizes match.
        hostLabel.setFont(startNetworkServer.getFont());
        hostLabel.setText(InstallMsg.getMessage("DERBY_HOST"));

        portLabel.setForeground(Color.black);
        portLabel.setFont(startNetworkServer.getFont());
        portLabel.setText(InstallMsg.getMessage("DERBY_PORT"));

        Dimension labelSize1 = hostLabel.getPreferredSize();
        int hostLabelWidth = labelSize1.width;
        int hostLabelHeight = labelSize1.height;
        
        labelSize1 = portLabel.getPreferredSize();
        // The label column is as wide as the wider of the two labels, so both text fields start at
        // the same x (startXLoc + 30 + labelWidth + 10).
        int labelWidth = Math.max(hostLabelWidth, labelSize1.width);

        startXLoc += 30;
        int textFieldXLoc = startXLoc + labelWidth + 10;
        
        Dimension textSize = portField.getPreferredSize();
        // Both rows use the text field's preferred height, so each label and its field share a
        // baseline row.
        int labelAndTextHeight = textSize.height;

        hostLabel.setBounds(startXLoc, startYLoc, labelWidth, hostLabelHeight);
        add(hostLabel);
        hostField.setText(installState.currentHostName);
        hostField.setBounds(textFieldXLoc, startYLoc, 150, labelAndTextHeight);
        add(hostField);

        startYLoc += 25;
        
        portLabel.setBounds(startXLoc, startYLoc, labelWidth, hostLabelHeight);
        add(portLabel);
        // 1527 is prefilled as the network server port; the host is prefilled from
        // currentHostName.
        portField.setText("1527");
        portField.setBounds(textFieldXLoc, startYLoc, 50, labelAndTextHeight);
        add(portField);
        
        // When isSQLBase() holds, the network-server controls are hidden; getNextPanel and the
        // listener both test isVisible, so hidden controls are never read or toggled.
        if (installState.isSQLBase())
        {
            startNetworkServer.setVisible(false);
            hostLabel.setVisible(false);
            hostField.setVisible(false);
            portLabel.setVisible(false);
            portField.setVisible(false);
        }
    }

    /**
     * @see UnifyWizardPanel#getNextPanel()
     */
    public UnifyWizardPanel getNextPanel()
    {
        // All three tests are needed: clearing deploy disables the checkbox but leaves its
        // selection, and a hidden box may still be selected.
        boolean useNetworkDerby = startNetworkServer.isVisible() && startNetworkServer.isEnabled() && startNetworkServer.isSelected();
        String host = null;
        String port = null;
        if (useNetworkDerby)
        {
            host = hostField.getText();
            port = portField.getText();
            if (!validateHostAndPort(host, port))
            {
                // Returning this panel's own index keeps the wizard on this page after the error
                // dialog.
                return panelsCache.getPanel(panelIndex);
            }
        }
        
        // Demo data counts only while its checkbox is enabled, that is, while deploy is checked
        // and the workflow component is selected.
        updateState(deployDB.isSelected(),
                deployDemoData.isEnabled() && deployDemoData.isSelected(),
                useNetworkDerby,
                host,
                port);

        // The next panel is the summary under isCCManage(), otherwise the SQLBase configuration
        // panel; runText uses the same choice.
        int nextIndex = (ControlCenterUtil.isCCManage() ? PanelsCache.SUMMARY_INFO_PANEL : PanelsCache.SQLBASE_CONFIG_PANEL);
        return panelsCache.getPanel(nextIndex);
    }

    private boolean validateHostAndPort(String host, String port)
    {
        // A null or empty host is rejected before the port is looked at.
        if ( host == null || host.length() == 0 ) 
        {
            NoticeBox.displayError(InstallMsg.getMessage("HOST_NULL"));
            return false;
        }
        
        int iport = 0;
        try
        {
            // Input such as "15a7", or a null port, throws NumberFormatException and is reported.
            iport = Integer.parseInt(port);
        }
        catch (NumberFormatException e)
        {
            NoticeBox.displayError(InstallMsg.getMessage("PORT_IN_USE", new Object[] { port }));
            return false;
        }
        
        // Accepts 0 through 65535; for example, 65536 or -1 is rejected.
        if (iport < 0 || iport > 65535)
        {
            NoticeBox.displayError(InstallMsg.getMessage("PORT_IN_USE", new Object[] { new Integer(iport)}));
            return false;
        }

        Socket s = null;
        try 
        {
            // Probes installState.currentHostName rather than the host argument; a successful
            // connect means a listener already holds the port there, so the choice is refused.
            InetAddress addr = InetAddress.getByName(installState.currentHostName);
            s = new Socket(addr, iport);
            NoticeBox.displayError(InstallMsg.getMessage("PORT_IN_USE", new Object[] { new Integer(iport)}));
            return false;
        } 
        catch (Exception e) 
        {
            //ignore, port is free 
            return true;
        }
        finally
        {
            if (s != null)
            {
                try
                {
                    // This finally block also runs after the return inside the try block, so the
                    // socket from a successful probe is closed.
                    s.close();
                }
                catch (IOException e2)
                {
                    //ignore
                }
            }
        }
    }

    private void updateState(boolean deployDB,
                             boolean deployBPMDemoData,
                             boolean startNetworkServer,
                             String host,
                             String port)
    {
        if (deployDB)
        {
            // The demo flag is written only when deploying; otherwise the previous
            // deployBPMDemoData value remains.
            installState.dbArchive = "repository-db.zip";
            installState.deployBPMDemoData = deployBPMDemoData;
        }
        else
        {
            installState.dbArchive = null;
        }
        
        // Network properties need both deploy and the network option; any other combination gets
        // the local defaults of localhost and 1527.
        if (deployDB && startNetworkServer)
        {
            installState.derbyProps = EwaveInstallState.getDerbyProperties(true, host, port);
        }
        else
        {
            installState.derbyProps = EwaveInstallState.getDerbyProperties(false, "localhost", "1527");
        }
    }
    
    protected boolean runText() throws IOException
    {
        String key;
        
        // These defaults mean that declining every prompt yields no archive and non-network Derby
        // properties.
        boolean deployDB = false;
        boolean deployBPMDemoData = false;
        boolean startNetworkServer = false;
        String host = null;
        String port = null;
        
        CommandBuffer commandBuffer = installState.cmdBuffer;

        // Prompt for deploy of the embedded db
        
        String msg = InstallMsg.getMessage("DEPLOY_EMBEDDED_DB", new Object[] { installState.getRepositoryDBName() });
        String deployYes = commandBuffer.read(InstallMsg.getMessage(msg), "Y");
        // Any answer other than "y" (case-insensitive) counts as no, and skips the demo data and
        // network questions.
        if (deployYes.equalsIgnoreCase("y"))
        {
            deployDB = true;
            
            // Prompt for deploy of the BPM demo data
            
            if (installState.isComponentSelected("NXJ ActiveWorkflow"))
            {
                // The demo data question is asked only when the workflow component is selected;
                // otherwise deployBPMDemoData stays false.
                String deployBPMDemoDataYes = commandBuffer.read(InstallMsg.getMessage("DEPLOY_DEMO_DATA"), "Y");
                if (deployBPMDemoDataYes.equalsIgnoreCase("y"))
                {
                    deployBPMDemoData = true;
                }
                else
                {
                    deployBPMDemoData = false;
                }
            }
            
            if (!installState.isSQLBase())
            { 
                // Prompt to start the derby network server
                
                while(true)
                {
                    key = "DERBY_START_NET_SERVER";
                    msg = InstallMsg.getMessage(key);
                    String startNetServerYes = commandBuffer.read(msg, "Y");
                    if ("y".equalsIgnoreCase(startNetServerYes))
                    {
                        startNetworkServer = true;
                        
                        key = "DERBY_HOST";
                        msg = InstallMsg.getMessage(key);
                        host = commandBuffer.read(msg, installState.currentHostName);

                        key = "DERBY_PORT";
                        msg = InstallMsg.getMessage(key);
                        port = commandBuffer.read(msg, "1527");
                        
                        if (!validateHostAndPort(host, port))
                        {
                            continue;
                        }
                        
                        break;
                    }
                    
                    // Network server declined
                    break;
                }
            }
        }
        
        updateState(deployDB,
                deployBPMDemoData,
                startNetworkServer,
                host,
                port);
        
        int nextIndex = (ControlCenterUtil.isCCManage() ? PanelsCache.SUMMARY_INFO_PANEL : PanelsCache.SQLBASE_CONFIG_PANEL);
        // Chains into the next panel's text run and returns its result.
        return panelsCache.getPanel(nextIndex).runText();
    }
        
    /**
     * Update the visibility of the panel components.
     * @see UnifyWizardPanel#updateWizardState
     * @param wizard main container
     */
    public void updateVisible(UnifyWizard wizard)
    {
        // Demo data stays disabled unless both the workflow component and deploy are selected.
        this.deployDemoData.setEnabled(EwaveInstall.installState.isComponentSelected("NXJ ActiveWorkflow") && deployDB.isSelected());
    }
    
    /**
     * Update the state of the "Next", "Back" and "Cancel" buttons, the enabled state of any buttons and bring the panel
     * to the top.
     * @see UnifyWizardPanel#updateWizardState
     * @param wizard main container
     */
    public void updateWizardState(UnifyWizard wizard)
    {
        wizard.enableCancelButton(true);
        wizard.enableBackButton(true);

        // The Next button's title is set to UnifyWizard.NextMM, and all three buttons are enabled.
        wizard.setNextButtonTitle(UnifyWizard.NextMM);
        wizard.enableNextButton(true);
    }

    private class EmbedDBActionListener implements ActionListener
    {
        private EmbedDBPanel embedDBPanel;

        public EmbedDBActionListener(EmbedDBPanel embedDBPanel)
        {
            this.embedDBPanel = embedDBPanel;
        }

        public void actionPerformed(ActionEvent e)
        {
            String cmd = e.getActionCommand();
            if (DEPLOY_DB_CMD.equals(cmd))
            {
                if (embedDBPanel.deployDB.isSelected())
                {
                    // Re-checking deploy re-enables demo data only when the workflow component is
                    // selected.
                    embedDBPanel.deployDemoData.setEnabled(installState.isComponentSelected("NXJ ActiveWorkflow"));
                    if (embedDBPanel.startNetworkServer.isVisible())
                    {
                        boolean enabled = embedDBPanel.startNetworkServer.isSelected();
                        // The network checkbox becomes usable again, but the host and port fields
                        // follow its own selection, not the deploy checkbox.
                        embedDBPanel.startNetworkServer.setEnabled(true);
                        embedDBPanel.hostLabel.setEnabled(enabled);
                        embedDBPanel.hostField.setEnabled(enabled);
                        embedDBPanel.portLabel.setEnabled(enabled);
                        embedDBPanel.portField.setEnabled(enabled);
                    }
                }
                else
                {
                    embedDBPanel.deployDemoData.setEnabled(false);
                    if (embedDBPanel.startNetworkServer.isVisible())
                    {
                        // Clearing deploy disables every network control, which makes getNextPanel
                        // ignore the host and port.
                        embedDBPanel.startNetworkServer.setEnabled(false);
                        embedDBPanel.hostLabel.setEnabled(false);
                        embedDBPanel.hostField.setEnabled(false);
                        embedDBPanel.portLabel.setEnabled(false);
                        embedDBPanel.portField.setEnabled(false);
                    }
                }
            }
            else if (START_NET_CMD.equals(cmd))
            {
                // For the network checkbox, only the host and port controls follow its selection.
                if (embedDBPanel.startNetworkServer.isVisible())
                {
                    boolean enabled = embedDBPanel.startNetworkServer.isSelected();
                    embedDBPanel.hostLabel.setEnabled(enabled);
                    embedDBPanel.hostField.setEnabled(enabled);
                    embedDBPanel.portLabel.setEnabled(enabled);
                    embedDBPanel.portField.setEnabled(enabled);
                }
            }
        }
    }
}
