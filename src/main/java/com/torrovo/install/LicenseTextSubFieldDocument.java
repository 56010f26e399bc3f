package com.torrovo.install;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LicenseTextSubFieldDocument extends PlainDocument {

    // Length of a complete license key.
    private int keyLength = 34;
    private LicenseKeyPanel licensePanel = null;
    private String keyPasted = null;
    private static boolean doTab = true;

    public LicenseTextSubFieldDocument( LicenseKeyPanel licensePanel) {
        super();
        this.licensePanel = licensePanel;
    }

    public void remove( int offs, int len) throws BadLocationException {
        int oldSize = getLength();
        super.remove(offs, len);
        int currSize = getLength();
        // Only a full key losing characters notifies the panel.
        if ((oldSize == keyLength) && (currSize < keyLength)) {
            // normal editing activity, we've just been deleted from.
            licensePanel.checkForPaste();
        }
    }

    public void insertString( int offs, String str, AttributeSet a) throws BadLocationException {
        String tmpStr = str.trim();

        // remove extra \n added on some OS's when pasting
        if (tmpStr.endsWith("\n")) {
            tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
        }

        int newStrLen = (getLength() + tmpStr.length());
        // Inserts that would exceed keyLength are dropped whole, not truncated: with 30 characters
        // present, a 5-character paste (35) is ignored.
        if (newStrLen == keyLength) {
            // we have been signaled that the key was just pasted, let the
            // panel know to check it.
            super.insertString( offs, tmpStr, a);
            // Set whenever an insert reaches exactly keyLength, by paste or by typing the final
            // character.
            keyPasted = tmpStr;
            licensePanel.checkForPaste();
        } else if (newStrLen < keyLength) {
            // normal editing activity, we've just been appended to
            super.insertString( offs, tmpStr, a);

            // see if we have entered our limit
            if (getLength() == keyLength) {
                licensePanel.checkForPaste();
            }
        }
    }

    /**
     * Returns the stored key once; later calls give null until another insert fills the field.
     */
    public String keyPasted() {
        String tmpStr = keyPasted;
        // For then next activity on this or new Document
        keyPasted = null;
        return tmpStr;
    }
} //End of LicenseTextSubFieldDocument class.
