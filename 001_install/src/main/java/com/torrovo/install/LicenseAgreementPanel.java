/*
 * Shows a license agreement loaded from the jar in a scrolling text area, with an accept checkbox
 * that controls the Next button. updateWizardState remembers the wizard in currentWizard and sets
 * Next from the checkbox state. The checkbox's item listener then enables or disables Next, and
 * moves focus, each time the box changes. Next always leads to the setup panel. Text mode shows no
 * agreement and goes straight to the install location panel.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class LicenseAgreementPanel extends EwaveInstallGenericPanel {

	private JScrollPane JScrollPane1;
	private InfoTextArea JTextArea1 = new InfoTextArea(); 
	private JCheckBox acceptOption = new JCheckBox();
	/**
	 * Set by updateWizardState; OptionListener uses it, so it must be set before the checkbox
	 * changes state.
	 */
	protected UnifyWizard currentWizard;

    private LicenseAgreementPanel() {
        // Always throws, so the panel can only be built through the three-argument constructor.
        if (true) throw new IllegalStateException();
    }


	public LicenseAgreementPanel(PanelsCache panelsCache, EwaveInstallState installState, int panelIndex) {
		super(panelsCache, installState, panelIndex);
		// Text mode builds no components; runText skips this panel entirely.
		if (EwaveInstall.textMode) { return; }
		setLayout(null);
		setVisible(false);
		
		// Title label
		JLabel titleLabel = new JLabel();
		InfoTextArea buttonAreaLabel = 
		new InfoTextArea(); 
		titleLabel.setText(InstallMsg.getMessage("LICENSE_AGRREMENT_TITLE_LABEL"));
		add(titleLabel);
		titleLabel.setForeground(Color.black);
		titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		Dimension tlSize = titleLabel.getPreferredSize();
		titleLabel.setBounds(UnifyWizard.WIZARD_WIDTH - tlSize.width - 14, 7, tlSize.width, tlSize.height);
		
		int maxHeight = startLoc;

		buttonAreaLabel.setRequestFocusEnabled(false);		
		buttonAreaLabel.setText(InstallMsg.getMessage("LICENSE_AGRREMENT_INFO_LABEL"));
		buttonAreaLabel.setLineWrap(true);
		buttonAreaLabel.setWrapStyleWord(EwaveInstallState.wordWrap);
		buttonAreaLabel.setEditable(false);
		buttonAreaLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		buttonAreaLabel.setBackground(getBackground()); // Ensures look like other labels
		buttonAreaLabel.setBounds(10, maxHeight, UnifyWizard.WIZARD_WIDTH - 30, 40);
		add(buttonAreaLabel);
		// Advances 50 pixels although the info text is only 40 high, leaving a 10-pixel gap above
		// the scroll pane.
		maxHeight += 50;

		JTextArea1.setRequestFocusEnabled(false);
		JTextArea1.setText(InstallMsg.getMessage("LICENSE_AGRREMENT_TEXT_AREA_HEADER"));
		JTextArea1.setLineWrap(true);
		JTextArea1.setWrapStyleWord(EwaveInstallState.wordWrap);
		JTextArea1.setEditable(false);
		JTextArea1.setFont(new Font("Dialog", Font.PLAIN, 12));
		JScrollPane1 = new JScrollPane(JTextArea1);
		JScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		JScrollPane1.setOpaque(true);
		add(JScrollPane1);

		JScrollPane1.setBounds(10, maxHeight, UnifyWizard.WIZARD_WIDTH - 30, 240);
		loadAgreement();
		// Moving the caret to the start after loading makes the agreement show from its beginning
		// rather than its end.
		JTextArea1.setCaretPosition(0);

		OptionListener optionListener = new OptionListener();
		MnemonicMessage mm = InstallMsg.getMnemonicMessage("LICENSE_AGRREMENT_ACCEPT_TEXT");
		acceptOption.setText(mm.getText());
		acceptOption.addItemListener(optionListener);
		acceptOption.setFont(new Font("Dialog", Font.PLAIN, 12));
		acceptOption.setMnemonic(mm.getMnemonic());
		acceptOption.addItemListener(optionListener);
		tlSize = acceptOption.getPreferredSize();
		// Right-aligned 20 pixels from the wizard's edge at a fixed y of 335, just below the
		// 240-pixel scroll pane that starts at startLoc plus 50.
		acceptOption.setBounds(UnifyWizard.WIZARD_WIDTH - tlSize.width - 20, 335, tlSize.width, tlSize.height);
		add(acceptOption);
		
		// Set to true as the last step of GUI construction.
		showInStandard = true;
	}
        
	 /**
	 * Returns the next panel in the chain.
	 */
	public UnifyWizardPanel getNextPanel() {
        
		return panelsCache.getPanel(PanelsCache.SETUP_PANEL);

	}

	public void updateWizardState(UnifyWizard wizard) {
		currentWizard = wizard;

		wizard.enableCancelButton(true);
		wizard.enableBackButton(true);
		
		wizard.setNextButtonTitle(UnifyWizard.NextMM);
		// Ties Next to the checkbox, so returning to this panel keeps Next disabled until the
		// agreement is accepted.
		if (acceptOption.isSelected()) {
			wizard.enableNextButton(true);
		} else {
			wizard.enableNextButton(false);
		}

        setVisible(true);
	}
    
	public void updateVisible(UnifyWizard currentWizard) {
        
        // Moves focus to the unchecked box so that the keyboard user lands on the required action.
        if (acceptOption.isSelected() == false) {
            acceptOption.requestFocus();
        }
    }

	public void loadAgreement() {
		try {
			// The agreement resource is loaded into JTextArea1, the area that already holds the
			// header text.
			InstallUtil.loadFileFromJar("agreement", JTextArea1);
		}
		catch (IOException e) {
			// A read failure does not stop the wizard; the error header and the exception text are
			// appended to the area instead.
			JTextArea1.append(InstallMsg.getMessage("LICENSE_AGRREMENT_TEXT_ERROR_HEADER"));
			JTextArea1.append(e.toString());
		}
	}

	private final class OptionListener implements ItemListener 
	{
		public void itemStateChanged(ItemEvent e)
		{
			// Checking the box enables Next and focuses it; unchecking disables Next and moves
			// focus to Back, a button that stays enabled.
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				currentWizard.enableNextButton(true);
				currentWizard.nextButton.requestFocus();
			}
			else
			{
				currentWizard.enableNextButton(false);
				currentWizard.backButton.requestFocus();
			}
		}
	}
    
	//********************* TEXT MODE Code *****************************

    protected boolean runText() throws IOException {
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "LicenseAgreementPanel.runText");
        // Text mode skips both the agreement and the setup panel and continues with the install
        // location panel.
        return panelsCache.getPanel(PanelsCache.INSTALL_LOCATION_PANEL).runText();
    }


}
