/*
 * Wraps one Windows service that runs a JBoss server through an NXJService executable, with all
 * service calls going through NTServiceControl. The constructor probes whether the service is
 * installed and running, can stop it, and throws if it remains running; currentStatus then tracks
 * install, uninstall, start and stop, and each of these counts a return of 1 as success. Every
 * NTServiceControl call receives this object, and each action first clears errorMessage and
 * errorCode. getInstallCmdLine assembles the full install command from installState: the JVM dll,
 * memory and system-property options, a semicolon-separated classpath and the JBoss start and stop
 * entry points.
 */
package com.torrovo.install;

import com.torrovo.util.NTServiceControl;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

class JBossService {
  String serverName;
  String serviceName;
  boolean alreadyInstalled;
  boolean alreadyRunning;
  boolean needsUpdate;
  /**
   * Defaults to true; getSummaryString reports it and, when false, also reports removal of an
   * existing service.
   */
  boolean installIt = true;
  String serviceExePath;
  String NXJExePath;
  /**
   * One NTServiceControl is shared by every instance and obtained when the class loads.
   */
  private static NTServiceControl serviceObject = NTServiceControl.getNTServiceControl();
  String errorMessage;
  int errorCode;
  /**
   * After a successful construction this is STOPPED if the service was installed, UNDEFINED if the
   * probe returned a negative value, and UNINSTALLED otherwise.
   */
  private int currentStatus = STATUS_UNINSTALLED;
  private static final int STATUS_RUNNING = 0;
  private static final int STATUS_STOPPED = 1;
  private static final int STATUS_UNDEFINED = 2;
  private static final int STATUS_UNINSTALLED = 3;

  /**
   * Always throws, so every instance carries a server name and a service name.
   */
  private JBossService() {
    throw new IllegalStateException();
  }

  public JBossService(String serverName, String serviceName) {
    this(serverName, serviceName, false);
  }

  public JBossService(String serverName, String serviceName, boolean stopIfRunning) {
    this.serviceName = serviceName;
    this.serverName = serverName;
    // Under Control Center management the executable is taken from the install directory's bin
    // folder; otherwise the shared control object's path is used.
    if (ControlCenterUtil.isCCManage()) {
      this.NXJExePath = EwaveInstall.installState.installDirectory + File.separator + "bin" + File.separator + "NXJService.exe";
    } else {
      this.NXJExePath = serviceObject.NXJExePath;
    }

    // A negative result marks the status UNDEFINED and leaves alreadyInstalled false; only a
    // result of exactly 1 counts as installed.
    int installedState = NTServiceControl.isServiceInstalled(serviceName, this);
    if (installedState < 0) {
      this.currentStatus = STATUS_UNDEFINED;
    }

    this.alreadyInstalled = installedState == 1;
    if (this.alreadyInstalled) {
      StringBuffer exePathBuf = new StringBuffer();
      NTServiceControl.getServiceExePath(serviceName, exePathBuf, this);
      this.serviceExePath = exePathBuf.toString();
      this.alreadyRunning = !serviceObject.isServiceStopped(serviceName);
      if (this.alreadyRunning) {
        this.currentStatus = STATUS_RUNNING;
      }

      // stop() acts only when currentStatus is RUNNING, which was set just above; any result other
      // than 1 marks the status UNDEFINED and aborts construction.
      if (stopIfRunning && this.alreadyRunning) {
        if (this.stop() != 1) {
          this.currentStatus = STATUS_UNDEFINED;
          throw new IllegalStateException("JBossService " + serviceName + " could not be stopped");
        }

        // Queries the real state again, because a successful stop command does not by itself show
        // that the service has stopped.
        this.alreadyRunning = !serviceObject.isServiceStopped(serviceName);
      }

      // An installed service that is still running aborts construction, so every installed
      // instance that gets built ends up STOPPED.
      if (this.alreadyRunning) {
        throw new IllegalStateException("JBoss Service " + serviceName + " is running");
      }

      this.currentStatus = STATUS_STOPPED;
    }

  }

  public void setErrorCode(int errcode) {
    this.errorCode = errcode;
  }

  public void setErrorMessage(String errmsg) {
    this.errorMessage = errmsg;
  }

  public String getErrorMessage() {
    return this.errorMessage;
  }

  public int getErrorCode() {
    return this.errorCode;
  }

  /**
   * With installIt false on an installed service, a second indented line "Remove service ... =
   * True " is appended, trailing space included.
   */
  String getSummaryString() {
    String indent = "    ";
    String summary;
    if (this.installIt) {
      summary = indent + "Install as system service \"" + this.serviceName + "\" = " + "True";
    } else {
      summary = indent + "Install as system service \"" + this.serviceName + "\" = " + "False";
      if (this.alreadyInstalled) {
        summary = summary + "\n    Remove service \"" + this.serviceName + "\" = " + "True ";
      }
    }

    return summary;
  }

  private String getInstallCmdLine() {
    String unifyHome = EwaveInstall.installState.installDirectory;
    String JAVA_HOME = unifyHome + File.separator + "j2sdk";
    String jvmPropertiesPath = unifyHome + File.separator + "lib" + File.separator + "jvm.properties";
    File jvmProperties = new File(jvmPropertiesPath);

    // unify.java.home in lib/jvm.properties overrides the default j2sdk folder; a value starting
    // with $UNIFY_HOME has that prefix replaced, so "$UNIFY_HOME/jdk" with home C:\U becomes
    // "C:\U/jdk". Any failure keeps the default and only prints a message.
    try {
      FileInputStream fis = new FileInputStream(jvmProperties);
      Properties jvmProps = new Properties();
      try {
        jvmProps.load(fis);
      } finally {
        fis.close();
      }
      JAVA_HOME = jvmProps.getProperty("unify.java.home", JAVA_HOME);
      String UNIFY_HOME_TEXT = "$UNIFY_HOME";
      if (JAVA_HOME.indexOf(UNIFY_HOME_TEXT) == 0) {
        JAVA_HOME = unifyHome + JAVA_HOME.substring(UNIFY_HOME_TEXT.length());
      }
    } catch (Exception e) {
      System.out.println("can't read jvm.properties");
    }

    // Entries are joined with a hard-coded ';', the Windows path separator, starting from the JDBC
    // driver classpath.
    StringBuffer serialClasspath = new StringBuffer(InstallUtil.getJdbcDriversCP());
    String serviceDir = unifyHome + File.separator + "jboss";
    String serviceLibDir = serviceDir + File.separator + "lib";
    String serverDefaultDir = serviceDir + File.separator + "server" + File.separator + "default";
    String serverLibDir = serverDefaultDir + File.separator + "lib" + File.separator;
    serialClasspath.append(";").append(JAVA_HOME).append(File.separator).append("lib").append(File.separator).append("tools.jar").append(";");
    serialClasspath.append(serviceDir).append(File.separator).append("bin").append(File.separator).append("run.jar").append(";");
    serialClasspath.append(serviceDir).append(File.separator).append("client").append(File.separator).append("jnet.jar").append(";");
    // Every jboss/lib entry ending in "jar" is added in File.list() order, which is unspecified,
    // so the jar order follows the file system.
    String[] list = (new File(serviceLibDir)).list();

    for(int k = 0; k < list.length; ++k) {
      if (list[k].endsWith("jar")) {
        serialClasspath.append(serviceLibDir).append(File.separator).append(list[k]).append(";");
      }
    }

    serialClasspath.append(serverLibDir).append("concurrent.jar").append(";").append(serverLibDir).append("jboss-system.jar").append(";").append(serverLibDir).append("jnpserver.jar").append(";");
    // Temp and data directories and the log4j file name depend on serverName, while
    // unify.jboss.server.name below is always "default".
    String jbossServerDir = EwaveInstall.installState.UnifyWorkDir + File.separator + "jboss" + File.separator + "server" + File.separator + this.serverName;
    StringBuffer jvmOptionsBuf = new StringBuffer(" -Xms128m -Xmx512m -XX:PermSize=64m -XX:MaxPermSize=128m");
    jvmOptionsBuf.append(" -Djboss.server.temp.dir=").append(jbossServerDir).append(File.separator).append("tmp").append(" -Djboss.server.data.dir=").append(jbossServerDir).append(File.separator).append("data").append(" -Dlog4j.configuration=log4j-").append(this.serverName).append(".properties");
    serialClasspath.append(unifyHome).append(File.separator).append("wasp").append(File.separator).append("lib").append(File.separator).append("security-ng.jar").append(";");
    serialClasspath.append(unifyHome).append(File.separator).append("lib").append(File.separator).append("nxjwaspjaas.jar").append(";");
    serialClasspath.append(unifyHome).append(File.separator).append("lib").append(File.separator).append("java").append(File.separator).append("derbynet.jar").append(";");
    jvmOptionsBuf.append(" -Djava.security.auth.login.config=").append(unifyHome).append(File.separator).append("wasp").append(File.separator).append("conf").append(File.separator).append("jaas.config");
    // monitor.home is added only for the non-basic product.
    if (!EwaveInstall.isBasicProduct()) {
      jvmOptionsBuf.append(" -Dmonitor.home=").append(unifyHome).append(File.separator).append("ReportServer").append(File.separator).append("MonitorServer");
    }

    String jvmDll = JAVA_HOME + File.separator + "jre" + File.separator + "bin" + File.separator + "server" + File.separator + "jvm.dll";
    String serviceStdOut = jbossServerDir + File.separator + "jboss.out";
    String serviceStdErr = jbossServerDir + File.separator + "jboss.err";
    String endorsedDir = serviceLibDir + File.separator + "endorsed";
    String derbyDir = EwaveInstall.installState.UnifyWorkDir + File.separator + "jboss" + File.separator + "derby";
    // When present, this property is appended as-is to the JVM options.
    String jbossSpaceWorkaroundProperty = InstallUtil.getJBossSpaceWorkaroundProperty();
    if (jbossSpaceWorkaroundProperty != null) {
      jvmOptionsBuf.append(jbossSpaceWorkaroundProperty);
    }

    StringBuffer cmdBuffer = new StringBuffer();
    // The order is: executable, -install "name", jvm.dll, the -D options and classpath, the start
    // and stop classes with the stop method, then -current with jboss\bin as the working
    // directory. jvmOptionsBuf begins with a space, which separates it from the unify.work value
    // before it.
    cmdBuffer.append(this.NXJExePath).append(" -install \"").append(this.serviceName).append("\" ").append(jvmDll).append(" -Dunify.work=").append(EwaveInstall.installState.UnifyWorkDir).append(jvmOptionsBuf).append(" -Durl.protocol=file:/").append(" -Dunify.jboss.server.name=default").append(" -Djava.endorsed.dirs=").append(endorsedDir).append(" -Dderby.system.home=").append(derbyDir).append(" -Dunify.home=").append(unifyHome).append(" -Djava.class.path=").append(serialClasspath).append(" -start org.jboss.Main ").append("-stop org.jboss.Main -method systemExit ").append(" -current ").append(serviceDir).append(File.separator).append("bin");
    // Adds a -depend option naming the SQLBase service, built from sqlbaseServerName, only when
    // SQLBase runs as a service.
    if (EwaveInstall.installState.sqlbaseAsService) {
      cmdBuffer.append(" -depend \"Gupta SQLBase ").append(EwaveInstall.installState.sqlbaseServerName).append('"');
    }

    return cmdBuffer.toString();
  }

  public void setNXJExePath(String exePath) {
    this.NXJExePath = exePath;
  }

  /**
   * A successful install leaves the service registered but not started, so the status becomes
   * STOPPED.
   */
  public int install() {
    this.errorMessage = "";
    this.errorCode = 0;
    String installCmdLine = this.getInstallCmdLine();
    int returnVal = NTServiceControl.callNXJExe(this.NXJExePath, installCmdLine, this);
    if (returnVal == 1) {
      this.currentStatus = STATUS_STOPPED;
    }

    return returnVal;
  }

  public int uninstall() {
    this.errorMessage = "";
    this.errorCode = 0;
    String uninstallCmdLine = this.NXJExePath + " -uninstall " + "\"" + this.serviceName + "\"";
    int returnVal = NTServiceControl.callNXJExe(this.NXJExePath, uninstallCmdLine, this);
    if (returnVal == 1) {
      this.currentStatus = STATUS_UNINSTALLED;
    }

    return returnVal;
  }

  /**
   * Reports success without calling the executable unless the status is RUNNING, so a service
   * whose status is UNDEFINED is not stopped here. The command and resulting message are logged.
   */
  public int stop() {
    this.errorMessage = "";
    this.errorCode = 0;
    if (this.currentStatus != STATUS_RUNNING) {
      return 1;
    } else {
      String stopCmdLine = this.NXJExePath + " -stop " + "\"" + this.serviceName + "\"";
      EwaveInstall.logit("the cmd line =  " + stopCmdLine);
      int returnVal = NTServiceControl.callNXJExe(this.NXJExePath, stopCmdLine, this);
      EwaveInstall.logit(this.getErrorMessage());
      if (returnVal == 1) {
        this.currentStatus = STATUS_STOPPED;
      }

      return returnVal;
    }
  }

  /**
   * The command is printed even when nothing runs; an already running service returns 1 at once.
   */
  public int start() {
    this.errorMessage = "";
    this.errorCode = 0;
    String startCmdLine = this.NXJExePath + " -start " + "\"" + this.serviceName + "\"";
    System.out.println("cmdLine=" + startCmdLine);
    if (this.currentStatus == STATUS_RUNNING) {
      return 1;
    } else {
      int returnVal = NTServiceControl.callNXJExe(this.NXJExePath, startCmdLine, this);
      if (returnVal == 1) {
        this.currentStatus = STATUS_RUNNING;
      }

      return returnVal;
    }
  }

  /**
   * Unlike the other actions, the update command leaves currentStatus unchanged.
   */
  public int update() {
    this.errorMessage = "";
    this.errorCode = 0;
    String updateCmdLine = this.NXJExePath + " -update " + "\"" + this.serviceName + "\"";
    int returnVal = NTServiceControl.callNXJExe(this.NXJExePath, updateCmdLine, this);
    return returnVal;
  }

  /**
   * For an installed service with a recorded executable path, needsUpdate is set when its absolute
   * path differs as a string from the install directory's NXJService.exe. Returns true in every
   * case.
   */
  public boolean validate(boolean validateServiceName) {
    if (this.alreadyInstalled) {
      String NXJPath = EwaveInstall.installState.installDirectory + File.separator + "bin" + File.separator + "NXJService.exe";
      if (this.serviceExePath.length() > 0) {
        File fileNXJPath = new File(NXJPath);
        File serviceExeFile = new File(this.serviceExePath);
        String absoluteFile1 = fileNXJPath.getAbsolutePath();
        String absoluteFile2 = serviceExeFile.getAbsolutePath();
        this.needsUpdate = !absoluteFile1.equals(absoluteFile2);
      }
    }

    return true;
  }

  /**
   * Returns true in every case.
   */
  public boolean getCredentials() {
    return true;
  }
}
