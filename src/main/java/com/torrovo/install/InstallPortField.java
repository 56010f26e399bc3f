/*
 * A port-number text field that accepts at most five typed or pasted digits and, when it loses
 * focus, rejects values outside 1–65535 with an error notice and takes focus back. The static
 * displayedNotice flag is shared by every instance. It suppresses the check on the focus loss
 * caused by the notice itself, so the dialog does not keep reappearing.
 */
package com.torrovo.install;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class InstallPortField extends JTextField {
   /**
    * Sized for seven characters, more than the five digits allowed.
    */
   private static final Dimension prefSize = new JTextField("0000000").getPreferredSize();
   private static boolean errorGiven = false;
   static boolean displayedNotice = false;

   public InstallPortField(String s) {
      super(s);
      this.setPreferredSize(prefSize);
      this.addFocusListener(new FocusAdapter() {
         public void focusLost(FocusEvent e) {
            if (!e.isTemporary()) {
               // This focus loss follows the notice just shown, so the flag is cleared instead of
               // checking again.
               if (InstallPortField.displayedNotice) {
                  InstallPortField.displayedNotice = false;
               } else {
                  String text = InstallPortField.this.getText();
                  // An empty field counts as port 0, which is out of range and triggers the
                  // notice.
                  int port = 0;
                  if (text != null && text.length() > 0) {
                     port = Integer.parseInt(InstallPortField.this.getText());
                  }

                  if (port <= 65535 && port >= 1) {
                     return;
                  }

                  NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"), InstallMsg.getMessage("JBOSS_PORT_OUT_OF_RANGE_ERROR"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
                  InstallPortField.displayedNotice = true;
                  InstallPortField.this.requestFocus();
               }

            }
         }

         public void focusGained(FocusEvent e) {
            if (!e.isTemporary()) {
               InstallPortField.displayedNotice = false;
            }
         }
      });
   }

   public InstallPortField() {
      this("");
   }

   public void replaceSelection(String content) {
      String text = this.getText();
      if (content != null) {
         int len = content.length();
         // The length after the edit must stay ≤ 5: with "8080" and 2 characters selected, pasting
         // "123" gives 4 - 2 + 3 = 5 and is allowed, while "1234" gives 6 and is dropped silently,
         // with no beep.
         if (text.length() - (this.getSelectionEnd() - this.getSelectionStart()) + len > 5) {
            return;
         }

         for(int i = 0; i < len; ++i) {
            if (!Character.isDigit(content.charAt(i))) {
               Toolkit.getDefaultToolkit().beep();
               return;
            }
         }
      }

      // Null content skips both checks and falls through to the superclass.
      super.replaceSelection(content);
   }
}
