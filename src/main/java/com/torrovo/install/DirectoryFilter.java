/*
 * Accepts only directories, for listing the subfolders of a folder.
 */
package com.torrovo.install;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {

    public boolean accept(File file) {
        return file.isDirectory();
    }

}
