package com.torrovo.install;

import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Abstract base class for all Ewave installation panels.
 */
public abstract class EwaveInstallGenericPanel extends JPanel implements
        UnifyWizardPanel 
{
    private boolean cleanupComplete = false;
    
    // Cache of all panels
    protected PanelsCache panelsCache;
    // Current state of the Ewave installation
    protected EwaveInstallState installState;
    // Current panel index
    protected int panelIndex;
    // Image to be displayed at upper left hand corner
    protected JLabel imageLabel;
    // Default start row for the text fields, labels and buttons
    protected int startLoc = 40;
    
    /**
     * Returned by doShow. False unless a subclass or caller sets it.
     */
    public boolean showInStandard = false;
    
    /**
     * Always throws. Panels must be created through the three-argument constructor.
     */
    protected EwaveInstallGenericPanel()
    {
        super();
        throw new IllegalStateException();
    }
    
    protected EwaveInstallGenericPanel(PanelsCache panelsCache,
                                       EwaveInstallState installState,
                                       int panelIndex)
    {
        this.panelsCache = panelsCache;
        this.installState = installState;
        this.panelIndex = panelIndex;
        
        // The banner is created and placed at (5,5) at the wizard image size, but this constructor
        // does not add it to the panel.
        imageLabel = new JLabel(IconFactory.loadIcon("banner.gif"));
        imageLabel.setBounds(5, 5, UnifyWizard.IMAGE_WIDTH, UnifyWizard.IMAGE_HEIGHT);
    }
    
    /**
     * @see UnifyWizardPanel#getNextPanel()
     */
    public UnifyWizardPanel getNextPanel() 
    {
        // Plain sequential order. A subclass that needs a different successor must override this.
        return panelsCache.getPanel(panelIndex + 1);
    }
    
    /**
     * Panel specific implementation of the text mode installation.
     */
    protected abstract boolean runText() throws IOException;
    
    /**
     * Callers treat a result equal to the panel's own index as failed validation, as
     * setInstallStateProperties does, so this default never passes.
     */
    protected int validatePanel()
    {
        return panelIndex;
    }
    
    /**
     * Get the previous panel as reported by prevPanelsHashTable.
     * @see UnifyWizardPanel#getPrevPanel()
     */
    public UnifyWizardPanel getPrevPanel()
    {
        // The key is the index as a string. Returns null when no previous panel is recorded for
        // this index.
        return (UnifyWizardPanel) installState.prevPanelsHashTable.get(String.valueOf(panelIndex));
    }

    /**
     * Gets the panel index of the current panel.
     */
    public int getPanelIdx()
    {
        return panelIndex;
    }
    
    /**
     * Default implementation of updateWizardState.  This just enables the cancel, next and back buttons.
     * @param wizard The main container
     */
    public void updateWizardState(UnifyWizard wizard)
    {
        wizard.enableCancelButton(true);
        wizard.enableBackButton(true);
        wizard.enableNextButton(true);
    }
    
    public void updateVisible(UnifyWizard wizard)
    {
        wizard.backButton.setVisible(true);
        wizard.cancelButton.setVisible(true);
    }
    
    /**
     * This gives access to the result status for this panel.
     * @see UnifyWizardPanel#getResultStatus()
     */
    public int getResultStatus()
    {
    	// The base panel always reports that the wizard is still running.
    	return UnifyWizard.WIZARD_RUNNING;
    }
    
    public boolean doShow()
    {
        return showInStandard;
    }

	protected void cleanup()
	{
		if (cleanupComplete)
		{
			return;
		}
		
		cleanupComplete = true;
	}

	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			cleanup();
		}
		finally 
		{
			super.finalize();
		}
	}
}
