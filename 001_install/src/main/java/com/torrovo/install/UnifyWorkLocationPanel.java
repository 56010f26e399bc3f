/*
 * Wizard panel that asks for the work directory, pre-fills a default and decides which panel
 * follows. In GUI mode getNextPanel copies the text field into installState.UnifyWorkDir and asks
 * validatePanel for the next index. In text mode runText prompts until validatePanel returns a
 * different index. validatePanel checks each distinct path once, then initializes JBoss services
 * and routes to the JBoss configuration panel. On any failure it returns this panel's own index,
 * so the user stays here.
 */
package com.torrovo.install;

import java.awt.Font;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashSet;

public class UnifyWorkLocationPanel extends InstallLocationPanel {
  /**
   * Paths that have already passed isValidLocation; a path found here skips that check when the
   * panel is validated again.
   */
  protected HashSet cacheDirSet = new HashSet();
  InfoTextArea infoTextArea;
    /**
     * Parameterless constructor to prevent use
     */
    public UnifyWorkLocationPanel() {
        // The panel can only be built with the cache, shared state and index, so the no-argument
        // form always throws.
        throw new IllegalStateException();
    }
            
             

    /**
     ** Normal Constructor
     **
     **@param panelsCache	    cashed panels collection
     **@param installState      object representing shared install state
     **@param panelIndex        index of this panel in panelsCache
     */
    public UnifyWorkLocationPanel(PanelsCache panelsCache, EwaveInstallState installState, int panelIndex) {

        super(panelsCache, installState, panelIndex, InstallMsg.getMessage("INSTALL_LOCATION_WORK_BROWSE_TITLE"));

        // In text or silent mode no widgets are built and UnifyWorkDir is not defaulted here;
        // runText computes its own default on each prompt.
        if (EwaveInstall.textMode || EwaveInstall.silentMode)
            return;

        final int    descTextX              = 169;
        final int    descTextY              = 170;

        setLayout(null);
        setVisible(false);

                                                          
        titleText = InstallMsg.getMessage("INSTALL_LOCATION_TITLE_LABEL3");
        askText = InstallMsg.getMessage("INSTALL_LOCATION_ASK_WORK_LABEL1");
        titleLabel.setText(titleText);
        askLabel.setText(askText);
        
        if(installState.defaultUnifyWork == null)
        {
          if(installState.isWindows) {
             // Windows default keeps only the part before the first separator, e.g.
             // "D:\Apps\Unify" gives index 2 and "D:\NXJWork"; an index of 0 or -1 falls back to
             // the fixed path.
             int index = installState.installDirectory.indexOf(File.separator);
             if(index > 0)
               installState.UnifyWorkDir = installState.installDirectory.substring(0, index)+File.separator+"NXJWork";
               else
               installState.UnifyWorkDir = "C:\\Unify\\NXJWork";
          }
          else
             installState.UnifyWorkDir = installState.installDirectory + File.separator+"work";
        } 
        else 
        installState.UnifyWorkDir = installState.defaultUnifyWork;
        
          
        diskLabel.setVisible(false );
        spaceLabel.setVisible(false );
      
		InfoTextArea text;
		text = new InfoTextArea();
		text.setRequestFocusEnabled(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(EwaveInstallState.wordWrap);
		text.setEditable(false);
		text.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
		text.setText(InstallMsg.getMessage("INSTALL_LOCATION_WORK_DESC"));
		text.setBackground( getBackground());
		text.setBounds( descTextX, descTextY,
			UnifyWizard.DISPLAY_WIDTH - 20 - 15 , 60);
		add(text);
		
        locationField.setText( installState.UnifyWorkDir );
        // validatePanel sets this back to true when the entered location is rejected.
        showInStandard = false;
    }


    /**
     ** Override UnifyWizardPanel method to provide proper "Next" panel. Moves the entered
     *  location into the installState container, validates this panel and looks up
     ** the panel whose index validatePanel() returns.
     *
     **@return Next forward UnifyWizardPanel.
     **/
    public UnifyWizardPanel getNextPanel() {
      InstallUtil.initialize();

      // The typed text is passed through fixSlashes before it is stored, so validatePanel sees the
      // processed path.
      installState.UnifyWorkDir = InstallUtil.fixSlashes( locationField.getText() );

      
      // validatePanel returns either panelIndex, which keeps this panel, or
      // JBOSS_CONFIGURATION_PANEL.
      return PanelsCache.getPanel( validatePanel() );
    }


    /**
     ** Validate this panel
     **
     **@return Index of the next forward UnifyWizardPanel.
     **/
    public int validatePanel() {
	
       // The property is set before any check, so it holds the entered path even when validation
       // then fails.
       System.setProperty("unify.work", installState.UnifyWorkDir);
      
        String defaultDir;
        // Default handed to isValidLocation: the preset value if there is one, otherwise
        // "<installDirectory>/work".
        if(installState.defaultUnifyWork == null)
           defaultDir= installState.installDirectory + File.separator+ "work";
        else
           defaultDir = installState.defaultUnifyWork;

        if( !cacheDirSet.contains(installState.UnifyWorkDir) ) {
	    if( ! LocationFileChooser.isValidLocation( installState.UnifyWorkDir,defaultDir,
	    	InstallMsg.getMessage("INSTALL_LOCATION_ERROR_4"), false ) ) {
		// Failure path: the panel is flagged and its own index returned, so the wizard stays on
		// this page.
		showInStandard = true;
	    	return panelIndex;
            }       
            cacheDirSet.add( installState.UnifyWorkDir );    

            }
           
	try {

	    // Any exception from the service setup is shown in a NoticeBox and keeps the user on this
	    // panel; appServer is set only on success.
	    InstallUtil.initializeJBossServices();
            installState.appServer = EwaveInstall.JBOSS_APPSERVER_CHOICE;
           }
        
	catch( Exception e ) {
            
	   NoticeBox.displayException( e );              
	   return panelIndex;
	}
                
        // Reached only after both the location check and JBoss initialization succeed.
        installState.configureJBoss = true;
        installState.upgradeCC = false;
        
        return PanelsCache.JBOSS_CONFIGURATION_PANEL;
              
    }

    protected boolean runText() throws IOException {
	MyTrace.trace( MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
    	CommandBuffer  cmdBuffer       = EwaveInstall.installState.cmdBuffer;

        int ret;
        // ret starts at panelIndex, so the prompt runs at least once; the loop ends when
        // validatePanel returns another index.
        for (ret = this.panelIndex; ret == panelIndex ; ret = validatePanel() ) {

	  // The computed default is rebuilt each pass, so a rejected answer is not offered again as
	  // the default.
	  installState.UnifyWorkDir = InstallUtil.fixSlashes( installState.defaultUnifyWork != null ? installState.defaultUnifyWork
	                                                      : installState.installDirectory + File.separator + "work" );

          installState.UnifyWorkDir =cmdBuffer.readMsg(
				"INSTALL_LOCATION_ASK_WORK_LABEL1",
					installState.UnifyWorkDir);
        }
    	// Control passes on to the chosen panel's own text-mode run.
    	return PanelsCache.getPanel( ret ).runText();
    }

    public void updateWizardState(UnifyWizard currentWizard) {
    	// After the superclass update, the space and disk labels are hidden again and this panel's
    	// title and prompt texts are re-applied before setLabels.
    	super.updateWizardState(currentWizard);
        spaceLabel.setVisible(false);
        diskLabel.setVisible(false );
        askLabel1.setVisible(false );
        
 
        titleText = InstallMsg.getMessage("INSTALL_LOCATION_TITLE_LABEL3");
        askText = InstallMsg.getMessage("INSTALL_LOCATION_ASK_WORK_LABEL1");
        titleLabel.setText(titleText);
        askLabel.setText(askText);
        setLabels();
    }

    class ProjectFileFilter
		implements FilenameFilter
    {
	public boolean accept(File dir, String name)
	{
		 // Matches any name ending in "prj", with or without a dot, e.g. both "a.prj" and "myprj".
		 if (name.endsWith("prj")) {
        	   return true;
	 	}
		return false;
	}
    }

    } // end class UnifyWorkLocationPanel.java
