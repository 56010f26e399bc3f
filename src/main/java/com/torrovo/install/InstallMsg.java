package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The installer's messages, read from the bundle InstallMessages.properties
 * that lies beside this class.
 */
public class InstallMsg {

    /**
     * Loaded once when the class initializes. If the bundle cannot be found, getBundle throws and
     * the class fails to load.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("com.torrovo.install.InstallMessages");

    public static String getMessage(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException ex) {
            // a text that was already looked up is passed on as it is
            return key;
        }
    }

    public static String getMessage(String key, Object[] args) {
        // The text goes through MessageFormat even when the key was not found, so single quotes in
        // it must be doubled.
        return MessageFormat.format(getMessage(key), args);
    }

    public static MnemonicMessage getMnemonicMessage(String key) {
        return new MnemonicMessage(getMessage(key));
    }
}
