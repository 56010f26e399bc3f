package com.torrovo.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.Locale;
import java.util.Vector;

/**
 * Runs commands and collects what they print.
 */
public class RuntimeHelper {

    private Process process;

    /**
     * Runs the command in the folder dir (null: the current folder) and waits
     * for its end. The lines it prints go into output, its error lines into
     * errors (both may be the same vector). The output is read in the platform's
     * charset; locale is not used.
     *
     * @return the exit code of the command
     */
    public int execAndWait(String[] cmd, File dir, final Vector output, final Vector errors, Locale locale)
            throws IOException {
        // Only the command's pipes are read here, so each one has to be drained while the command
        // runs.
        process = Runtime.getRuntime().exec(cmd, null, dir);
        final InputStream errStream = process.getErrorStream();
        // The error stream is read on its own thread. If the command fills one pipe while this
        // thread blocks reading the other, both would wait forever.
        Thread errReader = new Thread() {
            public void run() {
                readLines(errStream, errors);
            }
        };
        errReader.start();
        // Vector.add is synchronized, so both readers may share one vector, but then the lines of
        // the two streams interleave in no fixed order.
        readLines(process.getInputStream(), output);
        try {
            int rc = process.waitFor();
            // Joining after waitFor means errors is complete when the exit code is returned.
            errReader.join();
            return rc;
        } catch (InterruptedException e) {
            // The interruption is rethrown as an IOException so it fits the throws clause.
            throw new InterruptedIOException(e.getMessage());
        }
    }

    /**
     * Stops the command if it is still running.
     */
    public void shutdown() {
        // Only the last command started by execAndWait is held here.
        if (process != null) {
            process.destroy();
        }
    }

    private static void readLines(InputStream in, Vector lines) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            // the command's stream closed: nothing more to collect
        }
    }
}
