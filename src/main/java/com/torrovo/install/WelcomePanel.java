package com.torrovo.install;

import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JLabel;

/**
 * WelcomePanel.
 *
 * <p>  Welcome panel and command interpreter
 *
 */
public class WelcomePanel
extends  EwaveInstallGenericPanel {

    UnifyWizard currentWizard;
    private boolean finished = false;

/**
 * WelcomePanel constructor comment.
 *
 */
public WelcomePanel(PanelsCache panel, EwaveInstallState state, int theNumber ) {
    super(panel, state, theNumber);
    if (EwaveInstall.textMode) return;

    setLayout   ( null );
    setVisible  ( false );

    //
    // Unify banner icon
    //
    JLabel banner = new JLabel(IconFactory.loadIcon("welcome.gif"));
    banner.setLayout               ( null );
    add             ( banner );
    Dimension BannerSize = banner.getPreferredSize();
    // Centers the banner across the wizard width, less 9 pixels.
    banner.setBounds            ( (UnifyWizard.WIZARD_WIDTH - BannerSize.width - 9)/2,
            7, BannerSize.width, BannerSize.height );

    showInStandard = true;
}

/**
 * getResultStatus.
 *
 * @return int  status, values are defined in InstallResult class. success or failure
 */

public int getResultStatus(){
    // The status turns to exited only after Next was pressed while it read Finish.
    return finished ? UnifyWizard.WIZARD_EXITED : UnifyWizard.WIZARD_RUNNING;
}

/**
 * Returns the next panel, or null when the Next button has become Finish.
 * @return UnifyWizardPanel
 */
public UnifyWizardPanel getNextPanel(){
    // currentWizard is set only in updateWizardState, which therefore has to run before Next is
    // handled. The panel compares button texts, not button objects.
    String nextText = currentWizard.nextButton.getText();
    if(nextText.equals(currentWizard.FinishMM.getText())){
        finished = true;
        return null;
    }else{
        return this.panelsCache.getPanel(PanelsCache.LICENSE_KEY_PANEL);
    }
}

/**
 * runText.  Run this panel in text mode.
 *
 * @throws IOException  If there is difficulty reading input from
 *                      CommandBuffer.
 */

protected boolean runText()
throws IOException {

    MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runCommandInterpreter");
    return this.panelsCache.getPanel(PanelsCache.LICENSE_KEY_PANEL).runText();
}
/**
 * There is no previous panel.
 * @return UnifyWizardPanel
 */


public UnifyWizardPanel getPrevPanel(){
    // This is the first panel, so Back has nowhere to go.
    return null;

}

/**
 * Restore the Next button title and disable Back.
 * @param currentWizard The UnifyWizard
 */
public void updateWizardState(UnifyWizard currentWizard) {
    this.currentWizard=currentWizard;
    currentWizard.setNextButtonTitle(currentWizard.NextMM);
    currentWizard.enableNextButton(true);
    currentWizard.enableCancelButton(true);
    currentWizard.enableBackButton(false);
}

public void updateVisible(UnifyWizard unifyWizard){
    // Hidden, not only disabled, on the first panel.
    unifyWizard.backButton.setVisible(false);
}
} // WelcomePanel
