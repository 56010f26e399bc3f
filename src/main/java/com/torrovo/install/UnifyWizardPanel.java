package com.torrovo.install;

/**
 * In a standard setup, a panel with doShow() false is skipped in both directions.
 */
public interface UnifyWizardPanel
{
  /** @return null if no more panels */
  UnifyWizardPanel getNextPanel();

  UnifyWizardPanel getPrevPanel();

  int getPanelIdx();

  void updateWizardState( UnifyWizard wizard );
  void updateVisible( UnifyWizard wizard );

  /** Get the status of the wizard:
   * 0 = Completed successfully
   * 1 = User requested cancel
   * 2 = Wizard cancelled, cleanup completed.
   */
	int getResultStatus();

  // Should a specific panel be displayed for Standard installation
  boolean doShow();
}
