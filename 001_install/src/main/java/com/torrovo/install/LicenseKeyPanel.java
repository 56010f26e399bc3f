/*
 * Builds the wizard page where the user enters a serial number and a license key, and decides
 * whether the wizard may move on. The constructor lays out every component by absolute bounds,
 * except in text mode, where it returns early and runText prompts on the command buffer instead.
 * Focus changes in either field, and key-document edits that reach or leave full length, call
 * checkForPaste, which runs validateInfo. That sends both values to
 * InstallUtil.validateInfoInternal, shows its message and sets validLicense and the Next button.
 * updateWizardState must run before any validation, because validateInfo uses the wizard it
 * stores. getNextPanel then routes to panel 3 when the license is valid and to panel 2 otherwise.
 */
package com.torrovo.install;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Panel for text entry of license key and serial number.
 * The license key and serial number are required information
 * for every installation.
 *
 **/
@SuppressWarnings("serial")
public class LicenseKeyPanel extends EwaveInstallGenericPanel {

   // UI Variables
   private JLabel          keyLabel         = new JLabel();
   private JLabel          serialLabel      = new JLabel();
   private JLabel          onlineLabel      = new JLabel();
   private HTMLLabel       onlineLink       = new HTMLLabel();
   private JLabel          supLabel         = new JLabel();
   private JTextField      keyText          = new JTextField();
   private JTextField      serialText       = new JTextField();
   /**
    * Scroll pane wrapping the message area; its bounds fill the space left below the two entry
    * fields.
    */
   private JScrollPane     JScrollPane1;
   /**
    * The instance created here is replaced in the constructor by the area placed inside the scroll
    * pane, so validation messages appear there.
    */
   private InfoTextArea    licenseInfoTextArea = new InfoTextArea ();
   /**
    * Installed as keyText's document; its insert and remove overrides call back into checkForPaste
    * when the key text reaches or drops below 34 characters.
    */
   private LicenseTextSubFieldDocument keyTextDoc;

   // Other variables
   private UnifyWizard      currentWizard;
   /**
    * Result of the most recent validation; it drives the Next button and the branch taken in
    * getNextPanel.
    */
   private boolean   validLicense     = false;
   private String    licenseText      = null;
   private String    serialNumber     = null;
   /**
    * True until the first updateWizardState call, which uses it to pre-fill the trial serial and
    * key only once.
    */
   private boolean   firstTime;

   /**
    * LicenseKeyPanel is not allowed to be instantiated without parameters
    */
   private LicenseKeyPanel(){
      // Every panel needs the cache, install state and index, so the no-argument path fails
      // immediately.
      throw new IllegalStateException(); // should never reach here
   } // -----------------------

// -------------------------------------------------------------------

   public LicenseKeyPanel(
         PanelsCache inPanelsCache,
         EwaveInstallState inInstallState,
         int inPanelIndex) {
      super(inPanelsCache, inInstallState, inPanelIndex);
      String messageStr;
      // In text mode no Swing components are configured or laid out; runText handles all input
      // instead.
      if (EwaveInstall.textMode) return;

      MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
         "Entering LicenseKeyPanel");

      // With no layout manager, every component below is placed with explicit setBounds values.
      setLayout(null);
      setVisible(false);
      JLabel   lblTitle          = new JLabel();
      InfoTextArea txtTitle        = new InfoTextArea();
      InfoTextArea masterInfoText  = new InfoTextArea();
      firstTime = true;
      Dimension size;

        //
        // The Title Label
        //
        lblTitle.setText(InstallMsg.getMessage("LICENSE_KEY_TITLE_LABEL"));
        add(lblTitle);
        lblTitle.setForeground(Color.black);
        lblTitle.setFont(new Font("Dialog", Font.BOLD, 14));
        size = lblTitle.getPreferredSize();
        // Right-aligns the title: x is the wizard width minus the label's preferred width minus
        // 14, so its right edge sits 14 pixels inside the wizard edge.
        lblTitle.setBounds(UnifyWizard.WIZARD_WIDTH - (size.width + 14), 7, size.width, size.height);

        // yLoc is the running vertical position, advanced after each row so later rows stack below
        // earlier ones.
        int yLoc = startLoc;

        //
        // The Info text
        //
        messageStr = InstallMsg.getMessage("LICENSE_KEY_INFO_TEXT");
        StringBuilder textStr = new StringBuilder();
        txtTitle.setRequestFocusEnabled(false);
        txtTitle.setLineWrap(true);
        txtTitle.setWrapStyleWord(installState.wordWrap);
        txtTitle.setEditable(false);
        txtTitle.setFont(new Font("Dialog", Font.PLAIN, 12));
        textStr.append(messageStr);
        txtTitle.setText(textStr.toString());
        txtTitle.setBackground(this.getBackground());
        // The text spans from x 10 to 7 pixels short of the wizard width and is 60 pixels tall,
        // matching the 60 added to yLoc below.
        txtTitle.setBounds(10, yLoc, UnifyWizard.WIZARD_WIDTH - 7 - 10, 60);
        add(txtTitle);


        yLoc += 60;

        //
        // The Online Url label
        //
        messageStr = InstallMsg.getMessage("LICENSE_KEY_INFO_URL1");
        onlineLabel.setText(messageStr);
        add(onlineLabel);
        onlineLabel.setForeground(Color.black);
        onlineLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        size = onlineLabel.getPreferredSize();
        onlineLabel.setBounds(10, yLoc, size.width, size.height);

        // The link starts 5 pixels right of the label, since the label starts at x 10: a 100-pixel
        // label puts the link at x 115.
        int urlXLoc = 15 + size.width;

        //
        // The online link
        //
        messageStr = InstallMsg.getMessage("LICENSE_KEY_INFO_URL2");
        onlineLink.setText(messageStr);
        add(onlineLink);
        onlineLink.setFont(new Font("Dialog", Font.PLAIN, 12));
        size = onlineLink.getPreferredSize();
        onlineLink.setBounds(urlXLoc, yLoc, size.width, size.height);

        yLoc += 30;

        //
        // The Serial Number label
        //
        serialLabel.setText(InstallMsg.getMessage("LICENSE_KEY_SERIAL_LABEL"));
        // This Enter keystroke is unbound from the keymaps of both entry fields below.
        KeyStroke key_enter = KeyStroke.getKeyStroke(
              KeyEvent.VK_ENTER, 0);
        add(serialLabel);
        serialLabel.setForeground(Color.black);
        serialLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        serialLabel.setLabelFor(serialText);
        serialLabel.setDisplayedMnemonic('S');
        size = serialLabel.getPreferredSize();
        serialLabel.setBounds(10, yLoc, size.width, size.height);

        add(serialText);
        // The serial field starts at x 140, in a column shared with the key field; the key field
        // is wider (280) to hold a key of up to 34 characters.
        serialText.setBounds(140, yLoc, 180, 24);

        serialText.getKeymap().removeKeyStrokeBinding(key_enter);

        yLoc += 30;

        //
        // The License Key label
        //
        keyLabel.setText(InstallMsg.getMessage("LICENSE_KEY_KEY_LABEL"));
        add(keyLabel);
        keyLabel.setForeground(Color.black);
        keyLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        size = keyLabel.getPreferredSize();
        keyLabel.setBounds(10, yLoc, size.width, size.height);
        keyLabel.setLabelFor(keyText);
        keyLabel.setDisplayedMnemonic('L');


        keyText.setText("");
        add(keyText);
        keyText.setBounds(140, yLoc, 280, 24);

        // A larger 40-pixel step leaves a gap before the message area.
        yLoc += 40;

        keyText.getKeymap().removeKeyStrokeBinding(key_enter);


        //
        // The info text area
        //
        masterInfoText.setRequestFocusEnabled(false);
        masterInfoText.setText("");
        masterInfoText.setLineWrap(true);
        masterInfoText.setWrapStyleWord(installState.wordWrap);
        masterInfoText.setEditable(false);
        masterInfoText.setFont(new Font("Dialog", Font.PLAIN, 12));


        JScrollPane1 = new JScrollPane(masterInfoText);
        JScrollPane1.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        JScrollPane1.setOpaque(true);
        // Height fills whatever remains between the current yLoc and the wizard's button panel,
        // minus a 5-pixel margin.
        int licenseInfoTextHeight = UnifyWizard.WIZARD_HEIGHT -
            UnifyWizard.buttonPanelHeight - yLoc - 5;
        JScrollPane1.setBounds(10, yLoc,
            UnifyWizard.WIZARD_WIDTH - 30, licenseInfoTextHeight);
        add(JScrollPane1);

        // From here on, every message written to licenseInfoTextArea lands in the scrolled area
        // that was just added.
        this.licenseInfoTextArea = masterInfoText;

        // checkForPaste dereferences keyTextDoc, so the document is installed before the focus
        // listeners that call it.
        installDocuments();
        installListeners();

        showInStandard = true;
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
           "Leaving LicenseKeyPanel.");

    } // -----------------------

    private void installListeners() {
        // Gaining or losing focus in either field revalidates, so an edit is checked as soon as
        // the user moves between fields or away from them.
        serialText.addFocusListener(new FocusAdapter() {
          @Override
            public void focusLost(FocusEvent event) {
                checkForPaste();
            }

          @Override
            public void focusGained(FocusEvent event) {
                checkForPaste();
            }
        });
        keyText.addFocusListener(new FocusAdapter() {
          @Override
            public void focusLost(FocusEvent event) {
                checkForPaste();
            }

          @Override
            public void focusGained(FocusEvent event) {
                checkForPaste();
            }
        });
    } // -------------------------------------------

   /**
    * Uses licenseText as stored by the last validation rather than rereading the key field, but
    * rereads the serial field because it may have changed since. A valid license with an empty
    * serial shows the error, clears validLicense and goes to panel 2; otherwise the key and serial
    * go into installState and panel 3 follows.
    */
   @Override
   public UnifyWizardPanel getNextPanel() {
      MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
            "Entering getNextPanel");
      int nextIndex;
      if (validLicense) {
         installState.licenseKey = licenseText;
         serialNumber = serialText.getText().trim();
         if (serialNumber == null || serialNumber.equals(""))  {
            // must have serial number
            licenseInfoTextArea.setText(
                  InstallMsg.getMessage("SERIAL_LICENSE_KEY_ERROR"));
            validLicense = false;
            return PanelsCache.getPanel(2);
         } else {
            installState.serialNumStr = serialNumber;
         }
         nextIndex = 3;
      } else {
         nextIndex = 2;
      }

      MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
         "Leaving getNextPanel.");
      return (PanelsCache.getPanel(nextIndex));
   } // --------------------------------------------

   /**
    * Loops until validateInfoInternal returns text starting with "Number of Users:", then stores
    * the serial and key in the shared install state and hands over to panel 3's runText, returning
    * its result. A non-empty serial is kept across rounds, so after a rejected key only the key is
    * asked for again. Each prompt passes the trial serial or key as its second argument.
    */
   @Override
   protected boolean runText() throws IOException {
      String licenseInfo;
      String serialNo = null;
      String displayWhat;
      // This local shadows the field, so the introduction is written once per runText call
      // regardless of any GUI state.
      boolean          firstTime = true;
      boolean          done = false;
      MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
         "LicenseKeyPanel.runText");
      displayWhat = InstallMsg.getMessage("LICENSE_KEY_INFO_TEXT");
      displayWhat = displayWhat + "\n" +
         InstallMsg.getMessage("LICENSE_KEY_INFO_TEXT2");
      displayWhat = displayWhat + "\n";
      CommandBuffer cb = EwaveInstall.installState.cmdBuffer;

      String licenseKey = null;
      String licenseStatus = EwaveInstall.installState.trialKey;

      while (!done) {
         if (firstTime) {
            firstTime = false;
            cb.write(displayWhat);
         } // if
         if (serialNo == null || serialNo.equals("")) {
            serialNo = cb.read(
                  "Enter Serial number", EwaveInstall.installState.trialSerial);
            // An empty serial writes an error and restarts the loop; since firstTime is already
            // false, the introduction is not repeated.
            if (serialNo == null || serialNo.equals("")) {
                  cb.writeMsg("SERIAL_NO_ERROR");
               continue;
            }
         }
         // The key is read again on every round, including after an invalid one, while the serial
         // carries over.
         licenseKey = cb.read("Enter License Key", EwaveInstall.installState.trialKey);
         if (licenseKey == null || licenseKey.equals("")) {
            cb.writeMsg("LICENSE_KEY_ERROR");
         } else {
            // validate license info
            licenseInfo = InstallUtil.validateInfoInternal( serialNo, licenseKey,
                                               true, EwaveInstall.installState);
            // if return message not status, it's invalid Key
            if (!licenseInfo.startsWith("Number of Users:")) {
               // invalid key
               cb.write(licenseInfo);
            } else {
               // valid key
               done = true;
               cb.write(licenseInfo);
               EwaveInstall.installState.serialNumStr = serialNo;
               EwaveInstall.installState.licenseKey = licenseKey;
            }
         } // else key and serial not empty
      } // while not done

      return PanelsCache.getPanel(3).runText();
   } // ---------------------------------------------------------------------

   /**
    * Controls the state of the wizard buttons
    */
   @Override
   public void updateWizardState(UnifyWizard inWizard) {
      MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
            "Entering updateWizardState");
      // Stored before validateInfo is called below, because validateInfo enables or disables Next
      // through this reference.
      currentWizard = inWizard;
      inWizard.enableCancelButton(true);

      // enable the Back button
      inWizard.enableBackButton(true);

      // Pre-fills only on the first display and only when a non-blank trial key exists, so
      // returning to this page keeps whatever the user typed.
      if (firstTime) {
         firstTime = false;
         if (installState.trialKey != null &&
             installState.trialKey.trim().equals("") == false) {
            serialText.setText(installState.trialSerial);
            keyText.setText(installState.trialKey);
         }
      }

      // enable proper state for the "Next>>" button

      if (validLicense) {
         inWizard.enableNextButton(true);
      } else {
         inWizard.enableNextButton(false);
      }
      inWizard.setNextButtonTitle(UnifyWizard.NextMM);
      validateInfo();
      // Start and end both at 0 collapse any selection to the start, so pre-filled key text is not
      // shown highlighted.
      keyText.setSelectionStart(0);
      keyText.setSelectionEnd(0);
      serialText.setEnabled(true);
      keyText.setEnabled(true);
      MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
            "Leaving updateWizardState.");
   }  // end updateWizardState method ------------------------

   /**
    * Called by the install wizard when this panel is displayed.
    * Implements the method in EwaveInstallGenericPanel
    * @param inWizard The wizard for this install.
    */
   @Override
   public void updateVisible(UnifyWizard inWizard) {
     // When no valid license exists yet, focus goes to the key field if a serial is already
     // present and to the serial field otherwise.
     serialNumber = serialText.getText().trim();
     if (!validLicense) {
        if (serialNumber != null && !serialNumber.equals("")) {
          keyText.requestFocus();
        } else {
          serialText.requestFocus();
        }
     }
     inWizard.backButton.setVisible(true);
     inWizard.cancelButton.setVisible(true);
   } // end updateVisible method --------------------------

   // --------------------------------------------
   // setup document for the license key field
   //
   private void installDocuments() {
       // The document holds this panel so that its insert and remove overrides can call
       // checkForPaste.
       keyTextDoc = new LicenseTextSubFieldDocument(this);
       keyText.setDocument(keyTextDoc);

   }   // installDocuments -----------------------------------------------

   protected void checkForPaste() {
       // Callbacks from focus changes or document edits are ignored unless this panel is the
       // wizard's current page, so they do not validate or change buttons elsewhere.
       if ((EwaveInstall.getCurrentPanelIdx()) != panelIndex) return;
       // Resets the document's record of the last full-length insert before validating.
       keyTextDoc.keyPasted();
       validateInfo();
   } // -----------------------------------------------------------------


   /**
    * Checks run in order: an empty serial, then an empty key, each show the same error, clear
    * validLicense and disable Next without calling the validator. Otherwise the message from
    * validateInfoInternal is shown either way, and only text starting with "Number of Users:"
    * counts as valid.
    */
   private void validateInfo() {
      MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
            "Entering validateInfo");

     serialNumber = serialText.getText().trim();
     if (serialNumber == null || serialNumber.equals("")) {
        // invalid serial number
        licenseInfoTextArea.setText(
            InstallMsg.getMessage("SERIAL_LICENSE_KEY_ERROR"));
        validLicense = false;
        currentWizard.enableNextButton(false);
        return;
     }
     licenseText = keyText.getText().trim();
     if (licenseText == null || licenseText.equals("")) {
        // invalid license key
        licenseInfoTextArea.setText(
            InstallMsg.getMessage("SERIAL_LICENSE_KEY_ERROR"));
        validLicense = false;
        currentWizard.enableNextButton(false);
        return;
     }

     String returnMsg = InstallUtil.validateInfoInternal(
         serialNumber, licenseText, true, installState);

     // if return message not status, it's invalid Key
     if (!returnMsg.startsWith("Number of Users:")) {
        // invalid license key
        licenseInfoTextArea.setText(returnMsg);
        validLicense = false;
        currentWizard.enableNextButton(false);
        return;
     } else {
        // valid license key
        licenseInfoTextArea.setText(returnMsg);
        validLicense = true;
        currentWizard.enableNextButton(true);
        // Moving the caret to 0 scrolls the message area back to its first line after new text is
        // set.
        licenseInfoTextArea.setCaretPosition(0);
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
              "Leaving validateInfo.");
        return;
     }
   } // -------------------------------------------------------------------

   /**
    * Validates installState.trialKey with an empty serial instead of the typed values, though it
    * still reads both fields into serialNumber and licenseText. Success and failure are handled
    * exactly as in validateInfo.
    */
   private void validateTrial() {
       MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY,
               "Entering validateTrial");

       serialNumber = serialText.getText().trim();
       licenseText = keyText.getText().trim();

       String returnMsg = InstallUtil.validateInfoInternal(
              "", installState.trialKey, true, installState);

        // if return message not status, it's invalid Key
        if (!returnMsg.startsWith("Number of Users:")) {
           // invalid license key
           licenseInfoTextArea.setText(returnMsg);
           validLicense = false;
           currentWizard.enableNextButton(false);
           return;
        } else {
           // valid license key
           licenseInfoTextArea.setText(returnMsg);
           validLicense = true;
           currentWizard.enableNextButton(true);
           licenseInfoTextArea.setCaretPosition(0);
           MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN,
                 "Leaving validateTrial.");
           return;
        }
    } // ----------------------------------------------


} // class -------------------------
