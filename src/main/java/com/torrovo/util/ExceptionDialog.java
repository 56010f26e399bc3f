/*
 * Shows an error dialog with the message above a scrollable, read-only copy of the exception's
 * stack trace.
 */
package com.torrovo.util;

import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A dialog showing an error message and the stack trace of its exception.
 */
public class ExceptionDialog {

    public static void displayException(JFrame parent, String title, String message, Throwable e) {
        StringWriter trace = new StringWriter();
        // printStackTrace writes into the StringWriter so that the full trace, causes included,
        // becomes plain text.
        e.printStackTrace(new PrintWriter(trace, true));
        JTextArea traceArea = new JTextArea(trace.toString());
        traceArea.setEditable(false);
        JScrollPane scroller = new JScrollPane(traceArea);
        scroller.setPreferredSize(new Dimension(500, 200));
        // The message and the 500x200 scroll pane are stacked in one modal dialog, and the call
        // returns only when it is closed.
        JOptionPane.showMessageDialog(parent, new Object[] {message, scroller}, title,
                                      JOptionPane.ERROR_MESSAGE);
    }
}
