/*
 * Lets the user choose between the fixed name NXJ_ENTERPRISE_PROVIDER and a typed external name,
 * in the wizard through two radio buttons and a name field, or in text mode through a numbered
 * menu. Both paths write securityProviderName into the shared installState and then call
 * validatePanel. validatePanel derives useExternalSecurityProvider from that name and rejects an
 * empty name. It routes to the ActiveSOA panel when that component is selected, and otherwise to
 * the panel ActiveSoaConfigPanel.getFollowingPanel picks. updateWizardState restores the choice
 * from the state, and offers the external choice only when isExternalAllowed holds.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * NXJ ActiveSecurity panel: the control center uses the NXJ Enterprise security
 * provider or, where the licence allows it, an external one
 * (installState.securityProviderName, installState.useExternalSecurityProvider).
 */
public class NXJSecurityProviderPanel extends EwaveInstallGenericPanel
{
    // name stored for the NXJ provider; any other name is an external provider
    public static final String NXJ_ENTERPRISE_PROVIDER = "NXJ Enterprise";

    protected JRadioButton nxjOption = new JRadioButton();
    protected JRadioButton externalOption = new JRadioButton();
    protected JLabel nameLabel = new JLabel();
    protected JTextField nameField = new JTextField();

    public NXJSecurityProviderPanel(PanelsCache panelsCache, EwaveInstallState installState, int panelIndex)
    {
        super(panelsCache, installState, panelIndex);

        // In text mode nothing is laid out, because runText drives the panel.
        if (EwaveInstall.textMode)
        {
            return;
        }

        setLayout(null);
        setVisible(false);
        add(imageLabel);

        JLabel titleLabel = new JLabel(InstallMsg.getMessage("SECURITY_PROVIDER_TITLE_LABEL"));
        titleLabel.setForeground(Color.black);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        Dimension size = titleLabel.getPreferredSize();
        titleLabel.setBounds(UnifyWizard.WIZARD_WIDTH - size.width - 14, 7, size.width, size.height);
        add(titleLabel);

        int startX = 169;
        int startY = startLoc;

        InfoTextArea infoText = new InfoTextArea();
        infoText.setRequestFocusEnabled(false);
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(EwaveInstallState.wordWrap);
        infoText.setEditable(false);
        infoText.setFont(new Font("Dialog", Font.PLAIN, 12));
        infoText.setText(InstallMsg.getMessage("SECURITY_PROVIDER_TEXT_LABEL"));
        infoText.setBackground(getBackground());
        infoText.setBounds(startX, startY, UnifyWizard.WIZARD_WIDTH - startX - 10 - 7, 50);
        add(infoText);
        // The two options are indented 20 pixels and stacked 30 pixels apart below the 50-pixel
        // text.
        startY += 50;

        // The group keeps the options exclusive; updateWizardState always selects one, so one is
        // selected whenever the panel is shown.
        ButtonGroup providerGroup = new ButtonGroup();
        addOption(nxjOption, providerGroup, "NXJ_SECURITY_PROVIDER_OPTION", startX + 20, startY);
        startY += 30;
        addOption(externalOption, providerGroup, "EXTERNAL_SECURITY_PROVIDER_OPTION", startX + 20, startY);
        startY += 30;

        nameLabel.setText(InstallMsg.getMessage("SECURITY_PROVIDER_NAME_LABEL"));
        nameLabel.setForeground(Color.black);
        nameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        size = nameLabel.getPreferredSize();
        // The name label is indented 40 pixels, and the field starts 10 pixels after the label's
        // preferred width.
        nameLabel.setBounds(startX + 40, startY, size.width, size.height);
        add(nameLabel);
        nameField.setBounds(startX + 50 + size.width, startY, 150, nameField.getPreferredSize().height);
        add(nameField);

        // The same listener on both buttons keeps the name label and field enabled only while the
        // external option is selected.
        ActionListener optionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nameLabel.setEnabled(externalOption.isSelected());
                nameField.setEnabled(externalOption.isSelected());
            }
        };
        nxjOption.addActionListener(optionListener);
        externalOption.addActionListener(optionListener);
    }

    private void addOption(JRadioButton option, ButtonGroup group, String key, int x, int y)
    {
        // The '&' in the message marks the mnemonic; with no '&' the whole text is used and the
        // mnemonic is 0.
        MnemonicMessage title = InstallMsg.getMnemonicMessage(key);
        group.add(option);
        option.setText(title.getText());
        option.setMnemonic(title.getMnemonic());
        option.setFont(new Font("Dialog", Font.PLAIN, 12));
        Dimension size = option.getPreferredSize();
        option.setBounds(x, y, size.width, size.height);
        add(option);
    }

    // the external provider is offered when licensed, or when it is already in use
    // (stored in the control center being updated, or asked for with -Dnxj.external=true)
    private boolean isExternalAllowed()
    {
        return installState.isSecurityEnabled || installState.useExternalSecurityProvider;
    }

    private String getExternalName()
    {
        // Only an external name is shown as the default. When NXJ's provider is stored, or no name
        // is, the field starts empty instead of showing NXJ_ENTERPRISE_PROVIDER.
        return (installState.useExternalSecurityProvider && installState.securityProviderName != null)
            ? installState.securityProviderName : "";
    }

    public UnifyWizardPanel getNextPanel()
    {
        // Choosing NXJ stores the constant name, so validatePanel then clears
        // useExternalSecurityProvider. Choosing external with an empty field stores an empty name,
        // which fails validation.
        installState.securityProviderName =
            externalOption.isSelected() ? nameField.getText().trim() : NXJ_ENTERPRISE_PROVIDER;

        int nextIndex = validatePanel();
        if (nextIndex == panelIndex) showInStandard = true;
        return panelsCache.getPanel(nextIndex);
    }

    protected int validatePanel()
    {
        String name = installState.securityProviderName;
        // The flag comes from the name, not from a radio button, so both modes agree. Any name
        // other than NXJ_ENTERPRISE_PROVIDER sets it to true, even an empty or null one, before
        // the empty check returns.
        installState.useExternalSecurityProvider = !NXJ_ENTERPRISE_PROVIDER.equals(name);

        if (name == null || name.length() == 0)
        {
            NoticeBox.displayError(InstallMsg.getMessage("SECURITY_PROVIDER_NAME_NULL"));
            return panelIndex;
        }

        // Example: with NXJ ActiveSOA selected the next panel is ACTIVE_SOA_CONFIG_PANEL.
        // Otherwise that panel is skipped, and the route is the one it would take after itself.
        if (installState.isComponentSelected("NXJ ActiveSOA"))
        {
            return PanelsCache.ACTIVE_SOA_CONFIG_PANEL;
        }
        return ActiveSoaConfigPanel.getFollowingPanel(installState);
    }

    protected boolean runText() throws IOException
    {
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
        CommandBuffer cmdBuffer = installState.cmdBuffer;
        // These are computed once, from the state on entry, because validatePanel rewrites
        // useExternalSecurityProvider on each pass; the defaults stay those of the earlier choice.
        boolean externalAllowed = isExternalAllowed();
        String externalName = getExternalName();
        String defaultChoice = installState.useExternalSecurityProvider ? "2" : "1";

        int nextIndex = panelIndex;
        while (nextIndex == panelIndex)
        {
            // Each pass starts from the NXJ name. When the external option is not allowed, nothing
            // is asked and validation passes at once; choice 1 also keeps this name.
            installState.securityProviderName = NXJ_ENTERPRISE_PROVIDER;
            if (externalAllowed)
            {
                cmdBuffer.writeMsg("SECURITY_PROVIDER_TEXT_LABEL");
                cmdBuffer.write("\n\t1) " + InstallMsg.getMnemonicMessage("NXJ_SECURITY_PROVIDER_OPTION").getText()
                              + "\n\t2) " + InstallMsg.getMnemonicMessage("EXTERNAL_SECURITY_PROVIDER_OPTION").getText());
                // The default is 2 when an external provider was in use, so Enter keeps the
                // earlier choice. Exit ends with code 1, and any other answer prints an error and
                // shows the menu again.
                String choice = cmdBuffer.readMsg("SELECT", defaultChoice);
                if (choice.equals("2"))
                {
                    // The stored external name is the default. An empty answer with no stored name
                    // fails validation and the loop asks again.
                    installState.securityProviderName =
                        cmdBuffer.readMsg("SECURITY_PROVIDER_NAME_LABEL", externalName).trim();
                }
                else if (choice.equals("Exit"))
                {
                    cmdBuffer.exit(1);
                }
                else if (!choice.equals("1"))
                {
                    cmdBuffer.writeMsg("TEXT_INVALID_OPTION");
                    continue;
                }
            }
            nextIndex = validatePanel();
        }
        // Hands on to the next panel's runText and returns its result.
        return panelsCache.getPanel(nextIndex).runText();
    }

    public void updateWizardState(UnifyWizard wizard)
    {
        // A stored external choice makes isExternalAllowed true, so the option selected below is
        // never a disabled one.
        externalOption.setEnabled(isExternalAllowed());
        if (installState.useExternalSecurityProvider)
            externalOption.setSelected(true);
        else
            nxjOption.setSelected(true);
        nameField.setText(getExternalName());
        // These are set directly because setSelected does not fire the action listener that
        // otherwise keeps them in step.
        nameLabel.setEnabled(externalOption.isSelected());
        nameField.setEnabled(externalOption.isSelected());

        wizard.enableCancelButton(true);
        wizard.enableBackButton(true);
        wizard.setNextButtonTitle(UnifyWizard.NextMM);
        wizard.enableNextButton(true);
    }
}
