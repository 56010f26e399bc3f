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
 * Abstract base class for all Ewave installation panels that use the file chooser.
 */
public abstract class EwaveInstallBrowseGenericPanel extends EwaveInstallGenericPanel
{
	private boolean cleanupComplete = false;
	
	// File chooser shared by the browse buttons of this panel.
	protected LocationFileChooser chooser;

	/**
	 * Both no-argument constructors throw IllegalStateException, so every panel must be built with
	 * the cache, state and index.
	 */
	protected EwaveInstallBrowseGenericPanel()
	{
		super();

		throw new IllegalStateException();
	}
	
	protected EwaveInstallBrowseGenericPanel(PanelsCache panelsCache, EwaveInstallState installState, int panelIndex)
	{
		super(panelsCache, installState, panelIndex);
	}
	
	/**
	 * Create a browse button which allows the user to select an existing file or directory from the system to the supplied text field.
	 * 
	 * @param xPos the x position of the button
	 * @param yPos the y position of the button
	 * @param targetTextField the target field for the browse selected file
	 * @param isDir true when the browse button should only accept directory selection, false when it accepts files and directories
     * @param title the title of the file browse popup window
	 * 
	 */
	protected JButton createBrowseButton(int xPos, int yPos, JTextField targetTextField, boolean isDir, String title)
	{
		MnemonicMessage  mnemonicMessage = InstallMsg.getMnemonicMessage("EWAVE_INSTALL_BROWSE_GENERIC_BROWSE_TITLE");
		
		JButton browseButton = new JButton(mnemonicMessage.getText());
		
		// The panel is passed as both owner and panel, so the action opens, and later reads the
		// result from, this panel's shared chooser.
		browseButton.addActionListener(new BrowseAction(this, targetTextField, isDir, this, title));
		add(browseButton);
		// The button is placed at the given coordinates at its own preferred size.
		Dimension   buttonSize   = browseButton.getPreferredSize();
		browseButton.setBounds(xPos, yPos, buttonSize.width, buttonSize.height);
		browseButton.setMnemonic(mnemonicMessage.getMnemonic());
		
		return browseButton;
	}
	
	/**
	 * Opens the panel's file chooser at the deepest existing directory of the field's path, and
	 * copies an approved and validated selection back into the field.
	 */
	protected static class BrowseAction extends AbstractAction
	{
		private JTextField textfield;
		private boolean isDir;
		private EwaveInstallBrowseGenericPanel panel;
		private Cursor defaultCursor;
		private Cursor waitCursor;
		private String title;

        private final EwaveInstallBrowseGenericPanel owner;
		
		public BrowseAction(EwaveInstallBrowseGenericPanel owner, JTextField textfield, boolean isDir,
							EwaveInstallBrowseGenericPanel panel, String title)
		{
            this.owner = owner;
            
			defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
			
			this.textfield = textfield;
			this.isDir = isDir;
			this.panel = panel;
            this.title = title;
		}

        public void actionPerformed(ActionEvent ae)
        {
            // win is used without a null check below, so the panel must be inside a window when
            // the button is pressed.
            Window win = SwingUtilities.windowForComponent(panel);
            Object source = ae.getSource();
            
            // The chooser is created once per panel and reused by all its browse buttons; the
            // start directory "." applies only to the first opening.
            if (panel.chooser == null)
            {
                panel.chooser = new LocationFileChooser();
                panel.chooser.setCurrentDirectory(new File("."));
                panel.chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
                panel.chooser.setApproveButtonText("OK");
            }
            
            // A null filter leaves whatever filter the shared chooser already holds.
            String filter = panel.getFileFilter();
            
            if (filter != null)
            {
                ExtensionFileFilter eff = new ExtensionFileFilter(filter);
                panel.chooser.setFileFilter(eff);
            }
                        
            // Example: for "/opt/app/missing/a.txt" where only "/opt/app" exists, the walk stops
            // at "/opt/app". Empty text or a bare name ends at null and keeps the chooser's last
            // directory.
            File currentFile = new File(textfield.getText());
            //travel up the path, until we find a directory that exists
            while (currentFile != null && !currentFile.isDirectory())
            {
                currentFile = currentFile.getParentFile();
            }
            if (currentFile != null)
            {
                //if in root, set the current Directory in the chooser
                if (currentFile.getParentFile() == null)
                {
                    panel.chooser.setCurrentDirectory(currentFile);
                }
                else //set the selected file
                {
                    panel.chooser.setSelectedFile(currentFile);
                }
            }
            
            // Name, title and selection mode are set on every opening because buttons that share
            // the chooser can differ in these settings.
            panel.chooser.setDefaultName(panel.getDefaultName());
            panel.chooser.setDialogTitle(title);
            panel.chooser.setFileSelectionMode(isDir ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_AND_DIRECTORIES);
            // The wait cursor stays on the parent window for as long as the modal dialog is open.
            win.setCursor(waitCursor);
            int answer = panel.chooser.showOpenDialog(panel);
            win.setCursor(defaultCursor);

            //Only validate and update the field if Ok was clicked in the chooser
            if ((answer == JFileChooser.APPROVE_OPTION)
                && (owner.chooser.getSelectedFile() != null))
            {
                String path = owner.chooser.getSelectedFile().getPath();
                                
                //Validate the selected path
                if ( ( isDir && !panel.validateDir(path, source) ) 
                     || ( !isDir && !panel.validateFile(path) ) )
                {
                    return;
                }

                // Success
                textfield.setText(path);
            }
        }
	}
	
	/**
	 * Return the file filter to use in the file or directory browser.  Extending classes can override this method to implement
	 * custom filter behavior.
	 * 
	 * @return The file filter to use in the file or directory browser.
	 */
	protected String getFileFilter()
	{
		// Null means no filter is set.
		return null;
	}

	/**
	 * Return the default name to highlight in the file name field when the chooser is opened.  This value should never have a path
	 * associated with it or have a null value. Override this method.
	 */
	protected abstract String getDefaultName();
	
	/**
	 * Return true if the given path identifies a valid directory and false if not valid
     * @param path the path to a Directory
     * @param input the source of the browse action
     * @return boolean if validated
	 */
	protected boolean validateDir(String path, Object input)
	{
        return true;
	}
	
	/**
	 * Return true if the given path identifies a valid file and false if not valid
     * @param path the path to a file
     * @return boolean if validated
	 */
	protected boolean validateFile(String path)
	{
        return true;
	}

	/**
	 * The body runs once; later calls, including the one from finalize, return at once.
	 */
	protected void cleanup()
	{
		if (cleanupComplete)
		{
			return;
		}
		
		cleanupComplete = true;
	}

	/**
	 * super.finalize sits in finally, so it still runs when cleanup throws.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			cleanup();
		}
		finally 
		{
			super.finalize();
		}
	}
}
