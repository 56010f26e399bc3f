/*
 * Lets the user pick which components from installState.defaultNXJComponents to install, then
 * decides which configuration panel follows. In GUI mode the constructor builds one checkbox per
 * component, and getNextPanel writes each checkbox's state back into the component at the same
 * array index before asking validatePanel for the next panel. In text mode the constructor stops
 * early, and runText instead lists the licensed components by number, reads a comma or space
 * separated answer, updates the isSelected flags and runs the next panel's text step. Both paths
 * write to the component array held in installState, so later panels see the choices through
 * isComponentSelected.
 */
package com.torrovo.install;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

final class NXJComponentsPanel extends EwaveInstallGenericPanel {
    protected JLabel titleLabel = new JLabel();
    protected JCheckBox[] componentChoices = null;
    protected JTextArea infoTextArea = new JTextArea();

    private NXJComponentsPanel() {
        throw new IllegalStateException();
    }

    NXJComponentsPanel(PanelsCache theCache, EwaveInstallState theState, int thePanelIndex) {
        super(theCache, theState, thePanelIndex);

        //-- no need to do anything if we are in textMode
        if (EwaveInstall.textMode) return;

        // Reached only in GUI mode; in text mode componentChoices stays null and none of the
        // layout below is built.
        setLayout(new GridBagLayout());
        setVisible(false);

        GridBagConstraints gbc = new GridBagConstraints();        
        gbc.insets = new Insets(5, 5, 5, 10);        

        gbc.gridx = 0;
        gbc.gridy = 0;
        // A gridheight of 0 is GridBagConstraints.REMAINDER, so the image label fills column 0
        // down through the last row.
        gbc.gridheight = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;        
        gbc.anchor = GridBagConstraints.WEST;
        add(imageLabel, gbc);

        gbc.insets = new Insets(5, 5, 5, 15);
        titleLabel.setText(InstallMsg.getMessage("COMPONENT_PANEL_TITLE"));
        titleLabel.setForeground(Color.black);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 16));
        gbc.anchor = GridBagConstraints.EAST;        
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        add(titleLabel, gbc);
        
        infoTextArea.setRequestFocusEnabled(false);
        infoTextArea.setLineWrap(true);
        infoTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
        infoTextArea.setEditable(false);
        infoTextArea.setFont(new Font("Dialog", Font.PLAIN, 12));        
        infoTextArea.setText(InstallMsg.getMessage("componentsPanelMsg"));
        infoTextArea.setBackground(this.getBackground());
        
        gbc.gridx = 1;
        // With gridx fixed at 1 and gridy RELATIVE, each following component goes below the one
        // added before it, so the text area and then the checkboxes stack under the title.
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;        
        gbc.anchor =  GridBagConstraints.EAST;
        add(infoTextArea, gbc);

        gbc.gridx = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;        
        gbc.anchor =  GridBagConstraints.NORTHWEST;

        NXJComponent[] components = theState.defaultNXJComponents;

        if (components != null) {
            componentChoices = new JCheckBox[components.length];

            for (int i = 0; i < componentChoices.length; i++) {
                // A box starts checked only when the component is both selected and licensed, and
                // unlicensed ones are disabled, so they can never be ticked in the GUI.
                componentChoices[i] =
                    new JCheckBox(components[i].componentName, (components[i].isSelected &&
                        components[i].isLicensed));
                componentChoices[i].setEnabled(components[i].isLicensed);
                add(componentChoices[i], gbc);
            }
        }
    }

    public UnifyWizardPanel getNextPanel() {
        // Copies states back by position, relying on componentChoices having been built from this
        // same array in the same order.
        for (int i = 0; i < componentChoices.length; i++) {
            installState.defaultNXJComponents[i].isSelected = componentChoices[i].isSelected();
        }

        return panelsCache.getPanel(validatePanel());
    }

    protected boolean runText()
        throws IOException {
        EwaveInstall.logit("NXJComponentsPanel:runText");

        CommandBuffer cmdBuffer = installState.cmdBuffer;
        NXJComponent[] components = installState.defaultNXJComponents;
        // Only licensed components are listed, each under its 1-based array position, so numbers
        // can skip; if only the first and third are licensed the list shows 1) and 3), and
        // selectString becomes 1,3, before its trailing comma is cut.
        String componentList = "\n";
        String selectString = "";

        for (int i = 0; i < components.length; i++) {
            if (components[i].isLicensed) {
                componentList += "\t" + (i+1) + ") " + components[i].componentName + "\n";
                selectString += (i+1) + ",";
            }
        }
        
        EwaveInstall.logit("select String = " + selectString);

        int index = selectString.lastIndexOf(",");
        if (index != -1) {  //don't display the last ","
            selectString = selectString.substring(0,index);
            EwaveInstall.logit("select String = " + selectString);
        }
        
        EwaveInstall.logit("NXJComponentsPanel:runText: componentList = " + componentList);

        int thePanelIndex = panelIndex;

        // Repeats the prompt until a valid answer lets validatePanel pick the next panel; empty or
        // invalid answers go back to the top through continue.
        while (thePanelIndex == panelIndex) {
            EwaveInstall.logit("NXJComponentsPanel:runText: iterating");
            cmdBuffer.write(InstallMsg.getMessage("componentsPanelTextMsg"));
            cmdBuffer.write(componentList);
            
            String answer = cmdBuffer.readMsg(InstallMsg.getMessage("SELECT"), selectString);

            if ((answer == null) || (answer.length() == 0)) continue;

            EwaveInstall.logit("answer:" + answer);
            
            //-- Tokenize answer
            answer = answer.replaceAll(",", " ");
            // With commas turned into spaces and runs of spaces collapsed, an answer such as 1, 3
            // becomes 1 3 and splits into the tokens 1 and 3.
            answer = answer.replaceAll(" {2,}", " ");
            String[] choices = answer.split(" ");

            if ((choices == null) || (choices.length == 0)) continue;

            boolean invalid = false;
            boolean allselected = false;
            for (int i = 0; i < choices.length; i++) {
                EwaveInstall.logit("choices[] = " + choices[i]);
                // A lone 0 is accepted and leaves every isSelected flag as it already is; together
                // with any other token it is rejected below.
                if (choices[i].equals("0")){
                    EwaveInstall.logit("0 found - enable all components");
                    allselected = true;
                }
                else if (!InstallUtil.isInteger(choices[i])) {
                    invalid = true;
                }
                else {
                    int index2 = Integer.parseInt(choices[i]);
                    
                    // A number is valid only as a 1-based position inside the array whose
                    // component is licensed, matching what the list offered.
                    if ((index2 < 1) || (index2 > components.length)) {
                        invalid = true;
                    }
                    else if (!components[index2-1].isLicensed) {
                        invalid = true;
                    }
                }
            }

            //-- check if "0" and other numbers are found
            if (!invalid && allselected && choices.length > 1){
            	invalid = true;
            }

            if (invalid) {
                cmdBuffer.writeMsg("TEXT_INVALID_OPTION");
                continue;
            }

            //-- Mark the chosen components as selected, unless "0" was given
            if (!allselected){
                // All flags are cleared first so only the listed components end up selected; a
                // repeated number just sets the same flag twice.
                for (int i = 0; i < components.length; i++)
                    components[i].isSelected = false;
                for (int i = 0; i < choices.length; i++) {
                    int index2 = Integer.parseInt(choices[i]);
                    components[index2-1].isSelected = true;
                }
            }
            
            thePanelIndex = validatePanel();
        }

        EwaveInstall.logit("NXJComponentsPanel:runText: returning thePanelIndex " + thePanelIndex);

        // -1 means no further panel and ends the text run with true; otherwise the chosen panel's
        // own text step runs and its result is returned.
        if (thePanelIndex == -1) {
            return true;
        }
        else return panelsCache.getPanel(thePanelIndex).runText();
    }
    
    protected int validatePanel() {
        // An ActiveSOA selection routes first, whatever the server; otherwise only a JBoss server
        // with the composer enabled goes to the embedded database panel, and every other case goes
        // to the SQLBase panel.
        if (installState.isComponentSelected("NXJ ActiveSOA")) {
            return PanelsCache.ACTIVE_SOA_CONFIG_PANEL;
        }
        
        if (installState.appServer == EwaveInstall.JBOSS_APPSERVER_CHOICE) {
            return installState.isComposerEnabled ? PanelsCache.EMBED_DB_PANEL : 
                PanelsCache.SQLBASE_CONFIG_PANEL;
        }
        else {
            return PanelsCache.SQLBASE_CONFIG_PANEL;
        }
    }

    public void updateWizardState(UnifyWizard theWizard) {
        theWizard.enableCancelButton(true);
        theWizard.enableBackButton(true);
        theWizard.setNextButtonTitle(UnifyWizard.NextMM);
        theWizard.enableNextButton(true);
    }
}
