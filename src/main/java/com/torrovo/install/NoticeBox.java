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

/**
 * This class displays messages to the user in the various interface modes.
 * Depending on the interface mode, it will display to the appropriate output
 * forum with the required type of prompting. All of the EwaveInstall other
 * classes should use this method rather than doing JOptionPane calls since
 * the installer has to work in both text and GUI mode.
 */
public class NoticeBox
{

    private static boolean isVisible;

    /**
     * In text and silent modes the full stack trace is printed into the message; if that fails,
     * only the exception message is kept.
     */
    public static void displayException (String title, String errorText, Throwable e) {
        String message = null;
        if (EwaveInstall.textMode || EwaveInstall.silentMode) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer, true);
            try {
                e.printStackTrace(printWriter);
                message =  errorText + "\n\n" + writer.getBuffer().toString();
            } catch (Exception ex) {
                message =  errorText + "\n\n" + e.getMessage();
            }
            NoticeBox.textDisplay(message, JOptionPane.ERROR_MESSAGE,
                                  JOptionPane.CLOSED_OPTION, null);
        } else {
            ExceptionDialog.displayException(EwaveInstall.getCurrentFrame(),
                                             title,
                                             errorText,
                                             e);
        }
    }

    public static void displayException (Throwable e) {
        NoticeBox.displayException(EwaveInstall.ERROR_TITLE,
                                   InstallMsg.getMessage("UNEXPECTED_EXCEPTION"),
                                   e);

    }


    public static void displayError(String message)
    {
        NoticeBox.display(null,
                          EwaveInstall.ERROR_TITLE,
                          message,
                          JOptionPane.ERROR_MESSAGE,
                          JOptionPane.CLOSED_OPTION,
                          null,
                          null,
                          null);
    }

    public static void displayInfo(String message)
    {
        NoticeBox.display(null,
                          EwaveInstall.INFO_TITLE,
                          message,
                          JOptionPane.INFORMATION_MESSAGE,
                          JOptionPane.CLOSED_OPTION,
                          null,
                          null,
                          null);
    }

    public static void displayWarning(String message)
    {
        NoticeBox.display(null,
                          EwaveInstall.WARNING_TITLE,
                          message,
                          JOptionPane.WARNING_MESSAGE,
                          JOptionPane.CLOSED_OPTION,
                          null,
                          null,
                          null);
    }


    public static int display(JFrame parentFrame,
                              String title,
                              Object message,
                              int messageType,
                              int optionType,
                              Icon icon,
                              Object [] options,
                              Object initialOptionValue)
    {


        // Silent mode appends the message to the install log and answers OK_OPTION without asking.
        // The message must be a String; anything else fails the cast and is only logged as an
        // exception.
        if (EwaveInstall.silentMode)
        {
        	try {
        		// The writer is opened in append mode, so earlier log lines are kept.
        		BufferedWriter bw = new BufferedWriter (new FileWriter (EwaveInstall.installState.logfile, true));
            	bw.write((String) message);
            	bw.newLine();
            	bw.close();
        	}catch (Exception e)
        	{
        		EwaveInstall.logit("exception opccured in silent Install while writing to the logfile",e);
        	}
        	
            return JOptionPane.OK_OPTION;
        }
        if (EwaveInstall.textMode)
        {
            return NoticeBox.textDisplay(message,
                                         messageType,
                                         optionType,
                                         initialOptionValue);
        }

        /**
         * We take a bit of a hack here.
         * The JOptionPane that is created does not have the correct
         * title. So, we create a fake JLabel in order to
         * get the preferredSize of the titleLabel.
         * If the preferred size of the (+10, a little buffer)
         * title label is > preferredSize of the message, then
         * we have to bump up the width, otherwise we get a jammed
         * title.
         */
        JOptionPane pane = new JOptionPane(message,
                                           messageType,
                                           optionType,
                                           icon,
                                           options,
                                           initialOptionValue);

        // if parentFrame is not passed in, get it from EwaveInstall
        if (parentFrame == null)
        {
            parentFrame = EwaveInstall.getCurrentFrame();
        }

        // get preferredSize of message
        Dimension messageDim = pane.getPreferredSize();

        // fake a JLabel with the correct title, and get the preferredSize
        JLabel tmpLabel = new JLabel(title);
        Dimension titleDim = tmpLabel.getPreferredSize();

        // select largest for size
        if (messageDim.width <= titleDim.width + 10)
        {
            messageDim.width = titleDim.width + 10;
            pane.setPreferredSize(messageDim);
        }




        JDialog dialog = pane.createDialog(parentFrame, title);

        // Must run after createDialog, so the buttons exist, and before show.
        localizeOptionButtons(dialog);

        // Cleared again when the dialog closes. This assumes the dialog is modal, so that show
        // blocks until then.
        isVisible = true;
        dialog.show();
        isVisible = false;

        Object returnObject = pane.getValue();


        // First we check if EwaveInstall closed the window
        if (returnObject == null)
        {
            return JOptionPane.CLOSED_OPTION;
        }

        // if no buttons were passed in, we map to int or -1
        if (options == null)
        {
            // Without custom options the pane's value is the standard Integer option code.
            if ((returnObject instanceof Integer))
            {
                return ((Integer)returnObject).intValue();
            }
            return JOptionPane.CLOSED_OPTION;
        }

        // if here then a button has been pressed
        // search the button array until we get a match
        int i, n;
        // With custom options the return value is the index of the chosen option, or CLOSED_OPTION
        // if nothing matches.
        for (i = 0, n = options.length; i < n; i++)
        {
            if (options[i].equals(returnObject))
            {
                return i;
            }
        }
        return JOptionPane.CLOSED_OPTION;
    }

    private static int textDisplay(Object message, int messageType,
                                   int optionType, Object initialOptionValue)
    {
        CommandBuffer buffer = EwaveInstall.installState.cmdBuffer;

        // -1 (the same value as CLOSED_OPTION) is what output-only messages return, and what is
        // returned if an exception occurs before an answer.
        int returnVal = -1;

        try
        {

            // questions and YES/NO prompts wait for a yes or no answer
            if ((messageType == JOptionPane.QUESTION_MESSAGE)
                || (optionType == JOptionPane.YES_NO_OPTION))
            {
                // Asks again until isYes gives a clear YES or NO. Both message and default must be
                // Strings.
                while(true)
                {
                    String input = buffer.read((String)message,
                                               (String)initialOptionValue);

                    returnVal = InstallUtil.isYes(input, 'n');
                    if((returnVal == JOptionPane.NO_OPTION) ||
                       (returnVal == JOptionPane.YES_OPTION))
                    {
                        break;
                    }
                }
            }
            // we are text mode and these are OK/Cancel
            else if(optionType == JOptionPane.OK_CANCEL_OPTION)
            {
                String okSymbol = "o";
                String cancelSymbol = "c";

                String okCancelMsg = InstallMsg.getMessage
                    ("TEXT_OK_CANCEL_PROMPT", new Object [] {okSymbol,
                                                             cancelSymbol});
                String prompt = message.toString() + "\n\n" + okCancelMsg;

                while(true)
                {
                    // Lower-cased and prefix-matched, so "OK", "ok" and "Cancel" all work. An
                    // empty answer falls back to the "o" default.
                    String input = buffer.read(prompt, okSymbol)
                        .toLowerCase();

                    // first we try OK/CANCEL
                    if (input.startsWith(okSymbol))
                    {
                        returnVal = JOptionPane.OK_OPTION;
                        break;
                    }
                    else if (input.startsWith(cancelSymbol))
                    {
                        returnVal = JOptionPane.CANCEL_OPTION;
                        break;
                    }
                    buffer.writeMsg("TEXT_INVALID_OPTION");
                }
            }
            // then we should have an output only message
            else
            {
                // Output-only: the message must be a String, and nothing is read.
                buffer.write((String)message);
            }
        }
        catch (Exception e)
        {
        }
        return returnVal;
    }



    /**
     * Recursively walks the dialog and replaces the look-and-feel's Yes/No/OK/Cancel button texts
     * with the installer's messages and mnemonics. Buttons with any other text are left as they
     * are.
     */
    public static void localizeOptionButtons(Container dlg)
    {
        Component [] components = dlg.getComponents();

        if (components != null)
        {
            for (int x = 0; x < components.length; x++)
            {
                if (components[x] instanceof JButton)
                {
                    JButton b = (JButton)components[x];

                    String val = b.getText();

                    if (val.equals(UIManager.get("OptionPane.yesButtonText")))
                    {
                        MnemonicMessage msg =
                            InstallMsg.getMnemonicMessage("YesMM");
                        b.setText(msg.getText());
                        b.setMnemonic(msg.getMnemonic());
                    }
                    else if (val.equals(UIManager.get("OptionPane.noButtonText")))
                    {
                        MnemonicMessage msg =
                            InstallMsg.getMnemonicMessage("NoMM");
                        b.setText(msg.getText());
                        b.setMnemonic(msg.getMnemonic());
                    }
                    else if (val.equals(UIManager.get("OptionPane.okButtonText")))
                    {
                        MnemonicMessage msg =
                            InstallMsg.getMnemonicMessage("OkMM");
                        b.setText(msg.getText());
                        b.setMnemonic(msg.getMnemonic());
                    }
                    else if (val.equals(UIManager.get("OptionPane.cancelButtonText")))
                    {
                        MnemonicMessage msg =
                            InstallMsg.getMnemonicMessage("CancelMM");
                        b.setText(msg.getText());
                        b.setMnemonic(msg.getMnemonic());
                    }
                }
                else if (components[x] instanceof Container)
                {
                    NoticeBox.localizeOptionButtons((Container)components[x]);
                }
            }
        }
    }

    /**
     * Reflects only the GUI dialog path; text and silent messages never set it.
     */
    public static boolean isNoticeVisible()
    {
        return isVisible;
    }



}
