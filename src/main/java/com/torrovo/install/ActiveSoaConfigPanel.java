/*
 * Collects the host name kept in installState.soaHostname, from a text field in the wizard or from
 * a console prompt in text mode, and chooses the next panel. getNextPanel and runText both copy
 * the trimmed entry into the shared state and then call validatePanel. validatePanel returns this
 * panel's own index while the name is empty, and otherwise the index from getFollowingPanel.
 * updateWizardState fills the field back from the state each time the panel is shown.
 */
package com.torrovo.install;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * NXJ ActiveSOA panel: the host name that the control center's web services
 * are published under (installState.soaHostname).
 */
public class ActiveSoaConfigPanel extends EwaveInstallGenericPanel
{
    protected JTextField hostField = new JTextField();

    public ActiveSoaConfigPanel(PanelsCache panelsCache, EwaveInstallState installState, int panelIndex)
    {
        super(panelsCache, installState, panelIndex);

        // In text mode no components are laid out, because runText and validatePanel do the work.
        if (EwaveInstall.textMode)
        {
            return;
        }

        setLayout(null);
        setVisible(false);
        add(imageLabel);

        JLabel titleLabel = new JLabel(InstallMsg.getMessage("ACTIVE_SOA_CONFIG_TITLE_LABEL"));
        titleLabel.setForeground(Color.black);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        Dimension size = titleLabel.getPreferredSize();
        // Right-aligns the title 14 pixels from the wizard's right edge, using the label's
        // preferred width.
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
        infoText.setText(InstallMsg.getMessage("ACTIVE_SOA_CONFIG_TEXT_LABEL"));
        infoText.setBackground(getBackground());
        // The text spans from x=169 to 17 pixels short of the wizard's width and is 50 high, so
        // startY skips 60 to put the label below it.
        infoText.setBounds(startX, startY, UnifyWizard.WIZARD_WIDTH - startX - 10 - 7, 50);
        add(infoText);
        startY += 60;

        JLabel hostLabel = new JLabel(InstallMsg.getMessage("SOA_HOSTNAME_LABEL"));
        hostLabel.setForeground(Color.black);
        hostLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        size = hostLabel.getPreferredSize();
        hostLabel.setBounds(startX, startY, size.width, size.height);
        add(hostLabel);
        startY += 25;

        hostField.setBounds(startX, startY, 250, hostField.getPreferredSize().height);
        add(hostField);
    }

    public UnifyWizardPanel getNextPanel()
    {
        // The state is written before validation so that validatePanel checks the same field in
        // both modes; an entry of only spaces becomes empty and fails.
        installState.soaHostname = hostField.getText().trim();

        int nextIndex = validatePanel();
        if (nextIndex == panelIndex) showInStandard = true;
        return panelsCache.getPanel(nextIndex);
    }

    protected int validatePanel()
    {
        if (installState.soaHostname == null || installState.soaHostname.length() == 0)
        {
            NoticeBox.displayError(InstallMsg.getMessage("HOST_NULL"));
            return panelIndex;
        }
        return getFollowingPanel(installState);
    }

    /**
     * The panel after the security provider and ActiveSOA panels, as the components panel routes.
     */
    static int getFollowingPanel(EwaveInstallState state)
    {
        // Example: a deploy on JBoss goes to the embedded database panel. Every other case goes to
        // the summary panel when isCCManage() is true, and to the SQLBase panel otherwise.
        if (state.ccAction.equals(EwaveInstallState.ccDeploy) && state.appServer == EwaveInstall.JBOSS_APPSERVER_CHOICE)
        {
            return PanelsCache.EMBED_DB_PANEL;
        }
        return ControlCenterUtil.isCCManage() ? PanelsCache.SUMMARY_INFO_PANEL : PanelsCache.SQLBASE_CONFIG_PANEL;
    }

    protected boolean runText() throws IOException
    {
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
        CommandBuffer cmdBuffer = installState.cmdBuffer;

        int nextIndex = panelIndex;
        // Asks again until validatePanel returns another index. The current host is offered as the
        // default, so Enter keeps it.
        while (nextIndex == panelIndex)
        {
            cmdBuffer.writeMsg("ACTIVE_SOA_CONFIG_TEXT_LABEL");
            installState.soaHostname = cmdBuffer.readMsg("SOA_HOSTNAME_LABEL", installState.soaHostname).trim();
            nextIndex = validatePanel();
        }
        // Text mode chains panels by running the next panel's runText and returning its result.
        return panelsCache.getPanel(nextIndex).runText();
    }

    public void updateWizardState(UnifyWizard wizard)
    {
        // Refilling from the state keeps the last entry when the user goes Back and then Next.
        hostField.setText(installState.soaHostname);

        wizard.enableCancelButton(true);
        wizard.enableBackButton(true);
        wizard.setNextButtonTitle(UnifyWizard.NextMM);
        wizard.enableNextButton(true);
    }
}
