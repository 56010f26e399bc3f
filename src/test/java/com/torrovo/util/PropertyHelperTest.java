/*
 * Checks three PropertyHelper functions: port parsing with its range, whether a port is taken, and
 * ${name} expansion over a Properties set.
 */
package com.torrovo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class PropertyHelperTest {

    @Test
    void parsePortAcceptsOnlyPortNumbers() {
        // Surrounding spaces are trimmed and 65535 is accepted; 0, 65536, a sign, letters and an
        // empty string all throw NumberFormatException, so the accepted range is 1 to 65535.
        assertEquals(8080, PropertyHelper.parsePort(" 8080 "));
        assertEquals(65535, PropertyHelper.parsePort("65535"));
        for (String bad : new String[] {"0", "65536", "-1", "80a", ""}) {
            assertThrows(NumberFormatException.class, () -> PropertyHelper.parsePort(bad), bad);
        }
    }

    @Test
    void portIsInUseWhileSomethingListensOnIt() throws Exception {
        int port;
        try (ServerSocket server = new ServerSocket(0)) {
            port = server.getLocalPort();
            // Both the int and the String form are true while the ServerSocket listens, and false
            // once it is closed.
            assertTrue(PropertyHelper.isPortInUse(port));
            assertTrue(PropertyHelper.isPortInUse(String.valueOf(port)));
        }
        assertFalse(PropertyHelper.isPortInUse(port));
        assertFalse(PropertyHelper.isPortInUse(String.valueOf(port)));
        // A string that is no port number counts as in use.
        assertTrue(PropertyHelper.isPortInUse("no port"));
    }

    @Test
    void expansionResolvesNestedPropertiesAndSystemProperties() {
        Properties props = new Properties();
        props.setProperty("jboss.home", "/opt/nxj/jboss");
        props.setProperty("unify.nxj.jaslayer.jboss.server.dir", "${jboss.home}/server/default");
        props.setProperty("classpath", "${unify.nxj.jaslayer.jboss.server.dir}/lib:${user.dir}");
        props.setProperty("other", "${no.such.name}/x");

        // Expansion goes through two levels (classpath uses the server dir, which uses
        // jboss.home), takes user.dir from the system properties, leaves an unknown ${name} as
        // written, and leaves the input Properties unchanged.
        Properties expanded = PropertyHelper.doPropertyExpansion(props);

        assertEquals("/opt/nxj/jboss/server/default", expanded.getProperty("unify.nxj.jaslayer.jboss.server.dir"));
        assertEquals("/opt/nxj/jboss/server/default/lib:" + System.getProperty("user.dir"),
                     expanded.getProperty("classpath"));
        assertEquals("${no.such.name}/x", expanded.getProperty("other"));
        assertEquals("${jboss.home}/server/default", props.getProperty("unify.nxj.jaslayer.jboss.server.dir"));
    }
}
