package com.torrovo.install;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * @see com.torrovo.install.EwaveInstallGenericPanel
 * This class is the base class for all other installation panels that allow for selecting files or a directory
 * It contains functionality to create the Browse button
 */

public abstract class EwaveInstallBrowseGenericPanel extends EwaveInstallGenericPanel {
    private boolean cleanupComplete = false;


    protected LocationFileChooser chooser;

    /**
     * Hidden constructor that's just to make sure we don't use this panel incorrectly.
     */
    protected EwaveInstallBrowseGenericPanel() {
        // Always throws, so every subclass must chain to the three-argument constructor.
        throw new IllegalStateException();
    }

    /**
     * This class is abstract, so use only via your own class constructors.
     *
     * @param pc EwaveInstall global panel cache
     * @param installState EwaveInstall global state
     */
    protected EwaveInstallBrowseGenericPanel(PanelsCache pc, EwaveInstallState installState, int panelIdx) {
        super(pc, installState, panelIdx);
    }

    /**
     * createBrowseButton: Use this in the constructor of subclasses.
     */
    protected JButton createBrowseButton(int x, int y, JTextField t, boolean isDir, String title) {

        // The label and its mnemonic come from one message key, so they always match.
        MnemonicMessage msg = InstallMsg.getMnemonicMessage("EWAVE_INSTALL_BROWSE_GENERIC_BROWSE_TITLE");

        JButton b = new JButton(msg.getText());
        b.addActionListener(new BrowseAction(t, isDir, this, title));
        add(b);
        Dimension dim = b.getPreferredSize();
        // The button is placed at (x, y) in panel coordinates and sized to its own preferred size.
        b.setBounds(x, y, dim.width, dim.height);

        b.setMnemonic(msg.getMnemonic());
        return b;
    }

    /**
     * BrowseAction: do the result of the browse button
     */
    protected class BrowseAction extends AbstractAction {
        private JTextField textfield;
        private boolean isDir;
        private EwaveInstallBrowseGenericPanel panel;

        private Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        private Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

        private String title;

        /**
         * Constructor for text field browser
         *
         * @param textfield       field to place filename
         * @param isDir           if true, directories only
         * @param reportInstPanel panel that owns the file chooser
         * @param title           title for dialog window
         */
        public BrowseAction(JTextField textfield, boolean isDir, EwaveInstallBrowseGenericPanel reportInstPanel,
                            String title) {
            this.textfield = textfield;
            this.isDir = isDir;
            this.panel = reportInstPanel;
            this.title = title;
        }


        /**
         * action to perform when file browser button is pressed
         */
        public void actionPerformed(ActionEvent ev) {
            Window rw = SwingUtilities.windowForComponent(panel);
            Object source = ev.getSource();

            // One chooser is kept per panel and reused on every press, so its last directory and
            // filter carry over. The start directory "." and the OK text are set only on the first
            // press.
            if (panel.chooser == null) {
                panel.chooser = new LocationFileChooser();

                panel.chooser.setCurrentDirectory(new File("."));
                panel.chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
                panel.chooser.setApproveButtonText("OK");
            }
            String fileFilter = panel.getFileFilter();
            // A null filter leaves whatever filter the shared chooser already has from an earlier
            // press.
            if (fileFilter != null) {
                ExtensionFileFilter filter = new ExtensionFileFilter(fileFilter);
                panel.chooser.setFileFilter(filter);
            }

            File f = new File(textfield.getText());

            // Walks up from the typed path to its nearest existing directory. A plain file or a
            // missing path resolves to an existing ancestor. If none exists, f ends as null and
            // the chooser keeps its previous directory.
            while (f != null && !f.isDirectory()) {
                f = f.getParentFile();
            }

            if (f != null) {
                if (f.getParentFile() == null) { // f is a file system root, so open the chooser there
                    panel.chooser.setCurrentDirectory(f);
                } else {
                    panel.chooser.setSelectedFile(f);
                }
            }

            panel.chooser.setDefaultName(panel.getDefaultName());

            // change title
            panel.chooser.setDialogTitle(title);
            // In file mode, directories stay visible so the user can navigate into them.
            panel.chooser.setFileSelectionMode(isDir ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_AND_DIRECTORIES);

            // change cursor to wait while selecting a file
            rw.setCursor(waitCursor);

            // Blocks until the dialog closes, so the cursor is reset only after the user has
            // chosen.
            int returnVal = panel.chooser.showOpenDialog(panel);

            // turn the cursor back to the default
            rw.setCursor(defaultCursor);

            // user did not cancel --> validate the selection
            // and set file name field text
            if (returnVal == LocationFileChooser.APPROVE_OPTION) {
                // When the action comes from createBrowseButton, panel is the enclosing instance,
                // so this is the same chooser configured above.
                if (EwaveInstallBrowseGenericPanel.this.chooser.getSelectedFile() != null) {
                    String filename = EwaveInstallBrowseGenericPanel.this.chooser.getSelectedFile().getPath();
                    // A rejected selection returns early and leaves the text field unchanged.
                    // validateDir also receives the event source, so a subclass can tell which
                    // button fired.
                    if (isDir && !panel.validateDir(filename, source)) {
                        return;
                    } else if (!isDir && !panel.validateFile(filename)) {
                        return;
                    }

                    textfield.setText(filename);
                }
            }
        }
    }

    /**
     * getFileFilter: extension filter for the chooser
     *
     * @return the filter extension, or null for no filter
     */
    protected String getFileFilter() {
        return null;
    }

    /**
     * getDefaultName: get the default file name
     *
     * @return a default file name, or null
     */
    protected abstract String getDefaultName();


    /**
     * validateDir: check contents of the dir
     *
     * @param dir    selected directory path
     * @param source component that triggered the browse
     * @return true to accept
     */
    protected boolean validateDir(String dir, Object source) {
        return true;
    }


    /**
     * validateFile: check contents of file
     *
     * @param file selected file path
     * @return true to accept
     */
    protected boolean validateFile(String file) {
        return true;
    }


    /**
     * cleanup: in case of unnatural death, call this
     */
    @Override
    protected void cleanup() {
        // Guarded by this class's own private flag, so repeated calls from code and from finalize
        // do nothing after the first.
        if (cleanupComplete) {
            return;
        }


        cleanupComplete = true;
    }


    /**
     * finalize: runs cleanup when the panel is collected
     */
    @Override
    protected void finalize() throws Throwable {
        // super.finalize runs even if cleanup throws.
        try {
            cleanup();
        } finally {
            super.finalize();
        }
    }
}
