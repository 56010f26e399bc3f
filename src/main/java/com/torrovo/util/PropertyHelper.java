package com.torrovo.util;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class PropertyHelper {

    /**
     * @return the port number
     * @throws NumberFormatException if the text is no port number (1 to 65535)
     */
    public static int parsePort(String port) {
        // Trimmed first, so " 8080 " parses; 0 and values above 65535 are rejected.
        int number = Integer.parseInt(port.trim());
        if (number < 1 || number > 65535) {
            throw new NumberFormatException("Port out of range: " + port);
        }
        return number;
    }

    /**
     * A port that is no port number can't be used either, so it counts as in use.
     */
    public static boolean isPortInUse(String port) {
        try {
            return isPortInUse(parsePort(port));
        } catch (NumberFormatException e) {
            // Text that is not a port counts as taken, so callers never pick it.
            return true;
        }
    }

    /**
     * @return true when something on this machine holds the port
     */
    public static boolean isPortInUse(int port) {
        try {
            // Binding succeeds only when nothing else holds the port. The socket is closed at
            // once.
            new ServerSocket(port).close();
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * @return a copy of the properties with each ${name} in the values replaced
     * by the (expanded) value of the property name, or else of the system property
     * name; unknown names are left as they are.
     */
    public static Properties doPropertyExpansion(Properties props) {
        Properties expanded = new Properties();
        for (Enumeration names = props.propertyNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            // Each property starts with a fresh in-progress set, so self-references are judged per
            // property.
            expanded.setProperty(name, expand(props.getProperty(name), props, new HashSet()));
        }
        return expanded;
    }

    private static String expand(String value, Properties props, Set inProgress) {
        StringBuffer result = new StringBuffer();
        int pos = 0;
        int start, end;
        // A "${" with no closing brace stops the loop, and the rest is copied as it is.
        while ((start = value.indexOf("${", pos)) != -1 && (end = value.indexOf('}', start)) != -1) {
            result.append(value.substring(pos, start));
            String name = value.substring(start + 2, end);
            // The props value wins over a system property with the same name.
            String replacement = props.getProperty(name, System.getProperty(name));
            // a name that refers back to itself is left as it is
            if (replacement == null || !inProgress.add(name)) {
                result.append(value.substring(start, end + 1));
            } else {
                result.append(expand(replacement, props, inProgress));
                // The name is removed again so a repeat in the same value is expanded: "${x}${x}"
                // with x=1 gives "11".
                inProgress.remove(name);
            }
            pos = end + 1;
        }
        result.append(value.substring(pos));
        return result.toString();
    }
}
