package com.torrovo.install;

import javax.swing.JTextArea;

/**
 *  InfoTextArea is a JTextArea used to show informational text.
 */
final class InfoTextArea extends JTextArea {
    /**
     *  InfoTextArea should not be a focus traversable component.
     */
    public boolean isFocusTraversable() {
        // Tab traversal skips this area, so keyboard focus never lands here.
        return false;
    }
}
