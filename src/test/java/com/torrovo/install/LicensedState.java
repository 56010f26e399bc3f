package com.torrovo.install;

/**
 * Test helper: sets the install state as InstallUtil.validateInfoInternal and the
 * licence key panel leave it for a valid licence. The licence stand-in refuses every
 * key, so tests of what lies behind the check begin here.
 */
class LicensedState {

    /**
     * Overwrites the fields of the given state in place; the serial and key are fixed test values,
     * not ones the licence check would accept.
     */
    static void apply(EwaveInstallState state) {
        state.serialNumStr = "TEST-SERIAL";
        state.licenseKey = "TEST-KEY";
        state.designerEnabled = true;
        state.ccEnabled = true;
        state.interactionSvrEnabled = true;
        state.isStdEdition = false;
        state.IsReportWriterEnabled = true;
        state.IsWorkflowBPMEnabled = true;
        state.IsEnterpriseAdaptersEnabled = true;
        state.IsWebServicesEnabled = true;
        state.isSecurityEnabled = true;
        state.isComposerEnabled = false;
        state.initializeDefaultNXJComponents();
    }
}
