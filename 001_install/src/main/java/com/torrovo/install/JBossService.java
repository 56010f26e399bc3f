/*
 * Wraps one Windows service that runs the application server and keeps a local status (running,
 * stopped, undefined, uninstalled) in step with commands sent through the shared NTServiceControl
 * object. The constructor checks whether the service exists and is running, and it throws rather
 * than leave an installed service running. Install, uninstall, start, stop and update each build a
 * command line for the service helper executable, pass it to callNXJExe, and treat a return of 1
 * as success that moves the status. getInstallCmdLine builds the JVM, class path and server
 * options from the install state and lib/jvm.properties, and validate flags the service for update
 * when its registered executable differs from the one in the install's bin directory.
 */
package com.torrovo.install;

import com.torrovo.util.NTServiceControl;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * JBoss as service data structure and operations
 */
class JBossService
{
  /**
   * Name of the server configuration; it picks the per-server work directory and the
   * log4j-<serverName>.properties file in the install command line.
   */
  String serverName;
  String serviceName;
  /**
   * Set once by the constructor, true only when isServiceInstalled returns 1; validate and
   * getSummaryString depend on it.
   */
  boolean alreadyInstalled;
  boolean alreadyRunning;
  boolean needsUpdate;
  /**
   * Defaults to true, so getSummaryString reports an install unless a caller clears it.
   */
  boolean installIt = true;
  /**
   * Executable path registered for the existing service, filled only when the service is already
   * installed; validate compares it with the install's own helper path.
   */
  String serviceExePath;
  /**
   * Copied from the shared control object at construction and used as the program for every
   * command; setNXJExePath can replace it later.
   */
  String NXJExePath;
  /**
   * One static control object shared by every instance, so all services go through the same
   * helper.
   */
  private static NTServiceControl serviceObject = NTServiceControl.getNTServiceControl();
  String errorMessage;
  int errorCode;
  
  //keep track of the service state.
  private int currentStatus = STATUS_UNINSTALLED;    //ie. assume not installed
  
  /**
   * Values for currentStatus, which starts at STATUS_UNINSTALLED; stop and start read it to skip
   * commands, and each successful command moves it.
   */
  private static final int STATUS_RUNNING = 0;
  private static final int STATUS_STOPPED = 1;
  private static final int STATUS_UNDEFINED = 2;
  private static final int STATUS_UNINSTALLED = 3;
  
  /**
   * Throws, so an instance can only be made with a service name through the other constructors.
   */
  private JBossService()
  {
    throw new IllegalStateException();
  }

  public JBossService( String serverName, String serviceName )
  {
    // Does not stop a running service, so construction throws if the service is installed and
    // running.
    this( serverName, serviceName, false );
  }


  public JBossService( String serverName, String serviceName, boolean stopExistingService )
  {
    //remember the ServiceName
    this.serviceName = serviceName;
    this.serverName = serverName;

    // The helper path must be set before the stop() call below builds its command.
    NXJExePath = JBossService.serviceObject.NXJExePath;

    // 1 means installed; a negative result marks the status undefined, and any value other than 1
    // leaves alreadyInstalled false so the rest of the constructor is skipped.
    int isInstalledInt = NTServiceControl.isServiceInstalled( serviceName, this );
    if( isInstalledInt < 0 )
      currentStatus = STATUS_UNDEFINED;
    alreadyInstalled = (isInstalledInt == 1);
    
    if( alreadyInstalled )
    {
      StringBuilder sb = new StringBuilder();
      // The registered executable path is written into the builder; an empty result makes validate
      // skip its comparison.
      NTServiceControl.getServiceExePath( serviceName, sb, this);
      this.serviceExePath = sb.toString();
      alreadyRunning = !serviceObject.isServiceStopped( serviceName );
      // stop() only sends a command when the status is RUNNING, so this must be set before the
      // stop below.
      if( alreadyRunning )
        currentStatus = STATUS_RUNNING;
      
      if( stopExistingService && alreadyRunning )
      {
        // Any result other than 1 means the stop failed; the status becomes undefined and
        // construction aborts.
        if( 1 != stop() )
        {
          currentStatus = STATUS_UNDEFINED;
          throw new IllegalStateException("JBossService " + serviceName + " could not be stopped");
        }
        // Queried again rather than taken from stop()'s result, so a service that still reports
        // running causes the throw below.
        alreadyRunning = !serviceObject.isServiceStopped( serviceName );
      }
      
      if( alreadyRunning )
        throw new IllegalStateException("JBoss Service " + serviceName + " is running");
      
      // Reached only when the installed service is not running, whether it was stopped here or was
      // already stopped.
      currentStatus = STATUS_STOPPED;
    } 
  }

  public void setErrorCode( int errorCode )
  {
      this.errorCode = errorCode;
  }

  public void setErrorMessage( String errorMessage )
  {
      this.errorMessage = errorMessage;
  }

  public String getErrorMessage()
  {
    return this.errorMessage;
  }

  public int getErrorCode()
  {
    return this.errorCode;
  }

  /**
   * Function to return a summary string about this Service.
   */
  String getSummaryString()
  {
    // Example: installIt false, alreadyInstalled true and serviceName X give two indented lines,
    // "Install as system service "X" = False" and "Remove service "X" = True ", the second with a
    // trailing space.
    String prefix = "    ";
    String summary = "";
    if( installIt ) 
    {
      summary = prefix + "Install as system service " + "\"" + serviceName + "\" = True";
    }
    else
    {
      summary = prefix + "Install as system service " + "\"" + serviceName + "\" = False";
      if( alreadyInstalled )
      {
        summary += "\n" + prefix + "Remove service \"" + serviceName + "\" = True ";
      }
    }
    return summary;
  }

  private String getInstallCmdLine() 
  {
      // The Java home defaults to the j2sdk folder under the install directory unless
      // jvm.properties names another.
      String installDir = EwaveInstall.installState.installDirectory;
      String javaHome = installDir + File.separator + "j2sdk";
      String jvmPropFilePath = installDir + File.separator + "lib" + File.separator + "jvm.properties";
      File propFile = new File(jvmPropFilePath);
      FileInputStream propFileinputStream;
      try {
          propFileinputStream = new FileInputStream( propFile );
          Properties jvmProperties = new Properties();
          try {
              jvmProperties.load(propFileinputStream);
          } finally {
              // Closing in finally releases the file even when load throws.
              propFileinputStream.close();
          }
          javaHome = jvmProperties.getProperty("unify.java.home", javaHome);
          if (javaHome.indexOf("$UNIFY_HOME") == 0)
          {
              javaHome = installDir + javaHome.substring("$UNIFY_HOME".length());
          }

      } catch (Exception e) {
          // Any failure to open, read or parse the file leaves javaHome at the value it already
          // held, normally the j2sdk default, and the build continues.
          System.out.println("can't read jvm.properties");
      }
    
      // Entries are joined with semicolons, the Windows path separator; the JDBC driver path comes
      // first and the leading ';' below separates it from the rest.
      StringBuilder classPathBuf = new StringBuilder( InstallUtil.getJdbcDriversCP() );
      String jbossHome = installDir + File.separator + "jboss";
      String jbossLib = jbossHome + File.separator + "lib";
      String jbossServHome = installDir + File.separator + "jboss" + File.separator + "server" + File.separator + "default";
      String jbossServLibDir = jbossServHome + File.separator + "lib" + File.separator;
      
      classPathBuf.append(";").append( javaHome ).append( File.separator ).append( "lib" ).append( File.separator )
      .append( "tools.jar" ).append(';');
      classPathBuf.append( jbossHome ).append( File.separator ).append( "bin" ).append( File.separator )
      .append( "run.jar" ).append(';');
      classPathBuf.append( jbossHome ).append( File.separator ).append( "client" ).append( File.separator )
      .append( "jnet.jar" ).append(';');
      String[] entries;
      entries = new File(jbossLib).list();
      // Adds every entry of the server lib directory whose name ends in "jar", in the order
      // File.list returns them.
      for ( int i = 0; i < entries.length; i++ ) {
          if (entries[i].endsWith("jar") ) {
              classPathBuf.append( jbossLib ).append( File.separator ).append( entries[i] ).append(';');
          }
      }
      classPathBuf.append( jbossServLibDir ).append( "concurrent.jar" ).append(';');
      classPathBuf.append( jbossServLibDir ).append( "jboss-system.jar" ).append(';');
      classPathBuf.append( jbossServLibDir ).append( "jnpserver.jar" ).append(';');
      
      // set the jboss server work directory
      String jbossWorkHome = EwaveInstall.installState.UnifyWorkDir + File.separator + "jboss" + File.separator + "server" + File.separator + serverName;
      // Fixed heap and permanent generation sizes; the temp and data directories below sit under
      // the work directory per server name, so server configurations keep separate files.
      StringBuilder jvmOpt = new StringBuilder( " -Xms128m -Xmx512m -XX:PermSize=64m -XX:MaxPermSize=128m" );
      jvmOpt.append( " -Djboss.server.temp.dir=" ).append( jbossWorkHome ).append( File.separator )
            .append( "tmp" );
      jvmOpt.append( " -Djboss.server.data.dir=" ).append( jbossWorkHome ).append( File.separator )
            .append( "data" );
      jvmOpt.append( " -Dlog4j.configuration=log4j-" ).append( serverName ).append( ".properties" );
      classPathBuf.append( installDir ).append( File.separator ).append( "wasp" ).append( File.separator )
            .append( "lib" ).append( File.separator ).append( "security-ng.jar" ).append( ';' );
      classPathBuf.append( installDir ).append( File.separator ).append( "lib" ).append( File.separator )
            .append( "nxjwaspjaas.jar" ).append( ';' );
      classPathBuf.append( installDir ).append( File.separator ).append( "lib" ).append( File.separator )
            .append( "java" ).append( File.separator ).append( "derbynet.jar" ).append( ';' );
      jvmOpt.append( " -Djava.security.auth.login.config=" ).append( installDir ).append( File.separator )
            .append( "wasp" ).append( File.separator ).append( "conf" ).append( File.separator ).append( "jaas.config" );
      // The monitor home property is added only when the product is not the basic one.
      if (!EwaveInstall.isBasicProduct( )) {
          jvmOpt.append( " -Dmonitor.home=" ).append( installDir ).append( File.separator )
                .append( "ReportServer" ).append( File.separator ).append( "MonitorServer" );
      }
      // Path to the server VM library under the chosen Java home; it follows the service name on
      // the command line.
      String jvmDll = javaHome + File.separator + "jre"
      + File.separator + "bin" + File.separator + "server"
      + File.separator + "jvm.dll";
      String jbossEndorsedDir = jbossLib + File.separator + "endorsed";
      //derby database goes to ....\work\jboss\derby under windows
      String jBossDerby = EwaveInstall.installState.UnifyWorkDir + File.separator + "jboss" + File.separator + "derby";
      
      String jBossWorkaround = InstallUtil.getJBossSpaceWorkaroundProperty();
      // A null result means no extra property is appended.
      if( jBossWorkaround != null )
          jvmOpt.append( jBossWorkaround );
      
      
      StringBuilder cmdLine = new StringBuilder();
      // Order: helper executable, -install with the quoted service name, JVM library, system
      // properties ending with the class path, then the -start class, the -stop class with -method
      // systemExit, and -current set to the server's bin folder.
      cmdLine.append( NXJExePath ).append( " -install " ).append( "\"" ).append( serviceName ).append( "\"" )
            .append( " " ).append( jvmDll ).append( " -Dunify.work=" ).append( EwaveInstall.installState.UnifyWorkDir )
            .append( jvmOpt ).append( " -Durl.protocol=file:/" ).append( " -Dunify.jboss.server.name=default" )
            .append( " -Djava.endorsed.dirs=" ).append( jbossEndorsedDir ).append( " -Dderby.system.home=" ).append( jBossDerby )
            .append( " -Dunify.home=" ).append( installDir )
            .append( " -Dreporthome=" ).append( EwaveInstall.installState.UnifyWorkDir + "/Reports" )
            .append( " -Djava.class.path=" ).append( classPathBuf )
            .append( " -start org.jboss.Main " )
            .append( "-stop org.jboss.Main -method systemExit " ).append( " -current " )
            .append( jbossHome ).append( File.separator ).append( "bin" );

      // When the database runs as a service, a -depend clause with that database service's quoted
      // name is added so the new service is declared dependent on it.
      if( EwaveInstall.installState.sqlbaseAsService )
          cmdLine.append( " -depend " ).append( "\"" ).append("Gupta SQLBase " ).append( EwaveInstall.installState.sqlbaseServerName ).append( "\"" );
      return cmdLine.toString();
  }

  public void setNXJExePath( String NXJExePath )
  {
      this.NXJExePath = NXJExePath;
  }

  /**
   * Function to install the Service.
   * 1 returned if the service was installed.
  */
  public int install()
  {
    // Clearing both error fields first keeps a message from an earlier command from being read as
    // this one's.
    errorMessage = "";
    errorCode = 0;
      String serviceCmdLine = getInstallCmdLine();        
      int retVal = -1;
      retVal = JBossService.serviceObject.callNXJExe( NXJExePath, serviceCmdLine, this );
      // Success records the service as stopped, not running; start() is still needed to run it.
      if( 1 == retVal )
        currentStatus = STATUS_STOPPED;
      return retVal;
  }


  /**
   * Function to uninstall the Service.  
   */
  public int uninstall()
  {
    errorMessage = "";
    errorCode = 0;
      // Only the quoted service name is needed to remove the service.
      String serviceCmdLine = NXJExePath
                                + " -uninstall " + "\"" + serviceName + "\"";
      int retVal = 0;
      retVal = JBossService.serviceObject.callNXJExe( NXJExePath, serviceCmdLine, this );
      // Success returns the status to uninstalled, the same as a fresh instance that found no
      // service.
      if( 1 == retVal )
        currentStatus = STATUS_UNINSTALLED;
      return retVal;
  }

  /**
   * Function to STOP the Service.  
   */
  public int stop()
  {
    errorMessage = "";
    errorCode = 0;
      //only stop a service known to be running
    if( currentStatus != STATUS_RUNNING )
      return 1;
    // Reached only when the status is RUNNING; any other status returns 1 above with no command
    // sent, so an undefined status also reports success.
    String serviceCmdLine = NXJExePath + " -stop " + "\"" + serviceName + "\"";
    EwaveInstall.logit("the cmd line =  " + serviceCmdLine);
    int retVal = 0;
    retVal = JBossService.serviceObject.callNXJExe( NXJExePath, serviceCmdLine, this );
    // Logs whatever error message the helper call left; it is empty unless set during the call.
    EwaveInstall.logit(this.getErrorMessage());
    if( 1 == retVal )
      currentStatus = STATUS_STOPPED;
    return retVal;
  }

  /**
   * Function to START the Service.  
   */
  public int start()
  {
    errorMessage = "";
    errorCode = 0;
      String serviceCmdLine = NXJExePath
                              + " -start " + "\"" + serviceName + "\"";
    System.out.println("cmdLine=" + serviceCmdLine );
    int retVal = 0;
      //nothing to do if the service is already running
    if( currentStatus == STATUS_RUNNING )
      return 1;
      // Reached only when the status is not RUNNING; an already running service returns 1 above
      // without a command, though the command line is still printed.
      retVal = JBossService.serviceObject.callNXJExe( NXJExePath, serviceCmdLine, this );
    if( 1 == retVal )
      currentStatus = STATUS_RUNNING;
      return retVal;
  }

  /**
   * Function to update a service install
   */
  public int update()
  {
    errorMessage = "";
    errorCode = 0;
      String serviceCmdLine = NXJExePath
                              + " -update " + "\"" + serviceName + "\"";
      // Returns the helper's result unchanged and leaves currentStatus as it was.
      return JBossService.serviceObject.callNXJExe( NXJExePath, serviceCmdLine, this );
  }

  /**
   * Function to Validate the settings of the Service.
   * Update the needsUpdate member if appropriate
   */
  public boolean validate( boolean updateIfWrong )
  {
      // Only an installed service has a registered path to compare; otherwise needsUpdate keeps
      // its value and true is returned.
      if( alreadyInstalled )
      {
          // check for correct NXJService.exe
          String NXJExePath = EwaveInstall.installState.installDirectory
                              + File.separator + "bin"
                              + File.separator + "NXJService.exe";
          // The local NXJExePath above shadows the field, so the comparison is always against the
          // install directory's bin\NXJService.exe.
          String NXJExePath2 = serviceExePath;

          if( NXJExePath2.length() > 0 )
          {
            File file1 = new File( NXJExePath );
            File file2 = new File( NXJExePath2 );
            needsUpdate = !( file1.getAbsolutePath().equals( file2.getAbsolutePath() ) );
          }
      }
    // The result is true in every case; the outcome is reported only through needsUpdate.
    return true;
  }

  /**
   * Function to get credentials used to install the Service.
   */
  public boolean getCredentials()
  {
    //nothing to do now.
    return true;
  }

}
