/*
 * Shows a localized one-button information dialog, then ends the whole JVM with status 0 once it
 * closes, so constructing this class never returns; main only creates it.
 */
package com.torrovo.install;

import javax.swing.JOptionPane;

public class NXJUninstall {
    public NXJUninstall() throws Exception {
        JOptionPane.showConfirmDialog(
            null,
            InstallMsg.getMessage("UNINSTALL_JBOSS_IS_RUNNING"),
            InstallMsg.getMessage("UNINSTALL_TITLE"),                        
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.INFORMATION_MESSAGE,
            null);
        
        System.exit(0);
    }

    public static void main(String[] args) throws Exception {
        new NXJUninstall();
    }
}
