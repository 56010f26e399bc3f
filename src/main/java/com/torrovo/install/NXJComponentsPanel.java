package com.torrovo.install;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/*
 * NXJ Components Panel is the panel where the user gets to choose which NXJ components to install.
 *
 * This panel polls the CC structure for the component choices for the current install set, builds a
 * user interface using those choices and then decides which panel comes next.
 */
final class NXJComponentsPanel extends EwaveInstallGenericPanel {
	protected JLabel titleLabel = new JLabel();
	protected JCheckBox[] componentChoices = null; 
	protected JTextArea infoTextArea = new JTextArea();
	
	private HashMap<String, Boolean> selectionMap = new HashMap<String, Boolean>();

	private NXJComponentsPanel() {
		// Disabled by ensuring this method is never called.
		throw new IllegalStateException();
	}

	NXJComponentsPanel(PanelsCache cache, EwaveInstallState s, int myIndex) {
		super(cache, s, myIndex);
		
		// Text mode builds no widgets; runText drives the choice instead.
		if (EwaveInstall.textMode)
			return;
		
		if (s.currentControlCenter == null) 
			return;

		setLayout(new GridBagLayout());
		setVisible(false);
		GridBagConstraints constraints = new GridBagConstraints();

		// Just the standard for the left hand graphic...we don't want to
		// change it once we find it here.

		constraints.insets = new Insets(5, 5, 5, 10);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		add(imageLabel, constraints);

		// Panel Title
		constraints.insets = new Insets(5, 5, 5, 15);
		titleLabel.setText(InstallMsg.getMessage("COMPONENT_PANEL_TITLE"));
		titleLabel.setForeground(Color.black);
		titleLabel.setFont(new Font("Dialog", Font.BOLD, 16));
		constraints.anchor = GridBagConstraints.EAST;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		add(titleLabel, constraints);

		// Now make the message area (for instructions, warnings, etc)
		infoTextArea.setRequestFocusEnabled(false);
		infoTextArea.setLineWrap(true);
		infoTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
		infoTextArea.setEditable(false);
		infoTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		infoTextArea.setText(InstallMsg.getMessage("componentsPanelMsg", new Object[] { s.currentControlCenter.getName() }));
		infoTextArea.setBackground(getBackground());

		constraints.gridx = 1;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.EAST;
		add(infoTextArea, constraints);
		
		// Now add the the checkboxes
		
		constraints.gridx = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		
		// Build an array of checkboxes - one for each component
		NXJComponent[] components = s.currentControlCenter.components;
		// One checkbox per component, in the same order as the control center's array.
		componentChoices = new JCheckBox[components.length];
		
		for(int i = 0; i < componentChoices.length; ++i) {
			// A box starts checked only when the component is both selected and licensed;
			// unlicensed boxes are also disabled, so they stay unchecked.
			componentChoices[i] = new JCheckBox(components[i].componentName, components[i].isSelected && components[i].isLicensed);
			componentChoices[i].setEnabled(components[i].isLicensed); // Disable checkboxes for unlicensed components
			add(componentChoices[i], constraints);
		}
	}
	
	// Looks at the checkboxes to see what the user needs to do.
	public UnifyWizardPanel getNextPanel() {
		int i;
		for(i = 0; i < componentChoices.length; ++i) {
			// Keyed by the checkbox text, which is the component name, so validatePanel can look
			// up components by name.
			selectionMap.put(componentChoices[i].getText(), new Boolean(componentChoices[i].isSelected()));
		}

		return panelsCache.getPanel(validatePanel()) ;
		
	}
	

	/**
	 * Run in text mode
	 * @throws IOException
	 */
	protected boolean runText() throws IOException {
		EwaveInstall.logit("NXJComponentsPanel:runText"); //$NON-NLS

		int thePanelIndex = panelIndex;

		CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;

		NXJComponent[] components = installState.currentControlCenter.components;
		
		// Numbers follow the array position (j+1), not the count of listed items, so unlicensed
		// components leave gaps. For example, licensed A, unlicensed B and licensed C list as "1)
		// A" and "3) C", with default "1,3".
		String componentList = "\n";
		String selectString = "";
		
		// Display list of available options
		for (int j = 0; j < components.length; j++) {
		
			if (!components[j].isLicensed)
				continue;

			componentList = componentList + "\t" + (j+1) + ") " + components[j].componentName + "\n";
			selectString = selectString + (j+1) + ",";
		}
		
		EwaveInstall.logit("select String = " + selectString);

		// Drops the trailing comma from the default answer; with no licensed component it stays
		// empty.
		int index = selectString.lastIndexOf(",");
		if( index != -1)
		{
			selectString = selectString.substring(0, index);
			EwaveInstall.logit("select String = " + selectString);
		}
		
		EwaveInstall.logit("NXJComponentsPanel:runText: componentList = " + componentList); //$NON-NLS
		
		// Re-prompts until validatePanel gives back an index other than this panel's.
		while (thePanelIndex == panelIndex) {
			EwaveInstall.logit("NXJComponentsPanel:runText: iterating"); //$NON-NLS
			boolean errorsFound = false;
			
			cmdBuffer.write(InstallMsg.getMessage("componentsPanelTextMsg", new Object[] { installState.currentControlCenter.getName() }));
			
			cmdBuffer.write(componentList);
			
			String input = cmdBuffer.readMsg(InstallMsg.getMessage("SELECT"), selectString); //$NON-NLS
			
			if (input == null || input.length() == 0)
				continue;

			EwaveInstall.logit("answer:" + input); //$NON-NLS
	
			// Commas become spaces and runs of spaces collapse, so "1, 3" and "1 3" both split
			// into {"1","3"}.
			String[] choices = input.replaceAll(",", " ").replaceAll(" {2,}", " ").split(" ");
	
			if (choices == null || choices.length == 0) {
				continue;
			}
			
			boolean isAllComponents = false;
			
			for(int i = 0; i < choices.length; ++i) {
				EwaveInstall.logit("choices[] = " + choices[i]);
				if (choices[i].equals("0")) {
					EwaveInstall.logit("0 found - enable all components");
					isAllComponents = true;
				} else {
					if (ControlCenterUtil.isInteger(choices[i])) {
						int choice = Integer.parseInt(choices[i]);
			
						// A number counts only when it is in range and names a licensed component,
						// so an unlisted gap number is rejected.
						if ((choice >= 1 && choice <= components.length) && components[choice-1].isLicensed) {
							// Component #choice is selected.
						} else {
							errorsFound = true;
						}
					} else {
						errorsFound = true;
					}
				}
			}
				
			// "0" means every component and must be the only answer; "0,2" is rejected.
			if (errorsFound || (isAllComponents && choices.length > 1)) {
					cmdBuffer.writeMsg("TEXT_INVALID_OPTION"); //$NON-NLS
				continue;
			}
			
			// Cleared first so selections from an earlier pass of the loop do not linger.
			selectionMap.clear();
			if (!isAllComponents) {
				for(int i = 0; i < choices.length; ++i) {
					int index2 = Integer.parseInt(choices[i]) - 1;
					// The value is always true here, because every number was already checked as
					// licensed. A repeated number just writes the same entry again.
					selectionMap.put(components[index2].componentName, new Boolean(components[index2].isLicensed));
				}
			} else {
				for(int i = 0; i < components.length; ++i)
					selectionMap.put(components[i].componentName, new Boolean(components[i].isLicensed));
			}
			
			
			/* Validate panel and obtain next panel index */
			thePanelIndex = validatePanel();
	

		}

		EwaveInstall.logit("NXJComponentsPanel:runText: returning thePanelIndex " + thePanelIndex); //$NON-NLS

		// -1 from validatePanel means no further panel; the install is done.
		if (thePanelIndex == -1) {
			return true; /* active panel = done */
		}
		
		else {
			EwaveInstallGenericPanel wizardPanel;
			
			wizardPanel = panelsCache.getPanel(thePanelIndex);
			// A false result from a later panel propagates back through this one.
			if (!wizardPanel.runText()) {
				return false;
				/* clicked "back" or "cancel" */
			}
		}
		
		return true;
	}
	

	// Nothing is installed in the components panel itself; the next panel
	// depends on which choices are made.
	protected int validatePanel() {
			
			// The map is handed to the control center before routing, so later panels see the
			// selection.
			installState.currentControlCenter.setComponentsSelection(selectionMap);
			
			// The keys must match component names exactly; a missing key counts as not selected.
			Boolean selectedSOA = selectionMap.get("NXJ ActiveSOA");
			boolean isSOASelected = (selectedSOA != null && selectedSOA.booleanValue());
			
			Boolean selectedSecurity = selectionMap.get("NXJ ActiveSecurity");
			boolean isSecuritySelected = (selectedSecurity != null && selectedSecurity.booleanValue());
			
			// Security selected
			if(isSecuritySelected){
				return PanelsCache.CONTROL_CENTER_SECURITY_PROVIDERS_PANEL;
			}
			// SOA selected without security
			else if(isSOASelected)
			{
				return PanelsCache.ACTIVE_SOA_CONFIG_PANEL;
			}
			// CC deployment with application server type 5
			else if(installState.ccAction.equals(EwaveInstallState.ccDeploy) && installState.appServer == EwaveInstall.JBOSS_APPSERVER_CHOICE){
				return PanelsCache.EMBED_DB_PANEL;
			}
			// CC management
			else if (ControlCenterUtil.isCCManage()) {
				return PanelsCache.SUMMARY_INFO_PANEL;
			}
			// Everything else
			else{
				return PanelsCache.SQLBASE_CONFIG_PANEL;
				
			}
	}
	
	public void updateWizardState(UnifyWizard wiz) {
		wiz.enableCancelButton(true);
		wiz.enableBackButton(true);
		wiz.setNextButtonTitle(UnifyWizard.NextMM);
		wiz.enableNextButton(true);
	}
}
