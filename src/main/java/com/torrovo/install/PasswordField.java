/*
 * Reads one line of a password from System.in while a second thread keeps reprinting the prompt to
 * cover what is typed. The masking thread is told to stop after the first read returns. Input ends
 * at LF, CR followed by LF, or end of stream.
 */
package com.torrovo.install;

import java.io.IOException;

public class PasswordField
{

    public String getPassword(String prompt) throws IOException
    {
        // et runs as the Runnable of a new thread; stopMasking sets its flag so its loop ends.
        MaskingThread et = new MaskingThread(this, prompt);
        Thread mask = new Thread(et);
        mask.start();

        String password = "";
        int ch;
        do {
            ch = System.in.read();
            et.stopMasking();

            // end of input
            if (ch == -1)
                return password;

            // A CR followed by LF ends the line. A CR followed by anything else drops both bytes:
            // "ab\rc\n" yields "ab".
            if (ch == '\r') {
                ch = System.in.read();
                if (ch == '\n')
                    return password;
                else
                    continue;
            }
            else if (ch == '\n')
                return password;
            else
                password += ((char) ch);
        } while (true);
    }

    static class MaskingThread extends Thread {
        private boolean stop;
        private int index;
        private String prompt;
        private final PasswordField p;

        /**
         * Begin masking until asked to stop.
         */
        public MaskingThread(PasswordField p, String prompt) {
            this.p = p;
            stop = false;
            this.prompt = prompt;
        }

        public void run() {
            while (!stop) {
                try {
                    // attempt masking at this rate
                    Thread.sleep(1);
                }catch (InterruptedException iex){
                	EwaveInstall.logit("",iex);
                }
                if (!stop)
                    System.out.print("\r" + prompt + " \r" + prompt);
                System.out.flush();
            }
        }

        public void stopMasking() {
            this.stop = true;
        }
    }
}
