/*
 * Checks that InstallMsg's bundle supplies the wizard's Next and Exit button labels with their
 * mnemonics, and the exact words deploy, update and remove that the silent Control Center actions
 * are compared with.
 */
package com.torrovo.install;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class InstallMsgTest {

    @Test
    void wizardButtonsTakeTextAndMnemonicFromTheBundle() {
        UnifyWizard wizard = new UnifyWizard();

        assertEquals("Next >", wizard.nextButton.getText());
        // Mnemonics are key codes, so N and X are compared as KeyEvent constants.
        assertEquals(KeyEvent.VK_N, wizard.nextButton.getMnemonic());
        assertEquals("Exit", wizard.cancelButton.getText());
        assertEquals(KeyEvent.VK_X, wizard.cancelButton.getMnemonic());
    }

    @Test
    void silentCcmanageActionsMatchTheMessagesTheCodeComparesWith() {
        // EwaveInstall.parseArgs sets ccAction to these words for -deploy, -update and -remove
        assertEquals("deploy", InstallMsg.getMessage("CC_DEPLOY"));
        assertEquals("update", InstallMsg.getMessage("CC_UPDATE"));
        assertEquals("remove", InstallMsg.getMessage("CC_REMOVE"));
    }
}
