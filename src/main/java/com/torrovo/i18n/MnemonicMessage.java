package com.torrovo.i18n;

/**
 * A message whose mnemonic character is marked by a '&' before it,
 * e.g. "&Next": the text is "Next" and the mnemonic 'N'.
 */
public class MnemonicMessage {

    private final String text;
    private final char mnemonic;

    public MnemonicMessage(String message) {
        // Only the first '&' counts. "&Next" gives the text "Next" and the mnemonic 'N'.
        int idx = message.indexOf('&');
        // A '&' as the last character has nothing after it, so the message is kept whole and the
        // mnemonic is 0.
        if (idx >= 0 && idx < message.length() - 1) {
            text = message.substring(0, idx) + message.substring(idx + 1);
            mnemonic = message.charAt(idx + 1);
        } else {
            text = message;
            mnemonic = 0;
        }
    }

    public String getText() {
        return text;
    }

    public char getMnemonic() {
        return mnemonic;
    }
}
