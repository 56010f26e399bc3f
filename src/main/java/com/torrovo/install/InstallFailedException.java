package com.torrovo.install;

/**
 * InstallFailedException is thrown when Install fails. The InstallException can have
 * an exception as a cause for install failure.
 *
 */
public final class InstallFailedException extends Exception {

    private boolean cleanupComplete = false;
    // exception that caused the installation to fail
    private Exception InstallFailException;
    /**
     * constructs a new InstallFailedException with the specified
     * cause.
     *
     * @param ex the cause of the failure
     */
    public InstallFailedException(Exception ex) {
        // The cause is kept in a separate field rather than passed to super, so getCause() returns
        // null. toString and printStackTrace print the cause themselves.
        InstallFailException = ex;
    }

    /**
     * constructs a new InstallFailedException with the specified
     * detail message.
     *
     * @param msg the detail message
     */
    public InstallFailedException(String msg) {
        super(msg);
    }

    /**
     * constructs a new InstallFailedException with the specified
     * detail message and cause.
     *
     * @param msg the detail message
     * @param ex the cause of the failure
     */
    public InstallFailedException(String msg, Exception ex) {
        super(msg);
        InstallFailException = ex;
    }

    /**
     * return a printable representation of this object
     */

    public String toString() {
        if (InstallFailException != null) {
            return super.toString() + "\n" + "\n" + " " +
                    InstallMsg.getMessage("INSTALL_FAIL") + "\n" + "\n" + " " +
                    InstallFailException.toString();
        }

        return super.toString();
    }

    /**
     * print the stack here and the stack in the exception cause
     */
    public void printStackTrace() {
        super.printStackTrace();
        System.err.println(InstallMsg.getMessage("INSTALL_FAIL"));
        if (InstallFailException != null) {
            InstallFailException.printStackTrace();
        }
    }

    protected void cleanup() {
        // Cleanup runs at most once, and later calls return at once.
        if (cleanupComplete) return;
        cleanupComplete = true;
    }

    protected void finalize() throws Throwable {
        // super.finalize still runs if cleanup throws.
        try {
            cleanup();
        } finally {
            super.finalize();
        }
    }
}
