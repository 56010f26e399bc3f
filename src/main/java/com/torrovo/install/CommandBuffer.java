package com.torrovo.install;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The console of the text mode: questions are asked on System.out and
 * answered on System.in. An empty answer takes the default, which the
 * prompt shows in brackets. When the input has ended, a question can't be
 * answered any more and the installer exits.
 */
public class CommandBuffer {

    public void write(String text) {
        System.out.println(text);
    }

    public void writeMsg(String key) {
        write(InstallMsg.getMessage(key));
    }

    public String read(String prompt, String defaultValue) throws IOException {
        return ask(prompt, defaultValue, defaultValue);
    }

    /**
     * Asks a choice between the default and one other answer, shown
     * as "prompt [default/other]: ".
     */
    public String read(String prompt, String defaultValue, String otherValue) throws IOException {
        // read("Continue", "y", "n") prints "Continue [y/n]: " and turns an empty answer into "y".
        return ask(prompt, defaultValue + "/" + otherValue, defaultValue);
    }

    public String readMsg(String key) throws IOException {
        // With no default, an empty answer comes back as "" rather than null.
        return read(InstallMsg.getMessage(key), null);
    }

    public String readMsg(String key, String defaultValue) throws IOException {
        return read(InstallMsg.getMessage(key), defaultValue);
    }

    /**
     * Reads one line as it is typed, or null at the end of the input.
     * System.in is read byte by byte, so that nothing is read ahead of
     * other readers of System.in (PasswordField).
     */
    public String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int ch;
        // Reading stops at '\n' so that bytes of the next line stay unread in System.in.
        while ((ch = System.in.read()) != -1 && ch != '\n') {
            line.write(ch);
        }
        // A last line without '\n' is still returned. Only an end of input with nothing read gives
        // null.
        if (ch == -1 && line.size() == 0) {
            return null;
        }
        String text = line.toString();
        // Drops the '\r' of a CRLF line ending.
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    public void exit(int rc) {
        System.out.flush();
        System.exit(rc);
    }

    private String ask(String prompt, String shown, String defaultValue) throws IOException {
        if (shown == null || shown.length() == 0) {
            System.out.print(prompt + ": ");
        } else {
            System.out.print(prompt + " [" + shown + "]: ");
        }
        System.out.flush();
        String answer = readLine();
        // System.exit does not return, so a null answer never reaches the trim below.
        if (answer == null) {
            write("");
            writeMsg("EXITING");
            exit(1);
        }
        answer = answer.trim();
        // An empty answer is replaced only when there is a default; with none it is returned as
        // "".
        if (answer.length() == 0 && defaultValue != null) {
            return defaultValue;
        }
        return answer;
    }
}
