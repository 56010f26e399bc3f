/*
 * A wizard step that asks for the installation directory, shows the required disk space and
 * decides whether the wizard may move on to the work-location panel. In graphical mode the
 * constructor places labels, a text field and a browse button at fixed pixel positions; in text
 * mode nothing is built, and runText drives the same validatePanel through a command buffer.
 * getNextPanel copies the field into installState.installDirectory before validatePanel runs, so
 * validation reads shared state, not the widget. Directories already accepted are kept in
 * cacheDirSet, and revisiting one skips the location check, the confirmation prompt and the
 * disk-space check.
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
   /**
    * Raw set of directory strings that passed validation; this class only ever adds to it, so a
    * directory stays accepted for the rest of the session.
    */
   protected HashSet cacheDirSet = new HashSet();

   /**
    * Always throws, so the panel can only be built with a cache, an install state and its own
    * panel index.
    */
   public InstallLocationPanel() {
      throw new IllegalStateException();
   }

   public InstallLocationPanel(PanelsCache panelsCache, EwaveInstallState installState, int panelIndex) {
      this(panelsCache, installState, panelIndex, InstallMsg.getMessage("INSTALL_LOCATION_BROWSER_TITLE"));
   }

   /**
    * In text mode the whole block is skipped and spaceLabel and diskLabel stay null;
    * updateWizardState dereferences them, so it belongs to graphical mode only.
    */
   public InstallLocationPanel(PanelsCache panelsCache, EwaveInstallState installState, int panelIndex, String dialogTitle) {
      super(panelsCache, installState, panelIndex);
      if (!EwaveInstall.textMode) {
         this.setLayout(null);
         this.setVisible(false);
         this.add(this.imageLabel);
         this.titleText = InstallMsg.getMessage("INSTALL_LOCATION_TITLE_LABEL");
         this.askText = InstallMsg.getMessage("INSTALL_LOCATION_ASK_LABEL2");
         this.askText1 = InstallMsg.getMessage("INSTALL_LOCATION_ASK_LABEL3");
         this.titleLabel.setText(this.titleText);
         this.add(this.titleLabel);
         this.titleLabel.setForeground(Color.black);
         this.titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
         Dimension dim = this.titleLabel.getPreferredSize();
         // Right-aligns the title 14 px from the wizard's right edge; a title 200 px wide lands at
         // WIZARD_WIDTH - 214.
         int titleX = UnifyWizard.WIZARD_WIDTH - dim.width - 14;
         this.titleLabel.setBounds(titleX, 7, dim.width, dim.height);
         // Every control shares this left column; the vertical start comes from the superclass.
         int xPos = 169;
         int yPos = this.startLoc;
         this.askLabel.setText(this.askText);
         this.add(this.askLabel);
         this.askLabel.setForeground(Color.black);
         this.askLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
         dim = this.askLabel.getPreferredSize();
         this.askLabel.setBounds(xPos, yPos, dim.width, dim.height);
         // The second prompt sits 20 px below the first, and the field 40 px below that.
         yPos += 20;
         this.askLabel1.setText(this.askText1);
         this.add(this.askLabel1);
         this.askLabel1.setForeground(Color.black);
         this.askLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
         dim = this.askLabel1.getPreferredSize();
         this.askLabel1.setBounds(xPos, yPos, dim.width, dim.height);
         yPos += 40;
         this.locationField.setText(installState.defaultUnifyHome);
         this.add(this.locationField);
         this.locationField.setBounds(xPos, yPos, 250, 22);
         // The browse button starts 270 px right of the field's left edge, which leaves a 20 px
         // gap after the 250 px field.
         this.createBrowseButton(xPos + 270, yPos, this.locationField, true, dialogTitle);
         this.diskLabel = new JLabel(InstallMsg.getMessage("INSTALL_LOCATION_DISK_LABEL"));
         this.diskLabel.setForeground(Color.black);
         this.diskLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
         dim = this.diskLabel.getPreferredSize();
         // The disk-space row uses a fixed y of 200, so it does not move with startLoc.
         this.diskLabel.setBounds(xPos, 200, dim.width, dim.height);
         this.add(this.diskLabel);
         String spaceString = String.valueOf(this.installState.installDiskSpace);
         // keep at most two digits after the decimal point
         int dotIndex = spaceString.indexOf(".");
         // The value is truncated, not rounded: "123.456" has its dot at 3 and length 7 ≥ 6, so it
         // becomes "123.45"; "12.5" has length 4 < 5 and is kept.
         if (dotIndex >= 0 && spaceString.length() >= dotIndex + 3) {
            spaceString = spaceString.substring(0, dotIndex + 3);
         }

         this.spaceLabel = new JLabel(spaceString);
         this.spaceLabel.setForeground(Color.black);
         this.spaceLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
         dim = this.spaceLabel.getPreferredSize();
         // getBounds already returns the width here because diskLabel was given explicit bounds
         // above, so its value is known before any layout pass.
         this.spaceLabel.setBounds(xPos + this.diskLabel.getBounds().width + 20, 200, dim.width, dim.height);
         this.add(this.spaceLabel);
         this.showInStandard = true;
      }
   }

   /**
    * Recomputes positions from the current preferred sizes, using the same formulas as the
    * constructor, so the labels fit after their text changes.
    */
   protected void setLabels() {
      Dimension dim = this.titleLabel.getPreferredSize();
      int titleX = UnifyWizard.WIZARD_WIDTH - (dim.width + 14);
      this.titleLabel.setBounds(titleX, 7, dim.width, dim.height);
      int xPos = 169;
      int yPos = this.startLoc;
      dim = this.askLabel.getPreferredSize();
      this.askLabel.setBounds(xPos, yPos, dim.width, dim.height);
      yPos += 20;
      dim = this.askLabel1.getPreferredSize();
      this.askLabel1.setBounds(xPos, yPos, dim.width, dim.height);
   }

   /**
    * The field's text is normalised and stored before validation; if validation fails, the index
    * returned is this panel's own, so the wizard stays here.
    */
   public UnifyWizardPanel getNextPanel() {
      this.installState.installDirectory = InstallUtil.fixSlashes(this.locationField.getText());
      return PanelsCache.getPanel(this.validatePanel());
   }

   /**
    * Returns either this panel's index (stay) or UNIFY_WORK_LOCATION_PANEL (advance). checkRelease
    * runs on every call, cached or not.
    */
   protected int validatePanel() {
      int returnPanel = this.panelIndex;
      String releasePath = this.installState.installDirectory;
      String msg = InstallUtil.checkRelease(releasePath, this.installState);
      // The property is set before any outcome is known, so it holds the last entered directory
      // even when that directory is rejected.
      System.setProperty("unify.home", this.installState.installDirectory);
      if (msg == null) {
         // With no release message, an uncached directory must pass both the location check and
         // the disk-space check before it is accepted and cached.
         if (!this.cacheDirSet.contains(this.installState.installDirectory)) {
            if (LocationFileChooser.isValidLocation(this.installState.installDirectory, this.installState.defaultUnifyHome, InstallMsg.getMessage("NXJ_INSTALL_LOCATION_ERROR_1"), true)) {
               if (LocationFileChooser.checkDiskSpace(this.installState.installDiskSpace, this.installState.installDirectory)) {
                  returnPanel = PanelsCache.UNIFY_WORK_LOCATION_PANEL;
                  this.cacheDirSet.add(this.installState.installDirectory);
               }
            }
         } else {
            returnPanel = PanelsCache.UNIFY_WORK_LOCATION_PANEL;
         }
      } else {
         // A release message becomes a yes/no question; the directory is accepted and cached only
         // on Yes with enough disk space.
         if (!this.cacheDirSet.contains(this.installState.installDirectory)) {
            int ok = NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_WARNING_TITLE"), msg, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, null, null);
            if (ok == JOptionPane.YES_OPTION && LocationFileChooser.checkDiskSpace(this.installState.installDiskSpace, this.installState.installDirectory)) {
               returnPanel = PanelsCache.UNIFY_WORK_LOCATION_PANEL;
               this.cacheDirSet.add(this.installState.installDirectory);
            }
         } else {
            returnPanel = PanelsCache.UNIFY_WORK_LOCATION_PANEL;
         }

         // On Windows this can force the wizard to stay even for a cached directory. It applies
         // only when checkRelease returned a message.
         if (this.installState.isWindows && !InstallUtil.checkReleaseFilesInUse(this.installState.installDirectory)) {
            returnPanel = this.panelIndex;
         }
      }

      // Both JBoss flags are recomputed on every call from whether installDirectory/jboss exists,
      // whatever index is returned.
      String jbossExistsPath = this.installState.installDirectory + File.separator + "jboss";
      if ((new File(jbossExistsPath)).exists()) {
         this.installState.configureJBoss = true;
         this.installState.jbossExists = true;
      } else {
         this.installState.configureJBoss = false;
         this.installState.jbossExists = false;
      }

      return returnPanel;
   }

   /**
    * Loops until validatePanel returns another panel's index, then hands off to that panel's
    * runText, so text mode runs as a chain of nested calls. validatePanel reads this.installState,
    * so the loop relies on it being the same object as EwaveInstall.installState.
    */
   protected boolean runText() throws IOException {
      MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering runText");
      int returnPanel = this.panelIndex;
      CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;

      while(returnPanel == this.panelIndex) {
         // Each pass offers the default home again as the suggested answer, not the entry that was
         // just rejected.
         EwaveInstall.installState.installDirectory = InstallUtil.fixSlashes(EwaveInstall.installState.defaultUnifyHome);
         EwaveInstall.installState.installDirectory = cmdBuffer.readMsg("TEXT_INSTALL_LOCATION_ASK_LABEL2", EwaveInstall.installState.installDirectory);
         returnPanel = this.validatePanel();
      }

      return PanelsCache.getPanel(returnPanel).runText();
   }

   /**
    * Runs when the panel is shown: it enables Cancel, Back and Next, then refreshes the disk-space
    * figure, which may have changed since construction.
    */
   public void updateWizardState(UnifyWizard wizard) {
      this.currentWizard = wizard;
      this.currentWizard.enableCancelButton(true);
      this.currentWizard.enableBackButton(true);
      this.currentWizard.setNextButtonTitle(UnifyWizard.NextMM);
      this.currentWizard.enableNextButton(true);
      String spaceString = String.valueOf(this.installState.installDiskSpace);
      int dotIndex = spaceString.indexOf(".");
      if (dotIndex >= 0 && spaceString.length() >= dotIndex + 3) {
         spaceString = spaceString.substring(0, dotIndex + 3);
      }

      this.spaceLabel.setText(spaceString);
      Dimension dim = this.spaceLabel.getPreferredSize();
      // Uses the same x formula as the constructor: the fixed 169 column plus the disk label's
      // width plus a 20 px gap.
      this.spaceLabel.setBounds(169 + this.diskLabel.getBounds().width + 20, 200, dim.width, dim.height);
      this.titleText = InstallMsg.getMessage("INSTALL_LOCATION_TITLE_LABEL");
      this.askText = InstallMsg.getMessage("INSTALL_LOCATION_ASK_LABEL2");
      this.spaceLabel.setVisible(true);
      this.diskLabel.setVisible(true);
      this.titleLabel.setText(this.titleText);
      this.askLabel.setText(this.askText);
      this.askLabel1.setText(this.askText1);
      // The label texts have just been reset, so their preferred widths may differ and the
      // positions are recomputed.
      this.setLabels();
   }

   protected String getDefaultName() {
      return this.installState.defaultUnifyHome;
   }
}
