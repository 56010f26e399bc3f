package com.torrovo.install;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing the folders and the files with the given
 * extension (e.g. "xml" or ".xml").
 */
public class ExtensionFileFilter extends FileFilter {

    private final String extension;

    public ExtensionFileFilter(String extension) {
        // Stored lowercase with a leading dot, so "XML" and ".xml" both match "a.Xml" but not
        // "axml".
        this.extension = extension.startsWith(".") ? extension.toLowerCase() : "." + extension.toLowerCase();
    }

    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(extension);
    }

    public String getDescription() {
        return "*" + extension;
    }
}
