/*
 * Shows a label that acts as a clickable link. When a browser is configured, the text is drawn in
 * blue with an underline, and a mouse press starts that browser with the label text as its
 * argument. The browser command is read once into a static field from the shared install state
 * when the class loads, so later changes to that state are not seen. openBrowser builds the
 * process command differently for Windows and for other systems.
 */
package com.torrovo.install;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

/*
  This class uses JLabel to show a HTML page
  by launching a browser on click
*/
public class HTMLLabel extends JLabel {
	/**
	 * Read once at class initialization; the value "Undefined" turns off all link behavior.
	 */
	static String browser = (EwaveInstall.installState).browser;
	
	HTMLLabel() {
	    // With no browser, the label is plain black text with no custom UI and no mouse listener,
	    // so clicks do nothing.
	    if ("Undefined".equals(browser)) {
               setForeground(Color.black);
	    } else {
	      setForeground(Color.blue);
	      setUI(new HTMLLinkUI());
	      setHorizontalTextPosition(SwingConstants.RIGHT);
	      setVerticalTextPosition(SwingConstants.BOTTOM);
	      addMouseListener(new MyMouseListener());
	    }
	}

	class MyMouseListener implements MouseListener{
		public void mousePressed(MouseEvent event) {
			try {
				// Exceptions from openBrowser are caught and dropped here, so a click that cannot
				// start the browser gives no feedback.
				openBrowser();
			} catch(Exception e) {
			} 
		}     
		public void mouseReleased(MouseEvent event) {
		}
		public void mouseEntered(MouseEvent event) {
			// The hand cursor on enter and the default cursor on exit mark the label as clickable.
			HTMLLabel.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
		public void mouseExited(MouseEvent event) {
			HTMLLabel.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		public void mouseClicked(MouseEvent e) {
		}
	}

	class HTMLLinkUI extends BasicLabelUI {	

		protected void paintEnabledText(JLabel l, Graphics g, String s,  int textX, int textY) {
			// Draws the text as the basic UI would, then adds a line one pixel below the baseline
			// across the full string width. For example, a 120-pixel string gets a line from textX
			// to textX+120.
			int mnemIndex = l.getDisplayedMnemonic();
			int strWidth=g.getFontMetrics().stringWidth(s);
			g.setColor(l.getForeground()); 
			BasicGraphicsUtils.drawString(g, s, mnemIndex, textX, textY);

			//draws underline
			g.drawLine(textX,textY+1,textX+strWidth,textY+1); 
		} 
	}

	void openBrowser() throws Exception {
		Process process = null;
		if (EwaveInstall.installState.isWindows) {
			// On Windows the browser and the URL are joined into one string. Runtime.exec(String)
			// splits that string on whitespace, so the label text follows the browser's own words
			// as an argument.
			String command = browser + ' ' + this.getText();
			process = Runtime.getRuntime().exec(command);
			return ;
		} else {
			// On other systems a browser is launched only when its name contains "netscape"; any
			// other browser returns without starting a process.
			if (browser.indexOf("netscape") != -1) {
                                // If a real user ID is set, run the browser as that user:
                                // su <user> -c netscape <url>
                                // otherwise:
                                // netscape <url>
				String realUser = System.getProperty("unify.install.realUserID");
                                Vector args;
				if ( realUser != null) {
                                  args = new Vector(6);
                                  args.addElement("su");
                                  args.addElement(realUser);
                                  args.addElement("-c");
                                  args.addElement(browser);
				} else {
                                  args = new Vector(3);
                                  args.addElement(browser);
				}
                                args.addElement(this.getText());
                                String[] exeCmds = (String[]) args.toArray(new String[args.size()] );

                                /* For 'su', everything after "-c" is passed as a single string.
                                 */

                                if (exeCmds[0].equals("su")) {
                                    // su takes the whole command after -c as one string, so the
                                    // elements from index 3 on are joined with spaces. For
                                    // example, [su, user, -c, browser, url] becomes [su, user, -c,
                                    // "browser url "], with a trailing space.
                                    String[] sucmds = new String[4];
                                    StringBuilder sb = new StringBuilder(100);
                                    for (int i = 3; i < exeCmds.length; i++) {
                                        sb.append(exeCmds[i]).append(' ');
                                    }
                                    sucmds[0] = exeCmds[0];
                                    sucmds[1] = exeCmds[1];
                                    sucmds[2] = exeCmds[2];
                                    sucmds[3] = sb.toString();
                                    exeCmds = sucmds;
                                }

				process = Runtime.getRuntime().exec(exeCmds);

				process.getInputStream();

				return ;
			}
			return;
		}
	}

}
