package com.torrovo.util;

public class Debug {

    /**
     * @throws IllegalStateException with the message when the condition is false
     */
    public static void NXJAssert(boolean condition, String message) {
        // Throws an unchecked exception, so callers need no throws clause.
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
