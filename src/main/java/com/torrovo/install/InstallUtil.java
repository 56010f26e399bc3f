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
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Static helpers for the installer: section files, file copies and backups, zip extraction, port
 * and license checks, and stopping and restarting JBoss servers. Most methods read the global
 * EwaveInstall.installState.
 */
final class InstallUtil
{
	/**
	 * Result codes run from 110 to 127. Keep new codes distinct from these.
	 */
	public static final int LOAD_FAILED_CODE 				= 110;
	public static final int FILE_NOTEXIST_CODE				= 111;
	public static final int CREATE_FAILED_CODE				= 112;
	public static final int MISSING_ARG_CODE				= 113;
	public static final int BACKUP_FAILED_CODE 				= 114;
	public static final int UEHOST_STOP_FAILED_CODE			= 115;
	public static final int UEHOST_START_FAILED_CODE		= 116;	
	public static final int INVALID_PRODUCT_CHOICE_CODE		= 117;
	public static final int INVALID_INSTALL_DIR_CODE		= 118;
	public static final int INVALID_WEBSERVER_CODE			= 119;
	public static final int INVALID_HOSTNAME_CODE			= 120;
	public static final int INVALID_NS_ROOTDIR_CODE			= 121;
	public static final int INVALID_AS_CONFDIR_CODE			= 122;
	public static final int INVALID_NS_INSTANCE_CODE    	= 123;
	public static final int INVALID_RELEASE_CODE    		= 124;
	public static final int INVALID_WORK_DIR_CODE    		= 125;
	public static final int INVALID_IIS_WEBSITE_CODE    	= 126;
	public static final int INVALID_APPSERVER_CODE      	= 127;
	
	public static final String DIRNAME_TCDS_ADMIN_JASCREDENTIALS_DATA = "tcds/admin/jasCredentials.dat";
	public static final String DIRNAME_SYSTEM_JASCREDENTIALS_DATA = "system/jasCredentials.dat";
	
	/**
	 * Return values of isYes.
	 */
	public static final int YES = 0;
	public static final int NO 	= 1;
	public static final int INVALID = 2;
	public static final int EXIT = 3;

	private static final int	MAX_PORT_NUMBER		= 65535;
	/**
	 * Maps JBoss port property names to their display labels for createMessageFromMap. It is
	 * filled at class load, so the installer bundle must be available by then.
	 */
	static final HashMap keyToPortLabelMsgMap = new HashMap(23);
	static
	{
		keyToPortLabelMsgMap.put("jboss.service.naming.port",InstallMsg.getMnemonicMessage("JBoss_jndiPort_LabelMM").getText());
		keyToPortLabelMsgMap.put("jboss.service.webserver.http.port",InstallMsg.getMnemonicMessage("JBoss_tomcatHTTPPort_LabelMM").getText());
		keyToPortLabelMsgMap.put("jboss.service.webserver.https.port",InstallMsg.getMnemonicMessage("JBoss_tomcatHTTPSPort_LabelMM").getText());
		keyToPortLabelMsgMap.put("jboss.service.webserver.ajp.port",InstallMsg.getMnemonicMessage("JBoss_tomcatAJPPort_LabelMM").getText());
		keyToPortLabelMsgMap.put("jboss.service.uil2.invocation.port",InstallMsg.getMnemonicMessage("JBoss_jmsUIL2Port_LabelMM").getText());
		keyToPortLabelMsgMap.put("jboss.service.webservice.port",InstallMsg.getMnemonicMessage("JBoss_webServicePort_LabelMM").getText());
		keyToPortLabelMsgMap.put("jboss.service.jrmp.invoker.port",InstallMsg.getMnemonicMessage("JBoss_rmiObjectPort_LabelMM").getText());
	}
	
	/** the feed input block size */
	private static final int FILE_BUFFER_LEN = 128 * 1024;
 
	/**
	 * Built on the first getJdbcDriversCP call and never rebuilt afterwards.
	 */
	private static String jdbcDriversClassPath ;

	/**
	 * Values stored in state.restartServerMap. They tell restartStoppedJBossServers whether to
	 * restart a server as a service or from the command line.
	 */
	public static final String SERVER_WAS_RUNNING_AS_SERVICE = "S";
	public static final String SERVER_WAS_RUNNING_AS_COMMANDLINE = "C";

	/**
	 * The most recent stopper thread. stopJBossServers reads its done and errorMessage after the
	 * wait dialog returns.
	 */
	static StopJBossServerThread jbossThread;
	
	/**
		load file into JTextArea.
		@param f		the text file.
		@param ta		the text area the lines are appended to.
	*/
	public static void loadFile(File f, JTextArea ta) throws IOException
	{
		BufferedReader in = null;
		String str = null;

		in = new BufferedReader(new FileReader(f));
		while( (str = in.readLine()) != null)
		{
			// Adds to the text already in the area. Every line gets "\n", including a last line
			// that had no terminator.
			ta.setText(ta.getText()+str+"\n");
		}
		in.close();
	}

	/**
		Get file contents as String.
		@param f		the text file.
		@return String	the text file content.
	*/
	public static String loadFile(File f) throws IOException
	{
		BufferedReader in = null;
		String str = null;
		StringBuffer sb = new StringBuffer();

		in = new BufferedReader(new FileReader(f));
		// Line terminators of any kind become "\n". An empty file gives "".
		while( (str = in.readLine()) != null)
		{
			sb.append(str);
			sb.append("\n");
		}
		in.close();
		return sb.toString();
	}
	
	/**
		Loads a localized text resource into a JTextArea.
		The resource name is tried with the language suffix of the default locale first,
		e.g. error0_ja.txt, and then without it, e.g. error0.txt.
		@param resourceName	the resource name without language suffix and extension.
		@param ta		the text area to fill.
	*/
	public static void loadFileFromJar(String resourceName, JTextArea ta) throws IOException
	{
		InputStream in = null;
		BufferedReader br = null;
		// The language part of the default locale, e.g. "_ja" or "_en".
		String langSuffix = "_" + Locale.getDefault().getLanguage();
		
		// Class.getResourceAsStream resolves names without a leading "/" relative to
		// EwaveInstall's package.
		String fn1 = resourceName + langSuffix + ".txt";
		in = EwaveInstall.class.getResourceAsStream(fn1);
		if(in == null)
		{
			String fn2 = resourceName + ".txt";
			in = EwaveInstall.class.getResourceAsStream(fn2);
			if(in == null)
				throw new IOException(InstallMsg.getMessage("EWAVE_INSTALL_ERROR_1",new Object[]{resourceName}));
		}
				
		String str = null;
		String text = null;
		// Japanese text is decoded as MS932. If that charset is unavailable, br stays null and the
		// platform default charset is used.
		if(langSuffix.equals("_ja"))
			try{ br = new BufferedReader(new InputStreamReader(in,"MS932")); }catch(Exception e) {}
		if( br == null)
			br = new BufferedReader(new InputStreamReader(in));
			
		while( (str = br.readLine()) != null)
		{
			if(text != null)
				text += str + "\n";
			else
				text = str + "\n";
		}
		// For an empty resource, text is still null here.
		ta.setText(text);
		br.close();
	}

	
	/**
		Loads a localized text resource into a String.
		@param resourceName	the resource name without language suffix and extension.
		@return String	the text file content.
	*/
	public static String loadFile(String resourceName) throws IOException
	{
		InputStream in = null;
		BufferedReader br = null;
		String langSuffix = "_" + Locale.getDefault().getLanguage();
		
		String fn1 = resourceName + langSuffix + ".txt";	
		in = EwaveInstall.class.getResourceAsStream(fn1);
		if(in == null)
		{
			String fn2 = resourceName + ".txt";
			in = EwaveInstall.class.getResourceAsStream(fn2);
			if(in == null)
				throw new IOException(InstallMsg.getMessage("EWAVE_INSTALL_ERROR_1",new Object[]{resourceName}));
		}
		
		String str = null;
		String text = null;
		// Same decoding rule as the JTextArea variant above.
		if(langSuffix.equals("_ja"))
			try{ br = new BufferedReader(new InputStreamReader(in,"MS932")); }catch(Exception e) {}
		if( br == null)
			br = new BufferedReader(new InputStreamReader(in));
			
		while( (str = br.readLine()) != null)
		{
			if(text != null)
				text += str + "\n";
			else
				text = str + "\n";
		}
		br.close();
		// Returns null for an empty resource, not "".
		return text;
	}

	
	/**
		check whether section exists in the session file or not.
		@param sectionname		section for search.
		@param filename			text file to be searched.
		@return Boolean	if true return true, else false.
	*/
	public static boolean getValues(String sectionname, String filename) 
										throws IOException {

		// Case-insensitive substring match: any line that starts with '[' and ends with ']' and
		// contains the name counts. A missing or unreadable file gives false. An error while
		// closing is thrown.
		boolean result = false;

		FileInputStream readFile = null;
			
		try {
			readFile = new FileInputStream(filename);
			BufferedReader pdReader = new BufferedReader(
									new InputStreamReader(readFile));
    	
			sectionname = sectionname.toLowerCase();
    	
			String line = pdReader.readLine();
			while ( line != null) {
				line = line.toLowerCase();
    		
				if ( line.startsWith("[") && line.endsWith("]") ) {
    		
					if ( line.indexOf(sectionname) != -1 ) {
						return true;
					}
				}
			
				line = pdReader.readLine();
			}
		}
		catch (IOException ioe) {
			return result;
		}
		finally {
			if ( readFile != null)
				readFile.close();
		}

		return result;
	}

	/**
		Reads a key value out of a property file for the appropriate section.
		<p/>
		@param sectionname		name of section in properties file you are interested in.
		@param keyname			name of key you are getting the value from.
		@param def				value returned when the key is not found.
		@param filename			source text file. 
	*/                    
                    
    public static String getPrivateProfileString (String  sectionname,
    											  String  keyname,
                                                  String  def, String filename) {
                                                  	
		// def is returned when the file, the section, the key, or the '=' on the key line is
		// missing.
		String retval = def;

		FileInputStream readFile = null;
			
		try {
			readFile = new FileInputStream(filename);
			BufferedReader pdReader = new BufferedReader(
									new InputStreamReader(readFile));
    	
			sectionname = sectionname.toLowerCase();
			String line = pdReader.readLine();
			String svalue = null;
    	
    		while (line != null) {
    			String tmpline = line.toLowerCase();
    	
    			// Here a header is any line containing both '[' and ']'. The section name matches
    			// case-insensitively as a substring.
    			if (line.indexOf("[") != -1 && line.indexOf("]") != -1) {
    				if ( tmpline.indexOf(sectionname) != -1 ) {
						// Only the first matching section is searched. The key matches
						// case-sensitively as a substring of the trimmed line. The value is not
						// trimmed after '=', so "Port = 8080" gives " 8080".
						svalue = pdReader.readLine();
						if (svalue != null)
							svalue = svalue.trim();
								
						// The section ends at the next line that contains '['.
						while ( svalue != null && svalue.indexOf("[") == -1 ) {
							if( svalue.indexOf(keyname) != -1 ) {
								int indexOfEqual = svalue.indexOf("=");
								if (indexOfEqual != -1)
									retval = svalue.substring(indexOfEqual+1);
								break;
    						}
    						svalue = pdReader.readLine();
    					}
    					break;
    				}
    			}
    	
				line = pdReader.readLine();
			}
		}
		catch (IOException ioe) {
			return retval;
		}
		finally {
			if ( readFile != null) {
				try {
					readFile.close();
				}
				catch (IOException ioe) {
					return retval;
				}
			}
		}

		return retval;
	} // end of getPrivateProfileString

	/**
		Copies the file without the given section and then appends the section
		with the key value and the result message.
		<p/>
		@param sectionname		section name you are interested in.
		@param keyname			key you are changing value for.
		@param keyvalue			value you are using for key.
		@param messageNo		value written as ResultMsg.
		@param filename			the text file.
	*/
    public static void replaceResultSection(String sectionname,
    										String keyname, String keyvalue, 
    										String messageNo,
    										String filename) {
		// Rewrites the file through filename + ".tmp". A matching section is left out from its
		// header up to the next line containing '[', whatever keys it held. The new section, with
		// the key and ResultMsg, always goes at the end of the file. Until the key is found, every
		// matching section is dropped. After that, later matching headers are copied.
		File curFile = null;
		File newFile = null;
		FileInputStream readFile = null;
		FileOutputStream newOutFile = null;
		BufferedWriter outStream = null;
		BufferedReader pdReader = null;
		boolean found = false;
		
		try {
			curFile = new File(filename);
			readFile = new FileInputStream(curFile);
			pdReader = new BufferedReader(new InputStreamReader(readFile));
			
			String bakupFileName = filename + ".tmp";
			newFile = new File(bakupFileName);
			newOutFile = new FileOutputStream(newFile);
			outStream = new BufferedWriter(new OutputStreamWriter(newOutFile));
			
			String lowerSectionName = sectionname.toLowerCase();
						
			String line = pdReader.readLine();
			String svalue = null;
				
			while ( line != null) {
				String tmpline = line.toLowerCase();
				
				if ( (!found) && line.indexOf("[") != -1
					 && line.indexOf("]") != -1 
					 && tmpline.indexOf(lowerSectionName) != -1 ) {
					svalue = pdReader.readLine();
					while ( svalue != null && svalue.indexOf("[") == -1 ) {
						if (svalue.indexOf(keyname) != -1 ) {
							found = true;
							break;
    					}
    					svalue = pdReader.readLine();
    				}
					// the rest of the old section is dropped, the sections after it are kept
					while ( svalue != null && svalue.indexOf("[") == -1 )
						svalue = pdReader.readLine();
					line = svalue;
					continue;
				}
				outStream.write(line);
				outStream.newLine();
				
				line = pdReader.readLine();			
			}
			
			StringBuffer buf = new StringBuffer();
			buf.append("["+ sectionname+"]");
			buf.append("\n");
			buf.append (keyname+"="+keyvalue);
			buf.append("\n");
			buf.append ("ResultMsg="+messageNo);
			buf.append("\n");
			
			outStream.write(buf.toString());
				
		}
		catch (IOException ioe) {
			return;
		}
		finally {
			if ( readFile != null) {
				try {
					pdReader.close();
					outStream.close();
					// File.renameTo does not replace an existing file on Windows, so the original
					// is deleted there first.
					String osname = System.getProperty("os.name");
					if (osname != null && osname.startsWith("Windows"))
						curFile.delete();
					newFile.renameTo(curFile);
				}
				catch (IOException ioe) {
					return;
				}
			}

		}
	} // end of replaceResultSection

    /**
		Given a file, returns the value of the key in the section as an integer.
		<p/>
		@param sectionname		section name you are searching for the value of.
		@param keyname			name of key you want the value of.
		@param filename			file name of the properties text file.
		@return the value, or -1 if it is not found or empty.
	*/
    public static int getPercentage(String sectionname, 
    										String keyname, String filename) {
		// Returns -1 when the file, the section, or the key is missing, or when the value is
		// empty. Only the first header containing the name is searched. The value is parsed
		// untrimmed, so "Percent= 50" throws NumberFormatException. A key line without '=' is
		// parsed whole.
		String retval = null;
		File curFile = null;
		FileInputStream readFile = null;
		BufferedReader pdReader = null;
		boolean found = false;
		
		try {
			curFile = new File(filename);
			readFile = new FileInputStream(curFile);
			pdReader = new BufferedReader( new InputStreamReader(readFile));

			sectionname = sectionname.toLowerCase();
						
			String line = pdReader.readLine();
			String svalue = null;
				
			while ( line != null ) {
				String tmpline = line.toLowerCase();
				
				if ( (!found) && line.indexOf("[") != -1
					 && line.indexOf("]") != -1 ) {
						
					if( tmpline.indexOf(sectionname) != -1 ) {
						svalue = pdReader.readLine();
						while ( svalue != null && svalue.indexOf("[") == -1 ) {
							if (svalue.indexOf(keyname) != -1 ) {
								found = true;
								retval = svalue.substring(svalue.indexOf('=') + 1);
								if (retval.equals("") || retval.length() <= 0)
									return -1;
								else 
									return Integer.parseInt(retval);
    						}
    						else 
    							svalue = pdReader.readLine();
    					}
						return -1;
					} 

				}
				
				line = pdReader.readLine();			
			
			}
				
		}
		catch (IOException ioe) {
			return -1;
		}
		finally {
			if ( readFile != null) {
				try {
					pdReader.close();
				}
				catch (IOException ioe) {
					return -1;
				}
			}

		}
		
		return -1;
	}
	
	/**
		Adds a key value to a section of the file. The section is created in front of
		the ResponseResult section, or at the end of the file, if it does not exist.
		<p/>
		@param sectionname		section name you are looking for.
		@param keyname			name of the key to add.
		@param keyvalue			value of the key to add.
		@param filename			file name of the properties text file.
	*/
    public static void appendSectionTextToFile(String sectionname,
    										String keyname, 
    										String keyvalue, 
    										String filename) {
		// Creates the file if it does not exist. The key line goes right after the first header
		// that contains the name. If a ResponseResult header comes first, a new section is
		// inserted before it, framed by blank lines. Otherwise the section is appended at the end.
		// An existing line for the key is kept, so the key can then appear twice.
		File curFile = null;
		File newFile = null;
		FileInputStream readFile = null;
		FileOutputStream newOutFile = null;
		BufferedWriter outStream = null;
		BufferedReader pdReader = null;
		boolean found = false;
		// Lower-cased for the substring match against lower-cased lines.
		String  RESULT_SECTION_NAME = "ResponseResult".toLowerCase();
		
		try {
			curFile = new File(filename);
			if (!curFile.exists() ) {
				curFile.createNewFile();
			}

			readFile = new FileInputStream(curFile);
			pdReader = new BufferedReader(new InputStreamReader(readFile));
			
			String backupFileName = filename + ".tmp";
			newFile = new File(backupFileName);
			newOutFile = new FileOutputStream(newFile);
			outStream = new BufferedWriter(new OutputStreamWriter(newOutFile));
			
			String lowerSectionName = sectionname.toLowerCase();
						
			String line = pdReader.readLine();
				
			while ( line != null) {
				String tmpline = line.toLowerCase();
				
				if ( (!found) && line.indexOf("[") != -1
					 && line.indexOf("]") != -1 ) {
						
					if( tmpline.indexOf(lowerSectionName) != -1 ) {
						outStream.write(line);
						outStream.newLine();
						outStream.write(keyname + "=" + keyvalue);
						outStream.newLine();
						found = true;
    				}
    				else if((!found) && line.indexOf("[") != -1
    					    && line.indexOf("]") != -1
    					    && tmpline.indexOf(RESULT_SECTION_NAME) != -1) {
    					    	outStream.newLine();
								outStream.write("[");					
						    	outStream.write(sectionname);
						    	outStream.write("]");
						   	 	outStream.newLine();
						   	 	outStream.write(keyname+"="+keyvalue);
						   	outStream.newLine();outStream.newLine();
						   	outStream.write(line);
						   	outStream.newLine();
						   	found = true;
    					}
 					else {
						outStream.write(line);
						outStream.newLine();
					}
				}
				else {
					outStream.write(line);
					outStream.newLine();
				}
				line = pdReader.readLine();						
			
			}
			if (!found) {
				StringBuffer buf = new StringBuffer();
				buf.append("["+ sectionname+"]");
				buf.append("\n");
				buf.append (keyname+"="+keyvalue);
				buf.append("\n");
				
				outStream.write(buf.toString());
			}
				
		}
		catch (IOException ioe) {
			EwaveInstall.logit(ioe);
			return;
			
		}
		finally {
			// The rename only happens when both files could be opened. Errors are logged, not
			// thrown.
			if ( readFile != null && newOutFile != null) {
				try {
					pdReader.close();
					outStream.close();
					String osname = System.getProperty("os.name");
					if (osname != null && osname.startsWith("Windows"))
						curFile.delete();
					newFile.renameTo(curFile);
				}
				catch (IOException ioe) {
					EwaveInstall.logit(ioe);
					return;
					
				}
			}

		}
	} // end of appendSectionTextToFile
	
	public static void appendToWarningSection( String keyName, String keyValue)
	{
		// The section name comes from the bundle, and the target is the install log file.
		appendSectionTextToFile(
			InstallMsg.getMessage("WARNING_SECTION_NAME"),
			keyName, keyValue,
			EwaveInstall.installState.logfile.toString());
		
	}
	
	public static Hashtable getSectionsTable( File file) throws IOException
	{
		// Maps each section name to a Vector of its trimmed, non-blank lines. A later section with
		// the same name replaces the earlier one. Returns null when the file is missing or cannot
		// be read.
		Hashtable tbl = new Hashtable( );
		FileInputStream reader = null;
		String line = null;
		String sectionName = null;
		String value = null;
		Vector sectionValues = null;
		try
		{
			reader  = new FileInputStream( file);
			
			BufferedReader pdReader = new BufferedReader(
									new InputStreamReader(reader));
			line = pdReader.readLine();
			while ( line != null)
			{
				// A header must start with '[' and end with ']' with no surrounding spaces.
				if ( line.startsWith("[") && line.endsWith("]") )
				{
					value = line.trim();
					// "[Ports]" gives "Ports".
					sectionName = value.substring( 1, value.length()-1);
					sectionValues = new Vector( );
					tbl.put( sectionName, sectionValues);
					line = pdReader.readLine();
					// A line that starts with '[' or ends with ']' ends the section. The outer
					// loop then checks that line as a possible header.
					while ( line != null && !line.startsWith("[") && !line.endsWith("]"))
					{
						value = line.trim();
						if ( value.length()==0)
						{
							line = pdReader.readLine();
							continue;
						}
						sectionValues.add( value);
						line = pdReader.readLine();
					}
				}
				else
				{
					line = pdReader.readLine();
				}
			}
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			return null;
		}
		finally
		{
			if ( reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException ioe) 
				{
					ioe.printStackTrace();
					return null;
				}
			}
		}
		return tbl;
	}
	
	static String getWarningText()
	{
		// Returned unchanged, with the log path filled in, when the log cannot be read or has no
		// warning lines.
		String returnText = InstallMsg.getMessage("ERROR_READ_WARNINGS", 
			new Object[] {EwaveInstall.installState.logfile.toString()});
			
		StringBuffer buffer = new StringBuffer();
		String line = null;
		FileInputStream reader = null;
		String value = null;
		try
		{
			reader  = new FileInputStream( EwaveInstall.installState.logfile);
			
			BufferedReader pdReader = new BufferedReader(
									new InputStreamReader(reader));
			line = pdReader.readLine();
			while ( line != null)
			{
				// Only the first warning section is read. Each of its lines is followed by a blank
				// line.
				if ( line.startsWith("[") && line.endsWith("]") &&
 					line.indexOf(InstallMsg.getMessage("WARNING_SECTION_NAME")) != -1)
				{
					line = pdReader.readLine();
					while ( line != null && !line.startsWith("[") && !line.endsWith("]"))
					{
						value = line.trim();
						if ( value.length()==0)
						{
							line = pdReader.readLine();
							continue;
						}
						buffer.append( value);
						buffer.append( "\n\n");
						line = pdReader.readLine();
					}
					break;
				}
				line = pdReader.readLine();
			}
		}
		catch (IOException ioe)
		{
			EwaveInstall.logit( ioe);
		}
		finally
		{
			if ( reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException ioe) 
				{
					EwaveInstall.logit( ioe);
				}
			}
		}
		if ( buffer.length() > 0)
			returnText = buffer.toString();
		
		return returnText;
	}

	
	public static String getZipSeparatedPath(String pathName )
	{
		// Zip entry names use '/'. On Windows "lib\a.jar" becomes "lib/a.jar". Where the separator
		// is already '/', nothing changes.
		return pathName.replace(
			System.getProperty( "file.separator").charAt(0), '/');
	}
	
	
	/**
		Appends the bytes of the source file to the destination file.
		
		@param f1 - 	the destination file
		@param f2 - 	the source file
		@return boolean	return true if success, else false.
	*/
	public static boolean appendFile( File f1, File f2) throws IOException
	{
		// Rewrites f1 as f1's bytes followed by f2's, built up in memory. Returns false without
		// writing when either file is missing. An IOException during copying is printed and also
		// gives false.
		boolean ret = false;
		FileInputStream fis1 = null, fis2 = null;

		if( f1.exists() && f2.exists())
		{
			try
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				long len = f1.length();
				if( len > 0)
				{
					fis1 = new FileInputStream(f1);
					byte arr[] = new byte[(int)len];
					fis1.read(arr,0,arr.length);
					bos.write(arr,0,arr.length);
					fis1.close();
					fis1 = null;
				}
				len = f2.length();
				if( len > 0)
				{
					fis2 = new FileInputStream(f2);
					byte arr[] = new byte[(int)len];
					fis2.read(arr,0,arr.length);
					bos.write(arr,0, arr.length);
					fis2.close();
					fis2 = null;
				}
				FileOutputStream fos1 = new FileOutputStream(f1);
				bos.writeTo(fos1);
				bos.flush();
				fos1.close();
				ret = true;
			}
			catch( IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if( fis1 != null)
					fis1.close();
				if( fis2 != null)
					fis2.close();				
			}
		}
		return ret;
	}
	
	/**
		Appends the text of the buffer to an existing file.
		<p/>
		@param f			The destination file to be modified.
		@param sb		the text to append.
		@return 	boolean	return true if success, else false.
	*/
	public static boolean appendStringBufferToFile( File f, StringBuffer sb)
	{
		boolean ret = false;

		BufferedWriter bw = null;
		// The file is never created here. It must already exist.
		if( !f.exists())
			return false;
		try
		{
			// Opened in append mode and written with the platform default encoding.
			bw = new BufferedWriter(new FileWriter(f.getAbsolutePath(), true));
			bw.write(sb.toString());
			bw.close();
			ret = true;
		}
		catch( IOException e) { e.printStackTrace(); }

		return ret;
	}
	
	/**
		Transfer bytes from one file to another file with OutputStream.
		@param fSrc		the source file.
		@param fDst		the destination file.
	*/
	public static void copyFile(File fSrc, File fDst) throws IOException
	{
		copyFile(fSrc.getAbsolutePath(), fDst.getAbsolutePath());
	}
	
	/**
		Transfer bytes from one file to another file with OutputStream.
		@param sArg		the source file.
		@param dArg		the destination file.
	*/
	public static void copyFile(String sArg, String dArg) throws IOException
	{
		// Overwrites the destination. Its parent directory must already exist.
		FileInputStream fi = new FileInputStream(sArg);
		FileOutputStream fo = new FileOutputStream(dArg);
		byte[] buffer = new byte[32 * 1024];
		int len = 0;
		while ((len = fi.read(buffer)) != -1)
			fo.write(buffer, 0, len);
		fi.close();
		fo.close();
	}
	
	/**
		Move source file to new destination file.
		@param oldFile		the source file.
		@param newFile		the destination file.
		@return boolean  	return true if success, else false.
	*/
	public static boolean moveFile(File oldFile, File newFile)
	{
		boolean retval = true;
		// Creates the destination's missing parent directories first. The destination path needs a
		// parent part, because getParentFile returns null for a bare name.
		File parentFile = newFile.getParentFile();
		if (!parentFile.exists()) {
		    retval = (parentFile.mkdirs());
		}
		
		if(retval)
			retval = oldFile.renameTo(newFile);
		else
			EwaveInstall.logit("the mkdirs failed of "+parentFile);
			
		if(retval == false)
			EwaveInstall.logit("the rename failed from "+oldFile+" to "+newFile);
				
		return retval;
	}
	
	
	/**
		General purpose routine to parse provided file to get the value for provided key.
		@param key				The key for which the value is desired.
		@param fileName			Name of the file which contains the data.
		@param keyValueSeperator	The key value seperator used for seperating the key and value - typically "=" or ":"
		@param ignorePrefix		The prefix which is typically used for comments. If ignorePrefix isn't useful, pass something
								which doesn't match anything.
		@param isTruncate		Whether the value is truncated.
		@param truncateStartsAfterString	The string after which the truncation starts.
	*/
	
	public static String parseFile( String key,String fileName,
										String keyValueSeperator, 
										String ignorePrefix, 
										boolean isTruncate, 
										String truncateStartsAfterString)
	{
		// Returns null when the file is missing or no line has both the key and the separator.
		FileInputStream reader = null;
		String line = null;
		String original = null;
		String lowerLine = null;
		int indexOfKey = -1;
		int valueStart = -1;
		String value = null;

		try
		{
			reader = new FileInputStream(fileName);
			BufferedReader pdReader = new BufferedReader(new InputStreamReader(reader));

			// The key is lower-cased and matched as a substring anywhere in the lower-cased line.
			// ignorePrefix is not lower-cased, so it must be given in lower case. An empty
			// ignorePrefix skips every line.
			key = key.toLowerCase();				
			line = pdReader.readLine();

			while (line != null)
			{
				// Dup of original content
				original = new String(line);
				lowerLine = line.toLowerCase();

				if ( lowerLine.startsWith(ignorePrefix) )
				{
					line = pdReader.readLine();
					continue;
				}

				indexOfKey = lowerLine.indexOf(key);
				if ( indexOfKey != -1)
				{
					// The value starts after the first separator on the line. Only a one-character
					// separator is handled.
					valueStart = lowerLine.indexOf( keyValueSeperator );
					if ( valueStart != -1)
					{
						// Get the value as typed
						value = original.substring(valueStart + 1);
						value.trim();
						char[] chars = value.toCharArray();
						value = null;
						// Every whitespace character is dropped, including inner ones: "Path =
						// C:/a b" gives "C:/ab".
						for (int i = 0; i < chars.length; i++)
							if ( !Character.isWhitespace(chars[i]))
								if ( value == null)
									value = String.valueOf(chars[i]);
								else
									value += String.valueOf(chars[i]);

						// Normalize value: trim whitespace and trailing quotes if the entire field 
						// is enclosed in quotes.
												
						if ( value != null && value.startsWith("\"") && value.endsWith("\"")) {
							// A quoted value is read again as typed, keeping inner spaces: "Name =
							// \"a b\"" gives "a b".
							value = original.substring(valueStart + 1).trim();
							value = value.substring(1, value.length() - 1);
						}
							
						if ( isTruncate && value != null && value.indexOf(truncateStartsAfterString) != -1)
						{
							value = value.substring(0, value.indexOf(truncateStartsAfterString));

							// A value cut down to nothing becomes null.
							if ( value.equals(""))
								value = null;
						}

						// Stops at the first line with both the key and the separator. Lines with
						// the key but no separator do not end the search.
						break;
					}
				}

				line = pdReader.readLine();
			}

			
		}
		catch (IOException ioe) {}
		finally
			{
			try
				{
				if ( reader != null)								
					reader.close();
				}
			catch (IOException ioe) {}
			}

		return value;
	}

	
	/**
		Extract file from zipFile.
		@param zFile	the zip file.
		@param str 	the file in zip file.
		@param destDir 	the destination directory.
		@return String 	the full path of extracted file.
	*/
	public static String extractFile(ZipFile zFile, String str, String destDir) throws IOException
	{
		ZipEntry zE = zFile.getEntry(str);
		
		// Every name part but the last becomes a directory under destDir. A name without '/' is
		// written straight into destDir.
		StringTokenizer st = new StringTokenizer(str, "/");
		int tokenCount = st.countTokens();
		String dirFullName = destDir;
		for (int i = 0; i < tokenCount-1; i++)
			dirFullName += File.separator + st.nextToken();
	
		File dir = new File(dirFullName); 
		if (!dir.exists())
	        dir.mkdirs();
	        		
	    dirFullName += File.separator + st.nextToken();
	    
		InputStream zIs = zFile.getInputStream(zE);
		BufferedInputStream bis = new BufferedInputStream(zIs); 
		
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dirFullName));
		// getSize() is -1 when the size is unknown. In that case nothing is copied and the file
		// stays empty.
		int len = (int)zE.getSize();
		byte[] zBuffer = new byte[FILE_BUFFER_LEN];
		int curlen = 0;
		while (len > 0) {
			curlen = bis.read(zBuffer, 0, FILE_BUFFER_LEN);
			
			if (curlen == -1)
				break;
			bos.write(zBuffer, 0, curlen);
			len-= curlen;
		}
		bis.close();
		bos.close();
			
		return dirFullName;		
	}
	
	
	/**
	 * extract zip file.
	 * @param zipFile	the zip file.
	 * @param extractDir	the destination directory.
	 */
	public static void extractZipFile(File zipFile, String extractDir) throws IOException {
		
		extractZipFile(zipFile,new File(extractDir));
	
	}
	
	/**
	 * extract zip file.
	 * @param zipFile	the zip file.
	 * @param extractDir	the destination directory.
	 */
	public static void extractZipFile(File zipFile, File extractDir) throws IOException {
		
		// Entries are written with their stored names under extractDir. JarInputStream reads a
		// manifest at the start of the archive itself, so that manifest is not extracted.
		try{
            if (!extractDir.exists()) {
                extractDir.mkdirs();
            }
            
            BufferedInputStream bufIn = new BufferedInputStream(new FileInputStream(zipFile));
            JarInputStream zin = new JarInputStream(bufIn);
            JarEntry ze = null;
            byte[] bytes = new byte[FILE_BUFFER_LEN];
            while ((ze = zin.getNextJarEntry()) != null) {
            	
            	String zeName = ze.getName();
                File newFile = new File(extractDir, zeName);

                // Checked before any directory or file is made for the entry. One entry outside
                // the target stops the whole extraction with an IOException.
                if (!isInsideDirectory(extractDir, newFile)) {
                	zin.close();
                	bufIn.close();
                	throw new IOException("Entry " + zeName + " is outside of the directory " + extractDir);
                }

                if (ze.isDirectory()) {
                	
                    if (!newFile.exists()) {
                       safeMakeDirectory(newFile);
                    } 
                } 
                else {
                    File parent = newFile.getParentFile();
                    if(parent != null && !parent.exists())
                    	safeMakeDirectory(parent);
                    	
                    BufferedOutputStream bufOut = new BufferedOutputStream(new FileOutputStream(newFile));
                    try {
                        int len = 0;

                        while ((len = zin.read(bytes, 0, FILE_BUFFER_LEN)) != -1) {
                            bufOut.write(bytes, 0, len);
                        }
                    } 
                    catch (IOException ioe) {
						// On a read error the partly written file is left in place and the error
						// is rethrown.
						bufOut.flush();
						bufOut.close();
						zin.close();
						bufIn.close();
						throw ioe;
                    }
                    
                    bufOut.flush();	
                    bufOut.close();
                    zin.closeEntry(); 
                }    
            }
            
			zin.close();
			bufIn.close();
        
		}
		catch( IOException e ) {
			// Printed and rethrown, so callers still see the failure.
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * check whether a file lies within a directory.
	 * @param dir	the directory.
	 * @param file	the file.
	 * @return boolean	true if the file is the directory or lies below it.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		// Canonical paths resolve "..", "." and symbolic links. With base "/opt/x", the entry
		// "../y" resolves to "/opt/y" and is rejected.
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// The separator is appended so that "/opt/xy" does not pass as lying inside "/opt/x".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}
	
	/**
	 * extract the default JAS credential files from the jar into temporary files.
	 * @param zipFile	the jar file.
	 */
	public static void extractRequiredFiles(File zipFile) throws IOException {

		// Copies only the two credential entries, and each only while its state field is still
		// null. The temp files are not deleted here; the state fields keep their paths.
		EwaveInstallState state = EwaveInstall.installState;
		try{
			BufferedInputStream bufIn = new BufferedInputStream(new FileInputStream(zipFile));
            JarInputStream zin = new JarInputStream(bufIn);
            JarEntry ze = null;
            byte[] bytes = new byte[FILE_BUFFER_LEN];
            while ((ze = zin.getNextJarEntry()) != null) {
            	// Stops reading the archive once both files are in place.
            	if(state.defaultTcdsAdminJASCredentials != null && state.defaultSystemJASCredentials!=null)
            		break;
            	
            	String zeName = ze.getName();
                
                // Names are compared exactly, with '/' separators and the same case.
                if (ze.isDirectory() || (!zeName.equals(DIRNAME_TCDS_ADMIN_JASCREDENTIALS_DATA) && !zeName.equals(DIRNAME_SYSTEM_JASCREDENTIALS_DATA)))
					continue;
				                
                try   {
                    int len = 0;
                    if(zeName.equals(DIRNAME_TCDS_ADMIN_JASCREDENTIALS_DATA)){
                    	if(state.defaultTcdsAdminJASCredentials == null)
                    	{
                    		// createTempFile adds no dot, so the name looks like "Unify12345tmp".
                    		File newFile = File.createTempFile("Unify","tmp");
                    		BufferedOutputStream bufOut = new BufferedOutputStream(new FileOutputStream(newFile));
	                    	while ((len = zin.read(bytes, 0, FILE_BUFFER_LEN)) != -1) {
	                            bufOut.write(bytes, 0, len);
	                        }
		                    bufOut.close();
		                    state.defaultTcdsAdminJASCredentials = newFile;
                    	}
                    }else{
                    	if(state.defaultSystemJASCredentials == null)
                    	{
		                    File newFile = File.createTempFile("Unify","tmp");
                    		BufferedOutputStream bufOut = new BufferedOutputStream(new FileOutputStream(newFile));
	                    	while ((len = zin.read(bytes, 0, FILE_BUFFER_LEN)) != -1) {
	                            bufOut.write(bytes, 0, len);
	                        }
		                    bufOut.close();
		                    state.defaultSystemJASCredentials = newFile;
		                }
                    } 
                } 
                catch (IOException ioe) {
					zin.close();
					bufIn.close();
					throw ioe;
                }
                
                zin.closeEntry(); 
            }
            
			zin.close();
			bufIn.close();
                
		}
		catch( IOException e ) {
			e.printStackTrace();
			throw e;
		}
		
	}
	
	
	/**
	 * a safe mkdirs method, it works for the full path including ".".
	 * @param dir 	the directory will be created.
	 * @return 	boolean		return true if the directoy create success or directory already existed.
	 * @exception 	IOException Exception thrown.
	 */	 
	public static boolean safeMakeDirectory(File dir) throws IOException {
		
		String dirFullName = dir.getAbsolutePath();
		try {
			// The canonical form removes "." and "..". If canonicalization fails, the absolute
			// path is used with '/' turned into the platform separator.
			dirFullName = dir.getCanonicalPath();
		} catch (IOException ioe) {
			dirFullName = dirFullName.replace( '/', File.separatorChar);
		}
		
		File dirFile = new File(dirFullName);
		
		// True when the directory was made or already exists. False when the path exists as a file
		// or cannot be made.
		if ( !dirFile.mkdirs() && !dirFile.isDirectory() ) {
			return false;
		}	
		else return true;
	}
	
	
	/**
	 * create backup for a file, use the next available file name.
	 * @param fileName 	the file name to be saved as a backup.
	 * @param sb 	buffer the backup file name is appended to, may be null.
	 * @return 	boolean		return true if it create a backup file, return false if backup failed.
	 */	
	public static boolean backupFile(String fileName, StringBuffer sb) {
		
		// Moves the file itself, so afterwards it is gone from its old name. If file.bak and
		// file.bak1 exist, the backup becomes file.bak2. When the numbered names run out, the
		// plain .bak name is used again. On success, the chosen name and "\n" are appended to sb.
		boolean retval = false;
		int count = 1;
		String bakupFileName = fileName+".bak";
		File bakupFile = new File( bakupFileName);
		 
		while ( bakupFile.exists() && count <= 99 ) {
			bakupFileName = fileName+".bak"+count;
			bakupFile = new File(bakupFileName);
			count ++;
		}
		
		if ( count > 99 ) 
			bakupFileName = fileName+".bak";
		
		File tempFile = new File( fileName);
		
		retval = moveFile( tempFile, new File( bakupFileName));
		if (retval && sb != null) {
			sb.append(bakupFileName);
			sb.append("\n");
		}
		return retval;
	}
	
	
	/**
	 * get the next available backup file name for a file.
	 * @param fileName 	the file name to be saved as a backup.
	 * @return 	String		the backup file name.
	 */	
	public static String getBackUpFileName(String fileName) {
		
		// Same naming as backupFile, but no file is touched.
		int count = 1;
		String bakupFileName = fileName+".bak";
		File bakupFile = new File( bakupFileName);
		 
		while ( bakupFile.exists() && count <= 99 ) {
			bakupFileName = fileName+".bak"+count;
			bakupFile = new File(bakupFileName);
			count ++;
		}
		
		if ( count > 99 ) 
			bakupFileName = fileName+".bak";
		
		return bakupFileName;
	}

	/**
	 * merge property differences from a backup file into the original file.
	 * @param fileName 	the backup (.bak) file name of a .properties file.
	 * @param fileWriter	optional writer receiving a report of the merge.
	 * @return 	boolean		return true if merge successfully done, return false if failed.
	 */	
	public static boolean mergeFile(String fileName, FileWriter fileWriter) throws IOException {

		File srcFile;
		File bakFile;
		FileInputStream srcFileIn=null, bakFileIn=null;
		FileOutputStream tmpFileOut;
		// The name must contain ".properties" and ".bak". "conf/a.properties.bak2" merges into
		// "conf/a.properties".
		if (fileName.indexOf(".properties") == -1) {
			if (fileWriter!=null) {
				fileWriter.write("ERROR: File " + fileName + " to be merged is not a .properties file.");
				fileWriter.write(System.getProperty("line.separator"));
				fileWriter.flush();
			}
			return false;
		}
		int index;
		if( (index = fileName.lastIndexOf(".bak")) == -1) {
			if (fileWriter!=null) {
				fileWriter.write("ERROR: File " + fileName + " not an expected .bak file to be merged.");
				fileWriter.write(System.getProperty("line.separator"));
				fileWriter.flush();
			}
			return false; 
		}
		String originalFileName = fileName.substring(0,index);
		srcFile = new File(originalFileName);
		bakFile = new File(fileName);		
		// Nothing to merge counts as success: either file missing, or an empty backup.
		if (!srcFile.exists() || !bakFile.exists() || bakFile.length()<=0) {
			return true;
		}
		
		Properties srcProperties=new Properties();
		Properties bakProperties=new Properties();
		if (fileWriter!=null)
			fileWriter.write(System.getProperty("line.separator"));
		try {
			srcFileIn = new FileInputStream(srcFile);
			bakFileIn = new FileInputStream(bakFile);
			srcProperties.load(srcFileIn);
			bakProperties.load(bakFileIn);
		}
		catch (IOException ioe) {			
			if (fileWriter!=null) {
				fileWriter.write("ERROR: Could not open and load one of " + 
					originalFileName + " or its backup " + fileName);
				fileWriter.write(System.getProperty("line.separator"));
				fileWriter.flush();
			}
			return false;
		}
		
		Enumeration keysEnum;
		keysEnum = bakProperties.keys();
		String propKey;
		String bakValue;
		String srcValue;
		// The backup wins. Keys missing from the original are added, and differing values are
		// overwritten. Keys found only in the original stay.
		while(keysEnum.hasMoreElements()) {
			propKey = (String)keysEnum.nextElement();
			bakValue = bakProperties.getProperty(propKey);
			if ((srcValue=srcProperties.getProperty(propKey))==null) {
				srcProperties.setProperty(propKey, bakValue); // append to properties
				if (fileWriter!=null) {
					fileWriter.write(originalFileName + ": ADDED " + propKey);
					fileWriter.write(System.getProperty("line.separator"));
				}
			}
			else {
				if (!bakValue.equals(srcValue)) {
					srcProperties.setProperty(propKey, bakValue);
					if (fileWriter!=null) {
						fileWriter.write(originalFileName + ": UPDATED " + propKey);
						fileWriter.write(System.getProperty("line.separator"));
					}
				}
			}
		}
		try {
			srcFileIn.close();
			tmpFileOut = new FileOutputStream(srcFile);
			// Properties.store rewrites the whole file, so the original's comments, layout and key
			// order are lost.
			srcProperties.store(tmpFileOut,"");
			tmpFileOut.close();
		}
		catch (IOException ioe) {
			if (fileWriter!=null) {
				fileWriter.write("ERROR: Could not write out merged " + originalFileName);
				fileWriter.write(System.getProperty("line.separator"));
				fileWriter.flush();
			}
			return false;	
		}
		if (fileWriter!=null) {
			fileWriter.flush();
		}
		return true;
	}
	
	/**
	 * remove a directory and all windows or UNIX files in that.
	 * @param dir 	the directroy name to be removed.
	 * @return 	boolean		return true if the directory was removed, return false if it failed.
	 */	
	public static boolean removeDirectory(File dir) {
		boolean retval = true;
		// A path that does not exist counts as removed. Removal is depth first and stops at the
		// first entry that cannot be deleted.
		if ( !dir.exists() ) {
			return retval;
		}
		
		if ( dir.isDirectory() ) {
			File[] fileList = dir.listFiles();
			
			for (int i=0; i< fileList.length; i++) {							
				retval = removeDirectory(fileList[i]);
				if ( retval == false ) 
					break;
			}
			
			retval = dir.delete();
		}
		else {	
			retval = dir.delete();
		}
		
		return retval;
	}
	
	/**
	 * change the slashes in file name based on the platform.
	 * This is a common used method.
	 * @param s 	the file name.
	 * @return 	String		return the new file name.
	 */	
	public static String fixSlashes(String s) {
	
		if (s == null) return null;
		
		String fixedPath; 

		// Chosen by installState.isWindows, not by the running platform. On Windows "a/b" becomes
		// "a\b". Elsewhere "a\b" becomes "a/b".
		if (EwaveInstall.installState.isWindows) {
			
			fixedPath = s.replace('/', File.separatorChar);
		}
		else  {
			fixedPath = s.replace('\\',File.separatorChar);
		
		}
		return fixedPath;
			
	}
	
	public static String checkRelease(String rls, EwaveInstallState state) {
		
		String returnMsg = null;
		boolean invalidLics = false;
	
		boolean isReleaseExist = false;
		// A release exists when lib/nxjutil.jar and bin/uemain (uemain.dll on Windows) are both
		// present under rls.
		String jarName = "lib"+File.separator+"nxjutil.jar";
		File nxjUtil = new File(rls + File.separator + jarName);
		
		if( nxjUtil.exists()) {
						
			jarName = "bin"+File.separator+"uemain";				
			
			if (state.isWindows) {
				jarName += ".dll";							
			}
			
			File uehost = new File(rls + File.separator + jarName);
			
			if ( uehost.exists()) {
				isReleaseExist = true;
				String binDir = rls+File.separator+"bin";
				String keyName = binDir + File.separator + "NXJLicense.key";
				File keyFile = new File( keyName);
				if ( keyFile.exists()) {
					BufferedReader br = null;
					String serialNum = null;
					String licsKey = null;
					FileInputStream fis = null;
					try {
						fis = new FileInputStream( keyName);
						br = new BufferedReader( new InputStreamReader( fis));
						// The key file holds the serial on its first line and the key on its
						// second.
						serialNum = br.readLine();
						licsKey = br.readLine();
						
						CacheBuffer.initialize( serialNum,licsKey, state.osminValue);					
						if( !CacheBuffer.enumGlobalBuffer(9))
							invalidLics = true;
						else
							invalidLics = false;
					}
					catch ( Exception e ) {
						
					}
					finally {
						if(  fis != null ) {
							try {
								fis.close();
							}
							catch( IOException ios ) {}
						}
					}					
				}
				
			}						
		}
		
		// The invalid-license message is given only when the state has no license key. Returns
		// null when no release is found and the license was not flagged.
		if ( invalidLics && state.licenseKey == null) {
			returnMsg = InstallMsg.getMessage("INSTALL_LOCATION_MSG_8", 
						new Object[] { rls } );
		}
		else if ( isReleaseExist ) {
			if ( !EwaveInstall.textMode )
					returnMsg = InstallMsg.getMessage("INSTALL_LOCATION_MSG_6", 
						new Object[] {rls } );
			else
					returnMsg = InstallMsg.getMessage("TEXT_INSTALL_LOCATION_MSG_6", 
						new Object[] { rls } );
		}
		
		return returnMsg;	
	}
	
	
	public static void setDefaultKey() {
		
		EwaveInstallState state = EwaveInstall.installState;
		
		String defaultHomeDirName = state.defaultUnifyHome;
		String binDir = defaultHomeDirName +File.separator+"bin";
		File sDir = new File( binDir);
		FileInputStream fis = null;
		BufferedReader br = null;
		
		if( sDir.exists() && sDir.isDirectory() ) {
			File keyFile = new File( sDir, "NXJLicense.key");
			
			if ( keyFile.exists()) {							
				try {
					fis = new FileInputStream( keyFile);
					br = new BufferedReader( new InputStreamReader( fis));
					String serialNum = br.readLine();
					String licsKey = br.readLine();
					CacheBuffer.initialize( serialNum, licsKey, state.osminValue);
					// Depending on this check, the key file's values either replace the trial
					// values or only fill ones that are still empty.
					if (CacheBuffer.enumGlobalBuffer(12)) {
						state.trialSerial = serialNum; 
						state.trialKey = licsKey;
					}
					else {
						if (licsKey != null && (state.trialKey == null || state.trialKey.equals(""))) 
							state.trialKey = licsKey;
						
						if (serialNum != null && (state.trialSerial == null || state.trialSerial.equals("")))
							state.trialSerial = serialNum;
					}
				}
				catch ( Exception ioe ){					
				}
				finally {
					if ( fis != null ) {
						try {
							fis.close();				
						}
						catch( IOException ios2) {}
					}					
				
					//if no trialKey then set trialSerial to blank				
					if (state.trialKey == null || state.trialKey.equals("")) { 
						state.trialSerial = ""; 
					}					
				}								
			}
		}
		
		
	}
	
	
	public static boolean checkWork(String rls, EwaveInstallState state) {		
		
		
		// The result depends only on state.UnifyWorkDir. It is true only when both its plugins and
		// servers directories exist.
		String pluginDir = state.UnifyWorkDir+File.separator+"plugins";
		String serverDir = state.UnifyWorkDir+File.separator+"servers";
		
		if( new File( pluginDir ).exists() ) {
			if ( !new File( serverDir ).exists() ) 
				return false;
			else 
				return true;
		}
		else 
			return false;	
	}
	
	public static boolean isValidDirectory(String workDir) {
		
		// Must not be null. Off Windows, paths with spaces are refused.
		if ( workDir.equals("")) return false;
		File testDir ;
		
		if ( !EwaveInstall.installState.isWindows && workDir.indexOf( ' ') != -1 )
			return false;
		else {		
			testDir = new File(workDir);
			
		}
		
		
		// For a path that does not exist yet, the answer is true as soon as any existing ancestor
		// is writable, not only the nearest one. An existing directory is accepted without a
		// writability check.
		if ( !testDir.exists() ) {
			File testDirParent = testDir.getParentFile();
			boolean canWrite = false;
			while ( testDirParent != null ) {
				if ( testDirParent.exists()) {
					canWrite = testDirParent.canWrite();
					if ( canWrite ) {
						return canWrite;
					}				
				}
				
				testDirParent = testDirParent.getParentFile();
			}
			return false;
		}
		else if ( !testDir.isDirectory() )
			return false;
		
		return true;		
	}
	
	static int	isYes( String text, char def) throws IOException
	{
		// Blank input gives the default. Only a lower-case 'y' default gives YES; any other def
		// gives NO.
		if ( text == null || text.trim().equals("") )
		{
			if ( def == 'y' )
				return YES;
			else
				return NO;
		}

		// Only the first character counts, and the text is not trimmed: "yes" is YES, but " y" is
		// INVALID.
		if ( text.toLowerCase().charAt(0)=='y' )
			return YES;
		else if ( text.toLowerCase().charAt(0) =='n')
			return NO;
		else if (text.toLowerCase().charAt(0) == 'x') 
			return EXIT;
		
		
		EwaveInstall.installState.cmdBuffer.writeMsg("TEXT_INVALID_OPTION");
		return INVALID;
	}
	
	static void initialize()
	{
		EwaveInstall.installState.appServer  = EwaveInstall.NONE_APPSERVER_CHOICE;		// Which appServer to check
		
		EwaveInstall.installState.deployCCLater = false;	
		
	}

	public static boolean createBackupFiles() throws IOException {
			
		// BackupRelFiles.properties is preferred, then JBossRelFiles.properties. Without either,
		// there is nothing to back up.
		File fileList = new File(EwaveInstall.installState.installDirectory+File.separator+"BackupRelFiles.properties");
		if (!fileList.exists()) {
			fileList = new File(EwaveInstall.installState.installDirectory+File.separator+"JBossRelFiles.properties");
			if (!fileList.exists()) {
				return true;
			}
		}
		FileInputStream in = new FileInputStream(fileList);
		Properties properties = new Properties();

		String bakDir = EwaveInstall.installState.installDirectory+File.separator+"jboss"+File.separator+"server"+File.separator;
		String deployDir = bakDir+"default"+File.separator+"deploy";

		properties.load(in);
		String propertyName;
		Enumeration propertyNames = properties.propertyNames();
		File file;
		while (propertyNames.hasMoreElements()) {
			propertyName = (String) propertyNames.nextElement();
			file = new File(propertyName);
			// if file has been modified and exists, then back it up
			if (!Long.toString(file.lastModified(), 16).equals((String)properties.get(propertyName))) {
				if (file.exists() && !file.getName().startsWith("castor.jar")) {	
					// A path under the default deploy directory is backed up under the same
					// relative path below "deploy.bak".
					if (propertyName.startsWith(deployDir)){					
						String directory = propertyName.substring(deployDir.length());
						propertyName = deployDir+".bak"+File.separator+directory;
					}
					boolean ret = backupFile(propertyName, EwaveInstall.installState.backupFilesBuffer);
					
					if(!ret)
					{
						EwaveInstall.logit("Failed to create the backup for fileName = "+propertyName);			
						// Stops at the first failed backup. Files after it are not checked.
						return ret;
					}
				}
			}
				
		}
		in.close();
		return true;
	}
	
	public static boolean writeReleaseList(String [] files, String fileListName) {
		
		try {
			// The older JBossRelFiles.properties is always removed, so only the new list is read
			// later by createBackupFiles.
			File src = new File(EwaveInstall.installState.installDirectory+File.separator+"JBossRelFiles.properties");
			if (src.exists()) {
				src.delete();
			}
			src = new File(EwaveInstall.installState.installDirectory+File.separator+fileListName);
			if (src.exists()) {
				src.delete();
			}
			FileOutputStream out = new FileOutputStream(src);							
			Properties properties = new Properties();
			int i = 0;
			// The array may end early with a null entry. Entries are relative to the install
			// directory and use '/'.
			while(i < files.length && files[i] != null) {
				src = new File(EwaveInstall.installState.installDirectory+File.separator+files[i].replace('/',File.separatorChar));

				if (src.exists()) {
					getReleaseProperties(src, properties);
				}
				i++;
			}
			properties.store(out,"");
			out.close();
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
			MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.ERROR, "writeReleaseList:Can not cerate JBossRelease File due to exception "+e);
			return false;
		}
	}
	
	private static Properties getReleaseProperties(File src, Properties properties) throws IOException {
		if(src.isFile()) {
			setTimestampProp(src, properties);
			return properties;
		}
		File[] files = src.listFiles();
		File file;
		String name; 
		String parentName;
		for (int i=0; i <files.length; i++) {
			file = files[i];
			if (!file.isDirectory()) {
				setTimestampProp(file, properties);
			}
			else {
				name = file.getName();
				parentName = file.getParentFile().getName();
				// tmp and log are skipped only directly under a directory named "default". docs
				// and txtdriver are skipped anywhere.
				if (name.equals("tmp")||name.equals("log")) {
					if (parentName.equals("default"))
						continue;
				}
				else if (name.equals("docs")|| name.equals("txtdriver")) {
					continue;
				}
				properties = getReleaseProperties(files[i], properties);
			}
		}
		return properties;
	}
	/*
	* method is used to create timestamp properties for each of the release files
	*/
	static void setTimestampProp(File src, Properties properties) {
		String extension= getExtension(src);
		// Extensions starting with "bak" (".bak", ".bak3") are left out, so backups are never
		// listed as release files.
		if (extension == null || !extension.startsWith("bak")) {
			properties.setProperty(src.getAbsolutePath(), 
				Long.toString(src.lastModified(), 16));
		}			
	}
	
	
	/**
	 * Given a collection of default ports (<property name,port found in propFile>) returns <property name, unused port number> properties
	 * Keeps incrementing port numbers till it finds an unused port number.
	 * @param <property name, default port number> properties
	 * @param  Collection of existing ports
	 * @return <property name, new available port number> properties
	 */
	public static Properties generateSafePorts(Properties defaults, Properties existingPorts) throws Exception {
		String propertyName;
		Enumeration enm;
		Properties newPorts = new Properties();
		
		for (enm=defaults.propertyNames(); enm.hasMoreElements();) {
			propertyName = (String)enm.nextElement();
			// Each default is checked against existingPorts only. Ports chosen for earlier entries
			// in this loop are not added to that set.
			newPorts.setProperty(propertyName, getSafePort(defaults.getProperty(propertyName), existingPorts.values()));
		}
		return newPorts;
	}
	
	/**
	 * Given a valid port number returns a new unused port number
	 * @param portNumber - a validated port number
	 * @param existingPorts - a nullable collection of existing (occupied) port numbers
	 * @return new available port number
	 */
	private static String getSafePort(String portNumber, Collection existingPorts) throws Exception {
		int port = PropertyHelper.parsePort(portNumber);
		
		// Starts at the given port and goes upward. Throws a plain Exception with no message when
		// no port below MAX_PORT_NUMBER is free.
		for (;port < MAX_PORT_NUMBER; port++) {
			// A socket is opened only to test the port - if that fails port is considered in use
			try {
				// Binding shows only that the port is free at this moment; another process may
				// take it before JBoss starts.
				new ServerSocket(port).close();
			} catch (Exception e) {
				continue; // port in use, continue incrementing port
			}
			portNumber = String.valueOf(port);
			// Compared as strings, so the stored values must be written in the same form as
			// String.valueOf.
			if (existingPorts != null && existingPorts.contains(portNumber))
				continue; // port in use, continue incrementing port
			else
				return portNumber;
		}
		throw  new Exception(); 	// no free port found
	}
	
	/**
	 * Given a collection of strings make sure that there are no duplicates and return a HashMap 
	 * @throws Exception if there are duplicates
	 */
	private static HashMap makeUniqueHash(Collection collection) throws Exception {
		HashMap newMap = new HashMap();
		Iterator iter = collection.iterator();
		String string;
		while (iter.hasNext()) {
			// Throws on the first repeated string.
			if (newMap.get(string = (String) iter.next()) != null)
				throw  new Exception();
			else 
				newMap.put(string, string);
		}
		return newMap;
	}
	
	/**
	 * Traverse through the <property, value> properties to find duplicate values
	 */
	public static HashMap findDuplicates(Properties properties) {
	 	String property;
		String value;
		Enumeration enm;
		String otherProperty;
		
		HashMap searchMap = new HashMap();
		HashMap duplicateMap = new HashMap();

		for (enm=properties.propertyNames(); enm.hasMoreElements();) {
			property = (String) enm.nextElement();
			value = (String) properties.get(property);
			// Every property sharing a value is reported, including the first one seen. a=80,
			// b=80, c=81 gives {a=80, b=80}.
			if ((otherProperty = (String) searchMap.get(value)) != null) {
				if (!duplicateMap.containsKey(otherProperty))
					duplicateMap.put(otherProperty, value);
				duplicateMap.put(property, value);
			}
			else
				searchMap.put(value, property);
		}
		return  duplicateMap;
	}


	/**
	 * Traverse through the <key, value> properties to find duplicate values
	 * with respect to the comparison collection of safe ports to use
	 */
	public static HashMap findDuplicates(Properties properties, Properties safePorts) {
	 	String property;
		String value;
		Enumeration enm;
		Collection values = properties.values();
		HashMap duplicateMap = new HashMap();

		// Reports the safePorts entries whose value appears anywhere among the values of
		// properties.
		for (enm=safePorts.keys(); enm.hasMoreElements();) {
			property = (String) enm.nextElement();
			value = (String) safePorts.get(property);
			if (values.contains(value)) {
				duplicateMap.put(property, value);
			}
		}
		return  duplicateMap;
	}

	/**
	 * Returns the entries whose port numbers are already in use.
	 * @param ports <property name, port number> properties
	 * @return <property name, port number> map of the ports in use
	 */
	public static HashMap validatePorts(Properties ports) {
			Enumeration enm;
			String propertyName, portNumber;
			HashMap conflicts = new HashMap();
	
			for (enm = ports.keys(); enm.hasMoreElements();)
			{
				propertyName = (String) enm.nextElement();
				portNumber = (String) ports.get(propertyName);
				if (PropertyHelper.isPortInUse(portNumber))
					conflicts.put(propertyName, portNumber);
			}
			return  conflicts;
		}
	
	static String validateInfoInternal( EwaveInstallState state, boolean checkVersion)
	{
		// Either part is null when the key file is missing or unreadable.
		String[] codes = readDefaultKey();
		return validateInfoInternal(codes[0], codes[1], checkVersion, state);
	}
	
	
	static String validateInfoInternal( String serialText, String keyText, boolean checkVersion, EwaveInstallState state )
	{
		// Returns a String both ways. On failure it is an error message; on success it is the
		// value from CacheBuffer.getBufferLockObject(0).
		int majorVer = 0;
		
		String	licenseText = null;
		
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "Entering validateInfoInternal");
		
		try
		{
			if (keyText == null)
			{
				return InstallMsg.getMessage( "LICENSE_KEY_TEXT_AREA_ERROR_HEADER");
			}
			else
			{
				licenseText = keyText;
			}			
			
			// The key is 34 characters long with dashes at positions 6, 13, 20 and 27.
			if ( licenseText.length() != 34 )
			{
				
				return InstallMsg.getMessage( "LICENSE_KEY_TEXT_AREA_ERROR_HEADER");
			}
			
				
			if ( licenseText.indexOf("-") != 6 && licenseText.indexOf("-",7) != 13 
				&& licenseText.indexOf("-", 14) != 20 && licenseText.indexOf("-",21) != 27 )
			{
				
				return InstallMsg.getMessage("LICENSE_KEY_TEXT_AREA_ERROR_HEADER");
			}
			else
			{			
				MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, "licenseText length="+licenseText.length());
				CacheBuffer.initialize(serialText, licenseText,state.osminValue);
			}	
		}
		catch( Exception ex)
		{
			return ex.getMessage();
		}
		
		
		// The major version is the text before the first '.'; "7.1.0" gives 7. It must equal
		// CacheBuffer.getBufferVersion(). The version file is looked up from the current working
		// directory.
		if( checkVersion )
		{
			try
			{
				majorVer = CacheBuffer.getBufferVersion();
			}
			catch(Exception e)
			{
				return e.getMessage();
			}
			
			String versionStr = VersionInfo.getVersionFromFileAt( 2, new File( ".").getAbsolutePath() );
			int index = 0;
			if( versionStr == null || versionStr.length() == 0 )
			{
				return InstallMsg.getMessage( "LICENSE_KEY_TEXT_AREA_ERROR_HEADER");
			}
			else if( (index=versionStr.indexOf('.')) != -1 )
			{
				versionStr = versionStr.substring(0,index);
			}
			try
			{
				index = Integer.parseInt(versionStr);
			}
			catch( NumberFormatException nf )
			{
				return InstallMsg.getMessage( "LICENSE_KEY_TEXT_AREA_ERROR_HEADER");
			}
				
			int year = 0;
			year = index;
			if( year != majorVer )
			{
				return InstallMsg.getMessage( "LICENSE_KEY_ERROR_6");
			}
			else if ( !CacheBuffer.enumGlobalBuffer(12))
			{
				String msg = InstallMsg.getMessage( "LICENSE_KEY_ERROR_3");
				MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, msg);
				return msg;
			}
		}
		
		String exportStr = (String)CacheBuffer.getBufferLockObject(0);
		
		// Every feature flag is taken from CacheBuffer after initialize has loaded the serial and
		// key.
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
				
		// Runs before the composer adjustments below, so it sees isComposerEnabled exactly as
		// CacheBuffer reported it.
		state.initializeDefaultNXJComponents();
        
		//prevent composer from installing on non-Windows platforms.
		if (!state.isWindows)
		{
			state.isComposerEnabled = false;
		}

		//Composer cannot use a repository db.
		if (state.isComposerEnabled)
		{
			state.repositoryDB = 0;
		}
		
		return exportStr;
	}
	
	
	static String[] readDefaultKey() {
		
		String serial = null;
		String key = null;
		String[] resp = null;
		String binDir = EwaveInstall.installState.installDirectory + File.separator + "bin" + File.separator;
		String fileName = binDir + File.separator + "NXJLicense.key";
		File keyFile = new File(fileName);
		
		if (keyFile.exists()) {
			FileInputStream fis = null;							
			try 
			{
				fis = new FileInputStream( fileName);
				BufferedReader br = new BufferedReader( new InputStreamReader( fis));
				serial = br.readLine();					
				key = br.readLine();
			}
			catch( Exception ioe )
			{								
			}
				
		}
		// Always two entries: serial first, key second. Either may be null.
		resp = new String[2];
		resp[0] = serial;
		resp[1] = key;
		
		return resp;
		
	}
	
	static String createMessageFromMap(Map map)
	{
		StringBuffer message = new StringBuffer();
		Iterator iterator = map.keySet().iterator();
		String key;
		String label;
		while(iterator.hasNext())
		{
			key = (String)iterator.next();
			label = (String)keyToPortLabelMsgMap.get(key);
			// One line per entry: four spaces, the label, "= ", the value. A key missing from
			// keyToPortLabelMsgMap shows "null". HashMap order decides the line order.
			message.append("    ");
			message.append(label);
			message.append("= ");
			message.append(map.get(key));
			message.append("\n");		
		}
		// Every ':' in the result becomes a space, in labels and values alike.
		return message.toString().replace(':',' ');
	}
	
	/**
	 * get the extension of a file.
	 */  
	public static String getExtension(File f) {
		String ext = null;
		if(f !=null) {
			String s = f.getName();
			int i = s.lastIndexOf('.');
			// The lower-cased text after the last dot: "A.Tar.GZ" gives "gz". Names without a dot,
			// with only a leading dot, or ending in a dot give null.
			if(i > 0 && i < s.length() -1){
			ext = s.substring(i+1).toLowerCase();
			}
		}
		return ext;
	}

	
	/** Get list of Jdbc drivers located in install\lib\jdbcDrivers Jar(s) or zip(s)  */
	public static String getJdbcDriversCP()
	{
		// The empty string marks the path as computed, so a later call returns the cached value,
		// even when it is empty.
		if ( jdbcDriversClassPath == null )
		{
			jdbcDriversClassPath = "" ;
		}else return jdbcDriversClassPath;
		
		String jdbcDriversDir = EwaveInstall.installState.installDirectory + File.separator +
			"lib" + File.separator + "jdbcDrivers";
		
		String[] driverJars = new File( jdbcDriversDir).list();
		
		for (int i = 0; i < driverJars.length; i++)
		{
			// Names are matched on their ending, with or without a dot. Each entry is prefixed
			// with ';' on every platform, so the result starts with ';'.
			if(driverJars[i].endsWith("jar") || driverJars[i].endsWith("zip"))
			jdbcDriversClassPath += ";" + jdbcDriversDir + File.separator + 
				driverJars[i];
		}
		
		return jdbcDriversClassPath;
		
	}

	/**
	 * Validates the port entered by the user. 
	 * @param port
	 * @return error message if port is invalid, null if its a valid port number
	 */
	
	public static String validatePort(String port) {
		String errMsg = null;
		// Null and "" give the PORT_NULL message. Only a NumberFormatException from parsePort is
		// turned into the range message.
		if (port == null || port.equals("")) {
			errMsg = InstallMsg.getMessage("PORT_NULL");
		}
		else
		{
			try {
				PropertyHelper.parsePort(port);
			}				
			catch (NumberFormatException nfe) {
				errMsg = InstallMsg.getMessage("JBOSS_PORT_OUT_OF_RANGE_ERROR");
			}
		}
		return errMsg;
	}

	/**
	 * Validates input host.
	 * <p/>
	 * @param host
	 * @return error message if null or invalid passed, null returned if valid
	 */
	public static String validateHost(String host) {
		String errMsg = null;
		if (host == null || host.equals("")) {
			errMsg = InstallMsg.getMessage("HOST_NULL");
		}
		else {
			try {
				// Resolving a host name may block on a DNS lookup. IP literals are only parsed.
				InetAddress.getByName(host);
			}
			catch (Exception e) {
				errMsg = InstallMsg.getMessage("HOST_INVALID");
			}
		}
		return errMsg;
	}
	
	/**
	 * Replaces the first line, or every line if replaceAll is set, in the specified
	 * text file which begins with prefix.
	 * If not found no change is made to the text file.
	 * @param textFile
	 * @param prefix
	 * @return true if a line was replaced
	 */

	static boolean replaceLineInFile( File textFile, String prefix, String replaceWith, boolean replaceAll) throws IOException
	{
		// The file is always rewritten, even when nothing matched. Line ends become the platform
		// separator and the default encoding is used. The prefix is case-sensitive, and an empty
		// prefix matches every line.
		BufferedReader in = new BufferedReader( new InputStreamReader(new FileInputStream( textFile)));
		File dup = File.createTempFile( "nxj", null);
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dup)));
		String line = in.readLine();
		boolean firstTime = true;
		while ( line != null )
		{
			if ( line.startsWith( prefix) && (firstTime || replaceAll))
			{
				out.write( replaceWith );
				firstTime = false;
			}			
			else
			{
				out.write(line);
			}
			out.newLine();
			line = in.readLine();
		}
		in.close();
		out.close();
		
		// Copied back rather than renamed, so the original file keeps its path and identity.
		copyFile( dup, textFile);
		dup.delete();
		return !firstTime;
	}
	
	/**
	 * Adds the specified String as a line before or after the line beginning with prefix.
	 * If not found no change is made to the text file.
	 * @param textFile
	 * @param prefix
	 * @return true if a line was added
	 */

	static boolean appendLineInFile( File textFile, String prefix, String appendString, boolean prepend, boolean appendAll) throws IOException
	{
		// Same rewrite rules as replaceLineInFile. prepend puts the new line before the matching
		// line; otherwise it goes after it.
		BufferedReader in = new BufferedReader( new InputStreamReader(new FileInputStream( textFile)));
		File dup = File.createTempFile( "nxj", null);
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dup)));
		String line = in.readLine();
		boolean firstTime = true;
		while ( line != null )
		{
			if ( line.startsWith( prefix) && (firstTime || appendAll))
			{
				if ( prepend)
				{
					out.write( appendString);
					out.newLine();
					out.write ( line);
				}
				else
				{
					out.write( line);
					out.newLine();
					out.write(appendString);
				}
				firstTime = false;
			}			
			else
			{
				out.write(line);
			}
			out.newLine();
			line = in.readLine();
		}
		in.close();
		out.close();
		
		copyFile( dup, textFile);
		dup.delete();
		return !firstTime;
	}
	/**
	 * Gives a Java property that should be used when 
	 * starting JBoss if the temp path contains one or more spaces or tildes (NT8.3).
	 * @return java property system information
	 */
	static String getJBossSpaceWorkaroundProperty() {
		String propertyString = null;

		String tempDir = System.getProperty("java.io.tmpdir");
		// Only on Windows, when the temp path has a space or a '~' (a short 8.3 name).
		boolean adjustRequired = EwaveInstall.installState.isWindows && (
			tempDir.indexOf('~') != -1 || tempDir.indexOf(' ') != -1);
		
		if (adjustRequired) {
			String UnifyTempDir = 
				EwaveInstall.installState.UnifyWorkDir + File.separator +
				"jboss" + File.separator + "temp";
			// Starts with a space so it can be appended straight onto a command line, e.g. "
			// -Djava.io.tmpdir=C:\work\jboss\temp".
			propertyString = " -Djava.io.tmpdir=" + UnifyTempDir;
			File dir = new File(UnifyTempDir);
			if (!dir.exists() && !dir.mkdirs()) {
				InstallUtil.appendToWarningSection("TEMP_DIR_CREATE_FAILED",
					InstallMsg.getMessage("TEMP_DIR_CREATE_FAILED", new Object[] { UnifyTempDir }));
				// Returns null when the directory cannot be made. A warning goes to the log's
				// warning section instead.
				propertyString = null;
			}
		}
		return propertyString;
	}

	/**
	 * Checks if files involved in release are inuse.
	 * @return false if a server could not be stopped or release files are in use
	 */
	static boolean checkReleaseFilesInUse(String releaseDir) {
		
		if( ControlCenterUtil.isCCManage() )
			throw new IllegalStateException("checkReleaseFiles method can not be called during ccmanage");
		
		// Servers are stopped first. If the user cancels or the stop fails, the files are not
		// checked.
		if (!stopJBossServers(null)) {
			return false;
		}
							
		StringBuffer inuseFiles = new StringBuffer();
				
		String binDir = releaseDir + File.separator + "bin";
		
		for (int i = 0; i < EwaveInstall.Standard_NXJ_PROGRAMS.length; i++ ) {
			// Each row holds the base name first and a description or null second. ".exe" is added
			// on Windows.
			String currentfile = EwaveInstall.Standard_NXJ_PROGRAMS[i][0];
			String description = EwaveInstall.Standard_NXJ_PROGRAMS[i][1];
			if ( EwaveInstall.installState.isWindows ) {
				currentfile += ".exe";
			}
				
			if( isFileInUse(new File(binDir, currentfile)) ){
				if ( inuseFiles.length() > 0 ) {
					inuseFiles.append("\n");					
				}		
				inuseFiles.append("            ");
				if ( description != null ) {
					inuseFiles.append(description);
					inuseFiles.append(" ( ");
					inuseFiles.append(currentfile);
					inuseFiles.append(" )");
				}
				else {
					inuseFiles.append(currentfile);
				}

			}
		}
					
		String javaBinDir = releaseDir + 
			File.separator + "j2sdk" + File.separator + "bin";

		for (int i = 0; i < EwaveInstall.Standard_JAVA_PROGRAMS.length; i++ ) {
			String currentfile = EwaveInstall.Standard_JAVA_PROGRAMS[i][0];
			String description = EwaveInstall.Standard_JAVA_PROGRAMS[i][1];
				
			if ( EwaveInstall.installState.isWindows ) {
				currentfile += ".exe";
			}
		
			if( isFileInUse(new File(javaBinDir, currentfile)) ){
				if ( inuseFiles.length() > 0 ) {
					inuseFiles.append("\n");					
				}	
				inuseFiles.append("            ");
				if ( description != null ) {
					inuseFiles.append(description);
					inuseFiles.append(" ( ");
					inuseFiles.append(currentfile);
					inuseFiles.append(" )");
				}
				else {
					inuseFiles.append(currentfile);
				}
			}
		}		
		
		
		if ( inuseFiles.length() > 0 ) {
			String header = InstallMsg.getMessage("RELEASE_FILES_IN_USE")+ "\n";			
			String exceptionStr = header + inuseFiles.toString();
			// All busy files are listed in one notice, each indented by twelve spaces.
			NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NXJ_INSTALL_WINDOW_TITLE"), 
				exceptionStr, 
				JOptionPane.ERROR_MESSAGE, 
				JOptionPane.DEFAULT_OPTION,
				null,null,null);
			return false;
		}
		else return true;
			
	}

	public static boolean stopJBossServers(String serverName) {
		String serverDir = EwaveInstall.installState.installDirectory +
			File.separator + "jboss" + File.separator + "server";
		File file = new File (serverDir );
		// With no jboss/server directory yet, there is nothing to stop.
		if(!file.exists())
		{
			EwaveInstall.logit("stopJBossServers:new install so return");
			return true;
		}
		
		HashMap serverNamePortMap = new HashMap();
		SansJASLayer sans = null;
		EwaveInstall.logit("stopJBossServers:getting the sans jas instance");
		
		try {
			sans = ControlCenterUtil.getSansJASLayerInstance();
			// Only one server is checked: the named one, or "default" when no name is given.
			if (serverName != null ) {
				String port = sans.getServerProperties(serverName).getProperty("jboss.service.webserver.http.port");
				serverNamePortMap.put(serverName, port);
			} else {
				String port = sans.getServerProperties("default").getProperty("jboss.service.webserver.http.port");
				serverNamePortMap.put("default", port);
			}
		} catch ( Exception exp) {
			// After an error here the map stays empty, so the method goes on to return true.
			NoticeBox.displayException( exp);
		}
		
	
		Iterator serverNamesIter = serverNamePortMap.keySet().iterator();
		
		HashMap runningInstanceMap = new HashMap();
		
		while (serverNamesIter.hasNext()) {
			String serverNameData = (String)serverNamesIter.next();
			String port = (String)serverNamePortMap.get(serverNameData);
			if (pingURL(port) ) {				
				runningInstanceMap.put(serverNameData, port);				
			}			
		}
		
		Iterator iter = runningInstanceMap.keySet().iterator();
		while (iter.hasNext())
		{
			serverName = (String)iter.next();
			String port = (String)runningInstanceMap.get(serverName);
			String insMessage = ControlCenterUtil.isCCManage() ?
				(EwaveInstall.textMode ? "TEXT_CCMANAGE_JBOSS_IS_RUNNING" : "CCMANAGE_JBOSS_IS_RUNNING") :
				(EwaveInstall.textMode ? "TEXT_INSTALL_JBOSS_IS_RUNNING" : "INSTALL_JBOSS_IS_RUNNING");
			Object[] buttonLabels = new Object[]{
				EwaveInstall.textMode ? InstallMsg.getMessage("Yes") : InstallMsg.getMessage("Continue"),
				InstallMsg.getMessage("Ignore"),
				InstallMsg.getMessage("Cancel")
			};
			int result = NoticeBox.display(EwaveInstall.currentFrame, InstallMsg.getMessage("NOTICE_BOX_CONFIRM_TITLE"),
			InstallMsg.getMessage(insMessage,new Object[]{ port, serverName}),
			JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_CANCEL_OPTION, null, buttonLabels, buttonLabels[0]);
			// Cancel (2) aborts and returns false. Ignore (1) returns true at once, leaving this
			// server running. Any other answer stops the server.
			if (result == 2 )
			{
				return false;
			}
			else if (result == 1)
			{
				return true;
			}
			

			WaitDialog infoDialog = new WaitDialog(InstallMsg.getMessage("STOPPING_SERVERS",new Object[]{serverName}));
			jbossThread = new StopJBossServerThread(serverName, port, infoDialog, sans);		
			jbossThread.start();
			
			
			// as soon as control returns, the returnMessage is set
			infoDialog.display(); // this thread waits till the dialog completes
		
			// A thread that is not done and has no message does not fail the call; the loop goes
			// on.
			if (!jbossThread.done) {
						
				if ( jbossThread.errorMessage != null) 
				{
					NoticeBox.displayError( jbossThread.errorMessage);
					return false;
				}
			}
			
		}
		
		
		return true;
		
	}
	
	private static boolean pingURL(String port)
	{
		return pingURL("localhost", port);		
	}
	
	private static boolean pingURL(String host, String port) {
		// Any HTTP response, even 404 or 500, counts as a running server. Only a failed connection
		// gives false.
		boolean isSuccess = true;
		String url = "http://"+host+":"+port;
		EwaveInstall.logit( "Pinging URL: \"" + url + "\"");
		HttpURLConnection con = null;

		URL connectURL = null;
		try
		{
			connectURL = new URL( url);
		}
		catch (MalformedURLException me)
		{
			EwaveInstall.logit( "The URL was not valid: " + me);
			return false;
		}
		try
		{
			con = (HttpURLConnection) connectURL.openConnection();
			con.setDoInput(true);
			int resCode = con.getResponseCode();
			EwaveInstall.logit( "ResponseCode: " + resCode);
		}
		catch (IOException ioe)
		{
			EwaveInstall.logit( "Could not establish the connection: " + ioe);
			return false;
		}
		finally
		{
			if( con != null )
				con.disconnect();
		}
		return isSuccess;
	}


	static void restartStoppedJBossServers() {
		
		EwaveInstallState state = EwaveInstall.installState;
		
		Iterator serverNames = state.restartServerMap.keySet().iterator();
		
		// Entries are added by StopJBossServerThread when it stops a server.
		if (state.restartServerMap.size() < 1) {
			EwaveInstall.logit("No Servers in the restartServerMap");
		}
		
		while (serverNames.hasNext()) {
		
			String currServer = (String) serverNames.next();
			String how = (String) state.restartServerMap.get(currServer);
			EwaveInstall.logit("restarting the server "+currServer+" as a "+(how.equals(SERVER_WAS_RUNNING_AS_SERVICE) ? "Service" : "command line"));
			if (state.isWindows && !state.isWin98 && how.equals(SERVER_WAS_RUNNING_AS_SERVICE)) {
				
				JBossService sc = new JBossService(currServer, "Unify NXJ Development Server",false);
												
				// A missing service ends the method, so servers later in the map are not
				// restarted.
				if (!sc.alreadyInstalled) {
					if ( ControlCenterUtil.isCCManage() )
					{
						NoticeBox.displayError(InstallMsg.getMessage("SERVICE_OPERATION_ERROR", new Object[] { "START", sc.serviceName, sc.getErrorMessage()}));
					}
					return;
				}						
				
				if (sc.start() != 1) {							
					NoticeBox.displayError(InstallMsg.getMessage("SERVICE_OPERATION_ERROR", new Object[] { "START", sc.serviceName, sc.getErrorMessage()}));
				
				}
				
			}
			else if (how.equals(SERVER_WAS_RUNNING_AS_COMMANDLINE)) { //non-Windows platform or Windows command line mode
				
				String startScript = EwaveInstall.installState.installDirectory+File.separator+"jboss"+File.separator+"bin"+File.separator+"run"
									+(EwaveInstall.installState.isWindows ? ".bat" : ".sh");
				File scriptFile = new File(startScript);					
				
				Debug.NXJAssert(scriptFile.exists(), "Can not find jboss startup script in the release = "+startScript);
										
				File curDir = scriptFile.getParentFile();

				// "start" opens a separate console. The outer cmd returns as soon as it is open,
				// and the server is not waited for.
				String [] exeCommandArray = { "cmd.exe", "/c", "start", "cmd.exe", "/c", startScript};
				
				if ( !state.isWindows ){										
					exeCommandArray = new String [] { "sh", startScript };									
				}
				
				try
				{
					
					// Runs from jboss/bin so the script finds its files relative to that
					// directory.
					Runtime.getRuntime().exec(exeCommandArray, null, curDir);
					Thread.sleep(10);
					
				}				
				catch(Exception e)
				{
					NoticeBox.displayException(e);																
				}
			}
		}
	}

	
	/**
	 * Used to check if the file is inuse.
	 * @param rls 	the directory of the file.
	 * @param fileName 	the filename.
	 * @return 	boolean	return true if the file is inuse, false if not.
	 */	
	static boolean isFileInUse(String rls, String fileName) {
		
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.FN_ENTRY, "isFileInUse.");	
		String filePathName = rls + File.separator + fileName;
		MyTrace.trace(MyTrace.MOD_INSTALL, MyTrace.INFO, "File name ="+filePathName);
		return isFileInUse(new File(filePathName));
	}
	
	static boolean isFileInUse( File filePathName ) {
		
		// A path that does not exist is never in use.
		if(filePathName.exists()){
			if(filePathName.canWrite()){
				try {
					// Opening for append writes nothing. It only tests whether another process
					// holds the file open for writing.
					FileOutputStream out = new FileOutputStream(filePathName,true);
					out.close();
					return false;
				}
				catch (IOException ioe) {
					return true;			
				}
			}
			// a read-only file is in use if it cannot be deleted once a copy is taken
			String bakupFilePathName = getBackUpFileName(filePathName.getAbsolutePath());
			try {
				File tmpFile = new File(bakupFilePathName);
				copyFile(filePathName, tmpFile);

				if ( !filePathName.delete()) {
					return true;
				}
				// The copy is moved back under the original name once the delete has succeeded.
				moveFile(tmpFile, filePathName);
				return false;
			}
			catch (Exception e) {
				return true;						
			}
		}
		return false;
		
	}
	
	public static void initializeJBossServices() {
		
		// Skipped in initMode. Services are used only on Windows versions other than Windows 98.
		if ( EwaveInstall.installState.initMode ) return;
		
		EwaveInstallState state = EwaveInstall.installState;
							
		if ( state.isWindows && !state.isWin98 ){
							
			state.jbossService = new JBossService("default", "Unify NXJ Development Server");
			
		}		
		
	}
	
	static void updateReportConnections(ReportConnection[] connections) throws Exception {
		
		//Build a URLClassLoader to load report.zip, JREngine.jar, and JREngine.zip
		//from the report server or designer installation, whichever is installed
		
		String releaseDir  = EwaveInstall.installState.getReportDesignerLocation();
		
		// The designer installation is preferred; the report server is used otherwise. Nothing is
		// done unless lib/report.zip exists there.
		if (!new File( releaseDir).exists() ) {
			releaseDir = EwaveInstall.installState.getReportServerLocation();
		}
		
		if (!new File(releaseDir, "lib"+File.separator+ "report.zip").exists()) {
			return;
		}
		
		// Backslashes become '/' because URL paths use '/': "C:\r" gives
		// "jar:file:C:/r/lib/report.zip!/".
		String fileLoc  = "jar:file:" + releaseDir.replace('\\', '/');
		
		URL[] urls = new URL[] { 
			new URL( fileLoc + "/lib/report.zip!/"),
			new URL( fileLoc + "/lib/JREngine.jar!/"),
			new URL( fileLoc + "/lib/JREngine.zip!/"),
			new URL( fileLoc + "/lib/log4j-1.2.8.jar!/")
		};
		
		// The report classes are reached only through reflection, from the jars listed above.
		URLClassLoader loader = new URLClassLoader(urls);
		
		Class designerClass = loader.loadClass( "jet.api.Designer");
		Class userInfoClass = loader.loadClass( "jet.api.DesignerUserInfo");
		
		//Load the report designer API license properties, which hold the
		//user ID and key.

		InputStream iStr = EwaveInstall.class.getResourceAsStream("/com/torrovo/util/reportDesignAPILicense.properties");
		// The properties resource must hold UserID and Key for the DesignerUserInfo constructor.
		if ( iStr == null ) throw new Exception ("reportDesignerAPILicense.properties not found.");
		
		Properties props = new Properties();
		props.load( iStr);
		
		//Get the user info
		Constructor con = userInfoClass.getConstructor( new Class[] { String.class, String.class});
				
		Object userInfo = con.newInstance(new Object[] {props.getProperty("UserID"), 
			props.getProperty("Key")});
			
		//Get the designer constructor
		con = designerClass.getConstructor( 
			new Class[] { String.class, String.class, userInfoClass});
				
		Object des;
		Object catalogAPI;
		Class catalogAPIInterface;
		Method getHandleMethod;
		Method setMethod;
		Method saveMethod;

		String connectionHandle;
		
		Object[] noArgs = new Object[] {};
		Class[] noArgClasses = new Class[] {};
		
		for (int i = 0; i < connections.length; ++i) {
		
			ReportConnection conn = connections[i];
			
			// Catalogs that do not exist at path + separator + catalogName are skipped.
			if (!new File( conn.path + File.separator + conn.catalogName).exists()) {
				continue;
			}
			
			des = con.newInstance( new Object[] {conn.path, conn.catalogName, userInfo});
			
			catalogAPI = designerClass.getMethod( "getCatalogAPI", noArgClasses).invoke( 
				des, noArgs);
			catalogAPIInterface = catalogAPI.getClass();
			
			//Get the methods we need
			getHandleMethod = catalogAPIInterface.getMethod( "getHandle", 
				new Class[] { String.class, Integer.TYPE});
				
			setMethod = catalogAPIInterface.getMethod( "set", 
				new Class[] { String.class, String.class, String.class});
			
			saveMethod = catalogAPIInterface.getMethod( "save", noArgClasses);
				
			connectionHandle = (String)getHandleMethod.invoke( catalogAPI, 
				new Object[] {conn.connectionName, new Integer( 1)});
				

			if (connectionHandle != null) {
			
				// URL and Name are both set to the same location.
				setMethod.invoke( catalogAPI, new Object[] {connectionHandle, "URL", conn.location});
				setMethod.invoke( catalogAPI, new Object[] {connectionHandle, "Name", conn.location});
				
			}
			
			// Saved even when no handle was found for the connection name.
			saveMethod.invoke( catalogAPI, noArgs);
			
		}
			
	}
	
	public static class ReportConnection {
		public ReportConnection (String path, String catalogName, String connectionName, String location) {
			this.path = path;
			this.catalogName = catalogName;
			this.connectionName = connectionName;
			this.location = location;
		}
		String path;
		String catalogName;
		String connectionName;
		String location;
	}
	
	/**
	 * A non-static inner class, so it can only be created through an InstallUtil instance. It
	 * accepts names whose extension is "jar" in any case and ignores the directory.
	 */
	public class JarFileFilter implements FilenameFilter {
		public boolean accept( File f, String s) {
			File tmpFile = new File(s);
			String ext = getExtension( tmpFile);
			return "jar".equals(ext);
		}
	}
	
	public static class ReportDirectoryFilter implements FilenameFilter {
		
		/**
		 * Accepts subdirectories whose names start with "Report" and end with "Designer" or
		 * "Engine", e.g. "ReportDesigner". The match is case-sensitive.
		 */
		public boolean accept( File f, String s) {
			
			File tmpFile = new File(f, s);
			if ( s.startsWith("Report") &&
				(s.endsWith("Designer") || s.endsWith("Engine")) &&
				 tmpFile.isDirectory())
				 return true;
			else
				return false;
	
		}
	}
	
	
	/**
	 * Stops one server while the WaitDialog blocks the caller. It listens on that dialog so that
	 * closing it sets interrupted. As a daemon it does not keep the JVM running.
	 */
	static class StopJBossServerThread extends Thread implements WindowListener {
		
		String serverName;
		String serverPort;
		WaitDialog dialog;
		SansJASLayer sans;
		
		public String errorMessage = null;
		boolean done;
		boolean interrupted;


		StopJBossServerThread(String servName, String sPort, WaitDialog newDialog, SansJASLayer sansInst) {
			serverName = servName;
			serverPort = sPort;
			dialog = newDialog;
			sans = sansInst;
			setName("JBossServerStopThread");
			setDaemon(true);
			newDialog.addWindowListener(this);
		}

		public void run() {
			
			EwaveInstallState state = EwaveInstall.installState;				
			
			
			// If the dialog was closed before this point, nothing is stopped.
			synchronized (this) {
				if (interrupted) {
					
					done = true;
					dialog.dispose();
					return;
				}				
			}
			
			try {
				
				
				// A server that no longer answers needs nothing. done is set at the end of run.
				if (pingURL(serverPort)) {
					
					//This is to check if the jboss server was started as a service
					//If so, then stop it as a service and check again. If the server was 
					//started as command line, then ping url has to fail since it was already
					//alive
					
					if (state.isWindows && !state.isWin98) {
						
						new JBossService(serverName, "Unify NXJ Development Server",true);
						
						// If the server stops answering after the JBossService call, it is
						// recorded for restart as a service.
						if (!pingURL(serverPort)) {
							state.restartServerMap.put(serverName, SERVER_WAS_RUNNING_AS_SERVICE);
							done = true;
							dialog.dispose();
							return;
						 }
					}				
					
					String shutdownScriptLocation = state.installDirectory+File.separator+
						"jboss"+File.separator+"bin"+File.separator+
						"shutdown."+(state.isWindows ? "bat" : "sh");
					
					EwaveInstall.logit("the shutDownScriptLocation = "+shutdownScriptLocation);
						
					
					String jndiProviderURL = sans.getJNDIProviderURL(serverName);

					EwaveInstall.logit("the jndiURL for "+serverName+" is = "+jndiProviderURL);		
					
					// On Windows the argument passes through cmd, so the URL is quoted. The
					// non-Windows array hands it to sh as one argument without quotes.
					String serverParam = "--server=\""+jndiProviderURL+"\" ";
					
					String [] exeCommandArray = { "cmd.exe", "/c", "start", "/MIN", "cmd.exe", "/c", shutdownScriptLocation, serverParam, "--shutdown"};
					
					if ( !state.isWindows )									
					{
						serverParam = "--server="+jndiProviderURL;
						exeCommandArray = new String [] { "sh", shutdownScriptLocation, serverParam, "--shutdown" }; 
						
					}
					
					for (int i=0; i < exeCommandArray.length; i++) {
						EwaveInstall.logit("the cmdline array "+i+" argument = "+exeCommandArray[i]);
					}

					Runtime rt = Runtime.getRuntime();

					// Not waited for. The stop is detected by polling the port.
					rt.exec(exeCommandArray);
					
					// The server is recorded for a command-line restart only once its port stops
					// answering.
					if ( waitForServerToBeStopped(serverPort))
					{
						state.restartServerMap.put(serverName, SERVER_WAS_RUNNING_AS_COMMANDLINE);
						done = true;
						dialog.dispose();
						return;
					}

					// done stays false with a message, which stopJBossServers treats as a failure.
					errorMessage = InstallMsg.getMessage("JBOSS_STOP_ERROR", new Object[] { serverName });
					dialog.dispose();
					return;
				}
			}
			catch( Exception e) {
				errorMessage = InstallMsg.getMessage("EXCEPTION_CLAUSE", new Object[] { e});
			
				dialog.dispose();
				return;
			}
			done = true;
			dialog.dispose();		

		}

		private boolean waitForServerToBeStopped(String port) {
			
			// 30 tries, 3000 ms apart, so up to 90 seconds. An interrupt ends only the current
			// sleep, and polling goes on.
			for (int i = 0; i < 30; i++) {
				try {
					Thread.sleep( 3000);
				}
				catch ( Exception e) {}
				
				if ( !pingURL( port) ) {
					return true;
				}
			}
			return false;
		}


		public void windowActivated(WindowEvent e) {
		}

		/**
		 * Also fires when run disposes the dialog. On the success paths done is set before
		 * dispose, so no interrupt follows.
		 */
		public void windowClosed(WindowEvent e) {
			// Send a message to the installation thread if this
			// window is closed.

			if (!done) {
				interrupted = true;
				interrupt();
			}
		}

		public void windowClosing(WindowEvent e) {
		}

		public void windowDeactivated(WindowEvent e) {
		}

		public void windowDeiconified(WindowEvent e) {
		}

		public void windowIconified(WindowEvent e) {
		}

		public void windowOpened(WindowEvent e) {
		}
	}
	
}
