package com.torrovo.install;

/**
 * Simple stub class that calls the report configuration method from the generic EwaveInstall class.
 *
 */

public class ReportConfig {

	/**
	 * Main entry point.
	 *
	 */
	
	public static void main (String[] args) {
		EwaveInstall installer = new EwaveInstall();
		try {
			installer.getSystemProperties();
			// Both directories come from the unify.home and unify.work system properties and are
			// null when a property is unset.
			EwaveInstall.installState.installDirectory = System.getProperty("unify.home");
			EwaveInstall.installState.UnifyWorkDir = System.getProperty("unify.work");
			EwaveInstall.updateReportBuffer (1);
			installer.configureReport();
		}				
		catch (Exception ex) {
			System.out.println(ex);
			System.exit(1);
		}
	}

}
