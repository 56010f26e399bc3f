package com.torrovo.install;

/**
 * Signals that a message of install failure
 */
public final class InstallFailedException extends Exception {
    private boolean cleanupComplete=false;
    
    /**
     * The cause is kept here rather than passed to super, so toString and printStackTrace print it
     * themselves.
     */
    private Exception InstallFailException;

    /**
     * Constructor
     * @param cause	 original exception (will be saved)
     */
    public InstallFailedException(Exception cause)
    {
        super();
        InstallFailException=cause;
    }


    /**
     * Constructor
     * @param message  new message for this exception
     */
    public InstallFailedException (String message)
    {
      super (message);
    }

    /**
     * Constructor
     * @param message	  new message for this exception
     * @param cause	  original exception (will be saved)
     */
    public InstallFailedException (String message, Exception cause) {
        super (message);
        // Save old exception
        InstallFailException=cause;
    }




    /**
     * @return string	 complete error msg 
     */
    public String toString(){
        // The INSTALL_FAIL text and the cause are appended only when a cause was given.
        if(InstallFailException!=null)     
       return  super.toString() + "\n\n " 
       			+InstallMsg.getMessage("INSTALL_FAIL")+ "\n\n "
       			+ InstallFailException.toString() ;
        else 
	  return  super.toString();
    }

    /**
     * Print the stack trace of the original exception
     */
    public void printStackTrace()
    {
        super.printStackTrace();
        // The INSTALL_FAIL line is printed even when no cause was given.
        System.err.println(InstallMsg.getMessage("INSTALL_FAIL"));
        if(InstallFailException!=null)
            InstallFailException.printStackTrace();
    }

    protected void cleanup() {
        // Repeated calls do nothing after the first.
        if (cleanupComplete) return;

        cleanupComplete=true;
    }
    
    protected void finalize() throws Throwable {
        try {
            cleanup();
        } finally {
            super.finalize();
        }
    }

}
