/*
 * Asks for the installation directory, either on a GUI page with a text field, a browse button and
 * the required disk space, or through a text-mode prompt loop. Both paths store the entry in the
 * shared install state and call validatePanel. validatePanel runs InstallUtil.checkRelease plus
 * location, disk-space and files-in-use checks, then returns either the work-location panel index
 * or this panel's own index to keep the user here. Directories accepted once are kept in
 * cacheDirSet, so coming back to them skips the checks. validatePanel also sets the unify.home
 * system property and the JBoss flags, based on whether a jboss subdirectory exists.
 */
package com.torrovo.install;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Get the installation directory
 *
 */

public class InstallLocationPanel extends EwaveInstallBrowseGenericPanel {
	
	protected JLabel titleLabel = new JLabel();
	protected JLabel askLabel = new JLabel();
	protected JLabel askLabel1 = new JLabel();
	protected JTextField locationField = new JTextField();
	
	protected UnifyWizard currentWizard;
	
	protected JLabel spaceLabel;
	protected JLabel diskLabel;

	protected String askText;
	protected String askText1;
	
	protected String titleText;
	
    protected HashSet cacheDirSet = new HashSet();

    /**
     * shouldn't be referenced 
     */
    public InstallLocationPanel() {
        // Always throws; the panel is built only through the constructors that take a PanelsCache.
        super();
        
        throw new IllegalStateException();
    }
    
	
	/**
	 * Constructor
	 * @param pc     the PanelsCache instance to keep tractk of panels
	 * @param state  the EwaveInstallState instance to store the installation state
	 * @param index  the index of the panel
	 */
	public InstallLocationPanel(PanelsCache pc, EwaveInstallState state, int index) {
		// Passes the localized default title for the browse dialog.
		this(pc, state, index, InstallMsg.getMessage("INSTALL_LOCATION_BROWSER_TITLE"));
	}

	/**
	 * Constructor
	 * @param pc     the PanelsCache instance to keep tractk of panels
	 * @param state  the EwaveInstallState instance to store the installation state
	 * @param index  the index of the panel
	 * @param title  the title for the browser
	 */
	public InstallLocationPanel(PanelsCache pc, EwaveInstallState state, int index, String title) {
		super(pc, state, index);
	       // Text mode leaves spaceLabel and diskLabel null, so updateWizardState must not run in
	       // that mode.
	       if ( EwaveInstall.textMode) { return; }	        // Don't setup GUI stuff if in text mode

		// Start GUI stuff
		
		setLayout(null);
		// With the null layout set just before, every component is placed by its own setBounds
		// call.
		setVisible(false);
		add(imageLabel);

		titleText = InstallMsg.getMessage("INSTALL_LOCATION_TITLE_LABEL");
		askText   = InstallMsg.getMessage("INSTALL_LOCATION_ASK_LABEL2");
		askText1  = InstallMsg.getMessage("INSTALL_LOCATION_ASK_LABEL3");

		titleLabel.setText(titleText);
		add(titleLabel);
		titleLabel.setForeground(Color.black);
		titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		
		Dimension titleSize = titleLabel.getPreferredSize();
		// Right-aligns the title so its right edge sits 14 pixels inside the wizard width. For
		// example, a 200-pixel title in a 600-pixel wizard starts at x 386.
		int px = UnifyWizard.WIZARD_WIDTH - 14 - titleSize.width;
		titleLabel.setBounds(px, 7, titleSize.width, titleSize.height);

		// Column 169 is the left edge of the text column; setLabels and updateWizardState repeat
		// the same value, so change all three together.
		int x = 169;
		int y = startLoc;
		
		askLabel.setText(askText);
		add(askLabel);
		askLabel.setForeground(Color.black);
		askLabel.setFont(new Font("Dialog", Font.PLAIN, 12));

		Dimension labelSize = askLabel.getPreferredSize();
		askLabel.setBounds(x, y, labelSize.width, labelSize.height);

		// The second prompt line goes 20 pixels below the first, and the location field 40 pixels
		// below that.
		y = y + 20;
		
		askLabel1.setText(askText1);
		add(askLabel1);
		askLabel1.setForeground(Color.black);
		askLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));

		Dimension label1Size = askLabel1.getPreferredSize();
		askLabel1.setBounds(x, y, label1Size.width, label1Size.height);

		y = y + 40;

		locationField.setText(state.defaultUnifyHome);
		add(locationField);
		locationField.setBounds(x, y, 250, 22);
		// The browse button is placed 20 pixels to the right of the 250-pixel field.
		createBrowseButton(x+250+20, y, locationField, true, title);

		diskLabel = new JLabel(InstallMsg.getMessage("INSTALL_LOCATION_DISK_LABEL"));
		diskLabel.setForeground(Color.black);
		diskLabel.setFont(new Font("Dialog", Font.PLAIN, 12));

		Dimension diskSize = diskLabel.getPreferredSize();
		diskLabel.setBounds(x, 200, diskSize.width, diskSize.height);
		add(diskLabel);

		// The required space is cut, not rounded, to two decimals: "123.456" becomes "123.45".
		// "12.5", or a string with no dot, stays unchanged because it has fewer than two digits
		// after the point.
		String diskSpace = String.valueOf(installState.installDiskSpace);
		int dotIndex = diskSpace.indexOf(".");
		if (dotIndex >= 0 && diskSpace.length() >= dotIndex + 3) {
			diskSpace = diskSpace.substring(0,dotIndex + 3);
		}
		spaceLabel = new JLabel(diskSpace);
		spaceLabel.setForeground(Color.black);
		spaceLabel.setFont(new Font("Dialog", Font.PLAIN, 12));

		Dimension spaceSize = spaceLabel.getPreferredSize();
		// The size value starts 20 pixels past the disk label's width, on the same row at y 200.
		spaceLabel.setBounds(x + diskLabel.getBounds().width + 20, 200, spaceSize.width, spaceSize.height);
		add(spaceLabel);
		showInStandard = true;
	}

	protected void setLabels() {
		// Recomputes positions from the labels' current preferred sizes, since new text changes
		// their widths; it repeats the constructor's layout math.
		Dimension titleSize = titleLabel.getPreferredSize();
		int px = UnifyWizard.WIZARD_WIDTH - 14 - titleSize.width;
		titleLabel.setBounds(px, 7, titleSize.width, titleSize.height);

		int x = 169;
		int y = startLoc;
		
		Dimension labelSize = askLabel.getPreferredSize();
		askLabel.setBounds(x, y, labelSize.width, labelSize.height);

		y = y + 20;
		Dimension label1Size = askLabel1.getPreferredSize();
		askLabel1.setBounds(x, y, label1Size.width, label1Size.height);
	}
	
    // decide my next panel depends what user select
    public UnifyWizardPanel getNextPanel() {
        int nextPanelIndex;

        // The entry is normalized with fixSlashes first, so validatePanel and the stored state
        // both use the same form.
        installState.installDirectory 
            = InstallUtil.fixSlashes(locationField.getText());
       
       nextPanelIndex = validatePanel(); 
      
	// When validation rejects the entry, nextPanelIndex is this panel's own index, and that panel
	// is returned from the cache.
	return PanelsCache.getPanel(nextPanelIndex);
    }
    
    // validate the install directory; returns the next panel index,
    // or this panel's index if the wizard has to stay here
    protected int validatePanel () {
        String msg;
        // Starting from this panel's index means any failed check keeps the wizard here.
        int nextIndex = this.panelIndex;

        msg = InstallUtil.checkRelease(installState.installDirectory,installState);

        // The property is set before the outcome is known, so it holds the last entered directory
        // even when that directory is rejected.
        System.setProperty("unify.home",installState.installDirectory);
        if (msg == null) {
               // A directory already accepted once skips the location and disk-space checks; a new
               // one must pass both before it is remembered.
               if (!cacheDirSet.contains(installState.installDirectory))
               {
	          boolean ok = LocationFileChooser.isValidLocation(
                  installState.installDirectory, 
                  installState.defaultUnifyHome,
                  InstallMsg.getMessage ("NXJ_INSTALL_LOCATION_ERROR_1"),
                  true);

	         if (ok) {
                   if ( LocationFileChooser.checkDiskSpace(installState.installDiskSpace, installState.installDirectory)) {
                      nextIndex = PanelsCache.UNIFY_WORK_LOCATION_PANEL;
                      cacheDirSet.add(installState.installDirectory);
                   }
                 }
               } else {
                  nextIndex = PanelsCache.UNIFY_WORK_LOCATION_PANEL;
               }

        } else {
                // When checkRelease returns a message, the user sees it in a yes/no box. Yes plus
                // enough disk space accepts and remembers the directory, while No keeps the wizard
                // here.
                if (!cacheDirSet.contains(installState.installDirectory)) {
                   if ( NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_WARNING_TITLE"), msg, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, null, null) == JOptionPane.YES_OPTION)
                   { 
                     if ( LocationFileChooser.checkDiskSpace(installState.installDiskSpace, installState.installDirectory)) {
                        nextIndex = PanelsCache.UNIFY_WORK_LOCATION_PANEL;

                        cacheDirSet.add(installState.installDirectory);
                     }
                   } 
                } else {
                        nextIndex = PanelsCache.UNIFY_WORK_LOCATION_PANEL;
                }

                // On Windows, within this branch, a failed files-in-use check overrides any
                // acceptance above, even for a remembered directory.
                if ( (installState.isWindows) && 
                     (!InstallUtil.checkReleaseFilesInUse(installState.installDirectory)))
                      nextIndex = this.panelIndex;
              }

             File jbossDir =new File 
                (installState.installDirectory+ File.separator + "jboss");
             // The JBoss flags are set from the jboss subdirectory whatever the validation result,
             // so they follow the last entered directory.
             if ( jbossDir.exists()) {
                      installState.configureJBoss = true;
                      installState.jbossExists = true;
                } else {
                   installState.configureJBoss = false;
                   installState.jbossExists = false;
               }


        return nextIndex;
    }
    
    protected boolean runText() throws IOException {
	MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
	CommandBuffer cbuf = EwaveInstall.installState.cmdBuffer;
	int panelIndex  = this.panelIndex;
     
        // The local panelIndex shadows the field; the loop repeats until validatePanel returns
        // another index.
        while ( panelIndex == this.panelIndex) {

               // Each pass offers defaultUnifyHome as the default answer again, not the entry that
               // was just rejected.
               EwaveInstall.installState.installDirectory
                        = InstallUtil.fixSlashes(EwaveInstall.installState.defaultUnifyHome);

               EwaveInstall.installState.installDirectory =
                 cbuf.readMsg("TEXT_INSTALL_LOCATION_ASK_LABEL2",EwaveInstall.installState.installDirectory);

               panelIndex = validatePanel();
         }

	// Control passes straight into the next panel's runText, and its result becomes this call's
	// result.
	return PanelsCache.getPanel(panelIndex).runText();
	}


	// Set the button states - enable/disable
	public void updateWizardState(UnifyWizard currentWizard) {
		this.currentWizard = currentWizard;
		currentWizard.enableCancelButton(true);
		currentWizard.enableBackButton(true);
		currentWizard.setNextButtonTitle(UnifyWizard.NextMM);
		currentWizard.enableNextButton(true);

		// The space text is rebuilt on each visit from the current installDiskSpace, using the
		// same two-decimal cut as the constructor.
		String diskSpace = String.valueOf(installState.installDiskSpace);

		int dotIndex = diskSpace.indexOf(".");
		if (dotIndex >= 0 && diskSpace.length() >= dotIndex + 3) {
			diskSpace = diskSpace.substring(0,dotIndex + 3);
		}
			
		spaceLabel.setText(diskSpace);
		Dimension spaceSize = spaceLabel.getPreferredSize();
		spaceLabel.setBounds(169 + diskLabel.getBounds().width + 20, 200, spaceSize.width, spaceSize.height);

		// The title and the first prompt are reloaded from messages, while askText1 keeps the
		// value read in the constructor; setLabels then fits the bounds to the new texts.
		titleText	        = InstallMsg.getMessage("INSTALL_LOCATION_TITLE_LABEL");
		askText		        = InstallMsg.getMessage("INSTALL_LOCATION_ASK_LABEL2");

		spaceLabel.setVisible(true);
		diskLabel.setVisible(true);

		titleLabel.setText(titleText);
		askLabel.setText(askText);
		askLabel1.setText(askText1);

		setLabels();

		return;
	}


	// Get the default name for this dialog
	protected String getDefaultName() { return installState.defaultUnifyHome; }

}
