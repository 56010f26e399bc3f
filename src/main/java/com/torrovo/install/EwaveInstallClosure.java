/*
 * A window listener for the installer: on a close request it either reports that a deploy is
 * running and keeps the window open, or asks for confirmation and exits with status 0.
 */
package com.torrovo.install;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * Listens for window events; asks for confirmation before exiting and refuses while a deploy is in progress.
 */
class EwaveInstallClosure extends WindowAdapter
{
    private final EwaveInstall install;
    
    EwaveInstallClosure(EwaveInstall parent)
    {
        install = parent;
    }
    
    public void windowClosing(WindowEvent event)
    {
        // This branch has no exit path, so closing is refused while the flag is set.
        if (EwaveInstall.deployInProgress)
        {
            NoticeBox.display(
                    null,
                    InstallMsg.getMessage("NXJ_INSTALL_WINDOW_TITLE"),
                    InstallMsg.getMessage("DEPLOY_PROGRESS_MESSAGE", new Object[] { EwaveInstall.installState.ccAction }),
                    JOptionPane.INFORMATION_MESSAGE,
                    JOptionPane.DEFAULT_OPTION,
                    null,
                    null,
                    null);
        }
        else
        {
            // The wording differs when isCCManage() holds; any result other than YES_OPTION keeps
            // the installer running.
            if (NoticeBox.display(
                    null,
                    InstallMsg.getMessage("NXJ_INSTALL_WINDOW_TITLE"),
                    ControlCenterUtil.isCCManage() ? InstallMsg.getMessage("EXIT_CC_MANAGE_MESSAGE") : InstallMsg.getMessage("EXIT_CONFIRM_MESSAGE"),
                    JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.YES_NO_OPTION,
                    null,
                    null,
                    null) == JOptionPane.YES_OPTION)
            {
                EwaveInstall.exit(0);
            }
        }
    }
    
    public void windowActivated(WindowEvent event)
    {
        // Cleared on every activation.
        EwaveInstall.firstTime = false;
    }
}
