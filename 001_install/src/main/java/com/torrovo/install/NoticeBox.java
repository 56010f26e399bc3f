/*
 * Shows error, information, warning and question messages in whichever way the installer is
 * running: as Swing dialogs, as prompts on the command buffer in text mode, or as lines appended
 * to the log file in silent mode. The display method makes that choice, and the displayError,
 * displayInfo and displayWarning helpers only fill in a title and message type for it. A static
 * flag records whether a dialog is currently open, which other code can query through
 * isNoticeVisible.
 */
package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.util.ExceptionDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class NoticeBox {
	//-- Used to keep track if there is a dialog visible
	private static boolean isVisible = false;
	
    public static void displayException(String theTitle, String theMessage, Throwable theThrowable) {
        // In both text and silent mode the stack trace is appended to the message and sent through
        // textDisplay to the command buffer, not through the log file branch of display.
        if (EwaveInstall.textMode || EwaveInstall.silentMode) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);

            try {
                theThrowable.printStackTrace(pw);
                theMessage += "\n\n" + sw.getBuffer().toString();
            }
            catch (Exception excpt) {
                // If printing the trace fails, only the throwable's own message is appended.
                theMessage += "\n\n" + theThrowable.getMessage();
            }

            textDisplay(theMessage, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null);
        }
        else ExceptionDialog.displayException(EwaveInstall.getCurrentFrame(), theTitle, theMessage, theThrowable);
    }

    public static void displayException(Throwable theThrowable) {
        displayException(
            EwaveInstall.ERROR_TITLE,
            InstallMsg.getMessage("UNEXPECTED_EXCEPTION"), theThrowable);
    }

    public static void displayError(String theMessage) {
        display(
            null,
            EwaveInstall.ERROR_TITLE, theMessage,
            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
            null, null, null);
    }

    public static void displayInfo(String theMessage) {
        display(
            null,
            EwaveInstall.INFO_TITLE, theMessage,
            JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
            null, null, null);
    }

    public static void displayWarning(String theMessage) {
        display(
            null,
            EwaveInstall.WARNING_TITLE, theMessage,
            JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION,
            null, null, null);
    }

    //-- This is the core launcher for all NoticeBox facilities.
    //-- In silent mode the message goes to the log file, in text mode to the console,
    //-- otherwise it is shown in a JOptionPane dialog.
    public static int display(JFrame theFrame, String theTitle, Object theMessage, int messageType,
        int buttonType, Icon theIcon, Object[] buttonOptions, Object initValue)
    {
		
    	if (EwaveInstall.silentMode){
    		try{
    		// The log file is opened in append mode and closed after each message, so each call
    		// adds one line; the message must be a String here, and any failure, including a
    		// failed cast, is only logged while OK_OPTION is still returned.
    		BufferedWriter out = new BufferedWriter(new FileWriter(EwaveInstall.installState.logfile, true));
    		out.write((String)theMessage);
    		out.newLine();
    		out.close();
    		}catch (Exception e){
    			EwaveInstall.logit("exception opccured in silent Install while writing to the logfile",e);
    		}
    		return JOptionPane.OK_OPTION;
    	}
        if (EwaveInstall.textMode) {
            return textDisplay(theMessage, messageType, buttonType, initValue);
        }

        JOptionPane pane = new JOptionPane(theMessage, messageType, buttonType, theIcon,
            buttonOptions, initValue);

        if (theFrame == null) {
            theFrame = EwaveInstall.getCurrentFrame();
        }

        //-- Adjust the dialog width (if necessary) to fit the title
        Dimension paneSize = pane.getPreferredSize();
        // The pane is made no narrower than the title's width plus 10 pixels; for example a 200
        // pixel pane under a 250 pixel title is set to 260.
        Dimension titleSize = (new JLabel(theTitle)).getPreferredSize();
        if (paneSize.width <= (titleSize.width + 10)) {
            paneSize.width = titleSize.width + 10;
            pane.setPreferredSize(paneSize);
        }

        JDialog dialog = pane.createDialog(theFrame, theTitle);
        localizeOptionButtons(dialog);
        // createDialog gives a modal dialog, so show blocks until it closes and the flag is true
        // exactly while the dialog is open.
        isVisible = true;
        dialog.show();
        isVisible = false;

        Object selectedValue = pane.getValue();

        // A null value means the dialog was closed without pressing a button.
        if (selectedValue == null) {
            return JOptionPane.CLOSED_OPTION;
        }

        // Without custom options the pane's value is a standard Integer such as YES_OPTION,
        // returned as is.
        if (buttonOptions == null) {
            if (selectedValue instanceof Integer) {
                return ((Integer)selectedValue).intValue();
            }
            return JOptionPane.CLOSED_OPTION;
        }

        //-- If we found the selected button calculate the index, otherwise return CLOSED_OPTION
        for (int i = 0, length = buttonOptions.length; i < length; i++) {
            if (buttonOptions[i].equals(selectedValue)) {
                return i;
            }
        }

        return JOptionPane.CLOSED_OPTION;
    }

    //-- Performs a display in the textMode environment
    private static int textDisplay(Object theMessage, int messageType, int buttonType,
        Object initValue)
    {
        CommandBuffer cmdBuffer = EwaveInstall.installState.cmdBuffer;

        // Any exception while reading or writing is swallowed and the method returns
        // CLOSED_OPTION, as it also does after simply writing a plain message.
        try {
            // Questions and yes/no prompts loop until InstallUtil.isYes reports YES or NO, with
            // initValue as the default answer; both the message and initValue must be Strings
            // here.
            if ((messageType == JOptionPane.QUESTION_MESSAGE) ||
                (buttonType == JOptionPane.YES_NO_OPTION)
            ) {
                //-- ask again until a yes or no answer is given
                while (true) {
                    int answer = InstallUtil.isYes(cmdBuffer.read((String)theMessage,
                        (String)initValue), 'n');

                    if (answer == InstallUtil.YES) {
                        return JOptionPane.YES_OPTION;
                    }
                    if (answer == InstallUtil.NO) {
                        return JOptionPane.NO_OPTION;
                    }
                }
            }

            if (buttonType == JOptionPane.OK_CANCEL_OPTION) {
                String okCancelPrompt = InstallMsg.getMessage("TEXT_OK_CANCEL_PROMPT",
                    new Object[]{"o","c"});
                String theTextMessage = theMessage.toString() + "\n\n" + okCancelPrompt;

                while (true) {
                    // Only the first letter counts and case is ignored, so OK and cancel both
                    // work; any other reply prints an error and asks again.
                    String answer = cmdBuffer.read(theTextMessage, "o").toLowerCase();

                    if (answer.startsWith("o")) {
                        return JOptionPane.OK_OPTION;
                    }
                    if (answer.startsWith("c")) {
                        return JOptionPane.CANCEL_OPTION;
                    }

                    cmdBuffer.writeMsg("TEXT_INVALID_OPTION");
                }
            }

            // Other message types are only printed, with no reply read.
            cmdBuffer.write((String)theMessage);
        }
        catch (Exception e) {
        }

        return JOptionPane.CLOSED_OPTION;
    }

    //-- Replaces the standard option pane button labels with localized mnemonic ones
    public static void localizeOptionButtons(Container theContainer) {
        // Walks the component tree depth first, recursing into every container that is not a
        // button, so buttons in nested panels are reached too.
        Component[] components = theContainer.getComponents();

        if (components != null) {
            Component component;
            String text;

            for (int i = 0; i < components.length; i++) {
                component = components[i];

                if (component instanceof JButton) {
                    JButton button = (JButton)component;

                    text = button.getText();

                    MnemonicMessage msg;

                    // A button is matched by comparing its text with the look and feel's standard
                    // yes, no, OK and cancel labels; any other button keeps its text.
                    if (text.equals(UIManager.get("OptionPane.yesButtonText"))) {
                        msg = InstallMsg.getMnemonicMessage("YesMM");
                        button.setText(msg.getText());
                        button.setMnemonic(msg.getMnemonic());
                    }
                    else if (text.equals(UIManager.get("OptionPane.noButtonText"))) {
                        msg = InstallMsg.getMnemonicMessage("NoMM");
                        button.setText(msg.getText());
                        button.setMnemonic(msg.getMnemonic());
                    }
                    else if (text.equals(UIManager.get("OptionPane.okButtonText"))) {
                        msg = InstallMsg.getMnemonicMessage("OkMM");
                        button.setText(msg.getText());
                        button.setMnemonic(msg.getMnemonic());
                    }
                    else if (text.equals(UIManager.get("OptionPane.cancelButtonText"))) {
                        msg = InstallMsg.getMnemonicMessage("CancelMM");
                        button.setText(msg.getText());
                        button.setMnemonic(msg.getMnemonic());
                    }
                }
                else if (component instanceof Container) {
                    localizeOptionButtons((Container)component);
                }
            }
        }
    }
    
    public static boolean isNoticeVisible(){
    	return(isVisible);
    }
}
