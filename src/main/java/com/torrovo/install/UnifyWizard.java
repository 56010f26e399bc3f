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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Null-layout wizard shell: the panel area sits above a fixed-height button strip. runWizard
 * blocks its caller until an action moves resultStatus off WIZARD_RUNNING and notifies this
 * object.
 */
public class UnifyWizard extends JPanel {

	protected JButton cancelButton;
	protected JButton backButton;
	protected JButton nextButton;
	
	protected JPanel buttonPanel;
	private UnifyWizardPanel currentPanel;
	private UnifyWizardPanel previousVisiblePanel;

	private JPanel iconPanel;
	protected JPanel rightHandPanel = new JPanel();
	protected int resultStatus;

	public static final Font FONT = new Font("SansSerif", Font.PLAIN, 12);
	
	public static int buttonPanelHeight = 80;

	private static final int iconWidth = 150;
	private static final int iconHeight = 328;
	public static final int WIZARD_FINISHED  = 0;
	public static final int WIZARD_CANCELED  = 1;
	public static final int WIZARD_EXITED    = 2;
	public static final int WIZARD_RUNNING   = 3;
	
	/**
	 * These sizes are read when the constructor runs, so findWizardWidth must be called before any
	 * wizard is built.
	 */
	public static int WIZARD_WIDTH = 550;
	public static int WIZARD_HEIGHT = 420;
	public static final int IMAGE_WIDTH = 154;
	public static final int IMAGE_HEIGHT = 337;
	public static final int WIZARD_MARGIN = 7;
	/**
	 * Computed once at class load from the initial width (550 - 154 = 396); findWizardWidth does
	 * not update it.
	 */
	public static int DISPLAY_WIDTH = WIZARD_WIDTH - IMAGE_WIDTH;
	public static final int WIZARD_IMAGE_TO_TITLE_MARGIN = 30;
	public static final int LABEL_GAP = 10;
	public static final int FIELD_GAP = 10;
	public static final int LH_GAP = 10;
	public static final int RH_GAP = 10;
	public static final int ROW_GAP = 10;
	public static final int BUTTON_GAP = 15;
	public static final int TOP_BOTTOM_GAP = 5;
	public static final int FIELD_WIDTH = 100;
	public static final int GROUP_GAP = 15;
	public static final String PropertiesExt = ".properties";

  	public static final MnemonicMessage NextMM = InstallMsg.getMnemonicMessage("DoNext");	
	public static final MnemonicMessage BackMM = InstallMsg.getMnemonicMessage("GoBack");
	public static final MnemonicMessage InstallMM = InstallMsg.getMnemonicMessage("InstallMM");
	public static final MnemonicMessage FinishMM = InstallMsg.getMnemonicMessage("FinishMM");
	public static final MnemonicMessage DeployMM = InstallMsg.getMnemonicMessage("DeployMM");
	public static final MnemonicMessage RemoveMM = InstallMsg.getMnemonicMessage("RemoveMM");
	public static final MnemonicMessage UpdateMM = InstallMsg.getMnemonicMessage("UpdateMM");

	/**
	 * Zero until findWizardWidth runs; buttons built before that get zero size.
	 */
	private static int buttonPreferredWidth;
	private static int buttonPreferredHeight;


	public UnifyWizard() {
		
		//
		// initialize the JPanel
		//
		this.setLayout(null);
		this.setVisible(false);
		this.setBounds(0, 0, WIZARD_WIDTH, WIZARD_HEIGHT);
		
		//
		// create the RHS panel for the wizard display
		//
		rightHandPanel.setLayout(null);
		rightHandPanel.setBounds(0, 0, WIZARD_WIDTH, 
					WIZARD_HEIGHT - buttonPanelHeight);
		this.add(rightHandPanel);

		//
		// create the button panel
		//
		buttonPanel = new JPanel();
		buttonPanel.setBounds(0, WIZARD_HEIGHT - buttonPanelHeight, WIZARD_WIDTH, buttonPanelHeight);
		buttonPanel.setLayout(null);
		buttonPanel.setBorder(new MyBorder());
		this.add(buttonPanel);

		//
		// create buttons and place them in the button panel
		//
		int h_pad = LH_GAP;
        int v_pad = LH_GAP;
        //
        // cancel button is furtherest to the left
        //
        cancelButton = new JButton();
        MnemonicMessage mes = InstallMsg.getMnemonicMessage("ExitMM");
        cancelButton.setText(mes.getText());
        cancelButton.setMnemonic(mes.getMnemonic());
        cancelButton.setBounds(h_pad, v_pad, buttonPreferredWidth, buttonPreferredHeight);
        CancelAction cancelAction = new CancelAction(this);
        cancelButton.addActionListener(cancelAction);
        buttonPanel.add(cancelButton);
        //
        // create the back button
        //
        backButton = new JButton();
        backButton.setText(BackMM.getText());
        // Back and next sit at the right edge. With width 550 and buttons 80 wide: back at 550 -
        // 160 - 30 = 360, next at 360 + 90 = 450, ending at 530.
        int h = (WIZARD_WIDTH - (2 * buttonPreferredWidth)) - BUTTON_GAP * 2;
        backButton.setBounds(h, v_pad, buttonPreferredWidth, buttonPreferredHeight);
        backButton.setMnemonic(BackMM.getMnemonic());
        backButton.setEnabled(false); // enable when the panel handles previous
        BackAction backAction = new BackAction(this);
        backButton.addActionListener(backAction);
        buttonPanel.add(backButton);
        //
        // the next button is furthest right in the button panel
        //
        nextButton = new JButton();
        nextButton.setText(NextMM.getText());
        nextButton.setMnemonic(NextMM.getMnemonic());
        h = h +  (buttonPreferredWidth + 10);
        nextButton.setBounds(h, v_pad, buttonPreferredWidth, buttonPreferredHeight);
        FinishAction finishAction = new FinishAction(this);
        // The next button always runs FinishAction; relabelling it with setNextButtonTitle does
        // not change what it does.
        nextButton.addActionListener(finishAction);
        buttonPanel.add(nextButton);
        
		//
		// mark the install as still running
		//
		resultStatus = WIZARD_RUNNING;
		
		//
		// register certain keystrokes		
		//
		this.registerKeyboardAction(finishAction,"", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Escape goes through the same confirm dialog as the cancel button. Enter goes to
        // FinishAction, which forwards to cancel or back when one of them has focus.
        this.registerKeyboardAction(cancelAction,"", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	/**
	 * work out the maximum required space for the panels to be displayed
	 * @return int new wizard width based on panel requirements.
	 */
	 public static int findWizardWidth() {
		 
       //
       // find out the buttons needed
       //
       MnemonicMessage[] buttons;
       
       // Every label the next button may carry is measured, so later title changes fit without
       // resizing.
       if(ControlCenterUtil.isCCManage()) {
			buttons = new MnemonicMessage[6];
			buttons[0] = NextMM;
			buttons[1] = BackMM;
			buttons[2] = DeployMM;
			buttons[3] = RemoveMM;
			buttons[4] = UpdateMM;
			buttons[5] = FinishMM;
       } else {
       		buttons = new MnemonicMessage[4];
			buttons[0] = NextMM;
			buttons[1] = BackMM;
			buttons[2] = InstallMM;
			buttons[3] = FinishMM;
       }
       
       JButton tmpButton = new JButton();
       // Reset so that repeated calls measure again instead of keeping an older maximum.
       buttonPreferredWidth = 0;
       buttonPreferredHeight = 0;
       for (int i=0; i < buttons.length; i++) {
           tmpButton.setText(buttons[i].getText());
           Dimension d = tmpButton.getPreferredSize();
           buttonPreferredWidth = Math.max(buttonPreferredWidth, d.width);
           buttonPreferredHeight = Math.max(buttonPreferredHeight, d.height);
       }
       
       //
       // Windows uses a smaller button panel
       //
       if (EwaveInstall.installState.isWindows) {
       		// Must be set before WIZARD_HEIGHT is derived below.
       		buttonPanelHeight = 70;
       }

		Dimension newSize = PanelsCache.getMaxPanelSize();

		WIZARD_WIDTH = newSize.width;
		// For example, a largest panel 340 high plus an 80-pixel button strip gives 420.
		WIZARD_HEIGHT = buttonPanelHeight + newSize.height;

		//
		// leave the initialization mode
		//
		EwaveInstall.installState.initMode = false;

		//
		// send back the width so that we can calculate the screens start position
		//
		return WIZARD_WIDTH;
    }
    
    /**
     * run the wizard panel. 
     * @param panel first panel to run.
     * 
     */
    public int runWizard(UnifyWizardPanel panel) {
    	
	 	setCurrentPanel(panel);
		resultStatus = UnifyWizard.WIZARD_RUNNING;
		// Blocks until FinishAction or confirmClose notifies. Those run on the event thread, so
		// calling this on that thread would never return.
		return getResult();

    }

	/**
	 * Draws a two-pixel etched rule (dark over white) along the top; the 4-pixel top inset leaves
	 * room for it.
	 */
	public class MyBorder  implements Border {
		public void paintBorder(Component c, Graphics g, int xx, int yy, int width, int height) {
        
			int w = width;

			g.translate(xx, yy);

			g.setColor(Color.darkGray);
			g.drawLine(1, 1, w-3, 1);
			g.setColor(Color.white);
			g.drawLine(1, 2, w-3, 2);

			// Translate the graphics coordinate space back
			g.translate(-xx, -yy);
		}

		/**
		* Returns the insets of the border.
		* @param c The component for which this border insets value applies.
		*/
		public Insets getBorderInsets(Component c) {
			return new Insets(4, 0, 0, 0);
		}

		/**
		* Returns whether or not the border is opaque.
		*/
		public boolean isBorderOpaque() {
			return true;
		}
	}

    /**
     * Every panel fills the whole area above the buttons; they overlap, and only visibility
     * decides which one shows.
     */
    public void addPanel(UnifyWizardPanel panel) {
		//
		// adds a given panel to this wizard.
		//
        ((JPanel) panel).setBounds(0, 0, WIZARD_WIDTH, WIZARD_HEIGHT - buttonPanelHeight);
        rightHandPanel.add(((JPanel) panel));
    }
    
	protected synchronized int getResult() {
		try { 
			// The loop guards against spurious wakeups. On interruption the current status is
			// returned, which may still be WIZARD_RUNNING.
			while (resultStatus == WIZARD_RUNNING)
				wait(); 
		} catch (InterruptedException ie) {
		}
		return resultStatus;
	}

	private void setCurrentPanel(UnifyWizardPanel newPanel) {
		//
		// switch the currently displayed panel to the new one
		//
		if(currentPanel == null) {
			currentPanel = newPanel;
			previousVisiblePanel = newPanel;
		}
		((JPanel) currentPanel).setVisible(false);
		setVisible(true);
		currentPanel = newPanel;
		// The panel sets the buttons before doShow decides whether it appears.
		currentPanel.updateWizardState(this);
		
		boolean show = currentPanel.doShow();
		// In standard setup a panel that declines to show is skipped. The last visible panel stays
		// on screen while the calling action loops on.
		if(EwaveInstall.installState.standardSetup && show == false)  {
			//
			//  the current panel has been hidden so keep
			//	showing the previous one
			//
			((JPanel) currentPanel).setVisible(false);
			((JPanel) previousVisiblePanel).setVisible(true);
		} 
		else 
		{
			//
			//  the current panel has to be displayed
			//
			if(previousVisiblePanel != currentPanel) {
				//
				// the current panel is different from the previous panel
				//
				((JPanel) previousVisiblePanel).setVisible(false);
				previousVisiblePanel = currentPanel;
			}
			((JPanel) currentPanel).setVisible(true);
		}
		
		//
		// now that the current panel has been relegated 
		// to the previous one, make sure that the correct window has 
		// focus by by setting the focus on the button window.
		//
		buttonPanel.requestFocus();
		// Focus goes to the first enabled of next, back and cancel, so Enter acts on a sensible
		// button.
		if(nextButton.isEnabled()) {
			nextButton.requestFocus();
		} else if(backButton.isEnabled()) {
			backButton.requestFocus();
		} else {
			cancelButton.requestFocus();
		}
		currentPanel.updateVisible(this);
	}


    UnifyWizardPanel getCurrentPanel() {
		return currentPanel;
	}

	public void enableCancelButton(boolean enable) {
		cancelButton.setEnabled(enable);
	}

    public void enableNextButton(boolean enable) {
		nextButton.setEnabled(enable);
	}

	public void enableBackButton(boolean enable) {
		backButton.setEnabled(enable);
	}

	public void setNextButtonTitle(MnemonicMessage title) {
		nextButton.setText(title.getText());
		nextButton.setMnemonic(title.getMnemonic());
	}

	static class BackAction extends AbstractAction {
		
		private final UnifyWizard wizard;
		
		BackAction(final UnifyWizard wizard) {
			this.wizard = wizard;
		}

		public void actionPerformed(ActionEvent ev) {
			boolean show;
			// doShow is asked here again after setCurrentPanel asked it, so it must give the same
			// answer both times.
			do {
				// get the previous panel
				UnifyWizardPanel prevPanel = wizard.currentPanel.getPrevPanel();				
				wizard.setCurrentPanel(prevPanel);
				show = wizard.currentPanel.doShow();
			} while(EwaveInstall.installState.standardSetup && show == false);
		}
	}

	static class CancelAction extends AbstractAction {

		private final UnifyWizard wizard;
		
		CancelAction(final UnifyWizard wizard) {
			this.wizard = wizard;
		}
		
		public void actionPerformed(ActionEvent ev) {
			wizard.confirmClose();
		}
	}

	static class FinishAction extends AbstractAction {
		
		private final UnifyWizard wizard;
		
		FinishAction(final UnifyWizard wizard) {
			this.wizard = wizard;
		}

		public void actionPerformed(ActionEvent ev) {
			if (wizard.cancelButton.hasFocus()) {
				wizard.cancelButton.doClick();
				return;
			}
			if (wizard.backButton.hasFocus()) {
				wizard.backButton.doClick();
				return;
			}
			// Enter does nothing while next is disabled.
			if (! wizard.nextButton.isEnabled()) {
				return;
			}
			
			Window parent = SwingUtilities.windowForComponent((Component) wizard.currentPanel);
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	
			boolean show;
			do {
				UnifyWizardPanel nextPanel = wizard.currentPanel.getNextPanel();
				if (nextPanel != null) {
					int idx = wizard.currentPanel.getPanelIdx();
					int nextIdx = nextPanel.getPanelIdx();
					// Only a real move to another index is recorded for Back. A panel returning
					// itself after failed validation is not recorded.
					if(idx != nextIdx) {
						// remember which panel leads to the next one for the Back button
						EwaveInstall.installState.prevPanelsHashTable.put(String.valueOf(nextIdx), wizard.currentPanel);	
					}
		
					wizard.setCurrentPanel(nextPanel);
				} else {
					// No next panel ends the wizard: the panel supplies the status and the waiting
					// runWizard is woken.
					wizard.resultStatus = wizard.currentPanel.getResultStatus();
					synchronized (wizard) {
						wizard.notify();
					}
				}
			
				show = wizard.currentPanel.doShow();
			} while(EwaveInstall.installState.standardSetup && show == false);
			
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
    
	public void confirmClose() {

		// Once finished or exited, close requests are ignored without prompting.
		if (resultStatus == WIZARD_EXITED ||
		    resultStatus == WIZARD_FINISHED) {
			return;
		}

		//
		// display standard confirm exit dialog
		//

		String message;
		message = InstallMsg.getMessage("EXIT_CONFIRM_MESSAGE");

		if(ControlCenterUtil.isCCManage()) {
			message = InstallMsg.getMessage("EXIT_CC_MANAGE_MESSAGE");
		}

		int ret = NoticeBox.display(null, 
							InstallMsg.getMessage("NOTICE_BOX_CONFIRM_TITLE"),
							message,
							JOptionPane.QUESTION_MESSAGE,
							JOptionPane.YES_NO_OPTION,
							null,
							null,
							null);

		if (ret == JOptionPane.YES_OPTION) {
			// Only an explicit Yes cancels. Any other answer leaves the wizard running.
			resultStatus = WIZARD_CANCELED;
			synchronized (this) {
				notify();				
			}
		}
	}

}
