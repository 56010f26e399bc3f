/*
 * Provides a wizard panel that collects a WebLogic domain directory, a WebLogic install directory,
 * and an admin host and port. The GUI constructor places every widget at fixed coordinates, filled
 * from installState. getNextPanel copies the trimmed entries back into installState and lets
 * validatePanel pick the next panel index. validatePanel stays on this panel after the first
 * failed check and shows an error. In text mode the constructor builds nothing, and runText
 * prompts for the same values until validation moves on.
 */
package com.torrovo.install;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class WebLogicConfigPanel extends EwaveInstallBrowseGenericPanel {

	protected JLabel titleLabel = new JLabel();
	protected JLabel domainDirLabel = new JLabel();
	protected JLabel installDirLabel = new JLabel();
	
	protected JLabel hostLabel	= new JLabel();
	protected JLabel portLabel	= new JLabel();
	protected JTextField hostField	= new JTextField();
	protected JTextField portField	= new JTextField();
	
	protected JTextField domainDirField = new JTextField();
	protected JTextField installDirField = new JTextField();
	protected UnifyWizard currentWizard;
	protected String askText;
	protected HashSet cacheDirSet = new HashSet();
	
	/**
	 * Always throws, so panels are only built through the cache-aware constructor.
	 */
	public WebLogicConfigPanel() {
		throw new IllegalStateException();
	}

	public WebLogicConfigPanel(PanelsCache panelsCache,
			EwaveInstallState installState, 
			int panelIndex	) {
		
		super(panelsCache, installState, panelIndex);
		
		// In text mode no widgets are laid out; input comes through runText instead.
		if (EwaveInstall.textMode) {
			return;
		}
		
		// Uses no layout manager, so every component below is placed by setBounds.
		this.setLayout(null);
		this.setVisible(false);
		this.add(imageLabel);
		
// Title information
		String configScreenTitle = InstallMsg.getMessage("WL_CONFIG_PANEL_TITLE_LABEL");
		askText = InstallMsg.getMessage("WL_DOMAIN_DIRECTORY_LABEL");
   	titleLabel.setText(configScreenTitle);
   	this.add(titleLabel);
   	titleLabel.setForeground(Color.black);
   	titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
   	Dimension size = titleLabel.getPreferredSize();
   	// Right-aligns the title so it ends 14 pixels from the wizard's right edge.
   	int newStartX = UnifyWizard.WIZARD_WIDTH - size.width - 14;
   	titleLabel.setBounds(newStartX, 7, size.width, size.height);
   	
   	int startX = 169;
   	int startY = startLoc;
		
// WebLogic Domain directory info
        
		String text = askText; 

   	domainDirLabel.setText(text);
   	this.add(domainDirLabel);
   	domainDirLabel.setForeground(Color.black);
   	domainDirLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
   	size = domainDirLabel.getPreferredSize();
   	domainDirLabel.setBounds(startX, startY, size.width, size.height);
   	
   	startY += 40;
		// Runs before the directory fields are filled, because they read wlDomainDir and
		// wlInstallDir straight from installState.
		installState.setWLInfo();

		domainDirField.setText(installState.wlDomainDir);
   	this.add(domainDirField);
   	domainDirField.setBounds(startX, startY, 250, 22);
		// The browse button sits 270 px right of the field's left edge, which is the 250 px field
		// plus a 20 px gap.
		createBrowseButton(startX + 270, startY, domainDirField, true, InstallMsg.getMessage("WL_DOMAIN_DIR_LOCATION_TITLE"));

// WebLogic INSTALL directory info
		startY += 40;
		text = InstallMsg.getMessage("WL_INSTALL_DIRECTORY_LABEL");

   	installDirLabel.setText(text);
   	this.add(installDirLabel);
   	installDirLabel.setForeground(Color.black);
   	installDirLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
   	size = installDirLabel.getPreferredSize();
   	installDirLabel.setBounds(startX, startY, size.width, size.height);
   	
   	startY += 30;
		installDirField.setText(installState.wlInstallDir);
		this.add(installDirField);
		installDirField.setBounds(startX, startY, 250, 22);
		createBrowseButton(startX + 270, startY, installDirField, true, InstallMsg.getMessage("WL_INSTALL_DIR_LOCATION_TITLE")).setMnemonic(InstallMsg.getMnemonicMessage("SECOND_BROWSE_MM").getMnemonic());
	
// Admin host and port info
		startY += 40;

		{
			InfoTextArea infoText = new InfoTextArea();
			infoText.setRequestFocusEnabled(false);
			infoText.setLineWrap(true);
			infoText.setWrapStyleWord(installState.wordWrap);
			infoText.setEditable(false);
			infoText.setFont(new Font("Dialog", Font.PLAIN, 12));
			infoText.setText(InstallMsg.getMessage("WL_ADMIN_INFO_LABEL"));
			infoText.setBackground(this.getBackground());
			// Stretches the info text from the left column to 17 px short of the wizard's right
			// edge.
			infoText.setBounds(startX, startY, UnifyWizard.WIZARD_WIDTH - startX - 10 - 7, 40);
			this.add(infoText);
		}
		
		startY += 40;

		hostLabel.setForeground(Color.black);
		hostLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		hostLabel.setText(InstallMsg.getMessage("HOST"));
		
		portLabel.setText(InstallMsg.getMessage("PORT"));
		portLabel.setForeground(Color.black);
		portLabel.setFont(new Font("Dialog", Font.PLAIN, 12));

		Dimension dlgSize1 = hostLabel.getPreferredSize();
		int w1 = dlgSize1.width;
		int h = dlgSize1.height;
		Dimension dlgSize2 = portLabel.getPreferredSize();
		int w2 = dlgSize2.width;
		// The label column takes the wider of the two labels so both fields line up. startX then
		// moves past it plus a 10 px gap, and the labels are placed back at the old x. For
		// example, w = 30 puts the fields at 169 + 40 = 209.
		int w = Math.max(w1, w2);

		
		startX += w + 10;
		int fieldWidth = 150;
		int fieldHeight = portField.getPreferredSize().height;
		
		hostLabel.setBounds(startX - w - 10, startY, w, h);
		this.add(hostLabel);
		this.add(hostField);
		hostField.setText(installState.currentHostName);
		hostField.setBounds(startX, startY, fieldWidth, fieldHeight);
		
		startY += 30;

		portLabel.setBounds(startX - w - 10, startY, w, h);
		this.add(portLabel);
		this.add(portField);
		portField.setText("7001");
		portField.setBounds(startX, startY, fieldWidth, fieldHeight);
	}

	public UnifyWizardPanel getNextPanel() {
		// Directories are trimmed and passed through fixSlashes before validation, and host and
		// port are trimmed. Returning panelIndex from validatePanel keeps the wizard on this
		// panel.
		installState.wlDomainDir = InstallUtil.fixSlashes(domainDirField.getText().trim());
		installState.wlInstallDir = InstallUtil.fixSlashes(installDirField.getText().trim());
		installState.adminHost = hostField.getText().trim();
		installState.adminPort = portField.getText().trim();
		installState.wlUseSSL = false;
		
		return panelsCache.getPanel(validatePanel());
	}

	/**
	 * Checks run in a fixed order: the domain directory exists and holds config.xml, the install
	 * directory exists and has weblogic.jar under server/lib or lib, the host is non-empty, and
	 * the port passes validatePort, where a null message means valid. Each failure shows its
	 * message and returns panelIndex.
	 */
	public int validatePanel() {
		
		int newState = panelIndex;
		if (!(new File(installState.wlDomainDir)).exists()) {
			NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"), InstallMsg.getMessage("WL_DOMAIN_DIR_NOTEXISTS"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
			return newState;	
		}
		
		if (!(new File(installState.wlDomainDir, "config.xml")).exists()) {
			NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"), InstallMsg.getMessage("WL_DOMAIN_DIR_INVALID"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
			return newState;	
		}
		
		if (!(new File(installState.wlInstallDir)).exists()) {
			NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"), InstallMsg.getMessage("WL_INSTALL_DIR_NOTEXISTS"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
			return newState;	
		}
		
			// Either jar location is accepted; the error appears only when neither file exists.
			if (!(new File(installState.wlInstallDir, "/server/lib/weblogic.jar")).exists())	{
				if (!(new File(installState.wlInstallDir, "/lib/weblogic.jar")).exists()) {
					NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"), InstallMsg.getMessage("WL_INSTALL_DIR_INVALID"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
					return newState;	
				}
		}
		
// Check host/port name

		if ((installState.adminHost == null) || (installState.adminHost.equals(""))) {
			NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_INFO_TITLE"), InstallMsg.getMessage("HOST_NULL"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
			return newState;	
		}
		
		String message = InstallUtil.validatePort(installState.adminPort);
		
		if (message != null) 	{
			NoticeBox.displayError(message);
			return newState;
		}

		// newState changes only when a control center is created and reports itself certified. In
		// that case the admin port is also copied into httpPort.
		installState.currentControlCenter = ControlCenterUtil.createControlCenter();
		
		if (installState.currentControlCenter != null) {
			boolean certified = installState.currentControlCenter.isCertified();
		
				if (!certified) {
					message =  InstallMsg.getMessage("CC_JASLAYER_NOT_CERTIFIED", new Object[]{EwaveInstall.getServerString(EwaveInstall.WEBLOGIC_APPSERVER_CHOICE)});
					NoticeBox.displayError(message);
					return newState;
				} else {
					newState = PanelsCache.CONTROL_CENTER_WL_CONFIG_PANEL;
					installState.httpPort = installState.adminPort;
				}
			}
			
	return newState;
	}

	/**
	 * Prompts for all four values and repeats while validation returns this panel's index. Then it
	 * hands control to the chosen panel's runText. On each pass the directory prompts default to
	 * the previous entries, while host and port always default to the current host name and 7001.
	 */
	protected boolean runText() throws IOException {
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
		
		CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;

		EwaveInstall.installState.setWLInfo();

		int panel = panelIndex;
		
		while (panel == panelIndex) {
			installState.wlDomainDir 	= cmdBuffer.readMsg("WL_DOMAIN_DIRECTORY_LABEL",	installState.wlDomainDir);
			installState.wlInstallDir 	= cmdBuffer.readMsg("WL_INSTALL_DIRECTORY_LABEL",	installState.wlInstallDir);
			installState.adminHost 		= cmdBuffer.readMsg("HOST", installState.currentHostName);
			installState.adminPort 		= cmdBuffer.readMsg("PORT", "7001");
			installState.wlUseSSL = false;
			
			panel = validatePanel(); 
		}

		return panelsCache.getPanel(panel).runText();
	}

	/**
	 * Keeps the wizard reference and enables Cancel, Back and Next, with Next given its standard
	 * label.
	 */
	public void updateWizardState(UnifyWizard wizard) {
		this.currentWizard = wizard;

		wizard.enableCancelButton(true);
		wizard.enableBackButton(true);
		wizard.setNextButtonTitle(UnifyWizard.NextMM);
		wizard.enableNextButton(true);
	}

	protected String getDefaultName() {
		return installState.wlDomainDir;
	}
}
