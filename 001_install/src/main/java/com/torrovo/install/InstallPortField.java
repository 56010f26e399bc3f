/*
 * Provides a port entry field that accepts at most five digits, whether typed or pasted. When the
 * field loses focus permanently and its value is not between 1 and 65535, it shows an error notice
 * and takes focus back. A static flag shared by all instances stops the focus change that follows
 * a notice from raising another one. The initial text passed to the constructor does not go
 * through replaceSelection, so it is not filtered.
 */
package com.torrovo.install;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Instances of this class provide a text field that is
 * constrained to contain a numeric string of no more than 5 digits,
 * with a preferred size fixed to that of a seven-character field.
 * On losing focus, a port outside 1..65535 is reported.
 *
 */
public class InstallPortField extends JTextField {
	
	/**
	 * Computed once for the class and shared by every instance, so all port fields get the same
	 * width.
	 */
	private static final Dimension prefSize = new JTextField("0000000").getPreferredSize();

	private static boolean errorGiven = false; // error given yet?
  /**
   * Set after a notice so that the next permanent focus loss is ignored once; a permanent focus
   * gain clears it.
   */
  private static boolean displayedNotice = false;

	public InstallPortField (String defaultStr) {
		super(defaultStr);

		setPreferredSize(prefSize);
		addFocusListener(new FocusAdapter() {
		public void focusLost(FocusEvent evt) {
 		  if ( evt.isTemporary() ) {
 		    return;
      }
      if (displayedNotice) {
        displayedNotice = false;
        return;
      }
			String str = InstallPortField.this.getText();
			// An empty field counts as port 0 and is reported as out of range.
			int port = 0;
      if ((str != null) && (str.length() > 0)) {
        port  = Integer.parseInt( InstallPortField.this.getText() );
      }
      // Five digits allow values up to 99999, so entries such as 70000 reach this check and are
      // rejected.
      if ((port > 65535) ||
                  (port < 1) )
      {
        NoticeBox.display (EwaveInstall.currentFrame,
                            InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
                            InstallMsg.getMessage("JBOSS_PORT_OUT_OF_RANGE_ERROR"),
                            JOptionPane.ERROR_MESSAGE,
                            JOptionPane.DEFAULT_OPTION,
                            null,
                            null,
                            null );

        displayedNotice = true;
        InstallPortField.this.requestFocus();
      }
		}

		public void focusGained(FocusEvent evt) {
		  if ( !evt.isTemporary() ) {
		    displayedNotice = false;
		  }
		}
	});
	}

	public InstallPortField () {
		this("");
	}

	public void replaceSelection(String content) {
		String text = getText();

		if (content != null) {
			int len = content.length();

			// The length after the edit is the current length, minus the selected length, plus the
			// inserted length. For example, "8080" with nothing selected plus "12" gives 6, which
			// is refused without a beep.
			if (text.length()-(getSelectionEnd()-getSelectionStart())+len > 5) return;

			for (int k=0; k<len; k++) {
				char c = content.charAt(k);

				// A single non-digit rejects the whole insertion, with a beep.
				if (!Character.isDigit(c)) {
					Toolkit.getDefaultToolkit().beep();

					return;
				}
			}
		}

		// Null content skips both checks and goes straight to the superclass.
		super.replaceSelection(content);
	}
        
}
