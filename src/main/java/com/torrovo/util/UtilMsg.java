package com.torrovo.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of the utilities, read from the bundle UtilMessages.properties
 * that lies beside this class.
 */
public class UtilMsg {

    public static String getMessage(Locale locale, String key) {
        try {
            return ResourceBundle.getBundle("com.torrovo.util.UtilMessages", locale).getString(key);
        } catch (MissingResourceException ex) {
            // A missing bundle or key yields the key itself, so callers never get a
            // MissingResourceException.
            return key;
        }
    }
}
