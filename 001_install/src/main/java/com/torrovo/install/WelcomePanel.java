package com.torrovo.install;

import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JLabel;

/**
 * First wizard panel: it shows the welcome image and always leads to the license key panel.
 */
public class WelcomePanel extends EwaveInstallGenericPanel  {

    UnifyWizard currentWizard;
    private boolean finished = false;
    /**
     * Normal Constructor
     *
     * Constructs a WelcomePanel showing the welcome image. Nothing is laid out in text mode.
     *
     * @param cache	        cashed panels collection
     * @param installState  object representing shared install state
     * @param panelIndex    index of this panel in panelsCache
     **/
    public WelcomePanel(PanelsCache cache, EwaveInstallState installState, int panelIndex) {
        
        super(cache, installState, panelIndex);
        
        // Only text mode skips the layout; silent mode still builds the image label.
        if (EwaveInstall.textMode)
            return;

        setLayout(null);
        setVisible(false);

        JLabel welcomeLabel = new JLabel(IconFactory.loadIcon("welcome.gif"));
        welcomeLabel.setLayout(null);
        add(welcomeLabel);
        Dimension welcomeSize = welcomeLabel.getPreferredSize();
        // Centers the image in the wizard width minus 9 pixels. For example, a 500-wide wizard and
        // a 300-wide image give x = 95.
        welcomeLabel.setBounds(
            (UnifyWizard.WIZARD_WIDTH - welcomeSize.width - 9)/2,  // Horizontal centered
            7, //  Offset some y distance from title panel
            welcomeSize.width,
            welcomeSize.height);
        
        showInStandard = true;
    }

    /**
     * Return status of the installation process.
     *
     * @return 2 if the wizard was finished from this panel, 3 otherwise.
     */
    public int getResultStatus() {
        return (finished) ? UnifyWizard.WIZARD_EXITED : UnifyWizard.WIZARD_RUNNING;
    }

    /**
     * Override UnifyWizardPanel method to provide proper "Next" panel. During AWT GUI mode,
     * this method is called when the "Next" button is clicked. If that button shows
     * "Finish", the wizard is marked finished and no panel is returned.
     *
     * @return Next forward UnifyWizardPanel.
     */
    public UnifyWizardPanel getNextPanel() {
        // currentWizard is set only by updateWizardState, which must run before this. If the Next
        // button reads Finish, the wizard ends here.
        String text = currentWizard.nextButton.getText();
        if (text.equals(UnifyWizard.FinishMM.getText())) {
            finished = true;
            return null;
        }
        return PanelsCache.getPanel(PanelsCache.LICENSE_KEY_PANEL);
    }

    protected boolean runText() throws IOException {
	MyTrace.trace( MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runCommandInterpreter");
        return PanelsCache.getPanel(PanelsCache.LICENSE_KEY_PANEL).runText();
    }

    /**
     * Overide UnifyWizardPanel method to provide proper "Back" panel. During
     * AWT GUI mode, this method is called whenever the "Back" button is selected.
     *
     * @return Next backward UnifyWizardPanel.
     */
    public UnifyWizardPanel getPrevPanel() {
        // There is nothing before the first panel; Back is also disabled and hidden.
        return null;
    }

    public void updateWizardState(UnifyWizard currentWizard) {
        this.currentWizard = currentWizard;
        currentWizard.setNextButtonTitle(UnifyWizard.NextMM);
        currentWizard.enableNextButton(true);
        currentWizard.enableCancelButton(true);
        currentWizard.enableBackButton(false);
    }

    public void updateVisible(UnifyWizard currentWizard) {
        currentWizard.backButton.setVisible(false);
    }
}
