/*
 * Modal confirmation dialog that lists messages: the first sits above a scrolling region holding
 * the rest, an optional trailing message sits below, and OK plus an optional Cancel button close
 * it. Callers go through the static display methods. In silent or text mode these join everything
 * into one string and return true only when NoticeBox.display answers OK_OPTION. Otherwise they
 * build the dialog, show it modally and read isOk afterwards. The button actions set isOk and
 * dispose the dialog. doLayout keeps the window at least minWidth by minHeight.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.util.UnifyButton;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * This JDialog displays a simple text message in a modal dialog with buttons specifying OK or
 * Cancel.
 **/
public class WaspConfigMessage extends JDialog {
    private JFrame parent;
    /**
     * Used for the initial size and centering, and enforced by doLayout whenever the user shrinks
     * the window.
     */
    private int minWidth = 400; //minimum window width
    private int minHeight = 300; //minimum window height
    /**
     * Only okAction sets this to true; Cancel, Escape and closing the window from the title bar
     * all leave it false, so display returns false.
     */
    private boolean isOk = false;

    private WaspConfigMessage() {
        throw new IllegalStateException();
    }

    /**
     * infoMsg must hold at least one element, because iter.next() below is called unconditionally;
     * the public display method checks this.
     */
    private WaspConfigMessage(JFrame parent, String title, ArrayList infoMsg,
        String trailingMsg, boolean displayCancel) {
        
        super(parent, title, true /*modal*/);

        this.parent = parent;
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new GridBagLayout());
        setTitle(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel     mainPanel   = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        Insets insets = new Insets(5, 5, 5, 5);
        constraints.insets = insets;
        constraints.gridx = 0;
        // With gridx 0, a relative gridy and REMAINDER width, each add goes into a new row in call
        // order: first message, scroll pane, trailing text, button panel.
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridheight = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1d;
        // Fixed text rows get no extra height; the scroll pane's weighty of 1 gives it all the
        // spare vertical space on resize.
        constraints.weighty = 0.0d;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.CENTER;

        /*
         * First part of info is fixed-size
         */
        Iterator iter = infoMsg.iterator();
        String firstMsg = iter.next().toString();
        JTextArea infoTextArea;
        infoTextArea = new JTextArea();
        infoTextArea.setRequestFocusEnabled(false);
        infoTextArea.setLineWrap(true);
        infoTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
        infoTextArea.setEditable(false);
        infoTextArea.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
        infoTextArea.setBackground( getBackground());
        infoTextArea.setText(firstMsg);
        infoTextArea.setSize( minWidth-20, 20);
        mainPanel.add(infoTextArea, constraints);

        /*
         * Bulk of info is scrollable
         */
        StringBuilder scrollingInfo = new StringBuilder(128 * infoMsg.size() );
        for ( ; iter.hasNext() ; ) 
        {
            // Each remaining message is framed by newlines, so "B" and "C" become "\nB\n\nC\n",
            // with a blank line between entries.
            scrollingInfo.append('\n');
            scrollingInfo.append(iter.next());
            scrollingInfo.append('\n');
        }

        JTextArea scrollingArea = new JTextArea();
        // Lines are not wrapped, so long entries scroll horizontally instead.
        scrollingArea.setLineWrap(false);
        scrollingArea.setEditable(false);
        scrollingArea.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
        scrollingArea.setText(scrollingInfo.toString());
        // Moving the caret to the start makes the scroll pane open at the top rather than at the
        // end of the text.
        scrollingArea.setCaretPosition(0);
        JScrollPane tempScroller = new JScrollPane(scrollingArea);
        tempScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        tempScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tempScroller.setOpaque(true);
        GridBagConstraints constraints2 = new GridBagConstraints();
        constraints2.insets = insets;
        constraints2.gridx = 0;
        constraints2.gridy = GridBagConstraints.RELATIVE;
        constraints2.gridheight = 1;
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        constraints2.weightx = 1d;
        constraints2.weighty = 1d;
        constraints2.fill = GridBagConstraints.BOTH;
        constraints2.anchor = GridBagConstraints.CENTER;
        mainPanel.add(tempScroller, constraints2);

        /*
         * Add the optional trailing text if present.
         */
        if (trailingMsg != null)
        {
            infoTextArea = new JTextArea();
            infoTextArea.setRequestFocusEnabled(false);
            infoTextArea.setLineWrap(true);
            infoTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
            infoTextArea.setEditable(false);
            infoTextArea.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
            infoTextArea.setBackground( getBackground());
            infoTextArea.setText(trailingMsg);
            infoTextArea.setSize( minWidth-20, 20);
            // Reuses the first constraints, so the trailing text takes the next row, full width,
            // with no vertical weight.
            mainPanel.add(infoTextArea, constraints);
        }

        /*
         * Add the button panel at the bottom, centered.
         */
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = insets;
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = 0;
            gbc.gridheight = 1;
            gbc.gridwidth = 1;
            gbc.weightx = 1d;
            gbc.weighty = 0d;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.CENTER;

            MnemonicMessage okButtonLabel = InstallMsg.getMnemonicMessage("OkMM");
            MnemonicMessage cancelButtonLabel = InstallMsg.getMnemonicMessage("CancelMM");
            // These probe buttons are never added; they only measure the labels, so both real
            // buttons get the wider preferred width and OK's height.
            JButton okProbe = new JButton(okButtonLabel.getText());
            JButton cancelProbe = new JButton(cancelButtonLabel.getText());
            Dimension okProbeSize = okProbe.getPreferredSize();
            Dimension cancelProbeSize = cancelProbe.getPreferredSize();
            int genericButtonWidth = Math.max(okProbeSize.width, cancelProbeSize.width);
            int genericButtonHeight = okProbeSize.height;
              
            // The Cancel button is built even when it is not shown, because its listener is also
            // bound to Escape below.
            final UnifyButton cancelButton       = new UnifyButton(genericButtonWidth,  genericButtonHeight);
            final UnifyButton okButton        = new UnifyButton(genericButtonWidth,  genericButtonHeight);
            ActionListener cancelListener = new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    cancelAction(ae);
                }
            };
            cancelButton.setText(cancelButtonLabel.getText());
            cancelButton.setMnemonic(cancelButtonLabel.getMnemonic());
            cancelButton.addActionListener(cancelListener);
            okButton.setText(okButtonLabel.getText());
            okButton.setMnemonic(okButtonLabel.getMnemonic());
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    okAction(ae);
                }
            });
            buttonPanel.add(okButton, gbc);
            if (displayCancel) {
                buttonPanel.add(cancelButton, gbc);
            }

    	 // Changing fill on the shared constraints only after the text rows are added keeps those
    	 // rows stretched, while the button row keeps its preferred width and stays centered.
    	 constraints.fill =	GridBagConstraints.NONE;
        mainPanel.add(buttonPanel, constraints);
        // Escape runs the cancel listener while focus is anywhere inside mainPanel, even when the
        // Cancel button is hidden.
        mainPanel.registerKeyboardAction(
            cancelListener,
            "",
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
        // Add the main panel so that it fills the content pane
        GridBagConstraints constraints3 = new GridBagConstraints();
        // A gridheight of 0 equals REMAINDER, so mainPanel is the last component in its column.
        constraints3.gridheight = 0;
        constraints3.gridwidth = GridBagConstraints.REMAINDER;
        constraints3.weightx = 1d;
        constraints3.weighty = 1d;
        constraints3.fill = GridBagConstraints.BOTH;
        contentPane.add(mainPanel, constraints3);
        setResizable(true);
        Rectangle parentDim;
        if (parent != null) {
            parentDim = parent.getBounds();
            setLocationRelativeTo(parent);
        }
        else {
            Dimension parentSize = Toolkit.getDefaultToolkit().getScreenSize();
            parentDim = new Rectangle(0, 0, parentSize.width,parentSize.height);
        }
        // This location replaces the one set by setLocationRelativeTo: it centers a minWidth by
        // minHeight box on the parent or the screen, clamped at 0. For example, a parent at
        // (100,50) sized 800x600 gives (300,200).
        setLocation(new Point(
            Math.max(0, parentDim.x + (parentDim.width - minWidth) / 2),
            Math.max(0, parentDim.y + (parentDim.height - minHeight) / 2) ) );
        setSize(new Dimension( minWidth, minHeight ) );
        validate();
    }

    /**
     * When the user drags the window smaller than the minimum, the size is pushed back up and the
     * layout redone.
     */
    public void doLayout() {
        super.doLayout();
        Dimension size = getSize();
        boolean resized = false;
        if (size.width < minWidth) {
            size.width = minWidth;
            resized = true;
        }
        if (size.height < minHeight) {
            size.height = minHeight;
            resized = true;
        }
     
        if (resized) {
            setSize(size);
            validate();
        }
    }

    private void cancelAction(ActionEvent ae) {
        setVisible(false);
        dispose();
        isOk = false;
    }

    private void okAction(ActionEvent ae) {
        setVisible(false);
        dispose();
        isOk = true;
    }

    /**
     * Convenience overload that uses the installer's current frame as the parent.
     */
    public static boolean display(
       String title, ArrayList infoMsg, String trailingMsg, boolean displayCancel) {
        
        return WaspConfigMessage.display(
            EwaveInstall.getCurrentFrame(), title,infoMsg, trailingMsg, displayCancel);
    }
    
    /**
     * Display a simple titled dialog with modal processing for user confirmation or cancellation.
     *
     * @param frame JFrame object that is parent of this dialog.
     * @param title Frame title to place in the window's title bar.
     * @param messages Messages to display; the first one is shown above the scrolling region.
     * @param trailingMsg  Trailing message displayed below scrolling region or null if none.
     * @param displayCancel If true, the dialog has a "Cancel" button.
     *
     * @return True if the dialog is terminated with an "OK" selection action.
     **/
    public static boolean display(
        JFrame frame, String title, ArrayList messages,
        String trailingMsg, boolean displayCancel) {

	// An empty list is rejected here because both paths below read the first message
	// unconditionally.
	if (messages.size() == 0)
	    throw new IllegalArgumentException("messages.size() == 0");

        if (EwaveInstall.silentMode || EwaveInstall.textMode) {
            // Cancel is offered only when displayCancel is set; any answer other than OK_OPTION
            // counts as not confirmed.
            int buttonType = (displayCancel ?
                JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION);
            int messageType = JOptionPane.INFORMATION_MESSAGE;
	    StringBuilder infoBuffer = new StringBuilder( 128 * messages.size() );
            Iterator iter = messages.iterator();
            // The first message is followed by one newline, and every later message and the
            // trailing one are framed by newlines, so ["A","B"] with "T" gives "A\n\nB\n\nT\n".
            infoBuffer.append(iter.next());
            infoBuffer.append('\n');
            for (; iter.hasNext() ; ) {
                infoBuffer.append('\n');
                infoBuffer.append(iter.next());
                infoBuffer.append('\n');
            }
            if (trailingMsg != null) {
                infoBuffer.append('\n');
                infoBuffer.append(trailingMsg);
                infoBuffer.append('\n');
            }
            String finalMsg = infoBuffer.toString();
            int answer = NoticeBox.display(
                frame, 
                title, 
                finalMsg,
                messageType, 
                buttonType, 
                null, 
                null, 
                null);
            return (answer == JOptionPane.OK_OPTION);
        }
        else {
	    WaspConfigMessage waspConfigMessage = new WaspConfigMessage(frame, title, messages,
                trailingMsg, displayCancel);
            // The dialog is modal, so show blocks until OK, Cancel, Escape or closing ends it;
            // isOk is read only after that.
            waspConfigMessage.show();
	    return waspConfigMessage.isOk;
        }
    }
}
/* End class WaspConfigMessage */
