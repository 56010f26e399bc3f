/*
 * A modal dialog of fixed size (700 by 400) that shows a heading label above scrollable,
 * read-only, word-wrapped text, with a close button underneath. display is the entry point. In
 * silent mode it passes the heading and the message to NoticeBox instead; otherwise it builds the
 * box, centres it on the current frame and shows it, returning once the box is closed. The close
 * button, Escape and Enter all run the same CancelAction, and ROTextArea makes Tab move focus
 * instead of being handled as typing.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Container;
import java.awt.Dimension;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * This is a multi line alert notice box to allow for the user to
 * scroll and read the content that is displayed. It has a scroll
 * pane with a text area inside and a button.
 *
 * It has a fixed size.
 */

public class MultilineNoticeBox extends JDialog {

  private final static int WIDTH = 700;
  private final static int HEIGHT = 400;

  /**
   * Private, so every box is created through display. The frame must not be null, because its
   * bounds are read here.
   */
  private MultilineNoticeBox(JFrame frame
                            ,String title
                            ,String messageTitle
                            ,String message) {

    super(frame, true);

    Rectangle r = frame.getBounds();

    this.setTitle(title);

    Container c = this.getContentPane();
    c.add(new InnerPanel(this, messageTitle, message));

    this.validate();
  }

  public static void display(String title, String label, String message) {

    // If doing a silent installation.
    if (EwaveInstall.silentMode == true) {
      // In silent mode no dialog is built: the label and the message are joined with a newline and
      // handed to NoticeBox.
      NoticeBox.display(null, title, (label + "\n" + message), 0, 0, null, null,
                        null); 
      return;
    }

    JFrame frame = EwaveInstall.getCurrentFrame();
    MultilineNoticeBox box = new MultilineNoticeBox(frame, title
                                                  ,label, message);

    Rectangle r = frame.getBounds();
    // Centres the fixed size on the frame, clamped at 0. A frame at x=0 that is 1024 wide gives x
    // = (1024-700)/2 = 162.
    int x = Math.max(0,r.x + ((r.width-WIDTH)/2));
    int y = Math.max(0,r.y + ((r.height-HEIGHT)/2));

    box.setBounds(x,y,WIDTH,HEIGHT);
    box.validate();
    // Blocks until the box is closed, because the dialog is modal.
    box.setVisible(true);
  }

  static class InnerPanel extends JPanel {

    JTextArea text;
    JLabel labelView;
    JScrollPane scroller;
    JButton closeButton;

    AbstractAction cancelAction;

    private MultilineNoticeBox box;

    InnerPanel(MultilineNoticeBox box
              ,String labelText
              ,String messageText) {

      this.box = box;
      closeButton = new JButton();
      cancelAction = new CancelAction(box);

      // With no layout manager, positions come from setBounds; the fixed bounds set in this
      // constructor are replaced each time doLayout runs.
      this.setLayout(null);
      labelView = new JLabel(labelText);
      // The text area is given the cancel action so that pressing Enter in it closes the box.
      text = new ROTextArea(cancelAction);
  
      this.add(labelView);

      scroller = new JScrollPane(text
                                ,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS
                                ,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

      text.setText(messageText);
      scroller.setBounds(10,10,260,140);
      this.add(scroller);

      // Make sure the font is the same as the default text field.

      text.setFont(new JTextField().getFont());

      // Wrap long lines at word boundaries

      text.setLineWrap(true);
      text.setWrapStyleWord(true);

      // handle the close button

      MnemonicMessage closeMM = InstallMsg.getMnemonicMessage("CloseMM");
      closeButton.setText(closeMM.getText());
      closeButton.setMnemonic(closeMM.getMnemonic());
      closeButton.setBounds(105,160,90,30);

      closeButton.addActionListener(cancelAction);
      this.add(closeButton);

      // allow them to use the escape key

      scroller.registerKeyboardAction(cancelAction
          , ""
          , KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)
          , JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    }

    /**
     * Places the label at the top, leaves three label heights above the scroller, and centres the
     * button 10 px above the bottom edge. For example, a panel 380 high with a 16 px label and a
     * 26 px button gives a scroller height of 380-48-26-30 = 276.
     */
    public void doLayout() {
      int labelSpace = 10;
      Dimension panelSize = this.getSize();

      Dimension labelSize = labelView.getPreferredSize();
      Dimension buttonSize = closeButton.getPreferredSize();

      int buttonHeight = buttonSize.height;
      int labelHeight = labelSize.height;

      int scrollerHeight = panelSize.height
                        - (labelHeight * 3)
                        - buttonHeight
                        - (labelSpace*3);

      // labelView

      labelView.setBounds(labelSpace, labelSpace
                         ,panelSize.width - labelSpace, labelHeight);

      // scroller
      scroller.setBounds(labelSpace, labelSpace + (labelHeight*3)
                        ,panelSize.width - (labelSpace*2), scrollerHeight);

      // button

      closeButton.setBounds((panelSize.width/2) - (buttonSize.width/2)
                           ,(panelSize.height - buttonHeight) - labelSpace
                           ,buttonSize.width, buttonHeight);

      scroller.validate();
    }
  }

  /**
   * Hides and then disposes the box. The event is ignored, which lets ROTextArea pass null.
   */
  static class CancelAction extends AbstractAction {
    private MultilineNoticeBox box;

    CancelAction(MultilineNoticeBox box) {
      this.box = box;
    }
 
    public void actionPerformed(ActionEvent e) {
      box.setVisible(false);
      box.dispose();
    }
  }

  // Special text area so that we get 'enter' and tabs handled.

  static class ROTextArea extends JTextArea {

    AbstractAction defaultAction;

    public ROTextArea(AbstractAction defaultAction) {
      this.defaultAction = defaultAction;
      this.setEditable(false);
      this.setLineWrap(true);
      this.setWrapStyleWord(true);
    }

    /**
     * Enter runs the default action on key press. Both its press and release are consumed, so the
     * text area never receives Enter. Tab and Shift+Tab move focus forward or back, and every
     * other key gets the normal handling.
     */
    @Override
    public void processKeyEvent(KeyEvent event) {

      FocusManager fm = FocusManager.getCurrentManager();

      if (event.getKeyCode() == KeyEvent.VK_ENTER) {
        if (event.getID() == KeyEvent.KEY_PRESSED)
          defaultAction.actionPerformed(null);
        event.consume();
      } else if (event.getKeyCode() == KeyEvent.VK_TAB)  {
        if (event.getID() == KeyEvent.KEY_PRESSED) {
          if (event.isShiftDown()) {
            fm.focusPreviousComponent(this);
          } else {
            fm.focusNextComponent(this);
          }
        }
        event.consume();
      } else {
        super.processKeyEvent(event);
      }
    }
  }
}
