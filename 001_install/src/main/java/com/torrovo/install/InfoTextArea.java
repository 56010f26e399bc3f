package com.torrovo.install;

import javax.swing.JTextArea;

/**
 * JTextArea subclass that is skipped
 * in focus traversal.
 *
 */

 final class InfoTextArea extends JTextArea {
    
    public InfoTextArea() {
        super();
        }

    /**
     * Returning false keeps these read-only message areas out of the Tab focus order.
     */
    public boolean isFocusTraversable() { return false; }

}
