/*
 * Builds each installer panel on first request, keeps it in a static array slot named by an index
 * constant, and hands back the same instance on every later request. The cache itself, the panel
 * array, the wizard and the saved stderr stream are all static. Constructing a cache therefore
 * replaces that shared state and clears every panel built so far. initPanelsCache or
 * getMaxPanelSize must run before getPanel, or getPanel throws. Outside text and silent modes,
 * each newly built panel is also added to the current wizard, and panels that return indices
 * through validatePanel reach each other through getPanel.
 */
package com.torrovo.install;

import java.awt.Dimension;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class PanelsCache
{
    private boolean cleanupComplete = false;

    // GENERIC Panels
    private static EwaveInstallGenericPanel [] installPanels;
    /**
     * Each constant is both an array slot and the value panels return to pick the next panel. A
     * new panel needs a new constant, a larger TOTAL_PANELS and a case in getPanel.
     */
    public static final int WELCOME_PANEL             =  0;
    public static final int SETUP_PANEL               =  1;
    public static final int LICENSE_KEY_PANEL         =  2;
    public static final int LICENSE_AGREEMENT_PANEL   =  3;
    public static final int INSTALL_LOCATION_PANEL    =  4;
    public static final int UNIFY_WORK_LOCATION_PANEL =  5;
    public static final int JAVA_APPSERVER_PANEL      =  6;
    public static final int JBOSS_CONFIGURATION_PANEL =  7;
    public static final int CONTROL_CENTER_DEPLOY_PANEL = 8;

    // CONTROL CENTER Panels
    public static final int CONTROL_CENTER_MANAGE_PANEL   =  9;
    public static final int CONTROL_CENTER_BASE_PANEL     = 10;
    public static final int CONTROL_CENTER_UPDATE_PANEL   = 11;
    public static final int CONTROL_CENTER_COMPONENT_PANEL = 12;
    public static final int CONTROL_CENTER_SECURITY_PROVIDERS_PANEL = 13;
    public static final int CONTROL_CENTER_WL_CONFIG_PANEL = 14;
    public static final int CONTROL_CENTER_OAS_CONFIG_PANEL = 15;
    public static final int CONTROL_CENTER_JBOSS_CONFIG_PANEL = 16;
    public static final int CONTROL_CENTER_WS_CONFIG_PANEL = 17;

    // install panels
    public static final int WEBLOGIC_CONFIG_PANEL     = 18;
    public static final int ORACLE_CONFIG_PANEL     = 19;
    public static final int WEBSPHERE_INSTALL_DIR_PANEL = 20;
    public static final int WEBSPHERE_CONFIG_PANEL = 21;
    public static final int ACTIVE_SOA_CONFIG_PANEL   = 22;
    public static final int EMBED_DB_PANEL            = 23;
    public static final int SUMMARY_INFO_PANEL        = 24;
    public static final int PRE_FINISH_PANEL          = 25;
    public static final int FINISH_PANEL              = 26;
    public static final int REBOOT_PANEL              = 27;
    public static final int SQLBASE_CONFIG_PANEL      = 28;
    /**
     * Equals the number of entries in ccManagePanels, which lists the panels sized in CC-manage
     * mode. Welcome, setup, licence, location, JBoss, deploy, summary, reboot and SQLBase panels
     * are left out of that sizing.
     */
    private static final int TOTAL_CCMANAGE_PANELS = 18;
    /**
     * One slot for each index 0 to 28, so SQLBASE_CONFIG_PANEL (28) is the last valid index.
     */
    private static final int TOTAL_PANELS          = 29;


    //The following array holds the CCManage panel indices.
    private static final int ccManagePanels [] =
    {
        JAVA_APPSERVER_PANEL,
        CONTROL_CENTER_MANAGE_PANEL,
        CONTROL_CENTER_BASE_PANEL,
        CONTROL_CENTER_UPDATE_PANEL,
        CONTROL_CENTER_COMPONENT_PANEL,
        CONTROL_CENTER_SECURITY_PROVIDERS_PANEL,
        CONTROL_CENTER_WL_CONFIG_PANEL,
        CONTROL_CENTER_OAS_CONFIG_PANEL,
        CONTROL_CENTER_JBOSS_CONFIG_PANEL,
        CONTROL_CENTER_WS_CONFIG_PANEL,
        WEBLOGIC_CONFIG_PANEL,
        ORACLE_CONFIG_PANEL,
        WEBSPHERE_INSTALL_DIR_PANEL,
        WEBSPHERE_CONFIG_PANEL,
        ACTIVE_SOA_CONFIG_PANEL,
        EMBED_DB_PANEL,
        PRE_FINISH_PANEL,
        FINISH_PANEL
    };

    /**
     * Receives every newly built panel in GUI mode; it is null when the cache was set up with the
     * no-argument initPanelsCache.
     */
    private static UnifyWizard currentWizard;

    /**
     * The only cache instance that getPanel checks; it is also passed to each panel constructor.
     */
    private static PanelsCache panelsCache;

    /**
     * Holds the real System.err while blockSystemErr has redirected it, so restoreSystemErr can
     * put it back.
     */
    private static PrintStream systemErr;



    /**
     * Always throws, so a cache cannot be built without a wizard argument.
     */
    protected PanelsCache()
    {
        throw new IllegalStateException();
    }

    /**
     * Writes only static state: the wizard is replaced and a new empty panel array is created,
     * dropping any panels already built.
     */
    protected PanelsCache(UnifyWizard wizard)
    {
        currentWizard = wizard;
        installPanels = new EwaveInstallGenericPanel[TOTAL_PANELS];

        // A null slot marks a panel not yet built; getPanel decides whether to construct by
        // testing for null.
        for (int i = 0; i < TOTAL_PANELS; i++)
        {
            installPanels[i] = null;
        }
    }

    /**
     * Returns the size to use for the wizard: the largest preferred width and height over the
     * panels, but never below the floor set here.
     */
    public static Dimension getMaxPanelSize()
    {
        // Floor size. Preferred sizes only raise it: a largest panel of 620 by 340 gives 620 by
        // 365.
        int panelWidth = 500;
        int panelHeight = 365;

        // Replaces any existing cache with one bound to a fresh wizard. Every panel built while
        // measuring stays cached and, in GUI mode, is added to that new wizard.
        panelsCache = new PanelsCache(new UnifyWizard());

        // On Linux the minimum width is 580 instead of 500.
        if (EwaveInstall.installState.isLinux)
        {
            panelWidth = 580;
        }

        // In CC-manage mode only the listed subset is built and measured, so the panels outside it
        // are never constructed here.
        if (ControlCenterUtil.isCCManage())
        {
            for (int i = 0; i < ccManagePanels.length; i++)
            {
                Dimension panelSize = PanelsCache.getPanel(ccManagePanels[i]).getPreferredSize();
                panelWidth = Math.max (panelSize.width, panelWidth);
                panelHeight = Math.max (panelSize.height, panelHeight);
            }
        }
        else
        {
            // Otherwise every index from 0 to 28 is built, so after this call the whole cache is
            // filled.
            for (int i = 0; i < TOTAL_PANELS; i++)
            {
                Dimension panelSize = PanelsCache.getPanel(i).getPreferredSize();
                panelWidth = Math.max (panelSize.width, panelWidth);
                panelHeight = Math.max (panelSize.height, panelHeight);
            }
        }

        return ( new Dimension (panelWidth, panelHeight));
    }

    /**
     * Returns the cached panel for the index, constructing it on first use. An index outside 0 to
     * 28, other than -1, fails on the array access.
     */
    public static EwaveInstallGenericPanel getPanel(int panelIndex)
    {
        // Guards against use before initPanelsCache or getMaxPanelSize has set up the static
        // array.
        if (panelsCache == null)
        {
            throw new IllegalStateException(InstallMsg.getMessage(
                "PANELS_CACHE_ERROR_1"));
        }

        // -1 means no panel and yields null with no construction.
        if (panelIndex == -1)
        {
            return null;
        }

        // Construction happens once per slot, so the wizard also receives each panel only once.
        if (installPanels[panelIndex] == null)
        {
            boolean autoAdd = true;

            switch(panelIndex)
            {
                case (WELCOME_PANEL):
                     // Anything these two constructors print to System.err is discarded; the real
                     // stream is put back right after construction returns.
                     blockSystemErr();
                    installPanels[panelIndex] =
                        new WelcomePanel(panelsCache,
                                         EwaveInstall.installState,
                                         panelIndex);
                    restoreSystemErr();
                    break;

                case(SETUP_PANEL):
                    installPanels[panelIndex] =
                        new SetupPanel(panelsCache,
                                       EwaveInstall.installState,
                                       panelIndex);
                    break;

                case (LICENSE_KEY_PANEL):
                    installPanels[panelIndex] =
                        new LicenseKeyPanel(panelsCache,
                                            EwaveInstall.installState,
                                            panelIndex);
                    break;
                case (LICENSE_AGREEMENT_PANEL):
                    installPanels[panelIndex] =
                        new LicenseAgreementPanel(panelsCache,
                                                  EwaveInstall.installState,
                                                  panelIndex);
                    break;
                case (INSTALL_LOCATION_PANEL):
                    installPanels[panelIndex] =
                        new InstallLocationPanel(panelsCache,
                                                 EwaveInstall.installState,
                                                 panelIndex);
                    break;
                case (UNIFY_WORK_LOCATION_PANEL):
                    installPanels[panelIndex] =
                        new UnifyWorkLocationPanel(panelsCache,
                                                   EwaveInstall.installState,
                                                   panelIndex);
                    break;
                case (JAVA_APPSERVER_PANEL):
                    installPanels[panelIndex] =
                        new JavaApplicationServerPanel(panelsCache,
                                                       EwaveInstall.installState,
                                                       panelIndex);
                    break;

                case (JBOSS_CONFIGURATION_PANEL):
                    installPanels[panelIndex] =
                        new JbossConfigurationPanel(panelsCache,
                                                    EwaveInstall.installState,
                                                    panelIndex);
                    break;

                case (CONTROL_CENTER_DEPLOY_PANEL):
                    installPanels[panelIndex] =
                        new ControlCenterDeployPanel(panelsCache,
                                                     EwaveInstall.installState,
                                                     panelIndex);
                    break;

                case (CONTROL_CENTER_MANAGE_PANEL):
                    blockSystemErr();
                    installPanels[panelIndex] =
                        new ControlCenterManagePanel(panelsCache,
                                                     EwaveInstall.installState,
                                                     panelIndex);
                    restoreSystemErr();
                    break;

                case (CONTROL_CENTER_BASE_PANEL):
                    installPanels[panelIndex] =
                        new ControlCenterConfigBase(panelsCache,
                                                    EwaveInstall.installState,
                                                    panelIndex);
                    break;

                case (CONTROL_CENTER_UPDATE_PANEL):
                    installPanels[panelIndex] =
                        new ControlCenterUpdatePanel(panelsCache,
                                                     EwaveInstall.installState,
                                                     panelIndex);
                    break;

                case (CONTROL_CENTER_COMPONENT_PANEL):
                    installPanels[panelIndex] =
                        new NXJComponentsPanel(panelsCache,
                                           EwaveInstall.installState,
                                           panelIndex);
                    break;

                case (CONTROL_CENTER_SECURITY_PROVIDERS_PANEL):
                    installPanels[panelIndex] =
                        new NXJSecurityProviderPanel(panelsCache,
                                     EwaveInstall.installState,
                                     panelIndex);
                    break;

                case (CONTROL_CENTER_WL_CONFIG_PANEL):
                    installPanels[panelIndex] =
                        new ControlCenterWLConfig(panelsCache,
                                                  EwaveInstall.installState,
                                                  panelIndex);
                    break;

                case (CONTROL_CENTER_OAS_CONFIG_PANEL):
                    installPanels[panelIndex] =
                        new ControlCenterOASConfig(panelsCache,
                                                  EwaveInstall.installState,
                                                  panelIndex);
                    break;

                case (CONTROL_CENTER_JBOSS_CONFIG_PANEL):
                    installPanels[panelIndex] =
                        new ControlCenterJBossConfig(panelsCache,
                                                     EwaveInstall.installState,
                                                     panelIndex);
                    break;

                case (CONTROL_CENTER_WS_CONFIG_PANEL):
                    installPanels[panelIndex] =
                        new ControlCenterWSConfig(panelsCache,
                                                  EwaveInstall.installState,
                                                  panelIndex);
                    break;

                case(WEBLOGIC_CONFIG_PANEL):
                    installPanels[panelIndex] =
                        new WebLogicConfigPanel(panelsCache,
                                                EwaveInstall.installState,
                                                panelIndex);
                    break;

                // Builds the directory panel whose validation leads on to
                // CONTROL_CENTER_OAS_CONFIG_PANEL.
                case(ORACLE_CONFIG_PANEL):
                    installPanels[panelIndex] =
                        new OracleConfigPanel(panelsCache,
                                              EwaveInstall.installState,
                                              panelIndex);
                    break;

                case(WEBSPHERE_INSTALL_DIR_PANEL):
                    installPanels[panelIndex] =
                        new WebSphereInstallDirPanel(panelsCache,
                                                     EwaveInstall.installState,
                                                     panelIndex);
                    break;

                case(WEBSPHERE_CONFIG_PANEL):
                    installPanels[panelIndex] =
                        new WebSphereConfigPanel(panelsCache,
                                                 EwaveInstall.installState,
                                                 panelIndex);
                    break;

                case(ACTIVE_SOA_CONFIG_PANEL):
                    installPanels[panelIndex] =
                        new ActiveSoaConfigPanel(panelsCache,
                                                EwaveInstall.installState,
                                                panelIndex);
                    break;

                case(EMBED_DB_PANEL):
                    installPanels[panelIndex] =
                        new EmbedDBPanel(panelsCache,
                                         EwaveInstall.installState,
                                         panelIndex);
                    break;

                case(SUMMARY_INFO_PANEL):
                    installPanels[panelIndex] =
                        new SummaryInfoPanel(panelsCache,
                                             EwaveInstall.installState,
                                             panelIndex) ;
                    break;

                case(PRE_FINISH_PANEL):
                    installPanels[panelIndex] =
                        new PreFinishPanel(panelsCache,
                                           EwaveInstall.installState,
                                           panelIndex);
                    break;

                case(FINISH_PANEL):
                    installPanels[panelIndex] =
                        new FinishPanel (panelsCache,
                                         EwaveInstall.installState,
                                         panelIndex);
                    break;

                case(REBOOT_PANEL):
                installPanels[panelIndex] = new RebootPanel(panelsCache,
                                        EwaveInstall.installState,
                                        panelIndex);
                break;

                case(SQLBASE_CONFIG_PANEL):
                    installPanels[panelIndex] = new SQLBasePanel(panelsCache,
                                                                EwaveInstall.installState,
                                                                panelIndex);
                    break;

                // Every index from 0 to 28 has a case above, so this branch only runs for in-range
                // values that have no constant.
                default:
                    break;
            }

            // add to UnifyWizard only if currentWizard exists
            // for TEXT or SILENT it does not exist
            if (autoAdd && !EwaveInstall.textMode && !EwaveInstall.silentMode)
            {
                // Adding happens only on first construction, so the wizard never receives a panel
                // twice from this method.
                currentWizard.addPanel(installPanels[panelIndex]);
            }
        }
        // The same instance is returned on every later call until a new cache is constructed.
        return installPanels[panelIndex];
    }

    /**
     * GUI setup: panels built later are added to this wizard.
     */
    public static void initPanelsCache(UnifyWizard wizard)
    {
        panelsCache = new PanelsCache(wizard);
    }

    /**
     * Sets up the cache with no wizard. getPanel only calls addPanel outside text and silent
     * modes, so this fits those modes.
     */
    public static void initPanelsCache()
    {
        panelsCache = new PanelsCache(null);
    }

    /**
     * Saves the current stream first; restoreSystemErr depends on that saved value, so calls must
     * come in block and restore pairs.
     */
    private static void blockSystemErr()
    {
        systemErr = System.err;
        // If the null device cannot be opened, the exception is swallowed and stderr is left
        // unchanged.
        try {
            System.setErr(new PrintStream(new FileOutputStream("/dev/null")));
        } catch (FileNotFoundException fnfE) {}
    }

    private static void restoreSystemErr()
    {
        // Closes only the substitute stream. When redirection failed, err is still the saved
        // stream, so the real stderr is not closed.
        if (System.err != systemErr)
            System.err.close();
        System.setErr(systemErr);
    }
}
