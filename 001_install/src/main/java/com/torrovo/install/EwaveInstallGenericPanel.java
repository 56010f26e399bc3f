package com.torrovo.install;

import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is the base class for all other installation panels.
 * It only contains basic functionality to navigate the wizard.
 */

public abstract class EwaveInstallGenericPanel extends JPanel implements UnifyWizardPanel {
    private boolean cleanupComplete = false;
    protected PanelsCache panelsCache;
    protected EwaveInstallState installState;
    protected int panelIndex;
    protected JLabel imageLabel;

    protected int startLoc = 40;
    // whether this panel is shown in the standard (typical) setup
    public boolean showInStandard = false;

    /**
     * Hidden constructor that's just to make sure we don't use this panel incorrectly.
     */
    protected EwaveInstallGenericPanel() {
        // Always throws, so subclasses must use the three-argument constructor.
        throw new IllegalStateException();
    }

    /**
     * This class is abstract, so use only via your own class constructors.
     *
     * @param pc EwaveInstall global panel cache
     * @param installState EwaveInstall global state
     */
    protected EwaveInstallGenericPanel(PanelsCache pc, EwaveInstallState installState, int panelIdx) {
        panelsCache = pc;
        this.installState = installState;
        panelIndex = panelIdx;

        imageLabel = new JLabel(IconFactory.loadIcon("banner.gif"));
        // The banner sits at (5, 5) and takes the wizard's image size.
        imageLabel.setBounds(5, 5, UnifyWizard.IMAGE_WIDTH, UnifyWizard.IMAGE_HEIGHT);
    }


    public UnifyWizardPanel getNextPanel() {
        // The next panel is always the cache entry at panelIndex + 1, looked up statically.
        return (PanelsCache.getPanel(panelIndex + 1));
    }

    protected abstract boolean runText() throws IOException;

    /**
     * Ask each panel for validation before proceeding
     * returns the current panelindex in case of error
     * and another value in case of pass.
     * This can be overwritten by the panels that need validation
     */
    protected int validatePanel() {

        // Callers treat a result equal to panelIndex as a failure, so an override that passes must
        // return a different value.
        return panelIndex;
    }

    public UnifyWizardPanel getPrevPanel() {
        // Looks up the panel recorded under String.valueOf(panelIndex). Returns null if nothing
        // was recorded for this index.
        return (UnifyWizardPanel) installState.prevPanelsHashTable.get(String.valueOf(panelIndex));
    }

    /**
     * index of this panel in the panels cache
     */
    public int getPanelIdx() {
        return panelIndex;
    }

    public void updateWizardState(UnifyWizard wizard) {
        wizard.enableCancelButton(true);
        wizard.enableBackButton(true);
        wizard.enableNextButton(true);
    }

    public void updateVisible(UnifyWizard wizard) {
        wizard.backButton.setVisible(true);
        wizard.cancelButton.setVisible(true);
    }

    public int getResultStatus() {
        return UnifyWizard.WIZARD_RUNNING;
    }

    public boolean doShow() {
        return showInStandard;
    }


    /**
     * cleanup: in case of unnatural death, call this
     */
    protected void cleanup() {
        if (cleanupComplete) {
            return;
        }


        cleanupComplete = true;
    }


    /**
     * finalize: runs cleanup when the panel is collected
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            // super.finalize runs even if cleanup throws.
            cleanup();
        } finally {
            super.finalize();
        }
    }
}
