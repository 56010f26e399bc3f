/*
 * Drives CommandBuffer with scripted console input: console swaps System.in for a byte stream and
 * System.out for an autoflushing capture buffer before building the buffer, and restore puts the
 * saved streams back after each test.
 */
package com.torrovo.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CommandBufferTest {

    /**
     * JUnit builds a new instance for each test, so these hold the streams that were in place
     * before console swapped them.
     */
    private final InputStream in = System.in;
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();

    private CommandBuffer console(String input) {
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        System.setOut(new PrintStream(shown, true));
        return new CommandBuffer();
    }

    @AfterEach
    void restore() {
        System.setIn(in);
        System.setOut(out);
    }

    @Test
    void emptyAnswerTakesTheDefaultAndTypedAnswerWins() throws Exception {
        // Three lines: the empty one and the one of blanks plus a carriage return both yield the
        // default, and the last comes back trimmed to /opt/nxj.
        CommandBuffer cb = console("\n  \r\n /opt/nxj \n");
        assertEquals("/usr/local/nxj", cb.read("Install folder", "/usr/local/nxj"));
        assertEquals("y", cb.read("Use the default ports?", "y", "n"));
        assertEquals("/opt/nxj", cb.read("Install folder", "/usr/local/nxj"));
        assertTrue(shown.toString().contains("Install folder [/usr/local/nxj]: "));
        assertTrue(shown.toString().contains("Use the default ports? [y/n]: "));
    }

    @Test
    void readsOnlyItsOwnLineSoOtherReadersOfSystemInGetTheRest() throws Exception {
        CommandBuffer cb = console("user\nsecret\n");
        assertEquals("user", cb.read("User", null));
        assertEquals('s', System.in.read());
        assertEquals("ecret", cb.readLine());
        assertEquals(null, cb.readLine());
    }
}
