/*
 * Shows a modal notice with a label above a wrapped, read-only text that scrolls vertically, plus
 * a Close button. display is the only way in. In silent mode it hands the label and text to
 * NoticeBox instead. Otherwise it builds the dialog, centers it at a fixed 700 by 400 over the
 * current frame and shows it, blocking until it closes. Close, Escape and Enter in the text area
 * all run the same CancelAction, which hides and disposes the dialog.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

/**
 * Modal dialog showing a label above a scrollable, read-only text.
 *
 */
public 
class MultilineNoticeBox
    extends JDialog
{
	
    /**
     * Read-only text area: Enter triggers the default action, Tab moves
     * the focus.
     */
    static class ROTextArea extends JTextArea
    {
        /*
         * Instance Data
         */

        AbstractAction defaultAction;
		

        /*
         * Ctors
         */

        public
        ROTextArea(AbstractAction defaultAction) {
            /*
             * skeleton
             */

            this.defaultAction = defaultAction;
            setEditable(false);
            setLineWrap(true);
            setWrapStyleWord(true);
        }
		
	/**
	 * Makes the text area act like a read-only field in a form. Enter runs the default action once
	 * per press, and Tab or Shift-Tab moves focus forward or back. Consuming the other event types
	 * for these keys too keeps them from reaching further handlers.
	 */
	public void
	processKeyEvent(KeyEvent e)
	{
	    FocusManager kfm = FocusManager.getCurrentManager();
	    int keyCode = e.getKeyCode();
	    if (keyCode == KeyEvent.VK_ENTER) {
		if (e.getID() == KeyEvent.KEY_PRESSED)
		    defaultAction.actionPerformed(null);
		e.consume();
	    }
	    else if (keyCode == KeyEvent.VK_TAB) {
		int id = e.getID();
		if (id == KeyEvent.KEY_PRESSED) {
		    if (e.isShiftDown()) {
			kfm.focusPreviousComponent(this);
		    }
		    else {
			kfm.focusNextComponent(this);
		    }
		}
		e.consume();
	    }
	    else {
		// All other keys keep the default text-area behavior.
		super.processKeyEvent(e);
	    }
	}
    /*
     * ROTextArea
     */
    }		
	
	
	
	
    /**
     * Uses absolute positioning; the bounds set in the constructor are replaced whenever doLayout
     * runs.
     */
    class InnerPanel extends JPanel
    {
        /*
         * Instance Data
         */

        JTextArea text;
        JLabel label;
        JScrollPane scroller;

        JButton closeButton = new JButton();
        AbstractAction cancelAction = new CancelAction();


        /*
         * Ctor
         */

        InnerPanel(String labelValue, String textValue)
        {
            /*
             * skeleton
             */

            setLayout(null);
            label = new JLabel(labelValue);
            // Enter in the text area closes the dialog through the same cancelAction that the
            // Close button uses.
            text = new ROTextArea(cancelAction);

            add(label);
            // The vertical scrollbar is always shown and the horizontal one never, so long lines
            // wrap instead of scrolling sideways.
            scroller = new JScrollPane(text, 
				   ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				   ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            text.setText(textValue);
            scroller.setBounds(10, 10, 260, 140);
            add(scroller);

            /*
             * Use the default text field font.
             */

            Font font = new JTextField().getFont();
            text.setFont(font);

            text.setLineWrap(true);
            text.setWrapStyleWord(true);

            MnemonicMessage closeButtonMM =
                InstallMsg.getMnemonicMessage("CloseMM");
            closeButton.setText(closeButtonMM.getText());
            closeButton.setMnemonic(closeButtonMM.getMnemonic());
			
            closeButton.setBounds(105, 160, 90, 30);
            closeButton.addActionListener(cancelAction);			
			
            add(closeButton);
			
            // Escape closes the dialog while focus is inside the scroll pane, which holds the text
            // area.
            scroller.registerKeyboardAction(cancelAction, 
					    "",
					    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
					    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			
			
        } /* Ctor ( ) */

        /*
         * Methods
         */

        public void
        doLayout()
        {
            int x = 10;
            int y = 10;

            Dimension container=getSize();
            Dimension labelSize = label.getPreferredSize();
            Dimension buttonSize = closeButton.getPreferredSize();

            int buttonHeight  = buttonSize.height;
            int contentHeight = labelSize.height;
            // The scroller starts three label heights below the top and fills down to the button.
            // Example: height 360, label 16 and button 26 give textHeight 360 - 48 - 26 - 30 =
            // 256, with the scroller at y = 58. The button is centered horizontally, 10 px above
            // the bottom edge.
            int textHeight = container.height - (contentHeight * 3) -
                             buttonHeight - (y * 3);

            label.setBounds(x, y, container.width - x, contentHeight);
            scroller.setBounds(x,y + (contentHeight * 3),
                       container.width - (x * 2), textHeight);

            closeButton.setBounds((container.width/2) - (buttonSize.width/2),
                                  container.height - 10 - buttonHeight,
                                  buttonSize.width,
                                  buttonHeight);
            scroller.validate();
        }

        /*
         * InnerPanel
         */
    }
	
    class CancelAction extends AbstractAction
    {
	public void
	actionPerformed(ActionEvent e)
	{
	    // Hiding and then disposing releases the modal wait in display.
	    setVisible(false);
	    dispose();
	}
    }
	
	
    /*
     * Constants
     */

    private static final int WIDTH  = 700;
    /**
     * Fixed dialog size that display uses both for centering and for the bounds.
     */
    private static final int HEIGHT = 400;
	
    /*
     * Ctor
     */

    private
    MultilineNoticeBox(JFrame frame, String title, String label, String messageText)
    {
        // Private: instances are created only by display, which sizes and shows them.
        super(frame, true);
	frame.getBounds();
        setTitle(title);
        getContentPane().add(new InnerPanel(label, messageText));
        validate();			
    }

    public static void 
    display(String title, String label, String messageText)
    {
        // in silent mode the message is handed to NoticeBox instead
        if (EwaveInstall.silentMode) {
	    // Silent mode builds no window. The label and text are joined by a newline and passed to
	    // NoticeBox with the error message type.
	    NoticeBox.display(null, title, label + "\n" + messageText, 
            0, JOptionPane.ERROR_MESSAGE, null, null, null);
            
			return;
        }
		
        
        JFrame aFrame = EwaveInstall.getCurrentFrame();
	MultilineNoticeBox noticeBox = new MultilineNoticeBox(aFrame, title, label, messageText);
	
	// Centers over the current frame, clamped at zero. Example: a frame at 0,0 sized 1024 by 768
	// gives x = (1024 - 700) / 2 = 162 and y = (768 - 400) / 2 = 184.
	Rectangle mainFrameBounds = aFrame.getBounds();
	noticeBox.setBounds(
	    Math.max(0, mainFrameBounds.x + ((mainFrameBounds.width - WIDTH) / 2)),
	    Math.max(0, mainFrameBounds.y + ((mainFrameBounds.height - HEIGHT) / 2)),
	    WIDTH,
	    HEIGHT);
	
	noticeBox.validate();
	// Blocks, since the dialog is modal, until CancelAction disposes it.
	noticeBox.setVisible(true);
    }
}
