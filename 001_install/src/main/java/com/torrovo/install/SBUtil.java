/*
 * Configures a SQLBase installation found under the product home. setupSQLBase checks that the
 * SQLBase directory exists. It then fills the placeholder keys in sql.ini and
 * sqlconsole/sqlcon.ini with the home path, localhost, the server name and the port. After that it
 * activates the server by loading a native library, once per JVM as tracked by the static loaded
 * flag, and calling its GlmsSBActivate entry point. The ini files are rewritten before activation.
 */
package com.torrovo.install;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This class has helper functions for SQL Base
 * 
 */
public class SBUtil {
    private String SBHome;
    private String libLocation;
    private String serverName = "NXJDBSvr";
    private String serverPort = "2155";
    private static boolean loaded = false;
    /**
     * The library file name is chosen once from os.name: the .dll form on Windows and the
     * lib-prefixed .so form on any other system.
     */
    private final static String libName = System.getProperty("os.name").startsWith("Windows") ? "gsbreglic10.dll" : "libgsbreglic10.so";

    /**
     * A null name or port keeps the defaults NXJDBSvr and 2155.
     */
    SBUtil(String SBHome, String libLocation, String serverName, String serverPort) {
        this.SBHome = SBHome;
        this.libLocation = libLocation;
        if (serverName != null) {
            this.serverName = serverName;
        }
        if (serverPort != null) {
            this.serverPort = serverPort;
        }
    }

    /**
     * Setup SQL Base if available
     * 
     * @param oraHome
     *            Ewave Home
     * @param libLocation
     *            directory of the activation library
     * @param serverName
     *            SQL Base server name
     * @param serverPort
     *            SQL Base server port
     */
    static void setupSQLBase(String oraHome, String libLocation, String serverName, String serverPort) {
        String SBHome = oraHome + File.separator + "SQLBase";
        // With no SQLBase directory, neither the ini update nor activation runs.
        if (!new File(SBHome).exists()) {
            return;
        }

        SBUtil util = new SBUtil(SBHome, libLocation, serverName, serverPort);
        util.updateSqlIni();
        util.activate();
    }

    /**
     * Checks whether the SQL Base activation library exists in the given directory
     * @param oraHome Ewave Home
     * @return true if the library file exists
     */
    static boolean isAvailable(String oraHome) {
        // Looks in the given directory itself, not in its SQLBase subdirectory.
        return new File(oraHome + File.separator + libName).exists();

    }
    
    private boolean activate() {
        if (!loaded) {
            try {
                // A missing or incompatible library fails here with UnsatisfiedLinkError. loaded
                // then stays false, so a later call tries the load again.
                System.load(libLocation + File.separator + libName);
            } catch (Exception | UnsatisfiedLinkError e) {
                return false;
            }
            loaded = true;
        }
        GlmsSBActivate(SBHome);
        return true;
    }

    /*****************************************************************************
     * Activate SQLBase server.
     *****************************************************************************/
    public static native int GlmsSBActivate(String SBHome);

    /**
     * Template keys replaced in sql.ini and sqlcon.ini
     */
    private final static String keys[] = new String[] { "%SQLBASE_HOME%", "%HOST_NAME%", "%SERVER_NAME%",
            "%PORT_NUM%" };

    private void updateSqlIni() {
        File iniFile = new File(SBHome + File.separator + "sql.ini");
        if (iniFile.exists()) {
            updateIniFile(iniFile);
        }
        iniFile = new File(SBHome + File.separator + "sqlconsole" + File.separator + "sqlcon.ini");
        if (iniFile.exists()) {
            updateIniFile(iniFile);
        }
    }

    /********************************************************************************
     * 
     * Search and replace SQL Base templates in SQL ini files
     * 
     * @param file
     *            sql.ini or sqlcon.ini *
     ********************************************************************************/
    private void updateIniFile(File file) {
        // Values pair with keys by position, so both arrays must keep the same order and length.
        String values[] = new String[] { SBHome, "localhost", serverName, serverPort };
        char buffer[] = new char[1024];
        StringBuilder sb = new StringBuilder();
        FileReader fr = null;
        FileWriter fw = null;
        try {
            fr = new FileReader(file);
            int n;
            // Reads the whole file into memory in 1024-character chunks, using the platform
            // default charset, which the write below also uses.
            while ((n = fr.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            fr.close();
            // Setting the reader to null marks it closed, so the finally block does not close it
            // again; the writer is handled the same way.
            fr = null;

            int index;
            for (int i = 0; i < keys.length; i++) {
                index = 0;
                String key = keys[i];
                int size = key.length();
                // Moving index past the inserted value stops a value that contains its own key
                // from being matched again and looping forever. For example, %PORT_NUM% (10 chars)
                // found at 5 and replaced by 2155 resumes the search at 9.
                while ((index = sb.indexOf(key, index)) != -1) {
                    sb.replace(index, index + size, values[i]); 
                    index += values[i].length();
                }
            }

            int length = sb.length();
            char[] chars = new char[length];
            sb.getChars(0, length, chars, 0);
            fw = new FileWriter(file);
            fw.write(chars);
            fw.flush();
            fw.close();
            fw = null;

        } catch (IOException e) {
            // An I/O failure is recorded as an install warning instead of being thrown.
            InstallUtil.appendToWarningSection("SQLBASE_INI_UPDATE_FAILED",
                InstallMsg.getMessage("SQLBASE_INI_UPDATE_FAILED", new Object[] {file, e.getMessage()}));
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (fw != null) {
                    fw.close();
                }

            } catch (IOException e) {
                // ignore
            }
        }
    }

}
