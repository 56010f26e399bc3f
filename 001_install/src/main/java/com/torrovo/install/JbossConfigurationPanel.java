/*
 * Collects the port numbers for the "default" JBoss server and, on Windows, whether to install
 * JBoss as a service. In GUI mode the constructor fetches the server's current properties, records
 * the HTTP port and hands them to a JBossPortPanel. getNextPanel then checks three things in
 * order: duplicate ports, ports in use, and service settings. On any failure it shows an error,
 * flags the offending field through setErrorTag and returns this same panel; updateVisible then
 * moves focus to that field. Text mode asks whether to keep the defaults, and otherwise prompts
 * for each port with q/r/b commands. Both modes store the result in jbossDefaultServerProperties
 * and move on to the components panel.
 */
package com.torrovo.install;

import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.util.PropertyHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class JbossConfigurationPanel extends EwaveInstallGenericPanel {
    protected JLabel titleLabel = new JLabel();
    JBossPortPanel defaultServerPanel;

	/**
	 * Static, so a value fetched by one instance stays visible to later ones; it remains an empty
	 * Properties object until a fetch succeeds.
	 */
	private static Properties defaultProperties = new Properties();

    /**
     * YES, NO and INVALID are the results of isYes; START only seeds the text-mode prompt loop.
     */
    private static int YES = 0;
    private static int NO = 1;
    private static int INVALID = 2;
    private static int START = 3;
 
	public JbossConfigurationPanel() {
	    // Always throws, so the panel can only be built through the three-argument constructor.
	    if (true) throw new IllegalStateException();
	}

	/** Constructor for panel.
		^param panelsCache - a cache of panels
		^param installState - state of install
		^param panelIndex - index of panel
	 */
	public JbossConfigurationPanel(PanelsCache panelsCache, EwaveInstallState installState, int panelIndex) {
		super(panelsCache, installState, panelIndex);
		// In text mode defaultServerPanel stays null, so getNextPanel and updateVisible are usable
		// only in GUI mode.
		if (EwaveInstall.textMode) { return; }
		setLayout(null);
		setVisible(false);
		add(imageLabel);

        InstallUtil.initializeJBossServices();

        titleLabel.setText(InstallMsg.getMessage("JBOSS_CONFIGPANEL_TITLE"));
        titleLabel.setForeground(Color.black);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));        
        Dimension szDim = titleLabel.getPreferredSize();
 		// startLeft right-aligns the title 14 pixels from the wizard's right edge.
 		int startLeft = UnifyWizard.WIZARD_WIDTH - szDim.width - 14;
        titleLabel.setBounds(startLeft, 7, szDim.width, szDim.height);
        add(titleLabel);

        // Find default port values
        if (!installState.initMode) {
            // Skipped in initMode, in which case the port panel receives whatever
            // defaultProperties already holds.
            try {
                //get the properties 
				defaultProperties   = ControlCenterUtil.getSansJASLayerInstance().getServerProperties("default");
				installState.httpPort = defaultProperties.getProperty("jboss.service.webserver.http.port");
                
    		} catch (JASLayerException jle) {
                // On failure the error is shown and construction continues with the previous
                // defaultProperties.
                NoticeBox.displayException(jle);
            }            
        }

        defaultServerPanel = new JBossPortPanel(installState.jbossService, defaultProperties);
        add(defaultServerPanel);

        int panelLeft = 169;
        // Fills the area from x=169 to 14 pixels before the right edge, and from startLoc down to
        // the top of the button panel.
        defaultServerPanel.setBounds(panelLeft, startLoc, UnifyWizard.WIZARD_WIDTH - panelLeft - 14, UnifyWizard.WIZARD_HEIGHT - startLoc - UnifyWizard.buttonPanelHeight);
	}

    /**
        Get the next panel.
    	^returns next panel in the sequence
     */
	public UnifyWizardPanel getNextPanel() {
          
        // Reads the values currently typed into the port fields; nothing is saved to installState
        // until every check below passes.
        Properties newProperties = defaultServerPanel.getCurrentValues();
        HashMap errorMap = InstallUtil.findDuplicates(newProperties);
        String errorMsg = "";
        String errorPanelTag = null;
        if (!errorMap.isEmpty()) {
            errorMsg = "default:\n" + InstallUtil.createMessageFromMap(errorMap) + "\n\n";
            // Only one key of the error map becomes the error tag, and HashMap order decides which
            // duplicate field receives focus.
            errorPanelTag = (String)errorMap.keySet().iterator().next();
        }
        
        if (errorMsg.length() > 0) {
            NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"), InstallMsg.getMessage("JBOSS_PORT_DUPLICATE_ERROR",new Object[] {errorMsg}), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
            defaultServerPanel.requestFocus();
            defaultServerPanel.setErrorTag(errorPanelTag);
            showInStandard = true;
            // Returning this panel's own index keeps the wizard on this page so the user can
            // correct the ports.
            return panelsCache.getPanel(panelIndex);
        } 
        
        // The port-in-use check runs only once the duplicate check has passed.
        errorMap = InstallUtil.validatePorts(newProperties);
        errorMsg = "";
        if (!errorMap.isEmpty()) {
            errorMsg = "default:\n" + InstallUtil.createMessageFromMap(errorMap) + "\n\n";
            if (errorPanelTag == null) {
                errorPanelTag = (String)errorMap.keySet().iterator().next();
            }
        }
        
        if (errorMsg.length() > 0) {
            NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"), InstallMsg.getMessage("JBOSS_PORT_IN_USE_ERROR",new Object[] {errorMsg}), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
            defaultServerPanel.requestFocus();
            defaultServerPanel.setErrorTag(errorPanelTag);
            showInStandard = true;
            return panelsCache.getPanel(panelIndex);
        }
        
        //only on windows do we worry about service
        if (installState.isWindows) {
            MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, "starting to do the jboss service stuff");
            boolean validationResult = true;
            boolean newVal = this.defaultServerPanel.installAsService.isSelected();
            String errorMessage;
            JBossService service = installState.jbossService;
            // The checkbox value is validated before installIt is assigned, so a failed validation
            // leaves installIt unchanged.
            validationResult = service.validate(newVal);
            if (validationResult == false) {
                defaultServerPanel.requestFocus();
                errorMessage = service.getErrorMessage();
                NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"), InstallMsg.getMessage("SERVICE_MANAGER_ERROR",new Object[]{errorMessage}), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
                showInStandard = true;
                return panelsCache.getPanel(panelIndex);
            }
    
            service.installIt = newVal;
        }
        
        // Reached only after all checks have passed.
        installState.jbossDefaultServerProperties               = newProperties;
		return panelsCache.getPanel(PanelsCache.COMPONENTS_PANEL);
    }
        

    /***************** TEXT MODE code **************************/
            
    /**  Run the panel in text mode, when the "text" command line argument is given.
    */
    protected boolean runText() throws IOException {
        String VALID_PORT_RANGE_MESSAGE = InstallMsg.getMessage("JBOSS_PORT_ENTER_TEXT");
        String OUT_OF_RANGE_ERROR = InstallMsg.getMessage("JBOSS_PORT_OUT_OF_RANGE_ERROR");
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "JBossConfigurationPanel:runText");
        CommandBuffer cmdBuff = EwaveInstall.installState.cmdBuffer;
        String input;
        String msg = InstallMsg.getMessage("JBOSS_INFO_TEXT_LABEL");
        Properties defaultProps;
        // Any failure to read the properties is logged and makes runText return false without
        // moving to another panel.
        try {
            //get the properties 
			defaultProps   = ControlCenterUtil.getSansJASLayerInstance().getServerProperties("default");
			EwaveInstall.installState.httpPort = defaultProps.getProperty("jboss.service.webserver.http.port");
        
        } catch (Exception e) {

            EwaveInstall.logit("",e);           
            return false;
        }                    

        String serverName = "default";
        // START forces at least one prompt and makes the first prompt include the info text.
        int answer = START; 
        String prompt = InstallMsg.getMessage("JBOSS_PORT_PROMPT_TEXT", new Object[]{serverName});
        Properties newProps = null;
        String errorMessage = null;
        boolean setToDefaults = true;
        // prompt user if he wants to modify defaults
        while (answer == INVALID || answer == START) {
            if (answer == START) { 
                msg += "\n\n" + prompt;
            } else {
                // After an invalid answer only the question is repeated, not the info text.
                msg = prompt;
            } 
            input = cmdBuff.read(msg, "y", "n");
            // An empty answer counts as yes; for example "maybe" gives INVALID and loops, while
            // "No" gives NO and ends the loop.
            answer = isYes(input, 'y'); // default is yes
            if (answer == YES) {
                setToDefaults = true;
            } else if (answer == NO) {
                setToDefaults = false;
            } // otherwise, keep looping to get a valid answer
        }
        
        
        
        if (!setToDefaults) {
            // Keys are asked in the Properties key-set order, which a Hashtable does not fix.
            Object[] keys = defaultProps.keySet().toArray();
            newProps = new Properties();
            // the index only advances once the entered port is accepted
            for (int i=0 ;i<keys.length;) {
                // A pending error from the previous attempt is printed once before the same key is
                // asked again.
                if (errorMessage != null) {
                    cmdBuff.write(errorMessage);
                    errorMessage = null;
                }
                String key = (String)keys[i];
                String value = (String)defaultProps.get(key);
                String label = (String)InstallUtil.keyToPortLabelMsgMap.get(key);
                prompt = VALID_PORT_RANGE_MESSAGE+label;
                if (i == 0) {
                    cmdBuff.write(InstallMsg.getMessage("JBOSS_PORT_HELP_TEXT"));
                }
                // The current default for this key is offered as the default answer.
                input = cmdBuff.read(prompt,value);
                if (input.equals("q") || input.equals("Q")) {
                    // q abandons per-port entry, and all default properties are used, including
                    // for ports already entered.
                    setToDefaults = true;
                    break;
                } else if (input.equals("r") || input.equals("R")) {
                    // r restarts at the first key and discards every value accepted so far.
                    i = 0;
                    newProps.clear();
                    continue;
                } else if (input.equals("b") || input.equals("B")) {
                    // b steps back one key; values already accepted stay in newProps until they
                    // are overwritten when re-entered.
                    if (i > 0) {
                        i--;
                    }
                    continue;
                }
                try {
                    PropertyHelper.parsePort(input);
                    // The candidate is put in before checking, so findDuplicates compares it with
                    // the ports already accepted; on any failure it is removed again.
                    newProps.put(key, input);
                    
                    // Example: if the first key was accepted as 8080 and 8080 is entered for the
                    // second, the second is removed, the duplicate message is queued and i stays
                    // at 1.
                    HashMap errorMap = InstallUtil.findDuplicates(newProps);
                    if (!errorMap.isEmpty()) {
                        newProps.remove(key);
                        String errorMsg = serverName+":\n" + InstallUtil.createMessageFromMap(errorMap) + "\n\n";
                        errorMessage =InstallMsg.getMessage("JBOSS_PORT_DUPLICATE_ERROR",new Object[] {errorMsg});
                    }
                    if (errorMessage ==null || errorMessage.length() == 0) {
                        // validatePorts runs only when no duplicate was found, and it re-checks
                        // every accepted port, not just the new one.
                        errorMap = InstallUtil.validatePorts(newProps);
                        if (!errorMap.isEmpty()) {
                            newProps.remove(key);
                            String errorMsg = serverName+":\n" + InstallUtil.createMessageFromMap(errorMap) + "\n\n";
                            errorMessage =InstallMsg.getMessage("JBOSS_PORT_IN_USE_ERROR",new Object[] {errorMsg});
                        } else {
                            // Advancing only here means a key is left only after its value passes
                            // both checks.
                            i++;
                        }
                    }
                    
                } catch (NumberFormatException nfe) {
                    EwaveInstall.logit("",nfe);     
                    newProps.remove(key);
                    // A number that parsePort rejects is reported with the out-of-range message.
                    errorMessage = OUT_OF_RANGE_ERROR;
                } catch (Exception e) {
                    EwaveInstall.logit("",e);     
                    newProps.remove(key);
                    errorMessage = e.getMessage();
                    // Other exceptions show their own message, or the out-of-range message when
                    // that message is null or empty.
                    if (errorMessage == null || errorMessage.length() ==0) {
                        errorMessage = OUT_OF_RANGE_ERROR;
                    }                    
                }
            }
        }
        if (setToDefaults) {
            // A yes answer or q makes the stored properties the very object that was read from the
            // server.
            newProps = defaultProps;
        }
        
        EwaveInstall.installState.jbossDefaultServerProperties  = newProps;
                
        UnifyWizardPanel nextPanel = 
        panelsCache.getPanel(
            PanelsCache.COMPONENTS_PANEL
        );
        // Continues the text-mode chain through the components panel's runText.
        return nextPanel.runText();
    }
    
    public void updateWizardState(UnifyWizard wizard) {
        // Enable/disable buttons
        wizard.enableCancelButton(true);
        wizard.enableBackButton(true);
        wizard.setNextButtonTitle(UnifyWizard.NextMM);
        wizard.enableNextButton(true);
    }
    
    public void updateVisible(UnifyWizard currentWizard) {
        // errorTag, set by getNextPanel on a failed check, is a property key; its label's
        // getLabelFor gives the port field that should receive focus.
        if (defaultServerPanel.errorTag != null) {
            InstallPortField nextField = (InstallPortField)((JLabel)defaultServerPanel.keyToPortLabelMap.get(defaultServerPanel.errorTag)).getLabelFor();
            nextField.requestFocus();
        }
    }
        
    
    /** check if a given string is yes or no. defaultReturn is the default return
     *  if the string is empty. */
    static int isYes(String in, char defaultReturn) {
        char firstChar;
        // An answer that is null or only blanks gives the default, YES when defaultReturn is 'y'
        // and NO otherwise.
        if (in==null || in.trim().equals(""))  {
            if (defaultReturn == 'y') return JbossConfigurationPanel.YES;
            else return JbossConfigurationPanel.NO;
        }
        else firstChar = in.charAt(0);
        // Only the first character counts, without trimming: "Yup" gives YES, "nope" gives NO, and
        // " n" with a leading blank gives INVALID.
        if (firstChar == 'y' || firstChar == 'Y')  return JbossConfigurationPanel.YES;
        else if (firstChar == 'n' || firstChar == 'N') return JbossConfigurationPanel.NO;
        else return  JbossConfigurationPanel.INVALID;
    }

}
