package com.torrovo.install;

import java.io.IOException;

/**
 * This class attempts to read a password from a console without displaying
 * the password as it is entered.  While reading, a MaskingThread keeps
 * re-printing the prompt.
 */

public class PasswordField
{
  public PasswordField ()
  {
  }

  /**
   * @param prompt The prompt to display to the user.
   * @return The password as entered by the user
   */
  public String getPassword (String prompt)
    throws IOException
  {
    String password = "";
    // On a line-buffered console the first read returns only after Enter. The masking thread
    // therefore redraws the prompt over the typed text for the whole time the user types.
    MaskingThread et = new MaskingThread (prompt);
    Thread mask = new Thread (et);
    mask.start();
    char c = '\0';
    
    while ( true )
    {
      // Each byte becomes one char, so multi-byte input is not decoded.
      c = (char)System.in.read();
      // don't print out the password
      et.stopMasking();

      // end of input
      if ( c == (char)-1 )
        break;

      if ( c == '\r' )
      {
        // a "\r\n" pair ends the input, a "\r" followed by anything else is dropped
        c = (char)System.in.read();
      	if ( c == '\n' )
          break;
        continue;
      }
      else if ( c != '\n' )
      {
        password += c ;
        continue;
      }
      break;
    }

    return password;
  }

  /**
   * This class attempts to erase characters echoed to the console.
   */
  class MaskingThread extends Thread
  {
    private boolean stop;
    /**
     *@param prompt The prompt displayed to the user
     */
    public MaskingThread (String prompt)
    {
      stop = false;
      this.prompt = prompt;
    }

    /**
     * Begin masking until asked to stop.
     */
    public void run()
    {
      while ( !stop )
      {
        try
        {
        // attempt masking at this rate
        Thread.sleep(1);
        }
        catch (InterruptedException iex)
        { 
		  EwaveInstall.logit ("",iex);
        }
        if ( !stop )
        {
          // The space overwrites the first echoed character after the prompt, and the second
          // carriage return puts the cursor back after the prompt.
          System.out.print("\r" + prompt + " \r" + prompt );
        }
        System.out.flush();
      }
    }

    /**
     * Instruct the thread to stop masking.
     */
    public void stopMasking()
    {
      this.stop = true;
    }
    private int index;
    private String prompt;
  }
}
