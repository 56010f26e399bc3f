/*
 * Configures a SQLBase installation found under home/SQLBase and does nothing if that directory is
 * absent. setupSQLBase first replaces placeholder tokens in sql.ini and sqlconsole/sqlcon.ini with
 * the SQLBase home, localhost, server name and port. It then loads an OS-specific native library
 * once per JVM and calls GlmsSBActivate with the SQLBase home.
 */
package com.torrovo.install;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class SBUtil {

    /**
     * Static, so the native library is loaded at most once per JVM; a failed load leaves it false
     * and the next activate tries again.
     */
    private static boolean loaded = false;

    private static final String libName =
        System.getProperty("os.name").startsWith("Windows") ? "gsbreglic10.dll" :
                                                              "libgsbreglic10.so";

    private String SBHome;



    private String libLocation;
    /**
     * Defaults, kept when the constructor receives null for either value.
     */
    private String serverName = "NXJDBSvr";
    private String serverPort = "2155";


    SBUtil(String sqlbaseHome, String slLibLocation,
           String sqlbaseServerName, String sqlbaseServerPort) {

        this.SBHome = sqlbaseHome;
        this.libLocation = slLibLocation;

        if (sqlbaseServerName != null)
            serverName = sqlbaseServerName;

        if (sqlbaseServerPort != null)
            serverPort = sqlbaseServerPort;

    }

    static void setupSQLBase(String home,
                             String sqlbaseLibLocation,
                             String sqlbaseServerName,
                             String sqlbaseConnPort)
    {

        String sqlbasehome = home + File.separator + "SQLBase";


        if (!(new File(sqlbasehome).exists()))
            return;

        SBUtil mySB =
            new SBUtil(sqlbasehome, sqlbaseLibLocation, sqlbaseServerName,
                       sqlbaseConnPort);

        // The result of activate is not checked here.
        mySB.updateSqlIni();
        mySB.activate();

    }

	/**
	 * Checks only that the library file exists in the given directory.
	 */
	static boolean isAvailable(String location) {

		File ff = new File(location + File.separator + libName);
		return (ff.exists());

    }

    private boolean activate() {
        if (!loaded) {
            try {
                System.load(libLocation + File.separator + libName);
            } catch (Exception | UnsatisfiedLinkError e) {
                return false;
            }

            loaded = true;
        }


        GlmsSBActivate(SBHome);

        return true;

    }

    public static native int GlmsSBActivate(String sbHomePath);

    /**
     * Paired by index with the values array built in updateIniFile.
     */
    private static final String[] keys = {"%SQLBASE_HOME%", "%HOST_NAME%",
                                          "%SERVER_NAME%", "%PORT_NUM%"
    };


    private void updateSqlIni() {

        File sqlIniFile = new File(SBHome + File.separator + "sql.ini");

        if (sqlIniFile.exists())
            updateIniFile(sqlIniFile);

        sqlIniFile =
                new File(SBHome + File.separator + "sqlconsole" +
                         File.separator + "sqlcon.ini");

        if (sqlIniFile.exists())
            updateIniFile(sqlIniFile);

    }

    private void updateIniFile(File fileIn) {

        FileReader fr = null;
        FileWriter fw = null;

        // Order must match keys: home, host, server name, port.
        String[] values = {SBHome, "localhost", serverName, serverPort};


        StringBuffer sb;
        char[] cbuf = new char[1024];

        int len;

        sb = new StringBuffer();

        try {

            fr = new FileReader(fileIn);

            while ((len = fr.read(cbuf)) != -1) {
                sb.append(cbuf, 0, len);
            }

            fr.close();
            fr = null;

            int index, start, tokenSize;

            for (int i = 0; i < keys.length; i++) {

                start = 0;
                tokenSize = keys[i].length();

                // Each search restarts after the inserted value so replaced text is not rescanned.
                // For example, the 14-character %SQLBASE_HOME% at index 10 replaced by a
                // 12-character path resumes the search at 22.
                while ((index = sb.indexOf(keys[i], start)) != -1) {

                    sb.replace(index, (index + tokenSize), values[i]);

                    start = index + values[i].length();
                }
            }

            len = sb.length();


            cbuf = new char[len];
            sb.getChars(0, len, cbuf, 0);

            // FileWriter truncates the file before writing; both reading and writing use the
            // platform default encoding.
            fw = new FileWriter(fileIn);

            fw.write(cbuf);
            fw.flush();

            fw.close();
            fw = null;

        } catch (IOException ie) {
            // An I/O failure is recorded as an install warning instead of being thrown, so
            // activation still proceeds.
            InstallUtil.appendToWarningSection("SQLBASE_INI_UPDATE_FAILED",
                InstallMsg.getMessage("SQLBASE_INI_UPDATE_FAILED", new Object[] {fileIn, ie.getMessage()}));
        } finally {

            //always close the reader and writer
            try {
                // The success path nulls each stream after closing it, so only a stream left open
                // by a failure is closed here.
                if (fr != null)
                    fr.close();

                if (fw != null)
                    fw.close();

            } catch (IOException ie) {

            }
        }

    }


}
