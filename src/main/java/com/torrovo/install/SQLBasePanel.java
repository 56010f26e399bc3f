/*
 * Collects the SQLBase server name, port and, on Windows, whether to run it as a service, for both
 * the graphical wizard and text mode. The constructor lays out Swing components at fixed positions
 * and prefills them from the shared install state, unless text mode is set, in which case it
 * builds nothing. getNextPanel and runText apply the same checks: a name of at most 8 characters,
 * and a port accepted by validatePort. Only when both pass are the values written back to the
 * install state and control moves to the summary panel. On a failed check, the graphical path
 * returns panelsCache.getPanel(panelIndex) instead.
 */
package com.torrovo.install;

import com.torrovo.util.PropertyHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Collect information for installing an sqlbase database.
 */

public class SQLBasePanel extends EwaveInstallGenericPanel {

	private static final long serialVersionUID = 1L;

    protected JLabel                             titleLabel = new JLabel();
    protected JLabel                            serverLabel = new JLabel();
    protected JLabel                              portLabel = new JLabel();
    protected JTextField                       serverField = new JTextField();
    protected JTextField                         portField = new JTextField();
    protected JTextArea                      infoTextArea = new JTextArea();
    /**
     * Created only on Windows in graphical mode and null otherwise, so any read must first test
     * isWindows, as getNextPanel does.
     */
    protected JCheckBox                     installAsService;

    public SQLBasePanel() {
        super();
        // The no-argument constructor always throws, so instances can only come from the
        // three-argument constructor.
        throw new IllegalStateException();
    }; // default constructor not allowed

    /**
     * constructor
     * @param pc the panels cache
     * @param state the global state
     * @param panelNum the panel number
     */
    public SQLBasePanel(PanelsCache pc, EwaveInstallState state, int panelNum) {
        super(pc, state, panelNum);
        // In text mode no component is laid out or added and installAsService stays null; input
        // then comes through runText.
        if (EwaveInstall.textMode) {
            return;
        }
        // With a null layout, each component is placed only by its own setBounds call; one added
        // without bounds would not show.
        setLayout(null);
        setVisible(false);
        add(imageLabel);

        String  message = InstallMsg.getMessage("SQLBASE_CONFIG_TITLE");
        Font    font    = getFont();
        Font    info    = font.deriveFont(12.0f);
        Font    bold    = font.deriveFont(Font.BOLD, 14.0f);

        titleLabel.setText(message);
        add(titleLabel);
        titleLabel.setForeground(Color.black);
        titleLabel.setFont(bold);
        Dimension d1 = titleLabel.getPreferredSize();
        // Right-aligns the title with a 14-pixel margin: a label 200 wide starts at WIZARD_WIDTH -
        // 214.
        int initialX = UnifyWizard.WIZARD_WIDTH - d1.width - 14;
        titleLabel.setBounds(initialX, 7, d1.width, d1.height);

        int yIncr   = 40;
        int xOff    = 169;
        int yPos    = startLoc;
        infoTextArea.setRequestFocusEnabled(false);
        infoTextArea.setLineWrap(true);
        infoTextArea.setWrapStyleWord(state.wordWrap);
        infoTextArea.setEditable(false);
        infoTextArea.setFont(info);
        infoTextArea.setText(InstallMsg.getMessage("SQLBASE_CONFIG_INFO"));
        infoTextArea.setBackground(getBackground());
        add(infoTextArea);
        FontMetrics   fm = infoTextArea.getFontMetrics(info);
        int fieldWidth = fm.stringWidth(infoTextArea.getText());
        // The room right of the 169-pixel left column, less 17 pixels of margin. The one-line
        // pixel width of the message is compared with it to pick a height.
        int availableSpaceWidth = UnifyWizard.WIZARD_WIDTH - xOff
            - 10 - 7;
        // use two lines when the text does not fit on one
        int     infoHeight = fieldWidth > availableSpaceWidth ? 40 : 20;
        infoTextArea.setBounds(xOff, yPos, availableSpaceWidth, infoHeight);

        yPos    += yIncr;
        serverLabel.setForeground(Color.black);
        serverLabel.setFont(font);
        serverLabel.setText(InstallMsg.getMessage("SERVER_NAME"));
        portLabel.setForeground(Color.black);
        portLabel.setFont(font);
        portLabel.setText(InstallMsg.getMessage("DERBY_PORT"));
        d1.width    = serverLabel.getPreferredSize().width;
        d1.height   = serverLabel.getPreferredSize().height;
        // Both labels get the width of the wider one so the two fields start in one column. For
        // example, with xOff becoming 179 and labels 80 and 60 wide, labelWidth is 80 and fieldOff
        // is 269.
        int labelWidth = Math.max(d1.width, portLabel.getPreferredSize().width);
        xOff = xOff + 10;
        int fieldOff = xOff + labelWidth + 10;
        // The port field's preferred height sizes both fields and sets the vertical step between
        // rows.
        int fieldHeight = portField.getPreferredSize().height;
        serverLabel.setBounds(xOff, yPos, labelWidth, d1.height);
        add(serverLabel);

        serverField.setText(state.sqlbaseServerName);
        serverField.setBounds(fieldOff, yPos, 150, fieldHeight);
        add(serverField);
        yPos    += fieldHeight + 5;
        portLabel.setBounds(xOff, yPos, labelWidth, d1.height);
        add(portLabel);
        portField.setText(state.sqlbasePort);
        portField.setBounds(fieldOff, yPos, 50, fieldHeight);
        add(portField);

        yPos    += fieldHeight + 10;
        if (installState.isWindows) {
            // The service checkbox starts checked.
            installAsService = new JCheckBox(InstallMsg.getMessage("SQLBASE_AS_SERVICE"), true);
            add(installAsService);
            d1 = installAsService.getPreferredSize();
            installAsService.setBounds(xOff, yPos,  d1.width, d1.height);
        }
        else {
            // Off Windows the service flag is forced false already at construction, before any
            // input.
            installState.sqlbaseAsService = false;
        }
    }

    public UnifyWizardPanel getNextPanel() {
        // Both inputs are trimmed, so surrounding spaces count neither toward the 8-character
        // limit nor against the port parse.
        String serverName = serverField.getText().trim();
        String port = portField.getText().trim();

        // A 9-character name such as "DATABASE1" is rejected. Length is checked before the port,
        // so only one error shows per attempt.
        if ((serverName.length()) > 8) {
            NoticeBox.displayError(InstallMsg.getMessage("SQLBASE_NAME_TOO_LONG"));
            // showInStandard is set true on either failed check and false once both pass.
            showInStandard = true;
            return panelsCache.getPanel(panelIndex);
        }

        if (! validatePort(port)) {
            showInStandard = true;
            return panelsCache.getPanel(panelIndex);
        }

        showInStandard = false;
        installState.sqlbaseServerName = serverName;
        installState.sqlbasePort = port;
        // The isWindows test keeps the null checkbox from being read on other platforms.
        installState.sqlbaseAsService = installState.isWindows ? installAsService.isSelected() : false;

        return panelsCache.getPanel(PanelsCache.SUMMARY_INFO_PANEL);

    }


    /**
     * Three checks run in order, and the first failure shows an error and returns false: the port
     * must parse as an int, lie in 0..65535, and not be reported in use by PropertyHelper. For
     * example, "abc" fails parsing, "70000" and "-1" fail the range check, and a free "2155"
     * passes. All three report through the same PORT_IN_USE message key.
     */
    private boolean validatePort(String port)
    {
        int     portNumber = 0;
        try {
            portNumber = Integer.parseInt(port);
        }
        catch (NumberFormatException e) {
            NoticeBox.displayError(InstallMsg.getMessage("PORT_IN_USE", new Object [] { port }));
            return false;
        }

        if (portNumber < 0  ||  portNumber > 65535) {
            // Here the parsed number, not the raw text, is passed as the message argument.
            NoticeBox.displayError(InstallMsg.getMessage("PORT_IN_USE", new Object [] {new Integer (portNumber) }));
            return false;
        }

        if (PropertyHelper.isPortInUse(portNumber)) {
            NoticeBox.displayError(InstallMsg.getMessage("PORT_IN_USE", new Object [] { port }));
            return false;
        }

        return true;
    }


    /**
     * Main driver in "text" or "silent" mode
     * @return true on success, false on failure
     * @exception IOException on communications error
     */

    protected boolean runText() throws IOException {
        boolean asService;
        String  serverName = null;
        String  port = null;
        CommandBuffer commandBuffer = installState.cmdBuffer;

        // Both values are asked again until both pass. Because || short-circuits, validatePort is
        // not run while the name is too long, so only the name error is shown then.
        do {
            serverName = commandBuffer.read(InstallMsg.getMessage("SQLBASE_SERVER_TEXT"), installState.sqlbaseServerName);
            port = commandBuffer.read(InstallMsg.getMessage("SQLBASE_PORT_TEXT"), installState.sqlbasePort);
            if (serverName.length() > 8)
                NoticeBox.displayError(InstallMsg.getMessage("SQLBASE_NAME_TOO_LONG"));
        } while (serverName.length() > 8 || ! validatePort(port));

        asService = false;
        if (installState.isWindows) {
            // The default is "Y", and only "y" in either case counts as yes. Any other answer,
            // such as "yes", leaves the service flag false.
            String serviceYN = commandBuffer.read(InstallMsg.getMessage("SQLBASE_AS_SERVICE"), "Y");
            if ("y".equalsIgnoreCase(serviceYN)) {
                asService = true;
            }
        }

        installState.sqlbaseServerName = serverName;
        installState.sqlbasePort = port;
        installState.sqlbaseAsService = asService;

        // Passes control straight on to the summary panel's text run and returns its result as
        // this panel's.
        return panelsCache.getPanel(PanelsCache.SUMMARY_INFO_PANEL).runText();
    }

    /**
     * adjust the wizard buttons depending on the state of this panel.
     *
     * @param w the wizard
     */
    public void updateWizardState(UnifyWizard w) {
        w.enableCancelButton(true);
        w.enableBackButton(true);
        w.setNextButtonTitle(UnifyWizard.NextMM);
        w.enableNextButton(true);
    }

}
