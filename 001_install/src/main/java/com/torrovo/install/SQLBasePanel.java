/*
 * Collects the SQLBase server name and port, and on Windows whether to run SQLBase as a service.
 * It stores them in the shared install state and moves on to the summary panel. In the GUI, the
 * constructor lays out the widgets with absolute bounds and getNextPanel checks the entries,
 * returning this same panel to keep the user on it when a check fails. In text mode, runText
 * prompts again until the same checks pass. Both paths apply the eight-character name limit and
 * validatePort.
 */
package com.torrovo.install;

import com.torrovo.util.PropertyHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This class allows the user to set SQLBase Server Name and Server Port
 *
 */

public class SQLBasePanel extends EwaveInstallGenericPanel {
	
	private static final long serialVersionUID = 1L;
	protected JLabel titleLabel;	
	protected JLabel serverLabel;
	protected JLabel portLabel;
	protected JTextField serverField;
	protected JTextField portField;
	protected JTextArea infoTextArea;
	protected JCheckBox installAsService;
	
	
	/**
	 * Always throws; a usable panel needs the cache, state and index.
	 */
	public SQLBasePanel()	{
		throw new IllegalStateException();
	}
	

	/**
	 * The fields are created before the text-mode return, so they are never null; text mode only
	 * skips the layout.
	 */
	public SQLBasePanel(PanelsCache pc, EwaveInstallState st, int panelIndex) {
		super(pc,st,panelIndex);		
		titleLabel = new JLabel();
		serverLabel = new JLabel();
		portLabel = new JLabel();
		serverField = new JTextField();
		portField = new JTextField();
		infoTextArea = new JTextArea();
		if (EwaveInstall.textMode) return;

		setLayout (null);
		setVisible(false);
		add (imageLabel);
		
		String title = InstallMsg.getMessage("SQLBASE_CONFIG_TITLE");
		Font statusFont = getFont();
		Font smallStatusFont = statusFont.deriveFont((float) 12);
		Font boldFont =  statusFont.deriveFont(Font.BOLD, (float) 14);
		titleLabel.setText(title);
		add(titleLabel);
		titleLabel.setForeground(Color.black);			
		titleLabel.setFont(boldFont);			
		Dimension titleSize = titleLabel.getPreferredSize();
		// Right-aligns the title so its right edge sits 14 pixels short of WIZARD_WIDTH.
		int titleX = UnifyWizard.WIZARD_WIDTH - titleSize.width - 14;
		titleLabel.setBounds(titleX, 7, titleSize.width, titleSize.height);

	    // Text
        String text = null;
		int labelStart = 169;
        // startLoc gives the top of the content, and y then moves down as each row is placed.
        int y = startLoc;
	
		infoTextArea.setRequestFocusEnabled (false);
		infoTextArea.setLineWrap (true);
		infoTextArea.setWrapStyleWord (st.wordWrap);
		infoTextArea.setEditable (false);
		infoTextArea.setFont(smallStatusFont);
		text = InstallMsg.getMessage("SQLBASE_CONFIG_INFO");
		infoTextArea.setText (text);
		infoTextArea.setBackground (getBackground());
		add(infoTextArea);
		// Measures the info text as a single line. If it is wider than the column (WIZARD_WIDTH -
		// 169 - 17), the area gets 40 pixels for two lines instead of 20. The next row starts 40
		// pixels lower either way.
		int sbTextSize = infoTextArea.getFontMetrics(smallStatusFont).stringWidth(infoTextArea.getText());
		int textHeight = 20;
		int textWidth = UnifyWizard.WIZARD_WIDTH - labelStart - 10 - 7;
        if (sbTextSize > textWidth)
		{
		    textHeight = 40;
		}
		infoTextArea.setBounds(labelStart, y, textWidth, textHeight);
		y = y + 40;

		serverLabel.setForeground(Color.black);
		serverLabel.setFont(statusFont);
		serverLabel.setText (InstallMsg.getMessage("SERVER_NAME"));

		portLabel.setForeground(Color.black);
		portLabel.setFont(statusFont);
		portLabel.setText (InstallMsg.getMessage("DERBY_PORT"));

		Dimension serverSize = serverLabel.getPreferredSize();
		int dbNameSize_width = serverSize.width;
		int height = serverSize.height;
		Dimension portSize = portLabel.getPreferredSize();
		int portNameSize_width = portSize.width;
		// Both labels take the wider of their two widths, so both fields start at one x:
		// labelStart + 10 + widest label + 10.
		int maxLabelWidth = Math.max(dbNameSize_width, portNameSize_width);
		int labelXLoc = labelStart + 10;
		int fieldXLoc = labelStart + 10 + maxLabelWidth + 10;

		// The port field's preferred height sizes both fields and spaces the rows.
		Dimension serverFieldSize = portField.getPreferredSize();
		int height_serverField = serverFieldSize.height;

		// DB Name Label
		serverLabel.setBounds (labelXLoc, y, maxLabelWidth, height);
		add(serverLabel);
		// DB Name Field
		serverField.setText(st.sqlbaseServerName);
		serverField.setBounds (fieldXLoc, y, 150, height_serverField);
		add(serverField);
		// Port Number Label
		y = y + (height_serverField + 5);
		portLabel.setBounds (labelXLoc, y, maxLabelWidth, height);
		add(portLabel);
		// Port Number Field
		portField.setText(st.sqlbasePort);
		portField.setBounds (fieldXLoc, y, 50, height_serverField);
		add(portField);
		y = y + (height_serverField + 10);

		if (installState.isWindows) {
			installAsService = new JCheckBox(InstallMsg.getMessage("SQLBASE_AS_SERVICE"), true);
			add(installAsService);
			Dimension installAsServiceSize = installAsService.getPreferredSize();
			installAsService.setBounds (labelXLoc, y, installAsServiceSize.width, installAsServiceSize.height);
		} else {
			// No checkbox exists here, so the service option is forced off. installAsService stays
			// null, which is why getNextPanel tests isWindows before reading it.
			installState.sqlbaseAsService = false;
		}	

	}


	public UnifyWizardPanel getNextPanel() {
		String serverName = serverField.getText().trim();
		String serverPort = portField.getText().trim();
		// Names longer than eight characters are rejected after trimming. Returning this panel's
		// own index keeps the wizard on it, with showInStandard set so it is shown again.
		if (serverName.length() > 8) {
			NoticeBox.displayError (InstallMsg.getMessage("SQLBASE_NAME_TOO_LONG"));
			showInStandard = true;
			return PanelsCache.getPanel(panelIndex); 
		} else if (validatePort(serverPort) == false) { // Check for an invalid or duplicate port
			showInStandard = true;
			return PanelsCache.getPanel(panelIndex);
		}
		// Reached only when both checks pass. The trimmed values are saved only now, so a rejected
		// entry never reaches installState.
		showInStandard = false;	
			
			installState.sqlbaseServerName = serverName;
			installState.sqlbasePort = serverPort;

		installState.sqlbaseAsService = (installState.isWindows) ? installAsService.isSelected() : false;
		return PanelsCache.getPanel(PanelsCache.SUMMARY_INFO_PANEL);	
	}

	/**
	 * Accepts the port only if it parses as an int, lies between 0 and 65535 and PropertyHelper
	 * does not report it in use. Each failure shows the PORT_IN_USE message and returns false. For
	 * example, "abc" fails parsing, "70000" fails the range, and 0 passes the range check.
	 */
	private boolean validatePort(String sqlbasePortNum) {
		
		boolean validPort = true;
		int portNumber = 0;
		
	    try {
	    	portNumber = Integer.parseInt(sqlbasePortNum);
	    } catch (NumberFormatException e) {
	    	validPort = false;
	    	NoticeBox.displayError (InstallMsg.getMessage("PORT_IN_USE", new Object[]{sqlbasePortNum}));
	    	return validPort;
	    }

	    //validate sqlbase PORT_NUMBER
		if (portNumber < 0 || portNumber > 65535) {
			NoticeBox.displayError (InstallMsg.getMessage("PORT_IN_USE", new Object[]{new Integer(portNumber)}));
			return false;
		}
		// else check whether the port number is in use
		else if (PropertyHelper.isPortInUse(portNumber)) {
			NoticeBox.displayError (InstallMsg.getMessage("PORT_IN_USE", new Object[]{sqlbasePortNum}));
			return false;
		}
		return validPort;

	}


	/***************************************************************************
	 * runText
	 **************************************************************************/
	
	protected boolean runText()	throws IOException {
		String userInput;
		String serverName = null;
		String serverPort = null;
		boolean installAsService = false;

		CommandBuffer cmdBuffer = installState.cmdBuffer;
		// Prompts for both values again until the name has at most eight characters and the port
		// passes validatePort. The current state values are offered as defaults.
		while (true) {
			// get and set the sqlbase server name
			serverName = cmdBuffer.read (InstallMsg.getMessage("SQLBASE_SERVER_TEXT"), installState.sqlbaseServerName);
			// get and set the sqlbase server port
			serverPort = cmdBuffer.read (InstallMsg.getMessage("SQLBASE_PORT_TEXT"), installState.sqlbasePort);
			if (serverName.length() > 8) {
				NoticeBox.displayError (InstallMsg.getMessage("SQLBASE_NAME_TOO_LONG"));
			} else if (validatePort(serverPort) == true) {
				break;
			}
		}
		if (installState.isWindows) {
			// get install sqlbase as service?
			userInput = cmdBuffer.read (InstallMsg.getMessage("SQLBASE_AS_SERVICE"), "Y");
			// Only y or Y turns the service on, and Y is the offered default; on any system other
			// than Windows it stays false.
			if ("y".equalsIgnoreCase(userInput)) {
				installAsService = true;
			}
		}

		installState.sqlbaseServerName = serverName;
		installState.sqlbasePort = serverPort;
		installState.sqlbaseAsService = installAsService;

		
		
		// This panel's result is the summary panel's own text run, called directly.
		return PanelsCache.getPanel(PanelsCache.SUMMARY_INFO_PANEL).runText();
	}

	public void updateWizardState(UnifyWizard wiz) {
		wiz.enableCancelButton(true);
		wiz.enableBackButton(true);
		wiz.setNextButtonTitle(UnifyWizard.NextMM);
		wiz.enableNextButton(true);
	}
}
