/*
 * A modal login dialog that collects a user name, a password and, when required, a realm or
 * Windows domain. The constructors store the initial values and call init, which builds an
 * InnerPanel, packs and shows the dialog; because the dialog is modal, the constructor returns
 * only after it has been disposed. OK, Cancel, Enter, Escape and the window close button each
 * dispose the dialog and set isCanceled, and the caller then reads the result from the public text
 * fields. Layout is done by hand: InnerPanel places every component at fixed coordinates, and the
 * dialog centres itself on the current installer frame.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The credentials dialog.
 * Asks for a user name and password, and optionally a realm or
 * a Windows domain.
 */
public class LoginDialog extends JDialog {
  /**
   * Set to true by Cancel, Escape or closing the window, and to false by OK or Enter. It is
   * meaningful only once the constructor has returned.
   */
  public boolean isCanceled = false;

  /**
   * Initial values only; they are copied into the text fields and never read back. The
   * one-argument constructor leaves user, password and realm null.
   */
  private String info, user, password, realm;
  /**
   * Decides whether InnerPanel adds, lays out and sizes for a third row holding realmField.
   */
  boolean isRealmRequired;
  private InnerPanel innerPanel;

  /**
   * Public so the caller can read the entered values after the modal dialog has closed.
   */
  public JTextField userTextField = new JTextField();
  public JPasswordField passwordField = new JPasswordField();
  public JTextField realmField = new JTextField();
  /**
   * When true, the realm label uses the domain message and the info text is shown without the
   * credentials prompt in front of it.
   */
  private boolean windowsDomainField;
  
  /**
   * Builds a dialog with no realm row and no initial values. Any exception from init is logged
   * rather than thrown, so the caller still gets an object back.
   */
  public LoginDialog(String infoMsg) {
    super(EwaveInstall.currentFrame, InstallMsg.getMessage("Login"),true);
    this.info = infoMsg;
    try {
      init();
    } catch (Exception e) {
      EwaveInstall.logit("", e);
    }
  }

  /**
   * A null user name or password is replaced by an empty string, but a null realm is stored as it
   * is.
   */
  public LoginDialog(String infoMsg, String initialUserName, String initialPassword, String initialRealm, boolean realmRequired, boolean winLogin) {
    super(EwaveInstall.currentFrame, InstallMsg.getMessage("Login"),true);
    this.info = infoMsg;
    if (initialUserName != null) {
      user = initialUserName;
    } else {
      user = "";
    }
    if (initialPassword != null) {
      password = initialPassword;
    } else {
      password = "";
    }
    if (initialRealm != null) {
      realm = initialRealm;
    }
    isRealmRequired = realmRequired;
    windowsDomainField = winLogin;

    try {
      init();
    } catch (Exception e) {
      EwaveInstall.logit("", e);
    }
  }

  /**
   * Same as the full constructor with winLogin false, so the realm row keeps the realm label.
   */
  public LoginDialog(String infoMsg, String initialUserName, String initialPassword, String initialRealm, boolean realmRequired) {
    this(infoMsg, initialUserName, initialPassword, initialRealm, realmRequired, false);
  }

  /**
   * setVisible(true) must stay last: the modal dialog blocks there, so all components, focus
   * requests and listeners have to be in place first.
   */
  private void init() throws Exception {
    setVisible(false);
    BoxLayout bl = new BoxLayout(getContentPane(),BoxLayout.Y_AXIS);
    getContentPane().setLayout(bl);

    setModal(true);

    addWindowListener(new WindowHandler(this));
    // Makes the close button go only through WindowHandler, so closing the window counts as a
    // cancel.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    innerPanel = new InnerPanel(this);
    getContentPane().add(innerPanel);
    pack();

    // When a user name is already filled in, focus starts in the password field.
    if (( user != null ) && (user.trim().length() > 0)) {
      passwordField.requestFocusInWindow();
    } else {
      userTextField.requestFocusInWindow();
    }
    setVisible(true);
  }

  /**
   * Sizes the dialog to the panel's preferred size plus the window insets and centres it on the
   * current frame, clamping at 0. For example, a frame at x=100 that is 800 wide and a panel 320
   * wide give x = 100 + (800-320)/2 = 340.
   */
  @Override
  public void doLayout() {
     Insets ins = this.getInsets();

     Dimension d = innerPanel.getPreferredSize();
     Rectangle r = EwaveInstall.getCurrentFrame().getBounds();
     int x = Math.max(0,r.x + ((r.width-d.width)/2));
     int y = Math.max(0,r.y + ((r.height-d.height)/2));
 
     this.setBounds(x,y,ins.left+d.width+ins.right,ins.top+d.height+ins.bottom);
     super.doLayout();
  }

  /**
   * Holds the dialog's components. Because doLayout is overridden, the panel's layout manager
   * never positions them; each one is placed with setBounds.
   */
  static class InnerPanel extends JPanel {
    private LoginDialog dialog;

    private InfoTextArea infoTextArea;
    private MnemonicMessage userLabelMM;
    private JLabel userLabel;
    private MnemonicMessage passLabelMM;
    private JLabel passwordLabel;
    private MnemonicMessage realmLabelMM;
    private JLabel realmLabel;
    private JButton okButton, cancelButton;

    /**
     * Fixed panel width, shared by getPreferredSize and the button centring. Labels sit at x=20
     * and fields at x=120 with a width of 120.
     */
    private final static int WIDTH = 320, HEIGHT = 220;
    private final static int TEXT_WIDTH = 120;
    private final static int TEXT_LEFT_POS = 120;
    private final static int LABEL_LEFT_POS = 20;

    private AbstractAction cancelAction, okAction;

    public InnerPanel(LoginDialog dialog) {
      this.dialog = dialog;

      infoTextArea= new InfoTextArea();
  
      userLabelMM = InstallMsg.getMnemonicMessage("LOGIN_LABEL_USER");
      userLabel = new JLabel();

      passLabelMM = InstallMsg.getMnemonicMessage("LOGIN_LABEL_PASSWORD");
      passwordLabel = new JLabel();

      realmLabelMM = InstallMsg.getMnemonicMessage("LOGIN_LABEL_REALM");
      realmLabel = new JLabel();     

      okButton = new JButton(InstallMsg.getMessage("LOGIN_LABEL_OK"));
      cancelButton = new JButton(InstallMsg.getMessage("LOGIN_LABEL_CANCEL"));
      cancelAction = new CancelAction(dialog);
      okAction = new OkAction(dialog);

      add(infoTextArea);
      add(userLabel);
      add(passwordLabel);
      add(dialog.userTextField,null);
      add(dialog.passwordField,null);

      // Must run before the realm block below, which reads realmLabelMM.
      if (dialog.windowsDomainField == true) {
        realmLabelMM = InstallMsg.getMnemonicMessage("LOGIN_LABEL_DOMAIN");
      }

      // The realm row is added only when it is required, matching the checks in doLayout and
      // getPreferredSize.
      if (dialog.isRealmRequired == true) {
        add(realmLabel);
        add(dialog.realmField,null);
        realmLabel.setText(realmLabelMM.getText());
        realmLabel.setDisplayedMnemonic(realmLabelMM.getMnemonic());
        realmLabel.setLabelFor(dialog.realmField);
      }

      StringBuffer buffer = new StringBuffer();
      if (dialog.windowsDomainField == false) {
        buffer.append(InstallMsg.getMessage("CC_ENTER_CRENDENTIALS"));
        buffer.append(" ");
      }
      buffer.append(dialog.info);

      infoTextArea.setText(buffer.toString());
      infoTextArea.setBackground(this.getBackground());
      infoTextArea.setFont(new Font("Dialog",Font.PLAIN, 12));

      // estimate the number of rows from the width of the text on one line

      JTextField tf = new JTextField(infoTextArea.getText());
      tf.setFont(new Font("Dialog",Font.PLAIN, 12));
      Dimension d = tf.getPreferredSize();
      // Estimates the row count from the one-line preferred width divided by 290, plus one. For
      // example, 700 px gives 700/290 = 2, so 3 rows.
      int rows = d.width;
      rows = rows/290;
      rows++;

      if (rows > 0) {
        infoTextArea.setRows(rows);
      }

      infoTextArea.setRequestFocusEnabled(false);
      infoTextArea.setLineWrap(true);
      // Whether wrapping breaks at word boundaries comes from the installer state and is not fixed
      // here.
      infoTextArea.setWrapStyleWord(EwaveInstall.installState.wordWrap);
      infoTextArea.setEditable(false);

      userLabel.setText(userLabelMM.getText());
      userLabel.setDisplayedMnemonic(userLabelMM.getMnemonic());
      userLabel.setLabelFor(dialog.userTextField);

      passwordLabel.setText(passLabelMM.getText());
      passwordLabel.setDisplayedMnemonic(passLabelMM.getMnemonic());
      passwordLabel.setLabelFor(dialog.passwordField);

      // Fills the fields from the initial values; these fields are also what the caller reads
      // afterwards.
      dialog.userTextField.setText(dialog.user);
      dialog.passwordField.setText(dialog.password);
      dialog.realmField.setText(dialog.realm);
  
      add(okButton);
      add(cancelButton);

      cancelButton.addActionListener(cancelAction);
      okButton.addActionListener(okAction);

      // Enter fires OK and Escape fires Cancel whenever focus is anywhere inside this panel.
      this.registerKeyboardAction(okAction,
                                 "",
                                 KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                 JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      this.registerKeyboardAction(cancelAction,
                                 "",
                                 KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                 JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    }

    /**
     * Stacks the rows from the top: the info text, a 10 px gap, then the user, password and
     * optional realm rows with no gaps between them, then the buttons. currentY moves down by each
     * row's field height.
     */
    @Override
    public void doLayout() {
       int leftSide = LABEL_LEFT_POS;
       int currentY = 5;
       int width = WIDTH - leftSide - 10;

       // message
       Dimension size = infoTextArea.getPreferredSize();
       infoTextArea.setBounds(leftSide, currentY, width, size.height);
       currentY+=size.height+10;

       // user
       Dimension uLS = userLabel.getPreferredSize();
       userLabel.setBounds(leftSide, currentY, uLS.width, uLS.height);

       int textLeft = TEXT_LEFT_POS;
       Dimension textS = dialog.userTextField.getPreferredSize();

       dialog.userTextField.setBounds(textLeft,
                                     currentY, TEXT_WIDTH, textS.height);

       currentY += textS.height;

       // password
       leftSide = LABEL_LEFT_POS;
       uLS = passwordLabel.getPreferredSize();
       passwordLabel.setBounds(leftSide, currentY, uLS.width, uLS.height);

       textLeft = TEXT_LEFT_POS;
       textS = dialog.passwordField.getPreferredSize();
       dialog.passwordField.setBounds(textLeft,
                                     currentY, TEXT_WIDTH, textS.height);

       // realm
       if (dialog.isRealmRequired == true) {
         currentY += textS.height;

         leftSide = LABEL_LEFT_POS;
         uLS = realmLabel.getPreferredSize();
         realmLabel.setBounds(leftSide, currentY, uLS.width, uLS.height);

         textLeft = TEXT_LEFT_POS;
         textS = dialog.realmField.getPreferredSize();

         dialog.realmField.setBounds(textLeft,
                                     currentY, TEXT_WIDTH, textS.height);
        }

       // size out the buttons
       Dimension cS = cancelButton.getPreferredSize();
       Dimension oS = okButton.getPreferredSize();

       // Both buttons get the larger of the two preferred widths and heights, so they match in
       // size.
       width = Math.max(oS.width, cS.width);
       int height = Math.max(oS.height, cS.height);

       // Centres two button widths in the 320 px panel; the 15 px gap is added after that. For
       // example, width 80 gives OK at x=80 and Cancel at 80+80+15=175.
       textLeft = (WIDTH-(width*2))/2;
       // textS still holds the last row's field height, so this moves below that row and adds a 15
       // px gap.
       currentY +=textS.height + 15;
       okButton.setBounds(textLeft,
                          currentY,
                          width,
                          height);

       cancelButton.setBounds(textLeft+width+15,
                              currentY,
                              width,
                              height);

    }
    /**
     * Returns the fixed width and a height made of the info text, 15, two field rows, an optional
     * third row plus 15, another 15, the taller button and a final 10. The dialog's doLayout uses
     * this to size the window.
     */
    public Dimension getPreferredSize() {
      int height = 0;

      Dimension size=infoTextArea.getPreferredSize();
      height += size.height;
      height += 15;
 
      size = dialog.userTextField.getPreferredSize();
      height += size.height *2;

      if (dialog.isRealmRequired == true) {
        size = dialog.userTextField.getPreferredSize();
        height += size.height;
        height += 15;
      }

      height += 15;

      size=okButton.getPreferredSize();
      int buttonHeight = size.height;

      size=cancelButton.getPreferredSize();
      buttonHeight = Math.max(buttonHeight, size.height);
      height += buttonHeight;

      height += 10;

      return new Dimension(WIDTH, height);
    }
  }

  /**
   * Turns a window close into a cancel, since the default close operation does nothing.
   */
  static class WindowHandler extends WindowAdapter {
    private LoginDialog dialog;

    WindowHandler(LoginDialog dialog) {
      this.dialog = dialog;
    }

    public void windowClosing(WindowEvent we) {
      dialog.isCanceled = true;
      dialog.dispose();
    }
  }

  static class CancelAction extends AbstractAction {
    private LoginDialog dialog;

    CancelAction(LoginDialog dialog) {
      this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
      dialog.isCanceled = true;
      dialog.dispose();
    }
  }

  /**
   * Clears isCanceled and disposes; the field values stay for the caller to read.
   */
  static class OkAction extends AbstractAction {
    private LoginDialog dialog;

    OkAction(LoginDialog dialog) {
      this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
      dialog.isCanceled = false;
      dialog.dispose();
    }
  }
}
