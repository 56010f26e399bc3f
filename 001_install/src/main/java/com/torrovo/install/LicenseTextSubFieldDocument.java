package com.torrovo.install;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document used to restrict the length of the license key field to a specified maximum
**/
@SuppressWarnings("serial")
public class LicenseTextSubFieldDocument
    extends PlainDocument
{

    //////////////////////////////
    // Instance Variables       //
    //////////////////////////////
    private int keyLength = 34;
    /**
     * Maximum key length. An insert that would push the text past 34 characters is dropped
     * entirely, not truncated.
     */
    private LicenseKeyPanel licensePanel = null;

    private String keyPasted = null;

    private static boolean doTab = true;

    /**
     * Creates the document.
     * @param inLicensePanel
     *        panel notified when the key is complete or changed
    **/

    public LicenseTextSubFieldDocument(LicenseKeyPanel inLicensePanel)    {
      licensePanel = inLicensePanel;
    }

    /**
     * Delete a section of the document
    **/
    @Override
    public void remove(int offset, int length) throws BadLocationException
    {
        int beforeLength = getLength();
        super.remove(offset, length);
        int afterLength = getLength();
        // Revalidates only when a complete key becomes incomplete, so Next is disabled once the
        // key is edited.
        if (beforeLength == keyLength && afterLength < keyLength) {
            licensePanel.checkForPaste();
        }
    }

    /**
     * Insert a string into the document at a particular location.
     * Restrict the insertion based on the maximum specified length.
    **/
    @Override
    public void insertString(int offset, String insStr, AttributeSet attr)
       throws BadLocationException
    {
      // The inserted text is trimmed before the length check, so surrounding whitespace from a
      // paste does not count.
      String testStr = insStr.trim();
      if (testStr.endsWith("\n")) {
         testStr = testStr.substring(0, testStr.length() - 1);
      }
       // Exact fill, e.g. 30 present + 4 inserted = 34: the insert is kept, recorded as pasted,
       // and validated. With 30 + 5 = 35 it is silently discarded.
       if ((getLength() + testStr.length()) == keyLength) {
          super.insertString(offset, testStr, attr);
          keyPasted = testStr;
          licensePanel.checkForPaste();
          return;
       } else if ((getLength() + testStr.length()) < keyLength) {
          super.insertString(offset, testStr, attr);
          if (getLength() == keyLength) {
              licensePanel.checkForPaste();
          }
       }
    }


   /**
    * One-shot read: returns the last text that completed the key and clears it.
    */
   public String keyPasted() {
   String keyPastedStr = keyPasted;
   keyPasted = null;
   return keyPastedStr;
   }


} // end of LicenseTextSubFieldDocument class -------------------------------
