/*
 * Shows a URL as a label styled like a link, which launches a browser on that URL when pressed.
 * The browser command is read once from the install state when the class loads. If it is
 * "Undefined", the label stays plain black text with no link look and no mouse handling. Otherwise
 * HTMLLinkUI underlines the text, and MyMouseListener switches to a hand cursor on hover and calls
 * openBrowser on press, which builds the launch command for the platform.
 */
package com.torrovo.install;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

public class HTMLLabel extends JLabel {

    // browser command used to open the link
    static String browser =
            EwaveInstall.installState.browser;

    HTMLLabel() {
        if ("Undefined".equals(browser)){
            setForeground(Color.black);
            return;
        }
        setForeground(Color.blue);
        setUI(new HTMLLinkUI(this));
        setHorizontalTextPosition(JLabel.RIGHT);
        setVerticalTextPosition(JLabel.BOTTOM);
        addMouseListener(new MyMouseListener());
    }

    static class HTMLLinkUI extends BasicLabelUI {

        private final HTMLLabel label;

        HTMLLinkUI(HTMLLabel label) {
            this.label = label;
        }

        // draws the text underlined like a link
        protected void paintEnabledText(JLabel label, Graphics g,
                String s, int textX, int textY) {
            // Draws the text and its mnemonic as usual, then a line one pixel below the baseline
            // across the full text width.
            int mnemonic = label.getDisplayedMnemonic();
            int w = g.getFontMetrics().stringWidth(s);

            g.setColor(label.getForeground());
            BasicGraphicsUtils.drawString(g, s, mnemonic, textX, textY);
            g.drawLine(textX, textY + 1, textX + w, textY + 1);
        }
    }

    class MyMouseListener implements MouseListener {

        /**
         * Launches on press rather than on click, and any launch exception is discarded.
         */
        public void mousePressed(MouseEvent e) {
            try {
                openBrowser();
            } catch (Exception exp) {
            }
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
            HTMLLabel.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }

        public void mouseExited(MouseEvent e) {
            HTMLLabel.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        public void mouseClicked(MouseEvent e) {
        }
    }

    void openBrowser()
    throws Exception{
        Runtime rt;
        Process brws=null;
        // Off Windows, a command is started only when the browser command contains "netscape".
        if (!EwaveInstall.installState.isWindows){
            if (browser.indexOf("netscape") == -1){
                // for now use netscape
            }else{
                String[] cmd;
                String ruid = System.getProperty("unify.install.realUserID");
                Vector commands = null;
                // When the system property is set, the browser is started through su as that user
                // id.
                if (ruid != null){
                    commands = new Vector(6);
                    commands.addElement("su");
                    commands.addElement(ruid);
                    commands.addElement("-c");
                    commands.addElement(browser);
                }else{
                    commands = new Vector(3);
                    commands.addElement(browser);
                }
                commands.addElement(getText());
                cmd = new String[commands.size()];
                commands.toArray(cmd);
                // su needs everything after -c as one argument, so the elements from index 3 on
                // are joined with spaces: [su, uid, -c, browser, url] becomes [su, uid, -c,
                // "browser url "].
                if (cmd[0].equals("su")){
                    // put the command in -c
                    String[] newCmd = new String[4];
                    StringBuffer command = new StringBuffer(100);
                    for (int i=3; i < cmd.length; i++){
                        command.append(cmd[i]);
                        command.append(' ');
                    }
                    newCmd[0] = cmd[0];
                    newCmd[1] = cmd[1];
                    newCmd[2] = cmd[2];
                    newCmd[3] = command.toString();
                    cmd = newCmd;
                }
                rt = Runtime.getRuntime();
                brws = rt.exec(cmd);
                brws.getInputStream();
            }
        }else{
            // On Windows the browser and the URL are joined into one string, which exec splits on
            // whitespace.
            String cmd = browser + ' ' + getText();
            rt = Runtime.getRuntime();
            brws = rt.exec(cmd);
        }
    }
}
