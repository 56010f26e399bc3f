/*
 * Static checks for a chosen install directory and for free space on its disk, each reporting
 * problems through NoticeBox dialogs. isValidLocation rejects empty paths, semicolons, spaces and
 * paths without a separator, then either creates a missing directory or confirms reuse of a
 * non-empty existing one. checkDiskSpace runs an external program that writes the free space into
 * a temporary file, then compares that figure with the required amount. In text mode the prompts
 * use message keys prefixed with "TEXT_". The static askOverwrite flag is shared state: the
 * four-argument overload sets it, and it stays in effect for later three-argument calls.
 */
package com.torrovo.install;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**

 * LocationFileChooser selects the base directory in which to write the install

 */

public final class LocationFileChooser extends JFileChooser {
   
   private String defaultName;
   
   /**
    * Static, so a value set through the four-argument isValidLocation persists for every later
    * call until changed again.
    */
   static private boolean askOverwrite = true;
   
   public void setDefaultName(String in) {
      defaultName = in;
   }

   public static boolean isValidLocation(String inPath, String inDefaultName, String inEmptyDir, boolean inAskOverwrite) {
      askOverwrite = inAskOverwrite;
      return isValidLocation(inPath, inDefaultName, inEmptyDir);
   }

   public static boolean isValidLocation(
         String inPath, String inDefaultName, String inEmptyDir) {
      
      // inPath must not be null; an empty path shows the caller-supplied message rather than a
      // message key.
      if (inPath.equals("")) {
        displayEmptyDirMessage(inEmptyDir);
        return false;
      }
      // A semicolon always fails here, and a space fails here off Windows. On Windows a space
      // passes this test and is caught by the next one, so "C:\My Apps" gets the spaces error
      // while "/opt/my app" gets the invalid-directory message.
      if ((inPath.indexOf(';') != -1) ||
          ((!EwaveInstall.installState.isWindows) && inPath.indexOf(' ') != -1)) {
        displayInvalidDirectory(inPath);
        return false;
      }

      if (inPath.indexOf(' ') != -1) {
        NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
                          InstallMsg.getMessage("INSTALL_LOCATION_SPACES_ERROR"),
                          JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
        return false;
      }
      // At least one separator of either kind is required, so "apps" is rejected while "C:\apps"
      // and "/apps" continue.
      if ((inPath.indexOf('\\') == -1)&&(inPath.indexOf('/') == -1) ) {
        displayInvalidDirectory(inPath);
        return false;
      }
      File file = new File(inPath);
      File defaultFile = null;
      // Kept only for comparison below: creating the default directory needs no confirmation.
      if (inDefaultName != null) {
         defaultFile = new File(inDefaultName);
      }
   
      int overwrite = JOptionPane.YES_OPTION;
      boolean success = true;

      // For a missing path, walks up the ancestors to the first existing writable one, continuing
      // past unwritable ones. When none is writable, firstNonCreatableParent holds the last
      // unwritable existing ancestor seen, and that is the path named in the error.
      if(!file.exists()) {
      // if parent is read only, tell the user and return without
      // installing
         success = false;
         File parent = file.getParentFile();
         File firstNonCreatableParent = null;
         while ((parent != null)) {
           if(parent.exists()) {
             success = parent.canWrite();
             if(success) {
                break;
             } else {
               firstNonCreatableParent = parent;
             }
           }
           parent = parent.getParentFile();
         }
         if(!success) {
            // No ancestor exists at all, so the path is reported as invalid instead of as a
            // permissions problem.
            if(firstNonCreatableParent == null) {
              displayInvalidDirectory(inPath);
            } else {
              displayNoWritePermissions(firstNonCreatableParent.getAbsolutePath());
            }
            return false;
         }
         // File.equals compares abstract pathnames, so only a path spelled the same as the default
         // skips the create-directory question.
         if(!file.equals(defaultFile)) {
            overwrite = askCreateDir(inPath);
         }
         if(overwrite != JOptionPane.YES_OPTION)  {
            return false;
         }
        // create dir
        success = file.mkdirs();
        // A failed mkdirs shows the invalid-directory message, and success, now false, is returned
        // at the end.
        if(!success) {
           displayInvalidDirectory(inPath);
        }
      } else
         if(file.isDirectory()) {
            // With the flag off, any existing directory is accepted. In silent mode no prompt is
            // shown. An empty directory passes without asking, and write permission is checked
            // only after the user agrees to overwrite.
            if (askOverwrite) {
               if (EwaveInstall.silentMode) {
                  success = true;
               } else {
                  if (file.list().length != 0) {
                     overwrite = askOverwrite(inPath);
                     if (overwrite != JOptionPane.YES_OPTION)  {
                        success = false;
                     } else if(!file.canWrite()){
                        displayInvalidDirectory(inPath);
                        success = false;
                     }
                  }
               }
            }
         } else {
            // An existing path that is not a directory, such as a regular file, is rejected.
            displayInvalidDirectory(inPath);
            return false;
         }
      return success;
   } // ---------------------------

   //--------------------------------------------------------------------------
   //--------------------------------------------------------------------------
   //
   // check if disk space is available 
   //

   public static boolean checkDiskSpace(
         double inAmount, String inPath) {
      
      // amountStr is cut to two decimal places for the messages: 12.3456 becomes "12.34", while
      // 5.0 stays "5.0" because its length 3 is below dotIndex + 3 = 4.
      int exitValue = 0;


      /* get the size of the disk/directory specified by path */

      String amountStr = String.valueOf(inAmount);
      int dotIndex = amountStr.indexOf(".");
      if(dotIndex >= 0 && (amountStr.length() >= (dotIndex + 3))) {
         amountStr = amountStr.substring(0,dotIndex + 3);
      }
      /* create a temp file */
      try {
         // Temporary file that receives the program's output; deleteOnExit removes it when the JVM
         // exits.
         File temp = File.createTempFile("uve","tmp");
         temp.deleteOnExit();
   
         File f = new File(inPath);
         File parent = f.getParentFile();
         String path = null;

         // if inPath (directory selected) doesn't exist
         // look for the closest existing parent
         if(!f.exists()) {
            // Free space is measured on the nearest existing ancestor. If none exists, the
            // IllegalStateException is caught below and shows the generic error.
            while (parent != null) {
              if(parent.exists()) {
                path = parent.getAbsolutePath();
                break;
	      }
              parent = parent.getParentFile();
            }
            if(path == null) {
               throw new IllegalStateException();
            }
         } else {
            path = inPath;
         }

         String diskCommand;
         /* write the free space to file */
         if (EwaveInstall.installState.isWindows) {
		 // double a trailing backslash so it does not escape the closing quote
	   if(path.endsWith("\\")) {
              path = path + "\\";
	   }
           // On Windows both paths are quoted; elsewhere the command is joined with single spaces.
           diskCommand = EwaveInstall.diskExePath + " \"" + path + "\" \"" + temp.getAbsolutePath() + "\"";
         } else {
           diskCommand = EwaveInstall.diskExePath + " " + path + " " + temp.getAbsolutePath();
         }

         Process process = Runtime.getRuntime().exec(diskCommand);
         // waitFor blocks until the program exits; only a negative exit code is treated as
         // failure.
         exitValue = process.waitFor();
         if (exitValue < 0) {
           NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
                             InstallMsg.getMessage("INSTALL_LOCATION_ERROR_5", new Object[]{amountStr}),
                             JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
           return false;
         }

         // Reads the "space" entry of the "DISKSPACE" section, defaulting to "0", so a missing
         // value is reported like no free space.
         String str = InstallUtil.getPrivateProfileString("DISKSPACE", "space", "0", temp.getAbsolutePath());
         if ((Double.parseDouble(str)) <= 0) {
           NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
                             InstallMsg.getMessage("INSTALL_LOCATION_ERROR_5", new Object[]{amountStr}),
                             JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
           return false;
         }
         // Free space below the requirement is a Yes/No question, for example 300 free against 500
         // needed; any answer other than No continues the install.
         if ((Double.parseDouble(str)) < inAmount) {
            String key = "INSTALL_LOCATION_ERROR_2";
            if (EwaveInstall.textMode) {
                key = "TEXT_" + key;
            }
           int button = NoticeBox.display(null,
                             InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
                             InstallMsg.getMessage(key, new Object[]{str, inAmount + ""}),
                             JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, null, null);
           if(button != JOptionPane.NO_OPTION) {
              return true;
           }
           return false;
         }
         return true;
      } catch(Exception ee) {
         NoticeBox.display(null, InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
                           InstallMsg.getMessage("INSTALL_LOCATION_ERROR_5", new Object[]{amountStr}),
                           JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
         return false;
       }
   }

   /**
    * Offers "n" as the default answer, while askCreateDir offers "y".
    */
   private static int askOverwrite(String inPath) {
      String key = "LOCATION_CHOOSER_ERROR_1";
      if (EwaveInstall.textMode) {
          key = "TEXT_" + key;
      }

      return NoticeBox.display(
               null,
               InstallMsg.getMessage("OVERWRITE_CONFIRM_TITLE"),
               InstallMsg.getMessage(key, new Object[]{inPath}),
               JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, null, "n"); // default to no
   } // askOverwrite ------------------------------------

   /**
    * Text mode switches to the "TEXT_" variant of the same message key, as askOverwrite and
    * askCreateDir do.
    */
   private static void displayInvalidDirectory(String inPath) {
       String key = "LOCATION_CHOOSER_ERROR_2";
       if (EwaveInstall.textMode) {
           key = "TEXT_" + key;
       }
      NoticeBox.display(
               null,
               InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
               InstallMsg.getMessage(key, new Object[]{inPath}),
               JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
   } // displayInvalidDirectory -------------------------

   /**
    * Uses a single message key in both modes and names the ancestor directory that could not be
    * written.
    */
   private static void displayNoWritePermissions(String inPath) {
      NoticeBox.display(
               null,
               InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
               InstallMsg.getMessage("LOCATION_CHOOSER_ERROR_4", new Object[]{inPath}),
               JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
   }

   /**
    * Asks before creating a missing non-default directory; only a Yes result lets isValidLocation
    * call mkdirs.
    */
   private static int askCreateDir(String inPath) {
       String key = "LOCATION_CHOOSER_ERROR_3";
       if (EwaveInstall.textMode) {
           key = "TEXT_" + key;
       }

      return NoticeBox.display(
               null,
               InstallMsg.getMessage("CREATE_CONFIRM_TITLE"),
               InstallMsg.getMessage(key, new Object[]{inPath}),
               JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, null, "y"); // default to yes
   } // askCreateDir ------------------------------------

   /**
    * Shows the caller's text as given, with no message lookup.
    */
   private static void displayEmptyDirMessage(String inEmptyDir) {
     NoticeBox.display(null,
                       InstallMsg.getMessage("NOTICE_BOX_ERROR_TITLE"),
                       inEmptyDir, JOptionPane.ERROR_MESSAGE,
                       JOptionPane.DEFAULT_OPTION, null, null, null);
   } // displayEmptyDirMessage ---------------------------


} // class -------------------------
