/*
 * Shows a modal dialog with a list of messages and returns whether the user confirmed it. The
 * first message appears as wrapped text at the top, every later message goes into a scrollable
 * area, and an optional extra text sits below. An OK button and an optional Cancel button sit at
 * the bottom. The button handlers record the choice in isOk, and display reads it once the modal
 * show call returns. In silent or text mode the same texts are joined into one string and handed
 * to NoticeBox instead of building this dialog.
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

public class WaspConfigMessage extends JDialog {
	private JFrame parent;
	private int minWidth = 400;
	private int minHeight = 300;
	private boolean isOk = false;
	
	/**
	 * Always throws, so the only way to build a dialog is the full constructor, which display
	 * calls.
	 */
	private WaspConfigMessage() {
		throw new IllegalStateException();
	}
	
	/**
	 * Needs at least one message because the first element is taken unchecked; display enforces
	 * this before calling.
	 */
	private WaspConfigMessage(JFrame parent, String title, ArrayList messages, String extra, boolean showCancel) {
		super(parent, title, true);
		
		this.parent = parent;

		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());

		setTitle(title);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints cons2 = new GridBagConstraints();
		Insets insets = new Insets(5, 5, 5, 5);
		cons2.insets = insets;      //5,5,5,5 space everywhere
		cons2.gridx = 0;
		cons2.gridy = GridBagConstraints.RELATIVE;
		cons2.gridheight = 1;       //one cell high
		cons2.gridwidth = GridBagConstraints.REMAINDER; //fills rest of row
		
		cons2.weightx = 1.0;        //take up all horizontal space
		cons2.weighty = 0.0;        //no vertical space
		cons2.fill = GridBagConstraints.HORIZONTAL; //fill all horizontal space
		cons2.anchor = GridBagConstraints.CENTER;     //centered

		Iterator iter = messages.iterator();
		
		// Takes the first message for the wrapped header, so the loop below starts at the second
		// element.
		String wrapText = iter.next().toString();
		
		JTextArea textArea = new JTextArea();
		textArea.setRequestFocusEnabled(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(EwaveInstall.installState.wordWrap);
		textArea.setEditable(false);
		textArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		textArea.setBackground(getBackground());
		textArea.setText(wrapText);
		// Gives the wrapping area a starting width of the dialog's minimum width less 20 before
		// layout, so its wrapped height is worked out from a real width.
		textArea.setSize(minWidth - 20, 20);
		panel.add(textArea, cons2);

		StringBuffer sb = new StringBuffer(messages.size() * 128);

		// Each later message is wrapped in newlines, giving a blank line between messages:
		// ["A","B","C"] yields "\nB\n\nC\n". With a single message the scroll area is still added
		// but stays empty.
		while (iter.hasNext()) {
			sb.append('\n');
			sb.append(iter.next());
			sb.append('\n');
		}
		String text = sb.toString();
		
		textArea = new JTextArea();
		textArea.setLineWrap(false);
		textArea.setEditable(false);
		textArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		textArea.setText(text);
		// Puts the caret at the start so the scroll pane opens at the top of the text.
		textArea.setCaretPosition(0);
		
		
		final JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setOpaque(true);

		GridBagConstraints cons3 = new GridBagConstraints();
		cons3.insets = insets;      //5,5,5,5 space everywhere
		cons3.gridx = 0;
		cons3.gridy = GridBagConstraints.RELATIVE;
		cons3.gridheight = 1;       //one cell high
		cons3.gridwidth = GridBagConstraints.REMAINDER; //fills rest of row
	
		cons3.weightx = 1.0;        //take up all horizontal space
		// This is the only row with vertical weight, so all extra height from resizing goes to the
		// scroll area.
		cons3.weighty = 1.0;        //take up all vertical space
		cons3.fill = GridBagConstraints.BOTH; //fill all space
		cons3.anchor = GridBagConstraints.CENTER;     //centered
	
		panel.add(scrollPane, cons3);
		
		// The extra text reuses cons2, so it is wrapped and stretched like the header but placed
		// below the scroll area.
		if (extra != null)	{
			wrapText = extra;
			
			textArea = new JTextArea();
			textArea.setRequestFocusEnabled(false);
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(EwaveInstall.installState.wordWrap);
			textArea.setEditable(false);
			textArea.setFont(new Font("Dialog", Font.PLAIN, 12));
			textArea.setBackground(getBackground());
			textArea.setText(wrapText);
			textArea.setSize(minWidth - 20, 20);
			panel.add(textArea, cons2);
		}
		
		//Added buttons  -begin
		JPanel cards = new JPanel();
		cards.setLayout(new GridBagLayout());
		
		GridBagConstraints cons1 = new GridBagConstraints();
		cons1.insets = insets;      //5,5,5,5 space everywhere
		cons1.gridx = GridBagConstraints.RELATIVE;
		cons1.gridy = 0;
		cons1.gridheight = 1;       //1 cell high
		cons1.gridwidth = 1; //1 cell wide
		cons1.weightx = 1.0;        //take up all horizontal space
		cons1.weighty = 0.0;        //no vertical space

		cons1.fill = GridBagConstraints.NONE; //keep preferred size
		cons1.anchor = GridBagConstraints.CENTER;     //centered
	
		MnemonicMessage okMM = InstallMsg.getMnemonicMessage("OkMM");
		MnemonicMessage cancelMM = InstallMsg.getMnemonicMessage("CancelMM");
		
		JButton jb1 = new JButton(okMM.getText());
		JButton jb2 = new JButton(cancelMM.getText());
		
		// jb1 and jb2 exist only for measuring. Both real buttons get the wider of the two
		// preferred widths and OK's height, so OK and Cancel come out the same size.
		Dimension size1 = jb1.getPreferredSize();
		int width1 = size1.width;
		int height = size1.height;
		
		Dimension size2 = jb2.getPreferredSize();
		int width2 = size2.width;
		if (width2 > width1) width1 = width2;
		
		UnifyButton b1 = new UnifyButton(width1, height);
		UnifyButton b2 = new UnifyButton(width1, height);
		
		// Shared by the Cancel button and the Escape key binding, so Escape cancels even when no
		// Cancel button is shown.
		ActionListener cancelActionListener = new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e){
				cancelAction(e);
			}
		};
	
		b2.setText(cancelMM.getText());
		b2.setMnemonic(cancelMM.getMnemonic());
		b2.addActionListener(cancelActionListener);
	
		b1.setText(okMM.getText());
		b1.setMnemonic(okMM.getMnemonic());
		b1.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				okAction(e);
			}
		});
	
		cards.add(b1, cons1);
	
		if (showCancel) cards.add(b2, cons1);
	
		// GridBagLayout keeps its own copy of the constraints at each add, so changing fill here
		// affects only the button row, not the text rows added earlier.
		cons2.fill = GridBagConstraints.NONE; //Button panel does respect user preference for button width
	
		panel.add(cards, cons2);
		
		panel.registerKeyboardAction(cancelActionListener, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		//Added buttons  -end
	
		GridBagConstraints cons4 = new GridBagConstraints();
      cons4.gridheight = GridBagConstraints.REMAINDER;      //fills rest of column
      cons4.gridwidth = GridBagConstraints.REMAINDER; //fills rest of row
      cons4.weightx = 1.0;        //take up all horizontal space
      cons4.weighty = 1.0;        //take up all vertical space
      cons4.fill = GridBagConstraints.BOTH; //fill all space
	  
		contentPane.add(panel, cons4);
		
		setResizable(true);

		Rectangle win;

		if (this.parent != null) {
			win = this.parent.getBounds();
			this.setLocationRelativeTo(parent); 
		} else {
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			win = new Rectangle(0, 0, d.width, d.height);
		}

		// Centers a minWidth x minHeight box inside win and clamps it at 0. With no parent and a
		// 1024x768 screen, the result is ((1024-400)/2, (768-300)/2) = (312, 234).
		Point p = new Point(Math.max(0,win.x + ((win.width - minWidth)/2)), 
		                 Math.max(0, win.y + ((win.height - minHeight)/2)));

		this.setLocation(p);
		this.setSize(new Dimension(minWidth, minHeight));
		validate();
	}

	/**
	 * After the normal layout, grows the dialog back to at least 400x300 if the user shrank it,
	 * then lays it out again. Nothing changes when both sizes are already large enough.
	 */
	public void doLayout() {
		super.doLayout();
		Dimension size = this.getSize();
		boolean modified = false;

		if (size.width < minWidth) {
			size.width = minWidth;
			modified = true;
		}

		if (size.height < minHeight) {
			size.height = minHeight;
			modified = true;
		}

		if (modified == true) {
			this.setSize(size);
			validate();
		}
	}

	/**
	 * Hides and disposes the dialog, then marks the result as not confirmed. Closing the window
	 * with the title-bar control leaves isOk at its initial false.
	 */
	private void cancelAction(ActionEvent e) {
		setVisible(false);
		dispose();
		
		isOk = false;
	}

	private void okAction(ActionEvent e) {
		setVisible(false);
		dispose();
		
		isOk = true;
	}
	
	/**
	 * Uses the installer's current frame as the parent.
	 */
	public static boolean display(String title, ArrayList messages, String extra, boolean showCancel)	{
		JFrame cf = EwaveInstall.getCurrentFrame();
		return display(cf, title, messages, extra, showCancel);
	}
	
	public static boolean display(JFrame cf, String title, ArrayList messages, String extra, boolean showCancel)	{
		// Rejects an empty list up front, because both branches read the first element without
		// checking.
		if (messages.size() == 0) throw new IllegalArgumentException("messages.size() == 0");
		
		// The first message is followed by one newline, and each later message and the extra text
		// are framed by newlines. Without Cancel only an OK button is offered. The method returns
		// true only when NoticeBox reports OK_OPTION.
		if (EwaveInstall.silentMode || EwaveInstall.textMode) {
			int buttonType = showCancel ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION;
			int messageType = JOptionPane.INFORMATION_MESSAGE;

			StringBuffer sb = new StringBuffer(messages.size() * 128);

			Iterator iter = messages.iterator();
			sb.append(iter.next());
			sb.append('\n');

			while (iter.hasNext()) {
				sb.append('\n');
				sb.append(iter.next());
				sb.append('\n');
			}
			
			if (extra != null)	{
				sb.append('\n');
				sb.append(extra);
				sb.append('\n');
			}
		
			int res = NoticeBox.display(cf, title, sb.toString(), messageType, buttonType, null, null, null);
		
			return res == JOptionPane.OK_OPTION;
		}	else	{
			WaspConfigMessage wm = new WaspConfigMessage(cf, title, messages, extra, showCancel);
			
			// The dialog is modal, so show blocks until OK, Cancel, Escape or close disposes it,
			// and isOk is read afterwards.
			wm.show();
			
			return wm.isOk;
		}		
	}
}
