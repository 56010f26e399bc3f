/*
 * Accepts only paths that are regular files, rejecting directories and missing paths.
 */
package com.torrovo.install;

import java.io.File;
import java.io.FileFilter;

public class NormalFileFilter implements FileFilter {

    public boolean accept(File file) {
        if (file.isFile()) return true;
        else return false;
    }

}
