package com.torrovo.install;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * LocationFileChooser - allows users to choose installation directory.
 */

public final class LocationFileChooser extends JFileChooser
{
  private String defaultName;
  /**
   * Static and shared by every call; the four-argument overload sets it, and the value stays for
   * later three-argument calls.
   */
  private static boolean askOverwrite = true;

  /**
   * Sets the default name.
   */
  public void setDefaultName(String in)
  {
    defaultName = in;
  }

  /**
   * Goes through a couple of steps to check if the location selected
   * is valid.
   */
  public static boolean isValidLocation(String location
                                       ,String defaultLocation
                                       ,String emptyMsg
                                       ,boolean askOverwrite)
  {
    LocationFileChooser.askOverwrite = askOverwrite;
    return isValidLocation(location, defaultLocation, emptyMsg);
  }

  /**
   * Goes through a couple of steps to check if the location selected
   * is valid.
   */

  public static boolean isValidLocation(String strFile, String currentPath
                                       ,String emptyMsg)
  {
    boolean valid = true;

    // No directory selected.

    if (strFile.equals("")) {
      displayEmptyDirMessage(emptyMsg);
      return false;
    }

    // Forbid any semicolons, and any spaces in the path on Unix.

    if ((strFile.indexOf(';') != -1)
     || (EwaveInstall.installState.isWindows == false &&
         strFile.indexOf(' ') != -1)) {
      displayInvalidDirectory(strFile);
      return false;
    }

    // Spaces are not allowed on Windows either, with a dedicated message.

    if (strFile.indexOf(' ') != -1) {
      NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
        InstallMsg.getMessage("INSTALL_LOCATION_SPACES_ERROR"),
        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null,
        null);
      return false;
    }

    // Check for DOS pathnames(e.g. D:\...) or Unix pathnames(e.g. /ibmemf...).

    if (strFile.indexOf('\\') == -1 && strFile.indexOf('/') == -1) {
      displayInvalidDirectory(strFile);
      return false;
    }

    File file = new File(strFile);
    File defaultFile = null;

    if (currentPath != null)
      defaultFile = new File(currentPath);

    // Either create the directory or have them overwrite existing one.

    int answer = JOptionPane.YES_OPTION;
    // Walks up the ancestors. Any existing writable one makes the location valid; goodParent keeps
    // the last existing read-only one for the message. It stays null when no ancestor exists.
    if (file.exists() == false) {
      valid = false;

      // Check to see if they can write to the parent directory.  If
      // not then it would do no good to pick another location.

      File parent;
      File goodParent = null;
      parent = file.getParentFile();
      while (parent != null) {
        if (parent.exists()) {
          valid = parent.canWrite();
          if (valid)
            break;
          goodParent = parent;
        }
        parent = parent.getParentFile();
      }
      if (valid == false) {
        if (goodParent == null)
          displayInvalidDirectory(strFile);
        else
          displayNoWritePermissions(goodParent.getAbsolutePath());
        return false;
      } else {
        // No confirmation is asked when the path equals the default location; with a null
        // currentPath the user is always asked.
        if (file.equals(defaultFile) == false)
          answer = askCreateDir(strFile);

        if (answer != JOptionPane.YES_OPTION)
          return false;

        // mkdirs creates every missing level between the writable ancestor and the target.
        valid = file.mkdirs();
        if (valid == false)
          displayInvalidDirectory(strFile);
        return valid;
      }
    } else {
      if (file.isDirectory() == false) {
        displayInvalidDirectory(strFile);
        return false;
      }

      // Only a non-empty existing directory prompts; an empty one is accepted as is. Silent mode
      // accepts without asking or checking write access.
      if (askOverwrite) {
        // In silent mode an existing directory is overwritten without asking.
        if (EwaveInstall.silentMode == true) {
          valid = true;
        } else {
          String[] list = file.list();
          if (list.length != 0) {
            answer = askOverwrite(strFile);
            if (answer != JOptionPane.YES_OPTION) {
              valid = false;
            } else { // returned "YES" - overwrite
              if (file.canWrite() == false) {
                displayInvalidDirectory(strFile);
                valid = false;
              }
            }
          }
        }
      }
    }
    return valid;
  }

  /**
   * <code>checkDiskSpace</code> - indicate if we have sufficient disk space.
   * @param spaceNeeded the space needed for installation
   * @param location the user-selected directory location
   * @return boolean - true if the installation may go on
   */
  public static boolean checkDiskSpace(double spaceNeeded, String location) {
    File tempDiskFile = null;
    File fLocation;
    String filename;
    String str_spaceNeeded = String.valueOf(spaceNeeded);
    // Cuts spaceNeeded to two decimals for the messages, without rounding: 123.4567 becomes
    // "123.45", and 123.4 stays "123.4".
    int i = str_spaceNeeded.indexOf(".");

    if (i >= 0) {
      if (str_spaceNeeded.length() >= i + 3)
        str_spaceNeeded = str_spaceNeeded.substring(0, i + 3);
    }

    //get the temporary file 

    try {

      // The external disk tool writes its result into this temp file, which is read back below as
      // section DISKSPACE, key "space".
      tempDiskFile = File.createTempFile("uve", "tmp");
      tempDiskFile.deleteOnExit();

      // Find the nearest existing directory of the location

      fLocation = new File(location);

      File parent = fLocation.getParentFile();
      // For a location that does not exist yet, the nearest existing ancestor is measured. With
      // none, the exception is caught below and reported as INSTALL_LOCATION_ERROR_5.
      if (fLocation.exists() == false) {
        filename = null;
        while (parent != null) {
          if (parent.exists()) {
            filename = parent.getAbsolutePath();
            break;
          }
          parent = parent.getParentFile();
        }

        if (filename == null)
          throw new IllegalStateException();

      } else {
        filename = location;
      }

      // On Windows the paths are quoted; a trailing backslash is doubled
      // so it does not escape the closing quote.

      if (EwaveInstall.installState.isWindows) {
        if (filename.endsWith("\\"))
          filename = filename + "\\";
        filename = EwaveInstall.diskExePath + " \"" + filename + "\" \"" + tempDiskFile.getAbsolutePath() + "\"";
      } else {
        filename = EwaveInstall.diskExePath + " " + filename + " " + tempDiskFile.getAbsolutePath();
      }
      // Runtime.exec(String) splits the command on whitespace and waitFor blocks until the tool
      // exits.
      Process p = Runtime.getRuntime().exec(filename);
      int result = p.waitFor();
      // Only a negative exit code counts as failure here.
      if (result < 0) {
        // L10N: INSTALL_LOCATION_ERROR_5
        NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"), 
          InstallMsg.getMessage("INSTALL_LOCATION_ERROR_5",
                new Object[]{str_spaceNeeded}),
          JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null,
          null);
        return false;
      }

      String strAvailableSpace = InstallUtil.getPrivateProfileString("DISKSPACE",
                                                                     "space", "0",
                                                                     tempDiskFile.getAbsolutePath());

      // A missing value reads as "0" and takes the error branch. Unparsable text throws and ends
      // in the catch below.
      double availableSpace = Double.parseDouble(strAvailableSpace);
      // The tool's figure is compared directly with spaceNeeded, so both must be in the same unit.
      if (availableSpace <= 0) {
        // L10N: INSTALL_LOCATION_ERROR_5
        NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"), 
          InstallMsg.getMessage("INSTALL_LOCATION_ERROR_5",
                new Object[]{str_spaceNeeded}),
          JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null,
          null);
        return false;
      } else if (availableSpace < spaceNeeded) {
        // L10N: INSTALL_LOCATION_ERROR_2
        // L10N: TEXT_INSTALL_LOCATION_ERROR_2
        String msgKey = EwaveInstall.textMode?"TEXT_INSTALL_LOCATION_ERROR_2":"INSTALL_LOCATION_ERROR_2";
        // A shortfall is only a warning; any answer other than NO_OPTION lets the install
        // continue.
        i = NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
          InstallMsg.getMessage(msgKey,
                new Object[]{strAvailableSpace, String.valueOf(spaceNeeded)}),
          JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, null,
          null);
        if (i == JOptionPane.NO_OPTION)
          return false;
      }

      return true;
    } catch (Exception exc) {
      NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"), 
        InstallMsg.getMessage("INSTALL_LOCATION_ERROR_5",
              new Object[]{str_spaceNeeded}),
        JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null,
        null);
      return false;
    }
  }

  /**
   * askOverwrite - ask if this directory is to be overwritten.
   */

  private static int askOverwrite(String strFile)
  {
    // L10N: LOCATION_CHOOSER_ERROR_1
    // L10N: TEXT_LOCATION_CHOOSER_ERROR_1
    String msgKey = EwaveInstall.textMode?"TEXT_LOCATION_CHOOSER_ERROR_1":"LOCATION_CHOOSER_ERROR_1";
    return NoticeBox.display(null, InstallMsg.getMessage("OVERWRITE_CONFIRM_TITLE"),
      InstallMsg.getMessage(msgKey,
            new Object[]{strFile}),
      JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, null, "n");
  }

  /**
   * displayInvalidDirectory - error dialog for invalid file name.
   */
  private static void displayInvalidDirectory(String strFile)
  {
    // L10N: LOCATION_CHOOSER_ERROR_2
    // L10N: TEXT_LOCATION_CHOOSER_ERROR_2
    String msgKey = EwaveInstall.textMode?"TEXT_LOCATION_CHOOSER_ERROR_2":"LOCATION_CHOOSER_ERROR_2";
    NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
      InstallMsg.getMessage(msgKey,
            new Object[]{strFile}),
      JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null,
      null);
  }

  /**
   * displayNoWritePermissions - present error dialog for no write permissions.
   */
  private static void displayNoWritePermissions(String strFile)
  {
    // L10N: LOCATION_CHOOSER_ERROR_4
    NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
      InstallMsg.getMessage("LOCATION_CHOOSER_ERROR_4",
            new Object[]{strFile}),
      JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null,
      null);
  }

  /**
   * askCreateDir - ask user if we need to create a directory.
   */
  private static int askCreateDir(String strFile) {
    // L10N: LOCATION_CHOOSER_ERROR_3
    // L10N: TEXT_LOCATION_CHOOSER_ERROR_3
    String msgKey = EwaveInstall.textMode?"TEXT_LOCATION_CHOOSER_ERROR_3":"LOCATION_CHOOSER_ERROR_3";
    return NoticeBox.display(null, InstallMsg.getMessage("CREATE_CONFIRM_TITLE"),
      InstallMsg.getMessage(msgKey,
            new Object[]{strFile}),
      JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, null, "y");
  }

  /**
   * Display location chooser error when no directory is selected. 
   */
  private static void displayEmptyDirMessage(String message) {
    NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
                      message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, 
                      null);
  }
}
