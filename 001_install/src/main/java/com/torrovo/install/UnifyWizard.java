/*
 * Hosts the install pages in one fixed-size panel above a button bar with Exit, Back and Next, and
 * drives navigation between them. findWizardWidth must run before the constructor: it sets the
 * shared button size and the WIZARD_WIDTH and WIZARD_HEIGHT that the constructor and addPanel
 * read. runWizard shows the first page, then blocks in getResult until resultStatus leaves
 * WIZARD_RUNNING. That happens when FinishAction reaches a page with no next page, or when
 * confirmClose is confirmed; each then notifies the waiting thread. When standardSetup is set,
 * Next and Back keep stepping past pages whose doShow is false. Enter and Escape are bound to the
 * Next and Cancel actions.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class UnifyWizard
    extends JPanel
{
    // Fields for this class
    protected JButton cancelButton;
    protected JButton backButton;
    protected JButton nextButton;
    protected JPanel buttonPanel;
    /**
     * The page whose buttons and navigation are active, even when it is kept hidden.
     */
    private UnifyWizardPanel currentPanel;
    /**
     * The last page actually made visible; a skipped page leaves this one on screen.
     */
    private UnifyWizardPanel previousVisiblePanel;

    protected JPanel rightHandPanel = new JPanel();
    /**
     * Read and written under this object's monitor by getResult's wait loop, and set by
     * FinishAction and confirmClose before they notify.
     */
    protected int resultStatus;
    public static final Font FONT = new Font("SansSerif", Font.PLAIN, 12);
    /**
     * 80 px by default; findWizardWidth lowers it to 70 on Windows.
     */
    public static int buttonPanelHeight = 80;

    // Completion states
    public static final int WIZARD_FINISHED = 0;
    public static final int WIZARD_CANCELED = 1;
    public static final int WIZARD_EXITED = 2;
    public static final int WIZARD_RUNNING = 3;
  
    // Fields for instantiating this class
    // Wizard's total width and height
    public static int WIZARD_WIDTH = 550;
    public static int WIZARD_HEIGHT = 420;
    // Image width and height
    public static final int IMAGE_WIDTH = 154;
    public static final int IMAGE_HEIGHT = 337;
    // Wizard's left, top and right margins
    public static final int WIZARD_MARGIN = 7;
    /**
     * Computed once when the class loads, from the initial width: 550 - 154 = 396. A later change
     * to WIZARD_WIDTH does not update it.
     */
    public static int DISPLAY_WIDTH = WIZARD_WIDTH - IMAGE_WIDTH;
    // Gap between bottom of wizard image and bottom of title text
    public static final int WIZARD_IMAGE_TO_TITLE_MARGIN = 30;

    // Gap between label and associated field
    public static final int LABEL_GAP = 10;
    public static final int FIELD_GAP = 10;

    // Gap between wizard's left and necessary field's left
    public static final int LH_GAP = 10;
    // Gap between wizard's right and necessary field's right
    public static final int RH_GAP = 10;
    // Gap between two necessary preceeding and succeeding rows
    public static final int ROW_GAP = 10;
    // Gap between two preceeding and succeeding buttons
    public static final int BUTTON_GAP = 15;
    // Top and bottom gap for wizard's right panel
    public static final int TOP_BOTTOM_GAP = 5;

    // Common field width
    public static final int FIELD_WIDTH = 100;
    // Gap between two preceeding and succeeding groups in a panel
    public static final int GROUP_GAP = 15;

    public static final String PropertiesExt = ".properties";

    /**
     * These labels are loaded once, when the class is initialised, and shared by all wizard
     * instances.
     */
    public static final MnemonicMessage NextMM = InstallMsg.
        getMnemonicMessage("DoNext");
    public static final MnemonicMessage BackMM = InstallMsg.
        getMnemonicMessage("GoBack");
    public static final MnemonicMessage InstallMM = InstallMsg.
        getMnemonicMessage("InstallMM");
    public static final MnemonicMessage FinishMM = InstallMsg.
        getMnemonicMessage("FinishMM");
    public static final MnemonicMessage DeployMM = InstallMsg.
        getMnemonicMessage("DeployMM");
    public static final MnemonicMessage RemoveMM = InstallMsg.
        getMnemonicMessage("RemoveMM");
    public static final MnemonicMessage UpdateMM = InstallMsg.
        getMnemonicMessage("UpdateMM");

    // Buttons share one size, computed in findWizardWidth().
    // To store Preferred width and height
    private static int buttonPreferredWidth;
    private static int buttonPreferredHeight;

    public UnifyWizard() {
        setLayout(null);
        setVisible(false);
        setBounds(0, 0, WIZARD_WIDTH, WIZARD_HEIGHT);

        // Add rightHandPanel for panels to host
        rightHandPanel.setLayout(null);
        // The page area spans the full width above the button bar; with the defaults it is 420 -
        // 80 = 340 px tall.
        rightHandPanel.setBounds(0, 0, WIZARD_WIDTH,
                WIZARD_HEIGHT - buttonPanelHeight);
        add(rightHandPanel);

        // Add button panel
        buttonPanel = new JPanel();
        buttonPanel.setBounds(0, WIZARD_HEIGHT - buttonPanelHeight,
                WIZARD_WIDTH, buttonPanelHeight);
        buttonPanel.setLayout(null);
        buttonPanel.setBorder(new MyBorder());
        add(buttonPanel);

        // position to start placing buttons
        int xStart = LH_GAP;
        int buttonYPos = 10;

        // now create and place each button in the button panel
        // cancel, back, next
        cancelButton = new JButton();
        MnemonicMessage mnemonicMsg = InstallMsg
            .getMnemonicMessage("ExitMM");
        cancelButton.setText(mnemonicMsg.getText());
        cancelButton.setMnemonic(mnemonicMsg.getMnemonic());
        // Exit sits at the left margin.
        cancelButton.setBounds(xStart, buttonYPos,
                buttonPreferredWidth, buttonPreferredHeight);
        CancelAction ca = new CancelAction();
        cancelButton.addActionListener(ca);
        buttonPanel.add(cancelButton);

        backButton = new JButton();
        backButton.setText(BackMM.getText());
        // Back and Next are packed against the right edge. With a width of 550 and buttons 90 px
        // wide, Back starts at 550 - 180 - 30 = 340, and Next at 340 + 90 + 10 = 440, ending 20 px
        // from the edge.
        xStart = WIZARD_WIDTH - (buttonPreferredWidth * 2) - BUTTON_GAP * 2;
        backButton.setBounds(xStart, buttonYPos,
                buttonPreferredWidth, buttonPreferredHeight);
        backButton.setMnemonic(BackMM.getMnemonic());
        // Back stays disabled until a page's updateWizardState enables it.
        backButton.setEnabled(false);
        backButton.addActionListener(new BackAction());
        buttonPanel.add(backButton);

        nextButton = new JButton();
        nextButton.setText(NextMM.getText());
        nextButton.setMnemonic(NextMM.getMnemonic());
        xStart = xStart + buttonPreferredWidth + LABEL_GAP;
        nextButton.setBounds(xStart, buttonYPos,
                buttonPreferredWidth, buttonPreferredHeight);
        FinishAction fa = new FinishAction();
        nextButton.addActionListener(fa);
        buttonPanel.add(nextButton);

        resultStatus = WIZARD_RUNNING;
        // Enter anywhere inside the wizard runs FinishAction, which passes the press on to Exit or
        // Back when one of them has focus.
        registerKeyboardAction(fa, "",
                               KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Escape runs the same action as the Exit button, which asks for confirmation.
        registerKeyboardAction(ca, "",
                              KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                              JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * To find the best width for the wizard as biggest width of panels
     * to be added. This method is to be called before construction of 
     * an object of this class is called.
     */
    public static int findWizardWidth()
    {
        // Find the best width for the wizard
        MnemonicMessage[] mnemonicMessages = new MnemonicMessage[4];
        mnemonicMessages[0] = NextMM;
        mnemonicMessages[1] = BackMM;
        mnemonicMessages[2] = InstallMM;
        mnemonicMessages[3] = FinishMM;

        // Find the preferred size of next button for current locale
        JButton button = new JButton();
        Dimension preferredSize;
        buttonPreferredWidth = 0;
        buttonPreferredHeight = 0;
        for (int i = 0; i < mnemonicMessages.length; i++) {
            button.setText(mnemonicMessages[i].getText());
            preferredSize = button.getPreferredSize();
            buttonPreferredWidth = Math.max(buttonPreferredWidth,
                    preferredSize.width);
            buttonPreferredHeight = Math.max(buttonPreferredHeight,
                    preferredSize.height);
        }

        // Adjust buttonpanel height on Windows
        if (EwaveInstall.installState.isWindows) {
            buttonPanelHeight = 70;
        }

        // The wizard takes the size of the largest page plus the button bar; for example, a 340 px
        // page on Windows gives 70 + 340 = 410.
        Dimension maxPanelSize = PanelsCache.getMaxPanelSize();
        WIZARD_WIDTH = maxPanelSize.width;
        WIZARD_HEIGHT = buttonPanelHeight + maxPanelSize.height;

        // Set initMode to false after finding best wizard width
        EwaveInstall.installState.initMode = false;        

        return WIZARD_WIDTH;
    }

    public int runWizard(UnifyWizardPanel panel)
    {
		// Returns only after getResult's wait has ended.
		setCurrentPanel( panel );
		resultStatus = WIZARD_RUNNING;
		return getResult();
    }

    /**
     * Every page is stacked at the same origin in the page area; setCurrentPanel picks which one
     * is visible.
     */
    public void addPanel(UnifyWizardPanel panel)
    {
        // All panels get the same size
        ((JPanel) panel).setBounds(0, 0, WIZARD_WIDTH,
                WIZARD_HEIGHT - buttonPanelHeight);       
        rightHandPanel.add((JPanel) panel);
    }

    /**
     * The loop waits again after any wake-up that leaves the status at WIZARD_RUNNING. An
     * interrupt ends the wait and returns whatever status is current at that moment.
     */
    protected synchronized int getResult()
    {
        try {
            while (resultStatus == WIZARD_RUNNING)
                wait();
        } catch (InterruptedException ie) {}
        return resultStatus;
    }

    private void setCurrentPanel( UnifyWizardPanel panel )
    {
        // On the first call both references are set to the incoming page, so hiding the current
        // page below acts on a valid page.
        if (currentPanel == null) {
          currentPanel = panel;
          previousVisiblePanel = currentPanel;
        }

        ( (JPanel) currentPanel ).setVisible( false );
        setVisible( true );

        currentPanel = panel;
        // The page sets up the buttons before focus is chosen, because focus goes to the first
        // enabled button among Next, Back and Exit.
        currentPanel.updateWizardState( this );

        boolean doShow = currentPanel.doShow();
        // In a standard setup, a page whose doShow is false stays hidden and the last visible page
        // remains on screen; the Next and Back loops then step past it.
        if (EwaveInstall.installState.standardSetup && !doShow){
          ((JPanel) currentPanel).setVisible( false );
          ((JPanel) previousVisiblePanel).setVisible( true );
        } else {
          // Switching to a shown page hides the old visible one and makes the new page the
          // reference for later skips.
          if (previousVisiblePanel != currentPanel){
            ((JPanel)previousVisiblePanel).setVisible(false);
            previousVisiblePanel = currentPanel;
          }
          ( (JPanel) currentPanel ).setVisible( true );
        }

        // set input focus
        buttonPanel.requestFocus();

        if( nextButton.isEnabled() ){
            nextButton.requestFocus();
        }else if( backButton.isEnabled() ){
            backButton.requestFocus();
        }else{
            cancelButton.requestFocus();
        }
        
        // Do the panel-specific work.
        currentPanel.updateVisible( this );
    } // setCurrentPanel

  UnifyWizardPanel getCurrentPanel()
  {
    return currentPanel;
  }

  public void enableCancelButton( boolean enable )
  {
    cancelButton.setEnabled( enable );
  }

  public void enableNextButton( boolean enable )
  {
    // Enable or disable the "Next" button
    nextButton.setEnabled( enable );
  }

  public void enableBackButton( boolean enable )
  {
    // Enable or disable the "Back" button
    backButton.setEnabled( enable );
  }

  public void setNextButtonTitle( MnemonicMessage m )
  {
    // Set the "Next" button title
    nextButton.setText( m.getText() );
    nextButton.setMnemonic( m.getMnemonic() );
  }

    public void confirmClose()
    {
       // Does nothing once the wizard has finished or exited. Otherwise, a confirmed exit sets
       // WIZARD_CANCELED and wakes the thread waiting in getResult.
       if((resultStatus == WIZARD_EXITED) || (resultStatus == WIZARD_FINISHED)){
          return;
       }

        String message = InstallMsg.getMessage("EXIT_CONFIRM_MESSAGE");
        if( NoticeBox.display( null, InstallMsg.getMessage("NOTICE_BOX_CONFIRM_TITLE"),
            message, JOptionPane.QUESTION_MESSAGE,
            JOptionPane.YES_NO_OPTION, null, null, null ) == JOptionPane.YES_OPTION )
        {
            resultStatus = WIZARD_CANCELED;
            // notify needs this object's monitor, which is the one getResult waits on.
            synchronized(this) { notify(); }
        }
    }

  // Inner Classes:
  class BackAction
      extends AbstractAction
  {
    public void actionPerformed(ActionEvent e)
    {
      // Steps back one page at a time, continuing while in standard setup and the page reached has
      // doShow false.
      boolean doShow = false;
      do{
        UnifyWizardPanel prevPanel = currentPanel.getPrevPanel();
        setCurrentPanel(prevPanel);
        doShow = currentPanel.doShow();
      }while (EwaveInstall.installState.standardSetup && !doShow);
    }
  }

    class FinishAction
        extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
          // If the button has focus, then call its action
          if( cancelButton.hasFocus() ){
              cancelButton.doClick();
              return;
          }
          if( backButton.hasFocus() ){
              backButton.doClick();
              return;
          }
          // With Next disabled, Enter has no effect.
          if( !nextButton.isEnabled() ){
              return;
          }

          Window wc = SwingUtilities.windowForComponent((Component) currentPanel);
          // The wait cursor is shown while the pages' getNextPanel and setup work runs and is
          // reset at the end.
          wc.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          boolean doShow = false;
          do{
            UnifyWizardPanel nextPanel = currentPanel.getNextPanel();
            if (nextPanel != null) {
              int panelIdx = currentPanel.getPanelIdx();
              int nextPanelIdx = nextPanel.getPanelIdx();
              // Records the page being left under the next page's index as a string; moving from
              // index 3 to index 5 stores key "5" for page 3. Nothing is stored when a page
              // returns itself.
              if (panelIdx != nextPanelIdx) {
                EwaveInstall.installState.prevPanelsHashTable.put(String.valueOf(nextPanelIdx),
                                                                  currentPanel);
              }
              setCurrentPanel(nextPanel);
            } else {
              // Finished!
              resultStatus = currentPanel.getResultStatus();
              synchronized (UnifyWizard.this) {
                UnifyWizard.this.notify();
              }
            }
            doShow = currentPanel.doShow();
          } while (EwaveInstall.installState.standardSetup && !doShow);

          wc.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    class CancelAction
        extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            confirmClose();
        }
    }

  public class MyBorder
      implements Border
  {
    public void paintBorder(Component c, Graphics g, int x, int y,
                            int width, int height)
    {
      int w = width;
      int h = height;

      // Drawing happens relative to the border's origin, and the translation is undone afterwards
      // so the Graphics object is left as it came.
      g.translate(x, y);

      g.setColor(Color.darkGray);
      // A dark line over a white one, 1 px apart and inset 1 px on the left and 3 px on the right,
      // gives a grooved edge above the buttons.
      g.drawLine(1, 1, w-3, 1);
      g.setColor(Color.white);
      g.drawLine(1, 2, w - 3, 2);

      g.translate(-x, -y);
    }

    public Insets getBorderInsets(Component c)
    {
      // Only the top inset is non-zero, reserving 4 px for the two lines.
      return new Insets(4, 0, 0, 0);
    }

    public boolean isBorderOpaque()
    {
      return true;
    }
  }
}
