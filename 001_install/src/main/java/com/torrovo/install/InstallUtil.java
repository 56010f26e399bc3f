package com.torrovo.install;

import com.torrovo.nxj.jaslayer.SansJASLayer;
import com.torrovo.util.CacheBuffer;
import com.torrovo.util.Debug;
import com.torrovo.util.PropertyHelper;
import com.torrovo.util.VersionInfo;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Static helpers for the installer: ini-style section files, file copying and backups, archive
 * extraction, license checks, port selection, and stopping and restarting JBoss servers. Much of
 * the state read and written here lives in EwaveInstall.installState.
 */
final class InstallUtil
{

    // misc
    public static final int LOAD_FAILED_CODE                = 110;
    public static final int FILE_NOTEXIST_CODE              = 111;
    public static final int CREATE_FAILED_CODE              = 112;
    public static final int MISSING_ARG_CODE                = 113;
    public static final int BACKUP_FAILED_CODE              = 114;
    public static final int UEHOST_STOP_FAILED_CODE         = 115;
    public static final int UEHOST_START_FAILED_CODE        = 116;

    public static final int INVALID_PRODUCT_CHOICE_CODE     = 117;
    public static final int INVALID_INSTALL_DIR_CODE        = 118;
    public static final int INVALID_WEBSERVER_CODE          = 119;
    public static final int INVALID_HOSTNAME_CODE           = 120;
    public static final int INVALID_NS_ROOTDIR_CODE         = 121;
    public static final int INVALID_AS_CONFDIR_CODE         = 122;
    public static final int INVALID_NS_INSTANCE_CODE        = 123;
    public static final int INVALID_RELEASE_CODE            = 124;
    public static final int INVALID_WORK_DIR_CODE           = 125;
    public static final int INVALID_IIS_WEBSITE_CODE        = 126;
    public static final int INVALID_APPSERVER_CODE          = 127;

    /**
     * Entry names inside the archive, compared exactly and with '/' separators by
     * extractRequiredFiles.
     */
    public static final String DIRNAME_TCDS_ADMIN_JASCREDENTIALS_DATA =
                                                        "tcds/admin/jasCredentials.dat";
    public static final String DIRNAME_SYSTEM_JASCREDENTIALS_DATA =
                                                        "system/jasCredentials.dat";

    /**
     * Return values of isYes.
     */
    public static final int YES  = 0;
    public static final int NO   = 1;
    public static final int INVALID  = 2;
    public static final int EXIT  = 3;

    //Maximum port number allowed
    private static final int MAX_PORT_NUMBER = 65535;

    /**
     * Maps JBoss port property names to their localized labels for createMessageFromMap. The
     * labels are looked up once, when the class is initialized.
     */
    static final HashMap keyToPortLabelMsgMap = new HashMap(23);
    static
    {
        // JBoss related keys
        keyToPortLabelMsgMap.put("jboss.service.naming.port",
                                 InstallMsg.getMnemonicMessage("JBoss_jndiPort_LabelMM").getText());

        keyToPortLabelMsgMap.put("jboss.service.webserver.http.port",
                                 InstallMsg.getMnemonicMessage("JBoss_tomcatHTTPPort_LabelMM").getText());

        keyToPortLabelMsgMap.put("jboss.service.webserver.https.port",
                                 InstallMsg.getMnemonicMessage("JBoss_tomcatHTTPSPort_LabelMM").getText());

        keyToPortLabelMsgMap.put("jboss.service.webserver.ajp.port",
                                 InstallMsg.getMnemonicMessage("JBoss_tomcatAJPPort_LabelMM").getText());

        keyToPortLabelMsgMap.put("jboss.service.uil2.invocation.port",
                                 InstallMsg.getMnemonicMessage("JBoss_jmsUIL2Port_LabelMM").getText());

        keyToPortLabelMsgMap.put("jboss.service.webservice.port",
                                 InstallMsg.getMnemonicMessage("JBoss_webServicePort_LabelMM").getText());

        keyToPortLabelMsgMap.put("jboss.service.jrmp.invoker.port",
                                 InstallMsg.getMnemonicMessage("JBoss_rmiObjectPort_LabelMM").getText());
    }

    /**
     * 128 KB, that is 131072 bytes, per read during archive extraction.
     */
    private static final int FILE_BUFFER_LEN = 128 * 1024;

    private static String jdbcDriversClassPath = null;

    // Used to determine how to restart stopped JBoss servers
    public static final String SERVER_WAS_RUNNING_AS_SERVICE = "S";
    /**
     * Markers stored in restartServerMap by StopJBossServerThread and compared by
     * restartStoppedJBossServers.
     */
    public static final String SERVER_WAS_RUNNING_AS_COMMANDLINE = "C";

    /**
     * The thread of the most recent stop; it is replaced for each server stopped.
     */
    static StopJBossServerThread jbossThread;

    static public void loadFile(File f, JTextArea ta)
      throws IOException
    {
        BufferedReader br = null;

        br = new BufferedReader (new FileReader(f));

        String line = null;

        while( (line = br.readLine()) != null ) {
            // Appends to the text already in the area instead of replacing it. Every line, the
            // last included, ends with "\n".
            ta.setText(ta.getText()+line+"\n");
        }

        br.close();
    }

    static public String loadFile(File f)
      throws IOException
    {
        BufferedReader br = null;

        br = new BufferedReader (new FileReader(f));
        // Lines are joined with "\n" whatever the file used, and the platform default encoding
        // applies.
        StringBuilder sb = new StringBuilder();

        String line = null;

        while( (line = br.readLine()) != null ) {
            sb.append(line);
            sb.append("\n");
        }

        br.close();
        return sb.toString();
    }


    static public void loadFileFromJar(String resourceName, JTextArea tArea )
      throws IOException
    {
        // The language-specific resource is tried first, e.g. "<name>_ja.txt" under Japanese, then
        // "<name>.txt". Names resolve relative to EwaveInstall's class.
        String country = "_"+Locale.getDefault().getLanguage();
	String initialName = resourceName+country+".txt";
        InputStream is = EwaveInstall.class.getResourceAsStream(initialName);

        // Try again with the default resource file
        if (is == null){
            initialName = resourceName+".txt";
            is = EwaveInstall.class.getResourceAsStream(initialName);
            if (is == null){
                throw new IOException(
                    InstallMsg.getMessage("EWAVE_INSTALL_ERROR_1",
                    new Object[] {resourceName}));
            }
        }

        BufferedReader br = null;
        String line = null;
        String finalText = null;

	// Under a Japanese default locale the text is decoded as MS932, whichever of the two resources
	// was found. If that charset is unavailable, the platform default is used.
	if (country.equals("_ja")){
	    try{
		br = new BufferedReader(new InputStreamReader(is, "MS932"));
	    } catch (Exception e) {
		br = null;
	    }
	}
	
	if (br == null)
	    br = new BufferedReader(new InputStreamReader(is));

        while( (line = br.readLine()) != null ) {

            if (finalText != null)
                finalText = finalText+line+"\n";
            else
                finalText = line+"\n";
        }

        // An empty resource leaves finalText null, which clears the area.
        tArea.setText(finalText);

        br.close();
    }


    static public String loadFile(String resourceName)
      throws IOException
    {
        String initialName;
        String country = "_"+Locale.getDefault().getLanguage();
	initialName = resourceName+country+".txt";
        InputStream is = EwaveInstall.class.getResourceAsStream(initialName);

        // Try again with the default resource file
        if (is == null){
            initialName = resourceName+".txt";
            is = EwaveInstall.class.getResourceAsStream(initialName);
            if (is == null){
                throw new IOException(
                    InstallMsg.getMessage("EWAVE_INSTALL_ERROR_1",
                    new Object[] {resourceName}));
            }
        }
        BufferedReader br = null;
        String line = null;
        String finalText = null;

	if (country.equals("_ja")){
	    try{
		br = new BufferedReader(new InputStreamReader(is, "MS932"));
	    } catch (Exception e) {
		br = null;
	    }
	}
	
	if (br == null)
	    br = new BufferedReader(new InputStreamReader(is));

        while( (line = br.readLine()) != null ) {

            if (finalText != null)
                finalText = finalText+line+"\n";
            else
                finalText = line+"\n";
        }
        br.close();
        // Returns null for an empty resource.
        return finalText;
    }


    /*-- Method ----------------------------------------------------------------
    | Synopsis  -       :       To check if the matching section can be obtained
    |                           from the Rules file.
    |
    | Description       :       This method finds if the corresponding section
    |                           passed as parameter can be obtained from the the
    |                           Rules File.
    |
    | Return value      :       returns true if obtained otherwise false.
    +-------------------------------------------------------------------------*/
    static public boolean getValues(String sectionName, String ruleFileName)
        throws IOException
    {
        FileInputStream fis = null;
        BufferedReader br = null;
                                // if not returned
        boolean returnValue = false;

        try
            {
                fis = new FileInputStream(ruleFileName);
                br = new BufferedReader(new InputStreamReader(fis));
                String section = sectionName.toLowerCase();

                for (String line = br.readLine(); line != null; line = br.readLine())
                {
                    //convert to lowercase so that the search is not case sensitive.
                    String tempLine = line.toLowerCase();
                    if(tempLine.startsWith("[") && tempLine.endsWith("]"))
                    {
                        // Substring match on the lower-cased header, so section "setup" also
                        // matches "[setup2]". The header line must start with '[' and end with ']'
                        // exactly, with no surrounding spaces.
                        if(tempLine.indexOf(section) != -1)
                        {
                            return true;        //Section found
                        }
                    }
                }
            }
        catch (IOException fn) {
                // closing is taken care of in the finally clause
        } finally {
                if (fis != null) {
                        fis.close();
                }
        }
        // A missing section, a missing file and a read error all give false.
        return returnValue;     //return default value
    }


    /*-- Method ----------------------------------------------------------------
    | Synopsis  -       :       Reads the value of a key in a section of an
    |                           ini style file.
    |
    | Description       :       Looks for the section 'section' in the file and
    |                           returns the text after "=" on the first line of
    |                           that section which contains 'key'.
    |
    | Return value      :       The value found, otherwise the default value
    |                           passed in 'defaultValue'.
    +-------------------------------------------------------------------------*/
    static public String getPrivateProfileString(String section, String key, 
                                           String defaultValue, String fileName)
    {
        FileInputStream fis = null;
        BufferedReader br = null;

        try {
            fis = new FileInputStream(fileName);
            br = new BufferedReader(new InputStreamReader(fis));
            String line = br.readLine();
            String tempLine = null; //used to convert to lower

            //the section name has been sent in lower case
            String sectionName = section.toLowerCase();

            while (line != null) {
                //the tempLine variable is used to convert the line to lower case so
                //that case is ignored.
                tempLine = line.toLowerCase();
                //the line has format [section]
                if (line.indexOf("[") != -1 && line.indexOf("]") != -1) {
                    //check if the section name matches and before closing the form
                    if (tempLine.indexOf(sectionName) != -1) {
                        //*** found section name get token for <key> *** 
                        if ( (line = br.readLine()) != null) {
                            line = line.trim();
                            //check the keys under the same section and 
                            //return when the section ends
                            while ((line != null) && (line.indexOf("[") == -1)) {
                                //get the key name from the line
                                if (line.indexOf(key) != -1) {
                                    //the key has been found
                                    int arrayIndex = line.indexOf("=");
                                    if (arrayIndex != -1) {
                                        return line.substring(arrayIndex + 1);
                                    }
                                    return defaultValue;
                                }
                                line = br.readLine();
                            }
                            //return the default value if the key is not found
                            return defaultValue;
                        } else {
                            //we are at end of file, return default string
                            return defaultValue;
                        }
                    } else {
                        //the section does not match continue but increment 
                        //only if not the last line
                        line = br.readLine();
                        continue;
                    }
                }

                //get next line from the rules file
                line = br.readLine();
            }
        }
        catch (IOException fn) {
            // closing is taken care of in the finally clause
        } finally {
                if (fis != null) {
                        try
                        {
                            fis.close();
                        }
                        catch(IOException e)
                        {
                        //do nothing.
                        }
                }
        }

        return defaultValue;
    }



    /*-- Method ----------------------------------------------------------------
    | Synopsis  -       :       To replace result section in the given file.
    |
    | Description       :       This method identifies a section 'sectionName'
    |                           in the given file and replaces the 
    |                           following values.
    |                              responseResult=responseResult
    |                              resultMsg=resultMsg
    |
    | Return value      :       None.
    +-------------------------------------------------------------------------*/
    static public void replaceResultSection( String sectionName,
                                     String responseResultString,
                                     String responseResult,
                                     String resultMsgString,
                                     String fileName)
    {
        // The matching section is dropped wherever it sits, and a fresh copy holding only the
        // result and ResultMsg lines is always appended at the end. The section therefore moves to
        // the end of the file, and its other keys are lost. A file without the section gets it
        // appended. A header is any line with '[' and ']' whose lower-cased text contains
        // sectionName.
        File tempFileCurrent = null;
        File tempFileNew = null;
        FileInputStream fileStream = null;
        FileOutputStream fileStreamNew = null;
        BufferedWriter bufferedFileWriter = null;
        BufferedReader bufferedFileReader = null;
        // Once indicator is set, every remaining line is copied unchanged, so only the first
        // matching section is removed.
        boolean indicator = false; //denotes that a match was found

        try
            {
                tempFileCurrent = new File(fileName);
                fileStream = new FileInputStream(tempFileCurrent);
                //file reader for the responseResult file.
                bufferedFileReader = new BufferedReader(new InputStreamReader(fileStream));

                //Instantiate temp filename just before section
                tempFileNew = new File(fileName + ".tmp");

                fileStreamNew = new FileOutputStream(tempFileNew);
                bufferedFileWriter = new BufferedWriter(new OutputStreamWriter(fileStreamNew));
                String strLine = null;
                String strSection = sectionName.toLowerCase();

                for(String line = bufferedFileReader.readLine(); line != null; line = bufferedFileReader.readLine())
                {
                    strLine = line.toLowerCase();
                    //Normally there would be a trim, but this is not to be done as trimming
                    //will destroy the blank lines.
                    if(indicator == false)
                    {
                        if(line.indexOf("[") == -1 || line.indexOf("]") == -1)
                        {
                            bufferedFileWriter.write(line);
                            bufferedFileWriter.newLine();
                            continue;
                        }
                        if(strLine.indexOf(strSection) == -1)
                        {
                            bufferedFileWriter.write(line);
                            bufferedFileWriter.newLine();
                            continue;
                        }
                        else
                        {
                            //Start checking the result and resultMsg.
                            strLine = bufferedFileReader.readLine();
                            // Scans the matched section for responseResultString. The next header
                            // or the end of the file stops the scan.
                            while((strLine != null) && (strLine.indexOf("[") == -1))
                            {
                                if(strLine.indexOf(responseResultString) != -1)
                                {
                                    indicator = true;
                                    break;
                                }
                            strLine = bufferedFileReader.readLine();
                            }
                            // the rest of the old section is dropped, the sections after it are copied
                            while((strLine != null) && (strLine.indexOf("[") == -1))
                                strLine = bufferedFileReader.readLine();
                            // When the matched section was the last one there is nothing left to
                            // copy, and the loop ends.
                            if(strLine == null)
                                break;
                            // The header that ended the old section is written here because the
                            // reader has already consumed it.
                            bufferedFileWriter.write(strLine);
                            bufferedFileWriter.newLine();
                            indicator = true;
                        }
                    }
                    else
                    {
                        bufferedFileWriter.write(line);
                        bufferedFileWriter.newLine();
                    }
                }

            // Append the new section
            StringBuilder builderObj = new StringBuilder();
            builderObj.append("[");
            builderObj.append(sectionName);
            builderObj.append("]\n");
            builderObj.append(responseResultString + "=" + responseResult);
            builderObj.append("\n");
            builderObj.append("ResultMsg=" + resultMsgString);
            builderObj.append("\n");

            bufferedFileWriter.write(builderObj.toString());
            }
        catch(IOException excep)
        {
            //do nothing at this time
        }
        finally
        {
            if(fileStream != null)
                {
                try
                    {
                        bufferedFileReader.close();

                        bufferedFileWriter.close();
                        //first delete the original file and then restore with new file.
                        String osName = System.getProperty("os.name");
                        // File.renameTo on Windows does not replace an existing file, so the
                        // original is deleted first there. Elsewhere the rename replaces it in one
                        // step.
                        if (osName != null) {
                            if (osName.startsWith("Windows")) {
                                tempFileCurrent.delete();
                            }
                        }
                        tempFileNew.renameTo(tempFileCurrent);
                    }
                    catch(IOException f)
                    {
                    //do nothing
                    }
                }
        }
    }

    /*-- Method ----------------------------------------------------------------
    | Synopsis  -       :       To get value of percentage key in responseResult
    |                           file.
    |
    | Description       :       This method identifies a section 'sectionName'
    |                           in responseResult file and returns the value for
    |                           the percentage.
    |
    | Return value      :       return the value of percentage.
    +-------------------------------------------------------------------------*/

    static public int getPercentage(String sectionName, String percentageString,
                                    String fileName)
    {
        // Returns -1 when the section or key is missing, when the value after '=' is empty, or
        // when the file cannot be read. Section and key are found by substring. The value is
        // parsed without trimming: "Percent=50" gives 50, while "Percent= 50" throws
        // NumberFormatException to the caller.
        String valueText = null; //holds the text after the "=" operator.
        File tempFileCurrent = null;
        FileInputStream fis = null;
        BufferedReader br = null;
        String line = null;
        String tempLine = null;
        boolean indicator = false; //denotes found or not found

        try
            {
                tempFileCurrent = new File(fileName);
                fis = new FileInputStream(tempFileCurrent);
                br = new BufferedReader(new InputStreamReader(fis));
                line = null;
                tempLine = null;
                String lowerSection = sectionName.toLowerCase();
                for(line = br.readLine(); line != null; line = br.readLine())
                {
                    tempLine = line.toLowerCase();
                    if(indicator == false)
                    {
                        if(line.indexOf("[") == -1 || line.indexOf("]") == -1)
                        {
                            continue;
                        }
                        if(tempLine.indexOf(lowerSection) == -1)
                        {
                            continue;
                        }
                        else
                        {
                            //found, break out of the for loop
                            break;
                        }
                    }
                }

                //If we have reached the End of File then section was not found
                if(line == null)
                   return -1;
                else
                {
                    //we are at the correct section, therefore we need to
                    //get the percentage value and return it.
                    line = br.readLine();
                    while((line != null) && (line.indexOf("[") == -1))
                    {
                        if(line.indexOf(percentageString) != -1)
                        {
                            indicator = true;
                            break;
                        }
                        line = br.readLine();
                    }
                    if(indicator == true)
                    {
                        valueText = line.substring(line.indexOf('=') + 1);
                        if(!(valueText.equals("")) && valueText.length() > 0)
                            return Integer.parseInt(valueText);
                        else
                            return -1;
                    }
                    else
                        return -1;
                }
            }
        catch(IOException excep)
        {
            //do nothing at this time
        }
        finally
        {
            if(fis != null)
                {
                try
                    {
                        br.close();
                    }
                    catch(IOException f)
                    {
                    //do nothing
                    }
                }
        }
        return  -1; //default value
    }

    static public void appendSectionTextToFile(String sectionName,
                                               String valueName,
                                               String valueString,
                                               String fileName)
    {
        File tempFileCurrent = null;
        File tempFileNew = null;
        FileInputStream fileStream = null;
        FileOutputStream fileStreamNew = null;
        BufferedWriter bufferedFileWriter = null;
        BufferedReader bufferedFileReader = null;
	boolean indicator = false; //denotes that a match was found
	String responseResult = "ResponseResult".toLowerCase();

        try
        {
            // A missing file is created empty, so the copy below always has a source and the
            // section is then appended.
            tempFileCurrent = new File(fileName);
            // create the file if not existing
            if (!tempFileCurrent.exists()){
                tempFileCurrent.createNewFile();
            }

            fileStream = new FileInputStream(tempFileCurrent);
	    //file reader for the responseResult file.
            bufferedFileReader = new BufferedReader(new InputStreamReader(fileStream));

            //Instantiate temp filename just before section
	    tempFileNew = new File(fileName + ".tmp");

	    fileStreamNew = new FileOutputStream(tempFileNew);
	    bufferedFileWriter = new BufferedWriter(new OutputStreamWriter(fileStreamNew));
	    String strSection = null;
            String strLine = null;
            strSection = sectionName.toLowerCase();

	    for(String line = bufferedFileReader.readLine(); line != null; line = bufferedFileReader.readLine())
            {
                strLine = line.toLowerCase();
                //Normally there would be a trim, but this is not to be done as trimming
                //will destroy the blank lines.
                if((indicator == false) && (line.indexOf("[") != -1) && (line.indexOf("]") != -1))
                {
                    // The value goes directly under the first header that contains sectionName,
                    // ahead of the keys already there. An existing entry with the same name is not
                    // removed.
                    if(strLine.indexOf(strSection) != -1)
                    {
			bufferedFileWriter.write(line);
			bufferedFileWriter.newLine();
                        bufferedFileWriter.write(valueName + "=" + valueString);
                        bufferedFileWriter.newLine();
                        indicator = true;
                    }
		    else if(strLine.indexOf(responseResult) != -1)
		    {
			//Here we are to insert the section
			bufferedFileWriter.newLine();
			bufferedFileWriter.write("[");
			bufferedFileWriter.write(sectionName);
			bufferedFileWriter.write("]");
			bufferedFileWriter.newLine();
			bufferedFileWriter.write(valueName+"="+valueString);
			bufferedFileWriter.newLine();
			bufferedFileWriter.newLine();
			bufferedFileWriter.write(line);
			bufferedFileWriter.newLine();
			indicator = true;
		    }
		    else
		    {
			bufferedFileWriter.write(line);
			bufferedFileWriter.newLine();
		    }
                }
                else
                {
                    bufferedFileWriter.write(line);
                    bufferedFileWriter.newLine();
                }
            }

	    //Section is not there
            if(indicator == false)
            {
                StringBuilder builderObj = new StringBuilder();
                builderObj.append("[");
                builderObj.append(sectionName);
                builderObj.append("]\n");
                builderObj.append(valueName + "=" + valueString);
                builderObj.append("\n");

                bufferedFileWriter.write(builderObj.toString());
            }
        }
        catch(IOException excep)
        {
            EwaveInstall.logit(excep);
        }
        finally
        {
            // The rename runs only when both streams were opened. If the temp file could not be
            // opened, the original is left as it was.
            if(fileStream != null && fileStreamNew != null)
                {
                try
                    {
                        bufferedFileReader.close();
                        bufferedFileWriter.close();
                        //first delete the original file and then restore with new file.
                        String osName = System.getProperty("os.name");
                        if (osName != null) {
                            if (osName.startsWith("Windows")) {
                                tempFileCurrent.delete();
                            }
                        }
                        tempFileNew.renameTo(tempFileCurrent);
                    }
                    catch(IOException f)
                    {
                        EwaveInstall.logit(f);
                    }
                }
        }
    }

    static public void appendToWarningSection(String warningValueName,
                                              String warningValueString)
    {
        // Entries go into the install log file under the localized warning section, where
        // getWarningText reads them back.
        appendSectionTextToFile(InstallMsg.getMessage("WARNING_SECTION_NAME"),
                                warningValueName,
                                warningValueString,
                                ((EwaveInstall.installState.logfile).toString()));
    }

    static public Hashtable getSectionsTable(File file) throws IOException
    {
        Hashtable sections = new Hashtable();
        BufferedReader br = null;
        FileInputStream fs = null;

        try {
            fs = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(fs));
            String line = br.readLine();

            while( line != null ) {

                // Header lines must start with '[' and end with ']', with no leading or trailing
                // spaces. Lines before the first header are ignored.
                if( !line.startsWith("[") ||
                    !line.endsWith("]") ) {

                    line = br.readLine();
                    continue;
                }

                String name = line.trim();
                name = name.substring(1,name.length()-1);

                line = br.readLine();
                Vector values = new Vector();

                // Find and read in the section for this filter
                while(line != null &&
                      !line.startsWith("[") &&
                      !line.endsWith("]")) {

                    // Delete all the white spaces
                    line = line.trim();
                    if( line.length() == 0 ) {

                        line = br.readLine();
                        continue;
                    }
                    // Store into the queue

                    values.add(line);
                    line = br.readLine();
                }

                // Each value is a Vector of lines in file order. A repeated section name replaces
                // the earlier values.
                sections.put(name,values);
            }
            return sections;
        }
        catch (IOException e) {
                e.printStackTrace();
                // Read errors are printed and give null instead of an exception.
                return null;
        } finally {
            if (fs != null) {
                try
                {
                    fs.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                    return null;
                }
            }
        }
    }

    static String getWarningText()
    {
        // This default text is returned when no warnings are found or the log cannot be read.
        String warningStrText = InstallMsg.getMessage("ERROR_READ_WARNINGS",
		new Object[] {(EwaveInstall.installState.logfile).toString()});

	StringBuilder buffer = new StringBuilder();

	BufferedReader bufferedFileReader = null;
	FileInputStream fileStream = null;

	try
	{
	    fileStream = new FileInputStream(EwaveInstall.installState.logfile);
	    bufferedFileReader = new BufferedReader(new InputStreamReader(fileStream));
            String line = bufferedFileReader.readLine();

            while (line != null) {
		if(line.startsWith("[") && line.endsWith("]")){
		    // Only the first warning header is read, and its name is matched case-sensitively as a
		    // substring. Each non-blank line, trimmed, is followed by a blank line in the result.
		    if((line.indexOf(InstallMsg.getMessage("WARNING_SECTION_NAME"))) != -1){

			// Found the warning section name now get each "value name"
			// and "value string" in the section.

			line = bufferedFileReader.readLine();
			while(line != null &&
			      !line.startsWith("[") &&
			      !line.endsWith("]")) {

			    // Delete all the white spaces
			    line = line.trim();

			    if( line.length() == 0 ) {
				line = bufferedFileReader.readLine();
				continue;
			    }

			    buffer.append(line);
			    buffer.append("\n\n");
			    line = bufferedFileReader.readLine();
			}
			break;
		    }
		}
            //get next line from the log file
            line = bufferedFileReader.readLine();
	}

	}
	catch(IOException fn)
	{
	    // closing is taken care of in the finally clause
	    EwaveInstall.logit(fn);
	}
	finally
	{
	    if (fileStream != null)
	    {
		try
		{
		    fileStream.close();
		}
		catch(IOException e)
		{
		    EwaveInstall.logit(e);
		}
	    }
	}

	if(buffer.length() > 0)
	{
	    warningStrText = buffer.toString();
	}
	return warningStrText;
    }


    /*-- Method ----------------------------------------------------------------
    | Synopsis  -       :       Replaces the platform file separator with '/' in the given path.
    |
    | Return value      :       String containing the path in zip entry form.
    | Parameters        :       localPath       String containing the name of a local path
    |
    +-------------------------------------------------------------------------*/
    static public String getZipSeparatedPath(String localPath)
    {
        // Example on Windows: "lib\a.jar" becomes "lib/a.jar". On Unix the separator is already
        // '/' and nothing changes.
        return localPath.replace(System.getProperty("file.separator").charAt(0), '/');
    }

    static public boolean appendFile(File appendToFile, File appendFile)
    throws IOException
    {
        FileInputStream fis = null;
        FileInputStream fis2 = null;

        // Returns false without changes when either file is missing. An IOException is printed and
        // also gives false.
        if(!appendToFile.exists() || !appendFile.exists())
            return false;

        try {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            // Both files are read fully into memory before appendToFile is reopened, because
            // opening it for output truncates it. Sizes are cast to int, so each file must be
            // under 2 GB.
            long firstFileSize = appendToFile.length();
            if (firstFileSize > 0) {
                fis = new FileInputStream(appendToFile);
                byte[] data = new byte[(int) firstFileSize];
                fis.read(data, 0, data.length);
                byteBuffer.write(data,0,data.length);

                fis.close();
                fis = null;
            }

            long secondFileSize = appendFile.length();
            if (secondFileSize > 0) {
                fis2 = new FileInputStream(appendFile);
                byte[] data2 = new byte[(int) secondFileSize];
                fis2.read(data2, 0, data2.length);
                byteBuffer.write(data2,0,data2.length);

                fis2.close();
                fis2 = null;
            }

            FileOutputStream fOut = new FileOutputStream(appendToFile);
            byteBuffer.writeTo(fOut);
            byteBuffer.flush();

            fOut.close();
        }
        catch(IOException io) {
            io.printStackTrace();
            return false;
        }
        finally {
            if (fis != null) {
                fis.close();
            }
            if (fis2 != null) {
                fis2.close();
            }
        }
        return true;
    }

    static public boolean appendStringBufferToFile(File f, StringBuilder buffer)
    {
        BufferedWriter writer = null;

        // Appends only to a file that already exists, using the platform default encoding.
        if(!f.exists())
            return false;

        try
        {
            writer = new BufferedWriter(new FileWriter(f.getAbsolutePath(),true));
            writer.write(buffer.toString());
            writer.close();
        }

        catch(IOException io)
        {
            io.printStackTrace();
            return false;
        }
        return true;
    }

    /*-- Method ----------------------------------------------------------------
    | Synopsis  -       :       To copy a file.
    |
    | Description       :       This method copies from one file to another.
    |
    | Return value      :       None
    +-------------------------------------------------------------------------*/
    static public void copyFile(File src, File dest) throws IOException
    {
        copyFile(src.getAbsolutePath(), dest.getAbsolutePath());
    }

    static public void copyFile(String srcStr, String destStr)
      throws IOException
    {
        FileInputStream from = new FileInputStream(srcStr);
        // The destination is created or truncated, and the copy runs in 32 KB chunks.
        FileOutputStream to = new FileOutputStream(destStr);
        byte[] buffer = new byte[32*1024];
        int bytesRead = 0;

        while ((bytesRead = from.read(buffer)) != -1)
        {
            to.write(buffer, 0, bytesRead); // write
        }
        from.close();
        to.close();
    }


    static public boolean moveFile(File from, File to)
    {
        boolean success = true;
        File dir = null;

        dir = to.getParentFile();
        // renameTo does not create missing parent directories, so they are made first. Returns
        // false, with a log line, if either step fails; renameTo can also fail across file
        // systems.
        if(!dir.exists())
        {
            success = dir.mkdirs();
        }

        if(success)
            success = from.renameTo(to);
        else
            EwaveInstall.logit("the mkdirs failed of "+dir);

        if(!success)
            EwaveInstall.logit("the rename failed from "+from
                               +" to "+to);

        return success;
    }

    /*-- Method ----------------------------------------------------------------
    | Synopsis  -       :       Parses any text file for the given the search string and returns
    |                           the value of the key at that point.
    |
    | Description       :       Works by looking for a matching line containing
    |                           the string. After making sure it's not a comment line,
    |                           chops the rest and returns.
    |
    | Return value      :       String containing the value for the found key.
    | Parameters        :       searchString    String to search for in each line
    |
    +-------------------------------------------------------------------------*/
    static public String parseFile(String searchString, String fileName, String delim,
                                    String commentLine, boolean endOnQuote, String closeQuote)
    {
        FileInputStream fis = null;
        BufferedReader br = null;
        String returnValue = null;      // if not returned

        try
        {
            fis = new FileInputStream(fileName);
            br = new BufferedReader(new InputStreamReader(fis));
            String tempLine = null; //used to convert to lower
            String tempSearchString = searchString.toLowerCase();
            String line = br.readLine();

            while (line != null)
            {
                String tempLine1 = new String(line);
                tempLine = line.toLowerCase();
                // Matching runs on a lower-cased copy of the line, so searchString is
                // case-insensitive. commentLine must be lower-case to match a marker that contains
                // letters. Values are cut from the original line and keep their case.
                if (!tempLine.startsWith(commentLine))
                {
                    //the line has format name="kselect"
                    if (tempLine.indexOf(tempSearchString) != -1)
                    {
                        // The first delim on the line is used, and the value is everything after
                        // it. An empty or all-whitespace value gives null.
                        int arrayIndex = tempLine.indexOf(delim);
                        if (arrayIndex != -1)
                        {
                            returnValue = tempLine1.substring(arrayIndex + 1);
                            //get rid of white spaces
                            char[] tempChar = returnValue.toCharArray();
                            String tempString = null;
                            for (int indx = 0; indx < returnValue.length(); indx++)
                            {
                                if (Character.isWhitespace(tempChar[indx]))
                                {
                                    //do nothing
                                }
                                else
                                {
                                    if (tempString == null)
                                    {
                                        tempString = String.valueOf(tempChar[indx]);
                                    }
                                    else
                                    {
                                        tempString = tempString +
                                            String.valueOf(tempChar[indx]);
                                    }
                                }
                            }
                            returnValue = tempString;
                            // The value is first rebuilt with all whitespace removed. When that
                            // result is quoted, the quotes are instead stripped from the trimmed
                            // original, so inner spaces survive. With delim "=", the line Name =
                            // "My App" gives My App, while Name = My App gives MyApp.
                            if (returnValue != null && returnValue.startsWith("\"") && returnValue.endsWith("\""))
                            {
                                returnValue = tempLine1.substring(arrayIndex + 1).trim();
                                returnValue = returnValue.substring(1, returnValue.length() - 1);
                            }

                            if (endOnQuote && returnValue != null)
                            {
                                // With endOnQuote the value is cut before the first closeQuote. A
                                // value that starts with closeQuote becomes null.
                                if (returnValue.indexOf(closeQuote) != -1)
                                {
                                    returnValue = returnValue.substring(0, returnValue.indexOf(closeQuote));
                                    if (returnValue.equals(""))
                                    {
                                        returnValue = null;
                                    }
                                }
                            }
                            // Only the first non-comment line that contains both the search string
                            // and delim is used.
                            return returnValue;
                        }
                    }
                }
                line = br.readLine();
            }
        }
        catch (IOException fn)
        {
            // closing is taken care of in the finally clause
        }
        finally
        {
            try
            {
                if (fis != null)
                {
                    fis.close();
                }
            }
            catch (IOException e)
            {
                // do nothing
            }
        }
        // Null when no line matches or the file cannot be read.
        return returnValue;
    }


  static public String extractFile(ZipFile zipFile, String entryStr, String directory)
    throws IOException
  {
    BufferedInputStream in = null;
    BufferedOutputStream out = null;
    ZipEntry entry = zipFile.getEntry(entryStr);
    // Entry names use '/' on every platform, and every component but the last becomes a directory
    // under directory. Example: entry "lib/ext/a.jar" with directory "/opt/x" writes
    // "/opt/x/lib/ext/a.jar" and returns that path.
    StringTokenizer tokenizer = new StringTokenizer(entryStr, "/");
    int tokenCount = tokenizer.countTokens() ;
    String dir = directory;
    for (int count = 0;count<tokenCount-1;count++) {
      String token = tokenizer.nextToken();
      dir = dir + File.separator + token;
    }
    File f = new File(dir);
    if (!f.exists()) {
      f.mkdirs();
    }

    String path = dir + File.separator +  tokenizer.nextToken();

    InputStream input = zipFile.getInputStream(entry);

    in = new BufferedInputStream(input);

    out = new BufferedOutputStream(new FileOutputStream(path));

    int byteCounter;
    // Copying stops once the size declared by the entry has been written.
    int numBytesLeft = (int)entry.getSize();
    byte[] buffer = new byte[FILE_BUFFER_LEN];
    while ((numBytesLeft > 0) &&
      ((byteCounter = in.read(buffer, 0, FILE_BUFFER_LEN)) != -1)) {
      out.write(buffer, 0, byteCounter);
      numBytesLeft -= byteCounter;
    }
    in.close();
    out.close();
    return path;
  }


    public static void extractZipFile(File zipFile, String destination)
      throws IOException
    {
        extractZipFile(zipFile, new File(destination));
    }

    public static void extractZipFile(File zipFile, File destination)
      throws IOException
    {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream fileOutputStream = null;

        try
        {
            if(!destination.exists())
                destination.mkdirs();

            bufferedInputStream = new BufferedInputStream(new FileInputStream(zipFile));
            // JarInputStream consumes a manifest at the start of the archive itself, so that
            // manifest is not written out.
            JarInputStream jarInputStream =  new JarInputStream( bufferedInputStream );

            JarEntry  jarEntry = null;
            byte[] buf = new byte[FILE_BUFFER_LEN];

            while( (jarEntry = jarInputStream.getNextJarEntry()) != null )
            {
                String entryName = jarEntry.getName();
                File file = new File(destination,entryName);
                // Each entry is checked before any directory or file is created for it. One entry
                // outside the destination aborts the whole extraction with an IOException, and
                // entries written before it stay on disk.
                checkInsideDirectory(destination, file);

                if(jarEntry.isDirectory())
                {
                    if(!file.exists())
                    {
                        safeMakeDirectory(file);
                    }
                    continue;
                }

                File pFile = file.getParentFile();

                // Parent directories are created for file entries too, since an archive need not
                // list directory entries before their files.
                if(pFile != null && !pFile.exists()) {
                safeMakeDirectory(pFile);
                }

                fileOutputStream = new BufferedOutputStream( new FileOutputStream(file));

                try
                {
                    int bytesRead = 0;
                    while( (bytesRead = jarInputStream.read(buf, 0,buf.length)) != -1 )
                        {
                        fileOutputStream.write(buf,0,bytesRead);
                        }
                }

                catch(IOException ioEx)
                {
                    // On a read or write error everything is closed and the error rethrown. The
                    // partly written file stays on disk.
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    jarInputStream.close();
                    bufferedInputStream.close();
                    throw ioEx;
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                jarInputStream.closeEntry();
            }
            jarInputStream.close();
            bufferedInputStream.close();
	}
	catch(IOException io)
	{
	    io.printStackTrace();
	    throw io;
	}
    }
    
    
    /**
     * Throws unless file resolves to base itself or to a path below it. Making the paths canonical
     * can itself throw IOException when the file system cannot resolve them.
     */
    private static void checkInsideDirectory(File base, File file)
      throws IOException
    {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator is added before the prefix test so that a sibling sharing the leading text
        // is rejected. With base /opt/app, the path /opt/app2/x fails because it does not start
        // with "/opt/app/". Both paths are canonical, so ".." and links are resolved first, and an
        // entry named "../etc/x" lands outside the base and is rejected.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix))
            throw new IOException("Entry is outside of the target directory: " + file);
    }

    public static void extractRequiredFiles(File zipFile)
      throws IOException
    {
        EwaveInstallState state = EwaveInstall.installState;
        String license = "";
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream fileOutputStream = null;

        try
        {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(zipFile));
            JarInputStream jarInputStream =  new JarInputStream( bufferedInputStream );

            JarEntry  jarEntry = null;
            byte[] buf = new byte[FILE_BUFFER_LEN];

            while( (jarEntry = jarInputStream.getNextJarEntry()) != null )
            {
            	// Scanning stops as soon as both credential files have temp copies. Values already
            	// set in state are never replaced.
            	if(state.defaultTcdsAdminJASCredentials != null && 
                   state.defaultSystemJASCredentials != null)
                    return ;
                
                String entryName = jarEntry.getName();
                
                if(jarEntry.isDirectory()) {
                    continue;
                }
                
                // Only the two credential entries are copied, each to its own temp file with
                // prefix "Unify" and suffix "tmp". All other entries are skipped.
                if( !entryName.equals(InstallUtil.DIRNAME_TCDS_ADMIN_JASCREDENTIALS_DATA) &&
                    !entryName.equals(InstallUtil.DIRNAME_SYSTEM_JASCREDENTIALS_DATA) ) {
                    continue;
                }

                try
                {
                    int bytesRead = 0;
                    if( entryName.equals(InstallUtil.DIRNAME_TCDS_ADMIN_JASCREDENTIALS_DATA) ) {
                        
                        if( state.defaultTcdsAdminJASCredentials == null ) {
                            
                            File temptcdsfile = File.createTempFile("Unify","tmp");
                            fileOutputStream = new BufferedOutputStream(new FileOutputStream(temptcdsfile));
                            while( (bytesRead = jarInputStream.read(buf, 0,buf.length)) != -1 ) {
                                fileOutputStream.write(buf,0,bytesRead);
                            }
                            fileOutputStream.close();
                            state.defaultTcdsAdminJASCredentials = temptcdsfile;
                        }
                    }
                    else if( entryName.equals(InstallUtil.DIRNAME_SYSTEM_JASCREDENTIALS_DATA) ) {

                        if( state.defaultSystemJASCredentials == null ) 
                        {
                            File tempsystemfile = File.createTempFile("Unify","tmp");
                            fileOutputStream = new BufferedOutputStream(new FileOutputStream(tempsystemfile));
                            while( (bytesRead = jarInputStream.read(buf, 0,buf.length)) != -1 ) {
                                fileOutputStream.write(buf,0,bytesRead);
                            }
                            fileOutputStream.close();
                            state.defaultSystemJASCredentials = tempsystemfile;
                        }
                    }
                }
                catch(IOException ioEx)
                {
                    jarInputStream.close();
                    bufferedInputStream.close();
                    throw ioEx;
                }
                jarInputStream.closeEntry();
            }
            
            jarInputStream.close();
            bufferedInputStream.close();
        }
        catch(IOException io)
        {
            io.printStackTrace();
            throw io;
        }
    }
    
    
    static public boolean safeMakeDirectory(File dir) throws IOException
    {
        String dirString = dir.getAbsolutePath();

        try
        {
            dirString = dir.getCanonicalPath();
        }
        catch(IOException e)
        {
        dirString = dirString.replace('/', File.separatorChar);
        }

        File safeFile = new File(dirString);
        // mkdirs returns false when the directory already exists, so an existing directory still
        // counts as success. If the canonical path cannot be resolved, the absolute path is used
        // with '/' turned into the platform separator.
        if( !safeFile.mkdirs() && !safeFile.isDirectory() ) // Handle a failure better
            return false;
        else
            return true;
    }


    /*-- Method ----------------------------------------------------------------
    | Synopsis  -       :       Backsup the file specified in the input param and
     *                          maintains a list of all the filenames backedup.
     *                          Appends a .bak and .bak1:.bak99.
    |
    |
    +-------------------------------------------------------------------------*/
    static public boolean backupFile(String filenameString, StringBuilder fileList)
    {
	int i=0;
	String backupFilenameString = new String(filenameString+".bak");
	File tempFile = new File(backupFilenameString);                 //file var
	// Picks the first free name from .bak, .bak1, .bak2 and so on. Once the counter passes 99, the
	// plain .bak name is used even if it exists. The file is moved, not copied, so its original
	// name is free afterwards.
	for(i=1; (tempFile.exists()) && (i<=99); i++, tempFile=new File(backupFilenameString))
	    {                        //change extension to ".bak1" "bak2" .. ".bak99"
		backupFilenameString = filenameString+".bak"+i;
	    }

	    if(i>99)
            {
		backupFilenameString = filenameString+".bak";
            }

        boolean result = moveFile(new File(filenameString),
                                  new File(backupFilenameString));

        // Only successful backups are recorded, one name per line.
        if (result && (fileList!=null)){ // if accumulator is NULL
            fileList.append(backupFilenameString);
            fileList.append("\n");
        }

        return result;
    }


    /*-- Method ----------------------------------------------------------------
    | Synopsis  -       :       Returns the name for a file you can use to backup
     *                          a file.
    |
    | The following is a list of all the filenames backedup.
    |   .bak
    |   .bak1-.bak99
    |
    |
    +-------------------------------------------------------------------------*/
    static public String getBackUpFileName(String filenameString)
    {
	// Same name choice as backupFile, without touching any file.
	int i=0;
	String backupFilenameString = new String(filenameString+".bak");
	File tempFile = new File(backupFilenameString);                 //file var
	for(i=1; (tempFile.exists()) && (i<=99); i++, tempFile=new File(backupFilenameString))
	    {                        //change extension to ".bak1" "bak2" .. ".bak99"
		backupFilenameString = filenameString+".bak"+i;
	    }

	    if(i>99)
		backupFilenameString = filenameString+".bak";

            return backupFilenameString;
    }


    /**
     * Merges the properties of a .bak backup file into the .properties
     * file it backs up. Entries of the backup are added to or overwrite
     * the entries of the current file.
     *
     * @param fileName name of the backup file to be merged
     * @param output log file's output stream where the info
     *               about the merge is written
     *
     * @return true if successfully merged, false otherwise
     */
    static public boolean mergeFile(String fileName, FileWriter output) throws IOException
    {
        int start = -1;
        BufferedWriter logBuf = null;

        if (output != null) {
            logBuf = new BufferedWriter(output);
        }

        // Check that given file is indeed ".properties" file
        if ((start = fileName.indexOf(".properties")) == -1)
        {
            // File to be merged is not supported
            if (logBuf != null) {  // write progress info to the log
                logBuf.write("ERROR: File " + fileName + " to be merged is not a .properties file.");
                logBuf.newLine();
                logBuf.flush();
            }

            return false;
        }

        // Make sure the file to be merged is indeed ".bak" file
        if ((start = fileName.lastIndexOf(".bak")) == -1)
        {
            // File to be merged is not supported
            if (logBuf != null) {  // write progress info to the log
                logBuf.write("ERROR: File " + fileName + " not an expected .bak file to be merged.");
                logBuf.newLine();
                logBuf.flush();
            }

            return false;
        }

        // create the input and backup files
        String newFileName = fileName.substring(0, start);
        File newFile = new File(newFileName);
        File backUpFile = new File(fileName);

        // A missing target, a missing backup or an empty backup is not an error: nothing changes
        // and true is returned.
        if (!newFile.exists() ||
            !backUpFile.exists() ||
            (backUpFile.length() <= 0))
        {
            // don't need to do any work
            if (logBuf != null) {
                logBuf.flush();
            }

            return true;
        }

        // Now we are about to change our local object :currentProps
        Properties currentProps = new Properties();

        // Create new temporary object diffProps
        Properties diffProps = new Properties();

        if (logBuf != null) {
            logBuf.newLine();
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // Read the properties from each .properties or .bak files.
            fis = new FileInputStream(newFile);
            FileInputStream bis = new FileInputStream(backUpFile);
            currentProps.load(fis);
            diffProps.load(bis);
        } catch (IOException e) {
            // Return if file opening fails
            if (logBuf != null) {  // write progress info to the log
                logBuf.write("ERROR: Could not open and load one of " + newFileName +
                             " or its backup " + fileName);
                logBuf.newLine();
                logBuf.flush();
            }

            return false;
        }

        // Compare the two files and substitute current properties with
        // the entries from differential changes

        // Enumerate over the each property element of diffProps
        Enumeration props = diffProps.keys();

        while (props.hasMoreElements())
        {
            String key = (String) props.nextElement();
            String value = diffProps.getProperty(key);
            String oldValue = currentProps.getProperty(key);

            // Values from the backup always win. Keys found only in the current file are kept.
            if (oldValue == null)
            {
                // Did not find any key as specified in the backup file
                // make a new entry in currentProps.

                currentProps.setProperty(key, value);

                if (logBuf != null) {
                    logBuf.write(newFileName + ": ADDED " + key);
                    logBuf.newLine();
                }

                continue;
            }

            // Matched key, compare value now
            if (!value.equals(oldValue)) {
                // If don't match, overwrite with the entry from the backup

                currentProps.setProperty(key, value);

                if (logBuf != null) {
                    logBuf.write(newFileName + ": UPDATED " + key);
                    logBuf.newLine();
                }
            }
        }

        try {
            // Now write the changes to output file using currentProps
            fis.close(); fis = null;
            fos = new FileOutputStream(newFile);
            // Properties.store rewrites the whole file. The original's comments, ordering and
            // formatting are lost, and a date comment is written at the top.
            currentProps.store(fos, "");
            fos.close(); fos = null;

        } catch (IOException ioe) {
            // error meaning couldn't store currentProps. Just exit.
            if (logBuf != null) {  // write progress info to the log
                logBuf.write("ERROR: Could not write out merged " + newFileName);
                logBuf.newLine();
                logBuf.flush();
            }

            return false;
        }

        if (logBuf != null) {
            logBuf.flush();
        }

        return true;
    }


    static public boolean removeDirectory(File dir)
    {
	boolean success = true;

	// A missing path counts as removed.
	if(!dir.exists())
	    return success;

	boolean deleteSuccess = true;
	if(dir.isDirectory()) //if the file is a directory, then recurse its children
	    {
		File[] files = dir.listFiles();
		// Children are removed depth-first. After the first failure the rest are skipped, and
		// deleting the directory itself then fails because it is not empty. The return value
		// reflects only the delete of dir.
		for(int i=0; i<files.length; i++)
		    {
			success=removeDirectory(files[i]); //recurse
			if(!success)
			    break;
		    }

                deleteSuccess = dir.delete();

	    }
	else					//plain ol'file or symbolic link
	    {
                deleteSuccess = dir.delete();
	    }

	return deleteSuccess;
    }

    /*-- function ---------------------------------------------------------------------
    | purpose   : Changes the slash characters of a path into the platform
    |             file separator
    |
    |
    | returns   : newPath, the new path
    |
    |
    | globals   : none
    |
    |
    | method    : based on installState.isWindows (from init file)
    +-------------------------------------------------------------------------*/
    static public String fixSlashes(String path)
    {
	if(path==null)
	    return null;

        String newPath = null;

	// The direction comes from installState.isWindows: "a/b" becomes "a\b" there, and "a\b"
	// becomes "a/b" elsewhere.
	if(EwaveInstall.installState.isWindows)
	    newPath = path.replace('/', File.separatorChar);
	else
	    newPath = path.replace('\\', File.separatorChar);

	return newPath;
    }

    /*-- Method ----------------------------------------------------------------
    | Synopsis  -       :       To validate the input string for its location
    |                           and license information.
    |
    | Description       :       This method checks the following scenerio and
    |                           sends back the approriate message text. The
    |                           messages are read from the Message.properties
    |                           file.
    |                             1) nxjutil.jar and the uemain executable
    |                                are present - set flag.
    |                             2) The license in NXJLicense.key is not valid
    |                                and installState.licenseKey is null;
    |                                therefore the user will be prompted for a
    |                                new key - set flag.
    |                             3) Set appopriate message.
    |                    
    |
    | Return value      :       String - message
    +-------------------------------------------------------------------------*/

    static public String checkRelease(String dir, EwaveInstallState state)
    {
        boolean newKeyRequired = false;
        boolean jasClientInstalled = false;

        // Three outcomes. INSTALL_LOCATION_MSG_8 when the client is installed, its key file fails
        // the check and state has no license key. The "already registered" message when the client
        // is installed otherwise. Null when nxjutil.jar or the uemain binary is missing.
        String libLocation = dir + File.separator + "lib" + File.separator;
        String binLocation = dir + File.separator + "bin" + File.separator;
        String message = null;
        File checkFile = null;

        //1) check for the nxjutil.jar file
        checkFile = new File(libLocation + "nxjutil.jar");
        if (checkFile.exists()) {
            if (state.isWindows) {
                checkFile = new File(binLocation + "uemain.dll");
            } else {
                checkFile = new File(binLocation + "uemain");
            }

            if (checkFile.exists()) {
                jasClientInstalled = true;
                //test if license is valid or not.
                boolean checkLicenseBoolean = false;
                String license = binLocation + File.separator + "NXJLicense.key";
                if (new File(license).exists()) {
                    BufferedReader bufReader = null;
                    String keyLine = null;
                    String serialLine = null;
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(license);
                        bufReader = new BufferedReader(new InputStreamReader(fis));
                        serialLine = bufReader.readLine();
                        keyLine = bufReader.readLine();
                        CacheBuffer.initialize(serialLine, keyLine, state.osminValue);

                        // Only a completed check that returns false marks the key as invalid. A
                        // missing key file, or any exception, leaves it treated as valid.
                        if (CacheBuffer.enumGlobalBuffer(9) == false) {
                            checkLicenseBoolean = true;
                        }
                    } catch (Exception e) {
                        //do nothing. release will be marked as already registered.
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException ioe) {
                            //do nothing
                        }
                    }
                }

                //if license is proved to be false then default key will be used.
                if (checkLicenseBoolean == true) {
                    //only if the current installState.licenseKey is null
                    //that we will set the newKeyRequired to true.
                    if (state.licenseKey == null) {
                        newKeyRequired = true;
                    }

                }
            }
        }

        if (newKeyRequired && (state.licenseKey == null)) {
            message = InstallMsg.getMessage("INSTALL_LOCATION_MSG_8",
                                            new Object[] {dir});
        } else {
            //this package has already been installed. "... already registered"
            if (jasClientInstalled) {
                if (!EwaveInstall.textMode) {
                    message = InstallMsg.getMessage("INSTALL_LOCATION_MSG_6",
                                                    new Object[] {dir});
                } else {
                    message = InstallMsg.getMessage("TEXT_INSTALL_LOCATION_MSG_6",
                                                    new Object[] {dir});
                }
            } else {
                message = null;
            }
        }
        return message;
    }

    /** This method to set the default key
     */
    static public void setDefaultKey()
    {
        EwaveInstallState state = EwaveInstall.installState;

        // Find the default unify Home directory
        String installDirectory = state.defaultUnifyHome;

        File initialFile = new File( installDirectory + File.separator+"bin" );
        FileInputStream fis = null;
        String serial = null;

        if( initialFile != null &&
            initialFile.exists() &&
            initialFile.isDirectory() )
        {
            initialFile =  new File( initialFile, "NXJLicense.key" );

            if( initialFile != null &&
                    initialFile.exists() )
            {
                try
                {
                    fis = new FileInputStream(initialFile);
                    BufferedReader bufReader = null;
                    bufReader = new BufferedReader(new InputStreamReader(fis));
                    serial = bufReader.readLine();
                    String key = bufReader.readLine();

                    CacheBuffer.initialize(serial, key, state.osminValue);

                    // When flag 12 is set, the serial and key from the file replace the trial
                    // values. Otherwise they only fill trial values that are still empty.
                    if( CacheBuffer.enumGlobalBuffer(12) == true )
                    {
                        state.trialSerial = serial;
                        state.trialKey = key;
                    }
                    else
                    {
                        if( key!=null && (state.trialKey == null || state.trialKey.equals("")) )
                            state.trialKey = key;

                        if( serial!=null && (state.trialSerial == null || state.trialSerial.equals(""))  )
                            state.trialSerial = serial;
                    }
                }
                catch(Exception e)
                { /* Do nothing */ }

                finally
                {
                    if (fis != null)
                    {
                        try
                        {
                            fis.close();
                        }
                        catch(IOException ioe)
                        { /* Do nothing */ }
                    }
                    // This runs even after an error: without a trial key, the trial serial is
                    // cleared to "".
                    if( state.trialKey == null || state.trialKey.equals("") )
                        state.trialSerial = "";
                }
            }
        }
    }

    static public boolean checkWork(String workPath, EwaveInstallState state)
    {
        boolean validWorkDirectory = true;
        File testFile = null;

        // test for plugins and then servers in NT and UNIX
        testFile = new File(state.UnifyWorkDir+File.separator+"plugins");
        if( testFile.exists() ){
            testFile = new File(state.UnifyWorkDir+File.separator+"servers");
            if( !testFile.exists() )
                validWorkDirectory = false;
        }
        else
            validWorkDirectory = false;

        return(validWorkDirectory);
    }

    /*-- Method ----------------------------------------------------------------
    | Synopsis  -       :       This method is called to check if the
    |                           location entered in the fields is writable or not.
    |
    | Description       :       This method identifies if the location is writable
    |                           or not. If the location does not exist, it checks
    |                           whether an existing parent directory is writable.
    |                           This method assumes the String passed
    |                           as parameter is not NULL.
    |                                   . - indicates current directory
    |                                   .. - indicates parent directory
    |
    | Return value      :       true if write permission is available
    +-------------------------------------------------------------------------*/
    static public boolean isValidDirectory(String newInstallDirectory)
    {
        boolean result = false;

        if (newInstallDirectory.equals("")) {
            result = false;
        } else {
            //On Unix, disallow embedded spaces in the path
            if (!EwaveInstall.installState.isWindows) {
                if (newInstallDirectory.indexOf(' ') != -1) {
                    return false;
                }
            }

            File testFile = new File(newInstallDirectory);
            result = true;

            // For a path that does not exist, ancestors are tried upward, and the first existing
            // writable one makes it valid. An existing read-only ancestor does not stop the
            // search. A relative name with no parent, such as "newdir", is invalid. An existing
            // path must be a directory.
            if (!testFile.exists()) {
                result = false;
                //need to find the highest existing level
                File parentDir = testFile.getParentFile();
                while (parentDir != null) {
                    if (parentDir.exists()) {
                        result = parentDir.canWrite();
                        if (result) {
                            break;
                        }
                    }

                    parentDir = parentDir.getParentFile();
                }
            } else {
                if (!testFile.isDirectory()) {
                    result = false;
                }
            }
        }
        return result;
    }


    /**
     *  This inner class implements FilenameFilter interface to filter file
     *  name that begins with 'Report' and ends with 'Designer' or 'Engine'.
     *
     */
    public static class ReportDirectoryFilter	implements FilenameFilter
    {
	public boolean accept(File dir, String name)
	{
	    File f = new File(dir, name);
	    // Accepts only subdirectories, such as "ReportDesigner" or "ReportEngine".
	    return (name.startsWith("Report")) &&
			(name.endsWith("Designer") || name.endsWith("Engine")) &&
			(f.isDirectory());
	}
    }
    /** This inner class implements FilenameFilter interface to filter jar files
     *
     */
    public  class JarFileFilter  implements FilenameFilter
    {
	public boolean accept(File dir, String name)
	{
	    // getExtension lower-cases, so "A.JAR" is accepted as well.
	    return getExtension(new File(name)).equals("jar");
	}
    }

    /**
    This method to find the choice of selection between Yes / No is selected or not
    */
    static int isYes(String reply, char ch) throws IOException
    {
        // A blank or null reply takes the default given by ch: 'y' gives YES, anything else NO.
        // Otherwise only the first character counts, case-insensitively. "Yes" and "y" give YES,
        // "no" gives NO, "x" gives EXIT; anything else prints TEXT_INVALID_OPTION and returns
        // INVALID.
        if(reply == null || reply.trim().equals(""))
        {
            if(ch == 'y')
                return YES;
            else
                return NO;
        }
        else if(reply.toLowerCase().charAt(0) == 'y')
            return YES;
        else if(reply.toLowerCase().charAt(0) == 'n')
            return NO;
		else if(reply.toLowerCase().charAt(0) == 'x')
			return EXIT;
        else
        {
            EwaveInstall.installState.cmdBuffer.writeMsg("TEXT_INVALID_OPTION");
            return INVALID;
        }
    }



    /**
    This method resets the variables if new release is installed
    */
    static void initialize()
    {
        EwaveInstall.installState.appServer = EwaveInstall.NONE_APPSERVER_CHOICE;
	EwaveInstall.installState.deployCCLater  = false;
    }

    /**
    This method stores into an list the backup file names of all existing
    files which will be replaced by the unjaring of the NXJ.jar
    **/
    static public boolean createBackupFiles() throws IOException
    {
        // The release list is read from BackupRelFiles.properties, or from
        // JBossRelFiles.properties when that is missing. With neither file there is nothing to
        // back up. Keys are absolute file paths; values are the hex modification times recorded by
        // writeReleaseList.
        File fileList = new File(EwaveInstall.installState.installDirectory +
                                 File.separator +
                                 "BackupRelFiles.properties");
        if (!fileList.exists()) {

            fileList = new File(EwaveInstall.installState.installDirectory +
                                 File.separator +
                                 "JBossRelFiles.properties");
            if (!fileList.exists()) {
                return true;
            }
          }

        String filePath   = null;

        FileInputStream fis = new FileInputStream(fileList);
        Properties props    = new Properties();
        String defaultDir   = EwaveInstall.installState.installDirectory +
                                    File.separator + "jboss" + File.separator + "server" + File.separator;
        String defaultDirDeploy =  defaultDir + File.separator + "default"+ File.separator + "deploy";
        props.load(fis);
        Enumeration filenames = props.propertyNames();

        while (filenames.hasMoreElements()) {

            String filename = (String) filenames.nextElement();
            File checkfile  = new File(filename);
            String hexTimeStamp = Long.toString(checkfile.lastModified(),16);
	    // generate the backup if there is any change
            if (!(hexTimeStamp.equals(props.get(filename))) ) {

                // Some of the files reside in default/deploy directory
                // and some under the tcds, system directories
                if (checkfile.exists()) {
                    if (checkfile.getName().startsWith("castor.jar")) {
                        continue;
		    }
                    // Handling the File under the default directory
                    if (filename.startsWith(defaultDirDeploy)) {
                        filePath = filename.substring(defaultDirDeploy.length());
                        filename = defaultDirDeploy + ".bak"+ File.separator + filePath;
                    }
                } else {
                    continue;
                }

                boolean status = backupFile(filename,
                                            EwaveInstall.installState.backupFilesBuffer );

                // The first failed backup stops the method with false.
                if( !status ){
                    EwaveInstall.logit("Failed to create the backup for fileName = "+filename);
                    return (status);
                }
            }
        }
        fis.close();
        return true;
    }
/**
This method stores the list of file name into properties file
which are installed or unjared
**/
	static public boolean writeReleaseList(String [] jarResourceArray,String filename)
 	{
		boolean status = true;
		try{
                    //  Remove the Old  Properties file JbossRelFiles.properties
                    File oldFile = new File(EwaveInstall.installState.installDirectory +
                         File.separator + "JBossRelFiles.properties");
                    // The older list file is removed, along with any previous copy of the new one.
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }

                    File releaseListFile = new File(EwaveInstall.installState.installDirectory +
                                 File.separator + filename);

                    if (releaseListFile.exists()) {
                        releaseListFile.delete();
                    }

                    FileOutputStream fOut = new FileOutputStream(releaseListFile);

                    Properties props = new Properties();

                    // The first null entry ends the array. Entries use '/' and are resolved under
                    // installDirectory; entries that do not exist are skipped.
                    for (int i = 0; ( i < jarResourceArray.length && jarResourceArray[i] != null )  ; i++) {
                         String resourcePath = EwaveInstall.installState.installDirectory + File.separator + jarResourceArray[i].replace('/',File.separatorChar);
                         File resourceDir = new File(resourcePath);

                         if (resourceDir.exists()) {
			    props = getReleaseProperties(resourceDir,props);
		        }
                    }

                    props.store(fOut,"");
                    fOut.close();
		} catch(Exception e) {
                    e.printStackTrace();
                    status = false;
                    MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.ERROR,"writeReleaseList:Can not cerate JBossRelease File due to exception "+e);
                }
                return status;
	}


        /**
        This method is the recursive child method for WriteReleaseList
        **/
	private static Properties getReleaseProperties(File directory, Properties tempProps)
        throws IOException {

            if (directory.isFile()) {

                setTimestampProp (directory, tempProps);
                return tempProps;

            }
            else {
                File[] children = directory.listFiles();
                File checkfile = null;
                for (int i = 0; i < children.length; i++) {

                    checkfile = children[i];

                    if ((checkfile.isDirectory())) {
                         // Skip any docs and txtdriver directory, and the
                         // tmp and log directories within /default
                        String filename = checkfile.getName();
		        String parentName = (checkfile.getParentFile()).getName();
                        // Directories named tmp or log are skipped only directly under a "default"
                        // directory, while docs and txtdriver are skipped everywhere. Example:
                        // server/default/tmp is skipped, but server/other/tmp is recorded.
                        if( (!filename.equals("tmp") && !filename.equals("log")) ?
                                (!filename.equals("docs") && !filename.equals("txtdriver")) :
                                !parentName.equals("default") )
                            tempProps = getReleaseProperties(checkfile,tempProps);
                    }
                    else {
                        // Record the timestamp of plain files
                        setTimestampProp(checkfile, tempProps);
		    }
	    }
            return tempProps;
        }
    }

    /**
    This method sets the timestamp of the file
    **/
    static void setTimestampProp(File releaseObj,Properties tempProps)
    {
        String extName = getExtension(releaseObj);

        // Files whose extension starts with "bak" (.bak, .bak3) are left out of the list. Values
        // are lastModified in hex; for example, 255 gives "ff".
        if (extName == null || !(extName.startsWith("bak"))) {
            tempProps.setProperty(releaseObj.getAbsolutePath(), Long.toString(releaseObj.lastModified(),16));
        }
    }

    private static String getSafePort(String portStr, Collection inUsePorts)
      throws Exception
    {
        int port = PropertyHelper.parsePort(portStr);

        int tryPort = 0;
        // Starting at the given port, the first port that can be bound here and is not in
        // inUsePorts wins. Ports are compared as decimal strings. The search stops below
        // MAX_PORT_NUMBER, so 65535 is never returned, and finding none throws a bare Exception.
        for (tryPort = port; tryPort < MAX_PORT_NUMBER; tryPort++)
        {
            try
            {
                ServerSocket ss = new ServerSocket(tryPort);
                ss.close();
                String tryPortStr = String.valueOf(tryPort);
                if (inUsePorts == null ||
                    !inUsePorts.contains(tryPortStr))
                    return tryPortStr;
            }
            catch (Exception e)
            {
                // Port is in use
            }
        }
        throw new Exception();
    }

    private static HashMap makeUniqueHash(Collection coll)
      throws Exception
    {
        // Throws a bare Exception on the first repeated element; otherwise each element maps to
        // itself.
        HashMap map = new HashMap();
        Iterator iter  = coll.iterator();
        while (iter.hasNext())
        {
            String element = (String)iter.next();
            if (map.get(element) != null)
                throw new Exception();
            map.put(element, element);
        }
        return map;
    }

    public static Properties generateSafePorts(Properties defaultProps, Properties userProps)
      throws Exception
    {
        Properties newProps = new Properties();
        Enumeration propNames = defaultProps.propertyNames();
        while (propNames.hasMoreElements())
        {
            String prop = (String)propNames.nextElement();
            String defaultPort = defaultProps.getProperty(prop);
            // Each default port is replaced by the first bindable port at or above it that is not
            // among the user's values. Example: default 8080, already bound, gives 8081 if that
            // port is free.
            newProps.setProperty(prop, getSafePort(defaultPort, userProps.values()));
        }
        return newProps;
    }

    /**
     * Returns every property that shares its value with another, including the first one seen.
     * Example: a=8080, b=8080, c=9090 gives {a=8080, b=8080}.
     */
    public static HashMap findDuplicates(Properties props)
    {
        HashMap map = new HashMap();
        HashMap returnMap = new HashMap();
        Enumeration propNames = props.propertyNames();
        while (propNames.hasMoreElements())
        {
            String prop = (String)propNames.nextElement();
            String val = (String)props.get(prop);
            String inMapProp = (String)map.get(val);
            if (inMapProp != null)
            {
                if (!returnMap.containsKey(inMapProp))
                    returnMap.put(inMapProp, val);

                returnMap.put(prop, val);
            }
            else
            {
                map.put(val, prop);
            }
        }
        return returnMap;
    }


    /**
     * Returns the keys of props whose value also appears anywhere among the values of mapProps.
     */
    public static HashMap findDuplicates(Properties mapProps, Properties props)
    {
         Collection mapps = mapProps.values();
         HashMap returnMap = new HashMap();
         Enumeration propNames = props.keys();
         while (propNames.hasMoreElements())
         {
             String prop = (String)propNames.nextElement();
             String val = (String)props.get(prop);

             if (mapps.contains(val))
             {
                 returnMap.put(prop, val);
             }
         }
         return returnMap;
    }

    // Returns a map from property name to invalid port number (only ports in use might be invalid)
    public static HashMap validatePorts(Properties props)
    {
        HashMap map = new HashMap();
        Enumeration propNames = props.keys();
        while (propNames.hasMoreElements())
        {
            String prop = (String)propNames.nextElement();
            String val = (String)props.get(prop);
            if (PropertyHelper.isPortInUse(val))
                map.put(prop, val);
        }
        return map;
    }

    /**
     * Reads serial and key from the key file in the install directory. A missing file passes
     * nulls, which the overload rejects.
     */
    static String validateInfoInternal(EwaveInstallState state, boolean checkForKey)
    {
        String serial, licensekey;
        String str[] = readDefaultKey();

        serial = str[0];
        licensekey = str[1];

        return(validateInfoInternal(serial, licensekey, checkForKey, state));
    }
    // The name is misleading, it actually validates the key as well and caches it
    // (set the cache values)
    static String validateInfoInternal(String serialStr,
                                        String licenseText,
                                        boolean checkForKey,
                                        EwaveInstallState state)
    {
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering validateInfoInternal");
        if (licenseText == null){
            return (InstallMsg.getMessage("LICENSE_KEY_TEXT_AREA_ERROR_HEADER"));
        }

        // The dash positions 6, 13, 20 and 27 describe five groups of six characters joined by
        // four dashes, which gives the length 34.
        if( licenseText.length() != 34 ){
            return (InstallMsg.getMessage("LICENSE_KEY_TEXT_AREA_ERROR_HEADER"));
        }

        if((licenseText.indexOf("-") != 6) && (licenseText.indexOf("-",7) != 13) && 
		(licenseText.indexOf("-",14) != 20) && (licenseText.indexOf("-",21) != 27)){
            return (InstallMsg.getMessage("LICENSE_KEY_TEXT_AREA_ERROR_HEADER"));
        }

        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, "licenseText received");

        //Now to check the key and if it is retainable or not.
        try {
            CacheBuffer.initialize(serialStr, licenseText, state.osminValue);
        } catch (Exception e) {
            return (e.getMessage());
        }

        // The version and flag 12 checks apply only when checkForKey is set. The format checks
        // above always run.
        if( checkForKey ) {

            int licenseBufferVersion = 0;
            try {
                licenseBufferVersion = CacheBuffer.getBufferVersion();
            } catch (Exception e) {
                return (e.getMessage());
            }

            //this is the version of this install file compared to the license key)
            String versionInfo = VersionInfo.getVersionFromFileAt(2,
                                                       new File(".").getAbsolutePath());
            String version = null;
            if (versionInfo != null && versionInfo.length() != 0) {
                version = versionInfo;
            } else {
                return (InstallMsg.getMessage("LICENSE_KEY_TEXT_AREA_ERROR_HEADER"));
            }

            // Only the part of the installer version before the first '.' is compared. Example:
            // "7.2.1" gives build 7, which must equal the version stored in the key.
            int posPeriod = version.indexOf('.');
            if (posPeriod != -1) {
                version = version.substring(0, posPeriod);
            }

            int installBuild = 0;
            try {
                installBuild = Integer.parseInt(version);
            }catch (NumberFormatException nfe){
                return (InstallMsg.getMessage("LICENSE_KEY_TEXT_AREA_ERROR_HEADER"));
            }
            if (installBuild != licenseBufferVersion) {
                return (InstallMsg.getMessage("LICENSE_KEY_ERROR_6"));
            }


            //Retainable check
            if( CacheBuffer.enumGlobalBuffer(12)== false ) {
                String lineStr = new String(InstallMsg.getMessage("LICENSE_KEY_ERROR_3"));
                MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, lineStr);
                return (lineStr);
            }
        }

        String lineStr = (String) CacheBuffer.getBufferLockObject(0);

        state.designerEnabled = CacheBuffer.enumGlobalBuffer(0);
        state.ccEnabled = CacheBuffer.enumGlobalBuffer(2);
        state.interactionSvrEnabled = CacheBuffer.enumGlobalBuffer(1);

        state.isStdEdition = CacheBuffer.enumGlobalBuffer(16);
        state.IsReportWriterEnabled = CacheBuffer.enumGlobalBuffer(18);
        state.IsWorkflowBPMEnabled = CacheBuffer.enumGlobalBuffer(19);
        state.IsEnterpriseAdaptersEnabled = CacheBuffer.enumGlobalBuffer(20);
        state.IsWebServicesEnabled = CacheBuffer.enumGlobalBuffer(21);
        state.isSecurityEnabled = CacheBuffer.enumGlobalBuffer(31);
        state.isComposerEnabled = CacheBuffer.enumGlobalBuffer(32);
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_EXIT_RETURN, "Leaving validateInfoInternal.");

        //this should be called only after the licensing information has been initialized.
        //this method in state. will set the default values of all files into
        //state.
        state.initializeDefaultNXJComponents();

        // Composer is turned off outside Windows after the license flags have been copied. When it
        // stays on, repositoryDB is set to 0.
        if (!state.isWindows) {
            state.isComposerEnabled = false;
        }

        // don't let server composer and repository both be enabled
        if(state.isComposerEnabled)
            state.repositoryDB = 0;

        return (lineStr);
    }

    /*-- Method ----------------------------------------------------------------
    | Synopsis  -       :       To read key information to validate against it.
    |
    | Description       :       This method reads from the Default Key Directory
    |                           present as part of install build.
    |
    | Return value      :       String[] which specifies the info to pass to
    |                           EwaveInstallState, to set the information.
    +-------------------------------------------------------------------------*/

    static String[] readDefaultKey()
    {
        String installDirectory = EwaveInstall.installState.installDirectory;

        // Find the default key
        String binLocation = installDirectory + File.separator+"bin" + File.separator;
        //the license key file from where the information has to be read.
        String initialKeyname = binLocation + File.separator + "NXJLicense.key";

        //create a file using the initial path so that if the file exists then it will set the key.
        File initialFile = new File(initialKeyname);

        FileInputStream fis = null;

        String serial = null, licensekey = null;

        if (initialFile.exists()) {

            BufferedReader bufReader = null;

            try {
                fis = new FileInputStream(initialKeyname);
                bufReader = new BufferedReader(new InputStreamReader(fis));
                serial = bufReader.readLine();
                licensekey = bufReader.readLine();
            }
            catch (Exception e) {
                // Do nothing here
            }
        }

        // Element 0 is the serial (first line) and element 1 the key (second line). Either is null
        // when the file or the line is missing.
        String s[] = {serial, licensekey};
        return s;
    }

    /**
    This method construct the message from the map and converts it
    into label not using the names from properties file
    @param container  it referes to the list of key as in the properties files

    */
    static String createMessageFromMap(Map container)
    {
      StringBuilder buf = new StringBuilder();

      Iterator iter = container.keySet().iterator();
      while(iter.hasNext()) {
        String propertyName = (String)iter.next();
        String displayString = (String) keyToPortLabelMsgMap.get(propertyName);
        Object propertyValue =  container.get(propertyName);

	// Each entry becomes "    <label>= <value>" on its own line. A key with no label in
	// keyToPortLabelMsgMap shows "null". Every ':' in the final text, in labels and values alike,
	// becomes a space.
	buf.append("    ");
        buf.append(displayString);
        buf.append("= ");
        buf.append(propertyValue);
        buf.append("\n");
      }

      return buf.toString().replace(':',' ');
    }

    /**
     * Returns the extension part of a file.
     *
     * @param f the file to extract the extension
     * @return the extension of the file s
     */
     static public String getExtension(File f)
     {
        String ext = null;

        if( f!= null ) {
            String s = f.getName();
            int i = s.lastIndexOf('.');

            // A leading or trailing dot gives null, so ".profile" and "name." have no extension.
            // "A.JAR" gives "jar", and "x.tar.gz" gives "gz".
            if( i > 0 &&
                i < s.length() -1 )
                ext = s.substring(i+1).toLowerCase();
        }
        return( ext );
     }

    static public String getJdbcDriversCP(){

        // Computed once and cached, an empty result included, so drivers added later are not
        // picked up. Each entry is preceded by ';', so a non-empty result starts with ';'. Names
        // are tested only by their ending, so "xjar" also counts.
        if (jdbcDriversClassPath==null) {

            jdbcDriversClassPath = "";

            String jdbcDriversDir = EwaveInstall.installState.installDirectory +
                File.separator + "lib" + File.separator + "jdbcDrivers";

            String[] driverNames = new File(jdbcDriversDir).list();

            for (int i=0; i<driverNames.length; i++){
                if (driverNames[i].endsWith("jar") ||
                    driverNames[i].endsWith("zip")){
                    jdbcDriversClassPath = jdbcDriversClassPath + ";" + jdbcDriversDir +
                        File.separator + driverNames[i];
                }
            }
        }
        return jdbcDriversClassPath;
    }

    /**
    this routine used to validate the given port number
    */

    static public String validatePort(String port)
    {
       //returns null if the port number is valid
       //else it returns the message why the port is not valid. (NULL, Invalid, etc)

       String msg = null;

       // Null means the port is valid; otherwise the message says why, empty or missing, or
       // rejected by parsePort. Only NumberFormatException from parsePort is mapped to a message.
       if( port == null || port.equals(""))
           msg = InstallMsg.getMessage("PORT_NULL");
       else
		   try
           {
			 //checks for the valid range
			 PropertyHelper.parsePort(port);
		   }
           catch(NumberFormatException nfe)
           {
			  msg = InstallMsg.getMessage("JBOSS_PORT_OUT_OF_RANGE_ERROR");
           }

        return  msg;
      }

    /**
    this routine used to validate the given host name
    */
    static public String validateHost(String host)
    {
        String msg = null;

        if( host == null ||
            host.equals("") ){
            msg = InstallMsg.getMessage("HOST_NULL");
        }
        else
        {
            // InetAddress.getByName can block while the name is resolved. A literal IP address is
            // only checked for format, without a lookup.
            try
            {
        		/* the validation
        	     should be able to resolve the given name or IP address.
                 An exception will be thrown when it did not resolve.
                 */

                InetAddress.getByName(host);
        	}
            catch(Exception e)
            {
                 msg = InstallMsg.getMessage("HOST_INVALID");
            }
        }
        return  msg;
   }
      
    /**
     *  This function locates a line beginning with a given string in the supplied file.
     *  If found it replaces this line with the string passed in.
     *
     *  @param file File in can in which you wish to do a line replacement.
     *  @param prefix This is the prefix string used to identify the line you wish to replace.
     *  @param replaceStr This is the new string that should replace the line with the prefix.
     *  @param replaceAll Whether every matching line or only the first one is replaced.
     *
     *  @return Boolean  Whether or not the line was successfully replaced.
     */
    static boolean replaceLineInFile(File file, String prefix, String replaceStr, boolean replaceAll)
    throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        File newFile = File.createTempFile("nxj",null);
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile)));
        String line = null;
        boolean notReplaced = true;
        
        line = reader.readLine();
        while( line != null )
        {
            // Only lines starting with prefix are candidates, and with replaceAll false only the
            // first one is replaced. Returns true when at least one line was replaced.
            if( line.startsWith(prefix) &&
                (replaceAll || notReplaced) )
            {
                writer.write(replaceStr);
                notReplaced = false;
            }
            else
                writer.write(line);
            
            // Every line, the last included, is written with the platform line separator, so line
            // endings may change even when nothing matches.
            writer.newLine();
            line = reader.readLine();
        }
        
        reader.close();
        writer.close();
        
        // The result is copied back over the original, not renamed, so the original stays the same
        // file on disk. The temp file is then deleted.
        copyFile(newFile, file);
        newFile.delete();
        
        return( notReplaced == false );
        
    }
    
    static boolean appendLineInFile(File file, String prefix, String appendStr, boolean prependLine, boolean replaceAll)
    throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        File newFile = File.createTempFile("nxj",null);
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile)));
        String line = null;
        boolean notAppended = true;
        
        line = reader.readLine();
        while( line != null )
        {
            // With prependLine, appendStr goes on its own line before the matching line; otherwise
            // it goes after it. Returns true when at least one insertion was made.
            if( line.startsWith(prefix) &&
                (notAppended || replaceAll) )
            {
                if( prependLine )
                {
                    writer.write(appendStr);
                    writer.newLine();
                    writer.write(line);
                }
                else
                {
                    writer.write(line);
                    writer.newLine();
                    writer.write(appendStr);
                }
                notAppended = false;
            }
            else
            {
                writer.write(line);
            }
            
            writer.newLine();
            line = reader.readLine();
        }
        
        reader.close();
        writer.close();
        
        copyFile(newFile, file);
        newFile.delete();
        
        return( notAppended == false );
        
    }
    
    
    static String getJBossSpaceWorkaroundProperty()
    {
        String spaceWorkaroundProperty = null;
        String currentTempDir = System.getProperty("java.io.tmpdir");
    
       // On Windows a '~' or a space in the temp dir path is avoided by
       // pointing JBoss to a temp dir under the work directory.
        if( EwaveInstall.installState.isWindows &&
            (currentTempDir.indexOf('~') != -1 ||
             currentTempDir.indexOf(' ') != -1)) 
        {
        	String newTempDir = EwaveInstall.installState.UnifyWorkDir + File.separator + "jboss" + File.separator + "temp";
            // The value starts with a space so it can be appended directly to a JVM command line.
            // It is null when no workaround is needed or the directory could not be created; that
            // failure is recorded in the warning section.
            spaceWorkaroundProperty = " -Djava.io.tmpdir=" + newTempDir;
            File f = new File(newTempDir);
            if( !f.exists() &&
                !f.mkdirs() )                    
            {
                appendToWarningSection("TEMP_DIR_CREATE_FAILED", 
                                    InstallMsg.getMessage("TEMP_DIR_CREATE_FAILED", 
                                    new Object[]{newTempDir}));
                spaceWorkaroundProperty = null;
            }
        }
        
        return spaceWorkaroundProperty;
        
    }
    
    
    static boolean checkReleaseFilesInUse(String instDir)
    {
        // A declined or failed server stop ends the check with false before any program is tested.
        if (!stopJBossServers(null)) {
            return false;
        }

        StringBuilder programList = new StringBuilder();
        String relBinDir = instDir + File.separator + "bin";
        for (int i=0; i < EwaveInstall.Standard_NXJ_PROGRAMS.length; ++i) {

            String nxjProgram = EwaveInstall.Standard_NXJ_PROGRAMS[i][0];
            String nxjProgramDesc = EwaveInstall.Standard_NXJ_PROGRAMS[i][1];

            // On Windows the program names get ".exe".
            if (EwaveInstall.installState.isWindows) {
                nxjProgram = nxjProgram+".exe";
            }

            File program = new File(relBinDir, nxjProgram);

            if(isFileInUse(program)) {
                if(programList.length() > 0)  programList.append("\n");
                programList.append("            ");
                if (nxjProgramDesc != null) {
                    programList.append(nxjProgramDesc
                         +" ( "+nxjProgram+" )");
                }
                else {
                    programList.append(nxjProgram);
                }
            }
        }

        relBinDir = instDir + File.separator + "j2sdk"
                 + File.separator + "bin";

        for(int i=0; i < EwaveInstall.Standard_JAVA_PROGRAMS.length; ++i) {

            String javaProgram = EwaveInstall.Standard_JAVA_PROGRAMS[i][0];
            String javaProgramDesc =  EwaveInstall.Standard_JAVA_PROGRAMS[i][1];

            if (EwaveInstall.installState.isWindows) {
                javaProgram = javaProgram+".exe";
            }

            File program = new File(relBinDir, javaProgram);

            if(isFileInUse(program)) {
                if(programList.length() > 0)  programList.append("\n");
                programList.append("            ");

                if( javaProgramDesc != null ) {
                    programList.append(javaProgramDesc
                        + " ( " +
                        javaProgram + " )" );
                }
                else {
                    programList.append(javaProgram);
                }
            }
        }

        // True only when no listed program is in use. Otherwise the list is shown in an error box
        // and false is returned.
        if(programList.length() > 0) {
           String message = InstallMsg.getMessage("RELEASE_FILES_IN_USE")+"\n";
           message += programList.toString();
           NoticeBox.display(
                EwaveInstall.currentFrame,
                InstallMsg.getMessage("NXJ_INSTALL_WINDOW_TITLE"),
                message,
                JOptionPane.ERROR_MESSAGE,
                JOptionPane.DEFAULT_OPTION,
                null,
                null,
                null);
        } else {
            return true;
        }

        return false;
   }


    /*
     * If instance name is not sent, the default server is stopped.
     */
    public static boolean stopJBossServers(String instanceName) {

        String jbossServerLoc = EwaveInstall.installState.installDirectory + File.separator
                                  + "jboss" + File.separator + "server";

        File jbossConf = new File(jbossServerLoc);


        if (!jbossConf.exists()) {
            EwaveInstall.logit("stopJBossServers:new install so return");
            return true;
        }

        HashMap ports = new HashMap();
        SansJASLayer sansJasInstance = null;

        EwaveInstall.logit("stopJBossServers:getting the sans jas instance");

        try {
            sansJasInstance = ControlCenterUtil.getSansJASLayerInstance();

            // With no instance name only the "default" server is checked, so the map holds exactly
            // one entry. If the server properties cannot be read, the error is shown and the map
            // stays empty, which makes the method return true.
            if (instanceName != null) {
                ports.put(instanceName, sansJasInstance.getServerProperties(instanceName)
                              .getProperty("jboss.service.webserver.http.port"));
            }
            else {
                ports.put("default", sansJasInstance.getServerProperties("default")
                              .getProperty("jboss.service.webserver.http.port"));
            }
        }
        catch(Exception sJE) {
          // It should never occur
          NoticeBox.displayException(sJE);
        }

        Iterator iter = ports.keySet().iterator();
        HashMap portsToStop = new HashMap();

        while (iter.hasNext()) {

            String name = (String)iter.next();
            String port = (String)ports.get(name);

            if (pingURL(port) == true) {
                portsToStop.put(name,port);
            }
        }

        Set instanceKeys = portsToStop.keySet();
        iter = instanceKeys.iterator();
	int answer = -1;

        while (iter.hasNext()) {

            String name = (String)iter.next();
            String port = (String)portsToStop.get(name);

            String msgKey = null;
            if (!EwaveInstall.textMode) {
                msgKey = "INSTALL_JBOSS_IS_RUNNING";
            }
            else {
                msgKey = "TEXT_INSTALL_JBOSS_IS_RUNNING";
            }

            Object[] choiceList = new Object[3];

            if (!EwaveInstall.textMode) {
                choiceList[0] = InstallMsg.getMessage("Continue");
            }
            else {
                choiceList[0] = InstallMsg.getMessage("Yes");
            }

            choiceList[1] = InstallMsg.getMessage("Ignore");
            choiceList[2] = InstallMsg.getMessage("Cancel");


            answer = NoticeBox.display(
                    EwaveInstall.currentFrame,
                    InstallMsg.getMessage("NOTICE_BOX_CONFIRM_TITLE"),
                    InstallMsg.getMessage(msgKey,
                                          new Object[] {port,name}),
                    JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    null,
                    choiceList,
                    choiceList[0]);

            // The answer indices follow choiceList: 0 is Continue (Yes in text mode), 1 is Ignore
            // and 2 is Cancel. Cancel returns false. Ignore leaves the loop at once, so this
            // server and any later one stay running, and the method still returns true.
            if (answer == 2) {
                return false;
            }
            else if (answer == 1) {
		break;
		}

            //create Wait dialog
            WaitDialog waitDialog = new WaitDialog(InstallMsg.getMessage("STOPPING_SERVERS",new Object [] {name}));

            jbossThread = new StopJBossServerThread(
                               name,
                               port,
                               waitDialog,
                               sansJasInstance);

            jbossThread.start();
	    waitDialog.display();

            // A stop counts as failed only when the thread set errorMessage without setting done.
            // Both the timeout and an exception inside run take that path.
            if(!jbossThread.done && jbossThread.errorMessage != null) {
                NoticeBox.displayError(jbossThread.errorMessage);
                return false;
            }
        }
        return true;
    }


    /**
     * Stops one server in the background while a WaitDialog is shown. It records in
     * restartServerMap how the server was running, so it can be restarted the same way. done is
     * set on every path that leaves the server stopped or already down; errorMessage is set on
     * every failure path.
     */
    static class StopJBossServerThread extends Thread implements WindowListener
    {
        String  serverName;
        String  serverPort;
        WaitDialog dialog;
        SansJASLayer sansInstance;
        public String errorMessage = null;
        boolean done;
        boolean interrupted;

        StopJBossServerThread(String _name,
                             String _port,
                             WaitDialog waiter,
                             SansJASLayer sansJas)
        {
            serverName =  _name;
            serverPort =  _port;
            dialog = waiter;
            sansInstance = sansJas;
            setName("JBossServerStopThread");
            // Being a daemon, a thread still waiting for a server never keeps the installer's JVM
            // alive at exit.
            setDaemon(true);
	    dialog.addWindowListener(this);
        }

        public void run()
        {
            EwaveInstallState state = EwaveInstall.installState;

            // A dialog closed before the thread reaches this point has already set interrupted.
            // The thread then ends without pinging or stopping anything.
            synchronized(this) {
                if(interrupted) {
                    done = true;
                    dialog.dispose();
                    return;
                }
            }

            try {
                // Nothing to do if the jboss server is not running
                if(pingURL(serverPort)== false) {
                    done = true;
                    dialog.dispose();
                    return;
                }

                // On Windows other than 98 the server is first handled through JBossService. If it
                // no longer answers afterwards, it is recorded as a service ("S") so that
                // restartStoppedJBossServers starts the service again. Otherwise the shutdown
                // script below is used.
                if ((state.isWindows) && (!state.isWin98) ) {
                    JBossService jbossService = new JBossService(
                                                    serverName,
                                                    "Unify NXJ Development Server",
                                                    true);
                    //if it is not running now, store that it was running as a service
                    if (!pingURL(serverPort)) {
                        state.restartServerMap.put(serverName,
                                           InstallUtil.SERVER_WAS_RUNNING_AS_SERVICE);
                        done = true;
                        dialog.dispose();
                        return;
                    }
                }

                // now stop the server
                String shutDownScriptLocation = state.installDirectory
                                           + File.separator
                                           + "jboss" + File.separator + "bin"
                                           + File.separator + "shutdown." +
                                           (state.isWindows ? "bat" : "sh");
                EwaveInstall.logit("the shutDownScriptLocation = "+shutDownScriptLocation);
                String jndiUrl = sansInstance.getJNDIProviderURL(serverName);
                EwaveInstall.logit("the jndiURL for "+serverName+" is = "+jndiUrl);
                String serverOption = "--server=\"" + jndiUrl+"\" ";

                // On Windows the script runs through "start /MIN" in its own minimized console, so
                // exec returns without waiting. Completion is therefore detected by polling the
                // HTTP port, not by the process exit code. The --server value is quoted here
                // because cmd.exe parses the line; the sh form passes it as a separate argument
                // without quotes.
                String cmdLine[] = {"cmd.exe", "/c",
                                    "start", "/MIN",
                                    "cmd.exe", "/c",
                                    shutDownScriptLocation,
                                    serverOption,
                                    "--shutdown" };
                if(!state.isWindows ) {
                    cmdLine =  new String[] {"sh",
                                    shutDownScriptLocation, "--server="+jndiUrl,
                                    "--shutdown" };
                }

                for (int i=0; i < cmdLine.length; ++i) {
                    EwaveInstall.logit("the cmdline array "+i+" argument = "+cmdLine[i]);
                }

                Runtime.getRuntime().exec(cmdLine);

                // Success records "C" so that the restart uses the run script. A timeout leaves
                // the server out of restartServerMap and sets errorMessage without done, which
                // stopJBossServers reports.
                if (waitForServerToBeStopped(serverPort)) {
                  state.restartServerMap.put(serverName,
                                      InstallUtil.SERVER_WAS_RUNNING_AS_COMMANDLINE);
                  done = true;
                  dialog.dispose();
                  return;
                }
                else {
                  errorMessage = InstallMsg.getMessage("JBOSS_STOP_ERROR",
                                 new Object[] {serverName});
                  dialog.dispose();
                  return;
                }
            }
            catch(Exception e1)
            {
                errorMessage = InstallMsg.getMessage("EXCEPTION_CLAUSE",
                                                      new Object[] {e1});
                dialog.dispose();
                return;
            }
        }

        private boolean waitForServerToBeStopped(String port) {
          // The server is polled every 3 seconds, 30 times, so it gets at most 90 seconds to stop.
          // The first check only happens after the first sleep.
          for (int i=0; i < 30; ++i)  // exit after 30*3 seconds
          {
              try {
               Thread.sleep(3000);
            }
            catch(Exception e) {
                // Do nothing
            }

            if(pingURL(port)== false) {
                return true;
            }
          }

          // Didn't stop in 90 seconds. Return false and assume that it can't be stopped
          return false;
        }

        public void windowActivated(WindowEvent e)  {}

        /**
         * Closing the dialog before the stop completes marks the thread interrupted and interrupts
         * it. run reads the flag only at its start.
         */
        public void windowClosed(WindowEvent e) {
            if(!done) {
                interrupted = true;
                this.interrupt();

            }
	}

        public void windowClosing(WindowEvent e) {}

        public void windowDeactivated(WindowEvent e)  {}

        public void windowDeiconified(WindowEvent e) {}

        public void windowIconified(WindowEvent e) {}

        public void windowOpened(WindowEvent e) {}
   }

   // Ping method for localhost
   private static boolean pingURL(String port)
   {
       return pingURL("localhost", port);
   }

   // Caller needs to provide the host on which the server is running
   private static boolean pingURL(String host, String port)
   {
       String urlStr = "http://" + host + ":" + port;
       EwaveInstall.logit("Pinging URL: \"" + urlStr + "\"");
       HttpURLConnection connection = null;
       URL url = null;
       int responseCode = 0;

       try {
            url = new URL(urlStr);
       } catch (MalformedURLException exception) {
           EwaveInstall.logit("The URL was not valid: " + exception);
           return false;
       }

       try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            // Any HTTP status, including 404 or 500, counts as a running server. Only a failure to
            // connect or to read a response (an IOException) counts as stopped.
            responseCode = connection.getResponseCode();
            EwaveInstall.logit("ResponseCode: " + responseCode);
       } catch (IOException exception) {
           EwaveInstall.logit("Could not establish the connection: " + exception);
           return false;
       } finally {
            if (connection != null) {
                connection.disconnect();
            }
       }

       return true;
   }

    /**
     * This method restarts the jboss servers that were stopped
     * by stopJBossServers method above.
     */
    static void restartStoppedJBossServers() {

        EwaveInstallState state = EwaveInstall.installState;

        Iterator keys = state.restartServerMap.keySet().iterator();

        if(state.restartServerMap.size() < 1){
            EwaveInstall.logit("No Servers in the restartServerMap");
        }

        while (keys.hasNext()) {

            String name = (String)keys.next();
            String type = (String)state.restartServerMap.get(name);

            // Type "S" is restarted as a Windows service, and only on Windows other than 98. Type
            // "C" runs the run script. Any other value is skipped.
            EwaveInstall.logit("restarting the server "+name+" as a "+(type.equals(InstallUtil.SERVER_WAS_RUNNING_AS_SERVICE) ? "Service" : "command line"));
            // Restart the server as a NT service
            if ((state.isWindows) && (!state.isWin98) &&
                        (type.equals(InstallUtil.SERVER_WAS_RUNNING_AS_SERVICE))) {

                JBossService jbossService =
                       new JBossService(name,
                           "Unify NXJ Development Server",
                                false);
                if (jbossService.alreadyInstalled) {
                    // start() reports success with 1. Any other value shows the service error, and
                    // the loop goes on with the next server.
                    if (jbossService.start() != 1) {

                        NoticeBox.displayError(
                            InstallMsg.getMessage("SERVICE_OPERATION_ERROR",
                            new Object[] {
                                "START",
                                jbossService.serviceName,
                                jbossService.getErrorMessage()
                            })
                        );
                    }
                }
                else {
                     return;
                }

            }
            // Restart by executing jboss startup script
            else if (type.equals(InstallUtil.SERVER_WAS_RUNNING_AS_COMMANDLINE)) {

                // Start the server

                String jbossServerStartupLoc = state.installDirectory
                                                      + File.separator
                                                      + "jboss" + File.separator + "bin"
                                                      + File.separator + "run"
                                                      + (state.isWindows ? ".bat" : ".sh");

                File jbossStartupFile = new File(jbossServerStartupLoc);
                Debug.NXJAssert(jbossStartupFile.exists(),
                                "Can not find jboss startup script in the release = "
                                +jbossServerStartupLoc);
                File installBinDir  = jbossStartupFile.getParentFile();

                try {
                    // Unlike the shutdown command this one has no /MIN. The process runs with
                    // jboss/bin as its working directory.
                    String cmdLine[] = { "cmd.exe", "/c",
                                         "start",
                                         "cmd.exe", "/c",
                                         jbossServerStartupLoc };

                    if (!state.isWindows) {
                        cmdLine =  new String[] {"sh",
                                                       jbossServerStartupLoc };
                    }

                    Runtime.getRuntime().exec(cmdLine, null, installBinDir);

                    // Give a 10 milli-secs to the launching of the thread
                    Thread.sleep(10);
                }
                catch(Exception ex) {
                    // It should never occur
                    NoticeBox.displayException(ex);
                }
            }
        }
    }

    // e.g. dir is D:\Development and fileName is uemain.exe
    static boolean isFileInUse(String dir, String fileName) {
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "isFileInUse.");
        String name = dir + File.separator + fileName;
        MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, "File name ="+name);
        return isFileInUse(new File(name));
    }

    static boolean isFileInUse (File filename) {

        if (!filename.exists()) {
            return false;
        }

        // if it's writable, we can assume it's not in use
        if (filename.canWrite()) {
            FileOutputStream testStream = null;
            try {
                testStream = new FileOutputStream(filename, true);
                testStream.close();
                return false;
            } catch (java.io.IOException e) {
                return true;
            }
        // ...otherwise, proceed "normally"
        } else {

            // A read-only file cannot be opened for writing, so the test works differently. It
            // copies the file to a free backup name (e.g. uemain.exe.bak), tries to delete the
            // original and, if that works, moves the copy back. A delete that fails, or any
            // exception, means the file is in use.
            String bakname = getBackUpFileName(filename.getAbsolutePath());

            try {
                File backupFile = new File (bakname);
                copyFile(filename, backupFile);
                if (filename.delete()) {
                    moveFile(backupFile, filename);
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                return true;
            }

        }
    }

    /** This method initializes details about jboss services
     *  installed on the system.
     *
     */
    public static void initializeJBossServices() {

        // Set up only outside init mode and on Windows other than 98.
        if((!EwaveInstall.installState.initMode) &&
           (EwaveInstall.installState.isWindows) &&
           (!EwaveInstall.installState.isWin98)) {

            EwaveInstall.installState.jbossService =
                new JBossService("default",
                        "Unify NXJ Development Server");
        }
    }



    static void updateReportConnections(ReportConnection[] connections)
    throws Exception {

        String designerPath = EwaveInstall.installState.getReportDesignerLocation();

        // Uses the designer install when present, and the report server otherwise. Without
        // lib/report.jar under it the method does nothing.
        if( !new File(designerPath).exists() ) {
            designerPath = EwaveInstall.installState.getReportServerLocation();
        }

        if( !new File(designerPath + File.separator + "lib" + File.separator + "report.jar").exists() )
            return;
        // jar: URLs need '/' separators, so backslashes become slashes. Example: "C:\rpt" becomes
        // "jar:file:C:/rpt".
        designerPath="jar:file:"+designerPath.replace('\\','/');

        URL[] urls = new URL[4];
        urls[0] = new URL(designerPath + "/lib/report.jar!/");
        urls[1] = new URL(designerPath + "/lib/JREngine.jar!/");
        urls[2] = new URL(designerPath + "/lib/JREngine.zip!/");
        urls[3] = new URL(designerPath + "/lib/log4j-1.2.8.jar!/");

        // The report classes are reachable only through this loader, so every call below goes
        // through reflection.
        URLClassLoader loader = new URLClassLoader(urls);

        Class designer = loader.loadClass("jet.api.Designer");
        Class userInfo = loader.loadClass("jet.api.DesignerUserInfo");

        // License file...
        InputStream s = EwaveInstall.class.getResourceAsStream("/com/torrovo/util/reportDesignAPILicense.properties");
        if( s == null ) {
            throw(new Exception("reportDesignerAPILicense.properties not found."));
        }

        Properties p = new Properties();
        p.load(s);

        Constructor ctor = userInfo.getConstructor( new Class[]{String.class, String.class} );
        Object uInfo = ctor.newInstance
        (
            new Object[]
            {
                p.getProperty("UserID"),
                p.getProperty("Key")
            }
        );

        ctor = designer.getConstructor( new Class[]{String.class, String.class, userInfo} );

        Object[] args = new Object[]{};
        Class[] types = new Class[]{};

        for( int i=0; i<connections.length; i++ ) {
            ReportConnection c = connections[i];
            // Connections whose catalog file is missing are skipped.
            if(!new File(c.path + File.separator + c.catalogName).exists())
                continue;
            Object obj = ctor.newInstance( new Object[]{c.path, c.catalogName, uInfo} );
            Object ca = designer.getMethod("getCatalogAPI",types).invoke( obj, args );
            Class caClass = ca.getClass();
            Method getHandle = caClass.getMethod("getHandle", new Class[]{String.class,Integer.TYPE});
            Method set = caClass.getMethod( "set", new Class[]{String.class,String.class,String.class} );
            Method save = caClass.getMethod("save", types);

            // The connection is looked up with getHandle(name, 1). When found, both URL and Name
            // are set to the new location. save runs even when no handle was found.
            String handle = (String)getHandle.invoke(ca, new Object[]{c.connectionName,new Integer(1)} );
            if( handle != null ) {
                set.invoke(ca, new Object[]{handle, "URL", c.location});
                set.invoke(ca, new Object[]{handle, "Name", c.location});
            }
            save.invoke(ca,args);
        }
    }

    public static String getProgramGroupLocation(){

       // With unify.menudir unset, the result starts with "null".
       String unifyMenuDir = System.getProperty("unify.menudir");
       return unifyMenuDir + File.separator + "Unify NXJ";
    }

    /** A report catalog connection whose URL and name are to be updated.
     *
     */
    public static class ReportConnection {

        String path, catalogName, connectionName, location;

        public ReportConnection(String path, String catalogName,
                                String connName, String location)
        {
            this.path = path;
            this.catalogName = catalogName;
            this.connectionName = connName;
            this.location = location;
        }
    }

    public static boolean isInteger(String s) {
        try{
            // True only for positive values: "5" is true; "0", "-3", "abc", null and values beyond
            // int range are false.
            if (Integer.parseInt(s) > 0){
                return true;
            }

        }catch (Throwable th){
        }
        return false;
    }

}
