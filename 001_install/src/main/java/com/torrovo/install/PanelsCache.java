/*
 * Builds each wizard panel on first request and keeps it in a static array indexed by the panel
 * constants, so every later request for that index returns the same object. All state is static: a
 * PanelsCache must be created through initPanelsCache or getMaxPanelSize before getPanel is
 * called, and creating one replaces the cached array with an empty one. Each panel receives the
 * cache and the shared install state, and in GUI mode each new panel is also added to the current
 * wizard. getMaxPanelSize builds every panel once to find the largest preferred size.
 */
package com.torrovo.install;

import java.awt.Dimension;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class PanelsCache {
    private static EwaveInstallGenericPanel []installPanels;
    public static final int WELCOME_PANEL = 0;
    public static final int SETUP_PANEL = 1;
    public static final int LICENSE_KEY_PANEL = 2;
    public static final int LICENSE_AGREEMENT_PANEL = 3;
    public static final int INSTALL_LOCATION_PANEL = 4;
    public static final int UNIFY_WORK_LOCATION_PANEL = 5;
    public static final int JAVA_APPSERVER_PANEL = 6;
    public static final int JBOSS_CONFIGURATION_PANEL = 7;
    public static final int COMPONENTS_PANEL = 8;
    public static final int ACTIVE_SOA_CONFIG_PANEL = 9;
    public static final int EMBED_DB_PANEL = 10;
    public static final int SUMMARY_INFO_PANEL = 11;
    public static final int PRE_FINISH_PANEL = 12;
    public static final int FINISH_PANEL = 13;
    public static final int REBOOT_PANEL = 14;
    public static final int SQLBASE_CONFIG_PANEL = 15;
    
    /**
     * Must be one more than the highest panel constant, since it sizes the array those constants
     * index.
     */
    private static final int TOTAL_PANELS = 16;
    private static UnifyWizard currentWizard;
    private static PanelsCache panelsCache;
    private static PrintStream systemErr;
    
    /**
     * Throws so a cache is always created with a wizard argument, which may be null.
     */
    protected PanelsCache() {
        throw new IllegalStateException();
    }
    
    protected PanelsCache(UnifyWizard wizard) {
        currentWizard = wizard;
        // Every construction resets the shared array, dropping panels built for an earlier wizard.
        installPanels = new EwaveInstallGenericPanel[TOTAL_PANELS];
        
        for (int i = 0; i < TOTAL_PANELS; i++) {
            installPanels[i] = null;
        }
    }
    
    public static Dimension getMaxPanelSize() {
        int max_width = 500;
        int max_height = 365;
        Dimension dim;

        // Installs a fresh cache with a new wizard, so the panels built here stay cached and
        // attached to that wizard until initPanelsCache replaces it.
        panelsCache = new PanelsCache(new UnifyWizard());
        // Sizes start at 500 by 365, widened to 580 on Linux, and grow to the largest panel
        // preference; a single 620 by 300 panel would yield 620 by 365.
        if (EwaveInstall.installState.isLinux) max_width = 580;
        
        for (int i = 0; i < TOTAL_PANELS; i++) {
            dim = getPanel(i).getPreferredSize();
            max_width = Math.max(dim.width, max_width);
            max_height = Math.max(dim.height, max_height);
        }
        
        return new Dimension(max_width, max_height);
    }
    
    //-- Returns the panel corresponding to the index, and add it into the
    //-- wizard model if necessary
    public static EwaveInstallGenericPanel getPanel(int panelIndex) {
        if (panelsCache == null) {
            throw new IllegalStateException(InstallMsg.getMessage("PANELS_CACHE_ERROR_1"));
        }
        
        // -1 stands for no panel and gives null; any other index must lie from 0 to TOTAL_PANELS
        // minus 1, the array bounds.
        if (panelIndex == -1) {
            return null;
        }

        if (installPanels[panelIndex] != null) {
            return installPanels[panelIndex];
        }

        boolean addToWizard = true;

        switch (panelIndex) {
        case WELCOME_PANEL:
        	// System.err is redirected only while the welcome panel is constructed, so anything
        	// printed there is discarded.
        	blockSystemErr();
            installPanels[panelIndex] = new WelcomePanel(panelsCache, EwaveInstall.installState, panelIndex);
            restoreSystemErr();
            break;
        case SETUP_PANEL:
            installPanels[panelIndex] = new SetupPanel(panelsCache, EwaveInstall.installState, panelIndex);
            break;
        case LICENSE_KEY_PANEL:
            installPanels[panelIndex] = new LicenseKeyPanel(panelsCache, EwaveInstall.installState, panelIndex);
            break;
        case LICENSE_AGREEMENT_PANEL:
            installPanels[panelIndex] = new LicenseAgreementPanel(panelsCache, EwaveInstall.installState, panelIndex);
            break;
        case INSTALL_LOCATION_PANEL:
            installPanels[panelIndex] = new InstallLocationPanel(panelsCache, EwaveInstall.installState, panelIndex);
            break;
        case UNIFY_WORK_LOCATION_PANEL:
            installPanels[panelIndex] = new UnifyWorkLocationPanel(panelsCache, EwaveInstall.installState, panelIndex);
            break;
        case JAVA_APPSERVER_PANEL:
            installPanels[panelIndex] = new JavaApplicationServerPanel(panelsCache, EwaveInstall.installState, panelIndex);
            break;
        case JBOSS_CONFIGURATION_PANEL:
            installPanels[panelIndex] = new JbossConfigurationPanel(panelsCache, EwaveInstall.installState, panelIndex);
            break;
        case COMPONENTS_PANEL:
            installPanels[panelIndex] = new NXJComponentsPanel(panelsCache, EwaveInstall.installState, panelIndex);
            break;
        case ACTIVE_SOA_CONFIG_PANEL:
            installPanels[panelIndex] = new ActiveSoaConfigPanel(panelsCache, EwaveInstall.installState, panelIndex);
            break;
        case EMBED_DB_PANEL:
            installPanels[panelIndex] = new EmbedDBPanel(panelsCache, EwaveInstall.installState, panelIndex);
            break;
        case SUMMARY_INFO_PANEL:
            installPanels[panelIndex] = new SummaryInfoPanel(panelsCache, EwaveInstall.installState, panelIndex);
            break;
        case PRE_FINISH_PANEL:
            installPanels[panelIndex] = new PreFinishPanel(panelsCache, EwaveInstall.installState, panelIndex);
            break;
        case FINISH_PANEL:
            installPanels[panelIndex] = new FinishPanel(panelsCache, EwaveInstall.installState, panelIndex);
            break;
        case REBOOT_PANEL:
            installPanels[panelIndex] = new RebootPanel(panelsCache, EwaveInstall.installState, panelIndex);
            break;
        case SQLBASE_CONFIG_PANEL:
            installPanels[panelIndex] = new SQLBasePanel(panelsCache, EwaveInstall.installState, panelIndex);
            break;
        default:
            return null;
        }

        // Text and silent runs skip the wizard entirely, so only GUI runs need a non-null one.
        if (addToWizard && !EwaveInstall.textMode && !EwaveInstall.silentMode) {
            currentWizard.addPanel(installPanels[panelIndex]);
        }

        return installPanels[panelIndex];
    }
    
    public static void initPanelsCache(UnifyWizard wizard) {
        panelsCache = new PanelsCache(wizard);
    }

    public static void initPanelsCache() {
        panelsCache = new PanelsCache(null);
    }

    private static void blockSystemErr() {
        systemErr = System.err;
        
        try {
            // /dev/null exists only on Unix-like systems; where it cannot be opened the exception
            // is ignored and System.err stays as it was.
            System.setErr(new PrintStream(new FileOutputStream("/dev/null")));
        }
        catch (FileNotFoundException ex) {}
    }
    
    private static void restoreSystemErr() {
        // Closes the discarding stream only if redirection actually happened, so the original
        // System.err is never closed.
        if (System.err != systemErr)
            System.err.close();
        System.setErr(systemErr);
    }
}
