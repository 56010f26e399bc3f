package com.torrovo.util;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * A button of a fixed size, so that the buttons of a row match.
 */
public class UnifyButton extends JButton {

    /**
     * Minimum, preferred and maximum are all set, so a layout that honours any of them can neither
     * shrink nor stretch the button.
     */
    public UnifyButton(int width, int height) {
        Dimension size = new Dimension(width, height);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
    }
}
