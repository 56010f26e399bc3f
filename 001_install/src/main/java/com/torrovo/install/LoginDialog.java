/*
 * Collects a user name, password and, when asked, a realm or Windows domain in a modal dialog
 * whose constructor blocks until the user answers. Each constructor stores its arguments. It then
 * calls init, which builds a hand-positioned InnerPanel, packs, focuses a field and shows the
 * dialog. Because the dialog is modal, the constructor returns only after OkAction, CancelAction
 * or WindowHandler disposes it. Callers then read isCanceled and the public text fields, which
 * hold what the user typed. The panel's layout and preferred size depend on isRealmRequired and
 * windowsDomainField, so both must be set before init runs.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Modal dialog asking for user name, password and optionally a realm or
 * domain.
 *
 */

public 
class LoginDialog extends JDialog
{
    /**
     * Cleared by OkAction and set by CancelAction and WindowHandler; the caller reads it after the
     * constructor returns to tell OK from cancel.
     */
    public boolean isCanceled = false;
    private String info;
    /**
     * The full constructor replaces a null user or password with an empty string; the one-argument
     * constructor leaves both null.
     */
    private String user;
    private String password;
    /**
     * Stays null when the caller passes null, and then the realm field starts empty.
     */
    private String realm;
    /**
     * Decides whether the realm label and field are added and whether doLayout and
     * getPreferredSize reserve a row for them; the one-argument constructor leaves it false.
     */
    boolean isRealmRequired;
    /**
     * The Inner panel used in the dialog contains a logon inner panel.
     */
    private InnerPanel innerPanel;

    /**
     * Public so the caller can read the entered values after the modal dialog closes; InnerPanel
     * adds these same instances and fills them with the initial values.
     */
    public JTextField userTextField = new JTextField();
    public JPasswordField passwordField = new JPasswordField();
    public JTextField realmField = new JTextField();
    /* windowsDomainField要求只显示域名 */
    private boolean windowsDomainField;

    /**
     * Opens the dialog with only the info text: no prefilled user and no realm row, so the user
     * field gets focus. Any exception from init is logged, not thrown, so the caller still gets an
     * instance.
     */
    public 
    LoginDialog(String info)
    {
	super(EwaveInstall.currentFrame, 
              InstallMsg.getMessage("Login"), true);
	this.info = info;
         
	try {
	    init();
	}
	catch (Exception ex) {
	    EwaveInstall.logit("", ex);
	}
    } 

    /**
     * Prefills the fields, chooses whether a realm row is shown, and chooses whether its label
     * reads as a domain. Because init shows the modal dialog, every field must be assigned before
     * init is called.
     */
    public 
    LoginDialog(String info, String user, String password, String realm, boolean isRealmRequired, boolean windowsDomainField)
    {
        super(EwaveInstall.currentFrame, 
              InstallMsg.getMessage("Login"), true);
        this.info = info;

        if(user != null) {
           this.user = user;
        } else {
            this.user = "";
        }

        if(password != null) {
           this.password = password;
        } else {
         this.password = "";
        }

        if(realm != null) {
           this.realm = realm;
        }

        this.isRealmRequired = isRealmRequired;
        this.windowsDomainField = windowsDomainField;

        try {
            init();
        } catch (Exception ex) {
            EwaveInstall.logit("", ex);
        }
    }

    /**
     * Same as the full constructor with the domain wording turned off.
     */
    public
        LoginDialog(String info, String user, String password, String realm, boolean isRealmRequired)
    {
        this(info, user, password, realm, isRealmRequired, false);
    }

    private void  
    init()
        throws Exception
    {
        setVisible(false);

        // The content pane holds only innerPanel; the vertical BoxLayout just stacks it, and the
        // dialog's own doLayout sets the final bounds.
        BoxLayout blo = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
        getContentPane().setLayout(blo);
        setModal(true);
        addWindowListener(new WindowHandler());
        // A title-bar close is routed through WindowHandler, which marks the dialog canceled
        // before disposing it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        innerPanel = new InnerPanel();
        getContentPane().add(innerPanel);
        pack();
        /* If the user has been previously entered
           focus to password, otherwise the actual user input */
        if (user != null && user.trim().length() > 0) {
           passwordField.requestFocusInWindow();
        } else {
           userTextField.requestFocusInWindow();
        }
        // Blocks here, because the dialog is modal, until one of the actions disposes it.
        setVisible(true);
    }
   
    
    /**
     * Centers the dialog over the current frame and clamps at zero so it never starts past the
     * left or top edge. Example: a frame at x=100 that is 800 wide, with a panel 320 wide, gives x
     * = 100 + (800 - 320) / 2 = 340. The size is the panel's preferred size plus the dialog
     * insets, so getPreferredSize decides the window size.
     */
    public void 
    doLayout()
    {
	Insets insets = getInsets();
	Dimension referredSize = innerPanel.getPreferredSize();
	Rectangle mainFrameBounds = EwaveInstall.getCurrentFrame().getBounds();

	setBounds(
	    Math.max(0, mainFrameBounds.x + ((mainFrameBounds.width - referredSize.width) / 2)),
	    Math.max(0, mainFrameBounds.y + ((mainFrameBounds.height - referredSize.height) / 2)),
	    referredSize.width + insets.left + insets.right,
	    referredSize.height + insets.top + insets.bottom);
	super.doLayout(); 
    }
    
    
    /**
     * The Inner panel used in the dialog contains a logon inner panel +
     * OKButton + CancelButton.
     */

    class InnerPanel extends JPanel
    {
	/*
	 * instance Members
	 */

	private InfoTextArea infoTextArea = new InfoTextArea();
	private MnemonicMessage userLabelMM = InstallMsg.getMnemonicMessage("LOGIN_LABEL_USER");
	private JLabel userLabel = new JLabel();
    private MnemonicMessage passLabelMM = InstallMsg.getMnemonicMessage("LOGIN_LABEL_PASSWORD");
	private JLabel passwordLabel = new JLabel();
	/**
	 * realmLabelMM may be swapped for the domain wording in the constructor before it is read.
	 */
	private MnemonicMessage realmLabelMM = InstallMsg.getMnemonicMessage("LOGIN_LABEL_REALM");

    private JLabel realmLabel = new JLabel();
	private JButton okButton = new JButton(InstallMsg.getMessage("LOGIN_LABEL_OK"));
	private JButton cancelButton = new JButton(InstallMsg.getMessage("LOGIN_LABEL_CANCEL"));

	/*
	 * Constants
	 */

        private static final int WIDTH  = 320;
	private static final int HEIGHT = 220;
	private static final int TEXT_WIDTH = 120;
	private static final int TEXT_LEFT_POS = 120;
	private static final int LABEL_LEFT_POS = 20;

	/*
	 * Ctors
	 */

	public
	InnerPanel()
	{
	    /*
	     * skeleton
	     */

	    add(infoTextArea);
	    add(userLabel);
	    add(passwordLabel);
	    add(userTextField, null);
	    add(passwordField, null);
        // The domain wording must be chosen before the realm label is filled below, and it shows
        // only when isRealmRequired is true.
        if(windowsDomainField) {//显示域名
            realmLabelMM = InstallMsg.getMnemonicMessage("LOGIN_LABEL_DOMAIN");
        }
	    if (isRealmRequired) {
	       add(realmLabel);
	       add(realmField, null);
           realmLabel.setText(realmLabelMM.getText());
           realmLabel.setDisplayedMnemonic(realmLabelMM.getMnemonic());
           realmLabel.setLabelFor(realmField);
	    }

            // The info text gets the generic credentials prompt as a prefix unless the domain
            // variant is in use.
            StringBuilder s = new StringBuilder();
            if (!windowsDomainField) {
                s.append(InstallMsg.getMessage("CC_ENTER_CRENDENTIALS"));
                s.append(" ");
            }

            s.append(info);
	   /*
	    * InfoTextArea
	    */
         infoTextArea.setText(s.toString()); 
         // Matches the panel background so the read-only area looks like a label.
         infoTextArea.setBackground(getBackground());
         infoTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
         
         // An unwrapped text field in the same font measures the text's width on one line. That
         // width divided by 290, which is the info-area width WIDTH - LABEL_LEFT_POS - 10 set in
         // doLayout, plus one gives the row count. Example: 700 px of text gives 700 / 290 = 2, so
         // 3 rows.
         javax.swing.JTextField testSize = new javax.swing.JTextField(infoTextArea.getText());
         testSize.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
         Dimension dimension = testSize.getPreferredSize();
         
         int rows = dimension.width/290;
         ++rows;
         int floor = 0;
	 if (rows > floor) {
	    infoTextArea.setRows(rows);
       }
         // Stops a mouse click from giving the info area focus, so focus stays with the input
         // fields.
         infoTextArea.setRequestFocusEnabled(false);
	 infoTextArea.setLineWrap(true);
	 // Word wrapping follows an install-wide setting, while line wrapping itself is always on.
	 infoTextArea.setWrapStyleWord(EwaveInstallState.wordWrap);
	 infoTextArea.setEditable(false);
	    
	   /*
	    * LoginInnerPanelLabel
	    */

	    userLabel.setText(userLabelMM.getText());
	    userLabel.setDisplayedMnemonic(userLabelMM.getMnemonic());
	    userLabel.setLabelFor(userTextField);

	    passwordLabel.setText(passLabelMM.getText());
	    passwordLabel.setDisplayedMnemonic(passLabelMM.getMnemonic());
	    passwordLabel.setLabelFor(passwordField);

	   /*
	    * Initial field values
	    */

	    userTextField.setText(user);
	    passwordField.setText(password);
	    realmField.setText(realm);

	    /*
	     * ButtonPanel
	     */

	    add(okButton);
	    add(cancelButton);
	    // cancelAction and okAction are declared further down, but instance initializers run
	    // before this constructor body, so they are already set here.
	    cancelButton.addActionListener(cancelAction);
	    okButton.addActionListener(okAction);
	    // Enter anywhere inside the panel confirms and Escape cancels, whichever field has focus.
	    registerKeyboardAction(okAction, 
				   "" 			      			  , 
				   KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)      	  ,
				   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT    		  
				   );
	    
	    registerKeyboardAction(cancelAction, 
				   "" 			      			  , 
				   KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)      	  ,
				   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT    		  
				   );	    
							  
	} /* Ctor ( ) */

	/**
	 * Bypasses the panel's layout manager and places each child by hand. The info area goes across
	 * the top, then come the label and field rows, with labels at x=20 and 120-px fields at x=120,
	 * then the two buttons.
	 */
	public void doLayout()
	{
	    /*
	     * Fields Geometry
	     */

	    int currentTop  = 5;
	    int currentLeft = LABEL_LEFT_POS;
	    Dimension infoTextAreaSize = infoTextArea.getPreferredSize();
	    infoTextArea.setBounds(currentLeft,
				   currentTop ,
				   WIDTH-LABEL_LEFT_POS-10,
				   infoTextAreaSize.height);
	    
	    currentTop += infoTextAreaSize.height + 10;

	    Dimension userLabelSize = userLabel.getPreferredSize();
	    userLabel.setBounds(currentLeft,
				currentTop ,
				userLabelSize.width,
				userLabelSize.height);

	    currentLeft = TEXT_LEFT_POS;
	          
	    Dimension userSize = userTextField.getPreferredSize();
	    userTextField.setBounds(currentLeft,
			    currentTop,
			    TEXT_WIDTH,
			    userSize.height);
        

	    // Each row advances by the text field's preferred height; the label height plays no part.
	    currentTop += userSize.height;
	    currentLeft = LABEL_LEFT_POS;
	    Dimension passwordLabelSize = passwordLabel.getPreferredSize();
	    passwordLabel.setBounds(currentLeft,
				    currentTop ,
				    passwordLabelSize.width,
				    passwordLabelSize.height);

	    currentLeft = TEXT_LEFT_POS;
	    Dimension passwordSize = passwordField.getPreferredSize();
	    passwordField.setBounds(currentLeft,
			    currentTop,
			    TEXT_WIDTH,
			    passwordSize.height);
	    
	    if (isRealmRequired) {
               currentTop += passwordSize.height;
	       currentLeft = LABEL_LEFT_POS;
	       Dimension realmLabelSize = realmLabel.getPreferredSize();
	       realmLabel.setBounds(currentLeft,
				    currentTop ,
				    realmLabelSize.width,
				    realmLabelSize.height);

	       currentLeft = TEXT_LEFT_POS;
	       // passwordSize is reused for the realm field, so the button position below follows
	       // whichever row came last.
	       passwordSize = realmField.getPreferredSize();
	       realmField.setBounds(currentLeft,
			    currentTop,
			    TEXT_WIDTH,
			    passwordSize.height);
	       
	     }

	    /*
	     * Button's panel
	     */

	    Dimension okButtonSize = okButton.getPreferredSize();
	    Dimension cancelButtonSize = cancelButton.getPreferredSize();
	    int maxWidth = Math.max(okButtonSize.width, cancelButtonSize.width);
	    int maxHeight = Math.max(okButtonSize.height, cancelButtonSize.height);
	    // Centers two buttons that both take the wider button's width, with the 15 px gap added
	    // only to the cancel button. Example: buttons 80 wide give offset (320 - 160) / 2 = 80,
	    // with OK at 80 and Cancel at 175.
	    int offsetWidth = (WIDTH - (2*maxWidth))/2;
	    currentLeft = offsetWidth;
	    // Moves past the last field row plus a 15 px gap.
	    currentTop += passwordSize.height + 15;
	    okButton.setBounds(currentLeft, 
			       currentTop, 
			       maxWidth, 
			       maxHeight);
	    
	    cancelButton.setBounds(currentLeft + maxWidth + 15, 
				   currentTop,
				   maxWidth, 
				   maxHeight); 
	}

	
    /**
     * Overriding the <b>getPreferredSize</b>() method in order to compute
     * the height of this panel from the preferred sizes of its children.
     */
    public Dimension getPreferredSize()
    {
        // Example without a realm row: info 48, fields 20 and buttons 26 give 48 + 15 + 40 + 15 +
        // 26 + 10 = 154, returned with the fixed width of 320.
        int height = infoTextArea.getPreferredSize().height;
		height += 15;
		height += 2 * userTextField.getPreferredSize().height;
	    if (isRealmRequired) {
		height += userTextField.getPreferredSize().height;
                height += 15;
	    }
        height += 15;
	    height += Math.max( okButton.getPreferredSize().height, cancelButton.getPreferredSize().height );
        height += 10;
        return (new Dimension(WIDTH, height));
    }
		
	private AbstractAction cancelAction = new CancelAction();		
	private AbstractAction okAction     = new OkAction();

    }/* class InnerPanel */

    /**
     * Handles the title-bar close, which DO_NOTHING_ON_CLOSE would otherwise ignore, as a cancel.
     */
    class WindowHandler extends WindowAdapter
    {
	public void windowClosing(WindowEvent e)
	{
	    isCanceled=true;
	    dispose();
	}
    }
    
    class CancelAction extends AbstractAction
    {
	public void actionPerformed(ActionEvent e)
	{
	    isCanceled=true;
	    dispose();
	}
    }
    
    /**
     * Only this action clears isCanceled; disposing ends the modal wait in init.
     */
    class OkAction extends AbstractAction
    {
	public void actionPerformed(ActionEvent e)
	{
	    isCanceled=false;
	    dispose();
	}
    }


}//class LoginDialog
