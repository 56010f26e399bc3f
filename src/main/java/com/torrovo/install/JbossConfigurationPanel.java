/*
 * Collects the network ports for the server named "default" and stores them in
 * installState.jbossDefaultServerProperties. The starting values come from
 * getSansJASLayerInstance().getServerProperties("default"). In the GUI they fill a JBossPortPanel.
 * In text mode the user first answers yes or no to keep them, and otherwise is prompted key by
 * key. Both paths reject a set of values if InstallUtil.findDuplicates or
 * InstallUtil.validatePorts report a problem, and on Windows the GUI path also validates
 * installState.jbossService. The next panel is picked by isCCManage, then deployCCLater, then
 * upgradeCC, with each later test overriding the earlier ones. When the GUI rejects a value,
 * getNextPanel sets an errorTag that updateVisible uses to move focus to the field in question.
 */
package com.torrovo.install;

import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.util.PropertyHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class JbossConfigurationPanel extends EwaveInstallGenericPanel {

    // data members
    protected JLabel titleLabel = new JLabel();
    /**
     * Holds the port fields; getNextPanel sets its errorTag, and updateVisible reads that tag
     * together with keyToPortLabelMap.
     */
    JBossPortPanel defaultServerPanel;

    /**
     * Static, so it keeps the last loaded values across instances; if initMode is set or loading
     * fails, the port panel gets whatever it held before, which starts as an empty Properties.
     */
    private static Properties defaultProperties = new Properties();

    /**
     * Results of isYes; START is used only as the first state of the yes/no loop in runText.
     */
    private static int YES = 0, NO = 1, INVALID = 2, START = 3;


    public JbossConfigurationPanel() {
        // This constructor always throws, so instances can only be built with a cache, state and
        // index.
        throw new IllegalStateException();
    }


    public JbossConfigurationPanel(PanelsCache panelsCache, EwaveInstallState state, int panelIndex) {
        super(panelsCache, state, panelIndex);
        if (EwaveInstall.textMode == true)
            return;
        setLayout(null);
        setVisible(false);
        add(imageLabel);

        // Runs before the JBossPortPanel below is built from installState.jbossService.
        InstallUtil.initializeJBossServices();

        titleLabel.setText(InstallMsg.getMessage("JBOSS_CONFIGPANEL_TITLE"));
        titleLabel.setForeground(Color.black);
        titleLabel.setFont(new java.awt.Font("Dialog",java.awt.Font.BOLD, 14));
        Dimension size = titleLabel.getPreferredSize();

        titleLabel.setBounds(UnifyWizard.WIZARD_WIDTH-size.width-14, 7, size.width, size.height);
        add(titleLabel);

        // Load failures are shown to the user, but construction continues with the previous
        // defaultProperties.
        if (! installState.initMode) {
          try {
              defaultProperties = ControlCenterUtil.getSansJASLayerInstance().getServerProperties("default");
              // getProperty returns null if the key is absent, which leaves httpPort null.
              installState.httpPort = defaultProperties.getProperty("jboss.service.webserver.http.port");
          }
          catch (JASLayerException ex) {
              NoticeBox.displayException(ex);
          }
        }

        defaultServerPanel = new JBossPortPanel(installState.jbossService, defaultProperties);
        add(defaultServerPanel);

        // Sized to fill the vacant space below the title
        defaultServerPanel.setBounds(
                169,
                startLoc,
                UnifyWizard.WIZARD_WIDTH - 169 - 14,
                UnifyWizard.WIZARD_HEIGHT - startLoc - UnifyWizard.buttonPanelHeight
               );

    }

    public UnifyWizardPanel getNextPanel() {

      // Precedence: SUMMARY_INFO_PANEL or SQLBASE_CONFIG_PANEL by isCCManage, replaced by
      // CONTROL_CENTER_JBOSS_CONFIG_PANEL when deployCCLater is false, replaced by
      // CONTROL_CENTER_UPDATE_PANEL when upgradeCC is true; for example isCCManage true,
      // deployCCLater false and upgradeCC true yields the update panel.
      int nextPanel = ControlCenterUtil.isCCManage()? PanelsCache.SUMMARY_INFO_PANEL : PanelsCache.SQLBASE_CONFIG_PANEL;

      if (! installState.deployCCLater)
         nextPanel = PanelsCache.CONTROL_CENTER_JBOSS_CONFIG_PANEL;

      if (installState.upgradeCC)
         nextPanel = PanelsCache.CONTROL_CENTER_UPDATE_PANEL;


      Properties newProperties = defaultServerPanel.getCurrentValues();

      // First validate for duplicates (cheap)
      // If any found, tell user to correct
      String dupMsg = "";
      // Only the first key from the HashMap iterator becomes errorTag, and HashMap order is
      // unspecified, so with several duplicates the field that gets focus is not fixed.
      HashMap dupMap = InstallUtil.findDuplicates(newProperties);
      String errorTag = null;
      if (! dupMap.isEmpty()) {
         dupMsg = "default" + ":\n" + (InstallUtil.createMessageFromMap (dupMap)) + "\n\n";
         Iterator it = dupMap.keySet().iterator();
         errorTag = (String) it.next();
      }

      if (dupMsg.length() > 0)  {
         // Tell user and force error
         String msg = InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE");
         String errorMsg = InstallMsg.getMessage(
               "JBOSS_PORT_DUPLICATE_ERROR", new Object[] { dupMsg});
         NoticeBox.display(EwaveInstall.currentFrame, msg, errorMsg, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
         defaultServerPanel.requestFocus();
         defaultServerPanel.setErrorTag(errorTag);
         // Marks the error, then returns the panel at this panel's own index so the wizard stays
         // put and updateVisible can focus the bad field.
         showInStandard = true;  // force error
         return panelsCache.getPanel(panelIndex);
      }

      // Ok, no duplicates.  Now have port checker check them
      String portMsg = "";
      // Reached only when there are no duplicates, because the duplicate branch returns first.
      HashMap portMap = InstallUtil.validatePorts(newProperties);
      if (! portMap.isEmpty()) {
          portMsg = "default" + ":\n" + (InstallUtil.createMessageFromMap (portMap)) + "\n\n";
          if (errorTag == null) {
            Iterator it = portMap.keySet().iterator();
            errorTag = (String) it.next();
          }
      }

      if (portMsg.length() > 0)  {
         // Tell user and force error
         String msg = InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE");
         String errorMsg = InstallMsg.getMessage("JBOSS_PORT_IN_USE_ERROR", new Object[] { portMsg});
         NoticeBox.display(EwaveInstall.currentFrame, msg, errorMsg, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
         defaultServerPanel.requestFocus();
         defaultServerPanel.setErrorTag(errorTag);
         showInStandard = true;
         return panelsCache.getPanel(panelIndex);
      }

      // Service validation runs only on Windows; installIt takes the checkbox value only after
      // validate accepts it.
      if (installState.isWindows) {
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, "starting to do the jboss service stuff");

        boolean defaultServerFlag = defaultServerPanel.installAsService.isSelected();
        JBossService jbossService = installState.jbossService;

        boolean isNotValidService = !jbossService.validate(defaultServerFlag);
        if (isNotValidService) {
          defaultServerPanel.requestFocus();

          String errorMsg = jbossService.getErrorMessage();
          String errorTitle = InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE");
          String error = InstallMsg.getMessage("SERVICE_MANAGER_ERROR", new Object[] { errorMsg });
          NoticeBox.display(EwaveInstall.currentFrame, errorTitle, error, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
          showInStandard = true;
          return panelsCache.getPanel(panelIndex);
        }
        jbossService.installIt = defaultServerFlag;
      }

      // Stored only after every check has passed; each failure path above returns before this
      // line.
      installState.jbossDefaultServerProperties = newProperties;
      return panelsCache.getPanel(nextPanel);
    }


    /**
      * Run function - called when running in text mode
      * @return boolean - whether run was a success.
      * @exception IOException - thrown if any problem writing output.
      */
     protected boolean runText()
            throws IOException {
            String portPromptFormat = InstallMsg.getMessage("JBOSS_PORT_ENTER_TEXT");
            String portInvalidMsg =   InstallMsg.getMessage("JBOSS_PORT_OUT_OF_RANGE_ERROR");

            MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,"JBossConfigurationPanel:runText");
            CommandBuffer cb = EwaveInstall.installState.cmdBuffer;
            String infoMsg = InstallMsg.getMessage("JBOSS_INFO_TEXT_LABEL");


            // Get default server properties
            String defaultServerName = "default";
            Properties defProperties;
            try {
               // Text mode always reloads the defaults, even in initMode; any exception is logged
               // and false is returned, which ends the text-mode chain at this panel.
               defProperties = ControlCenterUtil.getSansJASLayerInstance().getServerProperties("default");
               EwaveInstall.installState.httpPort = defProperties.getProperty("jboss.service.webserver.http.port");
             }
            catch (Exception ex) {
               EwaveInstall.logit("", ex);
               return (false);
            }


            // Ask if the default ports should be used
            int whatToAsk = START;

            String defaultQ = InstallMsg.getMessage("JBOSS_PORT_PROMPT_TEXT", new Object[] {defaultServerName} );
            String q;

            Properties newProperties = null;

            boolean defaultUsed = true;

            // Loops until isYes returns YES or NO.
            while ((whatToAsk == INVALID) || (whatToAsk == START)) {

                if (whatToAsk == START) {
                    infoMsg = infoMsg + "\n\n" + defaultQ;
                } else {
                    infoMsg = defaultQ;
                }

                String ans = cb.read(infoMsg,"y", "n");
                // The default 'y' makes a blank answer mean keeping the default ports.
                whatToAsk = isYes(ans, 'y');
                if (whatToAsk == YES)
                    defaultUsed = true;
                else if (whatToAsk == NO)
                    defaultUsed = false;
                // and then fall thru to the while condition;
            }

            whatToAsk = INVALID; // reset for later


            // -------- read and validate port inputs -------

            String errorMessage = null;


             if (! defaultUsed) {

                // Properties is a Hashtable, so the order in which keys are prompted is not fixed.
                Object[] defaultKeys = defProperties.keySet().toArray();
                // namePtr cycles thru the keys of the default server properties
                int namePtr = 0;
                newProperties = new Properties();

                // namePtr advances only when a port passes every check; "b" steps back by one and
                // "r" returns to the first key.
                for (  ; namePtr < defaultKeys.length; ) {

                    if (errorMessage != null) {
                        cb.write(errorMessage);
                        errorMessage = null; // reset;
                    }
                    String key = (String) defaultKeys[namePtr];
                    String val = (String) defProperties.get(key);

                    String userPrompt = (String) InstallUtil.keyToPortLabelMsgMap.get(key);

                    // Get prompt for user.
                    q = portPromptFormat + userPrompt;

                    // If first time thru, give help msg.
                    if (namePtr == 0)
                        cb.write(InstallMsg.getMessage("JBOSS_PORT_HELP_TEXT"));

                    // The current default value is offered as the answer.
                    String ans = cb.read(q, val);


                    // Quitting discards any entries made so far, because defProperties replaces
                    // newProperties below.
                    if (ans.equals("q") || ans.equals("Q")) {
                        // Quitting falls back to the default ports
                        defaultUsed = true;
                        break;
                    }
                    else if (ans.equals("r") || ans.equals("R")) {
                        namePtr = 0;
                        newProperties.clear();
                        continue;
                    }
                    else if (ans.equals("b") || ans.equals("B")) {
                        // At the first port, "b" simply asks for the same port again.
                        if (namePtr >= 1)
                            namePtr--;
                        continue; // go back for that port
                    }

                    // valid command or port number, keep going.

                    try {
                      // Ensure in range
                      PropertyHelper.parsePort(ans);

                      // The value is added before the checks so that findDuplicates and
                      // validatePorts compare it with the ports already accepted, and it is
                      // removed if any check fails; if 8080 was accepted earlier and is entered
                      // again, the duplicate error is printed at the top of the loop and the same
                      // key is asked again.
                      newProperties.put(key, ans);
                      // Make sure no dups
                      HashMap dupMap = InstallUtil.findDuplicates(newProperties);
                      if (! dupMap.isEmpty()) {
                          // Remove the latest one
                          newProperties.remove(key);
                          // Push dups at next level
                          String dupMsg = defaultServerName + ":\n" + (InstallUtil.createMessageFromMap (dupMap)) + "\n\n";
                          errorMessage = InstallMsg.getMessage( "JBOSS_PORT_DUPLICATE_ERROR", new Object[] { dupMsg});

                          // And wait for user to try again at this point.
                          continue;
                      }

                      // Now make sure no port problems
                      HashMap portMap = InstallUtil.validatePorts(newProperties);
                      if (! portMap.isEmpty()) {
                          // Remove the latest one
                          newProperties.remove(key);
                          // Push port problems at next level
                          String portMsg = defaultServerName + ":\n" + (InstallUtil.createMessageFromMap (portMap)) + "\n\n";
                          errorMessage = InstallMsg.getMessage( "JBOSS_PORT_IN_USE_ERROR", new Object[] { portMsg});

                          // And wait for user to try again at this point.
                          continue;
                       }

                       // Got here?  Then port OK.
                      namePtr++;
                      // and the top of the loop takes care of next;
                     }
                    catch (NumberFormatException ex) {
                        // A NumberFormatException from parsePort is reported with the out-of-range
                        // message.
                        EwaveInstall.logit("", ex);
                        newProperties.remove(key);
                        errorMessage = portInvalidMsg;
                    }
                    catch (Exception ex) {
                        EwaveInstall.logit("", ex);
                        newProperties.remove(key);
                        // Other exceptions report their own message, falling back to the
                        // out-of-range message when that is empty.
                        errorMessage = ex.getMessage();
                        if (errorMessage == null || errorMessage.length() == 0)
                            errorMessage = portInvalidMsg;
                    }
            }  // We just finished collecting the range of properties;
           }

            // Applies both to a "y" answer and to quitting with "q".
            if (defaultUsed)
                newProperties = defProperties;
            // ---------------------------------------------------

            EwaveInstall.installState.jbossDefaultServerProperties = newProperties;

            // This local panelIndex hides the field; the precedence matches getNextPanel.
            int panelIndex = PanelsCache.SUMMARY_INFO_PANEL;

            if (! ControlCenterUtil.isCCManage())
              panelIndex =  PanelsCache.SQLBASE_CONFIG_PANEL;

            if (! EwaveInstall.installState.deployCCLater)
              panelIndex =  PanelsCache.CONTROL_CENTER_JBOSS_CONFIG_PANEL;

            if (EwaveInstall.installState.upgradeCC)
              panelIndex =  PanelsCache.CONTROL_CENTER_UPDATE_PANEL;

            return panelsCache.getPanel(panelIndex).runText();
     }

    public void updateWizardState(UnifyWizard wizard) {
     wizard.enableCancelButton(true);

      wizard.enableBackButton(true);

      wizard.setNextButtonTitle(UnifyWizard.NextMM);
      wizard.enableNextButton(true);
    }

    /**
     * Assumes the label stored for errorTag has an InstallPortField as its labelFor; this method
     * does not clear errorTag.
     */
    public void updateVisible(UnifyWizard wizard) {
        // Put focus back to field in question
        if( defaultServerPanel.errorTag != null) {

          JLabel label = (JLabel) defaultServerPanel.keyToPortLabelMap.get(defaultServerPanel.errorTag);

          InstallPortField tF = (InstallPortField) label.getLabelFor();
          tF.requestFocus();
        }
    }

    /**
     * A blank answer gives the default, otherwise the first character decides ignoring case: "Yes"
     * gives YES, "nope" gives NO, and " y" gives INVALID because only the blank test trims the
     * answer.
     */
    static int isYes(String answer, char defaultValue) {
        if (answer == null || answer.trim().equals("")) {
            return (defaultValue == 'y') ? YES : NO;
        }

        char val = answer.charAt(0);

        if (val  == 'y' || val == 'Y')
            return YES;
        else if (val  == 'n' || val == 'N')
            return NO;

        return INVALID;
    }

}
